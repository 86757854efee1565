/*
 * Binds one highlight or note row: the modified date, the HTML excerpt, an optional colour marker,
 * the note text, and a page label that is looked up asynchronously through PageMapper. The
 * constructor attaches click and long-click listeners that push the currently bound annotation
 * into subjects shared with the adapter. Each call to setItem replaces the item and cancels any
 * page lookup still running, so a recycled row never shows a page meant for an earlier item.
 */
package com.miratia.app.reader;

import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.solvavia.miratia.R;
import com.miratia.app.models.Annotation;
import com.miratia.app.reader.mapping.PageMapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class AnnotationViewHolder extends RecyclerView.ViewHolder implements IAnnotationViewHolder {

    @BindView(R.id.excerpt)
    AppCompatTextView excerpt;

    @BindView(R.id.color_marker)
    View colorMarker;

    @BindView(R.id.date)
    AppCompatTextView dateTextView;

    @BindView(R.id.note)
    AppCompatTextView noteTextView;

    @BindView(R.id.page)
    AppCompatTextView page;
    
    private final PageMapper pageMapper;

    /**
     * The listeners read this at click time, so a recycled holder emits whatever annotation was
     * bound to it most recently.
     */
    private Annotation annotation;

    private Disposable disposable;

    public AnnotationViewHolder(View v,
                                Subject<Annotation> annotationSelectedSubject,
                                Subject<Annotation> annotationLongPressSubject,
                                PageMapper pageMapper) {
        super(v);

        ButterKnife.bind(this, v);
        this.pageMapper = pageMapper;

        v.setOnClickListener(view -> annotationSelectedSubject.onNext(annotation));
        v.setOnLongClickListener(view -> {
            annotationLongPressSubject.onNext(annotation);
            // Returning true consumes the long press, so no ordinary click fires after it.
            return true;
        });
    }

    @Override
    public void setItem(Annotation annotation) {
        this.annotation = annotation;

        // getDateModified is in seconds. Multiplying by 1000L keeps the arithmetic in long; for
        // example, 86400 becomes 86,400,000 ms.
        DateTime date = new DateTime(annotation.getDateModified() * 1000L);
        // Formats as abbreviated month, day, year and 24-hour time, in the default time zone.
        String dateString = date.toString(DateTimeFormat.forPattern("MMM d, yyyy 'at' HH:mm"));
        dateTextView.setText(dateString);

        // API 24 and above use the mode-taking overload; older versions fall back to the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            excerpt.setText(Html.fromHtml(annotation.getExcerpt(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            excerpt.setText(Html.fromHtml(annotation.getExcerpt()));
        }

        if( !TextUtils.isEmpty(annotation.getColour()) ) {
            // parseColor throws IllegalArgumentException for a string it cannot parse. adjustAlpha
            // is called with 0.5 to make the marker translucent.
            int color = ReaderContextMenu.adjustAlpha(Color.parseColor(annotation.getColour()) , 0.5f);
            colorMarker.setBackgroundColor(color);
        }
        // With no colour the marker is hidden. Its background may still hold a colour from a
        // previous item, but that colour is not shown.
        colorMarker.setVisibility(TextUtils.isEmpty(annotation.getColour()) ? View.GONE : View.VISIBLE);
        
        // Show the page (we need to map from the Adobe marker to a page number).
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // Cleared first so the previous item's page number is not displayed while the new lookup
        // runs.
        page.setText(null);
        // The mapping runs on the Adobe scheduler, and the result is delivered on the main thread
        // because it touches a view.
        disposable = pageMapper
                .getName(annotation.getStartBookmark())
                .subscribeOn(AdobeSchedulers.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(n -> {
                    page.setText(n);
                });
        
        noteTextView.setVisibility(TextUtils.isEmpty(annotation.getNote()) ? View.GONE : View.VISIBLE);
        noteTextView.setText(this.annotation.getNote());
    }
}

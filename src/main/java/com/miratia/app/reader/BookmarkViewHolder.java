/*
 * Shows one bookmark in a list row: the modification time as formatted text and a page label
 * looked up asynchronously through the PageMapper. The constructor wires the row click and the
 * delete icon to the two subjects once. setItem rebinds the row each time the holder is reused and
 * replaces any page lookup still in flight.
 */
package com.miratia.app.reader;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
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

public class BookmarkViewHolder extends RecyclerView.ViewHolder implements IAnnotationViewHolder {

    @BindView(R.id.date) AppCompatTextView dateTextView;
    @BindView(R.id.page) AppCompatTextView page;
    @BindView(R.id.delete) AppCompatImageView delete;
    private Annotation annotation;
    private final PageMapper pageMapper;

    private Disposable disposable;

    public BookmarkViewHolder(View itemView, Subject<Annotation> onOpened, Subject<Annotation> onDeleted, PageMapper pageMapper) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.pageMapper = pageMapper;
        // Both lambdas read the annotation field at click time, so they publish whatever setItem
        // bound last.
        itemView.setOnClickListener(v -> onOpened.onNext(annotation));
        delete.setOnClickListener(v -> onDeleted.onNext(annotation));
    }

    @Override
    public void setItem(Annotation annotation) {
        this.annotation = annotation;
        // Multiplying by 1000L treats the stored value as epoch seconds and does the arithmetic in
        // long; the pattern yields an abbreviated month, day, year and 24-hour time joined by
        // "at".
        dateTextView.setText(new DateTime(annotation.getDateModified() * 1000L).toString(DateTimeFormat.forPattern("MMM d, yyyy 'at' HH:mm")));
        // A recycled holder may still have a lookup running for its previous bookmark; disposing
        // it stops that late name from overwriting this row's page label.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Cleared so the previous row's page name is not shown while the new lookup runs; the
        // lookup runs on the Adobe scheduler and its result is applied on the main thread.
        page.setText(null);
        disposable = pageMapper.getName(annotation.getStartBookmark())
                .subscribeOn(AdobeSchedulers.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(name -> page.setText(name));
    }

}

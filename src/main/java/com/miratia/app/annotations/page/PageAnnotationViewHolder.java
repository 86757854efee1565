/*
 * Fills one list row from an annotation and reports the row's taps to a listener. The row is
 * tinted with the annotation's colour and shows the mapped page name, the modified date, the note
 * and the excerpt. The constructor binds the row's views through ButterKnife, whose binding class
 * assigns the fields and routes clicks to the three handlers. setItem must run before any tap,
 * because each handler passes on the annotation it last stored.
 */
package com.miratia.app.annotations.page;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvavia.miratia.R;
import com.miratia.app.models.Annotation;
import com.miratia.app.reader.mapping.PageMapper;

import java.text.DateFormat;

public class PageAnnotationViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final PageAnnotationListener pageAnnotationListener;
    private final PageMapper pageMapper;
    /**
     * Set by setItem and read by the click handlers, so a recycled holder always reports the
     * annotation it currently shows.
     */
    private Annotation annotation;

    @BindView(R.id.page_notes_list_item)
    View listItem;

    @BindView(R.id.bookmark_note)
    AppCompatTextView noteTextView;

    @BindView(R.id.bookmark_excerpt)
    AppCompatTextView excerptTextView;

    @BindView(R.id.bookmark_page_number)
    AppCompatTextView pageNumberTextView;

    @BindView(R.id.bookmark_date_modified)
    AppCompatTextView dateModifiedTextView;

    public PageAnnotationViewHolder(View itemView, PageAnnotationListener pageAnnotationListener, PageMapper pageMapper) {
        super(itemView);
        context = itemView.getContext();
        this.pageAnnotationListener = pageAnnotationListener;
        this.pageMapper = pageMapper;
        ButterKnife.bind(this, itemView);
    }

    public void setItem(Annotation annotation) {
        this.annotation = annotation;
        if (!TextUtils.isEmpty(annotation.getColour())) {
            // An alpha of 20 out of 255 keeps the annotation colour as a faint wash behind the
            // text. When the colour is empty, the background is left as it was.
            listItem.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor(annotation.getColour()), 20));
        }

        try {
            // blockingGet holds the binding thread until the mapper yields a name. Any exception
            // from the mapper or from the lookup shows the row with the "Cover" label instead.
            String pageName = pageMapper.getName(annotation.getStartBookmark()).blockingGet();
            pageNumberTextView.setText(context.getString(R.string.note_item_page_label, pageName));
        } catch (Exception e) {
            pageNumberTextView.setText(context.getString(R.string.note_item_page_label, "Cover"));
        }

        long dateModifiedSeconds = annotation.getDateModified();
        String dateModifiedString;
        // The stored date is in seconds, but DateFormat formats a Number as epoch milliseconds.
        // For example, 1,000 seconds becomes 1,000,000 ms, formatted in the default locale's date
        // and time style.
        String dateFormat = DateFormat.getDateTimeInstance().format(dateModifiedSeconds * 1000);
        dateModifiedString = dateFormat;
        dateModifiedTextView.setText(dateModifiedString);

        noteTextView.setText(context.getString(R.string.note_item_title_note, annotation.getNote()));
        excerptTextView.setText(context.getString(R.string.note_item_title_excerpt, annotation.getExcerpt()));
        // Both texts are set even when empty and then hidden, so a blank note or excerpt leaves no
        // label line in the row.
        noteTextView.setVisibility(TextUtils.isEmpty(annotation.getNote()) ? View.GONE : View.VISIBLE);
        excerptTextView.setVisibility(TextUtils.isEmpty(annotation.getExcerpt()) ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.page_notes_list_item)
    public void onSelect(View view) {
        pageAnnotationListener.onSelect(annotation);
    }

    @OnClick(R.id.edit_query)
    public void onEdit(View view) {
        pageAnnotationListener.onEdit(annotation);
    }

    @OnClick(R.id.delete)
    public void onDelete(View view) {
        pageAnnotationListener.onDelete(annotation);
    }

    /**
     * Each callback receives the annotation given to the most recent setItem call on that holder.
     */
    public interface PageAnnotationListener {
        void onSelect(Annotation annotation);
        void onEdit(Annotation annotation);
        void onDelete(Annotation annotation);
    }
}

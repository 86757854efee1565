/*
 * Connects a BookshelfBookViewHolder to its inflated row when ButterKnife.bind is called in the
 * holder's constructor. The constructor looks up each required view by id, stores it in the
 * holder's fields and attaches click listeners for the card and options button, and unbind
 * reverses every step. The holder's fields must stay non-private for these assignments from
 * another class to compile.
 */
package com.miratia.app.library;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class BookshelfBookViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which uses it to detect a second call.
     */
    private BookshelfBookViewHolder target;

    /**
     * Kept only so unbind can remove the click listeners set here.
     */
    private View cardClickView;
    private View optionsButtonClickView;

    @UiThread
    public BookshelfBookViewHolder_ViewBinding(final BookshelfBookViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with its description string if the id is missing from the row or has
        // the wrong type, so a layout lacking any of these views cannot be bound.
        target.coverImageView = Utils.findRequiredViewAsType(source, R.id.cover, "field 'coverImageView'", AppCompatImageView.class);
        target.cardView = Utils.findRequiredView(source, R.id.card, "field 'cardView' and method 'onClickedItem'");
        cardClickView = target.cardView;
        // The debouncing listener drops clicks that arrive before the re-enable step it posts to
        // the main thread has run, so a fast double tap opens the book once.
        target.cardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickedItem(p0);
            }
        });
        target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'downloadProgress'", ProgressBar.class);
        target.bookTitle = Utils.findRequiredViewAsType(source, R.id.book_title, "field 'bookTitle'", AppCompatTextView.class);
        target.bookAuthor = Utils.findRequiredViewAsType(source, R.id.book_author, "field 'bookAuthor'", AppCompatTextView.class);
        target.bookType = Utils.findRequiredViewAsType(source, R.id.book_type, "field 'bookType'", AppCompatTextView.class);
        target.downloadInfo = Utils.findRequiredViewAsType(source, R.id.download_info, "field 'downloadInfo'", AppCompatTextView.class);
        // Looked up as a plain View first so one reference serves both the typed field and the
        // listener.
        View view = Utils.findRequiredView(source, R.id.options_button, "field 'optionsButton' and method 'onClickedOptions'");
        target.optionsButton = Utils.castView(view, R.id.options_button, "field 'optionsButton'", AppCompatImageButton.class);
        optionsButtonClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickedOptions(p0);
            }
        });
        target.downloadStatus = Utils.findRequiredViewAsType(source, R.id.download_status, "field 'downloadStatus'", AppCompatImageView.class);
        target.bottomMessage = Utils.findRequiredViewAsType(source, R.id.bottom_message, "field 'bottomMessage'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookshelfBookViewHolder target = this.target;
        // A second unbind throws rather than running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coverImageView = null;
        target.cardView = null;
        target.downloadProgress = null;
        target.bookTitle = null;
        target.bookAuthor = null;
        target.bookType = null;
        target.downloadInfo = null;
        target.optionsButton = null;
        target.downloadStatus = null;
        target.bottomMessage = null;

        // Listeners are removed from the stored views, not from the holder's fields, which are
        // already null at this point.
        cardClickView.setOnClickListener(null);
        cardClickView = null;

        optionsButtonClickView.setOnClickListener(null);
        optionsButtonClickView = null;
    }
}

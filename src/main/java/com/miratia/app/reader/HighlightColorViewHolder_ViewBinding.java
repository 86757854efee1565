/*
 * Connects a HighlightColorViewHolder to its item view. The constructor finds the required view
 * with id item, stores it in the holder's imageView field and sends debounced clicks to
 * onItemClicked. unbind undoes both steps and can run only once.
 */
package com.miratia.app.reader;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class HighlightColorViewHolder_ViewBinding implements Unbinder {
    private HighlightColorViewHolder target;

    private View itemView;

    public HighlightColorViewHolder_ViewBinding(final HighlightColorViewHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.item, "field 'imageView' and method 'onItemClicked'");
        target.imageView = Utils.castView(view, R.id.item, "field 'imageView'", AppCompatImageView.class);
        // The view is kept here so unbind can still detach the click listener after the holder's
        // own field has been cleared.
        itemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onItemClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        HighlightColorViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding allows exactly one
        // unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;

        itemView.setOnClickListener((View.OnClickListener)null);
        itemView = null;
    }
}

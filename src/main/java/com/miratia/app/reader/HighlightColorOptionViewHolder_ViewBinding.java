/*
 * Attaches HighlightColorOptionViewHolder's checkbox field to the view with id option and clears
 * it on unbind, which may run only once.
 */
package com.miratia.app.reader;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class HighlightColorOptionViewHolder_ViewBinding implements Unbinder {
    private HighlightColorOptionViewHolder target;

    public HighlightColorOptionViewHolder_ViewBinding(HighlightColorOptionViewHolder target, View source) {
        this.target = target;

        // Throws, naming field 'option', if the view is missing or is not an AppCompatCheckBox.
        target.option = Utils.findRequiredViewAsType(source, R.id.option, "field 'option'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
        HighlightColorOptionViewHolder target = this.target;
        // A second unbind reaches this check with target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.option = null;
    }
}

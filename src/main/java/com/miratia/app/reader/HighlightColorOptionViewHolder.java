/*
 * Renders one option of the highlight color picker as a checkbox tinted with the color after
 * ReaderContextMenu.adjustAlpha, or as a delete item. Checking a color publishes its key and color
 * on the shared BehaviorSubject. Checking or unchecking the delete item publishes key -1 with a
 * null color. uncheck lets the other holders reset after a new key is chosen.
 */
package com.miratia.app.reader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvavia.miratia.R;

import io.reactivex.subjects.BehaviorSubject;

public class HighlightColorOptionViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    @BindView(R.id.option) AppCompatCheckBox option;
    private final BehaviorSubject<Pair<Integer, String>> highlightColorSubject;

    private int id;
    private String color;

    public HighlightColorOptionViewHolder(View itemView, BehaviorSubject<Pair<Integer, String>> highlightColorSubject) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
        this.highlightColorSubject = highlightColorSubject;
    }

    public void setColor(int id, String color, boolean selected) {
        this.id = id;
        this.color = color;
        // The listener is removed before setChecked so rebinding a recycled holder does not fire
        // it and publish a selection.
        option.setOnCheckedChangeListener(null);
        option.setChecked(selected);
        // A selected option is disabled so it cannot be unchecked by tapping it again.
        option.setEnabled(!selected);
        // parseColor throws IllegalArgumentException for a string it cannot parse.
        int colorValue = Color.parseColor(color);
        colorValue = ReaderContextMenu.adjustAlpha(colorValue, 0.5f);
        option.setBackground(ContextCompat.getDrawable(option.getContext(), R.drawable.highlight_color_option_background));
        option.setForeground(ContextCompat.getDrawable(option.getContext(), R.drawable.highlight_color_option));
        option.setBackgroundTintList(ColorStateList.valueOf(colorValue));
        // Only a change to checked publishes; unchecking, as uncheck does, stays silent.
        option.setOnCheckedChangeListener((button, selected1) -> {
            if (selected1) {
                option.setEnabled(false);
                highlightColorSubject.onNext(new Pair<>(id, color));
            }
        });
    }

    public void setDelete() {
        option.setOnCheckedChangeListener(null);
        option.setBackground(null);
        option.setForeground(ContextCompat.getDrawable(option.getContext(), R.drawable.highlight_color_option_delete));
        // Unlike a color option, this listener publishes on every change, whether the box became
        // checked or unchecked.
        option.setOnCheckedChangeListener((button, selected1) -> {
            highlightColorSubject.onNext(new Pair<>(-1, null));
        });
    }

    /**
     * Resets every holder whose key differs from the chosen one; the holder with that key keeps
     * its checked, disabled state.
     */
    public void uncheck(int id) {
        if (this.id != id) {
            option.setEnabled(true);
            option.setChecked(false);
        }
    }
}

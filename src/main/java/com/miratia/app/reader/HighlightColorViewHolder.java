/*
 * Shows one highlight color as a tinted icon and, on click, publishes that color's key on the
 * shared BehaviorSubject. setDelete turns the holder into the delete item, which publishes -1
 * instead. The click handler is attached by ButterKnife's OnClick binding on the item view, set up
 * in the constructor.
 */
package com.miratia.app.reader;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvavia.miratia.R;

import io.reactivex.subjects.BehaviorSubject;

public class HighlightColorViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item) AppCompatImageView imageView;
    private final BehaviorSubject<Integer> highlightColorSubject;

    private int id;

    public HighlightColorViewHolder(View itemView, BehaviorSubject<Integer> highlightColorSubject) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.highlightColorSubject = highlightColorSubject;
    }

    /**
     * The color string is parsed, passed through ReaderContextMenu.adjustAlpha with 0.5f and
     * applied as the image tint; an unparseable string throws IllegalArgumentException.
     */
    public void setColor(int id, String color) {
        this.id = id;
        int colorValue = Color.parseColor(color);
        colorValue = ReaderContextMenu.adjustAlpha(colorValue, 0.5f);
        imageView.setImageTintList(ColorStateList.valueOf(colorValue));
    }

    @OnClick(R.id.item)
    public void onItemClicked(View view) {
        // Publishes the key last passed to setColor, or -1 once setDelete made this the delete
        // item.
        highlightColorSubject.onNext(id);
    }

    public void setDelete() {
        // Delete is published as key -1, as in HighlightColorOptionViewHolder.
        this.id = -1;
        // The delete item uses the icon color resource instead of a highlight color.
        imageView.setImageTintList(ColorStateList.valueOf(imageView.getContext().getColor(R.color.m_icons)));
    }
}

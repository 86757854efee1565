/*
 * Feeds the highlight color picker with one HighlightColorOptionViewHolder per entry of the color
 * map, plus an optional delete item at the end. Every holder shares the same BehaviorSubject, so
 * selections from any row arrive on one stream. The entry whose color matches the current color is
 * bound as selected.
 */
package com.miratia.app.reader;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavia.miratia.R;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HighlightColorPickerAdapter extends RecyclerView.Adapter<HighlightColorOptionViewHolder> {
    private final List<Integer> keys;
    private Map<Integer, String> colors;
    private String currentColor;
    private final BehaviorSubject<Pair<Integer, String>> highlightColorSubject;
    private boolean deleteOption;

    public HighlightColorPickerAdapter(Map<Integer, String> colors, BehaviorSubject<Pair<Integer, String>> highlightColorSubject, String currentColor, boolean deleteOption) {
        this.colors = colors;
        this.highlightColorSubject = highlightColorSubject;
        this.currentColor = currentColor;
        this.deleteOption = deleteOption;

        // Keys are copied once, in the map's iteration order, so that a list position can be
        // turned into a map key.
        keys = new ArrayList<>();

        for (Integer key : colors.keySet()) {
            keys.add(key);
        }
    }

    @Override
    public HighlightColorOptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HighlightColorOptionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.highlight_option, viewGroup, false), highlightColorSubject);
    }

    @Override
    public void onBindViewHolder(HighlightColorOptionViewHolder viewHolder, int i) {
        // Positions past the last color occur only when deleteOption is true: with three colors
        // the count is four, and position 3 becomes the delete item.
        if (i >= colors.size()) {
            viewHolder.setDelete();
        } else {
            Integer key = keys.get(i);
            String color = colors.get(key);
            // Matching ignores letter case, and a null currentColor selects nothing.
            viewHolder.setColor(key, color, currentColor != null && currentColor.equalsIgnoreCase(colors.get(key)));
        }
    }

    @Override
    public int getItemCount() {
        return deleteOption ? colors.size() + 1 : colors.size();
    }
}

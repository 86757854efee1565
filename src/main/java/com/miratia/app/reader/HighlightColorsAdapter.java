/*
 * Shows the entries of a colour map as a RecyclerView list, optionally followed by one extra
 * delete item. Each created holder gets the same BehaviorSubject, which it can use to pass on
 * selections. The adapter only inflates the highlight_item layout and binds either a colour id
 * with its string or the delete state, chosen by position.
 */
package com.miratia.app.reader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavia.miratia.R;

import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;

public class HighlightColorsAdapter extends RecyclerView.Adapter<HighlightColorViewHolder> {

    private Map<Integer, String> colors;
    private final BehaviorSubject<Integer> highlightColorSubject;
    private final boolean deleteOption;

    public HighlightColorsAdapter(Map<Integer, String> colors, BehaviorSubject<Integer> highlightColorSubject, boolean deleteOption) {
        this.colors = colors;
        this.highlightColorSubject = highlightColorSubject;
        this.deleteOption = deleteOption;
    }

    @Override
    public HighlightColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.highlight_item, parent, false);
        return new HighlightColorViewHolder(view, highlightColorSubject);
    }

    @Override
    public void onBindViewHolder(HighlightColorViewHolder holder, int position) {
        // the extra item after the colors is the delete option
        if(position>=colors.size()) {
            holder.setDelete();
        }
        else {
            // Positions follow the map's key iteration order, so only a map with a stable order
            // keeps items in place; the key array is rebuilt on each bind. Example: keys {3, 7}
            // bind position 1 to colour id 7.
            Integer colorId = colors.keySet().toArray(new Integer[colors.size()])[position];
            holder.setColor(colorId, colors.get(colorId));
        }
    }

    @Override
    public int getItemCount() {
        // With deleteOption true and three colours the count is 4, and position 3 reaches the
        // setDelete branch above.
        return deleteOption ? colors.size()+1 : colors.size();
    }
}

/*
 * RecyclerView row showing how many matches a search has found. Butter Knife binds match_counter
 * in the constructor, and the context is kept so setMatches can read plural string resources.
 */
package com.miratia.app.search;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvavia.miratia.R;

public class SearchCounterViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.match_counter)
    AppCompatTextView match_counter;

    private final Context context;

    public SearchCounterViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    public void setMatches(int matches) {
        // The count is passed twice, once to choose the plural form and once as the format
        // argument.
        match_counter.setText(context.getResources().getQuantityString(R.plurals.reader_search_match_count, matches, matches));
    }
}

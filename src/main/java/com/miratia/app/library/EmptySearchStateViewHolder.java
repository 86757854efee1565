package com.miratia.app.library;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvavia.miratia.R;

/**
 * The "no results" row shown when a search matches nothing. The field is public because the
 * reader's search list (search.NoSearchResultsViewHolder) binds it from another package.
 */
public class EmptySearchStateViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.search_error)
    public AppCompatTextView searchErrorTextView;

    public EmptySearchStateViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setQuery(String query) {
        searchErrorTextView.setText(itemView.getContext().getString(R.string.search_no_results, query));
    }
}

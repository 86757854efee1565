package com.miratia.app.search;

import android.view.View;

import androidx.annotation.NonNull;

import com.miratia.app.library.EmptySearchStateViewHolder;

/**
 * The same "no results" row as the bookshelf's, in the reader's search list.
 */
public class NoSearchResultsViewHolder extends EmptySearchStateViewHolder {

    public NoSearchResultsViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}

package com.miratia.app.search;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvavia.miratia.R;

/**
 * The row shown while a search is running and nothing has been found yet.
 */
public class SearchingViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.searching_animation)
    AppCompatImageView searchingAnimation;

    public SearchingViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}

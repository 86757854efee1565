package com.miratia.app.library;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvavia.miratia.BuildConfig;
import com.solvavia.miratia.R;

/**
 * The row shown instead of the shelf when the user has no books. Both buttons open the reader's
 * web site, where books are bought and codes redeemed.
 */
class EmptyBookshelfViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.store_button)
    View store;

    @BindView(R.id.redeem_button)
    View redeem;

    EmptyBookshelfViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.store_button)
    public void onClickStore(View view) {
        openWebsite(view);
    }

    @OnClick(R.id.redeem_button)
    public void onClickRedeem(View view) {
        openWebsite(view);
    }

    private void openWebsite(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.MIRATIA_URL));
        view.getContext().startActivity(intent);
    }
}

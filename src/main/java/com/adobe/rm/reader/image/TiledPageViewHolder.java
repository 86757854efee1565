/*
 * Wraps a TiledPage item view and forwards position and selection calls to it; the item view must
 * be a TiledPage, or the constructor's cast throws.
 */
package com.adobe.rm.reader.image;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miratia.app.reader.image.TiledPage;

public class TiledPageViewHolder extends RecyclerView.ViewHolder {

    TiledPage tiledPage;

    public TiledPageViewHolder(View itemView) {
        super(itemView);
        tiledPage = (TiledPage) itemView;
    }

    public void setPosition(int position) {
        tiledPage.setPosition(position);
    }

    public void clearSelection() {
        tiledPage.clearSelection();
    }
}

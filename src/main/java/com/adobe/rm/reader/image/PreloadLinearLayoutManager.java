package com.adobe.rm.reader.image;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that lays out a number of pages after the visible ones, so their tiles are
 * rendered before they are scrolled to. None are kept before them: the readers take the first
 * attached child as the page on screen.
 */
public class PreloadLinearLayoutManager extends LinearLayoutManager {
    private int preloadItemCount;

    public PreloadLinearLayoutManager(Context context) {
        super(context);
    }

    public void setPreloadItemCount(int preloadItemCount) {
        this.preloadItemCount = preloadItemCount;
    }

    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        int pageSize = getOrientation() == HORIZONTAL ? getWidth() : getHeight();
        extraLayoutSpace[0] = 0;
        extraLayoutSpace[1] = preloadItemCount * pageSize;
    }
}

package com.adobe.rm.reader.image;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that lays out the given number of pages beyond each end of the visible
 * one, so that they are bound and start rendering before they are scrolled to. Each page fills
 * the list.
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
        super.calculateExtraLayoutSpace(state, extraLayoutSpace);
        int pageSize = getOrientation() == HORIZONTAL
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int extra = preloadItemCount * pageSize;
        extraLayoutSpace[0] = Math.max(extraLayoutSpace[0], extra);
        extraLayoutSpace[1] = Math.max(extraLayoutSpace[1], extra);
    }
}

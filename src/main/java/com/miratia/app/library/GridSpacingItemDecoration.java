/*
 * Adds spacing around each grid item. Every item gets the divider height below it and the margin
 * on its left and right; only adapter position 0 also gets the divider height above it.
 */
package com.miratia.app.library;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int dividerHeight;
    private final int margin;
    private final Paint paint;

    public GridSpacingItemDecoration(Context context, @DimenRes int dividerHeight, @DimenRes int margin, @ColorRes int color) {
        // getDimension returns pixels as a float, and the cast truncates it; for example, 8.75
        // becomes 8.
        this.dividerHeight = (int) context.getResources().getDimension(dividerHeight);
        this.margin = (int) context.getResources().getDimension(margin);
        this.paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, color));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // NO_POSITION is returned for a view with no adapter position, and then the offsets are
        // left unchanged.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        if (position == 0) {
            outRect.top = dividerHeight;
        }

        outRect.bottom = dividerHeight;
        outRect.left = margin;
        outRect.right = margin;
    }
}

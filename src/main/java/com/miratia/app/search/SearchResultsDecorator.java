/*
 * Leaves a gap below every list row and fills it with a solid divider colour. getItemOffsets
 * reserves the gap and onDraw paints a full-width rectangle into it for each visible child, so
 * both must use the same height.
 */
package com.miratia.app.search;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SearchResultsDecorator extends RecyclerView.ItemDecoration {

    private final Paint dividerPaint;

    private final int intraPadding;

    public SearchResultsDecorator(float intraPadding, int dividerColor) {
        // The float padding is truncated: 12.7 gives a 12-pixel gap.
        this.intraPadding = (int)intraPadding;

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, recyclerView, state);

        outRect.bottom = intraPadding;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int childCount = parent.getChildCount();
        for(int i=0; i<childCount; i++) {
            View view = parent.getChildAt(i);
            int bottom = view.getBottom();

            // Spans from the row's bottom edge to the end of the reserved gap, across the whole
            // list width.
            c.drawRect(0.0f, bottom, parent.getWidth(), (float)bottom + intraPadding, dividerPaint);
        }
    }
}

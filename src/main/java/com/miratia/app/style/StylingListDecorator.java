/*
 * Leaves a gap below each RecyclerView row and paints it. getItemOffsets reserves intraPadding
 * pixels under every row except the last adapter item. onDraw fills the strip under each attached
 * child except the last one with the divider colour.
 */
package com.miratia.app.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

public class StylingListDecorator extends RecyclerView.ItemDecoration {

    private final Paint dividerPaint;
    private final int intraPadding;

    public StylingListDecorator(float intraPadding, @ColorInt int decorationColor) {
        // Fractional pixel sizes are truncated, e.g. 12.75 becomes 12.
        this.intraPadding = (int) intraPadding;
        dividerPaint = new Paint();
        dividerPaint.setColor(decorationColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For a view that is being removed this can be RecyclerView.NO_POSITION (-1). It then
        // matches no last index and gets the padding.
        int adapterPosition = parent.getChildAdapterPosition(view);

        int itemCount = state.getItemCount();
        // The itemCount > 0 check covers an empty list, where itemCount - 1 is -1 and would
        // otherwise match a NO_POSITION view.
        if (itemCount > 0 && adapterPosition == itemCount - 1) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = intraPadding;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();

        // dont draw after last item
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            // Each strip spans the full width, starts at the child's bottom edge and is
            // intraPadding pixels tall, matching the offset reserved under that row.
            c.drawRect(0, child.getBottom(), parent.getWidth(), child.getBottom() + intraPadding, dividerPaint);
        }
    }
}

package com.miratia.app.annotations.page;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider strip below each row and leaves extra space after the last row.
 */
public class PageAnnotationsDecorator extends RecyclerView.ItemDecoration {
    private final int intraPadding;
    private final int finalPadding;
    private final Paint dividerPaint;

    public PageAnnotationsDecorator(float intraPadding, float finalPadding, int dividerColor) {
        // Pixel dimensions are truncated, so 12.75 becomes 12.
        this.intraPadding = (int) intraPadding;
        this.finalPadding = (int) finalPadding;

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // To draw something between items, add padding in the offsets and then draw in that padding.
        // So, offset all children by the padding, then draw the lines in the paddings, so they appear in between

        super.getItemOffsets(outRect, view, parent, state);
        // This can be NO_POSITION (-1) for a view being removed. Such a view gets intraPadding.
        int index = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();

        // Only the last adapter item gets finalPadding. The itemCount check keeps an empty list
        // from matching index -1.
        if (itemCount > 0 && index == (itemCount - 1)) {
            outRect.bottom = finalPadding;
        }
        else {
            outRect.bottom = intraPadding;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Draw lines in the padding we've carved out above.
        super.onDraw(c, parent, state);

        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            // Draw the divider in the padding we've created.
            View child = parent.getChildAt(index);
            // Every visible child gets a strip of intraPadding height, including the last one,
            // whatever finalPadding is. onDraw paints beneath the items, so a child can cover its
            // strip.
            int top = child.getBottom();
            int bottom = top + intraPadding;
            c.drawRect(0, top, parent.getWidth(), bottom, dividerPaint);
        }
    }
}

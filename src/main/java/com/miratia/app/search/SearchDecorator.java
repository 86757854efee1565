/*
 * Adds spacing below search rows and paints dividers into that space. getItemOffsets gives every
 * row a gap of the divider height, except the last adapter item, which gets the larger final
 * spacing. onDraw fills the gap under each visible child with a full-width rectangle in the
 * divider colour. It draws nothing when the first visible row is the spinner or the no-results
 * row.
 */
package com.miratia.app.search;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SearchDecorator extends RecyclerView.ItemDecoration {

    private final Paint dividerPaint;
    private final int intraPadding;
    private final int finalPadding;

    /**
     * Both sizes are truncated to whole pixels, so 2.7f becomes 2.
     */
    public SearchDecorator(float dividerHeight, float spacing, int dividerColor) {
        intraPadding = (int) dividerHeight;
        finalPadding = (int) spacing;
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        // Only the last adapter item gets finalPadding; with 4 items, position 3 uses spacing and
        // positions 0 to 2 use the divider height.
        if (itemCount > 0 && itemPosition == itemCount - 1) {
            outRect.bottom = finalPadding;
        } else {
            outRect.bottom = intraPadding;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        // Only the first child is checked, because the spinner and no-results rows appear only as
        // the single row of an empty result list.
        if (childCount > 0) {
            RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(parent.getChildAt(0));
            if (viewHolder instanceof SearchingViewHolder || viewHolder instanceof NoSearchResultsViewHolder) {
                return;
            }
        }
        for (int i = 0; i < childCount; i++) {
            // Each rectangle covers only intraPadding pixels below the child, so under the last
            // item part of its larger gap stays unpainted.
            int top = parent.getChildAt(i).getBottom();
            int bottom = top + intraPadding;
            c.drawRect(0, top, parent.getWidth(), bottom, dividerPaint);
        }
    }
}

package com.miratia.app.library;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvavia.miratia.R;

/**
 * Grid layout manager that derives its span count from a fixed column width.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {
    private boolean mColumnWidthChanged = true;
    private int mColumnWidth;

    /**
     * Constructor
     *
     * @param context     context
     * @param columnWidth column width in pixels
     */
    public GridAutofitLayoutManager(Context context, int columnWidth) {
        /* Initially set spanCount to 1 and update in onLayoutChildren */
        super(context, 1);
        setColumnWidth(columnWidth);
    }

    /**
     * Constructor
     *
     * @param context       context
     * @param columnWidth   column width in pixels
     * @param orientation   orientation
     * @param reverseLayout reverse layout
     */
    public GridAutofitLayoutManager(Context context, int columnWidth, int orientation, boolean reverseLayout) {
        /* Initially set spanCount to 1 and update in onLayoutChildren */
        super(context, 1, orientation, reverseLayout);
        setColumnWidth(columnWidth);
    }

    private int checkedColumnWidth(Context context, int columnWidth) {
        // Non-positive widths fall back to 48dp in pixels, e.g. 144 px at density 3.
        if (columnWidth <= 0) {
            /* Default column width of 48dp */
            columnWidth = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        }
        return columnWidth;
    }

    /**
     * Set column width
     *
     * @param newColumnWidth new column width in pixels
     */
    public void setColumnWidth(int newColumnWidth) {
        // Non-positive values are ignored and the previous width stays. Setting the same width
        // again does not force a recount.
        if (newColumnWidth > 0 && newColumnWidth != mColumnWidth) {
            mColumnWidth = newColumnWidth;
            mColumnWidthChanged = true;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();
        // The span count is recomputed only once the view has a size. Until then it keeps its
        // previous value, 1 at first.
        if (mColumnWidthChanged && mColumnWidth > 0 && width > 0 && height > 0) {
            int totalSpace;
            if (getOrientation() == RecyclerView.VERTICAL) {
                totalSpace = width - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = height - getPaddingTop() - getPaddingBottom();
            }
            // Example: 1080 px wide, 16 px padding each side, 300 px columns gives 1048 / 300 = 3
            // spans. Space narrower than one column still gives 1.
            int spanCount = Math.max(1, totalSpace / mColumnWidth);
            setSpanCount(spanCount);
            mColumnWidthChanged = false;
        }
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Full-row view types (empty bookshelf, empty search, inline search) take every span, and all
     * other items take one cell.
     */
    public void setAdapter(BookshelfAdapter bookshelfAdapter) {
        setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = bookshelfAdapter.getItemViewType(position);
                if (viewType == R.layout.bookshelf_empty_search_view ||
                        viewType == R.layout.empty_bookshelf_view ||
                        viewType == R.layout.inline_search_item) {
                    return getSpanCount();
                } else {
                    return 1;
                }
            }
        });
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}

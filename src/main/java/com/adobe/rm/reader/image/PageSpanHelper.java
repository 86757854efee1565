/*
 * Snaps a RecyclerView with a LinearLayoutManager page by page, aligning the chosen item's leading
 * edge to the padded start edge rather than to the centre. A fling moves at most one item from the
 * current one. onFling works only after attachToRecyclerView has stored the RecyclerView. It turns
 * a fast enough fling into a quick smooth scroll toward findTargetSnapPosition, which clamps the
 * base class's target using findSnapView. The vertical and horizontal orientation helpers are
 * created lazily on first use and reused after that.
 */
package com.adobe.rm.reader.image;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PageSpanHelper extends LinearSnapHelper {
    /**
     * Kept from attachToRecyclerView so onFling can reach the layout manager, the adapter and the
     * minimum fling velocity. onFling reads it without a null check, so the helper must be
     * attached first.
     */
    private RecyclerView mRecyclerView;
    private OrientationHelper mVerticalHelper, mHorizontalHelper;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * Returns {dx, dy} that moves the target's decorated start to the padded start edge; an axis
     * the layout manager can't scroll gets 0. Example: a target starting at 340 with 16 pixels of
     * start padding scrolls 324.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView,
                    getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView,
                    getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Linear layouts snap by the start edge along whichever axis scrolls, with horizontal
        // taking precedence if both do. Other layout managers keep the base class's centre
        // snapping.
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return getStartView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return getStartView(layoutManager, getVerticalHelper(layoutManager));
            }
        }

        return super.findSnapView(layoutManager);
    }

    private int distanceToStart(View targetView,
                                OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * Picks the item to align to the start: the first visible item if at least half of it still
     * shows, otherwise the next one. It returns null, meaning no snap, when nothing is visible or
     * the last item is fully visible, so a list scrolled to its end stays where it is.
     */
    private View getStartView(RecyclerView.LayoutManager layoutManager,
                              OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstChild = linearLayoutManager.findFirstVisibleItemPosition();

            boolean isLastItem = linearLayoutManager
                    .findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            if (firstChild == RecyclerView.NO_POSITION || isLastItem) {
                return null;
            }
            View child = layoutManager.findViewByPosition(firstChild);
            // Example with 1000-pixel items: a decorated end at 600 passes 600 >= 500, so this
            // child is kept; an end at 400 falls through to the next position. The end > 0 check
            // drops a child that has scrolled fully past the start.
            if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2
                    && helper.getDecoratedEnd(child) > 0) {
                return child;
            } else {
                if (linearLayoutManager
                        .findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    return null;
                } else {
                    return layoutManager.findViewByPosition(firstChild + 1);
                }
            }
        }

        return super.findSnapView(layoutManager);
    }

    /**
     * Limits a fling to one item away from the current snap view. Example: with current position
     * 5, a base target of 8 gives 6 and a target of 3 gives 4, while targets 4 to 6 pass through
     * unchanged.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (targetPosition != RecyclerView.NO_POSITION) {
            int currentPosition = layoutManager.getPosition(findSnapView(layoutManager));
            int distance = targetPosition - currentPosition;
            if (distance > 1) {
                return currentPosition + 1;
            } else if (distance < -1) {
                return currentPosition - 1;
            }
        }
        return targetPosition;
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }
        int minFlingVelocity = mRecyclerView.getMinFlingVelocity();
        // Velocities are compared by magnitude, so flings in either direction count. Returning
        // false lets RecyclerView handle the gesture as an ordinary fling.
        return (Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity)
                && snapFromFling(layoutManager, velocityX, velocityY);
    }

    private boolean snapFromFling(RecyclerView.LayoutManager layoutManager,
                                  int velocityX,
                                  int velocityY) {
        // startSmoothScroll needs a layout manager that can give a scroll vector toward the target
        // position; LinearLayoutManager provides one.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return false;
        }

        LinearSmoothScroller smoothScroller =
                new LinearSmoothScroller(mRecyclerView.getContext()) {
                    private static final float MILLISECONDS_PER_INCH = 10f;

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return super.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Gives milliseconds per pixel as 10 ms per inch divided by pixels per
                        // inch. At 480 dpi that is about 0.021 ms per pixel, so a 1000-pixel
                        // scroll takes about 21 ms.
                        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                    }

                };

        // Uses the clamped target, so this smooth scroll never travels more than one item.
        int targetPosition = findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (targetPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        smoothScroller.setTargetPosition(targetPosition);
        layoutManager.startSmoothScroll(smoothScroller);
        return true;
    }

    /**
     * Returns the vertical OrientationHelper for the provided LayoutManager.
     * @param layoutManager The LayoutManager for which the helper is required.
     * @return The vertical helper for that LayoutManager.
     */
    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // Built from the first layoutManager passed in and returned for every later call.
        if (mVerticalHelper == null) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    /**
     * Returns the horizontal OrientationHelper for the provided LayoutManager.
     * @param layoutManager The LayoutManager for which the helper is required.
     * @return The horizontal helper for that LayoutManager.
     */
    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // Built from the first layoutManager passed in and returned for every later call.
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }
}

/*
 * Overlays a text selection on a rendered page and lets the user grow it by dragging two handles.
 * A long press is mapped from view to page coordinates through the inverse of matrix and passed to
 * the PageRenderer. The returned TextRange is drawn as page-space boxes, with the handles drawn in
 * view space at its first and last box. Later touches go through onTouchEvent to onDown, onMove
 * and onUp, where status records which end is held, and the finished range goes to the listener.
 * setPageRenderer and setListener must be called before touches arrive, since both fields are used
 * without null checks.
 */
package com.miratia.app.reader.image;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.example.data.R;
import com.miratia.app.models.TextRange;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class TextSelectorHelper extends View {

    private static final int MOVING_HEADING = 0;
    private static final int MOVING_TRAILING = 1;
    private static final int NOT_MOVING = 3;

    private final Context context;
    private GestureDetector gestureDetector;

    private TextRange textRange;
    private Drawable trailingHandle;
    private Drawable headingHandle;

    /**
     * Handles are drawn under this identity matrix, so they keep their drawable size in view
     * pixels at any page zoom.
     */
    private Matrix identity = new Matrix();
    /**
     * Maps page coordinates to view coordinates; it is inverted whenever a touch must become a
     * page point.
     */
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    private int status = NOT_MOVING;

    /**
     * Handle offsets from its anchor: left minus right gives the x shift and top minus bottom the
     * y shift, so margins of 10 left and 4 right move it 6 pixels right.
     */
    private float trailingHandleMarginLeft;
    private float trailingHandleMarginRight;
    private float trailingHandleMarginTop;
    private float trailingHandleMarginBottom;

    private float headingHandleMarginLeft;
    private float headingHandleMarginRight;
    private float headingHandleMarginTop;
    private float headingHandleMarginBottom;
    private PageRenderer pageRenderer;


    public TextSelectorHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onTap();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                TextSelectorHelper.this.onLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        loadStyles(context, attrs);
    }

    public void setPageRenderer(PageRenderer pageRenderer) {
        this.pageRenderer = pageRenderer;
    }

    /**
     * Unset margins default to 0, the highlight colour to red and its opacity to 120 of 255;
     * recycle sits in finally so the TypedArray is returned even if a read throws.
     */
    private void loadStyles(Context context, AttributeSet attrs) {
        TypedArray textSelectorStyles = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TextSelection,
                0, 0);

        try {
            trailingHandle = textSelectorStyles.getDrawable(R.styleable.TextSelection_headingHandle);
            headingHandle = textSelectorStyles.getDrawable(R.styleable.TextSelection_trailingHandle);
            headingHandleMarginBottom = textSelectorStyles.getDimension(R.styleable.TextSelection_headingHandleMarginBottom, 0);
            headingHandleMarginTop = textSelectorStyles.getDimension(R.styleable.TextSelection_headingHandleMarginTop, 0);
            headingHandleMarginRight = textSelectorStyles.getDimension(R.styleable.TextSelection_headingHandleMarginRight, 0);
            headingHandleMarginLeft = textSelectorStyles.getDimension(R.styleable.TextSelection_headingHandleMarginLeft, 0);

            trailingHandleMarginBottom = textSelectorStyles.getDimension(R.styleable.TextSelection_trailingHandleMarginBottom, 0);
            trailingHandleMarginTop = textSelectorStyles.getDimension(R.styleable.TextSelection_trailingHandleMarginTop, 0);
            trailingHandleMarginRight = textSelectorStyles.getDimension(R.styleable.TextSelection_trailingHandleMarginRight, 0);
            trailingHandleMarginLeft = textSelectorStyles.getDimension(R.styleable.TextSelection_trailingHandleMarginLeft, 0);

            int color = textSelectorStyles.getColor(R.styleable.TextSelection_selectionColour, Color.RED);
            int alpha = textSelectorStyles.getInteger(R.styleable.TextSelection_selectionOpacity, 120);
            paint.setColor(color);
            paint.setAlpha(alpha);
        } finally {
            textSelectorStyles.recycle();
        }
    }

    /**
     * Stores the range under the press on the main thread and sets status to MOVING_HEADING, so
     * the following moves extend it without touching a handle first. An error leaves selection and
     * status unchanged.
     */
    public void onLongPress(float x, float y) {
        Matrix inverted = new Matrix();
        matrix.invert(inverted);

        float[] points = {x, y};
        inverted.mapPoints(points);

        pageRenderer.startSelection(points[0], points[1])
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(textRange -> {
                    this.status = MOVING_HEADING;
                    this.textRange = textRange;
                    invalidate();
                    this.listener.onStartSelection();
                }, throwable -> {
                });
    }

    /**
     * Expects page coordinates, as onTouchEvent passes; blockingGet waits on the calling thread
     * for the new range, so the redraw already shows it. Returns false when nothing is held.
     */
    public boolean onMove(float x, float y) {
        if (textRange != null && status != NOT_MOVING) {
            textRange = pageRenderer.expandSelection(textRange, x, y, status == MOVING_HEADING)
                    .blockingGet();
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (textRange == null || textRange.boxes == null || textRange.boxes.length == 0) {
            return;
        }
        canvas.setMatrix(matrix);
        // Four floats per rectangle, left, top, right, bottom, in page space.
        for (int i = 0; i < textRange.boxes.length; i += 4) {
            canvas.drawRect(textRange.boxes[i], textRange.boxes[i + 1], textRange.boxes[i + 2], textRange.boxes[i + 3], paint);
        }
        // Start of the last rectangle: with 12 floats, (12/4 - 1) * 4 = 8, so its right and bottom
        // are boxes[10] and boxes[11].
        final int lastValue = (textRange.boxes.length / 4 - 1) * 4;
        canvas.setMatrix(identity);
        // Anchors are the bottom-left of the first box and the bottom-right of the last, mapped to
        // view space for drawing under identity.
        float[] handleLocations = new float[]{
                textRange.boxes[0], textRange.boxes[3],
                textRange.boxes[lastValue + 2], textRange.boxes[lastValue + 3]
        };
        matrix.mapPoints(handleLocations);
        float offsetX = (trailingHandleMarginLeft - trailingHandleMarginRight);
        float offsetY = (trailingHandleMarginTop - trailingHandleMarginBottom);
        // These bounds, placed at the offset anchor with the drawable's minimum size, are also
        // what onDown hit-tests.
        trailingHandle.setBounds(
                (int) (handleLocations[0] + offsetX),
                (int) (handleLocations[1] + offsetY),
                (int) (handleLocations[0] + trailingHandle.getMinimumWidth() + offsetX),
                (int) (handleLocations[1] + trailingHandle.getMinimumHeight() + offsetY));

        offsetX = headingHandleMarginLeft - headingHandleMarginRight;
        offsetY = headingHandleMarginTop - headingHandleMarginBottom;
        headingHandle.setBounds(
                (int) (handleLocations[2] + offsetX),
                (int) (handleLocations[3] + offsetY),
                (int) (handleLocations[2] + headingHandle.getMinimumWidth() + offsetX),
                (int) (handleLocations[3] + headingHandle.getMinimumHeight() + offsetY));

        trailingHandle.draw(canvas);
        headingHandle.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The page-space copy is used only for moves; downs keep raw view coordinates because
        // handle bounds are in view space.
        Matrix inverseMatrix = new Matrix();
        matrix.invert(inverseMatrix);
        float[] points = new float[]{event.getX(), event.getY()};
        inverseMatrix.mapPoints(points);

        // Only onSingleTapUp can report handled here, since the detector's onDown, onScroll and
        // onFling return false.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event.getX(), event.getY());
            case MotionEvent.ACTION_MOVE:
                return onMove(points[0], points[1]);
            case MotionEvent.ACTION_UP:
                return onUp();
        }
        return false;
    }

    /**
     * Trailing is tested first, so where both hit areas overlap the trailing handle wins.
     * Returning true keeps this view receiving the rest of the gesture.
     */
    public boolean onDown(float x, float y) {
        if (isOverVirtualHandle(x, y, trailingHandle.getBounds())) {
            status = MOVING_TRAILING;
            listener.onSelectionChange();
            return true;
        } else if (isOverVirtualHandle(x, y, headingHandle.getBounds())) {
            status = MOVING_HEADING;
            listener.onSelectionChange();
            return true;
        }
        status = NOT_MOVING;
        return false;
    }

    public boolean onTap() {
        if (status == NOT_MOVING && textRange != null) {
            clearSelection();
            return true;
        }
        return false;
    }

    /**
     * mapPoints reads boxes as x, y pairs, so each box becomes its top-left and bottom-right
     * corners in view space. status is reset even when there is no range to report.
     */
    public boolean onUp() {
        if (status != NOT_MOVING) {
            if (textRange != null && textRange.boxes != null && textRange.boxes.length > 0) {
                textRange.transformedBoxes = new float[textRange.boxes.length];
                matrix.mapPoints(textRange.transformedBoxes, textRange.boxes);
                listener.onTextSelected(textRange);
            }
            status = NOT_MOVING;
            return true;
        }
        return false;
    }

    public boolean isOverVirtualHandle(float x, float y) {
        return isOverVirtualHandle(x, y, trailingHandle.getBounds()) ||
                isOverVirtualHandle(x, y, headingHandle.getBounds());
    }

    /**
     * The hit area is a square of side twice handle_radius around the bounds' centre, not the
     * drawable's size: bounds 100, 200, 140, 260 with radius 24 give a square from 96 to 144 by
     * 206 to 254.
     */
    private boolean isOverVirtualHandle(float x, float y, Rect bounds) {
        Resources resources = context.getResources();
        float halfWidth = resources.getDimension(R.dimen.handle_radius);
        float[] coordinates = new float[]{(bounds.left + bounds.right) / 2f, (bounds.bottom + bounds.top) / 2f};
        RectF rect = new RectF(coordinates[0] - halfWidth, coordinates[1] - halfWidth, coordinates[0] + halfWidth, coordinates[1] + halfWidth);
        return rect.contains(x, y);
    }

    /**
     * Zeroed bounds stop the dropped handles from hit-testing where they were drawn; invalidate
     * lets onDraw return early with no range.
     */
    public void clearSelection() {
        textRange = null;
        status = NOT_MOVING;
        headingHandle.setBounds(0, 0, 0, 0);
        trailingHandle.setBounds(0, 0, 0, 0);
        listener.onSelectionChange();
        invalidate();
    }

    public boolean isMoving() {
        return status != NOT_MOVING;
    }

    private TiledPage.UserInteractionListener listener;

    public void setListener(TiledPage.UserInteractionListener listener) {
        this.listener = listener;
    }

    public void onScroll() {
        clearSelection();
    }

    /**
     * Keeps the given instance, not a copy, so later changes to it show on the next draw and touch
     * mapping.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

}

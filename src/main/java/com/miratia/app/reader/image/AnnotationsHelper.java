/*
 * Draws annotation highlights over a page and reports taps on them. setAnnotations turns each
 * Annotation into a TextRange and asks the PageRenderer to render those ranges. Then, on the main
 * thread, it stores annotation-to-range pairs in annotationsMap and redraws. onDraw fills each
 * range's boxes through the current matrix. onDown and isOverAnnotation map a touch back through
 * the inverse of that matrix and test it against the same boxes. A tap that hits a box is passed
 * to the listener given to setListener.
 */
package com.miratia.app.reader.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.example.data.R;
import com.miratia.app.models.Annotation;
import com.miratia.app.models.TextRange;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class AnnotationsHelper extends View {

    private PageRenderer pageRenderer;
    /**
     * Keyed by Annotation, so lookups rely on Annotation's equals and hashCode, and HashMap
     * iteration order decides which overlapping annotation a tap finds first.
     */
    private final Map<Annotation, TextRange> annotationsMap = new HashMap<>();
    /**
     * Page-to-view transform shared by drawing and both hit tests; setMatrix replaces the instance
     * rather than copying it.
     */
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private final GestureDetector gestureDetector;
    private TiledPage.UserInteractionListener listener;
    /**
     * Alpha from 0 to 255 applied to every highlight; the style attribute falls back to 70 when
     * unset.
     */
    private int opacity;

    public AnnotationsHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only single taps are acted on; every other callback returns false or does nothing.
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
                // Passes raw view coordinates; onDown maps them into page space itself.
                return AnnotationsHelper.this.onDown(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        loadStyles(context,attrs);


    }

    private void loadStyles(Context context, AttributeSet attrs) {
        // The finally block recycles the TypedArray even if reading the attribute throws.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AnnotationsStyle, 0, 0);
        try {
            opacity = a.getInteger(R.styleable.AnnotationsStyle_annotationOpacity,70);
        } finally {
            a.recycle();
        }
    }

    public void setPageRenderer(PageRenderer pageRenderer) {
        this.pageRenderer = pageRenderer;
    }

    public Completable setAnnotations(List<Annotation> annotations) {
        // An empty list clears and redraws at once, without calling the PageRenderer.
        if (annotations.isEmpty()) {
            annotationsMap.clear();
            invalidate();
            return Completable.complete();
        }
        List<TextRange> ranges = new ArrayList<>();
        // One TextRange per annotation in the same order, so ranges.get(i) belongs to
        // annotations.get(i) when the map is filled below.
        for (Annotation annotation : annotations) {
            ranges.add(new TextRange(annotation.getStartBookmark(), annotation.getEndBookmark(), annotation.getColour()));
        }
        // The map is changed and the view invalidated only on the main thread, so onDraw, which
        // runs there too, never iterates the unsynchronized HashMap while it is being changed.
        return pageRenderer
                .renderRanges(ranges)
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(Completable.fromAction(()-> {
                    try {
                        // Old pairs are replaced only after rendering completes, so the previous
                        // highlights stay on screen until then.
                        annotationsMap.clear();
                        for(int i = 0; i < ranges.size(); i++) {
                            annotationsMap.put(annotations.get(i), ranges.get(i));
                        }
                    } catch (Exception ignore) {
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(Completable.fromAction(this::invalidate));
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (annotationsMap != null) {
                Set<Annotation> keys = annotationsMap.keySet();
                // Boxes are in page coordinates; the matrix places them on screen.
                canvas.setMatrix(matrix);
                for (Annotation key : keys) {
                    if (annotationsMap.containsKey(key)) {
                        TextRange textRange = annotationsMap.get(key);
                        if (!TextUtils.isEmpty(textRange.color)) {
                            try {
                                // If the colour string fails to parse, the error is logged and the
                                // paint keeps whatever colour it had before.
                                paint.setColor(Color.parseColor(textRange.color));
                            } catch (IllegalArgumentException e) {
                                Timber.e(e);
                            }
                        }
                        // Set after setColor, because setColor replaces the alpha with the
                        // colour's own.
                        paint.setAlpha(opacity);
                        if (textRange.boxes != null) {
                            // boxes is a flat array holding four floats per rectangle: left, top,
                            // right, bottom. For example, a length of 8 draws boxes[0..3] and
                            // boxes[4..7].
                            for (int i = 0; i < textRange.boxes.length; i = i + 4) {
                                canvas.drawRect(textRange.boxes[i], textRange.boxes[i + 1], textRange.boxes[i + 2], textRange.boxes[i + 3], paint);
                            }
                        }
                    }

                }
            }
        } catch (IllegalStateException e) {
            Timber.e(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes through the detector, and its result is what this view reports as
        // handled.
        return gestureDetector.onTouchEvent(event);
    }

    public void clearAnnotations() {
        // Does not invalidate, so the highlights stay visible until the next draw.
        annotationsMap.clear();
    }

    public void setListener(TiledPage.UserInteractionListener listener) {
        this.listener = listener;
    }

    public boolean onDown(float x, float y) {
        // Maps the view point into page space with the inverse matrix. For example, with a scale
        // of 2, a tap at (200, 100) becomes (100, 50), which is then tested against the boxes.
        float[] points = new float[] {x, y};
        Matrix matrixInv = new Matrix();
        matrix.invert(matrixInv);
        matrixInv.mapPoints(points);
        for (Annotation key : annotationsMap.keySet()) {
            try {
                TextRange textRange = annotationsMap.get(key);
                List<RectF> rects = new ArrayList<>();
                if (textRange != null && textRange.boxes != null) {
                    for (int i = 0; i < textRange.boxes.length; i = i + 4) {
                        RectF rect = new RectF();
                        rect.left = textRange.boxes[i];
                        rect.top = textRange.boxes[i + 1];
                        rect.right = textRange.boxes[i + 2];
                        rect.bottom = textRange.boxes[i + 3];
                        rects.add(rect);
                    }

                    for (RectF rect : rects) {
                        if (rect.contains(points[0], points[1])) {
                            // The listener gets the unmapped view point, truncated to int,
                            // together with the annotation. The first hit ends the search.
                            listener.onAnnotationSelected(new Pair<>(new Point((int) x, (int) y), key));
                            return true;
                        }
                    }
                }
            } catch (Exception ignored){}
        }
        return false;
    }

    public void setMatrix(Matrix matrix) {
        // Stores the caller's instance, so changes the caller makes to it later take effect on the
        // next draw or hit test.
        this.matrix = matrix;
        invalidate();
    }

    /**
     * Same hit test as onDown, but without notifying the listener.
     */
    public boolean isOverAnnotation(MotionEvent event) {
        try {
            float[] points = new float[]{event.getX(), event.getY()};
            Matrix matrixInv = new Matrix();
            matrix.invert(matrixInv);
            matrixInv.mapPoints(points);

            for (Annotation key : annotationsMap.keySet()) {
                TextRange textRange = annotationsMap.get(key);
                List<RectF> rects = new ArrayList<>();
                if (textRange != null && textRange.boxes != null) {
                    for (int i = 0; i < textRange.boxes.length; i = i + 4) {
                        RectF r = new RectF();
                        r.left = textRange.boxes[i];
                        r.top = textRange.boxes[i + 1];
                        r.right = textRange.boxes[i + 2];
                        r.bottom = textRange.boxes[i + 3];
                        rects.add(r);
                    }

                    for (RectF rect : rects) {
                        if (rect.contains(points[0], points[1])) {
                            return true;
                        }
                    }
                }
            }
        } catch (IllegalStateException e) {
            Timber.e(e);
        }
        return false;
    }
}

/*
 * Draws translucent highlight rectangles for annotations over an image and turns taps on them into
 * events. setAnnotations stores each annotation under its TextRange, whose boxes are flat runs of
 * left, top, right and bottom values in image coordinates. setImageMatrix supplies the
 * image-to-view matrix and its inverse. Drawing maps boxes forward through the matrix, while
 * tapOnAnnotation maps the touch back through the inverse, tests the boxes and emits the
 * view-space point with the annotation on a subject. setImageMatrix must be called before drawing
 * or tapping while annotations are present, since both use the matrix.
 */
package com.adobe.rm.reader.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.miratia.app.models.Annotation;
import com.miratia.app.models.TextRange;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class AnnotationsView extends View {

    /**
     * Keyed by range: a later pair with an equal range replaces the earlier one. A null key is
     * allowed and skipped when drawing and tapping.
     */
    private Map<TextRange, Annotation> renderedAnnotations;

    /**
     * Maps image coordinates to view coordinates; stays null until setImageMatrix.
     */
    private Matrix matrix;
    /**
     * Maps view coordinates back to image coordinates; created in init and filled by
     * setImageMatrix.
     */
    private Matrix invertedMatrix;

    /**
     * A PublishSubject, so subscribers only see taps made after they subscribe.
     */
    private PublishSubject<Pair<Point, Annotation>> annotationSelectedSubject;

    public AnnotationsView(Context context) {
        super(context);

        init();
    }

    public AnnotationsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public AnnotationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Every constructor calls this, so the map, inverse matrix and subject exist however the view
     * is inflated.
     */
    private void init() {
        renderedAnnotations = new HashMap<>();
        invertedMatrix = new Matrix();
        annotationSelectedSubject = PublishSubject.create();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paintAnnotations(canvas);
    }

    /**
     * Replaces the whole set rather than adding to it.
     */
    public void setAnnotations(List<Pair<Annotation, TextRange>> annotations) {
        Timber.d("Setting annotations: %d", annotations.size());
        renderedAnnotations.clear();

        for (Pair<Annotation, TextRange> annotation : annotations) {
            renderedAnnotations.put(annotation.second, annotation.first);
        }

        invalidate();
    }

    /**
     * The touch is moved into image space before the test. With a matrix that scales by 2, a touch
     * at (200, 100) is tested as (100, 50). The first box hit wins; with overlapping ranges, which
     * one that is depends on HashMap order.
     */
    public boolean tapOnAnnotation(MotionEvent event) {
        float[] touchPoints = {event.getX(), event.getY()};
        invertedMatrix.mapPoints(touchPoints);

        for (TextRange textRange : renderedAnnotations.keySet()) {
            List<RectF> rectsToPaint = new ArrayList<>();

            if (textRange != null && textRange.boxes != null) {
                // Assumes the length is a multiple of four; each group of four values forms one
                // rectangle.
                for (int i = 0; i < textRange.boxes.length; i += 4) {
                    RectF rect = new RectF();
                    rect.left = textRange.boxes[i];
                    rect.top = textRange.boxes[i + 1];
                    rect.right = textRange.boxes[i + 2];
                    rect.bottom = textRange.boxes[i + 3];

                    rectsToPaint.add(rect);
                }

                for (RectF rect : rectsToPaint) {
                    if (rect.contains(touchPoints[0], touchPoints[1])) {
                        // Maps the same array forward again, so the emitted point is the touch
                        // back in view coordinates, truncated to int.
                        matrix.mapPoints(touchPoints);
                        annotationSelectedSubject.onNext(new Pair<>(new Point((int) touchPoints[0], (int) touchPoints[1]), renderedAnnotations.get(textRange)));
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void paintAnnotations(Canvas canvas) {
        Paint paint = new Paint();

        for (TextRange textRange : renderedAnnotations.keySet()) {
            Annotation annotation = renderedAnnotations.get(textRange);

            if (TextUtils.isEmpty(annotation.getColour()) || textRange == null) {
                continue;
            }

            paint.setColor(Color.parseColor(annotation.getColour()));
            // 51 of 255 is about 20% opacity, so the text stays readable. It is set after setColor
            // because setColor also replaces the alpha.
            paint.setAlpha(51);

            if (textRange.boxes != null) {
                float[] array = new float[textRange.boxes.length];

                // Maps into a fresh array, so the stored boxes stay in image coordinates. Each box
                // is mapped as two corner points.
                matrix.mapPoints(array, textRange.boxes);

                for (int i = 0; i < array.length; i += 4) {
                    canvas.drawRect(array[i], array[i + 1], array[i + 2], array[i + 3], paint);
                }
            }
        }

        invalidate();
    }

    public void clearAnnotations() {
        Timber.d("Clear annotations");
        renderedAnnotations.clear();
        invalidate();
    }

    public Observable<Pair<Point, Annotation>> getAnnotationSelectedObservable() {
        return annotationSelectedSubject;
    }

    /**
     * The inverse is computed only here, so a changed matrix needs another call to keep taps and
     * drawing in step.
     */
    public void setImageMatrix(Matrix matrix) {
        matrix.invert(invertedMatrix);
        this.matrix = matrix;

        invalidate();
    }
}

/*
 * onTouch switches the view to matrix scaling, records it on the corrector, and passes every event
 * to both gesture detectors. Each scale or scroll callback copies the view's current matrix,
 * changes it, and hands it to apply. apply sets the matrix, then has the corrector clamp it, so
 * the corrector always works on the matrix just set. A double tap does not call apply; it animates
 * the scale through ScaleAnimatorHandler, which uses the same corrector. The corrector's stored
 * view is the shared state that every callback reads.
 */
package com.bogdwellers.pinchtozoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.bogdwellers.pinchtozoom.animation.ScaleAnimatorHandler;

/**
 * Touch listener of an ImageView: pinch to zoom, drag to move, double tap to zoom in on a point
 * or back out. Each change goes through the corrector. A single tap runs onSingleTap.
 */
public class ImageMatrixTouchHandler implements View.OnTouchListener {

    /**
     * Multiplies the corrector's lowest scale, so a double tap from the whole image zooms to 2.5
     * times that.
     */
    private static final float DOUBLE_TAP_ZOOM = 2.5f;
    /**
     * Animation length in milliseconds.
     */
    private static final long DOUBLE_TAP_DURATION = 200;

    private final ImageMatrixCorrector corrector;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final float[] values = new float[9];

    public ImageMatrixTouchHandler(Context context, ImageMatrixCorrector corrector, Runnable onSingleTap) {
        this.corrector = corrector;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // The corrector clamps the absolute scale, then the ratio to the current one feeds
                // postScale, which multiplies. For example, scale 1.0 with factor 1.2 and a cap of
                // 1.1 gives extraScale 1.1.
                float extraScale = corrector.correctAbsolute(Matrix.MSCALE_X, scale * detector.getScaleFactor()) / scale;
                Matrix matrix = new Matrix(corrector.getImageView().getImageMatrix());
                matrix.postScale(extraScale, extraScale, detector.getFocusX(), detector.getFocusY());
                apply(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Matrix matrix = new Matrix(corrector.getImageView().getImageMatrix());
                // The gesture distances are the previous position minus the current one, so they
                // are negated to make the image follow the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                apply(matrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Clamping 0 returns the corrector's lowest allowed scale.
                float minScale = corrector.correctAbsolute(Matrix.MSCALE_X, 0f);
                // Zoomed in goes back to the whole image; the whole image zooms in on the tap.
                float target = scale > minScale * 1.01f ? minScale : minScale * DOUBLE_TAP_ZOOM;
                // The 1% margin counts a scale just above the minimum as zoomed out. With a
                // minimum of 0.5, a scale of 0.504 zooms to 1.25, while 0.6 goes back to 0.5.
                ValueAnimator animator = ValueAnimator.ofFloat(scale, target);
                animator.setDuration(DOUBLE_TAP_DURATION);
                animator.addUpdateListener(new ScaleAnimatorHandler(corrector, e.getX(), e.getY()));
                animator.start();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This runs only once the double-tap timeout has passed without a second tap.
                onSingleTap.run();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView imageView = (ImageView) view;
        // Returning false leaves an empty view's events to other handlers.
        if (imageView.getDrawable() == null)
            return false;
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            // Gestures start from the matrix the scale type (e.g. FIT_CENTER) shows.
            Matrix matrix = new Matrix(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);
        }
        // Every callback and the corrector read the view from here, so it is set before the
        // detectors run.
        corrector.setImageView(imageView);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private float getScale() {
        corrector.getImageView().getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void apply(Matrix matrix) {
        ImageView imageView = corrector.getImageView();
        imageView.setImageMatrix(matrix);
        // The correction must follow setImageMatrix, because performAbsoluteCorrections reads the
        // matrix back from the view.
        corrector.performAbsoluteCorrections();
        imageView.invalidate();
    }
}

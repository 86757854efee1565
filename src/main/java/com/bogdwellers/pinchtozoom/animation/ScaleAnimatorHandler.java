/*
 * Applies one step of a scale animation to an ImageView's image matrix on each animator tick. The
 * animated value is taken as the wanted absolute scale and passed through the corrector. The
 * matrix then reaches that scale by post-multiplying by its ratio to the current scale. Given a
 * point at construction, scaling pivots there; otherwise it is about the matrix origin.
 */
package com.bogdwellers.pinchtozoom.animation;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.bogdwellers.pinchtozoom.ImageMatrixCorrector;

/**
 * Handles matrix scale along with translation animation updates
 */
public class ScaleAnimatorHandler extends AbsCorrectorAnimatorHandler {

    @SuppressWarnings("unused")
    private static final String TAG = ScaleAnimatorHandler.class.getSimpleName();

    private float px, py;
    private boolean translate;

    public ScaleAnimatorHandler(ImageMatrixCorrector corrector) {
        super(corrector);
        this.translate = false;
    }

    public ScaleAnimatorHandler(ImageMatrixCorrector corrector, float px, float py) {
        super(corrector);
        this.px = px;
        this.py = py;
        this.translate = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ImageMatrixCorrector corrector = getCorrector();
        ImageView view = corrector.getImageView();
        if (view.getDrawable() == null)
            return;
        Matrix matrix = view.getImageMatrix();
        float[] matrixValues = getValues();
        matrix.getValues(matrixValues);
        float targetScale = corrector.correctAbsolute(0, (Float) animation.getAnimatedValue());
        // A ratio rather than the target itself, because postScale multiplies: a current X scale
        // of 2 and a target of 3 give 1.5, and 2 × 1.5 = 3.
        float extraScale = targetScale / matrixValues[Matrix.MSCALE_X];
        if (translate)
            matrix.postScale(extraScale, extraScale, px, py);
        else
            matrix.postScale(extraScale, extraScale);
        corrector.performAbsoluteCorrections();
        view.invalidate();
    }
}

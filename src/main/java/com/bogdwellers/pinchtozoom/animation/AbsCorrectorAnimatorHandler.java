package com.bogdwellers.pinchtozoom.animation;

import android.animation.ValueAnimator;

import com.bogdwellers.pinchtozoom.ImageMatrixCorrector;

/**
 * Base of the animation updates that change an image matrix through a corrector.
 */
public abstract class AbsCorrectorAnimatorHandler implements ValueAnimator.AnimatorUpdateListener {

    private final ImageMatrixCorrector corrector;
    private final float[] values = new float[9];

    public AbsCorrectorAnimatorHandler(ImageMatrixCorrector corrector) {
        this.corrector = corrector;
    }

    public ImageMatrixCorrector getCorrector() {
        return corrector;
    }

    /**
     * Room for the nine values of a matrix, reused on each frame.
     */
    protected float[] getValues() {
        return values;
    }
}

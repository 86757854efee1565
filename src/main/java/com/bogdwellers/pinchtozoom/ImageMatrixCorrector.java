package com.bogdwellers.pinchtozoom;

import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * Keeps the image matrix of an ImageView within limits. Subclasses give the allowed value of each
 * matrix entry; performAbsoluteCorrections applies them to the matrix the view shows.
 */
public abstract class ImageMatrixCorrector {

    private ImageView imageView;
    private final float[] values = new float[9];

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * The matrix values being corrected. Translations are corrected against the scale held here.
     */
    protected float[] getValues() {
        return values;
    }

    /**
     * Returns value, a wanted value of the matrix entry at index axis (Matrix.MSCALE_X, MTRANS_X,
     * MTRANS_Y ...), moved into the allowed range.
     */
    public abstract float correctAbsolute(int axis, float value);

    /**
     * Corrects the scale first (about the view's centre), then the translations at that scale.
     */
    public void performAbsoluteCorrections() {
        if (imageView == null || imageView.getDrawable() == null)
            return;
        Matrix matrix = new Matrix(imageView.getImageMatrix());
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float extraScale = correctAbsolute(Matrix.MSCALE_X, scale) / scale;
        matrix.postScale(extraScale, extraScale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        matrix.getValues(values);
        values[Matrix.MTRANS_X] = correctAbsolute(Matrix.MTRANS_X, values[Matrix.MTRANS_X]);
        values[Matrix.MTRANS_Y] = correctAbsolute(Matrix.MTRANS_Y, values[Matrix.MTRANS_Y]);
        matrix.setValues(values);
        imageView.setImageMatrix(matrix);
    }
}

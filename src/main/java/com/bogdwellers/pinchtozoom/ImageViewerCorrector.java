package com.bogdwellers.pinchtozoom;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Corrector of the full-screen image viewer: the image is never smaller than fits the view nor
 * more than MAX_ZOOM times that, a side smaller than the view is centred, and a larger side
 * leaves no gap at its edges.
 */
public class ImageViewerCorrector extends ImageMatrixCorrector {

    private static final float MAX_ZOOM = 4f;

    @Override
    public float correctAbsolute(int axis, float value) {
        ImageView view = getImageView();
        Drawable drawable = view == null ? null : view.getDrawable();
        if (drawable == null || view.getWidth() == 0 || view.getHeight() == 0)
            return value;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        switch (axis) {
            case Matrix.MSCALE_X:
            case Matrix.MSCALE_Y:
                // The scale FIT_CENTER shows the whole image at.
                float minScale = Math.min((float) view.getWidth() / width, (float) view.getHeight() / height);
                return Math.max(minScale, Math.min(minScale * MAX_ZOOM, value));
            case Matrix.MTRANS_X:
                return correctTranslation(value, view.getWidth(), width * getValues()[Matrix.MSCALE_X]);
            case Matrix.MTRANS_Y:
                return correctTranslation(value, view.getHeight(), height * getValues()[Matrix.MSCALE_Y]);
            default:
                return value;
        }
    }

    private static float correctTranslation(float value, float viewSize, float imageSize) {
        if (imageSize <= viewSize)
            return (viewSize - imageSize) / 2;
        return Math.max(viewSize - imageSize, Math.min(0, value));
    }
}

/*
 * A frame view that shows one bitmap with pinch-to-zoom and exposes its close button as a click
 * stream. Each constructor inflates the expanded_image layout into the frame, binds the image and
 * close views, and then attaches the zoom touch handler. Callers pass images to setBitmap and
 * subscribe to getCloseObservable to react to close clicks.
 */
package com.miratia.app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bogdwellers.pinchtozoom.ImageViewerCorrector;
import com.solvavia.miratia.R;
import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.Observable;

import kotlin.Unit;

public class ImageViewer extends FrameLayout {

    @BindView(com.facebook.R.id.image)
    AppCompatImageView expandedImageView;

    @BindView(R.id.close)
    View close;

    public ImageViewer(Context context) {
        super(context);
        init(context);
    }

    public ImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.expanded_image, this);
        ButterKnife.bind(this);
        // The handler gets an ImageViewerCorrector and an empty callback, so gestures change the
        // image matrix without notifying anything else.
        expandedImageView.setOnTouchListener(new ImageMatrixTouchHandler(context, new ImageViewerCorrector(),() -> {}));
    }

    public Observable<Unit> getCloseObservable() {
        return RxView.clicks(close);
    }

    public void setBitmap(Bitmap bitmap) {
        expandedImageView.setImageBitmap(bitmap);
        // The scale type is set again for every new bitmap, so each image starts fitted inside the
        // view.
        expandedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}

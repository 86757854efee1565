/*
 * Shows a page built from bitmap tiles that the user can pinch, pan and zoom. environmentMatrix
 * comes from the PageRenderer's fit, userMatrix from gestures and zoom commands, and
 * calculateMatrices joins them into renderMatrix, whose inverse maps the view rectangle into page
 * space for tile requests and taps. Each gesture clamps userMatrix, then requestTiles asks the
 * renderer for that viewport and redraws when it answers. setPageRenderer and setListener must
 * come before the view is sized or drawn, because update, onDraw and calculateMatrices use both
 * without null checks.
 */
package com.miratia.app.reader.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.miratia.app.models.PreferenceRepository;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class TileImageViewer extends View {

    /**
     * Cap on userMatrix scale, 16 times the fitted size; limitZoom holds the floor at 1.
     */
    private static final float MAX_SCALE_FACTOR = 16f;

    private PageRenderer pageRenderer;

    private CompositeDisposable compositeDisposable;

    private Matrix userMatrix = new Matrix();
    private Matrix environmentMatrix = new Matrix();
    private Matrix renderMatrix = new Matrix();
    private Matrix invertedRenderMatrix = new Matrix();
    /**
     * Scratch array shared by calculateMatrices, limitZoom and limitPan; each overwrites it, so
     * its MSCALE_X is the combined scale only right after calculateMatrices.
     */
    float[] matrixValues = new float[9];

    private float[] viewport = new float[]{0, 0, 0, 0};
    private float[] renderViewport = new float[4];
    private float[] userViewport = new float[4];
    /**
     * Emits false when the renderer has no tile map and true after a frame that drew tiles; being
     * a PublishSubject, it gives late subscribers nothing past values.
     */
    private Subject<Boolean> hasContentsSubject = PublishSubject.create();
    private boolean scaling = false;
    private SimpleScrollDetector simpleScrollDetector = new SimpleScrollDetector();
    private TileImageListener listener;

    ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            userMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            limitZoom(userMatrix, detector.getFocusX(), detector.getFocusY());
            limitPan(userMatrix);
            requestTiles();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
        }
    });

    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The detector's distance is previous minus current position, so it is negated to move
            // content with the finger.
            userMatrix.postTranslate(-distanceX, -distanceY);
            limitPan(userMatrix);
            requestTiles();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The tap is mapped to page space and resolved by the renderer, waiting on the calling
            // thread; if that throws, the tap goes to onTap in view coordinates.
            float[] points = new float[]{e.getX(), e.getY()};
            invertedRenderMatrix.mapPoints(points);
            try {
                String location = pageRenderer.onTouchEvent(points[0], points[1]).blockingGet();
                listener.gotoLocation(location);
            } catch (Exception exception) {
                listener.onTap(e.getX(), e.getY());
            }
            return true;
        }
    });

    public TileImageViewer(Context context) {
        super(context);
        setTheme(context);
    }

    public TileImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTheme(context);
    }

    public TileImageViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTheme(context);
    }

    private void setTheme(Context context) {
        PreferenceRepository preferenceRepository = new PreferenceRepository(context);

        String tone = preferenceRepository.getTone();
        switch (tone) {
            case "sepia":
                setSepiaTone();
                break;
            case "dark":
                setDarkTone();
                break;
            default:
                setLightTone();

        }
    }

    private void setSepiaTone() {
        // The filter multiplies channels by the first colour and adds the second; a hardware layer
        // with this paint applies it to everything the view draws.
        LightingColorFilter filter = new LightingColorFilter(0xe5e1cc, 1);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    private void setLightTone() {

    }

    private void setDarkTone() {
        // Each colour channel becomes 255 minus its value and alpha is kept, so white turns black.
        final float[] NEGATIVE = new float[]{
                -1.0f, 0, 0, 0, 255, // red
                0, -1.0f, 0, 0, 255, // green
                0, 0, -1.0f, 0, 255, // blue
                0, 0, 0, 1.0f, 0  // alpha
        };

        ColorMatrix cm = new ColorMatrix();
        cm.set(NEGATIVE);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * A disposed CompositeDisposable disposes anything added later, so a fresh one follows each
     * cancel.
     */
    private void cancelDisposables() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewport = new float[]{0, 0, w, h};
        update();
    }

    /**
     * preConcat applies environmentMatrix to page points first and userMatrix after, so user zoom
     * and pan act in view space on the fitted page.
     */
    public void calculateMatrices() {
        renderMatrix.set(userMatrix);
        renderMatrix.preConcat(environmentMatrix);
        renderMatrix.getValues(matrixValues);
        renderMatrix.invert(invertedRenderMatrix);
        listener.onMatrixChange(renderMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calculateMatrices();

        invertedRenderMatrix.mapPoints(renderViewport, viewport);
        float userScaleFactor = matrixValues[Matrix.MSCALE_X];
        TileMap setTileMap = pageRenderer.requestTileMap(renderViewport, userScaleFactor);

        if (setTileMap == null) {
            hasContentsSubject.onNext(false);
            return;
        }

        float levelScale = setTileMap.getLevelScale();

        // Levels draw from 0 upward, later on top. Each pass pre-scales by 1/levelScale, even for
        // empty levels, so with levelScale 2 level 2 coordinates are divided by 4.
        for (int i = 0; i <= setTileMap.getMaxLevel(); i++) {
            final List<Tile> levelTiles = setTileMap.getLevelTiles(i);
            if (levelTiles != null && !levelTiles.isEmpty()) {
                canvas.setMatrix(renderMatrix);
                for (Tile tile : levelTiles) {
                    canvas.drawBitmap(tile.bitmap, tile.left, tile.top, null);
                }
            }
            renderMatrix.preScale(1 / levelScale, 1 / levelScale);
        }
        if (setTileMap.hasTiles()) {
            hasContentsSubject.onNext(true);
        }
        // Rebuilding undoes the per-level pre-scaling; it also notifies the listener again.
        calculateMatrices();
        canvas.setMatrix(renderMatrix);
    }

    public void update() {
        // Cancels pending requests and resets user zoom before asking for a fit to the current
        // size; the result triggers a redraw and a tile request.
        cancelDisposables();
        userMatrix.reset();
        compositeDisposable.add(pageRenderer.getFitMatrix(getWidth(), getHeight())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(matrix -> {
                    environmentMatrix = matrix;
                    invalidate();
                    requestTiles();
                }));
    }

    public void clear() {
        cancelDisposables();
        environmentMatrix.reset();
        userMatrix.reset();
        invalidate();
    }

    /**
     * Uses the same viewport mapping as onDraw; the subscription sits in compositeDisposable so
     * update or clear can cancel it.
     */
    private void requestTiles() {
        calculateMatrices();
        invertedRenderMatrix.mapPoints(renderViewport, viewport);
        float userScaleFactor = matrixValues[Matrix.MSCALE_X];
        compositeDisposable.add(pageRenderer.viewportChange(renderViewport, userScaleFactor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::invalidate));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Uses only MSCALE_X, since every caller scales x and y equally. Below 1 the scale entries are
     * set straight to 1, keeping translation; above the cap the matrix is rescaled about the
     * focus, so scale 20 gets factor 0.8 and ends at 16.
     */
    private void limitZoom(Matrix matrix, float focusX, float focusY) {
        matrix.getValues(matrixValues);
        if (matrixValues[Matrix.MSCALE_X] < 1) {
            matrixValues[Matrix.MSCALE_X] = 1;
            matrixValues[Matrix.MSCALE_Y] = 1;
        } else if (matrixValues[Matrix.MSCALE_X] > MAX_SCALE_FACTOR) {
            float scaleFactor = MAX_SCALE_FACTOR / matrixValues[Matrix.MSCALE_X];
            matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            matrix.getValues(matrixValues);
        }

        matrix.setValues(matrixValues);
    }

    /**
     * userViewport is where the view's corners land under the matrix; indices 2 and 5 are the x
     * and y translation. An edge at or past 0 pins translation to 0, while a far edge at or inside
     * the view sets it to size minus size times scale: width 1000 at scale 2 gives -1000. The
     * far-edge checks run last and win when both trip. Returns whether x and whether y was
     * clamped.
     */
    private boolean[] limitPan(Matrix matrix) {
        boolean limitedLeft = false, limitedTop = false;
        matrix.getValues(matrixValues);
        matrix.mapPoints(userViewport, viewport);
        
        if (userViewport[0] - viewport[0] >= 0) {
            matrixValues[2] = 0;
            limitedLeft = true;
        }

        if (userViewport[1] - viewport[1] >= 0) {
            matrixValues[5] = 0;
            limitedTop = true;
        }

        if (userViewport[2] - viewport[2] <= 0) {
            matrixValues[2] = -viewport[2] * matrixValues[Matrix.MSCALE_X] + viewport[2];
            limitedLeft = true;
        }

        if (userViewport[3] - viewport[3] <= 0) {
            matrixValues[5] = -viewport[3] * matrixValues[Matrix.MSCALE_X] + viewport[3];
            limitedTop = true;
        }

        matrix.setValues(matrixValues);

        return new boolean[]{limitedLeft, limitedTop};
    }

    public void setPageRenderer(PageRenderer pageRenderer) {
        this.pageRenderer = pageRenderer;
    }

    public Observable<Boolean> getHasContentsSubject() {
        return hasContentsSubject;
    }

    public void setListener(TileImageListener listener) {
        this.listener = listener;
    }

    public boolean isScaling() {
        return scaling;
    }

    /**
     * Deferred until subscription, then run on the main thread; doubles scale about the view
     * centre, clamped to the cap.
     */
    public Completable zoomIn() {
        return Completable.fromAction(() -> {
            userMatrix.postScale(2f, 2f, getWidth() / 2f, getHeight() / 2f);
            limitZoom(userMatrix, getWidth() / 2f, getHeight() / 2f);
            limitPan(userMatrix);
            invalidate();
            requestTiles();
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * At scale 1 the halving is clamped straight back to 1.
     */
    public Completable zoomOut() {
        return Completable.fromAction(() -> {
            userMatrix.postScale(.5f, .5f, getWidth() / 2f, getHeight() / 2f);
            limitZoom(userMatrix, getWidth() / 2f, getHeight() / 2f);
            limitPan(userMatrix);
            invalidate();
            requestTiles();
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public Completable fitVertical() {
        return Completable.fromAction(() -> {
            userMatrix.reset();
            invalidate();
            requestTiles();
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Tries the pending drag on a copy, leaving userMatrix untouched; only this check reports
     * scrolls to the listener.
     */
    public boolean isLimitedHorizontally(MotionEvent event) {
        Matrix expected = new Matrix(userMatrix);
        if (simpleScrollDetector.hasScrolled(event)) {
            listener.onScroll();
            expected.postTranslate(-simpleScrollDetector.getDistanceX(), -simpleScrollDetector.getDistanceY());
        }
        return limitPan(expected)[0];
    }

    public boolean isLimitedVertically(MotionEvent event) {
        Matrix expectedMatrix = new Matrix(userMatrix);
        if (simpleScrollDetector.hasScrolled(event)) {
            expectedMatrix.postTranslate(-simpleScrollDetector.getDistanceX(), -simpleScrollDetector.getDistanceY());
        }
        return limitPan(expectedMatrix)[1];
    }

    private static class SimpleScrollDetector {
        private float lastFocusX;
        private float lastFocusY;
        private float distanceX;
        private float distanceY;

        /**
         * Distance runs from the ACTION_DOWN point, since only a down updates lastFocus: down at x
         * 100 then a move to 60 gives distanceX 40.
         */
        public boolean hasScrolled(MotionEvent event) {
            boolean hasX = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastFocusX = event.getX();
                    lastFocusY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    hasX = true;
                    distanceX = lastFocusX - event.getX();
                    distanceY = lastFocusY - event.getY();
                    break;
            }
            return hasX;
        }

        public float getDistanceX() {
            return distanceX;
        }

        public float getDistanceY() {
            return distanceY;
        }
    }

    public interface TileImageListener {
        void onMatrixChange(Matrix renderMatrix);
        void gotoLocation(String location);
        void onTap(float x, float y);
        void onScroll();
    }

}

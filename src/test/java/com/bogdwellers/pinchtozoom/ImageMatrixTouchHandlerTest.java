/*
 * Feeds synthetic touch sequences to an ImageMatrixTouchHandler attached to a laid-out ImageView
 * and checks the image matrix it leaves. Each gesture helper stamps its MotionEvents with the
 * shared time field. Between events it advances both that field and Robolectric's main looper by
 * the same amount, so time-based decisions and delayed work see one clock. Gestures within a test
 * build on each other, and each assert reads scale and translation from the view's current matrix.
 */
package com.bogdwellers.pinchtozoom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A 100x50 image in a 200x200 view, shown whole (FIT_CENTER) at scale 2: 200x100, 50 from the top.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageMatrixTouchHandlerTest {

    private ImageView imageView;
    private ImageMatrixTouchHandler handler;
    /**
     * Event time in uptime milliseconds. Only advance moves it, and touch uses it as both down
     * time and event time.
     */
    private long time;

    @Before
    public void setUp() {
        imageView = new ImageView(RuntimeEnvironment.getApplication());
        imageView.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Measuring and laying out at exactly 200x200 gives FIT_CENTER a real view size to fit the
        // image into.
        imageView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        imageView.layout(0, 0, 200, 200);
        // The handler gets the image viewer corrector and a callback that does nothing.
        handler = new ImageMatrixTouchHandler(imageView.getContext(), new ImageViewerCorrector(), () -> {});
        // Starting from uptimeMillis keeps event times in line with the looper clock that advance
        // moves.
        time = SystemClock.uptimeMillis();
    }

    @Test
    public void doubleTapZoomsInAboutTheTapAndBackToTheWholeImage() {
        doubleTap(50, 100);
        // Going from scale 2 to 5 is a factor of 2.5 about (50, 100): x = 50 - 50 * 2.5 = -75 and
        // y = 100 - (100 - 50) * 2.5 = -25.
        assertMatrix(5, -75, -25);
        doubleTap(50, 100);
        assertMatrix(2, 0, 50);
    }

    @Test
    public void dragMovesTheImageButNoEdgeIntoTheView() {
        doubleTap(100, 100);
        assertMatrix(5, -150, -25);
        drag(50, 10);
        assertMatrix(5, -100, -15);
        // At scale 5 the image is 500x250, so x stays within -300..0 and y within -50..0. Moving
        // (-100, -15) by (500, -500) would give (400, -515), which is held to (0, -50).
        drag(500, -500);
        assertMatrix(5, 0, -50);
    }

    @Test
    public void pinchZoomStopsAtTheWholeImageAndAtMaxZoom() {
        // From scale 2, a spread from 600 to 200 would shrink the image to 2/3 of that, but it
        // stays at 2.
        pinch(600, 200);
        assertMatrix(2, 0, 50);
        // A spread from 60 to 3000 is a factor of 50, held at 8. Zooming from 2 to 8 about (100,
        // 100) gives x = 100 - 100 * 4 = -300 and y = 100 - 50 * 4 = -100.
        pinch(60, 3000);
        assertMatrix(8, -300, -100);
    }

    private void assertMatrix(float scale, float transX, float transY) {
        float[] values = new float[9];
        imageView.getImageMatrix().getValues(values);
        // The tolerance of 0.01 absorbs float rounding; the Y scale and the skew are not checked.
        assertEquals(scale, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(transX, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(transY, values[Matrix.MTRANS_Y], 0.01f);
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        handler.onTouch(imageView, event);
        event.recycle();
    }

    private void advance(long millis) {
        time += millis;
        // Runs the messages on the main looper that fall due within the same span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void doubleTap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        advance(50);
        touch(MotionEvent.ACTION_UP, x, y);
        advance(100);
        touch(MotionEvent.ACTION_DOWN, x, y);
        advance(50);
        touch(MotionEvent.ACTION_UP, x, y);
        // Taps last 50 ms with 100 ms between them, and the closing second lets pending looper
        // work finish before the matrix is read.
        advance(1000);
    }

    private void drag(float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Four 16 ms moves reach the target in quarter steps; for example, dx 50 gives x = 112.5,
        // 125, 137.5 and 150.
        for (int step = 1; step <= 4; step++) {
            advance(16);
            touch(MotionEvent.ACTION_MOVE, 100 + dx * step / 4, 100 + dy * step / 4);
        }
        touch(MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
        advance(1000);
    }

    /**
     * Two fingers about (100, 100) spread from one span to another.
     */
    private void pinch(float fromSpan, float toSpan) {
        // Every event of the pinch shares this down time.
        long down = time;
        for (int step = 0; step <= 6; step++) {
            // The span is interpolated over six steps. For pinch(600, 200), half goes from 300 to
            // 100, so the fingers move from x = -200 and 400 to x = 0 and 200.
            float half = (fromSpan + (toSpan - fromSpan) * step / 6) / 2;
            MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            for (int i = 0; i < 2; i++) {
                properties[i].id = i;
                properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
                coords[i].x = i == 0 ? 100 - half : 100 + half;
                coords[i].y = 100;
            }
            // Step 0 opens with a single ACTION_DOWN for finger 0, then sends ACTION_POINTER_DOWN
            // with pointer index 1 in the index bits. Later steps are two-pointer moves.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (step == 0)
                touch(MotionEvent.ACTION_DOWN, coords[0].x, coords[0].y);
            // The event has two pointers, no meta or button state, and precision 1 in x and y;
            // device, edge flags, source and flags are all 0.
            MotionEvent event = MotionEvent.obtain(down, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            handler.onTouch(imageView, event);
            event.recycle();
            advance(16);
        }
        // A single-pointer up at the centre ends the gesture.
        touch(MotionEvent.ACTION_UP, 100, 100);
        advance(1000);
    }
}

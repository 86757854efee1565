/*
 * Turns Android gesture and scale callbacks into reader commands on an InputHandlerListener:
 * flings turn pages, double taps and pinch starts ask for an image at a point, and a single tap is
 * reported through onTap. A long press starts a text selection that raw ACTION_MOVE events extend
 * and ACTION_UP finishes, so the owner must also pass raw touch events to onTouchEvent. The tap
 * method maps a point to a left page zone, a right page zone or the menu, and onSizeChanged must
 * run first to give those zones a size.
 */
package com.adobe.rm.reader.base;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class InputHandler extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    private final InputHandlerListener listener;

    /**
     * Both zones start empty (right below left), so tap always toggles the menu until
     * onSizeChanged sizes them.
     */
    private Rect mLeftTouchBar = new Rect(0, 0, -1, -1);
    private Rect mRightTouchBar = new Rect(0, 0, -1, -1);

    /**
     * Integer percentage of the width given to each side zone.
     */
    private static final int TOUCH_BAR_WIDTH_IN_PERCENTAGE = 25;

    /**
     * True from a long press until the next ACTION_UP.
     */
    private boolean selectingText;

    public InputHandler(InputHandlerListener InputHandlerListener) {
        this.listener = InputHandlerListener;
    }

    private void setTouchBars(Rect bounds){
        // With bounds.right 1080 the left zone spans 0 to 270 and the right zone 810 to 1080, each
        // over the full height from 0.
        mLeftTouchBar.right = bounds.right * TOUCH_BAR_WIDTH_IN_PERCENTAGE / 100;
        mLeftTouchBar.bottom = bounds.bottom;

        mRightTouchBar.right = bounds.right;
        // Uses integer division: 1080 - 1080 * 25 / 100 = 810.
        mRightTouchBar.left = mRightTouchBar.right - mRightTouchBar.right * TOUCH_BAR_WIDTH_IN_PERCENTAGE / 100;
        mRightTouchBar.bottom = bounds.bottom;
    }

    public void onSizeChanged(Rect bounds){
        setTouchBars(bounds);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {}

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // The listener's result is ignored and the tap is always reported as consumed.
        listener.onTap(event.getX(), event.getY());
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
       // Sets selection mode so the following move and up events update and end the selection.
       startSelection(event.getX(), event.getY());
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        listener.openImageIntent((int)event.getX(), (int)event.getY());
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A negative horizontal velocity, a swipe toward the left, moves right; zero velocity
        // counts as a move left.
        if (velocityX < 0) {
            moveRight();
        } else {
            moveLeft();
        }
        return true;
    }

    private void moveRight() {
        listener.onMoveRight();
    }

    private void moveLeft() {
        listener.onMoveLeft();
    }

    private void startSelection (float xCoord, float yCoord) {
        selectingText = true;
        listener.onStartSelection(xCoord, yCoord);
    }

    private void updateSelection (float xCoord, float yCoord) {
        listener.onUpdateSelection(xCoord, yCoord);
    }

    private void endSelection (float xCoord, float yCoord) {
        listener.onEndSelection(xCoord, yCoord);
    }

    private void toggleMenu() {
        listener.onToggleMenu();
    }

    @Override
    public boolean onScaleBegin (ScaleGestureDetector detector){

            // Opening an image at the pinch focus replaces zooming, since onScale does no scaling.
            listener.openImageIntent((int)detector.getFocusX(), (int)detector.getFocusY());

        return true;
    }

    @Override
    public boolean onScale (ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd (ScaleGestureDetector detector){

    }

    public void tap(float x, float y) {

        // Coordinates are truncated to int and Rect excludes its right edge, so x 270 with a left
        // zone ending at 270 falls outside it; the left zone is checked first, and anywhere
        // outside both zones toggles the menu.
        if (mLeftTouchBar.contains((int) x, (int) y))
            listener.onMoveLeft();
        else if (mRightTouchBar.contains((int) x, (int) y))
                listener.onMoveRight();
        else
            listener.onToggleMenu();
    }

    public void onTouchEvent(MotionEvent ev) {
        // Other actions, such as ACTION_DOWN, leave the selection state unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (selectingText) {
                    // Cleared before the end callback, so a later ACTION_UP cannot end the same
                    // selection twice.
                    selectingText = false;
                    endSelection(ev.getX(), ev.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectingText) {
                    updateSelection(ev.getX(), ev.getY());
                }
        }
    }

    /**
     * Implemented by BaseReader, which turns page moves into navigation and leaves the selection
     * callbacks empty.
     */
    public interface InputHandlerListener {
        void onMoveRight();

        void onMoveLeft();

        void onToggleMenu();

        void openImageIntent(int x,int y);

        void onStartSelection(float xCoord, float yCoord);

        void onUpdateSelection(float xCoord, float yCoord);

        void onEndSelection(float xCoord, float yCoord);

        boolean onTap(float xCoord, float yCoord);
    }
}

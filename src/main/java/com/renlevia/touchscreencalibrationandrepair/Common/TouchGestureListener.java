package com.renlevia.touchscreencalibrationandrepair.Common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Recognises the calibration gestures on the view it listens to and calls one method for each:
 * a single tap, a double tap, a long press, a one-finger swipe in each direction, and a
 * two-finger pinch or zoom. The methods do nothing here; subclasses override them.
 */
public class TouchGestureListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    /**
     * Set once a second finger touches, until the next first finger goes down, so that the end
     * of a pinch or zoom is not also taken for a swipe.
     */
    private boolean multiTouch;
    /** Set from a first finger going down until the lift or cancel that ends the gesture. */
    private boolean inGesture;
    private float scaleStartSpan;

    public TouchGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Confirmed only once no second tap follows, so a double tap is not also a single tap.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                TouchGestureListener.this.onDoubleTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                TouchGestureListener.this.onLongPress();
            }

            // The larger of the two distances moved gives the direction. Screen y grows downwards.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || multiTouch) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                } else if (dy > 0) {
                    onSwipeDown();
                } else {
                    onSwipeUp();
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaleStartSpan = detector.getCurrentSpan();
                return true;
            }

            // Fingers that ended closer together than they began pinched; farther apart, zoomed.
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (detector.getCurrentSpan() < scaleStartSpan) {
                    onPinch();
                } else if (detector.getCurrentSpan() > scaleStartSpan) {
                    onZoom();
                }
            }
        });
        // Only two fingers scale: a double tap and drag with one finger is no pinch or zoom.
        scaleGestureDetector.setQuickScaleEnabled(false);
    }

    /**
     * Feeds every event to both detectors and keeps the events coming, so that the later moves
     * and the lift that finish a gesture arrive too.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            multiTouch = false;
            // A view disabled once its gesture is recognised passes on no more events, so that
            // gesture never ends here. Cancelling it lets the detectors take the new one afresh.
            if (inGesture) {
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                scaleGestureDetector.onTouchEvent(cancel);
                gestureDetector.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        inGesture = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (event.getPointerCount() > 1) {
            multiTouch = true;
        }
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void onSingleTap() {
    }

    public void onDoubleTap() {
    }

    public void onLongPress() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onPinch() {
    }

    public void onZoom() {
    }
}

/*
 * Dispatches gestures built by Gestures to a bare view and records each TouchGestureListener
 * callback in order. Comparing the whole list checks that each gesture is recognised once and
 * calls no other method, so that, for example, a double tap does not also give a single tap.
 */
package com.renlevia.touchscreencalibrationandrepair.Common;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchGestureListenerTest {

    private final List<String> calls = new ArrayList<>();
    private View view;

    @Before
    public void listen() {
        view = new View(RuntimeEnvironment.getApplication());
        view.setOnTouchListener(new TouchGestureListener(RuntimeEnvironment.getApplication()) {
            @Override public void onSingleTap() { calls.add("single tap"); }
            @Override public void onDoubleTap() { calls.add("double tap"); }
            @Override public void onLongPress() { calls.add("long press"); }
            @Override public void onSwipeUp() { calls.add("swipe up"); }
            @Override public void onSwipeDown() { calls.add("swipe down"); }
            @Override public void onSwipeRight() { calls.add("swipe right"); }
            @Override public void onSwipeLeft() { calls.add("swipe left"); }
            @Override public void onPinch() { calls.add("pinch"); }
            @Override public void onZoom() { calls.add("zoom"); }
        });
    }

    @Test
    public void tapsAndTheLongPressAreToldApart() {
        Gestures.tap(view);
        Gestures.doubleTap(view);
        Gestures.longPress(view);
        assertEquals(asList("single tap", "double tap", "long press"), calls);
    }

    @Test
    public void aSwipeGoesTheWayOfItsLargerAxis() {
        // Each swipe moves 30 px on the minor axis against 200 px on the major one. For (30,
        // -200), |dx| 30 is below |dy| 200 and dy is negative, so the result is swipe up.
        Gestures.swipe(view, 30, -200);
        Gestures.swipe(view, -30, 200);
        Gestures.swipe(view, 200, 30);
        Gestures.swipe(view, -200, -30);
        assertEquals(asList("swipe up", "swipe down", "swipe right", "swipe left"), calls);
    }

    @Test
    public void twoFingersPinchOrZoomAndAreNoSwipe() {
        // twoFingers ends with the first finger moving fast to the right after the second lifts. A
        // list of only pinch and zoom shows that this move is not taken for a swipe right.
        Gestures.twoFingers(view, 300, 60);
        Gestures.twoFingers(view, 60, 300);
        assertEquals(asList("pinch", "zoom"), calls);
    }
}

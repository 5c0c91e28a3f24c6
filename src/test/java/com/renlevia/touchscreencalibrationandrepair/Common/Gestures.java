package com.renlevia.touchscreencalibrationandrepair.Common;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** Makes gestures on a view out of raw touch events, letting the main looper's clock run. */
public final class Gestures {

    private static long downTime;

    /**
     * Lets time pass on the main looper in 10 ms steps: each step runs what has fallen due with
     * the clock at its end, so that tasks which post themselves again keep their rhythm.
     */
    public static void pass(long millis) {
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - step)));
        }
    }

    public static void tap(View view) {
        press(view, 50);
        pass(350);
    }

    public static void doubleTap(View view) {
        press(view, 50);
        pass(100);
        press(view, 50);
        pass(350);
    }

    public static void longPress(View view) {
        press(view, 600);
        pass(350);
    }

    /** One finger from (150, 150), moved by (dx, dy) in 50 ms. */
    public static void swipe(View view, float dx, float dy) {
        downTime = SystemClock.uptimeMillis();
        send(view, ACTION_DOWN, 150, 150);
        for (int i = 1; i <= 5; i++) {
            pass(10);
            send(view, ACTION_MOVE, 150 + dx * i / 5, 150 + dy * i / 5);
        }
        send(view, ACTION_UP, 150 + dx, 150 + dy);
        pass(350);
    }

    /**
     * Two fingers on a line, from span apart to endSpan apart. Then the second lifts and the
     * first goes on moving fast to the right, as a one-finger swipe would.
     */
    public static void twoFingers(View view, float span, float endSpan) {
        downTime = SystemClock.uptimeMillis();
        send(view, ACTION_DOWN, 200 - span / 2, 200);
        pass(10);
        send(view, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 200 - span / 2, 200, 200 + span / 2, 200);
        float half = span / 2;
        for (int i = 1; i <= 10; i++) {
            pass(10);
            half = (span + (endSpan - span) * i / 10) / 2;
            send(view, ACTION_MOVE, 200 - half, 200, 200 + half, 200);
        }
        send(view, ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 200 - half, 200, 200 + half, 200);
        for (int i = 1; i <= 3; i++) {
            pass(10);
            send(view, ACTION_MOVE, 200 - half + 60 * i, 200);
        }
        send(view, ACTION_UP, 200 - half + 180, 200);
        pass(350);
    }

    private static void press(View view, long holdMillis) {
        downTime = SystemClock.uptimeMillis();
        send(view, ACTION_DOWN, 150, 150);
        pass(holdMillis);
        send(view, ACTION_UP, 150, 150);
    }

    /** xy holds x and y of each finger down, in pointer order. */
    private static void send(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count,
                properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}

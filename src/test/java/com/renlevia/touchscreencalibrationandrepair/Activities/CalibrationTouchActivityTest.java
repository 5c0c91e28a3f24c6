/*
 * Drives the touch calibration screen with gestures made from raw events on its touch area, and
 * checks the prompt and status texts it shows. A run begins at the single tap prompt. Each
 * recognised gesture shows a detecting text, then a success text, then the next prompt, and after
 * the zoom a success dialog whose Ok finishes the activity. Other tests cover resetting with the
 * start button, leaving before and after starting, and a step that is dropped once the activity is
 * gone.
 */
package com.renlevia.touchscreencalibrationandrepair.Activities;

import static com.renlevia.touchscreencalibrationandrepair.Common.Gestures.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlevia.touchscreencalibrationandrepair.Common.Gestures;
import com.renlevia.touchscreencalibrationandrepair.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class CalibrationTouchActivityTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets a freshly set-up activity
     * and views.
     */
    private final ActivityController<CalibrationTouchActivity> controller = Robolectric.buildActivity(CalibrationTouchActivity.class).setup();
    private final CalibrationTouchActivity activity = controller.get();
    private final View area = activity.findViewById(R.id.touch_area_layout);
    private final ImageView startButton = activity.findViewById(R.id.start_btn);

    @Test
    public void startBeginsAtTheSingleTapAndPressedAgainResets() {
        startButton.performClick();
        assertEquals("Single tap", info());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tap_iv).getVisibility());
        assertTrue(shows(R.drawable.stop_btn));

        startButton.performClick();
        assertEquals("Click on start to perform task", info());
        assertEquals(View.GONE, activity.findViewById(R.id.tap_iv).getVisibility());
        assertTrue(shows(R.drawable.start_btn));
    }

    @Test
    public void backLeavesAtOnceBeforeStart() {
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksFirstOnceStartedAndLeavingDropsThePendingStep() {
        startButton.performClick();
        activity.findViewById(R.id.back_button).performClick();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertEquals("Single tap", info());
        // This tap starts the single tap step, whose next prompt would follow 3 s later. After
        // leaving and destroying, 3 s pass and the prompt has not moved on.
        Gestures.tap(area);
        activity.findViewById(R.id.back_button).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        pass(3000);
        assertEquals("Single tap", info());
    }

    @Test
    public void nineGesturesInOrderCalibrate() {
        startButton.performClick();
        // A swipe while the single tap is asked for is ignored: the prompt stays and no status
        // text appears.
        Gestures.swipe(area, 0, -200);
        assertEquals("Single tap", info());
        assertEquals(View.GONE, activity.findViewById(R.id.info_tv_loading).getVisibility());

        step(Gestures::tap, "single tap", "Single tap", "Double tap");
        step(Gestures::doubleTap, "double tap", "Double tap", "Long press");
        step(Gestures::longPress, "long tap", "Long tap", "Swipe up");
        step(view -> Gestures.swipe(view, 0, -200), "swipe up", "Swipe up", "Swipe down");
        step(view -> Gestures.swipe(view, 0, 200), "swipe down", "Swipe down", "Swipe right");
        step(view -> Gestures.swipe(view, 200, 0), "swipe right", "Swipe right", "Swipe left");
        step(view -> Gestures.swipe(view, -200, 0), "swipe left", "Swipe left", "Pinch");
        step(view -> Gestures.twoFingers(view, 300, 60), "pinch", "Pinch", "Zoom");
        step(view -> Gestures.twoFingers(view, 60, 300), "zoom", "Zoom", "Touch Calibration is done.");

        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Successful", shadowOf(success).getTitle().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /** Makes the gesture, then follows the detecting, success and next prompt texts. */
    private void step(Consumer<View> gesture, String detecting, String done, String next) {
        gesture.accept(area);
        // The Gestures helpers already let 350 ms pass, so the detecting text must still be up at
        // that point. The success text must be there 2 s later, and the next prompt 1 s after
        // that.
        assertEquals("Detecting " + detecting + "....", loading());
        pass(2000);
        assertEquals(done + " successfully", loading());
        pass(1000);
        assertEquals(next, info());
    }

    private boolean shows(int drawable) {
        // Each getDrawable call gives a new drawable, but drawables of one resource share a
        // constant state, so the constant states are compared instead.
        return startButton.getDrawable().getConstantState().equals(activity.getDrawable(drawable).getConstantState());
    }

    private String info() {
        return ((TextView) activity.findViewById(R.id.info_tv)).getText().toString();
    }

    private String loading() {
        return ((TextView) activity.findViewById(R.id.info_tv_loading)).getText().toString();
    }

    private static void click(int button) {
        // Ok or Cancel is pressed on the newest dialog, and 100 ms let the main looper run what
        // the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        pass(100);
    }
}

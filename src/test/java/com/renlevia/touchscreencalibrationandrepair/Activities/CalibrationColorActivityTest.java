/*
 * Runs the colour calibration screen under Robolectric through a full run, a failed run and an
 * early exit, moving the looper clock on with pass. Each test presses Ok on the instruction
 * dialog, then reads the newest alert dialog, the layout's background colour and the window's
 * brightness. A run counts as stopped when colour and brightness stay the same over several
 * seconds.
 */
package com.renlevia.touchscreencalibrationandrepair.Activities;

import static com.renlevia.touchscreencalibrationandrepair.Common.Gestures.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.renlevia.touchscreencalibrationandrepair.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CalibrationColorActivityTest {

    private ActivityController<CalibrationColorActivity> controller;
    private CalibrationColorActivity activity;

    /**
     * Animation frames run as the clock passes them, not all at once. The activity's background
     * task runs on a thread of its own, and is over by the time it has been started.
     */
    @Before
    public void start() {
        ShadowChoreographer.setPaused(true);
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // An interrupted join fails setup with an AssertionError, so the test cannot go on
                // while the task may still be running.
                throw new AssertionError(e);
            }
        });
        controller = Robolectric.buildActivity(CalibrationColorActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void runChangesColourAndBrightnessThenSucceeds() {
        startRun();
        pass(7000);
        int colour = background();
        // Seven seconds into the run, the background is an opaque colour other than white.
        assertEquals(255, Color.alpha(colour));
        assertNotEquals(Color.WHITE, colour);
        float brightness = brightness();
        pass(1000);
        // Whichever level was read, the other is expected a second later: a reading of 1 expects
        // 0.05 now, and anything else expects 1. The delta of 0 asks for the exact value.
        assertEquals(brightness == 1 ? 0.05f : 1, brightness(), 0);

        // Two more minutes let the run end, and success also puts the brightness back at 1.
        pass(120000);
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Successful", shadowOf(success).getTitle().toString());
        assertEquals(1, brightness(), 0);
        click(success, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseFailsTheRunAndStopsIt() {
        startRun();
        pass(7000);
        controller.pause().resume();
        // Pausing and resuming shows the Failed dialog without any time passing.
        assertEquals("Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        pass(1000); // a fade already under way ends
        int colour = background();
        float brightness = brightness();
        // Five more seconds leave both values unchanged, so colour and brightness stop changing
        // once the run fails.
        pass(5000);
        assertEquals(colour, background());
        assertEquals(brightness, brightness(), 0);
    }

    @Test
    public void backAsksFirstAndLeavingStopsTheRun() {
        startRun();
        pass(5000);
        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        float brightness = brightness();
        pass(5000);
        // Brightness staying fixed for five seconds after destroy shows that the run no longer
        // changes the window.
        assertEquals(brightness, brightness(), 0);
    }

    /** Presses Ok on the instruction dialog that the background task showed. */
    private void startRun() {
        AlertDialog instruction = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Instruction", shadowOf(instruction).getTitle().toString());
        click(instruction, DialogInterface.BUTTON_POSITIVE);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        pass(100);
    }

    private int background() {
        // The background is cast to ColorDrawable, so a background of any other kind fails the
        // test with a ClassCastException.
        return ((ColorDrawable) activity.findViewById(R.id.colormainlayout).getBackground()).getColor();
    }

    private float brightness() {
        return activity.getWindow().getAttributes().screenBrightness;
    }
}

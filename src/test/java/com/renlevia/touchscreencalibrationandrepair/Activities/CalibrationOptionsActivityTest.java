/*
 * Checks that each of the two calibration buttons on the options screen starts its own activity,
 * and that the back button finishes the screen. The started activities themselves are not run.
 */
package com.renlevia.touchscreencalibrationandrepair.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renlevia.touchscreencalibrationandrepair.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalibrationOptionsActivityTest {

    @Test
    public void eachButtonOpensItsScreenAndBackCloses() {
        CalibrationOptionsActivity activity = Robolectric.setupActivity(CalibrationOptionsActivity.class);

        activity.findViewById(R.id.calibrate_using_color).performClick();
        // getNextStartedActivity takes the oldest started intent off the queue, so each check sees
        // the intent from the click just before it.
        assertEquals(CalibrationColorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.calibrate_using_touch).performClick();
        assertEquals(CalibrationTouchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.backbtn).performClick();
        assertTrue(activity.isFinishing());
    }
}

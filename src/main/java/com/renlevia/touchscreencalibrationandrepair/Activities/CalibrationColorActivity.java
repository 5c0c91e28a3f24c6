/*
 * Runs a timed screen-cycling routine. After an instruction dialog is confirmed and a 3-second
 * starting notice, two main-thread loops run until a 120-second timer stops them and shows a
 * success dialog. One loop fades the background to a random color every 2 seconds, and the other
 * toggles window brightness between 0.05 and 1 every second. The shared flags taskFinished and
 * wasInterrupted tie the lifecycle to the loops. A pause or stop marks an interruption, and on
 * return onResume halts both loops and shows a failure dialog, while the timer then skips the
 * success dialog.
 */
package com.renlevia.touchscreencalibrationandrepair.Activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.renlevia.touchscreencalibrationandrepair.R;

import java.util.Random;

public class CalibrationColorActivity extends AppCompatActivity {


    /**
     * Delay between random colors. Each fade lasts 1000 ms, so a color holds for about 1000 ms
     * before the next fade, giving about 60 colors over the 120 s run.
     */
    int colorIntervalMs = 2000;
    /**
     * Brightness toggles every 1000 ms, about 120 toggles over the 120 s run.
     */
    int brightnessIntervalMs = 1000;
    /**
     * Start color of the next fade, updated to each new target so fades join without a jump; the
     * first fade starts from white.
     */
    int lastColor = Color.WHITE;
    /**
     * Level last given by the toggle loop, 0.05 before its first tick. Only 0.05f and 1 are ever
     * stored, so the exact == test in the loop can rely on them.
     */
    float brightnessLevel = 0.05f;
    /**
     * Handlers built with no looper argument attach to the thread that creates the activity, the
     * main thread, so their runnables can change views and window attributes directly.
     */
    Handler colorHandler = new Handler();
    Handler brightnessHandler = new Handler();

    RelativeLayout mainLayout;

    /**
     * True stops both loops at their next tick; reset to false in onPreExecute.
     */
    boolean taskFinished = false;

    /**
     * Set by onPause and onStop; read by onResume to report failure and by the 120 s timer to skip
     * success.
     */
    boolean wasInterrupted = false;

    AlertDialog instructionDialog;

    public void setFullScreen() {
        // On API 28 and above, lets the content extend into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This call clears FLAG_FULLSCREEN, which is in the mask but not the flags, so the
            // addFlags and setFlags calls below must come after it to put it back.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the navigation bar; with immersive sticky, a swipe shows the bars only briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display from sleeping during the two-minute run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public void onBackPressed() {
        // Non-cancelable, so only a button closes it. Yes finishes the activity, and onDestroy
        // then stops the loops; No re-applies full-screen mode.
        AlertDialog exitDialog = new AlertDialog.Builder(this)
                .setMessage("Do you want to go back without doing color calibration task?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    finish();
                })
                .setNegativeButton("No", (dialog, which) -> {
                    setFullScreen();
                }).create();
        exitDialog.setCancelable(false);
        exitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_calibration_color);


        // Starts at full brightness. The toggle's first tick moves the stored level from 0.05 to
        // 1, so the first dim comes on the second tick, about 2 s after the loops start.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 1;
        getWindow().setAttributes(lp);

        mainLayout = findViewById(R.id.colormainlayout);

        // execute runs onPreExecute on this thread before returning, so the flags are reset before
        // onResume reads them.
        new CalibrationTask().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasInterrupted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFullScreen();
        // Any pause or stop after onPreExecute, even before Ok is pressed, leads here on return.
        // Setting taskFinished halts both loops, and the dialog's button finishes the activity.
        if (wasInterrupted) {
            taskFinished = true;
            AlertDialog failedDialog = new AlertDialog.Builder(CalibrationColorActivity.this)
                    .setCancelable(false)
                    .setTitle(Html.fromHtml("<b>Failed</b>"))
                    .setMessage(Html.fromHtml("Screen calibration using color is failed due to screen lock/app minimize. <b>Please restart this process.</b>"))
                    .setPositiveButton("ok", (dialog, which) -> {
                        dialog.cancel();
                        finish();
                    }).create();
            failedDialog.show();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        wasInterrupted = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving through back, or any other end of this screen, stops both loops.
        taskFinished = true;
    }

    /**
     * The background step only posts UI work to the main thread and returns at once, so
     * onPostExecute runs right away and the whole run is driven by main-thread handlers.
     */
    private class CalibrationTask extends AsyncTask<Void, Integer, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            taskFinished = false;
            wasInterrupted = false;
            progressDialog = new ProgressDialog(CalibrationColorActivity.this);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Dialogs must be built and shown on the UI thread, but doInBackground runs on a
            // worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    instructionDialog = new AlertDialog.Builder(CalibrationColorActivity.this)
                            .setTitle(Html.fromHtml("<b>Instruction</b>"))
                            .setMessage(Html.fromHtml("This task will improve quality of the your device screen and the process will take 2 minutes of time to complete. " +
                                    "<b>Please do not close this process.</b> "
                            ))
                            .setPositiveButton("Ok", (dialog, which) -> {
                                instructionDialog.dismiss();
                                // After Ok, a non-cancelable starting notice stays up for 3000 ms,
                                // then both loops are scheduled; the run ends about 123 s after
                                // Ok.
                                progressDialog.setMessage("Color calibration task is starting...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setFullScreen();
                                        progressDialog.dismiss();

                                        // Each tick fades the whole layout to a new color over
                                        // 1000 ms and then reschedules itself. Once taskFinished
                                        // is true it stops rescheduling and the chain ends.
                                        colorHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (!taskFinished) {
                                                    Random rand = new Random();
                                                    int red = rand.nextInt(256);
                                                    int green = rand.nextInt(256);
                                                    int blue = rand.nextInt(256);

                                                    // Alpha 255 keeps the color opaque; for example,
                                                    // 200, 30 and 90 give 0xFFC81E5A.
                                                    int colorTo = Color.argb(255, red, green, blue);

                                                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), lastColor, colorTo);

                                                    // Stored before the fade runs, so the next tick
                                                    // starts from this target.
                                                    lastColor = colorTo;

                                                    //duration in ms
                                                    colorAnimation.setDuration(1000);
                                                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                                        @Override
                                                        public void onAnimationUpdate(ValueAnimator animator) {
                                                            mainLayout.setBackgroundColor((int) animator.getAnimatedValue());
                                                        }

                                                    });


                                                    colorAnimation.start();

                                                    colorHandler.postDelayed(this, colorIntervalMs);
                                                }

                                            }
                                        }, colorIntervalMs);


                                        brightnessHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!taskFinished) {

                                                    // Flips between the two stored values: 0.05 becomes
                                                    // 1 on one tick and 0.05 again on the next.
                                                    if (brightnessLevel == 0.05f) {
                                                        brightnessLevel = 1;
                                                    } else {
                                                        brightnessLevel = 0.05f;
                                                    }

                                                    // Brightness applies only to this window, through
                                                    // its layout params, and takes effect on
                                                    // setAttributes.
                                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                                    lp.screenBrightness = brightnessLevel;
                                                    getWindow().setAttributes(lp);

                                                    brightnessHandler.postDelayed(this, brightnessIntervalMs);
                                                }
                                            }
                                        }, brightnessIntervalMs);

                                        // Fires 120000 ms after the loops are scheduled. If the
                                        // activity was paused or stopped, it does nothing, leaving
                                        // the failure dialog from onResume as the only outcome.
                                        new Handler().postDelayed(() -> {
                                            if (!wasInterrupted) {
                                                // Stops both loops, then restores full brightness
                                                // 100 ms later.
                                                taskFinished = true;
                                                new Handler().postDelayed(() -> {
                                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                                    lp.screenBrightness = 1;
                                                    getWindow().setAttributes(lp);
                                                }, 100);

                                                try {
                                                    AlertDialog successDialog = new AlertDialog.Builder(CalibrationColorActivity.this)
                                                            .setCancelable(false)
                                                            .setTitle(Html.fromHtml("<b>Successful</b>"))
                                                            .setMessage(Html.fromHtml("Screen calibration using color is completed. <b>Please restart your device for better result.</b>"))
                                                            .setPositiveButton("ok", (dialog, which) -> {
                                                                dialog.cancel();
                                                                finish();
                                                            }).create();

                                                    successDialog.show();
                                                } catch (WindowManager.BadTokenException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }, 120000);
                                    }
                                }, 3000);

                            }).create();
                    instructionDialog.setCancelable(false);
                    instructionDialog.show();
                }
            });

            return null;
        }
    }
}

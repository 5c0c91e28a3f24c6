/*
 * Runs a guided touch test. After Start it asks in turn for a single tap, double tap, long press,
 * swipes up, down, right and left, a pinch and a zoom, each shown as a text prompt with an image.
 * The shared taskStep value drives everything: each gesture callback from the TouchGestureListener
 * acts only when taskStep equals its own step, and an accepted gesture posts two delayed callbacks
 * on stepHandler. The first shows a success message after two seconds; the second shows the next
 * prompt after three seconds and is what advances taskStep, so steps can only be passed in order.
 * After the zoom step a non-cancelable dialog closes the screen, the back action asks for
 * confirmation while a run is under way, and a banner ad sized to the screen width is loaded into
 * its own container.
 */
package com.renlevia.touchscreencalibrationandrepair.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renlevia.touchscreencalibrationandrepair.Common.TouchGestureListener;
import com.renlevia.touchscreencalibrationandrepair.R;

import pl.droidsonroids.gif.GifImageView;

public class CalibrationTouchActivity extends AppCompatActivity {
    /**
     * Each step method shows one of these and hides the other: infoTv holds the current
     * instruction and loadingInfoTv holds the "Detecting..." and success text during a step's
     * wait.
     */
    TextView infoTv, loadingInfoTv;
    GifImageView tapImageView;
    /**
     * Receives the gestures; it is disabled while a step's callbacks are pending and re-enabled by
     * the next prompt.
     */
    RelativeLayout touchAreaLayout;
    /**
     * The start button doubles as the stop button, switching between the start and stop drawables
     * in onStartClicked, and it is hidden while a step is being confirmed.
     */
    ImageView backButton, startButton;

    /**
     * Created in code and added to adViewContainer; its size is only set in loadBannerAd, just
     * before the request.
     */
    private AdView adView;
    private FrameLayout adViewContainer;
    // Current calibration step: 0 = idle, 1..9 = gesture being tested, 10 = done
    int taskStep = 0;
    // Holds each step's pending success and prompt callbacks, so that leaving the screen drops them.
    Handler stepHandler = new Handler();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration_touch);
        adViewContainer = findViewById(R.id.ad_view_container);

        // The unit id has to be set before loadAd, which loadBannerAd calls right after the view
        // is attached.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.id_banner));
        adViewContainer.addView(adView);
        loadBannerAd();
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> onBackClicked(view));
        infoTv = findViewById(R.id.info_tv);
        loadingInfoTv = findViewById(R.id.info_tv_loading);
        tapImageView = findViewById(R.id.tap_iv);
        touchAreaLayout = findViewById(R.id.touch_area_layout);
        // Each override calls super first so the base class's own handling still runs, then checks
        // taskStep, so a gesture made out of turn (for example a swipe during step 1) changes
        // nothing.
        touchAreaLayout.setOnTouchListener(new TouchGestureListener(this) {
            @Override
            public void onSingleTap() {
                super.onSingleTap();
                // Trace for step 1: a tap at t=0 shows "Detecting single tap....", at 2000 ms the
                // text becomes "Single tap successfully", and at 3000 ms showDoubleTapPrompt sets
                // step 2 and restores the prompt views, so the success text is visible for one
                // second.
                if (taskStep == 1) {
                    startButton.setVisibility(View.INVISIBLE);
                    // A disabled view does not pass its touches to its OnTouchListener, so a
                    // repeated tap cannot post a second pair of callbacks during the wait even
                    // though taskStep is still 1.
                    touchAreaLayout.setEnabled(false);
                    tapImageView.setVisibility(View.GONE);
                    infoTv.setVisibility(View.INVISIBLE);
                    loadingInfoTv.setVisibility(View.VISIBLE);
                    loadingInfoTv.setText("Detecting single tap....");
                    // Both delays count from this moment rather than one after the other; the
                    // prompt must stay later than the success text, or the success text would be
                    // written into a view the prompt has already hidden.
                    stepHandler.postDelayed(() -> showSingleTapSuccess(), 2000);
                    stepHandler.postDelayed(() -> showDoubleTapPrompt(), 3000);

                }
            }

            @Override
            public void onDoubleTap() {
                super.onDoubleTap();
                // Same pattern as step 1: the 3000 ms callback moves to the long-press prompt at
                // step 3.
                if (taskStep == 2) {
                    startButton.setVisibility(View.INVISIBLE);
                    touchAreaLayout.setEnabled(false);
                    tapImageView.setVisibility(View.GONE);
                    infoTv.setVisibility(View.INVISIBLE);
                    loadingInfoTv.setVisibility(View.VISIBLE);
                    loadingInfoTv.setText("Detecting double tap....");
                    stepHandler.postDelayed(() -> showDoubleTapSuccess(), 2000);
                    stepHandler.postDelayed(() -> showLongPressPrompt(), 3000);

                }
            }

            @Override
            public void onLongPress() {
                super.onLongPress();
                if (taskStep == 3) {
                    startButton.setVisibility(View.INVISIBLE);
                    touchAreaLayout.setEnabled(false);
                    tapImageView.setVisibility(View.GONE);
                    infoTv.setVisibility(View.INVISIBLE);
                    loadingInfoTv.setVisibility(View.VISIBLE);
                    loadingInfoTv.setText("Detecting long tap....");
                    stepHandler.postDelayed(() -> showLongTapSuccess(), 2000);
                    stepHandler.postDelayed(() -> showSwipeUpPrompt(), 3000);

                }
            }

            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                // Step 4; the following prompt sets taskStep to 5, so only a swipe down is
                // accepted next.
                if (taskStep == 4) {
                    startButton.setVisibility(View.INVISIBLE);
                    touchAreaLayout.setEnabled(false);
                    tapImageView.setVisibility(View.GONE);
                    infoTv.setVisibility(View.INVISIBLE);
                    loadingInfoTv.setVisibility(View.VISIBLE);
                    loadingInfoTv.setText("Detecting swipe up....");
                    stepHandler.postDelayed(() -> showSwipeUpSuccess(), 2000);
                    stepHandler.postDelayed(() -> showSwipeDownPrompt(), 3000);

                }
            }

            @Override
            public void onSwipeDown() {
                super.onSwipeDown();
                if (taskStep == 5) {
                    startButton.setVisibility(View.INVISIBLE);
                    touchAreaLayout.setEnabled(false);
                    tapImageView.setVisibility(View.GONE);
                    infoTv.setVisibility(View.INVISIBLE);
                    loadingInfoTv.setVisibility(View.VISIBLE);
                    loadingInfoTv.setText("Detecting swipe down....");
                    stepHandler.postDelayed(() -> showSwipeDownSuccess(), 2000);
                    stepHandler.postDelayed(() -> showSwipeRightPrompt(), 3000);
                }
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                // Step 6; a swipe left is expected next, once showSwipeLeftPrompt has run.
                if (taskStep == 6) {
                    startButton.setVisibility(View.INVISIBLE);
                    touchAreaLayout.setEnabled(false);
                    tapImageView.setVisibility(View.GONE);
                    infoTv.setVisibility(View.INVISIBLE);
                    loadingInfoTv.setVisibility(View.VISIBLE);
                    loadingInfoTv.setText("Detecting swipe right....");
                    stepHandler.postDelayed(() -> showSwipeRightSuccess(), 2000);
                    stepHandler.postDelayed(() -> showSwipeLeftPrompt(), 3000);
                }
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (taskStep == 7) {
                    startButton.setVisibility(View.INVISIBLE);
                    touchAreaLayout.setEnabled(false);
                    tapImageView.setVisibility(View.GONE);
                    infoTv.setVisibility(View.INVISIBLE);
                    loadingInfoTv.setVisibility(View.VISIBLE);
                    loadingInfoTv.setText("Detecting swipe left....");
                    stepHandler.postDelayed(() -> showSwipeLeftSuccess(), 2000);
                    stepHandler.postDelayed(() -> showPinchPrompt(), 3000);
                }
            }

            @Override
            public void onPinch() {
                super.onPinch();
                // Step 8; the zoom prompt that follows sets taskStep to 9.
                if (taskStep == 8) {
                    startButton.setVisibility(View.INVISIBLE);
                    touchAreaLayout.setEnabled(false);
                    tapImageView.setVisibility(View.GONE);
                    infoTv.setVisibility(View.INVISIBLE);
                    loadingInfoTv.setVisibility(View.VISIBLE);
                    loadingInfoTv.setText("Detecting pinch....");
                    stepHandler.postDelayed(() -> showPinchSuccess(), 2000);
                    stepHandler.postDelayed(() -> showZoomPrompt(), 3000);
                }
            }

            @Override
            public void onZoom() {
                super.onZoom();
                // The last step: its 3000 ms callback is showCompletion instead of another prompt.
                if (taskStep == 9) {
                    startButton.setVisibility(View.INVISIBLE);
                    touchAreaLayout.setEnabled(false);
                    tapImageView.setVisibility(View.GONE);
                    infoTv.setVisibility(View.INVISIBLE);
                    loadingInfoTv.setVisibility(View.VISIBLE);
                    loadingInfoTv.setText("Detecting zoom....");
                    stepHandler.postDelayed(() -> showZoomSuccess(), 2000);
                    stepHandler.postDelayed(() -> showCompletion(), 3000);
                }
            }

            // Success methods only change the loading text; they leave taskStep and visibility to
            // the prompt that follows one second later.
            private void showLongTapSuccess() {
                loadingInfoTv.setText("Long tap successfully");
            }

            // A prompt method undoes what the gesture handler set up: it shows the button again,
            // swaps the loading text back for the instruction, re-enables the touch area and sets
            // the image for the new step.
            private void showSwipeUpPrompt() {
                taskStep = 4;
                startButton.setVisibility(View.VISIBLE);
                loadingInfoTv.setVisibility(View.GONE);
                infoTv.setVisibility(View.VISIBLE);
                touchAreaLayout.setEnabled(true);
                infoTv.setText("Swipe up");
                tapImageView.setImageResource(R.mipmap.swipe_up);
                tapImageView.setVisibility(View.VISIBLE);
            }

            private void showSwipeUpSuccess() {
                loadingInfoTv.setText("Swipe up successfully");
            }

            private void showSwipeDownPrompt() {
                taskStep = 5;
                startButton.setVisibility(View.VISIBLE);
                loadingInfoTv.setVisibility(View.GONE);
                infoTv.setVisibility(View.VISIBLE);
                touchAreaLayout.setEnabled(true);
                infoTv.setText("Swipe down");
                tapImageView.setImageResource(R.mipmap.swipe_down);
                tapImageView.setVisibility(View.VISIBLE);
            }

            private void showSwipeDownSuccess() {
                loadingInfoTv.setText("Swipe down successfully");
            }

            private void showSwipeRightPrompt() {
                startButton.setVisibility(View.VISIBLE);
                taskStep = 6;
                loadingInfoTv.setVisibility(View.GONE);
                infoTv.setVisibility(View.VISIBLE);
                touchAreaLayout.setEnabled(true);
                infoTv.setText("Swipe right");
                tapImageView.setImageResource(R.mipmap.swipe_right);
                tapImageView.setVisibility(View.VISIBLE);
            }

            private void showSwipeRightSuccess() {
                loadingInfoTv.setText("Swipe right successfully");
            }

            private void showSwipeLeftPrompt() {
                taskStep = 7;
                startButton.setVisibility(View.VISIBLE);
                loadingInfoTv.setVisibility(View.GONE);
                infoTv.setVisibility(View.VISIBLE);
                touchAreaLayout.setEnabled(true);
                infoTv.setText("Swipe left");
                tapImageView.setImageResource(R.mipmap.swipe_left);
                tapImageView.setVisibility(View.VISIBLE);
            }

            private void showSwipeLeftSuccess() {
                loadingInfoTv.setText("Swipe left successfully");
            }

            // With taskStep at 8, onPinch is the only handler whose check passes.
            private void showPinchPrompt() {
                taskStep = 8;
                startButton.setVisibility(View.VISIBLE);
                loadingInfoTv.setVisibility(View.GONE);
                infoTv.setVisibility(View.VISIBLE);
                touchAreaLayout.setEnabled(true);
                infoTv.setText("Pinch");
                tapImageView.setImageResource(R.mipmap.zoom);
                tapImageView.setVisibility(View.VISIBLE);
            }

            private void showPinchSuccess() {
                loadingInfoTv.setText("Pinch successfully");
            }

            // With taskStep at 9, only onZoom will act.
            private void showZoomPrompt() {
                taskStep = 9;
                startButton.setVisibility(View.VISIBLE);
                loadingInfoTv.setVisibility(View.GONE);
                infoTv.setVisibility(View.VISIBLE);
                touchAreaLayout.setEnabled(true);
                infoTv.setText("Zoom");
                tapImageView.setImageResource(R.mipmap.pinch);
                tapImageView.setVisibility(View.VISIBLE);
            }

            private void showZoomSuccess() {
                loadingInfoTv.setText("Zoom successfully");
            }

            // taskStep 10 matches no gesture handler, so further gestures are ignored, and since
            // it is not 0 the back action still asks for confirmation. The dialog cannot be
            // cancelled, so its OK button is the only way out and it finishes the activity.
            private void showCompletion() {
                taskStep = 10;
                startButton.setVisibility(View.VISIBLE);
                loadingInfoTv.setVisibility(View.GONE);
                infoTv.setVisibility(View.VISIBLE);
                touchAreaLayout.setEnabled(true);
                infoTv.setText("Touch Calibration is done.");
                new AlertDialog.Builder(CalibrationTouchActivity.this)
                        .setCancelable(false)
                        .setTitle(Html.fromHtml("<b>Successful</b>"))
                        .setMessage(Html.fromHtml("Your device touchscreen has been calibrated successfully. <b>Please restart your device for better result.</b>"))
                        .setPositiveButton("ok", (dialog, which) -> onCompletionOk(dialog, which)).create().show();
                tapImageView.setVisibility(View.GONE);
            }

            // Closes the dialog before finishing the activity; the which argument is not used.
            private void onCompletionOk(DialogInterface dialog, int which) {
                dialog.cancel();
                CalibrationTouchActivity.this.finish();
            }

            private void showSingleTapSuccess() {
                loadingInfoTv.setText("Single tap successfully");
            }

            // Runs as a delayed callback from onSingleTap; taskStep 2 makes onDoubleTap the only
            // handler that will act.
            private void showDoubleTapPrompt() {
                taskStep = 2;
                startButton.setVisibility(View.VISIBLE);
                loadingInfoTv.setVisibility(View.GONE);
                infoTv.setVisibility(View.VISIBLE);
                touchAreaLayout.setEnabled(true);
                infoTv.setText("Double tap");
                tapImageView.setVisibility(View.VISIBLE);
                tapImageView.setImageResource(R.mipmap.double_tap);
            }

            private void showDoubleTapSuccess() {
                loadingInfoTv.setText("Double tap successfully");
            }

            private void showLongPressPrompt() {
                taskStep = 3;
                startButton.setVisibility(View.VISIBLE);
                loadingInfoTv.setVisibility(View.GONE);
                infoTv.setVisibility(View.VISIBLE);
                touchAreaLayout.setEnabled(true);
                infoTv.setText("Long press");
                tapImageView.setVisibility(View.VISIBLE);
                tapImageView.setImageResource(R.mipmap.long_press);
            }
        });
        startButton = findViewById(R.id.start_btn);
        startButton.setOnClickListener(view -> onStartClicked(view));
    }

    /**
     * When idle, a press begins step 1. Any other value, including 10 after completion, is treated
     * as Stop: taskStep returns to 0, which no gesture handler checks for, so input is ignored
     * even though the touch area may still be enabled.
     */
    private void onStartClicked(View view) {
        if (taskStep == 0) {
            taskStep = 1;
            // Makes sure the touch area takes touches at the start of a run, whatever state a
            // previous run left it in.
            touchAreaLayout.setEnabled(true);
            infoTv.setText("Single tap");
            tapImageView.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.stop_btn);

            tapImageView.setImageResource(R.mipmap.single_tap);
        } else {
            taskStep = 0;
            // Stop resets the button image, the image view and the instruction text, but leaves
            // the visibility of infoTv and loadingInfoTv as the last step method set it.
            startButton.setImageResource(R.drawable.start_btn);
            tapImageView.setVisibility(View.GONE);
            infoTv.setText("Click on start to perform task");
        }
    }

    /**
     * Sends the on-screen back button through onBackPressed, so it gets the same confirmation as
     * the system back key.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * The Mobile Ads SDK needs both the ad unit id and the ad size set before loadAd, which is why
     * the size is applied just before the request.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);

    }

    /**
     * Converts the screen width from pixels to density-independent units, the width an adaptive
     * banner size expects. Example: 1080 px at density 2.75 gives 392.7, truncated to 392.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Returns an anchored adaptive banner size for that width in the current orientation; the
        // height is chosen by the SDK.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // At step 0 nothing is in progress, so the activity closes at once. At steps 1 to 10 a
        // dialog asks first: only Yes finishes, No just dismisses it, and setCancelable(false)
        // keeps the back key or an outside touch from dismissing it silently.
        if (taskStep == 0) {
            finish();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(CalibrationTouchActivity.this)
                    .setMessage("Do you want to go back without completing process?")
                    .setPositiveButton("Yes", (dialog, which) -> exitActivity(dialog, which))
                    .setNegativeButton("No", (dialog, which) -> {
                    }).create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Both parameters are unused; finishing leads to onDestroy, where any step callbacks still
     * pending are dropped.
     */
    private void exitActivity(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token matches every posted callback and message, so both of a step's pending
        // runnables are removed, not just one.
        stepHandler.removeCallbacksAndMessages(null);
    }
}

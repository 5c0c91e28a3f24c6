/*
 * Menu screen that opens either calibration mode as a new activity over itself. It also has a back
 * button and an adaptive banner ad sized to the screen width.
 */
package com.renlevia.touchscreencalibrationandrepair.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renlevia.touchscreencalibrationandrepair.R;

public class CalibrationOptionsActivity extends AppCompatActivity {

    ImageView touchButton, colorButton,backButton;
    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Converts the screen width from pixels to dp, truncating; 1080 px at density 2.625 gives 411
     * dp, the width of the anchored adaptive banner for the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get the ad size for this width and return it for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Same effect as the system back action, which by default finishes this activity.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void loadAdBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Size must be set before loadAd; getAdSize reads the window width, so this runs after the
        // view is created.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration_options);
        backButton = findViewById(R.id.backbtn);
        backButton.setOnClickListener(view -> {
            onBackClicked(view);
        });

        adContainer = findViewById(R.id.ad_view_container);
        // The ad view is built in code and added to the container, and it takes its unit ID from a
        // string resource before loading.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.id_banner));
        adContainer.addView(adView);

        loadAdBanner();

        colorButton = findViewById(R.id.calibrate_using_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button starts a calibration activity on top of this one, so leaving that
                // activity returns here.
                startActivity(new Intent(CalibrationOptionsActivity.this, CalibrationColorActivity.class));
            }
        });

        touchButton = findViewById(R.id.calibrate_using_touch);
        touchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CalibrationOptionsActivity.this, CalibrationTouchActivity.class));
            }
        });
    }
}

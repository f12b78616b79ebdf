/*
 * Process-wide application object that holds shared constants and starts the Mobile Ads SDK once
 * per process, before any activity runs.
 */
package com.alvavan.freeflow.game;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class App extends Application {
    public static final Boolean DEBUG = true;
    public static final String TAG = "App";
    public static final String KEY_RATE_US = "rate.us";

    /**
     * Read by AndroidLauncher for the banner, rewarded video and interstitial units. The app id is
     * used in onCreate below.
     */
    public static final String AD_BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static final String AD_VIDEO_ID = "YOUR_VIDEO_AD_UNIT_ID";
    public static final String AD_INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String AD_APP_ID = "YOUR_ADMOB_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();

        // Init ads
        MobileAds.initialize(getApplicationContext(), AD_APP_ID);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}

// Stand-in for Google's mobile ads SDK, which no open registry serves: loading makes the ad ready at
// once, with no network, and showing uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Loading here succeeds at once with no network; show only logs, then clears ready.
 */
public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.d(MobileAds.TAG, "Interstitial ad shown for " + adUnitId);
        }
    }
}

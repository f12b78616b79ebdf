// Stand-in for Google's mobile ads SDK, which no open registry serves: loading makes the video ready
// at once, with no network, and showing uses it up.
package com.google.android.gms.ads.reward;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Loading here succeeds at once with no network; show only logs and grants no reward.
 */
public class RewardedVideoAd {
    private String adUnitId;
    private boolean loaded;

    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.d(MobileAds.TAG, "Rewarded video ad shown for " + adUnitId);
        }
    }
}

// Stand-in for Google's mobile ads SDK, which no open registry serves: it starts nothing and hands
// out a rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * initialize only logs; each call returns a new RewardedVideoAd.
 */
public class MobileAds {
    public static final String TAG = "Ads";

    public static void initialize(Context context, String appId) {
        Log.d(TAG, "Mobile ads initialized for " + appId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}

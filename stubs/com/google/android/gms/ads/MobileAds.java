// Stand-in for the Google Mobile Ads SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /**
     * An empty body in this stub; the SDK starts its initialization here.
     */
    public static void initialize(Context context) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}

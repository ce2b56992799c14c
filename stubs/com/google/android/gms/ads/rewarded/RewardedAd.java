// Stand-in for the Google Mobile Ads SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/** A load is answered on the main thread; a shown video plays to its end, rewards and closes. */
public class RewardedAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean failNextShow;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    /**
     * Always reports a load on the main thread without any request, unlike the real SDK, which can
     * call onRewardedAdFailedToLoad.
     */
    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    /** Set only by a test: the next show fails, as for an ad that has expired, and uses the ad up. */
    public static void failNextShow() {
        failNextShow = true;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded || failNextShow) {
            failNextShow = false;
            loaded = false;
            callback.onRewardedAdFailedToShow(0);
            return;
        }
        loaded = false;
        callback.onRewardedAdOpened();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Grants the reward at once with no video played, unlike a real ad.
                callback.onUserEarnedReward(new RewardItem() {
                });
                callback.onRewardedAdClosed();
            }
        });
    }

    public String getMediationAdapterClassName() {
        return getClass().getName();
    }
}

// Stand-in for the Google Mobile Ads SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/** A load is answered on the main thread; a shown video plays to its end and rewards. */
public class RewardedVideoAd {
    private static boolean failNextLoad;
    private static boolean closeNextEarly;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Set only by a test: the next load finds no ad. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /** Set only by a test: the user closes the next video before its end. */
    public static void closeNextVideoEarly() {
        closeNextEarly = true;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final boolean noFill = failNextLoad;
        failNextLoad = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    /**
     * Plays no video in this stub: completion, the reward (both left out after
     * closeNextVideoEarly) and the close follow at once on the main thread, where the SDK waits
     * for the video and the user.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final boolean early = closeNextEarly;
        closeNextEarly = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!early) {
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() {
                    });
                }
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}

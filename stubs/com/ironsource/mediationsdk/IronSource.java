// Stand-in for the ironSource mediation SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * After init a rewarded video is fetched by itself, and again after each close; interstitials
 * and banners load on request. Answers come on the main thread.
 */
public class IronSource {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;
    private static boolean failNextRewardedVideo;

    /**
     * Only schedules a rewarded video fetch; appKey is ignored and nothing is contacted, unlike
     * the real init.
     */
    public static void init(Activity activity, String appKey) {
        fetchRewardedVideo();
    }

    /**
     * Ignored here; the real call passes consent to the mediated networks.
     */
    public static void setConsent(boolean consent) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * Always reports ready on the main thread; onInterstitialAdLoadFailed is never called, unlike
     * the real SDK.
     */
    public static void loadInterstitial() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /** Set only by a test: the next rewarded video fails to show although one is available. */
    public static void failNextRewardedVideoShow() {
        failNextRewardedVideo = true;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        if (!rewardedVideoAvailable || failNextRewardedVideo) {
            failNextRewardedVideo = false;
            rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        rewardedVideoAvailable = false;
        rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        // The video ends, rewards and closes on the next main-loop turn without playing anything,
        // and a new one is fetched at once.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoListener.onRewardedVideoAdEnded();
                rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
                rewardedVideoListener.onRewardedVideoAdClosed();
                fetchRewardedVideo();
            }
        });
    }

    private static void fetchRewardedVideo() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null && !rewardedVideoAvailable) {
                    rewardedVideoAvailable = true;
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                banner.bannerListener.onBannerAdLoaded();
            }
        });
    }
}

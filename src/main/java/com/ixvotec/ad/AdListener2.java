/*
 * Gathers every network's show callback names as empty defaults, so an adapter calls whichever
 * names its network uses and a listener overrides only the ones it needs.
 */
package com.ixvotec.ad;

/**
 * Callbacks an ad sends while it is shown. Each network calls its own names; every boolean means
 * "not completed / no reward". All methods do nothing unless overridden.
 */
public interface AdListener2 {
    default void onVideoStart() {}
    default void onVideoShow() {}
    default void onVideoShown() {}
    default void onAdShown() {}
    default void onRewardedAdOpened() {}
    default void onStart() {}
    default void onAdShow() {}
    default void onVideoEnd(boolean notCompleted) {}
    default void onVideoClose(boolean notCompleted) {}
    default void onAdClose(boolean notCompleted) {}
    default void onAdFinished(boolean notCompleted) {}
    default void onFinish(boolean notCompleted) {}
    default void onRewardedAdClosed(boolean notCompleted) {}
    default void onVideoCompleted(boolean notCompleted) {}
    default void onInterstitialShow() {}
    default void onAdOpened() {}
    default void onShow() {}
    default void onInterstitialClose() {}
    default void onAdClosed() {}
    default void onClose() {}
    /**
     * This no-argument onAdClose overloads the flagged one above; AdShowListener sends them to
     * different paths, interstitial and video.
     */
    default void onAdClose() {}
}

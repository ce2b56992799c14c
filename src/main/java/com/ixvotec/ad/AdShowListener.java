/*
 * Implementing the four abstract methods is enough: the defaults route each synonym, so a network
 * calling onRewardedAdClosed(true) reaches onVideoCompleted(true). Start names go to
 * onVideoStarted, flagged closes to onVideoCompleted, show names to onInterstitialShow and
 * unflagged closes to onInterstitialClose.
 */
package com.ixvotec.ad;

/**
 * The listener the show path hands to an ad: every network's callback name ends in one of the
 * four abstract methods.
 */
public interface AdShowListener extends AdListener2 {
    void onVideoStarted();

    /**
     * Redeclared without a body, which turns AdListener2's empty default into a method every
     * implementer must write; the same holds for the two interstitial methods below.
     */
    void onVideoCompleted(boolean notCompleted);

    void onInterstitialShow();

    void onInterstitialClose();

    default void onVideoStart() { onVideoStarted(); }
    default void onVideoShow() { onVideoStarted(); }
    default void onVideoShown() { onVideoStarted(); }
    default void onAdShown() { onVideoStarted(); }
    default void onRewardedAdOpened() { onVideoStarted(); }
    default void onStart() { onVideoStarted(); }
    /**
     * The notCompleted flag passes through unchanged, true meaning no reward.
     */
    default void onVideoEnd(boolean notCompleted) { onVideoCompleted(notCompleted); }
    default void onVideoClose(boolean notCompleted) { onVideoCompleted(notCompleted); }
    default void onAdClose(boolean notCompleted) { onVideoCompleted(notCompleted); }
    default void onAdFinished(boolean notCompleted) { onVideoCompleted(notCompleted); }
    default void onFinish(boolean notCompleted) { onVideoCompleted(notCompleted); }
    default void onRewardedAdClosed(boolean notCompleted) { onVideoCompleted(notCompleted); }
    // Videos and interstitials both send onAdShow(); on the interstitial path the shown status
    // reaches native at once, so it never comes after the close status.
    default void onAdShow() { onInterstitialShow(); }
    default void onAdOpened() { onInterstitialShow(); }
    default void onShow() { onInterstitialShow(); }
    /**
     * The arity of onAdClose picks the path: without an argument it is an interstitial close, with
     * one a video completion.
     */
    default void onAdClosed() { onInterstitialClose(); }
    default void onClose() { onInterstitialClose(); }
    default void onAdClose() { onInterstitialClose(); }
}

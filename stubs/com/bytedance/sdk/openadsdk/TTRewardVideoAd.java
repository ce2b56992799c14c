// Stand-in for the Pangle SDK (ad service; not rebuilt): loads and plays placeholder full-screen and rewarded videos.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A shown video plays through, verifies the slot's reward and closes.
 */
public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener interaction;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        interaction = l;
    }

    /**
     * Nothing is shown and the activity is unused, and the reward is always verified with the
     * slot's values.
     */
    public void showRewardVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                interaction.onAdShow();
                interaction.onVideoComplete();
                interaction.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                interaction.onAdClose();
            }
        });
    }
}

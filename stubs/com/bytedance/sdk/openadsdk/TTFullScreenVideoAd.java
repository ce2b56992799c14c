// Stand-in for the Pangle SDK (ad service; not rebuilt): loads and plays placeholder full-screen and rewarded videos.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A shown video plays through and closes.
 */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener interaction;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        interaction = l;
    }

    /**
     * Nothing is shown and the activity is unused, and the callbacks run on the next main-looper
     * turn.
     */
    public void showFullScreenVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                interaction.onAdShow();
                interaction.onVideoComplete();
                interaction.onAdClose();
            }
        });
    }
}

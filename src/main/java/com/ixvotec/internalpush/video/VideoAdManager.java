/*
 * Static state for one house video at a time. play builds an InterstitialPage with a VIDEO_SECONDS
 * countdown, records it in sPage and tells the listener it has started. The dismiss handler clears
 * sPage and passes on whether the countdown reached zero, so a video closed early reports false.
 */
package com.ixvotec.internalpush.video;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvotec.internalpush.InterstitialPage;
import com.ixvotec.internalpush.video.callback.VideoPlayListener;

/**
 * Plays the house video: a promotion page that runs for VIDEO_SECONDS. Closing it earlier counts
 * as not finished.
 */
public class VideoAdManager {
    private static final int VIDEO_SECONDS = 15;

    private static VideoPlayListener sListener;
    private static InterstitialPage sPage;

    public static void setPlayListener(VideoPlayListener listener) {
        sListener = listener;
    }

    public static boolean isPlaying() {
        return sPage != null;
    }

    public static boolean play(Activity activity) {
        if (activity == null || sPage != null) {
            return false;
        }
        final InterstitialPage page = new InterstitialPage(activity, VIDEO_SECONDS);
        page.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sPage = null;
                if (sListener != null) {
                    sListener.onPlayFinished(page.isFinished());
                }
            }
        });
        page.show();
        // Cleared again by the dismiss handler, so isPlaying turns false as soon as the page
        // closes.
        sPage = page;
        if (sListener != null) {
            sListener.onPlayStart();
        }
        return true;
    }
}

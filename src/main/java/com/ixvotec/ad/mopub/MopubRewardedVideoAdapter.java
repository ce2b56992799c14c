/*
 * Loads and shows MoPub rewarded videos for one ad unit, relying on the SDK's own cache through
 * hasRewardedVideo rather than on a local ready flag. The constructor registers the activity, asks
 * the shared MopubSdkInitializer to run loadVideo once the SDK is ready, and forwards onCreate to
 * MoPub. The inner callbacks track whether playback completed, report that to the listener when
 * the video closes, then move stage to 2 and request the next video. Activity lifecycle events are
 * passed straight to MoPub.
 */
package com.ixvotec.ad.mopub;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.report.ad.AdEventReporter;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

public class MopubRewardedVideoAdapter extends BaseAd {
    private RewardedVideoCallbacks videoCallbacks = new RewardedVideoCallbacks();
    private String adUnitId;
    /**
     * Static, so every instance shares the listener and the last setListener call replaces it.
     */
    private static AdListener2 listener;

    private int stage = 1;		//query的状态值

    public MopubRewardedVideoAdapter(String adUnit) {
        adUnitId = adUnit;
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = "YOUR_MOPUB_VIDEO_AD_UNIT_ID";
        }
        logMessage("init");

        setup(AppActivity.getActivityRef());
    }

    private void setup(Activity activity) {
        super.onCreate(activity);
        MopubSdkInitializer.getInstance().initialize(activity, new Runnable() {
            @Override
            public void run() {
                MopubRewardedVideoAdapter.this.loadVideo();
            }
        });
        MoPub.onCreate(activity);

        stage = 1;                                 //修改状态
    }

    private void loadVideo() {
        Activity activity = AppActivity.getActivityRef();
        // Loading needs a live activity and a finished SDK initialization, and is skipped while a
        // video for this unit is already cached, so repeated prepare calls don't issue duplicate
        // requests.
        if (activity != null
                && MopubSdkInitializer.getInstance().isInitialized()
                && !MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
            logMessage("loadRewardedVideoAd");

            // The listener is registered with the SDK on each load, so the callbacks of the
            // adapter that loaded last receive the events.
            MoPubRewardedVideos.setRewardedVideoListener(videoCallbacks);
            MoPubRewardedVideos.loadRewardedVideo(adUnitId);

            //视频广告请求
            doReport("ad_mopub_video_request");

            // The first argument is 1 for a request; the callbacks pass 2, with 0 on success or
            // the error code's ordinal on a load or playback failure, together with stage and the
            // video scene.
            new AdEventReporter().report(1, 0, stage, 21, AdFactory.videoScene);
        }
    }

    @Override
    public void onResume(Activity activity) {
        MoPub.onResume(activity);
    }

    @Override
    public void onPaused(Activity activity) {
        MoPub.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        MoPub.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        MoPub.onStop(activity);
    }

    @Override
    public boolean canShow(int posId) {
        // Reads the SDK cache, so canShow stays true from load success until the cached video is
        // used.
        return MoPubRewardedVideos.hasRewardedVideo(adUnitId);
    }

    @Override
    public boolean show(int posId) {
        if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
            logMessage("show ad.");
            MoPubRewardedVideos.showRewardedVideo(adUnitId);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void prepare() {
        loadVideo();
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    private void logMessage(String msg) {
        super.log("MopubVideoAds", adUnitId + "#" + msg);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Resets the shared initializer and empties its queue, so loadVideo does nothing until the
        // SDK is initialized again.
        MopubSdkInitializer.getInstance().reset();
    }

    @Override
    public String getMediaName() {
        return AdFactory.MOPUB_NETWORK.toLowerCase();
    }

    @Override
    public int getAdNameId() {
        return 1004;
    }

    private class RewardedVideoCallbacks implements MoPubRewardedVideoListener {
        /**
         * Set by onRewardedVideoCompleted and cleared when a video starts or after it is reported
         * on close, so each close reflects only the video that just played.
         */
        private boolean rewarded = false;

        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            logMessage("onRewardedVideoLoadSuccess");
            doReport("ad_mopub_video_requested");
            new AdEventReporter().report(2, 0, stage, 21, AdFactory.videoScene);
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            logMessage("onRewardedVideoLoadFailure," + adUnitId + "," + errorCode.toString());
            new AdEventReporter().report(2, errorCode.ordinal(), stage, 21, AdFactory.videoScene);
        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            logMessage("onRewardedVideoStarted");
            if (listener != null) {
                listener.onVideoStart();
            }
            // Resetting here keeps a completion from an earlier video from carrying over to this
            // one.
            rewarded = false;

            doReport("ad_mopub_video_show");
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            logMessage("onRewardedVideoPlaybackError");

            new AdEventReporter().report(2, errorCode.ordinal(), stage, 21, AdFactory.videoScene);
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String adUnitId) {
            logMessage("onRewardedVideoClicked");
            doReport("ad_mopub_video_click");
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {
            logMessage("onRewardedVideoClosed");
            if (listener != null) {
                if (rewarded) {
                    listener.onVideoClose(false);       //奖励
                    rewarded = false;
                } else {
                    listener.onVideoClose(true);        //不奖励
                }
            }

            // Later requests report stage 2, and loadVideo fetches the next video right after the
            // previous one closes.
            stage = 2;
            loadVideo();
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
            // Only this callback marks the reward; a video closed before completion leaves it
            // false.
            rewarded = true;
            logMessage("onRewardedVideoCompleted");
        }
    }
}

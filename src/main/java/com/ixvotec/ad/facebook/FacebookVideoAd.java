/*
 * Loads and plays a Facebook Audience Network rewarded video, telling the optional AdListener2
 * whether each play was watched to the end or closed early. Each load is posted to the main looper
 * with a 100 ms delay. After every close the ad is destroyed and a fresh one is created and
 * loaded. The completed flag, set by the completion callback and cleared on close, decides the
 * value passed to onVideoCompleted. AdEventReporter gets load-state reports tagged with adState
 * and AdFactory.videoScene, alongside the doReport events.
 */
package com.ixvotec.ad.facebook;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.report.ad.AdEventReporter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class FacebookVideoAd extends BaseAd implements RewardedVideoAdListener {

    public Activity getActivity() {
        return AppActivity.getActivityRef();
    }

    private RewardedVideoAd rewardedVideoAd;
    /**
     * Bound to the main looper so the SDK's loadAd runs there whatever thread calls loadAd.
     */
    private Handler handler;
    private String placementId = null;

    private AdListener2 listener;

    /**
     * Stays 1 until the first close and is 2 after it.
     */
    private int adState = 1;
    /**
     * True only between the completion callback and the close callback.
     */
    private boolean completed = false;

    public FacebookVideoAd(String placementId) {

        String tmpPlacementId = placementId;
        if (TextUtils.isEmpty(placementId)) {
            tmpPlacementId = "YOUR_FACEBOOK_VIDEO_PLACEMENT_ID";
        }

        this.placementId = tmpPlacementId;
        // The handler must exist before loadAd, which posts to it.
        handler = new Handler(AppActivity.getActivityRef().getMainLooper());
        loadAd();

        adState = 1;
        //上报请求状态
        AdEventReporter reporter = new AdEventReporter();
        reporter.report(1, 0, adState, 6, AdFactory.videoScene);
    }

    /**
     * Returns without reporting when there is no activity. The ad is made once and later reloaded
     * only if not loaded. The request is reported even when nothing is posted.
     */
    private void loadAd() {
        logMessage("loadAd");
        if (getActivity() == null) {
            return;
        }
        if (null == rewardedVideoAd) {
            rewardedVideoAd = new RewardedVideoAd(getActivity(), placementId);

            rewardedVideoAd.setAdListener(this);

            // The Runnable reads the field when it runs, 100 ms later, so a null left by onDestroy
            // skips the load and a newer instance is the one that loads.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideoAd != null) {
                        rewardedVideoAd.loadAd();
                    }
                }
            }, 100);
        } else if (!rewardedVideoAd.isAdLoaded()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideoAd != null) {
                        rewardedVideoAd.loadAd();
                    }
                }
            }, 100);
        }

        // 上报请求广告
        doReport("ad_facebook_video_request");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        logMessage("onError: " + adError.getErrorMessage());
        //上报错误
        AdEventReporter reporter = new AdEventReporter();
        reporter.report(3, adError.getErrorCode(), adState, 6, AdFactory.videoScene);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        logMessage("onAdLoaded");
        // 上报广告加载完成
        doReport("ad_facebook_video_requested");

        //上报请求状态
        AdEventReporter reporter = new AdEventReporter();
        reporter.report(2, 0, adState, 6, AdFactory.videoScene);
    }

    @Override
    public void onAdClicked(Ad ad) {
        logMessage("onAdClicked");
        doReport("ad_facebook_video_click");
    }

    @Override
    public void onRewardedVideoCompleted() {

        logMessage("onRewardedVideoCompleted.");
        completed = true;
        if (listener != null) {
            listener.onVideoCompleted(false);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        logMessage("onLoggingImpression");
        doReport("ad_facebook_video_show");

        if (listener != null) {
            listener.onVideoShown();
        }
    }

    /**
     * The closed ad is destroyed and a new one is created. From then on, adState stays 2 in later
     * reports.
     */
    @Override
    public void onRewardedVideoClosed() {
        logMessage("onRewardedVideoClosed.");
        if (listener != null && !completed) {
            // Closed before the end: the video ends unwatched.
            listener.onVideoCompleted(true);
        }
        completed = false;
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
        rewardedVideoAd = null;
        loadAd();

        adState = 2;
        //上报请求状态
        AdEventReporter reporter = new AdEventReporter();
        reporter.report(1, 0, adState, 6, AdFactory.videoScene);
    }

    @Override
    public boolean canShow(int scene) {
        logMessage("canshow()" + (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()));
        return (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded());
    }

    @Override
    public boolean show(int scene) {
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            return rewardedVideoAd.show();
        }
        return false;
    }

    @Override
    public String getMediaName() {
        return AdFactory.FACEBOOK_NETWORK.toLowerCase();
    }

    @Override
    public int getAdNameId() {
        return 1015;
    }

    @Override
    public void prepare() {
        loadAd();
    }

    @Override
    public void setListener(AdListener2 listener2) {
        this.listener = listener2;
    }

    private void logMessage(String msg) {
        super.log("FacebookVideoAd", placementId + "\t\t" + msg);
    }


    @Override
    public void onDestroy(Activity a) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.onDestroy(a);
    }
}

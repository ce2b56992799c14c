package com.ixvotec.ad.tiktok;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.ActivityUtil;

/**
 * Loads and shows rewarded video ads through the TTAdNative API with the same cycle as the
 * interstitial: the constructor initializes the SDK and calls prepare, the load callback stores
 * the ad, and closing clears it and loads again. Each loaded ad gets its own interaction listener.
 * That listener tracks whether the SDK verified a reward and passes the opposite to onVideoClose,
 * so true means no reward was earned. The static listener is shared by all instances.
 */
public class TiktokReward extends BaseAd {

    private TTAdNative adNative;
    private TTRewardVideoAd rewardAd;
    private boolean adReady;
    private String codeId;
    private int status;
    /**
     * Static, so the last setListener call on any instance wins for all instances.
     */
    private static AdListener2 listener;

    /**
     * An empty adId replaces both ids, whatever appId holds; the helper must be initialized before
     * getAdManager is called.
     */
    public TiktokReward(String appId, String adId) {
        if (TextUtils.isEmpty(adId)) {
            appId = "YOUR_TIKTOK_APP_ID";
            adId = "YOUR_TIKTOK_REWARD_CODE_ID";
        }
        this.codeId = adId;
        status = 1;
        logMessage("init");
        TiktokSdkHelper.init(GameApp.appContext, appId);
        adNative = TiktokSdkHelper.getAdManager().createAdNative(GameApp.appContext);
        prepare();
    }

    @Override
    public void prepare() {
        if (adNative != null) {
            // Asks for one unit named "reward" for the user id from ActivityUtil, in a 1080 by
            // 1920 portrait slot.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("reward")
                    .setRewardAmount(1)
                    .setUserID(ActivityUtil.getUserId(GameApp.appContext))
                    .setOrientation(1)
                    .build();
            doReport("ad_tiktok_video_request");
            logMessage("load");
            // Cleared before loading, so canShow stays false until onRewardVideoAdLoad runs.
            adReady = false;
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A failed load is only logged; a later prepare call starts a new one.
                    logMessage("onError code:" + code + ", message:" + message);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    logMessage("onRewardVideoAdLoad");
                    doReport("ad_tiktok_video_requested");
                    adReady = true;
                    rewardAd = ad;
                    rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        // A new listener is made for each loaded ad, so this flag starts false for
                        // every ad.
                        boolean rewarded = false;

                        @Override
                        public void onAdShow() {
                            logMessage("onAdShow");
                            doReport("ad_tiktok_video_show");
                            // Reset on show so a verification from an earlier showing cannot
                            // count.
                            rewarded = false;
                            if (listener != null) {
                                listener.onVideoShow();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            logMessage("onAdVideoBarClick");
                        }

                        @Override
                        public void onAdClose() {
                            logMessage("onAdClose");
                            rewardAd = null;
                            adReady = false;
                            if (listener != null) {
                                // Passes true when no verified reward arrived:
                                // onRewardVerify(false, ...) or no call at all both give
                                // onVideoClose(true); rewardAd and adReady are cleared first, and
                                // prepare starts the next load.
                                listener.onVideoClose(!rewarded);
                            }
                            prepare();
                        }

                        @Override
                        public void onVideoComplete() {
                            logMessage("onVideoComplete");
                        }

                        @Override
                        public void onVideoError() {
                            logMessage("onVideoError");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            logMessage("onRewardVerify b:" + rewardVerify + " i:" + rewardAmount + ", s:" + rewardName);
                            // Keeps the last verdict from the SDK; a false after an earlier true
                            // takes the reward back.
                            rewarded = rewardVerify;
                        }

                        @Override
                        public void onSkippedVideo() {

                        }
                    });
                }

                @Override
                public void onRewardVideoCached() {
                    logMessage("onRewardVideoCached");
                }
            });
        }
    }


    @Override
    public boolean canShow(int scene) {
        // Needs both a stored ad and the ready flag; with no ad it returns false without logging.
        if (rewardAd != null) {
            logMessage("canShow = " + adReady);
            return adReady;
        }
        return false;
    }

    @Override
    public boolean show(int scene) {
        boolean isShow = false;
        try {
            // Exceptions from showing are caught and turn into a false return.
            if (rewardAd != null) {
                rewardAd.showRewardVideoAd(AppActivity.getActivityRef());
                isShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logMessage("isShow = " + isShow);
        return isShow;
    }

    @Override
    public void setListener(AdListener2 listener) {
        TiktokReward.listener = listener;
    }

    @Override
    public String getMediaName() {
        return AdFactory.TIKTOK_NETWORK.toLowerCase();
    }

    private void logMessage(String msg) {
        super.log("TiktokRewardAds", codeId + "#" + msg);
    }

    @Override
    public int getAdNameId() {
        return 1023;
    }
}

/*
 * Loads full-screen video ads through the TTAdNative API and shows them as interstitials. The
 * constructor initializes the shared SDK through TiktokSdkHelper, creates the loader and calls
 * prepare for the first load. The load callback stores the ad and attaches an interaction
 * listener. Closing the ad clears it and calls prepare again, so the cycle load, show, close,
 * reload repeats. The listener field is static and so is shared by every instance.
 */
package com.ixvotec.ad.tiktok;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;

public class TiktokInterstitial extends BaseAd {

    private TTAdNative adNative;
    private TTFullScreenVideoAd fullScreenAd;
    private boolean adReady;
    private String codeId;
    private int status;
    /**
     * Static, so setListener on any instance replaces the listener that all instances call.
     */
    private static AdListener2 listener;

    /**
     * If adId is empty, both ids are replaced even when appId was given, so ("123", "") uses the
     * default app id. init must run before getAdManager, which throws if the helper was never
     * initialized.
     */
    public TiktokInterstitial(String appId, String adId) {
        if (TextUtils.isEmpty(adId)) {
            appId = "YOUR_TIKTOK_APP_ID";
            adId = "YOUR_TIKTOK_INTERSTITIAL_CODE_ID";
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
        // Skipped when there is no loader.
        if (adNative != null) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(1)
                    .build();

            doReport("ad_tiktok_interstitial_request");
            logMessage("load");
            // Cleared before the new load starts, so canShow returns false until this load's
            // success callback sets it again.
            adReady = false;
            adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // On error adReady stays false and no retry is made here; only a later prepare
                    // call starts a new load.
                    logMessage("onError code:" + code + ", message:" + message);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    logMessage("onFullScreenVideoAdLoad");
                    doReport("ad_tiktok_interstitial_requested");
                    adReady = true;
                    // The interaction listener is attached to each newly loaded ad, so show and
                    // close events always come from the latest one.
                    fullScreenAd = ad;
                    fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            logMessage("onAdShow");
                            doReport("ad_tiktok_interstitial_show");
                            if (listener != null) {
                                listener.onInterstitialShow();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            logMessage("onAdVideoBarClick");
                        }

                        @Override
                        public void onAdClose() {
                            logMessage("onAdClose");
                            // Ad and flag are cleared before the listener is told, so a canShow
                            // call made inside onInterstitialClose returns false; prepare then
                            // starts the next load.
                            fullScreenAd = null;
                            adReady = false;
                            if (listener != null) {
                                listener.onInterstitialClose();
                            }
                            prepare();
                        }

                        @Override
                        public void onVideoComplete() {
                            logMessage("onVideoComplete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            logMessage("onSkippedVideo");
                        }
                    });
                }

                @Override
                public void onFullScreenVideoCached() {
                    logMessage("onFullScreenVideoCached");
                }
            });
        }
    }


    @Override
    public boolean canShow(int scene) {
        // Needs both a stored ad and the ready flag; with no ad it returns false without logging.
        if (fullScreenAd != null) {
            logMessage("canShow = " + adReady);
            return adReady;
        }
        return false;
    }

    @Override
    public boolean show(int scene) {
        boolean isShow = false;
        // Any exception from showing turns into a false return; true means the show call returned,
        // and the visible show is reported later through onAdShow.
        try {
            if (fullScreenAd != null) {
                fullScreenAd.showFullScreenVideoAd(AppActivity.getActivityRef());
                isShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logMessage("isShow = " + isShow);
        return isShow;
    }

    @Override
    public void setListener(AdListener2 listener2) {
        listener = listener2;
    }

    @Override
    public String getMediaName() {
        return AdFactory.TIKTOK_NETWORK.toLowerCase();
    }

    private void logMessage(String msg) {
        // toString adds the instance identity, which tells apart log lines from different
        // instances.
        super.log("TiktokInterstitialAds", codeId + "#"
                + msg + " by " + TiktokInterstitial.this.toString());
    }

    @Override
    public int getAdNameId() {
        return 2013;
    }
}

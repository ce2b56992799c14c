/*
 * Adapts the in-app promotion interstitial to the BaseAd contract. InnerPushAdHelper handles both
 * the availability check and the display. The close event comes through a listener that the
 * constructor registers on the InterstitialPageManager singleton, and that listener forwards it to
 * the AdListener2 that was set. The close callback reads the listener field when it fires, so
 * setListener may be called after construction.
 */
package com.ixvotec.ad.innerpush;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.internalpush.InnerPushAdHelper;
import com.ixvotec.internalpush.InterstitialPage;
import com.ixvotec.internalpush.InterstitialPageManager;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;

/**
 * 应用内推广-插屏
 */
public class InnerPushInterstitialAd extends BaseAd {
    private AdListener2 listener;
    private final String logTag = "InnerPushInterstitialAd";

    public InnerPushInterstitialAd() {
        // 添加页面关闭监听
        InterstitialPageManager.getInstance().setOnCloseListener(new InterstitialPage.OnCloseListener() {
            @Override
            public void onClose() {
                //界面关闭，通知监听
                if (listener != null) {
                    listener.onInterstitialClose();
                }
            }
        });
    }
    
    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public boolean canShow(int adType) {
        // The check uses the application context rather than the activity, and adType plays no
        // part in the result.
        boolean isok= InnerPushAdHelper.canShowInterstitial(GameApp.appContext);
        logMessage("canShow = "+isok);
        return isok;
    }

    @Override
    public boolean show(int adType) {
        logMessage("show  Innerpush.showInterstitial");
        InnerPushAdHelper.showInterstitial(AppActivity.getActivityRef());
        // Returns true without checking what the helper did, so callers treat every call as shown.
        return true;
    }
    private void logMessage(String msg) {
        log(logTag, msg);
    }

    @Override
    public String getMediaName() {
        return AdFactory.INNERPUSH_NETWORK.toLowerCase();
    }
    @Override
    public int getAdNameId() {
        return 2015;
    }
}

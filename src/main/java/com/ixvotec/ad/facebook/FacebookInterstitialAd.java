/*
 * Loads and shows a Facebook Audience Network full-screen interstitial, reusing one InterstitialAd
 * and reloading it after each close. Loads start in the constructor, in prepare and after
 * dismissal. canShow admits only scene 8 with a loaded ad and more than two minutes since the last
 * show. Alongside the doReport events, AdStatReporter gets load-state reports tagged with adState,
 * which moves from 1 to 2 at the first dismissal. Display and dismissal reach the optional
 * AdListener2 as open and close.
 */
package com.ixvotec.ad.facebook;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.report.ad.AdStatReporter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialAd extends BaseAd implements InterstitialAdListener {
    private InterstitialAd interstitialAd;
    // 广告位置
    private String placementId = null;

    private AdListener2 listener;

    /**
     * 120 * 1000 = 120000 ms, or two minutes. The field is static, so the value is shared by every
     * instance.
     */
    private static long reloadIntervalMs = 120 * 1000;  //两次广告展示的最小时间间隔

    /**
     * 0 means nothing has been shown yet. currentTimeMillis minus 0 is far above 120000, so the
     * first loaded ad passes the interval check.
     */
    private long lastShowTime = 0;  //上次展示的时间

    public FacebookInterstitialAd(String placementId) {

        this.placementId = TextUtils.isEmpty(placementId) ? "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID" : placementId;
        loadAd();

        adState = 1;
        //上报请求状态
        AdStatReporter reporter = new AdStatReporter();
        reporter.report(1, 0, adState, 12);
    }

    public Activity getActivity() {
        return AppActivity.getActivityRef();
    }

    private boolean loadPending = false;
    private int adState = 1;

    /**
     * Does nothing, and reports nothing, when there is no activity. The ad object is made once and
     * later reloaded only if not loaded, so a ready ad is kept. The request is reported even when
     * no load starts.
     */
    private void loadAd() {
        logMessage("loadAd");

        if (getActivity() != null) {
            if (null == interstitialAd) {
                interstitialAd = new InterstitialAd(getActivity(), placementId);
                interstitialAd.setAdListener(this);
                interstitialAd.loadAd();
            } else if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }

            // 上报请求广告
            doReport("ad_facebook_interstitial_request");
        }
    }

    @Override
    public boolean canShow(int scene) {
        // For example, with scene 8, a loaded ad and a last show 90000 ms ago, 90000 > 120000
        // fails, so the result is false. After 130000 ms it is true.
        boolean canShow = (scene == 8) && interstitialAd != null && interstitialAd.isAdLoaded() && System.currentTimeMillis() - lastShowTime > reloadIntervalMs;
        logMessage("canshow()" + canShow);
        return canShow;
    }

    @Override
    public boolean show(int scene) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            lastShowTime = System.currentTimeMillis();

            return interstitialAd.show();
        }
        return false;
    }

    @Override
    public String getMediaName() {
        return AdFactory.FACEBOOK_NETWORK.toLowerCase();
    }

    @Override
    public int getAdNameId() {
        return 2005;
    }

    @Override
    public void prepare() {
        loadAd();
    }

    @Override
    public void setListener(AdListener2 listener2) {
        this.listener = listener2;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        logMessage("Interstitial ad dismissed.");
        if (listener != null) {
            listener.onAdClosed();
        }
        loadAd();

        adState = 2;
        //上报请求状态
        AdStatReporter reporter = new AdStatReporter();
        reporter.report(1, 0, adState, 12);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        logMessage("Interstitial ad failed to load: " + adError.getErrorMessage());
        //上报错误
        AdStatReporter reporter = new AdStatReporter();
        reporter.report(3, adError.getErrorCode(), adState, 12);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        logMessage("Interstitial ad displayed.");
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        logMessage("onAdLoaded");
        // 上报广告加载完成
        doReport("ad_facebook_interstitial_requested");

        //上报请求状态
        AdStatReporter reporter = new AdStatReporter();
        reporter.report(2, 0, adState, 12);
    }

    @Override
    public void onAdClicked(Ad ad) {
        logMessage("onAdClicked");
        doReport("ad_facebook_interstitial_click");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        logMessage("onLoggingImpression");
        doReport("ad_facebook_interstitial_show");
    }

    private void logMessage(String msg) {
        super.log("FacebookInterstitialAd", placementId + "\t\t" + msg);
    }

    @Override
    public void onResume(Activity a) {

    }

    @Override
    public void onPaused(Activity a) {

    }

    @Override
    public void onDestroy(Activity a) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy(a);
    }

}

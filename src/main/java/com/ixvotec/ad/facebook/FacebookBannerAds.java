/*
 * Shows a 50dp-high Facebook Audience Network banner pinned to the bottom centre of the current
 * activity's content view. The constructor creates one AdView and starts loading at once. The host
 * then calls canShow, which retries through prepare while nothing is ready; show, which attaches
 * the view; and dismiss, which detaches it and loads the next banner. isAdLoaded is set only by
 * onAdLoaded and cleared by dismiss, while isAdShowed follows attachment and the impression
 * callback.
 */
package com.ixvotec.ad.facebook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.ui.AppActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerAds extends BaseAd {
    // 根布局设置
    private ViewGroup parentView;
    private AdView adView;
    // 原生广告位置
    private String placementId = null;

    /**
     * These flags are shared between the host's calls and the SDK callbacks.
     */
    private boolean isAdLoaded, isAdShowed;

    /**
     * A null or empty placementId falls back to a fixed default.
     */
    public FacebookBannerAds(String placementId) {

        this.placementId = TextUtils.isEmpty(placementId) ? "YOUR_FACEBOOK_BANNER_PLACEMENT_ID" : placementId;

        initAd();
    }

    /**
     * Acts only while adView is null. An exception is printed and can leave parentView or adView
     * null, which makes canShow false and prepare a no-op.
     */
    private void initAd() {
        try {
            if (adView == null) {
                parentView = (ViewGroup) AppActivity.getActivityRef().getWindow().getDecorView().findViewById(android.R.id.content);
                adView = new AdView(AppActivity.getActivityRef(), placementId, AdSize.BANNER_HEIGHT_50);
                adView.setAdListener(adListener);
                adView.loadAd();
                doReport("ad_facebook_banner_request");
                logMessage("init loadAd");

                isAdShowed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the view first, then sets FrameLayout params so it sits at the bottom centre of the
     * content frame.
     */
    private void addAdView() {
        if (parentView != null) {
            parentView.addView(adView);
            FrameLayout.LayoutParams adparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adparams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            adView.setLayoutParams(adparams);
        }
    }

    /**
     * Detaches only while isAdShowed is true, so calling it again does nothing.
     */
    private void removeAdView() {
        if (parentView != null && isAdShowed) {
            parentView.removeView(adView);
            isAdShowed = false;
        }
    }

    @Override
    public void onDestroy(Activity a) {
        super.onDestroy(a);
        removeAdView();
        try {
            adView.destroy();
            adView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        parentView = null;
    }

    @Override
    public String getMediaName() {
        return AdFactory.FACEBOOK_NETWORK.toLowerCase();
    }

    @Override
    public int getAdNameId() {
        return 5002;
    }

    @Override
    public void setListener(AdListener2 listener) {

    }

    private AdListener adListener = new AdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            logMessage("onError errorCode:" + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            logMessage("onAdLoaded");
            isAdLoaded = true;
            doReport("ad_facebook_banner_requested");
        }

        @Override
        public void onAdClicked(Ad ad) {
            logMessage("onAdClicked");
            doReport("ad_facebook_banner_click");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            logMessage("onLoggingImpression");
            isAdShowed = true;
            doReport("ad_facebook_banner_show");
        }
    };

    @Override
    public boolean canShow(int scene) {
        boolean canShow = (parentView != null && isAdLoaded);
        if (!canShow) {
            prepare();
        }
        logMessage("canShow= " + canShow);
        return canShow;
    }

    @Override
    public void prepare() {
        if (!isAdLoaded && adView != null) {
            adView.loadAd();
            logMessage("prepare loadAd");
            doReport("ad_facebook_banner_request");
        }
    }

    @Override
    public boolean show(int scene) {
        try {
            if (isAdLoaded && parentView != null && adView != null) {
                addAdView();
                isAdShowed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logMessage("show() + isShow = " + isAdShowed);
        return isAdShowed;
    }

    @Override
    public boolean dismiss(int reason) {
        if (parentView != null && adView != null) {
            if (isAdShowed) {
                isAdLoaded = false;
                adView.loadAd();
                doReport("ad_facebook_banner_request");
            }
            logMessage("dismiss");
            removeAdView();
        }
        return true;
    }

    private void logMessage(String msg) {
        super.log("FacebookBannerAds", placementId + "\t\t" + msg);
    }

}

/*
 * Plays Mintegral interstitial videos for one app and unit pair through an
 * MTGInterstitialVideoHandler. The constructor picks the ids and calls load, which starts the SDK
 * through MintegralSdkManager, creates the handler with its listener once and requests an ad if
 * none is ready. After each close the listener calls prepare, which requests the next ad, so one
 * ad stays loading or loaded between shows. Only show and close events reach the AdListener2 given
 * through setListener; all other callbacks are just logged. canShow and show query the handler
 * directly, so readiness is never cached here.
 */
package com.ixvotec.ad.mintegral;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.ui.AppActivity;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class MintegralInterstitialAd extends BaseAd {

    private MTGInterstitialVideoHandler handler;
    private String appId;
    private String unitId;
    private AdListener2 listener;

    public MintegralInterstitialAd(String appId, String unitId) {
        // Both ids fall back to defaults only when appId is empty; an empty unitId with a set
        // appId is kept as given.
        if (TextUtils.isEmpty(appId)) {
            appId = "YOUR_INTERSTITIAL_APP_ID";
            unitId = "YOUR_INTERSTITIAL_UNIT_ID";
        }
        this.appId = appId;
        this.unitId = unitId;
        load();
    }


    private void load()
    {
        // The SDK must be started before the handler is built, so init runs first on every load.
        MintegralSdkManager.getInstance().init();

        // Builds the handler only once, so the listener is attached once and later loads only
        // repeat the ready check.
        if (handler == null)
        {
            handler = new MTGInterstitialVideoHandler(AppActivity.getActivityRef(), unitId, appId);
            handler.setInterstitialVideoListener(new InterstitialVideoListener() {
                @Override
                public void onLoadSuccess(String placementId, String unitId) {
                    log("MintegralInterstitialAd","onLoadSuccess:"+Thread.currentThread());
                }

                @Override
                public void onVideoLoadSuccess(String placementId, String unitId) {
                    log("MintegralInterstitialAd","onVideoLoadSuccess:"+Thread.currentThread());
                }

                @Override
                public void onVideoLoadFail(String errorMsg) {
                    log("MintegralInterstitialAd","onVideoLoadFail errorMsg:"+errorMsg);
                }

                @Override
                public void onShowFail(String errorMsg) {
                    log("MintegralInterstitialAd","onShowFail="+errorMsg);
                }

                @Override
                public void onAdShow() {
                    log("MintegralInterstitialAd","onAdShow");
                    if (listener != null) {
                        listener.onShow();
                    }
                }

                @Override
                public void onAdClose(boolean isCompleteView) {
                    // The caller is told about the close first, and only then does prepare start
                    // loading the next ad, so the ad can be shown again later.
                    log("MintegralInterstitialAd","onAdClose rewardinfo :isCompleteView："+isCompleteView);
                    if (listener != null) {
                        listener.onClose();
                    }
                    prepare();
                }

                @Override
                public void onVideoAdClicked(String placementId, String unitId) {
                    log("MintegralInterstitialAd","onVideoAdClicked");
                }

                @Override
                public void onVideoComplete(String placementId, String unitId) {
                    log("MintegralInterstitialAd","onVideoComplete");
                }

                // Completion and the reward dialog status are only logged; the listener is not
                // told whether the video was watched.
                @Override
                public void onAdCloseWithIVReward(boolean isCompleteView, int rewardFlag) {
                    log("MintegralInterstitialAd","onAdCloseWithIVReward");
                    if (isCompleteView) {
                        log("MintegralInterstitialAd","Video playback/playable is complete.");
                    } else {
                        log("MintegralInterstitialAd","Video playback/playable is not complete.");
                    }
                    if(rewardFlag==MIntegralConstans.IVREWARDALERT_STATUS_NOTSHOWN){
                        log("MintegralInterstitialAd","The dialog is not show.");
                    }
                    if(rewardFlag==MIntegralConstans.IVREWARDALERT_STATUS_CLICKCONTINUE){
                        log("MintegralInterstitialAd","The dialog's continue button clicked.");
                    }
                    if(rewardFlag==MIntegralConstans.IVREWARDALERT_STATUS_CLICKCANCEL){
                        log("MintegralInterstitialAd","The dialog's cancel button clicked.");
                    }
                }

                @Override
                public void onEndcardShow(String placementId, String unitId) {
                    log("MintegralInterstitialAd","onEndcardShow");
                }
            });
        }

        // Skips a request when an ad is already loaded, so calling load again costs nothing.
        if(!handler.isReady()){
            handler.load();
        }

    }


    @Override
    public void prepare() {
        super.prepare();

        if (handler != null && !handler.isReady())
        {
            handler.load();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    @Override
    public boolean canShow(int scene) {
        // Reads readiness from the handler each time, so the answer follows the SDK directly.
        boolean canshow = handler != null && handler.isReady();
        log("MintegralInterstitialAd", "canShow = " + canshow);

        return canshow;
    }

    @Override
    public boolean show(int scene) {
        boolean isShow = false;
        try {
            // Checks readiness again before showing; an exception is printed and turned into a
            // false result.
            if (handler != null && handler.isReady()) {
                handler.show();
                isShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        log("MintegralInterstitialAd", "show() + isShow = " + isShow);

        return isShow;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public String getMediaName() {
        return AdFactory.MINTEGRAL_NETWORK.toLowerCase();
    }

    @Override
    public int getAdNameId() {
        return 2014;
    }
}

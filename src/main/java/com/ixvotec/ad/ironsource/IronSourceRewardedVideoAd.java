package com.ixvotec.ad.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.policy.gdpr.GdprHelper;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.report.ad.AdEventReporter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Rewarded video through IronSource. The constructor initializes the SDK with the current
 * activity, so AppActivity must already hold one when this is created.
 */
public class IronSourceRewardedVideoAd extends BaseAd {

    private AdListener2 listener;
    private final String appKey = "YOUR_IRONSOURCE_APP_KEY";
    private final String logTag = "IronSourceAds";
    //加载标志，上报统计时使用
    private int loadState  = 1;
    public IronSourceRewardedVideoAd(String key,String unitid) {
        // A null or empty key falls back to the class's own app key. unitid is not used.
        if(TextUtils.isEmpty(key)){
            key = appKey;
        }

        //获得当前 context对象
        Activity activity = AppActivity.getActivityRef();

        //初始化IronSource的SDK
        IronSource.init(activity, key);
        //设置，gdpr的同意状态
        IronSource.setConsent(GdprHelper.hasUserConsent(activity));

        // Each callback reads the listener field when it fires, so a listener set after
        // construction still gets events.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view has opened.
             * Your Activity will lose focus. Please avoid performing heavy
             * tasks till the video ad will be closed.
             */
            @Override
            public void onRewardedVideoAdOpened() {
                logMessage("onRewardedVideoAdOpened");
                doReport("ad_ironsource_video_show");
                if (listener != null) {
                    listener.onAdShow();
                }
            }
            /*
             * Invoked when the RewardedVideo ad view is about to be closed.
             * Your activity will now regain its focus.
             */
            @Override
            public void onRewardedVideoAdClosed() {
                logMessage("onRewardedVideoAdClosed");
                if (listener != null) {
                    // Every close reports false to the listener, whatever the reward callbacks did
                    // before it.
                    listener.onAdClose(false);
                }
            }
            /*
             * Invoked when there is a change in the ad availability status.
             *
             * @param - available - value will change to true when rewarded videos are *available.
             *          You can then show the video by calling showRewardedVideo().
             *          Value will change to false when no videos are available.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                logMessage("onRewardedVideoAvailabilityChanged    available:"+ available);
                // Only a change to available is reported. Losing availability is only logged.
                if(available){
                    doReport("ad_ironsource_video_requested");
                }
            }
            /**
             * Invoked when the user completed the video and should be rewarded.
             * If using server-to-server callbacks you may ignore this events and wait *for the callback from the  ironSource server.
             *
             * @param - placement - the Placement the user completed a video from.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                logMessage("onRewardedVideoAdRewarded");
            }

            @Override
            public void onRewardedVideoAdStarted() {
                logMessage("onRewardedVideoAdStarted");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                logMessage("onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                logMessage("onRewardedVideoAdShowFailed, IronSourceError:"+ironSourceError.toString());
                if (listener != null) {
                    // show() has already answered true, so the caller hears the video end unwatched.
                    listener.onAdClose(true);
                }
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                logMessage("onRewardedVideoAdClicked");
                doReport("ad_ironsource_video_click");
            }
        });
        //校验SDK集成
        IntegrationHelper.validateIntegration(activity);

        //广告播放统计
        loadState = 1;
        new AdEventReporter().report(1,0,loadState , 10, AdFactory.videoScene);
    }

    @Override
    public String getMediaName() {
        return AdFactory.IRONSOURCE_NETWORK.toLowerCase();
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * Forwards the activity lifecycle to the SDK. The host activity's onResume and onPause must
     * call these.
     */
    @Override
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    @Override
    public void onPaused(Activity activity) {
        IronSource.onPause(activity);
    }

    @Override
    public boolean canShow(int scene) {
        // scene is ignored. The result is only the SDK's current availability.
        boolean isok = IronSource.isRewardedVideoAvailable();
        logMessage("canShow = "+isok);
        return isok;
    }

    @Override
    public boolean show(int scene) {
        // Availability is checked again at show time because it may have changed since canShow.
        // Without a video, nothing is shown and false is returned.
        if (IronSource.isRewardedVideoAvailable())
        {
            IronSource.showRewardedVideo();
            logMessage("show  IronSource.showRewardedVideo");
            return true;
        }
        return false;
    }

    private void logMessage(String msg) {
        log(logTag, msg);
    }
    
    @Override
    public int getAdNameId() {
        return 1014;
    }
}

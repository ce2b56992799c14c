/*
 * Wraps the Unity Ads SDK as a rewarded-video BaseAd for a single placement. The constructor binds
 * the activity that AppActivity supplies and initializes the SDK with this object as its listener.
 * The SDK then calls back here when an ad becomes ready, starts, finishes or fails. Start and
 * finish are passed on to the AdListener2 given to setListener, and readiness, start and errors
 * are reported. canShow retries initialization until it has happened and after that asks the SDK
 * whether the placement is ready; show calls canShow before showing.
 */
package com.ixvotec.ad.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.Logger;
import com.ixvotec.util.report.ad.AdEventReporter;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;

public class UnityRewardAd extends BaseAd implements IUnityAdsListener {
    /**
     * Static, so every instance shares the activity bound by the latest constructor call; the weak
     * reference does not keep a finished activity alive.
     */
    private static WeakReference<Activity> activityRef;
    private String placementId = "rewardAndroid";
    private AdListener2 listener;
    private boolean initialized = false;

    /**
     * A null or empty id falls back to the same default as the field initializer.
     */
    public UnityRewardAd(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            this.placementId = "rewardAndroid";
        } else {
            this.placementId = placementId;
        }
        // This must run last, because initAds skips initialization while getActivity returns null.
        bindActivity(AppActivity.getActivityRef());
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    private void bindActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        initAds();
    }

    /**
     * initialized becomes true only when the SDK reports support and an activity is bound;
     * otherwise nothing happens and canShow tries again later.
     */
    private void initAds() {
        if (UnityAds.isSupported() && getActivity() != null) {
            UnityAds.initialize(getActivity(), "YOUR_UNITY_GAME_ID", this);
            initialized = true;
            //广告加载请求成功上报  callResult：1
            new AdEventReporter().report(1, 0, 1, 2, AdFactory.videoScene);
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String errorLog) {
        //广告加载请求失败上报  callResult：4
        new AdEventReporter().report(3, 0, 4, 2, AdFactory.videoScene);
    }

    @Override
    public void onUnityAdsReady(String s) {
        doReport("ad_unity_video_requested");
        //广告加载成功上报
        new AdEventReporter().report(2, 0, 4, 2, AdFactory.videoScene);
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        if (listener != null) {
            // The listener gets true for any end state other than COMPLETED, such as a skip or an
            // error, and false only for a full view.
            listener.onAdFinished(finishState != UnityAds.FinishState.COMPLETED);
        }
    }

    @Override
    public void onUnityAdsStart(String s) {
        doReport("ad_unity_video_show");
        if (listener != null) {
            listener.onAdShown();
        }
    }

    @Override
    public void onPaused(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    /**
     * Before initialization this returns false even when the initAds call it makes succeeds, so a
     * caller sees true only on a later call.
     */
    @Override
    public boolean canShow(int scene) {
        if (!initialized) {
            initAds();
            return false;
        }
        return UnityAds.isReady(placementId) && UnityAds.isSupported() && getActivity() != null;
    }

    @Override
    public boolean show(int scene) {
        Logger.log("UnityADS", "show");
        // True only when the SDK was asked to show. An exception from the SDK is caught and counts
        // as not shown.
        try {
            if (canShow(scene)) {
                UnityAds.show(getActivity(), placementId);
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public String getMediaName() {
        // The media name is the shared network constant in lower case.
        return AdFactory.UNITY_NETWORK.toLowerCase();
    }

    @Override
    public int getAdNameId() {
        return 1001;
    }
}

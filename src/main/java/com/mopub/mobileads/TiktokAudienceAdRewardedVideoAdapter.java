/*
 * Adapts a rewarded video ad from the ad SDK to MoPub's rewarded video custom event, reporting
 * outcomes through static MoPubRewardedVideoManager calls keyed by this class and the code id.
 * checkAndInitializeSdk resolves credentials into codeId and initializes the SDK once per process.
 * loadWithSdkInitialized then stores the activity and requests an ad under that codeId, so the
 * check must run first for the resolved id to be used. loadListener records the ad and signals
 * load success or failure. showVideo needs a loaded ad and a live activity, and attaches
 * interactionListener, which forwards show, click, close, completion and playback errors.
 */
package com.mopub.mobileads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixvotec.ad.tiktok.TiktokSdkHelper;
import com.ixvotec.util.ActivityUtil;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.common.logging.MoPubLog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("LongLogTag")
public class TiktokAudienceAdRewardedVideoAdapter extends CustomEventRewardedVideo {

    /**
     * Static, so it is shared by every instance; checkAndInitializeSdk returns true only on the
     * call that flips it and performs init.
     */
    private static AtomicBoolean sdkInitialized = new AtomicBoolean(false);

    /**
     * Weak so the adapter does not keep the activity alive; showVideo fails if the activity has
     * been collected by the time it is called.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Used as the default for TiktokCredentials.create, and returned by getAdNetworkId until
     * checkAndInitializeSdk replaces it with a resolved id.
     */
    private String codeId = "YOUR_REWARDED_VIDEO_CODE_ID";
    private TTRewardVideoAd rewardVideoAd;
    private boolean adLoaded;

    private TiktokAudienceAdAdapterConfiguration adapterConfiguration = new TiktokAudienceAdAdapterConfiguration();

    public TiktokAudienceAdRewardedVideoAdapter() {
        MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                "TiktokAudienceAdRewardedVideoAdapter",
                "TiktokAudienceAdRewardedVideoAdapter has been create ....");
    }

    @Override
    protected boolean hasVideoAvailable() {
        // True only after a non-null load result and until onInvalidate clears the ad; adLoaded
        // itself is never reset here.
        return rewardVideoAd != null && adLoaded;
    }

    @Override
    protected void showVideo() {
        MoPubLog.log(MoPubLog.AdapterLogEvent.SHOW_ATTEMPTED,
                "TiktokAudienceAdRewardedVideoAdapter");

        // The interaction listener is attached just before the show so that this show's events
        // reach interactionListener. A missing ad or a collected activity falls through to a
        // playback error, not a load failure.
        if (hasVideoAvailable() && activityRef != null && activityRef.get() != null) {
            rewardVideoAd.setRewardAdInteractionListener(interactionListener);
            rewardVideoAd.showRewardVideoAd(activityRef.get());
            return;
        }

        MoPubLog.log(MoPubLog.AdapterLogEvent.SHOW_FAILED,
                "TiktokAudienceAdRewardedVideoAdapter",
                MoPubErrorCode.NETWORK_NO_FILL.getIntCode(),
                MoPubErrorCode.NETWORK_NO_FILL);

        MoPubRewardedVideoManager.onRewardedVideoPlaybackError(
                TiktokAudienceAdRewardedVideoAdapter.class,
                getAdNetworkId(),
                MoPubErrorCode.NETWORK_NO_FILL);
    }

    @Nullable
    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    /**
     * The resolved code id doubles as the network id that is passed with every
     * MoPubRewardedVideoManager callback in this class.
     */
    @NonNull
    @Override
    protected String getAdNetworkId() {
        return codeId;
    }

    /**
     * Extras are logged only at DEBUG level. Init uses the application context rather than the
     * activity. The method returns true only on the first call in the process; later calls on any
     * instance return false but still update codeId.
     */
    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        if (MoPubLog.getLogLevel() == MoPubLog.LogLevel.DEBUG) {
            for (Map.Entry entry : localExtras.entrySet()) {
                Log.d("TiktokAudienceAdRewardedVideoAdapter", "localExtras => key=" + entry.getKey() + ",value=" + entry.getValue());
                MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                        "TiktokAudienceAdRewardedVideoAdapter",
                        "localExtras => key=" + entry.getKey() + ",value=" + entry.getValue());
            }

            for (Map.Entry entry : serverExtras.entrySet()) {
                Log.d("TiktokAudienceAdRewardedVideoAdapter", "serverExtras => key=" + entry.getKey() + ",value=" + entry.getValue());
                MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                        "TiktokAudienceAdRewardedVideoAdapter",
                        "serverExtras => key=" + entry.getKey() + ",value=" + entry.getValue());
            }
        }

        // codeId is updated on every call, before the init check, so the following load uses this
        // call's extras even when init is skipped.
        TiktokCredentials credentials = TiktokCredentials.create(localExtras, serverExtras, codeId);
        codeId = credentials.getCodeId();

        // Initialize the SDK only once.
        if (!sdkInitialized.getAndSet(true)) {
            TiktokSdkHelper.init(launcherActivity.getApplicationContext(), credentials.getAppId());
            adapterConfiguration.setCachedInitializationParameters(launcherActivity, serverExtras);
            return true;
        }

        return false;
    }


    @Override
    protected void loadWithSdkInitialized(@NonNull Activity activity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        Log.d("TiktokAudienceAdRewardedVideoAdapter", "loadWithSdkInitialized method execute ......");
        MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                "TiktokAudienceAdRewardedVideoAdapter",
                "loadWithSdkInitialized method execute ......");

        // Kept for showVideo, which may run long after the load, so that the load itself does not
        // pin the activity.
        activityRef = new WeakReference<>(activity);

        // Requests one rewarded video for codeId with a 1080x1920 accepted image size, reward name
        // "reward", amount 1 and the user id from ActivityUtil; the result arrives asynchronously
        // in loadListener.
        TiktokSdkHelper.getAdManager().createAdNative(activity.getApplicationContext())
                .loadRewardVideoAd(new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setRewardName("reward")
                        .setRewardAmount(1)
                        .setUserID(ActivityUtil.getUserId(activity))
                        .setOrientation(1)
                        .build(), loadListener);

        // This event is reported once the request is handed to the SDK, before its outcome is
        // known.
        MopubUtils.doReport("ad_mopub_adapter_tt_video_request");
        MoPubLog.log(getAdNetworkId(),
                MoPubLog.AdapterLogEvent.LOAD_ATTEMPTED,
                "TiktokAudienceAdRewardedVideoAdapter");
    }

    @Override
    protected void onInvalidate() {
        // Dropping the ad makes hasVideoAvailable false, so a later showVideo reports a playback
        // error.
        if (rewardVideoAd != null) {
            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdRewardedVideoAdapter",
                    "Performing cleanup tasks...");
            rewardVideoAd = null;
        }
    }

    //Listeners for rewarded video loading.
    private TTAdNative.RewardVideoAdListener loadListener = new TTAdNative.RewardVideoAdListener() {

        // The SDK error code goes through toMoPubErrorCode; for example, 40000 becomes
        // NO_CONNECTION and an unlisted code becomes UNSPECIFIED.
        @Override
        public void onError(int errorCode, String ttErrorMessage) {

            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(TiktokAudienceAdRewardedVideoAdapter.class, getAdNetworkId(),
                    toMoPubErrorCode(errorCode));

            MoPubLog.log(MoPubLog.AdapterLogEvent.LOAD_FAILED,
                    "TiktokAudienceAdRewardedVideoAdapter",
                    "Loading Rewarded Video creative encountered an error: "
                    + toMoPubErrorCode(errorCode).toString() + ",error message:" + ttErrorMessage);
        }

        // A null ad counts as no fill. Otherwise the ad and adLoaded are set before
        // onRewardedVideoLoadSuccess, so hasVideoAvailable is already true when MoPub learns of
        // the load.
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

            Log.d("TiktokAudienceAdRewardedVideoAdapter", "onRewardVideoAdLoad method execute ......"+"ad = " + ttRewardVideoAd);

            if (ttRewardVideoAd != null) {
                adLoaded = true;

                rewardVideoAd = ttRewardVideoAd;
                MoPubLog.log(MoPubLog.AdapterLogEvent.LOAD_SUCCESS,
                        "TiktokAudienceAdRewardedVideoAdapter");

                MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(TiktokAudienceAdRewardedVideoAdapter.class, getAdNetworkId());

                MopubUtils.doReport("ad_mopub_adapter_tt_video_requested");
            } else {
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(TiktokAudienceAdRewardedVideoAdapter.class, getAdNetworkId(),
                        MoPubErrorCode.NETWORK_NO_FILL);

                MoPubLog.log(MoPubLog.AdapterLogEvent.LOAD_FAILED,
                        "TiktokAudienceAdRewardedVideoAdapter",
                        " TTRewardVideoAd is null !");
            }
        }

        // Only logged; readiness is decided by onRewardVideoAdLoad alone.
        @Override
        public void onRewardVideoCached() {
            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdRewardedVideoAdapter",
                    "TTRewardVideoAd onRewardVideoCached...");
        }
    };

    //interactionListener for RewardedVideoAd.
    private TTRewardVideoAd.RewardAdInteractionListener interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

        @Override
        public void onAdShow() {
            MopubUtils.doReport("ad_mopub_adapter_tt_video_show");

            // The interaction callbacks pass codeId directly, which is the same value that
            // getAdNetworkId returns.
            MoPubRewardedVideoManager.onRewardedVideoStarted(TiktokAudienceAdRewardedVideoAdapter.class, codeId);

            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdRewardedVideoAdapter",
                    "TTRewardVideoAd onAdShow...");
        }

        @Override
        public void onAdVideoBarClick() {
            MoPubRewardedVideoManager.onRewardedVideoClicked(TiktokAudienceAdRewardedVideoAdapter.class, codeId);

            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdRewardedVideoAdapter",
                    "TTRewardVideoAd onAdVideoBarClick...");
        }

        @Override
        public void onAdClose() {
            MoPubRewardedVideoManager.onRewardedVideoClosed(TiktokAudienceAdRewardedVideoAdapter.class, codeId);

            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdRewardedVideoAdapter",
                    "TTRewardVideoAd onAdClose...");
        }

        @Override
        public void onVideoComplete() {
            // Completion is what reports the reward to MoPub, as MoPubReward.success with an empty
            // label and amount 0; the SDK's own reward values in onRewardVerify are not used.
            MoPubRewardedVideoManager.onRewardedVideoCompleted(TiktokAudienceAdRewardedVideoAdapter.class, codeId, MoPubReward.success("", 0));

            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdRewardedVideoAdapter",
                    "TTRewardVideoAd onVideoComplete...");
        }

        @Override
        public void onVideoError() {
            // Playback failures during the show reach MoPub as UNSPECIFIED, whatever their cause.
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(TiktokAudienceAdRewardedVideoAdapter.class,
                    codeId, MoPubErrorCode.UNSPECIFIED);

            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdRewardedVideoAdapter",
                    "TTRewardVideoAd onVideoError...");
        }

        // The verification flag, amount and name are only logged, never passed to MoPub.
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdRewardedVideoAdapter",
                    "TTRewardVideoAd onRewardVerify...rewardVerify：" + rewardVerify + "，rewardAmount="+rewardAmount+"，rewardName="+rewardName);
        }

        // Skips are ignored; a skipped video reaches MoPub only through the close event.
        @Override
        public void onSkippedVideo() {

        }

    };

    /**
     * This mapping is the same as the full-video adapter's: 40006 and 40004 map to
     * MISSING_AD_UNIT_ID, 40001 and 40000 map to NO_CONNECTION, 20001 maps to NETWORK_NO_FILL, and
     * any other code maps to UNSPECIFIED.
     */
    private static MoPubErrorCode toMoPubErrorCode(int tiktokErrorCode) {
        switch (tiktokErrorCode) {
            case 40006:
            case 40004:
                return MoPubErrorCode.MISSING_AD_UNIT_ID;
            case 40001:
            case 40000:
                return MoPubErrorCode.NO_CONNECTION;
            case 20001:
                return MoPubErrorCode.NETWORK_NO_FILL;
            default:
                return MoPubErrorCode.UNSPECIFIED;
        }
    }

}

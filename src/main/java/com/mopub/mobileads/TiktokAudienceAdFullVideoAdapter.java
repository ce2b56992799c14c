/*
 * Adapts a full-screen video ad from the ad SDK to MoPub's interstitial custom event.
 * loadInterstitial resolves the credentials, initializes the SDK once per process through a static
 * flag shared by all instances, and requests an ad with loadListener as the callback. loadListener
 * stores the ad and reports load success or failure to the MoPub listener that the load saved.
 * showInterstitial needs a successful load and a still-live activity, and it attaches
 * interactionListener so that show, click and close events reach MoPub. onInvalidate drops the ad,
 * so a later show fails.
 */
package com.mopub.mobileads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ixvotec.ad.tiktok.TiktokSdkHelper;
import com.mopub.common.logging.MoPubLog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("LongLogTag")
public class TiktokAudienceAdFullVideoAdapter extends CustomEventInterstitial {


    /**
     * Static, so it is shared by every instance of this adapter; getAndSet lets only the first
     * load in the process run SDK init.
     */
    private static AtomicBoolean sdkInitialized = new AtomicBoolean(false);

    private CustomEventInterstitialListener interstitialListener;

    /**
     * Weak so the adapter does not keep the launching activity alive; showInterstitial reads it
     * back and fails if the activity has been collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Passed as the default into TiktokCredentials.create, then overwritten by the resolved code
     * id on each load that gets past the activity check.
     */
    private String codeId = "YOUR_FULL_VIDEO_CODE_ID";
    private TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Set true only on a non-null load result and never cleared in this class; isAdReady needs
     * both this flag and a non-null ad.
     */
    private boolean adLoaded;
    private TiktokCredentials credentials;

    private TiktokAudienceAdAdapterConfiguration adapterConfiguration = new TiktokAudienceAdAdapterConfiguration();

    public TiktokAudienceAdFullVideoAdapter() {
        MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                "TiktokAudienceAdFullVideoAdapter",
                "TiktokAudienceAdFullVideoAdapter has been create ....");
    }


    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                "TiktokAudienceAdFullVideoAdapter",
                "loadInterstitial method execute ......");

        // Every extra is logged only when MoPub logging is at DEBUG level; at that level both maps
        // are iterated, so neither may be null here.
        if (MoPubLog.getLogLevel() == MoPubLog.LogLevel.DEBUG) {
            for (Map.Entry entry : localExtras.entrySet()) {
                MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                        "TiktokAudienceAdFullVideoAdapter",
                        "localExtras => key=" + entry.getKey() + ",value=" + entry.getValue());
            }

            for (Map.Entry entry : serverExtras.entrySet()) {
                MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                        "TiktokAudienceAdFullVideoAdapter",
                        "serverExtras => key=" + entry.getKey() + ",value=" + entry.getValue());
            }
        }

        // The activity is needed later for showing, so a non-activity context fails the load at
        // once with INTERNAL_ERROR, before any state is set or any request is made.
        if (!(context instanceof Activity)) {
            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdFullVideoAdapter",
                    "loadInterstitial fail context not activity......");

            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);

            return;
        }
        // Tries server extras, then local extras, then the current codeId as the default; this
        // must run before init because init takes the resolved app id.
        credentials = TiktokCredentials.create(localExtras, serverExtras, codeId);

        codeId = credentials.getCodeId();

        // Initialize the SDK only once.
        if (!sdkInitialized.getAndSet(true)) {
            // The flag is set before init runs, so every later load on any instance reuses the SDK
            // as set up with this first call's app id and context.
            TiktokSdkHelper.init(context, credentials.getAppId());
            adapterConfiguration.setCachedInitializationParameters(context, serverExtras);
        }

        // Stored before the request is issued because loadListener reads this field and skips
        // reporting while it is null.
        this.interstitialListener = customEventInterstitialListener;
        activityRef = new WeakReference<>((Activity)context);

        // Requests one full-screen video for the resolved code id with a 1080x1920 accepted image
        // size; the result arrives asynchronously in loadListener.
        TiktokSdkHelper.getAdManager().createAdNative(context)
                .loadFullScreenVideoAd(new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setOrientation(1)
                        .build(), loadListener);

        // This event is reported once the request is handed to the SDK, before its outcome is
        // known.
        MopubUtils.doReport("ad_mopub_adapter_tt_interstitial_request");
        MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                MoPubLog.AdapterLogEvent.LOAD_ATTEMPTED,
                "TiktokAudienceAdFullVideoAdapter");

    }



    //Listeners for interstitialAd.
    private TTAdNative.FullScreenVideoAdListener loadListener = new TTAdNative.FullScreenVideoAdListener() {

        // The SDK error code goes through toMoPubErrorCode before the load is failed; for example,
        // 20001 becomes NETWORK_NO_FILL and an unlisted code becomes UNSPECIFIED.
        @Override
        public void onError(int errorCode, String ttErrorMessage) {

            if (interstitialListener != null) {
                interstitialListener
                        .onInterstitialFailed(toMoPubErrorCode(errorCode));
            }

            MoPubLog.log(MoPubLog.AdapterLogEvent.LOAD_FAILED,
                    "TiktokAudienceAdFullVideoAdapter",
                    "Loading Full Video creative encountered an error: "
                            + toMoPubErrorCode(errorCode).toString() + ",error message:" + ttErrorMessage);
        }

        // A null ad counts as no fill. Otherwise the ad and adLoaded are set before
        // onInterstitialLoaded, so a show started from inside that callback already finds a ready
        // ad.
        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullVideoObject) {

            Log.d("TiktokAudienceAdFullVideoAdapter", "onFullScreenVideoAdLoad method execute ......" + "ad = " + ttFullVideoObject);

            if (ttFullVideoObject != null) {
                adLoaded = true;

                fullScreenVideoAd = ttFullVideoObject;

                MoPubLog.log(MoPubLog.AdapterLogEvent.LOAD_SUCCESS,
                        "TiktokAudienceAdFullVideoAdapter");

                MopubUtils.doReport("ad_mopub_adapter_tt_interstitial_loaded");

                if (interstitialListener != null) {
                    interstitialListener.onInterstitialLoaded();
                }
            } else {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
                }

                MoPubLog.log(MoPubLog.AdapterLogEvent.LOAD_FAILED,
                        "TiktokAudienceAdFullVideoAdapter",
                        " mTTFullScreenVideoAd is null !");
            }
        }

        // Only logged; readiness is decided by onFullScreenVideoAdLoad alone.
        @Override
        public void onFullScreenVideoCached() {
            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdFullVideoAdapter",
                    " mTTFullScreenVideoAd onFullScreenVideoCached invoke !");
        }
    };


    //interactionListener for InterstitialAd.
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

        // Each SDK interaction event is forwarded to the MoPub listener saved at load: show
        // becomes shown, bar click becomes clicked, and close becomes dismissed.
        @Override
        public void onAdShow() {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialShown();
            }

            MopubUtils.doReport("ad_mopub_adapter_tt_interstitial_show");

            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdFullVideoAdapter",
                    "TTFullScreenVideoAd onAdShow...");
        }

        @Override
        public void onAdVideoBarClick() {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialClicked();
            }

            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdFullVideoAdapter",
                    "TTFullScreenVideoAd onAdVideoBarClick...");
        }

        @Override
        public void onAdClose() {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialDismissed();
            }

            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdFullVideoAdapter",
                    "TTFullScreenVideoAd onAdClose...");
        }

        // Completion and skip are only logged and not forwarded to MoPub.
        @Override
        public void onVideoComplete() {
            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdFullVideoAdapter",
                    "TTFullScreenVideoAd onVideoComplete...");
        }

        @Override
        public void onSkippedVideo() {
            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdFullVideoAdapter",
                    "TTFullScreenVideoAd onSkippedVideo...");
        }

    };


    /**
     * A show needs a loaded ad and a live activity. The interaction listener is attached right
     * before the show so that this show's events reach interactionListener. In any other case, the
     * failure is reported as NETWORK_NO_FILL.
     */
    @Override
    protected void showInterstitial() {
        MoPubLog.log(MoPubLog.AdapterLogEvent.SHOW_ATTEMPTED,
                "TiktokAudienceAdFullVideoAdapter");

        if (isAdReady() && activityRef != null && activityRef.get() != null) {
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
            fullScreenVideoAd.showFullScreenVideoAd(activityRef.get());
            return;
        }

        MoPubLog.log(MoPubLog.AdapterLogEvent.SHOW_FAILED,
                "TiktokAudienceAdFullVideoAdapter",
                MoPubErrorCode.NETWORK_NO_FILL.getIntCode(),
                MoPubErrorCode.NETWORK_NO_FILL);

        if (interstitialListener != null) {
            interstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
        }
    }

    /**
     * Only the ad reference is cleared; adLoaded stays true, but isAdReady also checks the ad, so
     * a later showInterstitial reports failure.
     */
    @Override
    protected void onInvalidate() {
        if (fullScreenVideoAd != null) {
            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,
                    "TiktokAudienceAdFullVideoAdapter",
                    "Performing cleanup tasks...");
            fullScreenVideoAd = null;
        }
    }

    private boolean isAdReady() {
        return fullScreenVideoAd != null && adLoaded;
    }

    /**
     * Maps SDK error codes to MoPub codes: 40006 and 40004 map to MISSING_AD_UNIT_ID, 40001 and
     * 40000 map to NO_CONNECTION, 20001 maps to NETWORK_NO_FILL, and any other code maps to
     * UNSPECIFIED.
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

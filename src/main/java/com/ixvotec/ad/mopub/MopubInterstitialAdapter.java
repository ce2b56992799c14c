/*
 * Loads and shows MoPub interstitials for one ad unit once the shared MopubSdkInitializer reports
 * the SDK ready. The constructor queues prepare with the initializer; prepare creates the
 * MoPubInterstitial once and requests a load whenever it is not ready, and the loaded callback
 * sets ready, which canShow returns. After each dismissal the listener clears ready, moves stage
 * from 1 to 2 and calls prepare again, so the next ad is fetched right away. Shown and closed
 * events go to the listener set through setListener.
 */
package com.ixvotec.ad.mopub;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.report.ad.AdStatReporter;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.HashMap;
import java.util.Map;

public class MopubInterstitialAdapter extends BaseAd {
    /**
     * Static, so one listener is shared by every instance of this adapter and the last setListener
     * call wins.
     */
    private static AdListener2 listener;

    private String adUnitId;
    private MoPubInterstitial interstitial;
    private boolean ready;
    /**
     * Sent as the third argument to AdStatReporter.report: 1 for loads before any dismissal, 2 for
     * loads made after one.
     */
    private int stage;

    public MopubInterstitialAdapter(String adUnit) {
        adUnitId = adUnit;
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
        }
        initInterstitial();
    }

    private void initInterstitial() {
        stage = 1;
        logMessage("init");
        // Runs prepare at once if the SDK is already initialized, otherwise once initialization
        // finishes.
        MopubSdkInitializer.getInstance().initialize(AppActivity.getActivityRef(), new Runnable() {
            @Override
            public void run() {
                prepare();
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Resetting the shared initializer drops its queued tasks and its initialized state, so
        // prepare on any adapter returns early until initialize is called again.
        MopubSdkInitializer.getInstance().reset();
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }

    @Override
    public void onResume(Activity activity) {
        MoPub.onResume(activity);
    }

    @Override
    public void onPaused(Activity activity) {
        MoPub.onPause(activity);
    }

    @Override
    public void prepare() {
        // Without an initialized SDK nothing is created or loaded; the task queued by the
        // constructor calls prepare again later.
        if (!MopubSdkInitializer.getInstance().isInitialized()) {
            return;
        }

        // The interstitial, its local extras and its listener are set up only once; later calls
        // reuse it and only reload.
        if (interstitial == null && AppActivity.getActivityRef()!=null) {
            interstitial = new MoPubInterstitial(AppActivity.getActivityRef(), adUnitId);

            Map<String, Object> keywords = new HashMap<>();
            keywords.put("sdk_key", "YOUR_APPLOVIN_SDK_KEY");

            keywords.put("appId", "YOUR_TIKTOK_APP_ID");
            keywords.put("codeId", "YOUR_TIKTOK_CODE_ID");

            interstitial.setLocalExtras(keywords);
            interstitial.setInterstitialAdListener(interstitialListener);
        }
        if (interstitial != null && !interstitial.isReady()) {
            interstitial.load();
            ready = false;
            doReport("ad_mopub_interstitial_request");
            logMessage("load");

            // The first argument is 1 here, 2 in onInterstitialLoaded and 3 in
            // onInterstitialFailed, where the second one carries the error code's ordinal.
            new AdStatReporter().report(1, 0,stage,21);
        }
    }

    @Override
    public boolean canShow(int posId) {
        if (interstitial != null) {
            logMessage("MopubInterstitialADS canShow = " + ready);
            return ready;
        }
        return false;
    }

    @Override
    public boolean show(int posId) {
        boolean isShow = false;
        try {
            if (interstitial != null) {
                // The SDK's show result is passed back as is; an exception is printed and yields
                // false.
                isShow = interstitial.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logMessage("MopubInterstitialADS isShow = " + isShow);
        return isShow;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public String getMediaName() {
        return AdFactory.MOPUB_NETWORK.toLowerCase();
    }

    private void logMessage(String msg) {
        // Appending toString() tells adapter instances apart in the log.
        super.log("MopubInterstitialADS", adUnitId + "#" + msg + " by " + toString());
    }

    @Override
    public int getAdNameId() {
        return 2002;
    }

    //===================  MoPub ===================
    private MoPubInterstitial.InterstitialAdListener interstitialListener = new MoPubInterstitial.InterstitialAdListener() {
        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            logMessage("onInterstitialLoaded");
            doReport("ad_mopub_interstitial_requested");
            ready = true;

            new AdStatReporter().report(2, 0,stage,21);
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            logMessage("onInterstitialFailed   error:" + errorCode.toString());

            new AdStatReporter().report(3, errorCode.ordinal(),stage,21);
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            logMessage("onInterstitialShown");
            if (listener != null) {
                listener.onAdShow();
            }
            doReport("ad_mopub_interstitial_show");
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            logMessage("onInterstitialClicked");
            doReport("ad_mopub_interstitial_click");
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            logMessage("onInterstitialDismissed");
            if (listener != null) {
                listener.onAdClose();
            }

            stage = 2;
            // Clearing ready before prepare keeps canShow false until the new load callback
            // arrives.
            ready = false;
            prepare();
        }
    };
}

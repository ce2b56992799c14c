/*
 * Wraps one SDK placement as an interstitial ad behind the BaseAd interface. The constructor
 * starts the SDK connection, and only a successful connect runs loadAd, which creates the
 * placement and sends the first content request. Until then the placement is null, so canShow
 * returns false and show and prepare do nothing. Placement callbacks send report events through
 * doReport and pass show and close events to the registered AdListener2. Each dismissal requests
 * new content at once, so the placement starts loading again between shows.
 */
package com.ixvotec.ad.tapjoy;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.ui.AppActivity;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

public class TapjoyInterstitial extends BaseAd {
    private final String logTag = "TapjoyInterstitialAd";
    private final String defaultSdkKey = "YOUR_TAPJOY_INTERSTITIAL_SDK_KEY";
    private final String defaultPlacement = "inter01";
    private int status = 1;

    private String placementName;


    /**
     * A null or empty argument falls back to the default, so ("", null) connects with
     * defaultSdkKey and loads placement "inter01". Loading starts only from the connect listener,
     * not from the constructor.
     */
    public TapjoyInterstitial(String sdkKey, String placement) {
        if (TextUtils.isEmpty(sdkKey)) {
            sdkKey = defaultSdkKey;
        }
        if (TextUtils.isEmpty(placement)) {
            placement = defaultPlacement;
        }
        // Must be set before connect, because the success callback's loadAd looks the placement up
        // by this name, and logMessage puts it in front of every log line.
        placementName = placement;
        Tapjoy.connect(AppActivity.getActivityRef(), sdkKey, null, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                logMessage("onConnectSuccess");
                // The callback checks isConnected again before loading, and hands Tapjoy the
                // activity that AppActivity holds at that moment.
                if (Tapjoy.isConnected()) {
                    Tapjoy.setActivity(AppActivity.getActivityRef());
                    loadAd();
                }
            }

            @Override
            public void onConnectFailure() {
                // After a failure no placement is created, so canShow stays false and prepare does
                // nothing; nothing here tries to connect again.
                logMessage("onConnectFailure");
            }
        });
        status = 1;
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        // Base handling runs first, then Tapjoy's; onStop runs them in the opposite order, Tapjoy
        // first.
        Tapjoy.onActivityStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Tapjoy.onActivityStop(activity);
        super.onStop(activity);
    }

    /**
     * Called only from the connect success callback; it builds the listener, replaces the
     * placement field and requests content.
     */
    private void loadAd() {
        TJPlacementListener placementListener = new TJPlacementListener() {


            @Override
            public void onRequestSuccess(final TJPlacement placement) {
                logMessage("onRequestSuccess");
            }

            @Override
            public void onRequestFailure(final TJPlacement placement, final TJError error) {
                logMessage("onRequestFailure: " + error.code + "#" + error.message);
            }

            @Override
            public void onContentReady(final TJPlacement placement) {
                logMessage("onContentReady");
                doReport("ad_tapjoy_interstitial_requested");
            }

            @Override
            public void onContentShow(final TJPlacement placement) {
                logMessage("onContentShow");
                doReport("ad_tapjoy_interstitial_show");
                if (listener != null) {
                    listener.onInterstitialShow();
                }
            }

            @Override
            public void onContentDismiss(final TJPlacement placement) {
                logMessage("onContentDismiss");
                if (listener != null) {
                    listener.onInterstitialClose();
                }
                // Uses the outer placement field, not the callback parameter, so the next
                // interstitial starts loading right after close without waiting for prepare.
                TapjoyInterstitial.this.placement.requestContent();
            }

            @Override
            public void onPurchaseRequest(final TJPlacement placement, final TJActionRequest request, final String productId) {
                logMessage("onPurchaseRequest");
            }

            @Override
            public void onRewardRequest(final TJPlacement placement, final TJActionRequest request, final String itemId, final int quantity) {
                logMessage("onRewardRequest");
            }

            @Override
            public void onClick(final TJPlacement placement) {
                logMessage("onRewardRequest");
            }
        };

        // This is the only assignment of the placement field.
        placement = Tapjoy.getPlacement(placementName, placementListener);
        placement.requestContent();
        doReport("ad_tapjoy_interstitial_request");
        logMessage("requestContent");
    }

    private TJPlacement placement;

    @Override
    public boolean canShow(int scene) {
        // Readiness is asked of the placement on every call rather than cached in a flag.
        boolean result = placement != null && placement.isContentReady();
        logMessage("canShow = " + result);
        return result;
    }

    @Override
    public boolean show(int scene) {
        boolean isShow = false;
        // True only means showContent was called; the listener hears of the actual show later
        // through onContentShow.
        if (placement != null && placement.isContentReady()) {
            isShow = true;
            placement.showContent();
            logMessage("show  showContent");
        }
        return isShow;
    }

    @Override
    public void prepare() {
        // Requests again while nothing is ready, as after a failed request.
        if (placement != null && !placement.isContentReady()) {
            placement.requestContent();
            doReport("ad_tapjoy_interstitial_request");
        }
    }

    /**
     * May be null; every callback checks it before use.
     */
    private AdListener2 listener;

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public String getMediaName() {
        return AdFactory.TAPJOY_NETWORK.toLowerCase();
    }

    private void logMessage(String s) {
        // Log lines look like "inter01#onContentShow" under the tag TapjoyInterstitialAd.
        log(logTag, placementName + "#" + s);
    }

    @Override
    public int getAdNameId() {
        return 2011;
    }
}

/*
 * Wraps one SDK placement as a rewarded video behind BaseAd, with the same connect-then-load order
 * as the interstitial: loadAd runs only after a successful connect. It keeps its own contentReady
 * flag, set in onContentReady and cleared on dismiss, and canShow and prepare read that flag; show
 * asks the placement itself. A video listener on the placement records in rewardEarned whether the
 * current video played to completion. On dismiss that result goes to onVideoClose, and a new
 * request is sent at once.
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
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyVideo extends BaseAd {
    private final String logTag = "TapjoyVideoAd";
    private final String defaultSdkKey = "YOUR_TAPJOY_VIDEO_SDK_KEY";
    private final String defaultPlacement = "reward01";
    private int status = 1;

    private String placementName;
    /**
     * The only write to true is in onContentReady and the only clear is on dismiss, so it stays
     * true from load until the shown video is dismissed.
     */
    private boolean contentReady;


    /**
     * A null or empty argument falls back to the default, so (null, "") connects with
     * defaultSdkKey and loads placement "reward01".
     */
    public TapjoyVideo(String sdkKey, String placement) {
        if (TextUtils.isEmpty(sdkKey)) {
            sdkKey = defaultSdkKey;
        }
        if (TextUtils.isEmpty(placement)) {
            placement = defaultPlacement;
        }
        // Set before connect because the callback's loadAd looks up the placement by this name.
        placementName = placement;
        Tapjoy.connect(AppActivity.getActivityRef(), sdkKey, null, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                logMessage("onConnectSuccess");
                // Loading starts only when the connection is confirmed; after a failure the
                // placement stays null and every show path returns false.
                if (Tapjoy.isConnected()) {
                    Tapjoy.setActivity(AppActivity.getActivityRef());
                    loadAd();
                }
            }

            @Override
            public void onConnectFailure() {
                logMessage("onConnectFailure");
            }
        });
        status = 1;
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Tapjoy.onActivityStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Tapjoy.onActivityStop(activity);
        super.onStop(activity);
    }

    /**
     * Called only from the connect success callback; creates the placement, attaches both
     * listeners and sends the first request.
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
                doReport("ad_tapjoy_video_requested");
                // From here canShow returns true, as long as the placement exists.
                contentReady = true;
            }

            @Override
            public void onContentShow(final TJPlacement placement) {
                logMessage("onContentShow");
                doReport("ad_tapjoy_video_show");
                if (listener != null) {
                    listener.onVideoShow();
                }
            }

            @Override
            public void onContentDismiss(final TJPlacement placement) {
                logMessage("onContentDismiss");
                if (listener != null) {
                    // passes true when the video was not watched to the end
                    listener.onVideoClose(!rewardEarned);
                }
                // The ready flag drops before a new request is issued on the same placement and
                // reported, so an onContentReady that comes at once sets it again.
                contentReady = false;
                TapjoyVideo.this.placement.requestContent();
                doReport("ad_tapjoy_video_request");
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

        // This is the only assignment of the placement field, so before it canShow, show and
        // prepare all see null.
        placement = Tapjoy.getPlacement(placementName, placementListener);
        // Attached before the first request, so every video shown from this placement reports
        // start and completion here.
        placement.setVideoListener(new TJPlacementVideoListener() {
            @Override
            public void onVideoStart(TJPlacement tjPlacement) {
                logMessage("onVideoStart");
                // Cleared at each start so a finish from an earlier video cannot carry over: if
                // one video completes and the next is closed early, this reset leaves it false and
                // dismiss passes true.
                rewardEarned = false;
            }

            @Override
            public void onVideoError(TJPlacement tjPlacement, final String message) {
                logMessage("onVideoError " + message);
            }

            @Override
            public void onVideoComplete(TJPlacement tjPlacement) {
                logMessage("onVideoComplete");
                // The only place the flag becomes true; a video error does not set it.
                rewardEarned = true;
            }
        });
        placement.requestContent();
        doReport("ad_tapjoy_video_request");
        logMessage("requestContent");
    }

    private TJPlacement placement;
    /**
     * False until a first video completes; written by the video listener and read by
     * onContentDismiss.
     */
    private boolean rewardEarned;

    @Override
    public boolean canShow(int scene) {
        // Reads the cached flag rather than asking the placement.
        boolean result = placement != null && contentReady;
        logMessage("canShow = " + result);
        return result;
    }

    @Override
    public boolean show(int scene) {
        boolean isShow = false;
        // True only means showContent was called; the visible show is reported through
        // onContentShow.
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
        if (placement != null && !contentReady) {
            // Each call sends a request and a report event.
            placement.requestContent();
            doReport("ad_tapjoy_video_request");
        }
    }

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
        // Log lines are the placement name, "#", then the message, under the tag TapjoyVideoAd.
        log(logTag, placementName + "#" + s);
    }

    @Override
    public int getAdNameId() {
        return 1018;
    }
}

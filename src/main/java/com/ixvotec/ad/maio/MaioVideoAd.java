/*
 * Shows maio video ads for one zone through the shared MaioAdLoader, in the same way as the
 * interstitial class but forwarding start and finish rather than show and close. load starts the
 * SDK and registers a zone listener that reports events and passes them to the AdListener2 given
 * through setListener. Its load reports also include AdFactory.videoScene. canShow reads the
 * loader's cache, while show asks the SDK again before showing. loadState goes from 1 to 2 after
 * the first finish, so reports sent after that carry 2.
 */
package com.ixvotec.ad.maio;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.util.report.ad.AdEventReporter;

public class MaioVideoAd extends BaseAd {

    private String zoneId;
    private AdListener2 listener;
    private int loadState = 1;

    public MaioVideoAd(String zone) {
        // A null or empty zone falls back to the default video zone.
        zoneId = TextUtils.isEmpty(zone) ? "YOUR_MAIO_VIDEO_ZONE_ID" : zone;
        load();
    }

    public void load()  {
        MaioAdLoader.getInstance().init();
        // This listener replaces any earlier one registered for the same zone in the shared
        // loader.
        MaioAdLoader.getInstance().addListener(zoneId, new MaioAdLoader.MaioAdListener() {
            @Override
            public void onLoaded() {
                super.onLoaded();
                doReport("ad_maio_video_requested");

                // Also reports AdFactory.videoScene at the moment the zone became showable.
                new AdEventReporter().report(2, 0, loadState, 20, AdFactory.videoScene);
            }

            @Override
            public void onClick() {
                super.onClick();
                doReport("ad_maio_video_click");
            }

            // notCompleted is true both when the viewer skipped and when the SDK reported a
            // failure, because the loader turns onFailed into onFinish(true).
            @Override
            public void onFinish(boolean notCompleted) {
                super.onFinish(notCompleted);
                if (listener != null) {
                    listener.onFinish(notCompleted);
                }

                // Set after every finish, skipped or failed included, so the next load report
                // sends 2.
                loadState = 2;
            }

            @Override
            public void onStart() {
                super.onStart();
                if (listener != null) {
                    listener.onStart();
                }

                doReport("ad_maio_video_show");
            }
        });

        loadState = 1;
        // Reports the request as soon as the listener is registered, before the SDK has said the
        // zone can show.
        new AdEventReporter().report(1, 0, loadState, 20, AdFactory.videoScene);

    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Clears the shared loader, so the interstitial zone's listener is removed as well.
        MaioAdLoader.getInstance().reset();
    }

    @Override
    public boolean canShow(int scene) {
        log("MaioVideoAd", "canShow = " + MaioAdLoader.getInstance().isReady(zoneId));

        return MaioAdLoader.getInstance().isReady(zoneId);
    }

    @Override
    public boolean show(int scene) {
        boolean isShow = false;
        try {
            // Asks the SDK live; any exception leaves isShow false, so callers only ever see a
            // boolean.
            if (MaioAdLoader.getInstance().canShowAd(zoneId)) {
                MaioAdLoader.getInstance().showAd(zoneId);
                isShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        log("MaioVideoAd", "show() + isShow = " + isShow);

        return isShow;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public String getMediaName() {
        return AdFactory.MAIO_NETWORK.toLowerCase();
    }

    @Override
    public int getAdNameId() {
        return 1016;
    }
}

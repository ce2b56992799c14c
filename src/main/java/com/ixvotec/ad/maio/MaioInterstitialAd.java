/*
 * Shows maio interstitials for one zone through the shared MaioAdLoader. The constructor picks the
 * zone and calls load, which starts the SDK and registers a zone listener that forwards show and
 * close to the AdListener2 given through setListener and reports load, click and show events.
 * canShow uses the loader's cached readiness, and show asks the SDK again before showing.
 * loadState is 1 after load and 2 after a close, so later load reports carry 2.
 */
package com.ixvotec.ad.maio;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.util.report.ad.AdStatReporter;

public class MaioInterstitialAd extends BaseAd {

    private  String zoneId;
    private AdListener2 listener;
    private int loadState = 1;

    public MaioInterstitialAd(String zone) {
        // A null or empty zone falls back to the default interstitial zone.
        zoneId = TextUtils.isEmpty(zone) ? "YOUR_MAIO_INTERSTITIAL_ZONE_ID" : zone;
        load();
    }

    private void load() {
        MaioAdLoader.getInstance().init();
        // Registering under the zone replaces any listener another object set for the same zone.
        MaioAdLoader.getInstance().addListener(zoneId, new MaioAdLoader.MaioAdListener() {
            @Override
            public void onLoaded() {
                super.onLoaded();
                doReport("ad_maio_interstitail_requested");
                new AdStatReporter().report(2, 0, loadState, 20);
            }

            @Override
            public void onClick() {
                super.onClick();

                doReport("ad_maio_interstitail_click");
            }

            @Override
            public void onShow() {
                // Before setListener is called, show events are only reported, not forwarded.
                if (listener != null) {
                    listener.onShow();
                }
                doReport("ad_maio_interstitail_show");
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose();
                }
                // Marks that an ad has closed, so the next onLoaded report for this zone sends 2
                // instead of 1.
                loadState = 2;
            }
        });
        loadState = 1;
        new AdStatReporter().report(1, 0, loadState, 20);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Resets the shared loader, which also drops the video ad's listeners and restarts the SDK
        // on the next init.
        MaioAdLoader.getInstance().reset();
    }

    @Override
    public boolean canShow(int scene) {
        log("MaioInterstitialAd", "canShow = " + MaioAdLoader.getInstance().isReady(zoneId));
        return MaioAdLoader.getInstance().isReady(zoneId);
    }

    @Override
    public boolean show(int scene) {
        boolean isShow = false;
        try {
            // Asks the SDK live even after canShow was true; any exception leaves isShow false
            // instead of escaping.
            if (MaioAdLoader.getInstance().canShowAd(zoneId)) {
                MaioAdLoader.getInstance().showAd(zoneId);
                isShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        log("MaioInterstitialAd", "show() + isShow = " + isShow);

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
        return 2007;
    }
}

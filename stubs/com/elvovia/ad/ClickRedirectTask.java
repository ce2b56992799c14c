// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): sends the click beacon and opens the ad's click URL.
package com.elvovia.ad;

import android.content.Intent;

import com.elvovia.ad.internal.LoadedAd;
import com.elvovia.ad.internal.beacon.Beacon;

public class ClickRedirectTask implements Runnable {
    private final AdController controller;
    private final Beacon beacon;
    private final ListenerNotifier notifier;
    private final LoadedAd ad;

    public ClickRedirectTask(AdController controller, Beacon beacon, ListenerNotifier notifier, String slotId, LoadedAd ad, boolean redirect) {
        this.controller = controller;
        this.beacon = beacon;
        this.notifier = notifier;
        this.ad = ad;
    }

    @Override
    public void run() {
        ((BeaconSenderImpl) controller.beaconSender).send(beacon);
        controller.openUrl(ad.ad.clickUrl, new Intent(Intent.ACTION_VIEW), notifier);
    }
}

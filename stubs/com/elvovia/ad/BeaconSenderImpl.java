// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the beacon channel: keeps queued beacons until flushed and records what it sent.
package com.elvovia.ad;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.AdSpec;
import com.elvovia.ad.internal.LoadedAd;
import com.elvovia.ad.internal.beacon.Beacon;

import java.util.ArrayList;
import java.util.List;

public class BeaconSenderImpl implements BeaconSender {
    private final List<Object> queue = new ArrayList<>();
    public final List<Object> sent = new ArrayList<>();

    public void send(Beacon beacon) {
        if (beacon.queued) {
            queue.add(beacon);
        } else {
            sent.add(beacon);
        }
    }

    public void sendUrl(String url) {
        sent.add(url);
    }

    public void sendError(AdSpec spec, AdError error, String message, LoadedAd ad, boolean sound, int timingMillis) {
        sent.add(error);
    }

    public void flush() {
        sent.addAll(queue);
        queue.clear();
    }
}

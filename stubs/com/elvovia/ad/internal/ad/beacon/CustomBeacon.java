// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): a URL to call on an event.
package com.elvovia.ad.internal.ad.beacon;

public class CustomBeacon {
    public final BeaconEvent event;
    public final String url;

    public CustomBeacon(BeaconEvent event, String url) {
        this.event = event;
        this.url = url;
    }
}

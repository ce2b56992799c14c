// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the events a custom beacon is tied to.
package com.elvovia.ad.internal.ad.beacon;

public enum BeaconEvent {
    LOADED, IMPRESSION, CLICK_BEACON, REWIND, PAUSE, RESUME, VT_100, CLOSE, ERROR
}

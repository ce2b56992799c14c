// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the kinds of SDK beacon.
package com.elvovia.ad.internal.ad.beacon;

public enum BeaconType {
    LOAD, IMPRESSION, SECONDARY, CUSTOM, REPLAY, VIEW_THROUGH, PAUSE, RESUME, REDIRECT, CLOSE, RECOVERED, STALLED
}

// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the beacon modes.
package com.elvovia.ad.internal.beacon;

public enum BeaconMode {
    NORMAL
}

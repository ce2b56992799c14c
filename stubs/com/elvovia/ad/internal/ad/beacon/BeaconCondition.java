// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the play time after which a beacon fires.
package com.elvovia.ad.internal.ad.beacon;

public class BeaconCondition {
    public final int minPlayTimeMs;

    public BeaconCondition(int minPlayTimeMs) {
        this.minPlayTimeMs = minPlayTimeMs;
    }
}

// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): checks the conditional beacons against the play time.
package com.elvovia.ad.internal.beacon;

import java.util.List;

public class BeaconTracker {
    private final List<ConditionalBeacon> beacons;

    public BeaconTracker(List<ConditionalBeacon> beacons) {
        this.beacons = beacons;
    }

    public void recordTime(int timingMillis) {
        for (ConditionalBeacon beacon : beacons) {
            beacon.check(timingMillis);
        }
    }

    public void recordViewThrough(int timingMillis) {
        recordTime(timingMillis);
    }

    public void recordInterruption() {
    }

    public void recordVolume(long timestamp, double volume) {
    }
}

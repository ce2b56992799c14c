// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): one SDK beacon; queued until the sender flushes unless sent at once.
package com.elvovia.ad.internal.beacon;

import com.elvovia.ad.internal.AdSpec;
import com.elvovia.ad.internal.LoadedAd;
import com.elvovia.ad.internal.ad.beacon.BeaconCondition;
import com.elvovia.ad.internal.ad.beacon.BeaconType;

import java.util.Map;

public class Beacon {
    public final BeaconType type;
    public Map<String, String> extraParameters;
    public BeaconCondition condition;
    public boolean queued = true;

    public Beacon(LoadedAd ad, AdSpec spec, BeaconType type, BeaconMode mode, boolean sound, long timingMillis, double volume) {
        this.type = type;
    }
}

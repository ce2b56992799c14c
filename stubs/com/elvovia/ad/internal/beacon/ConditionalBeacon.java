// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): a beacon that fires once its play-time condition is met.
package com.elvovia.ad.internal.beacon;

import com.elvovia.ad.AdInfo;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.beacon.BeaconCondition;

public class ConditionalBeacon {
    public interface Callback {
        void onConditionMet(long timestamp);
    }

    private final BeaconCondition condition;
    private final Callback callback;
    private boolean fired;

    public ConditionalBeacon(AdInfo adInfo, BeaconCondition condition, Callback callback, Ad.Identity identity) {
        this.condition = condition;
        this.callback = callback;
    }

    void check(int timingMillis) {
        if (!fired && timingMillis >= condition.minPlayTimeMs) {
            fired = true;
            callback.onConditionMet(System.currentTimeMillis());
        }
    }
}

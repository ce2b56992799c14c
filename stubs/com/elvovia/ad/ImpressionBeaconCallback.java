// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): fires when its beacon condition is met.
package com.elvovia.ad;

import com.elvovia.ad.internal.beacon.ConditionalBeacon;

public class ImpressionBeaconCallback implements ConditionalBeacon.Callback {
    private final AdController controller;

    public ImpressionBeaconCallback(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void onConditionMet(long timestamp) {
        AdController.dispatchImpression(controller, timestamp);
    }
}

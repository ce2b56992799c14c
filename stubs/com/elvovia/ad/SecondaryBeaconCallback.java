// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): fires when its beacon condition is met.
package com.elvovia.ad;

import com.elvovia.ad.internal.ad.beacon.BeaconType;
import com.elvovia.ad.internal.beacon.ConditionalBeacon;

public class SecondaryBeaconCallback implements ConditionalBeacon.Callback {
    private final AdController controller;

    public SecondaryBeaconCallback(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void onConditionMet(long timestamp) {
        ((BeaconSenderImpl) controller.beaconSender).send(controller.createBeacon(BeaconType.SECONDARY, timestamp));
    }
}

// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the beacon channel.
package com.elvovia.ad;

public interface BeaconSender {
}

// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): when an ad is recorded as delivered.
package com.elvovia.ad.internal.ad;

public enum DeliveryTiming {
    START, NONE, VIEW_THROUGH
}

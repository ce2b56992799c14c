// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): when an ad counts as delivered.
package com.elvovia.ad.internal.ad;

public enum DeliveryLimit {
    UNTIL_IMPRESSION
}

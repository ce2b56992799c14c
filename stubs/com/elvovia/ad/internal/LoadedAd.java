// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): an ad loaded for a slot.
package com.elvovia.ad.internal;

import com.elvovia.ad.internal.ad.Ad;

public class LoadedAd {
    public final Ad ad;
    public final Object layoutSpec = null;
    public boolean disposed;

    public LoadedAd(Ad ad) {
        this.ad = ad;
    }

    public void setImpressionTime(long time) {
    }

    public void dispose() {
        disposed = true;
    }
}

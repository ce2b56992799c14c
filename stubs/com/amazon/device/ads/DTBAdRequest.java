// Stand-in for the Amazon Publisher Services SDK (ad service; not rebuilt): answers a bid request with MoPub keywords.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    /**
     * No network bid: answers on the main looper from the first size only.
     */
    public void loadAd(final DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sizes.length == 0) {
                    callback.onFailure(new AdError("no ad size"));
                } else {
                    callback.onSuccess(new DTBAdResponse(sizes[0]));
                }
            }
        });
    }
}

// Stand-in for the Amazon Publisher Services SDK (ad service; not rebuilt): answers a bid request with MoPub keywords.
package com.amazon.device.ads;

public class DTBAdSize {
    final int width;
    final int height;

    /**
     * The slot UUID is discarded.
     */
    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
    }
}

// Stand-in for the Amazon Publisher Services SDK (ad service; not rebuilt): answers a bid request with MoPub keywords.
package com.amazon.device.ads;

public class DTBAdResponse {
    private final DTBAdSize size;

    DTBAdResponse(DTBAdSize size) {
        this.size = size;
    }

    /**
     * The bid as keywords for a MoPub request.
     */
    public String getMoPubKeywords() {
        // Derived from the size, not from a server bid.
        return "amznslots:o" + size.width + "x" + size.height + "p1";
    }
}

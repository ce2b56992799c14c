// Stand-in for the Amazon Publisher Services SDK (ad service; not rebuilt): answers a bid request with MoPub keywords.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

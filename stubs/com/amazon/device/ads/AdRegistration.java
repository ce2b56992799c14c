// Stand-in for the Amazon Publisher Services SDK (ad service; not rebuilt): answers a bid request with MoPub keywords.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static final AdRegistration instance = new AdRegistration();

    /**
     * The app key and context are ignored.
     */
    public static AdRegistration getInstance(String appKey, Context context) {
        return instance;
    }

    public static void setMRAIDPolicy(MRAIDPolicy mraidPolicy) {
    }
}

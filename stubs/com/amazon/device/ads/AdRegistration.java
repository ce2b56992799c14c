// Stand-in for the Amazon Publisher Services SDK (ad service; not rebuilt): answers a bid request with MoPub keywords.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration instance;
    private static MRAIDPolicy policy;
    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    public static AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) {
            instance = new AdRegistration(appKey);
        }
        return instance;
    }

    public static void setMRAIDPolicy(MRAIDPolicy mraidPolicy) {
        policy = mraidPolicy;
    }
}

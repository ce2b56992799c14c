// Stand-in for the MoPub SDK (ad service; not rebuilt): initialises its mediated networks and loads custom events by class name.
package com.mopub.common;

public class MoPubReward {
    /**
     * The label and amount are dropped in this stub, unlike MoPub, whose reward keeps both.
     */
    public static MoPubReward success(String label, int amount) {
        return new MoPubReward();
    }
}

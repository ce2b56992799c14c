// Stand-in for the Facebook Audience Network SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * An empty body in this stub; the SDK starts its initialization here.
     */
    public static void initialize(Context context) {
    }
}

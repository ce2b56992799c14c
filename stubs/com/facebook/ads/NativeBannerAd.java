// Stand-in for the Facebook Audience Network SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {
    /**
     * The context and the placement id are ignored in this stub.
     */
    public NativeBannerAd(Context context, String placementId) {
    }
}

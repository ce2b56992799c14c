// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): what a slot asks for.
package com.elvovia.ad.internal;

import com.elvovia.ad.FiveAdFormat;

public class AdSpec {
    public final String appId;
    public final String slotId;
    public final FiveAdFormat format;

    private AdSpec(String appId, String slotId, FiveAdFormat format) {
        this.appId = appId;
        this.slotId = slotId;
        this.format = format;
    }

    public static AdSpec create(String appId, String slotId, FiveAdFormat format, boolean test) {
        return new AdSpec(appId, slotId, format);
    }
}

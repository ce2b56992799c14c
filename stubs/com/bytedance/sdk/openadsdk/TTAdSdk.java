// Stand-in for the Pangle SDK (ad service; not rebuilt): loads and plays placeholder full-screen and rewarded videos.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;

    /**
     * The config is ignored.
     */
    public static void init(Context context, TTAdConfig config) {
        manager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}

// Stand-in for the Pangle SDK (ad service; not rebuilt): loads and plays placeholder full-screen and rewarded videos.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}

/*
 * Initializes the ad SDK once per process and hands out its manager. Every ad constructor calls
 * init, and the synchronized check-and-set means repeated or concurrent calls initialize only
 * once. The appId of the first call is the one used. getAdManager throws until init has run.
 */
package com.ixvotec.ad.tiktok;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TiktokSdkHelper {
    private static boolean initialized;

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        // Reached only after initSdk has set the flag.
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId) {
        initSdk(context, appId);
    }

    private static synchronized void initSdk(Context context, String appId) {
        // Later calls with a different appId are ignored.
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context, appId));
            initialized = true;
        }
    }

    /**
     * Builds the SDK config with texture view and multi-process support on, debug off, and GDPR
     * and COPPA flags passed as 0.
     */
    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName("PianoTilesStage Android")
                .titleBarTheme(0)
                .setGDPR(0)
                .debug(false)
                .supportMultiProcess(true)
                .coppa(0)
                .build();
    }
}

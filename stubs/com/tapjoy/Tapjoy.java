// Stand-in for the Tapjoy SDK (ad service; not rebuilt): connects, loads and shows a placeholder placement.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/** connect answers on the main thread. */
public class Tapjoy {
    private static boolean connected;

    /**
     * The SDK key and flags are ignored and connecting always succeeds in this stub, unlike
     * Tapjoy, which checks the key.
     */
    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags,
            final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onConnectSuccess();
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setActivity(Activity activity) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(listener);
    }
}

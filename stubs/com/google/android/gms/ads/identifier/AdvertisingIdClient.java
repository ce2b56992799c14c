// Stand-in for the Google Play services advertising-id client (not rebuilt): hands out one random advertising id per process.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/** Hands out one random advertising id per process. */
public class AdvertisingIdClient {
    /**
     * Random for each process in this stub, where Play services keeps one id per device until the
     * user resets it, and never blocks or throws on the main thread as Play services does.
     */
    private static final Info INFO = new Info(UUID.randomUUID().toString());

    public static Info getAdvertisingIdInfo(Context context) {
        return INFO;
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}

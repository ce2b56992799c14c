/*
 * Sets one remote-config value, fetches with a cache expiration of zero and then activates it, so
 * the app's next read returns it.
 */
package com.ixvotec.testing;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Puts a value into the cloud config the app reads (through the remote-config stand-in). */
public class CloudValues {
    public static void set(String key, String value) {
        FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();
        rc.setRemoteValue(key, value);
        rc.fetch(0);
        rc.activateFetched();
    }
}

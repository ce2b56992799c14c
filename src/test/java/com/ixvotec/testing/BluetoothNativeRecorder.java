/*
 * Routes BluetoothAndroidUtil's native callbacks into NativeRecorder.record under their own method
 * names. Bluetooth events therefore land in the same ordered call list as the game's native calls,
 * which tests read with NativeRecorder.calls() and reset with NativeRecorder.clear().
 */
package com.ixvotec.testing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native side of BluetoothAndroidUtil: each callback is recorded in NativeRecorder. */
@Implements(className = "com.ixvotec.util.BluetoothAndroidUtil", isInAndroidSdk = false)
public class BluetoothNativeRecorder {
    @Implementation
    protected static void didReceive(String name, String address, int command, String msg) {
        // Void stubs pass a null fallback and drop the result, so an answer set for "didReceive"
        // is never used here. The logged form reads like didReceive(n, a, 3, m).
        NativeRecorder.record("didReceive", null, name, address, command, msg);
    }

    @Implementation
    protected static void didStateChanged(String name, String address, int stateCode) {
        NativeRecorder.record("didStateChanged", null, name, address, stateCode);
    }

    @Implementation
    protected static void test3(int i) {
        NativeRecorder.record("test3", null, i);
    }

    @Implementation
    protected static void goToStepPermissionError() {
        NativeRecorder.record("goToStepPermissionError", null);
    }

    @Implementation
    protected static void goToStepOpenPeerDialog() {
        NativeRecorder.record("goToStepOpenPeerDialog", null);
    }

    @Implementation
    protected static void foundPeer(String name, String address) {
        NativeRecorder.record("foundPeer", null, name, address);
    }

    @Implementation
    protected static void lostPeer(String name, String address) {
        NativeRecorder.record("lostPeer", null, name, address);
    }
}

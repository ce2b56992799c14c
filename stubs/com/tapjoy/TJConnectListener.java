// Stand-in for the Tapjoy SDK (ad service; not rebuilt): connects, loads and shows a placeholder placement.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}

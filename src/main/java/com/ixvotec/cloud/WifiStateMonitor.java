/*
 * Triggers a cloud-config refresh when Wi-Fi connects. The shared monitor does nothing until
 * register attaches its receiver to the application context for network-state changes. The first
 * broadcast after registering is skipped. Each later one reporting a connected network schedules
 * CloudConfigGetter's refresh on the main thread one second later.
 */
package com.ixvotec.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ixvotec.tile2.GameApp;

public class WifiStateMonitor {
    private static WifiStateMonitor instance;

    public static WifiStateMonitor getInstance() {
        if(instance == null) {
            synchronized (WifiStateMonitor.class) {
                if(instance == null) {
                    instance = new WifiStateMonitor();
                }
            }
        }

        return instance;
    }

    /**
     * NETWORK_STATE_CHANGED_ACTION is a sticky broadcast, so registering delivers the current
     * state at once. This flag drops that delivery, so a network already connected at registration
     * does not trigger a refresh.
     */
    private boolean ignoreFirstEvent = true;

    // wifi广播
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(ignoreFirstEvent) {
                ignoreFirstEvent = false;
                return;
            }

            WifiManager wifiManager = (WifiManager) GameApp.appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }

            String action = intent.getAction();
            // 等待wifi连上
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Disconnects and other states fall through with no action, and only a connected
                // NetworkInfo schedules the refresh, 1000 ms later via GameApp.
                if (info != null && info.isConnected()) {
                    GameApp.getInstance().postToMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CloudConfigGetter.getInstance().refresh();
                        }
                    }, 1000L);
                }
            }
        }
    };

    /**
     * No refresh is triggered by Wi-Fi changes until this has been called.
     */
    public void register() {
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        GameApp.appContext.registerReceiver(wifiReceiver, wifiFilter);
    }
}

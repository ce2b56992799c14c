/*
 * Tracks the device's network as an integer code from 0 to 4 and derives a shared buffer size from
 * it. Connectivity broadcasts go through onReceive to getNetworkType and then applyNetworkType,
 * which resizes bufferSize and notifies registered listeners when the code changes.
 * updateNetworkType refreshes the code directly without resizing or notifying.
 */
package com.ixvotec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

public class ConnectionChangedReceiver extends BroadcastReceiver {

    public static int bufferSize = 1024; //缓冲区大小
    public static int networkType = 4; //当前网络状态
    private static int defaultNetworkType = 4;
    /**
     * Static registry; addListener skips a listener already present by equals, so each one is
     * called once per change.
     */
    private static ArrayList<NetworkListener> listeners = new ArrayList<NetworkListener>();
    // 忽略网络变化
    private int ignoreChanges = 0;

    public interface NetworkListener {
        void onNetworkTypeChanged(int networkType);
    }

    public ConnectionChangedReceiver() {
        ignoreChanges = 0;
    }

    public static void addListener(NetworkListener netWorkListen) {
        if (!listeners.contains(netWorkListen)) {
            listeners.add(netWorkListen);
        }
    }

    public static void removeListener(NetworkListener netWorkListen) {
        if (listeners.contains(netWorkListen)) {
            listeners.remove(netWorkListen);
        }
    }

    public static void updateNetworkType(Context context) {
        int newType = getNetworkType(context.getApplicationContext());
        // networkType is updated here without notifying, so a later broadcast reporting the same
        // code will not reach listeners.
        if (newType != networkType) {
            networkType = newType;
        }
    }

    /**
     * For example, code 2 sets bufferSize to 30 * 1024 = 30720 bytes, while codes 0 and 4 keep the
     * previous size. Listeners are called only when the code differs from the stored one, and only
     * after networkType holds the new code.
     */
    private static void applyNetworkType(int type) {
        switch (type) {
            case 1:
                bufferSize = 5 * 1024;
                break;
            case 2:
                bufferSize = 30 * 1024;
                break;
            case 3:
                bufferSize = 100 * 1024;
                break;
        }
        if (type != networkType) {
            networkType = type;
            for (NetworkListener listen : listeners) {
                listen.onNetworkTypeChanged(networkType);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int networkType = getNetworkType(context);
            // Changes are applied only while ignoreChanges is 0; errors are logged and the stored
            // state stays as it was.
            if (ignoreChanges == 0) {
                applyNetworkType(networkType);
            }
        } catch (Exception e) {
            LogUtil.logError("ConnectionChangedReceiver", e.getMessage());
        }
    }

    /**
     * 查询当前网络状况
     *
     * @param context 上下文
     * @return 当前网络状态
     */
    public static int getNetworkType(Context context) {
        // Returns 0 for a null context or when an exception is thrown before a code is chosen; 3
        // or 4 for Wi-Fi depending on NetworkUtil.isWifiAvailable; 1 or 2 for other connected
        // types depending on isFastNetwork; and 4 when nothing is connected.
        int result = 0;
        if(null == context) {
            return result;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    boolean isEncrypt = NetworkUtil.isWifiAvailable(context);
                    if (isEncrypt) {
                        result = 3;
                    } else {
                        result = 4;
                    }
                } else {
                    if (isFastNetwork(networkInfo.getSubtype())) {
                        result = 1;
                    } else {
                        result = 2;
                    }
                }
            } else {
                result = 4;
            }
        } catch (Exception e) {}
        return result;
    }

    /**
     * True only for the GPRS, EDGE, UMTS and 1xRTT subtypes, which getNetworkType maps to code 1.
     */
    public static boolean isFastNetwork(int networkType) {
        return networkType == TelephonyManager.NETWORK_TYPE_GPRS || networkType == TelephonyManager.NETWORK_TYPE_EDGE
                || networkType == TelephonyManager.NETWORK_TYPE_UMTS || networkType == TelephonyManager.NETWORK_TYPE_1xRTT;
    }
}

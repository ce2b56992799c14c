/*
 * Connectivity checks and network error labels. isNetworkAvailable answers from the active
 * network's info, and isConnected and isOnline reuse it. Wi-Fi connection and network type are
 * handed to CardUtil and ConnectionChangedReceiver. parseMessage returns the kind of string that
 * classifyError takes, so an error text can go through both to get a short label.
 */
package com.ixvotec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixvotec.card.CardUtil;

public class NetworkUtil {
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service yields null, which callers read as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        return CardUtil.isWifiConnected(context);
    }

    public static boolean isWifiAvailable(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Reports whether the Wi-Fi radio is on, not whether a network has been joined.
        return wifi != null && wifi.isWifiEnabled();
    }

    /** The coarse network class of ConnectionChangedReceiver. */
    public static int getNetworkType(Context context) {
        return ConnectionChangedReceiver.getNetworkType(context);
    }

    /** The mobile country code (first 3 digits of the network operator), "" when unknown. */
    public static String getOperatorCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getNetworkOperator();
        // Example: operator "310260" yields "310". Null, or text shorter than three characters,
        // yields "".
        return op == null || op.length() < 3 ? "" : op.substring(0, 3);
    }

    /** The exception kind of an error text "kind: detail". */
    public static String parseMessage(String errMsg) {
        if (TextUtils.isEmpty(errMsg)) {
            return "";
        }
        int colon = errMsg.indexOf(':');
        // Without a colon the whole text is the kind. "java.net.SocketTimeoutException: timeout"
        // gives "java.net.SocketTimeoutException".
        return (colon < 0 ? errMsg : errMsg.substring(0, colon)).trim();
    }

    /** "" (none), "timeout", "dns", "connect" or "other". */
    public static String classifyError(String kind) {
        if (TextUtils.isEmpty(kind)) {
            return "";
        } else if (kind.contains("Timeout")) {
            return "timeout";
        } else if (kind.contains("UnknownHost")) {
            // For example, "java.net.UnknownHostException" becomes "dns".
            return "dns";
        } else if (kind.contains("Connect")) {
            return "connect";
        }
        return "other";
    }
}

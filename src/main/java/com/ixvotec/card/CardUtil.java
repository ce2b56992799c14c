/*
 * Static helpers for the card code. They build a day key and count days with the default-time-zone
 * Calendar, check for Wi-Fi, and map section names, section types and report types to each other.
 * They also split "||"-separated lists through a callback.
 */
package com.ixvotec.card;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 工具类
 */
public class CardUtil {

    /**
     * The year is followed by the unpadded day of year, so the key changes at local midnight.
     */
    public static String todayKey() {
        Calendar cal = Calendar.getInstance();
        return String.valueOf(cal.get(Calendar.YEAR)) + cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Both times are moved back to local midnight, so the result counts day boundaries crossed:
     * 23:00 on one day and 01:00 the next give 1. It is negative when smaller is the later time.
     */
    public static int daysBetween(long smaller, long bigger) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(smaller);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long time1 = cal.getTimeInMillis();

        cal = Calendar.getInstance();
        cal.setTimeInMillis(bigger);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long time2 = cal.getTimeInMillis();

        // The divisor is 86,400,000 ms, which fits in an int.
        long betweenDays = (time2 - time1) / (1000 * 3600 * 24);
        return (int) betweenDays;
    }

    /**
     * Reports true while Wi-Fi is still CONNECTING as well as CONNECTED; any exception gives
     * false.
     */
    public static boolean isWifiConnected(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        try {
            NetworkInfo mWiFiNetworkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mWiFiNetworkInfo == null) {
                return false;
            }

            NetworkInfo.State mWifi = mWiFiNetworkInfo.getState();

            if (mWifi == NetworkInfo.State.CONNECTED || mWifi == NetworkInfo.State.CONNECTING) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Gives the section type for a section name, the reverse of CardManager.sectionName; an
     * unknown name gives 0.
     */
    public static int sectionIndex(String section) {
        int index = 0;
        if (TextUtils.equals(section, "section_result_card")) {
            index = 1;
        } else if (TextUtils.equals(section, "section_setting_card")) {
            index = 2;
        } else if (TextUtils.equals(section, "section_battle_card")) {
            index = 3;
        } else if (TextUtils.equals(section, "section_popup_card")) {
            index = 4;
        }
        return index;
    }

    /**
     * Empty parts are dropped, so "a||||b||" gives ["a", "b"].
     */
    public static List<String> splitToList(String data) {
        final List<String> result = new ArrayList<String>();
        if (!TextUtils.isEmpty(data)) {
            splitEach(data, "||", new SplitCallback() {
                @Override
                public void onPart(String value) {
                    if (!TextUtils.isEmpty(value)) {
                        result.add(value);
                    }
                }
            });
        }
        return result;
    }

    /**
     * Tracing "a||b": the separator is found at 1, so "a" is passed and offset becomes 3; no
     * separator follows, so "b" is passed. A trailing separator adds no final part, but a leading
     * one passes an empty first part.
     */
    public static void splitEach(String data, String separator, SplitCallback callback) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(separator) || callback == null) {
            return;
        }
        int offset = 0;
        while (true) {
            int pos = data.indexOf(separator, offset);
            if (pos == -1) {
                if (offset < data.length()) {
                    callback.onPart(data.substring(offset));
                }
                break;
            }
            callback.onPart(data.substring(offset, pos));
            // Equivalent to offset = pos + separator.length().
            offset += pos - offset + separator.length();
        }
    }

    public interface SplitCallback {
        void onPart(String value);
    }

    /**
     * Section 2 maps to 13 and section 3 to 12, which is not in order; every other value gives 0.
     */
    public static int toReportType(int sectionType) {
        int type = 0;
        if (sectionType == 1) {
            type = 11;
        } else if (sectionType == 2) {
            type = 13;
        } else if (sectionType == 3) {
            type = 12;
        }
        return type;
    }
}

/*
 * Reads the Settings.Secure ANDROID_ID once and keeps it in a static field; a null or empty value
 * does not count as cached, so the next call queries Settings again.
 */
package com.ixvotec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceIdUtil {
    private static String cachedAndroidId;
    /**
     * 获取android ID
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context appContext){
        if (!TextUtils.isEmpty(cachedAndroidId)) {
            return cachedAndroidId;
        }
        cachedAndroidId =  Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return cachedAndroidId;
    }
}

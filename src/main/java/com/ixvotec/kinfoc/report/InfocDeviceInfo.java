/*
 * Static getters for the identifiers and app facts that reports use, read from PrefsUtil,
 * ActivityUtil, DeviceIdUtil and the context.
 */
package com.ixvotec.kinfoc.report;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.util.ActivityUtil;
import com.ixvotec.util.DeviceIdUtil;
import com.ixvotec.util.PrefsUtil;

import java.util.UUID;

/**
 * The ids and app facts the reports carry.
 */
public class InfocDeviceInfo {
    public static class Info {
        public String appVersion;
        public String appTag;
    }

    /** Made once per install and kept in preferences. */
    public static String getUuid(Context context) {
        String uuid = PrefsUtil.getString("key_uuid");
        // An empty or missing value makes a new random UUID and stores it, so later calls and
        // getUserId all return the same one.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PrefsUtil.putString("key_uuid", uuid);
        }
        return uuid;
    }

    public static String getUserId(Context context) {
        // The user id is the install UUID itself.
        return getUuid(context);
    }

    /** The Google advertising id, "" until fetched. */
    public static String getDeviceId(Context context) {
        return PrefsUtil.getStringOrDefault("key_gaid", "");
    }

    public static String getSecondaryDeviceId(Context context) {
        return DeviceIdUtil.getAndroidId(context);
    }

    public static Info getReportInfo(Context context) {
        Info info = new Info();
        // The version comes from ActivityUtil for this package; the tag is just the package name.
        info.appVersion = ActivityUtil.getAppVersion(context, context.getPackageName());
        info.appTag = context.getPackageName();
        return info;
    }
}

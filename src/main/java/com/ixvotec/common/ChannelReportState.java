/*
 * Static accessors over fixed PrefsUtil keys for the install channel, two report flags and the
 * tracking ids, so every caller reads and writes the same stored values.
 */
package com.ixvotec.common;

import android.content.Context;

import com.ixvotec.util.PrefsUtil;

/**
 * The install channel (from the install referrer) and whether it has been reported.
 */
public class ChannelReportState {
    /** The saved channel id, "0" before any referrer named one. */
    public static String getChannel(Context context) {
        // The context is not used; the value comes from PrefsUtil.
        return PrefsUtil.getStringOrDefault("key_channel_id", "0");
    }

    public static String getChannelCode(Context context) {
        // Returns the same value as getChannel, because the channel code is the stored channel id.
        return getChannel(context);
    }

    public static void setChannelId(String id) {
        PrefsUtil.putString("key_channel_id", id);
    }

    /** Needed until set otherwise. */
    public static boolean isChannelReportNeeded() {
        return PrefsUtil.getBooleanOrDefault("key_channel_report_needed", true);
    }

    public static void setChannelReportNeeded(boolean needed) {
        PrefsUtil.putBoolean("key_channel_report_needed", needed);
    }

    /**
     * False until setChannelReported(true) is called, and separate from the needed flag.
     */
    public static boolean isChannelReported() {
        return PrefsUtil.getBooleanOrDefault("key_channel_reported", false);
    }

    public static void setChannelReported(boolean reported) {
        PrefsUtil.putBoolean("key_channel_reported", reported);
    }

    public static void saveTrackingString(String ids) {
        // Stored as given; nothing in this class reads it back.
        PrefsUtil.putString("key_tracking_ids", ids);
    }
}

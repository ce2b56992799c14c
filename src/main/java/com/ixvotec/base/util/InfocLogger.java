package com.ixvotec.base.util;

import android.util.Log;

public class InfocLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}

/*
 * Logging helpers: LogUtil inherits every static method of Logger and adds error forms.
 */
package com.ixvotec.util;

import android.util.Log;

/**
 * Logger under another name; only the forms that Logger lacks are added here.
 */
public class LogUtil extends Logger {
    /**
     * A two-argument error form beside Logger's three-argument logError.
     */
    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}

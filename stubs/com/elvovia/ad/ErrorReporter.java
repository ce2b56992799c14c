// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): logs SDK errors.
package com.elvovia.ad;

import android.util.Log;

public class ErrorReporter {
    public static void report(Throwable e) {
        Log.e("elvovia", "error", e);
    }
}

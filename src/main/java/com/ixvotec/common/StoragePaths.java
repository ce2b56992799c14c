/*
 * Returns the log folder path after trying to create it; the result of mkdirs is ignored, so the
 * path comes back even if creation failed.
 */
package com.ixvotec.common;

import android.content.Context;

import java.io.File;

public class StoragePaths {
    /** files/log, created when missing. */
    public static String getLogDir(Context context) {
        File dir = new File(context.getFilesDir(), "log");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

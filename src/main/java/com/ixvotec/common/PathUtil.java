/*
 * Builds the path from the parent of the files directory, so a files directory of /x/files gives
 * /x/lib.
 */
package com.ixvotec.common;

import android.content.Context;

public class PathUtil {
    /** The app data directory's lib folder, where the first fallback looks for the native library. */
    public static String getLibPath(Context context) {
        return context.getFilesDir().getParent() + "/lib";
    }
}

/*
 * File helpers: closeQuietly ends streams without throwing, copyFile streams one file into another
 * and closes both through it, and ensureDir prepares a directory under the app's external files
 * area.
 */
package com.ixvotec.util;

import com.ixvotec.tile2.GameApp;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Close errors are logged and dropped, so a finally block can close several streams in turn.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing dest is truncated and replaced. An open, read or write failure propagates as
     * IOException after both streams are closed.
     */
    public static void copyFile(File src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            // Copies in 8 KB chunks, and read returns the count filled: a 20,000-byte file goes
            // out as 8192, 8192 and 3616 bytes.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            // in or out stays null when its constructor threw, and closeQuietly skips null.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Makes subDir under the app's external files directory, with an empty marker file in it (such
     * as ".nomedia"). Returns the directory path ending in "/", or null when it cannot be made.
     */
    public static String ensureDir(String subDir, String marker) {
        // This is null when shared storage is not mounted.
        File root = GameApp.appContext.getExternalFilesDir(null);
        if (root == null) {
            return null;
        }
        File dir = new File(root, subDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try {
            // createNewFile returns false for an existing marker, and that result is ignored. A
            // failure here still returns the directory.
            new File(dir, marker).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }
}

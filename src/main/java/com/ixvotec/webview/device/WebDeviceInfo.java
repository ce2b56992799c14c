/*
 * Builds the JSON of device facts that web pages ask for. It also reads and writes the licence
 * text a page leaves in a private app file, and adds that text to the JSON in getActDeviceInfo.
 * All paths resolve against GameApp.appContext, so that context must be set before any call.
 */
package com.ixvotec.webview.device;

import android.content.Context;
import android.os.Build;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.DeviceIdUtil;
import com.ixvotec.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device facts web pages ask for, and the game licence file a page leaves.
 */
public class WebDeviceInfo {

    /**
     * The same path in the app's private files directory is used for both reading and writing, so
     * a saved licence shows up in later getActDeviceInfo calls.
     */
    private static File licenseFile() {
        return new File(GameApp.appContext.getFilesDir(), "game_license");
    }

    /**
     * Any failure, such as a missing package entry, stops filling in the fields but still returns
     * the ones put so far, at worst "{}".
     */
    public static String getDeviceJson() {
        Context context = GameApp.appContext;
        JSONObject obj = new JSONObject();
        try {
            obj.put("model", Build.MODEL);
            obj.put("brand", Build.BRAND);
            obj.put("os_version", Build.VERSION.RELEASE);
            // api_level is written as a JSON number and the rest as strings.
            obj.put("api_level", Build.VERSION.SDK_INT);
            obj.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            obj.put("language", context.getResources().getConfiguration().locale.toString());
            obj.put("android_id", DeviceIdUtil.getAndroidId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The device JSON plus "license", the saved licence text ("" when none was saved).
     */
    public static String getActDeviceInfo() {
        String license = "";
        FileInputStream in = null;
        try {
            File file = licenseFile();
            // When no file exists, length() is 0 and opening the stream throws
            // FileNotFoundException, which is an IOException, so license stays "".
            byte[] buf = new byte[(int) file.length()];
            in = new FileInputStream(file);
            // One read call into a buffer sized from the file length.
            in.read(buf);
            license = new String(buf, "UTF-8");
        } catch (IOException e) {
            // No licence saved yet.
        } finally {
            FileUtil.closeQuietly(in);
        }
        // The device JSON is parsed again so "license" can be added to it; a parse failure gives
        // "" rather than partial JSON.
        try {
            return new JSONObject(getDeviceJson()).put("license", license).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static void saveLicenseFile(String content) {
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates, so each save replaces the previous licence text
            // completely.
            out = new FileOutputStream(licenseFile());
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(out);
        }
    }
}

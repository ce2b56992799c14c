/*
 * Each setter packs a method name and its arguments into ContentValues and sends them with
 * IpcRequest.SYNC. In the receiving process, SyncIpcHandler dispatches on the method string. Both
 * sides must agree on the method names and on the keys lang, country and enabled; any other method
 * is ignored without error.
 */
package com.ixvotec.ipc;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.tile2.ui.ReportService;
import com.thirdparty.sdk.core.SdkFlags;

/**
 * Hands state that the UI process changes to the process hosting IpcProvider: the chosen
 * language and whether the third-party SDK may run.
 */
public class SyncIpcProvider {

    public static void setLanguage(String lang, String country) {
        ContentValues values = new ContentValues();
        values.put("method", "set_language");
        values.put("lang", lang);
        values.put("country", country);
        IpcProvider.callProvider(values, IpcRequest.SYNC);
    }

    public static void setDmcSdkEnabled(boolean enabled) {
        ContentValues values = new ContentValues();
        values.put("method", "set_dmc_sdk_enabled");
        values.put("enabled", enabled);
        IpcProvider.callProvider(values, IpcRequest.SYNC);
    }

    /**
     * Applies what the UI process sent: the language through ReportService's set-language
     * command, which applies and stores it in this process. An unknown method does nothing. The
     * reply is always empty.
     */
    public static class SyncIpcHandler implements IpcHandler {
        private Context context;

        @Override
        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        public String handle(ContentValues values) {
            String method = values.getAsString("method");
            if ("set_language".equals(method)) {
                // Uses the context from setContext, which must have run first. The language takes
                // effect when ReportService handles the command.
                context.startService(new Intent(context, ReportService.class)
                        .putExtra("command_start_report", "command_start_set_lan")
                        .putExtra("languageCode", values.getAsString("lang"))
                        .putExtra("countryCode", values.getAsString("country")));
            } else if ("set_dmc_sdk_enabled".equals(method)) {
                // A missing or null value turns the SDK off, because only Boolean.TRUE enables it.
                SdkFlags.enabled = Boolean.TRUE.equals(values.getAsBoolean("enabled"));
            }
            return "";
        }
    }
}

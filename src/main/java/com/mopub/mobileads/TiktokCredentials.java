/*
 * Resolves the app id and code id that an ad request needs from the MoPub extras, trying server
 * extras, then local extras, then fixed defaults, and always taking both ids from the same source.
 */
package com.mopub.mobileads;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

public class TiktokCredentials {
    public static final String APP_ID = "appId";
    public static final String CODE_ID = "codeId";

    private String appId;
    private String codeId;

    String getAppId() { return appId; }

    String getCodeId() { return codeId; }

    /**
     * Private, so instances come only from create.
     */
    private TiktokCredentials(@NonNull String appId, String codeId) {
        this.appId = appId;
        this.codeId = codeId;
    }

    /**
     * serverExtras must be non-null, while localExtras may be null. As an example, server extras
     * with an appId but an empty codeId fall through to local extras. If the local extras also
     * lack either id, appId becomes the built-in value and codeId becomes defaultCodeId. A
     * non-String local value throws ClassCastException.
     */
    static TiktokCredentials create(Map<String, Object> localExtras, Map<String, String> serverExtras, String defaultCodeId) throws IllegalArgumentException {
        String appId = serverExtras.get(TiktokCredentials.APP_ID);
        String codeId = serverExtras.get(TiktokCredentials.CODE_ID);

        // Fall back to the local extras when the server extras are incomplete.
        if ((TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) && localExtras != null) {
            appId = (String)localExtras.get(TiktokCredentials.APP_ID);
            codeId = (String)localExtras.get(TiktokCredentials.CODE_ID);
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) {
            // Hard-coded default app id; the code id falls back to the caller's own default.
            appId = "YOUR_TIKTOK_APP_ID";
            codeId = defaultCodeId;
        }

        return new TiktokCredentials(appId, codeId);
    }

}

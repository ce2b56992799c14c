// Stand-in for Google Play services auth (Google's sign-in service is not rebuilt): hands out only
// the tokens granted with grantToken; no token otherwise.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class GoogleAuthUtil {
    private static final Map<String, String> sTokens = new HashMap<>();

    public static synchronized void grantToken(String accountName, String token) {
        sTokens.put(accountName, token);
    }

    public static synchronized String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        String token = sTokens.get(accountName);
        if (token == null) {
            throw new GoogleAuthException("No token for " + accountName);
        }
        return token;
    }

    public static synchronized void clearToken(Context context, String token)
            throws GoogleAuthException, IOException {
        // Drops every account holding this token, so a later getToken for it throws.
        sTokens.values().remove(token);
    }
}

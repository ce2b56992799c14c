/*
 * Produces a signature string for a page message. It hashes the message together with a hash of
 * the app's first signing certificate, so only a party that knows the certificate can compute the
 * same value.
 */
package com.ixvotec.webview.sign;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.ixvotec.util.HashUtil;

/**
 * Signs a page's message with the app's signing certificate, so the page's server can tell the
 * message came from this app.
 */
public class SignUtil {

    /**
     * MD5 hex of the message followed by the MD5 hex of the first signing certificate.
     */
    public static String sign(Activity activity, String message) {
        // Stays "" when the package lookup fails or no signatures exist, and the hash is still
        // computed with it.
        String cert = "";
        try {
            Signature[] signatures = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                cert = signatures[0].toCharsString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The outer hash covers the message followed by the certificate hash; for message "abc" it
        // is md5("abc" + md5(cert)).
        return HashUtil.md5(message + HashUtil.md5(cert));
    }
}

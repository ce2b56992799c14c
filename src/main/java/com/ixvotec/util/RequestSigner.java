/*
 * Request signing with a time stamp in seconds and an MD5 signature.
 */
package com.ixvotec.util;

/**
 * Signs share-server requests. The result is a query suffix ("&_ts=...&_sign=...") that callers
 * append to the URL as it is.
 */
public class RequestSigner {

    public enum HttpMethod {
        GET, PUT;

        /**
         * Same as name(), so GET signs as "GET".
         */
        public String getName() {
            return name();
        }
    }

    /**
     * The signature is the MD5 of the method, the signed string and the time stamp, so a request
     * signed for one method does not match another.
     */
    public static String sign(HttpMethod method, String url) {
        long ts = System.currentTimeMillis() / 1000;
        // With ts 1000 and url "a=1", GET hashes "GET&a=1&_ts=1000" and returns "&_ts=1000&_sign="
        // followed by that hash. ts is the current time in whole seconds.
        return "&_ts=" + ts + "&_sign=" + HashUtil.md5(method.getName() + "&" + url + "&_ts=" + ts);
    }
}

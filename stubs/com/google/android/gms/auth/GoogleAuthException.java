// Stand-in for Google Play services auth (Google's sign-in service is not rebuilt): a refused token.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}

// Stand-in for the Facebook SDK core (Facebook's service is not rebuilt): its error type.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

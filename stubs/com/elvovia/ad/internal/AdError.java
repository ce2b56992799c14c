// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): an SDK error.
package com.elvovia.ad.internal;

public class AdError {
    public final InternalErrorCode code;
    public final String message;
    public final Throwable cause;

    public AdError(InternalErrorCode code) {
        this.code = code;
        this.message = code.name();
        this.cause = null;
    }
}

// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): a Moat failure.
package com.elvovia.ad.internal.moat;

public class MoatException extends Exception {
    public MoatException(String message) {
        super(message);
    }
}

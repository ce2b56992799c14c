// Stand-in for the Tapjoy SDK (ad service; not rebuilt): connects, loads and shows a placeholder placement.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

/*
 * Only holds the close listener type that InternalPushManager stores.
 */
package com.ixvotec.internalpush;

public class OpenScreenHelper {
    /**
     * Told when the open screen has closed, whichever way it closed.
     */
    public interface OnCloseListener {
        void onClose();
    }
}

/*
 * Process-wide singleton keeping one close listener. OpenScreenActivity.onDestroy calls
 * notifyScreenClose. A later set replaces the earlier listener, and with none set the notice is
 * dropped.
 */
package com.ixvotec.internalpush;

/**
 * Holds the listener that the game sets for the open screen's close.
 */
public class InternalPushManager {
    private static final InternalPushManager sInstance = new InternalPushManager();

    private OpenScreenHelper.OnCloseListener mScreenCloseListener;

    public static InternalPushManager getInstance() {
        return sInstance;
    }

    public void setOnScreenCloseListener(OpenScreenHelper.OnCloseListener listener) {
        mScreenCloseListener = listener;
    }

    public void notifyScreenClose() {
        if (mScreenCloseListener != null) {
            mScreenCloseListener.onClose();
        }
    }
}

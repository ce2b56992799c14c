/*
 * Process-wide singleton holding the one page on screen. show builds a page without a countdown,
 * so it stays until closed. The dismiss handler clears mPage before telling the listener, so the
 * listener can show a new page at once.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Shows one inner-push interstitial page at a time and tells the listener when it closes.
 */
public class InterstitialPageManager {
    private static final InterstitialPageManager sInstance = new InterstitialPageManager();

    private InterstitialPage.OnCloseListener mListener;
    private InterstitialPage mPage;

    public static InterstitialPageManager getInstance() {
        return sInstance;
    }

    public void setOnCloseListener(InterstitialPage.OnCloseListener listener) {
        mListener = listener;
    }

    public boolean isShowing() {
        return mPage != null;
    }

    public boolean show(Activity activity) {
        // A second show while a page is up returns false and leaves the first page in place.
        if (activity == null || mPage != null) {
            return false;
        }
        mPage = new InterstitialPage(activity, 0);
        mPage.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mPage = null;
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
        mPage.show();
        return true;
    }
}

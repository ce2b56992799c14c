/*
 * Lazily creates one shared holder for the pay adapter. Each init call builds and initializes a
 * new adapter that replaces the previous one, and getAdapter returns null until init has run.
 */
package com.ixvotec.pay;

import android.content.Context;

public class PayAdapterGetter {
    private static PayAdapterGetter sInstance;
    private PayAdapter mAdapter;

    public static PayAdapterGetter getInstance() {
        if (sInstance == null) {
            synchronized (PayAdapterGetter.class) {
                if (sInstance == null) {
                    sInstance = new PayAdapterGetter();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, boolean isDebug) {
        mAdapter = new PayAdapter();
        mAdapter.init(context, isDebug);

    }

    public PayAdapter getAdapter() {
        return mAdapter;
    }
}

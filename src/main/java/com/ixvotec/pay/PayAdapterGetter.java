package com.ixvotec.pay;

import android.content.Context;

/**
 * Lazily created holder of the active payment adapter. getAdapter() returns null until init runs,
 * and each init call replaces the adapter with a new PayAdapter.
 */
public class PayAdapterGetter {
    private static PayAdapterGetter sInstance;
    private PayAdapter sAdapter;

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

    public void init(Context context, boolean playMusic) {
        sAdapter = new PayAdapter();
        sAdapter.init(context, playMusic);

    }

    public PayAdapter getAdapter() {
        return sAdapter;
    }
}

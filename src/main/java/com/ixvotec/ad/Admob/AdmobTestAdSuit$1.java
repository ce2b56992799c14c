package com.ixvotec.ad.Admob;

import android.app.Activity;
import android.view.View;

final class AdmobTestAdSuit$1 implements View.OnClickListener {
    /**
     * Captured once at construction and held for the listener's lifetime.
     */
    final Activity activity;

    AdmobTestAdSuit$1(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}

package com.ixvotec.ad.Admob;

import android.view.View;

import com.ixvotec.util.NativeUtil;

final class AdmobTestAdSuit$2 implements View.OnClickListener {
    AdmobTestAdSuit$2() {
    }

    @Override
    public void onClick(View v) {
        // Each click asks to prepare ad 1 and then to show it immediately.
        NativeUtil.adPrepare(1);
        NativeUtil.showAd(1, 0, 0);
    }
}

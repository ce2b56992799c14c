package com.ixvotec.ad.Admob;

import android.view.View;

import com.ixvotec.util.NativeUtil;

final class AdmobTestAdSuit$3 implements View.OnClickListener {
    AdmobTestAdSuit$3() {
    }

    @Override
    public void onClick(View v) {
        // Each click asks to prepare ad 2 and then to show it immediately.
        NativeUtil.adPrepare(2);
        NativeUtil.showAd(2, 0, 0);
    }
}

// Stand-in for the Google Mobile Ads SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A grey placeholder of the banner's size; a load is answered on the main thread. */
public class AdView extends View {
    private AdListener listener;
    private AdSize size;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always loads in this stub with no network call and no check that setAdSize and setAdUnitId
     * came first, where the SDK can answer onAdFailedToLoad and requires both.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (size.width * d), (int) (size.height * d));
    }
}

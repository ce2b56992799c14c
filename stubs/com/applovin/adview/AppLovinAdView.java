// Stand-in for the AppLovin SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/** A grey placeholder bar that shows each rendered ad. */
public class AppLovinAdView extends View {
    private final AppLovinAdSize size;
    private AppLovinAdDisplayListener displayListener;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
        super(context);
        this.size = size;
        setBackgroundColor(Color.GRAY);
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener l) {
        displayListener = l;
    }

    /**
     * Click and view-event listeners are dropped here, so those events never arrive.
     */
    public void setAdClickListener(AppLovinAdClickListener l) {
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener l) {
    }

    /**
     * Reports the display at once without drawing any ad.
     */
    public void renderAd(AppLovinAd ad) {
        displayListener.adDisplayed(ad);
    }

    public void destroy() {
        displayListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) (size.height * getResources().getDisplayMetrics().density));
    }
}

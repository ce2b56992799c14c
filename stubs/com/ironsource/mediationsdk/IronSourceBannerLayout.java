// Stand-in for the ironSource mediation SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/** A grey placeholder bar of the banner size. */
public class IronSourceBannerLayout extends FrameLayout {
    final ISBannerSize size;
    BannerListener bannerListener;

    IronSourceBannerLayout(Context context, ISBannerSize size) {
        super(context);
        this.size = size;
        setBackgroundColor(Color.GRAY);
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) (size.height * getResources().getDisplayMetrics().density));
    }
}

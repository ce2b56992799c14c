// Stand-in for the Facebook Audience Network SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** Renders a native banner as a grey placeholder of the type's height. */
public class NativeBannerAdView {
    public enum Type {
        HEIGHT_120(120);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    /**
     * Draws only a grey block of the type's height in dp in this stub, where the SDK lays out the
     * ad's title, icon and call to action.
     */
    public static View render(Context context, final NativeBannerAd ad, final Type type) {
        View view = new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                ad.onShown();
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                        (int) (type.height * getResources().getDisplayMetrics().density));
            }
        };
        view.setBackgroundColor(Color.GRAY);
        return view;
    }
}

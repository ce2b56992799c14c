// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the sizes of an ad view in its container.
package com.elvovia.ad;

import android.widget.FrameLayout;

import com.elvovia.ad.internal.ad.Ad;

public class AdLayout {
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public final Size viewSize;
    public final Size frameSize;
    public final Size extraSize = new Size(0, 0);

    public AdLayout(int width, int height) {
        viewSize = new Size(width, height);
        frameSize = viewSize;
    }

    public FrameLayout.LayoutParams toLayoutParams() {
        return new FrameLayout.LayoutParams(viewSize.width, viewSize.height);
    }

    public Ad.OverlaySpec.OverlayLayout getOverlayLayout(Object layoutSpec, Ad.OverlaySpec spec) {
        return spec == null ? null : spec.layout;
    }
}

// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): view helpers.
package com.elvovia.ad;

import android.widget.FrameLayout;

public class ViewUtil {
    public static void clearContainer(FrameLayout container) {
        if (container != null) {
            container.removeAllViews();
        }
    }
}

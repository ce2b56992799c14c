// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the overlay shown when a movie ends.
package com.elvovia.ad;

import android.widget.FrameLayout;

public class PlayEndOverlay {
    private final FrameLayout soundButtonLayout;

    public PlayEndOverlay(FrameLayout soundButtonLayout) {
        this.soundButtonLayout = soundButtonLayout;
    }

    public void clear() {
        ViewUtil.clearContainer(soundButtonLayout);
    }

    public FrameLayout getSoundButtonLayout() {
        return soundButtonLayout;
    }
}

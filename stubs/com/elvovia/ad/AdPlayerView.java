// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the ad player view.
package com.elvovia.ad;

import android.content.Context;
import android.view.View;

public class AdPlayerView extends View {
    public int videoDuration;

    public AdPlayerView(Context context, int videoDuration) {
        super(context);
        this.videoDuration = videoDuration;
    }

    public boolean isPlayable() {
        return videoDuration > 0;
    }

    public void prepare() {
    }

    public void start() {
    }

    public void restart(boolean paused) {
    }

    public void updateSound(boolean on) {
    }

    public void release() {
    }
}

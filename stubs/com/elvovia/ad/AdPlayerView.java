// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the ad player view; playback state only.
package com.elvovia.ad;

import android.content.Context;
import android.view.View;

public class AdPlayerView extends View {
    public int videoDuration;
    public boolean playing;
    public boolean soundOn;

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
        playing = true;
    }

    public void restart(boolean paused) {
        playing = !paused;
    }

    public void updateSound(boolean on) {
        soundOn = on;
    }

    public void release() {
        playing = false;
    }
}

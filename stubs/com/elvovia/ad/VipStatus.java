// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the callbacks of the ad player.
package com.elvovia.ad;

import com.elvovia.ad.internal.AdError;

public interface VipStatus {
    void onMovieTimeUpdate(int timingMillis);

    void onLoad();

    void onPlayerReady();

    void onError(AdError error, int timingMillis);

    void onViewThrough(int timingMillis);

    void onPause(int timingMillis);

    void onResume(int timingMillis);

    void onVolumeChange(long timestamp, double volume);

    void onRecovered(int timingMillis);

    void onStalled(int timingMillis);
}

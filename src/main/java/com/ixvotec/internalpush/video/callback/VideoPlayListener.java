/*
 * Callbacks for the house video; VideoAdManager calls onPlayStart after showing it and
 * onPlayFinished when it closes.
 */
package com.ixvotec.internalpush.video.callback;

public interface VideoPlayListener {
    void onPlayStart();

    void onVideoClicked();

    /**
     * @param finished true when the video played to its end
     */
    void onPlayFinished(boolean finished);

    void onPlayFailed(String reason);
}

// Stand-in for the Tapjoy SDK (ad service; not rebuilt): connects, loads and shows a placeholder placement.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

/** A request is answered on the main thread; shown content plays its video and is dismissed. */
public class TJPlacement {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TJPlacementListener placementListener;
    private TJPlacementVideoListener videoListener;
    private boolean contentReady;

    TJPlacement(TJPlacementListener placementListener) {
        this.placementListener = placementListener;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                placementListener.onRequestSuccess(TJPlacement.this);
                contentReady = true;
                placementListener.onContentReady(TJPlacement.this);
            }
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        placementListener.onContentShow(this);
        if (videoListener != null) {
            videoListener.onVideoStart(this);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.onVideoComplete(TJPlacement.this);
                }
                placementListener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}

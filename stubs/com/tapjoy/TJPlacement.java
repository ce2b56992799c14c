// Stand-in for the Tapjoy SDK (ad service; not rebuilt): connects, loads and shows a placeholder placement.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

/** A request is answered on the main thread; shown content plays its video and is dismissed. */
public class TJPlacement {
    private static int failingRequests;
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

    /** Set only by a test: one more of the next requests finds no content. */
    public static void failNextRequest() {
        failingRequests++;
    }

    /**
     * No server is asked in this stub, so content is always ready on the next main-thread turn
     * unless failNextRequest was called first.
     */
    public void requestContent() {
        final boolean noContent = failingRequests > 0;
        if (noContent) {
            failingRequests--;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noContent) {
                    placementListener.onRequestFailure(TJPlacement.this, new TJError(204, "No content"));
                    return;
                }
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

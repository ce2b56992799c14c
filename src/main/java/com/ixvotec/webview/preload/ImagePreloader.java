/*
 * Starts the message-image download through MessageImageCache from one shared instance.
 */
package com.ixvotec.webview.preload;

import com.ixvotec.image.MessageImageCache;

/**
 * Fetches the message images ahead of time in the service process.
 */
public class ImagePreloader {

    /**
     * Created lazily under the class lock, so concurrent first callers share one object.
     */
    private static ImagePreloader instance;

    public static synchronized ImagePreloader getInstance() {
        if (instance == null) {
            instance = new ImagePreloader();
        }
        return instance;
    }

    public void preload() {
        MessageImageCache.loadMsgImages();
    }
}

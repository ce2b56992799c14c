/*
 * Builds, on the first getInstance call, a started Volley request queue that uses a disk cache and
 * HurlStack. It also builds an ImageLoader that checks an in-memory bitmap cache by URL before it
 * fetches anything.
 */
package com.net;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.tile2.GameApp;

import java.io.File;

/**
 * Holds the app's one Volley request queue and an image loader on it, created on first use. The
 * loaded images are kept in a small memory cache.
 */
public class RequestManager {
    private static RequestManager instance;
    private final ImageLoader imageLoader;

    private RequestManager() {
        // Responses are cached on disk in a "volley" folder under the app's cache directory.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(GameApp.appContext.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // The queue must be started before any request is dispatched, so the constructor starts it
        // at once.
        queue.start();
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            // LruCache counts entries here because sizeOf is not overridden, so at most 8 bitmaps
            // are kept and the least recently used one is evicted first.
            private final LruCache<String, Bitmap> cache = new LruCache<>(8);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls cannot build two queues.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}

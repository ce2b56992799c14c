/*
 * Downloads images over HTTP on a fixed pool of worker threads and passes each decoded Bitmap, or
 * null on any failure, to a callback run through an Android Handler. The lazily created shared
 * instance uses one worker thread and the main thread's Looper, while callers can build their own
 * loader with a thread count and Handler. Each load runs downloadBitmap on a worker and then posts
 * the callback to the chosen handler.
 */
package com.ixvotec.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static ImageLoader instance;

    /**
     * The main thread's Looper receives all default callbacks, whichever thread calls first.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    // The shared instance uses the one-thread constructor, so all loads through
                    // getInstance run one after another.
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private ExecutorService executor;
    private Handler handler;

    public ImageLoader() {
        this(1);
    }

    public ImageLoader(int threadCount) {
        this(threadCount, new Handler(Looper.getMainLooper()));
    }

    public ImageLoader(int threadCount, Handler handler) {
        // Executors.newFixedThreadPool throws IllegalArgumentException when threadCount is zero or
        // negative.
        executor = Executors.newFixedThreadPool(threadCount);
        this.handler = handler;
    }

    private Bitmap downloadBitmap(String url) {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            URL urlObject = new URL(url);
            connection = (HttpURLConnection) urlObject.openConnection();
            // Ten-second limits for connecting and for reading mean a stalled server makes the
            // call return null instead of holding a worker indefinitely.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            final int responseCode = connection.getResponseCode();
            // Any final status other than 200 yields null without reading the body.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return null;
            }

            inputStream = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, so the caller sees the same
            // null as for a network failure.
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception exception) {
            return null;
        } finally {
            // This cleanup runs on every return path, including after a successful decode has
            // consumed the stream.
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadBitmap(String url, final ImageCallback callback) {
        this.loadBitmap(url, callback, handler);
    }

    /**
     * The handler passed here replaces the loader's own handler for this one request.
     */
    public void loadBitmap(final String url, final ImageCallback callback, final Handler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = downloadBitmap(url);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBitmapLoaded(bitmap);
                        }
                    });
                } catch (Exception e) {
                	// A failure here is reported as a null bitmap, the same value a failed
                	// download gives.
                	handler.post(new Runnable() {
						
						@Override
						public void run() {
							callback.onBitmapLoaded(null);
						}
					});
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the decoded image or null, on the thread of the handler used for the request.
     */
    public interface ImageCallback {
        public void onBitmapLoaded(Bitmap bitmap);
    }
}

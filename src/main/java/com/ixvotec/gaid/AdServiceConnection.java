/*
 * Passes the binder from Android's bind callback to a waiting thread through a blocking queue.
 * onServiceConnected puts the binder. takeBinder blocks until a binder arrives, and it may be
 * called only once per connection; a second call throws IllegalStateException.
 */
package com.ixvotec.gaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AdServiceConnection implements ServiceConnection {

    boolean bound = false;

    // linking queue from client to advertising service
    private final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>();

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            binderQueue.put(binder);
        } catch (InterruptedException interruptedException) {
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public IBinder takeBinder() throws InterruptedException {
        if (bound) {
            throw new IllegalStateException();
        } else {
            // This is set before blocking, so a later call throws even if this take is
            // interrupted.
            bound = true;
            return binderQueue.take();
        }
    }
}

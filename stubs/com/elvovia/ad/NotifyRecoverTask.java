// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): tells the app's listener one slot event.
package com.elvovia.ad;

public class NotifyRecoverTask implements Runnable {
    private final ListenerNotifier notifier;

    public NotifyRecoverTask(ListenerNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        notifier.target.onFiveAdRecover();
    }
}

// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): tells the app's listener one slot event.
package com.elvovia.ad;

public class NotifyResumeTask implements Runnable {
    private final ListenerNotifier notifier;

    public NotifyResumeTask(ListenerNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        notifier.target.onFiveAdResume();
    }
}

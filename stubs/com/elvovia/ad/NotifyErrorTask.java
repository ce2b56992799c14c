// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): tells the app's listener one slot event.
package com.elvovia.ad;

public class NotifyErrorTask implements Runnable {
    private final ListenerNotifier notifier;
    private final FiveAdListener.ErrorCode code;

    public NotifyErrorTask(ListenerNotifier notifier, FiveAdListener.ErrorCode code) {
        this.notifier = notifier;
        this.code = code;
    }

    @Override
    public void run() {
        notifier.target.onFiveAdError(code);
    }
}

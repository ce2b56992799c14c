// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): passes slot events to the app's listener on its handler.
package com.elvovia.ad;

import android.os.Handler;

public class ListenerNotifier {
    public final Handler handler;
    final FiveAdListener target;

    public ListenerNotifier(FiveAdListener target, Handler handler) {
        this.target = target;
        this.handler = handler;
    }

    public void notifyImpression() {
        target.onFiveAdImpression();
    }

    public void notifyClick() {
        target.onFiveAdClick();
    }
}

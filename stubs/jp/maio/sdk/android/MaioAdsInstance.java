// Stand-in for the maio SDK (ad service; not rebuilt): reports its zones and plays a placeholder ad.
package jp.maio.sdk.android;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * After init, every zone of the media becomes showable; a shown ad plays through, closes and is
 * showable again.
 */
public class MaioAdsInstance {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MaioAdsListenerInterface maioListener;
    private final Set<String> ready = new HashSet<>();

    MaioAdsInstance(MaioAdsListenerInterface l) {
        maioListener = l;
        handler.post(new Runnable() {
            @Override
            public void run() {
                maioListener.onInitialized();
                for (String zone : MaioAds.zoneIds) {
                    ready.add(zone);
                    maioListener.onChangedCanShow(zone, true);
                }
            }
        });
    }

    public boolean canShow(String zoneId) {
        return ready.contains(zoneId);
    }

    public void show(final String zoneId) {
        if (!ready.remove(zoneId)) {
            maioListener.onFailed(FailNotificationReason.AD_STOCK_OUT, zoneId);
            return;
        }
        maioListener.onChangedCanShow(zoneId, false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                maioListener.onOpenAd(zoneId);
                maioListener.onStartedAd(zoneId);
                // Fixed in this stub: every ad reports 30 seconds played, not skipped, with reward
                // parameter 0, unlike maio, which reports the actual playback.
                maioListener.onFinishedAd(30, false, 0, zoneId);
                maioListener.onClosedAd(zoneId);
                ready.add(zoneId);
                maioListener.onChangedCanShow(zoneId, true);
            }
        });
    }
}

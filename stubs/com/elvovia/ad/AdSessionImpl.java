// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the ad session: answers a load with a movie ad for the slot and keeps the settings.
package com.elvovia.ad;

import android.os.Handler;
import android.os.Looper;

import com.elvovia.ad.internal.AdSpec;
import com.elvovia.ad.internal.LoadedAd;
import com.elvovia.ad.internal.ad.Ad;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class AdSessionImpl implements AdSession {
    public final AtomicBoolean pendingFlush = new AtomicBoolean(false);
    public final AtomicReference<UserSettings> settings = new AtomicReference<>(null);

    public void loadAd(final AdSpec spec, final AdLoadListener l) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onSuccess(new LoadedAd(new Ad(spec.slotId)));
            }
        });
    }

    public void loadAndReport(BeaconSender sender, AdSpec spec, long beginTimeMs, AdLoadListener l) {
        loadAd(spec, l);
    }

    public void recordDeliveries(Set<Ad.Identity> identities) {
    }

    public void recordDelivery(Ad.Identity identity) {
    }

    public void saveSettings(UserSettings s) {
        settings.set(s);
    }
}

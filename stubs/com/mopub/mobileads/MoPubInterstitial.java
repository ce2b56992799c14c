// Stand-in for the MoPub SDK (ad service; not rebuilt): initialises its mediated networks and loads custom events by class name.
package com.mopub.mobileads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the interstitial custom event that the stand-in's server waterfall names, by class name.
 */
public class MoPubInterstitial {
    static final String CUSTOM_EVENT = "com.mopub.mobileads.TiktokAudienceAdFullVideoAdapter";

    private final Activity activity;
    private Map<String, Object> localExtras = new HashMap<>();
    private InterstitialAdListener adListener;
    private CustomEventInterstitial event;
    private boolean ready;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    /**
     * The ad unit ID is ignored in this stub, unlike MoPub, which uses it to fetch the ad from its
     * server.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void setLocalExtras(Map<String, Object> extras) {
        localExtras = extras;
    }

    public void setInterstitialAdListener(InterstitialAdListener l) {
        adListener = l;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        try {
            event = (CustomEventInterstitial) Class.forName(CUSTOM_EVENT).newInstance();
        } catch (ReflectiveOperationException e) {
            adListener.onInterstitialFailed(this, MoPubErrorCode.INTERNAL_ERROR);
            return;
        }
        event.loadInterstitial(activity, new CustomEventInterstitial.CustomEventInterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                ready = true;
                adListener.onInterstitialLoaded(MoPubInterstitial.this);
            }

            @Override
            public void onInterstitialFailed(MoPubErrorCode errorCode) {
                ready = false;
                adListener.onInterstitialFailed(MoPubInterstitial.this, errorCode);
            }

            @Override
            public void onInterstitialShown() {
                adListener.onInterstitialShown(MoPubInterstitial.this);
            }

            @Override
            public void onInterstitialClicked() {
                adListener.onInterstitialClicked(MoPubInterstitial.this);
            }

            @Override
            public void onInterstitialDismissed() {
                adListener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        }, localExtras, new HashMap<String, String>());
    }

    public void destroy() {
        if (event != null) {
            event.onInvalidate();
            event = null;
        }
        ready = false;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        event.showInterstitial();
        return true;
    }
}

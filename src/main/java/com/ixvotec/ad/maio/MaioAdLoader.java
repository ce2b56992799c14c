/*
 * Manages one shared maio SDK instance and acts as its listener for every zone. init starts the
 * SDK once, and the SDK then pushes per-zone availability into canShowMap and per-zone ad events,
 * which are passed to the MaioAdListener registered under that zone in listenerMap. isReady
 * answers from that cache, while canShowAd and showAd call the SDK directly, so those two need
 * init to have set sdk first. reset empties both maps and clears the flags, so the next init
 * starts the SDK again.
 */
package com.ixvotec.ad.maio;

import com.ixvotec.ad.AdListener2;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.Logger;

import java.util.HashMap;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsInstance;
import jp.maio.sdk.android.MaioAdsListenerInterface;

public class MaioAdLoader implements MaioAdsListenerInterface {

    /**
     * Created lazily by the synchronized getInstance, so every ad object in the process shares the
     * same maps and SDK handle.
     */
    private static MaioAdLoader instance;

    /**
     * initialized is set only by the onInitialized callback, and initializing is set when init
     * starts; either one makes init do nothing until reset clears both.
     */
    private boolean initialized = false;
    private boolean initializing = false;
    private MaioAdsInstance sdk;

    // Per-zone availability as last reported by the SDK
    private HashMap<String, Boolean> canShowMap = new HashMap<>();
    /**
     * Holds one listener per zone, so a second addListener for the same zone replaces the first
     * and only the newer one gets events.
     */
    private HashMap<String, MaioAdListener> listenerMap = new HashMap<>();

    private MaioAdLoader() {

    }

    public static synchronized MaioAdLoader getInstance() {
        if (instance == null) {
            instance = new MaioAdLoader();
        }

        return instance;
    }

    /**
     * sdk stays null until this runs, so canShowAd or showAd before init would throw a
     * NullPointerException.
     */
    public void init() {
        if (!initialized && !initializing) {
            initializing = true;
            sdk = MaioAds.initWithNonDefaultMediaId(AppActivity.getActivityRef(), "YOUR_MAIO_MEDIA_ID", this);
        }
    }

    /**
     * Every method is empty, so subclasses override only the events they need; onLoaded and
     * onClick are extra to AdListener2 and are called only by this loader.
     */
    public static class MaioAdListener implements AdListener2 {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish(boolean notCompleted) {
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onClose() {
        }

        public void onLoaded() {
        }

        public void onClick() {
        }
    }

    public void addListener(String zoneId, MaioAdListener listener) {
        listenerMap.put(zoneId, listener);
    }

    /**
     * Reads the cached value instead of asking the SDK, and gives false for a zone never reported;
     * for example, after onChangedCanShow("z", true) it returns true until a false report or
     * reset.
     */
    public boolean isReady(String zone) {
        if (canShowMap.containsKey(zone)) {
            return canShowMap.get(zone);
        }
        return false;
    }

    public boolean canShowAd(String zoneId) {
        return sdk.canShow(zoneId);
    }

    public void showAd(String zoneId) {
        sdk.show(zoneId);
    }

    /**
     * sdk is kept, but the next init builds a new one; listeners of all zones are dropped, not
     * only the caller's.
     */
    public void reset() {
        listenerMap.clear();
        canShowMap.clear();
        initialized = false;
        initializing = false;
    }

    @Override
    public void onInitialized() {
        Logger.debug("MaioAdLoader", "onInitialized:");
        this.initialized = true;
    }

    @Override
    public void onChangedCanShow(String zoneId, boolean newValue) {
        Logger.debug("MaioAdLoader", "onChangedCanShow:" + zoneId + " : " + newValue);
        // The cache is updated before the listener runs, so onLoaded already sees isReady return
        // true.
        canShowMap.put(zoneId, newValue);
        // Only a change to true notifies the listener; a change to false just updates the cache.
        if (newValue) {
            if (listenerMap.containsKey(zoneId)) {
                listenerMap.get(zoneId).onLoaded();
            }
        }
    }

    @Override
    public void onOpenAd(String zoneId) {
        Logger.debug("MaioAdLoader", "onOpenAd:" + zoneId);
        if (listenerMap.containsKey(zoneId)) {
            listenerMap.get(zoneId).onShow();
        }
    }

    @Override
    public void onStartedAd(String zoneId) {
        Logger.debug("MaioAdLoader", "onStartedAd:" + zoneId);
        if (listenerMap.containsKey(zoneId)) {
            listenerMap.get(zoneId).onStart();
        }
    }

    @Override
    public void onFinishedAd(int playtime, boolean skipped, int rewardParam, String zoneId) {
        Logger.debug("MaioAdLoader", "onFinishedAd:" + zoneId);
        if (listenerMap.containsKey(zoneId)) {
            // The SDK's skipped flag becomes the listener's notCompleted argument.
            listenerMap.get(zoneId).onFinish(skipped);
        }
    }

    @Override
    public void onClosedAd(String zoneId) {
        Logger.debug("MaioAdLoader", "onClosedAd:" + zoneId);
        if (listenerMap.containsKey(zoneId)) {
            listenerMap.get(zoneId).onClose();
        }
    }

    @Override
    public void onClickedAd(String zoneId) {
        Logger.debug("MaioAdLoader", "onClickedAd:" + zoneId);
        if (listenerMap.containsKey(zoneId)) {
            listenerMap.get(zoneId).onClick();
        }
    }

    @Override
    public void onFailed(FailNotificationReason failReason, String zoneId) {
        Logger.debug("MaioAdLoader", "onFailed:" + failReason.name());
        if (listenerMap.containsKey(zoneId)) {
            // A failure ends the ad unwatched, as a skipped one.
            listenerMap.get(zoneId).onFinish(true);
        }
    }
}

/*
 * Drives one ad slot through loading, display, playback events and closing, turning each player
 * callback into tracking beacons, listener notifications and MoatBridge tracker events. A
 * lock-guarded state moves from NOT_LOADED to LOADING in beginLoad, to LOADED in onAdLoaded and to
 * CLOSED in onClose, while onError can move any state to ERROR. The load success listener stores
 * the LoadedAd and builds the BeaconTracker, and attachAdView stores the player view and layout.
 * Later callbacks such as onMovieTimeUpdate, onPause and onViewThrough read those shared
 * references. Listener notifications are posted to the ListenerNotifier's own handler, while view
 * release and tracker start-up are posted to the main-thread handler.
 */
package com.elvovia.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.AdSpec;
import com.elvovia.ad.internal.InternalErrorCode;
import com.elvovia.ad.internal.LoadedAd;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.DeliveryLimit;
import com.elvovia.ad.internal.ad.DeliveryTiming;
import com.elvovia.ad.internal.ad.beacon.BeaconCondition;
import com.elvovia.ad.internal.ad.beacon.BeaconEvent;
import com.elvovia.ad.internal.ad.beacon.BeaconType;
import com.elvovia.ad.internal.ad.beacon.CustomBeacon;
import com.elvovia.ad.internal.beacon.Beacon;
import com.elvovia.ad.internal.beacon.BeaconMode;
import com.elvovia.ad.internal.beacon.BeaconTracker;
import com.elvovia.ad.internal.beacon.ConditionalBeacon;
import com.elvovia.ad.internal.moat.MoatBridge;
import com.elvovia.ad.internal.moat.MoatException;
import com.elvovia.ad.internal.moat.MoatStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class AdController implements VipStatus {

    // parameters specified by the user

    public final @NonNull Context context;
    /**
     * Handed to every ConditionalBeacon built when a load succeeds.
     */
    public final @NonNull AdInfo adInfo;
    public final @NonNull String slotId;
    public final boolean enabledOnStart;

    // other parameters

    public final @NonNull FrameLayout container;
    /**
     * Cast to AdSessionImpl wherever it is used, so the object passed in must be of that class.
     */
    public final @NonNull AdSession adSession;
    public final @NonNull AdRequester adRequester;
    /**
     * Cast to BeaconSenderImpl wherever it is used, so the object passed in must be of that class.
     */
    public final @NonNull BeaconSender beaconSender;
    /**
     * Built once in the constructor and attached to every beacon and load request.
     */
    public final @NonNull AdSpec adSpec;

    // state variables

    public final @NonNull Handler mainHandler;
    /**
     * Null until attachAdView runs. releaseAd and onClose both clear it with getAndSet, so only
     * one of them releases a given view.
     */
    public final @NonNull AtomicReference<AdPlayerView> adView = new AtomicReference<>(null);
    /**
     * Null means nobody is told about events, and every notify path checks for null before
     * posting.
     */
    public final @NonNull AtomicReference<ListenerNotifier> listener = new AtomicReference<>(null);
    /**
     * Starts as true, but beginLoad overwrites it with the SDK-wide sound setting.
     */
    public final @NonNull AtomicBoolean soundEnabled = new AtomicBoolean(true);
    /**
     * Set by the load success listener. Most callbacks report a dedicated LEGACY_AD_CONTROLLER_*
     * error code if they run while it is still null.
     */
    public final @NonNull AtomicReference<LoadedAd> loadedAd = new AtomicReference<>(null);
    /**
     * Set by attachAdView and read again by replay so the overlays can be rebuilt with the same
     * layout.
     */
    public final @NonNull AtomicReference<AdLayout> layoutRef = new AtomicReference<>(null);

    /**
     * Also wraps the adding and removing of overlay views and the saving of settings. onError is
     * called while this lock is held, which works because Java monitors are reentrant.
     */
    public final @NonNull Object lock = new Object(); // lock for the following variable
    /**
     * Goes NOT_LOADED to LOADING to LOADED to CLOSED; onError sets ERROR from any state, and
     * onClose accepts ERROR as a starting point.
     */
    public @NonNull FiveAdState state = FiveAdState.NOT_LOADED; // guarded by lock

    /**
     * Starts empty and is filled with the ad's load beacons in onAdLoaded; fireBeacons scans it
     * for entries matching an event.
     */
    public final @NonNull List<CustomBeacon> beacons = new ArrayList<>();

    // events whose beacon URLs may be fired repeatedly
    public final @NonNull Set<BeaconEvent> alwaysFireTypes = new HashSet<>(Arrays.asList(
            BeaconEvent.CLICK_BEACON,
            BeaconEvent.REWIND,
            BeaconEvent.PAUSE,
            BeaconEvent.RESUME));
    /**
     * For each event not in alwaysFireTypes, holds the URLs already sent. Example: if URL U is
     * sent for IMPRESSION, a later IMPRESSION skips U, but U under LOADED is tracked separately.
     */
    public final @NonNull EnumMap<BeaconEvent, Set<String>> firedBeaconUrls = new EnumMap<>(BeaconEvent.class);
    /**
     * Keeps the VIEW_THROUGH beacon and the VT_100 URLs to one send per controller.
     */
    public boolean viewThroughSent = false;
    /**
     * Created in the load success listener. onMovieTimeUpdate, onPause, onStalled, onViewThrough
     * and onVolumeChange call into it without a null check, so they expect a load to have
     * succeeded first.
     */
    public @Nullable BeaconTracker beaconTracker = null;
    /**
     * The highest volume reported so far through onVolumeChange; createBeacon attaches it to every
     * beacon.
     */
    public double volume = 0.0;
    /**
     * Non-null once startMoatTracking has created a tracker; isMoatActive and reportMoatEvent test
     * exactly this.
     */
    public @Nullable MoatBridge.Tracker moatTracker = null;

    /**
     * These three flags are only ever set to true, so each quartile is reported at most once per
     * controller, even across replays.
     */
    public boolean firstQuartileSent = false;
    public boolean midPointSent = false;
    public boolean thirdQuartileSent = false;

    /**
     * Null means the overlay is not shown; addOverlays creates a view only while its field is
     * null, and removeOverlays sets it back to null.
     */
    public @Nullable View topLeftView = null;
    public @Nullable View topRightView = null;

    /**
     * Holds the sound button that OverlayViewFactory.updateSoundButton draws.
     */
    public @Nullable FrameLayout bottomRightLayout = null;

    /**
     * Cleared and dropped by replay. While it is set, setSoundEnabled targets its sound button
     * layout instead of bottomRightLayout.
     */
    public @Nullable PlayEndOverlay overlay = null;

    /**
     * adFormat is used only to build adSpec, together with the configured app id and slotId.
     * mainHandler is bound to the main looper so that posted work touches views on the UI thread.
     */
    public AdController(
            @NonNull final Context context,
            @NonNull final AdInfo adInfo,
            @NonNull final String slotId,
            @NonNull final FiveAdFormat adFormat,
            @NonNull final FrameLayout container,
            @NonNull final AdSession adSession,
            @NonNull final AdRequester adRequester,
            @NonNull final BeaconSender beaconSender,
            @NonNull final boolean enabledOnStart)
    {
        this.context = context;
        this.adInfo = adInfo;
        this.slotId = slotId;
        this.container = container;
        this.adSession = adSession;
        this.adRequester = adRequester;
        this.beaconSender = beaconSender;
        this.enabledOnStart = enabledOnStart;
        this.adSpec = AdSpec.create(SdkCore.getInstance().components.config.appId, slotId, adFormat, false);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Static helper that starts the intent from the controller's stored context.
     */
    public static void launchActivity(AdController controller, Intent intent)
    {
        controller.context.startActivity(intent);
    }

    /**
     * Returns false, after reporting INVALID_STATE and so moving the state to ERROR, when the
     * state is anything but NOT_LOADED. A second load on the same controller therefore fails and
     * marks it as errored.
     */
    public final boolean beginLoad()
    {
        // getAndSet clears the flag in the same step, so one pending flush request causes exactly
        // one flush.
        if (((AdSessionImpl) this.adSession).pendingFlush.getAndSet(false)) {
            ((BeaconSenderImpl) this.beaconSender).flush();
        }
        synchronized (lock) {
            if (state != FiveAdState.NOT_LOADED) {
                onError(new AdError(InternalErrorCode.INVALID_STATE), 0);
                return false;
            }
            state = FiveAdState.LOADING;
        }
        // Done outside the lock, after the state is already LOADING, so the SDK-wide sound setting
        // applies to this ad.
        setSoundEnabled(SdkCore.getInstance().isSoundEnabled());
        return true;
    }

    /**
     * Inside the anonymous listener, the name listener refers to this LoadCallback parameter,
     * which shadows the listener field.
     */
    public void load(boolean fireBeaconOnLoad, @NonNull final LoadCallback listener)
    {
        // record the clock time before loading starts
        final long beginTimeMs = System.currentTimeMillis();
        AdLoadListener loadListener =
                new AdLoadListener() {
                    @Override
                    public void onSuccess(@NonNull LoadedAd ad)
                    {
                        // Stored first because onAdLoaded, createBeacon and fireBeacons all read
                        // loadedAd; fireBeacons sends nothing while it is null.
                        loadedAd.set(ad);

                        // The tracker order is the impression condition, then the secondary
                        // condition, then one entry for each extra condition. With no extra
                        // conditions, only the first two exist.
                        List<ConditionalBeacon> trackers = new ArrayList<>();

                        // create a beacon tracker for impression tracking
                        trackers.add(new ConditionalBeacon(adInfo,
                                ad.ad.impressionTracking.condition,
                                new ImpressionBeaconCallback(AdController.this),
                                ad.ad.identity));

                        // create a beacon tracker for secondary tracking
                        trackers.add(new ConditionalBeacon(adInfo,
                                ad.ad.secondaryTracking.condition,
                                new SecondaryBeaconCallback(AdController.this),
                                ad.ad.identity));
                        // create a beacon tracker for the ad's other beacon conditions
                        List<ConditionalBeacon> innerTrackers = new ArrayList<>();
                        // Every extra BeaconCondition gets its own CustomBeaconCallback and
                        // carries the same ad identity.
                        for (BeaconCondition beacon : ad.ad.getBeaconConditions()) {
                            innerTrackers.add(new ConditionalBeacon(adInfo,
                                    beacon,
                                    new CustomBeaconCallback(AdController.this),
                                    ad.ad.identity));
                        }
                        trackers.addAll(innerTrackers);

                        beaconTracker = new BeaconTracker(trackers);

                        // This calls the LoadCallback parameter, and it runs before onAdLoaded
                        // moves the state to LOADED.
                        listener.onLoaded(ad);

                        onAdLoaded(ad, fireBeaconOnLoad);
                    }

                    @Override
                    public void onFailure(@NonNull InternalErrorCode errorCode)
                    {
                        // The failure is reported with timing 0 because no playback has happened.
                        onError(new AdError(errorCode), 0);
                    }
                };
        // The listener is built before this check, but when beginLoad refuses, no load is
        // requested and the listener is never used.
        if (!beginLoad()) {
            return;
        }
        // Only the loadAndReport path receives the beacon sender and the start time; loadAd gets
        // the spec and the listener alone.
        if (fireBeaconOnLoad) {
            ((AdSessionImpl) adSession).loadAndReport(beaconSender, adSpec, beginTimeMs, loadListener);
        } else {
            ((AdSessionImpl) adSession).loadAd(adSpec, loadListener);
        }
    }

    /**
     * Called from the load success listener once loadedAd and beaconTracker are set. It moves
     * LOADING to LOADED, sends the LOAD beacon and the LOADED custom URLs, then posts the load
     * notification.
     */
    public final void onAdLoaded(final LoadedAd ad, boolean fireBeaconOnLoad)
    {
        // if any load beacons are given, add them to the beacon list.
        List<CustomBeacon> loadBeacons = ad.ad.loadBeacons;
        // The load beacons are appended before fireBeacons(LOADED) runs, so the ad's own LOADED
        // URLs are sent in this same call.
        if (loadBeacons != null) {
            beacons.addAll(loadBeacons);
        }

        // check and update the state once loading has completed
        synchronized (lock) {
            // If anything moved the state away from LOADING in the meantime, such as an error
            // during loading, this stops with INVALID_STATE and sends no load beacon.
            if (state != FiveAdState.LOADING) {
                onError(new AdError(InternalErrorCode.INVALID_STATE), 0);
                return;
            }
            state = FiveAdState.LOADED;
        }

        // send the load beacon
        Map<String, String> additionalFields = new HashMap<>();
        if (fireBeaconOnLoad) {
            // The map stays empty unless the load went through loadAndReport.
            additionalFields.put("laa", "1");
        }
        // Timing 0 because nothing has played yet.
        Beacon beacon = createBeacon(BeaconType.LOAD, 0L);
        beacon.extraParameters = additionalFields;
        ((BeaconSenderImpl) beaconSender).send(beacon);
        fireBeacons(BeaconEvent.LOADED);

        final ListenerNotifier listenerPost = listener.get();
        if (listenerPost != null) {
            // Reads the listener field, not the LoadCallback parameter, so it is skipped when no
            // ListenerNotifier has been set.
            listenerPost.handler.post(new NotifyLoadTask(listenerPost));
        }
    }

    /**
     * Each guard returns without creating a tracker: no ad, no MoatBridge info, no attached view,
     * or a view that is not playable.
     */
    public final void startMoatTracking(@NonNull final LoadedAd ad)
    {
        if (ad.ad == null) {
            return;
        }
        if (ad.ad.moatConfig == null || ad.ad.moatConfig.info == null) {
            return;
        }
        AdPlayerView adView = this.adView.get();
        if (adView == null) {
            return;
        }
        if (!adView.isPlayable()) {
            return;
        }

        Ad.MoatInfo moatInfo = ad.ad.moatConfig.info;

        try {
            // The tracker is assigned here, so isMoatActive is true from this point on.
            moatTracker = new MoatBridge.TrackerFactory().create(new MoatBridge.TrackerConfig(moatInfo.partnerCode));

            Map<String, String> parameters = new HashMap<>();
            // Macros are expanded in both the keys and the values of the configured parameters.
            for (Ad.MoatParameter pair : moatInfo.parameters) {
                parameters.put(expandMacros(pair.key), expandMacros(pair.value));
            }

            Integer videoDuration = null;
            final int maybeVideoDuration = adView.videoDuration;
            // Prefers the duration the player reports. Example: while adView.videoDuration is
            // still 0, the ad's movieDuration, say 15000, is used instead.
            if (maybeVideoDuration > 0) {
                videoDuration = maybeVideoDuration;
            } else {
                videoDuration = ad.ad.movieDuration;
            }

            moatTracker.startTracking(parameters, videoDuration, adView);

            // With Impression start, the start event is sent as soon as tracking begins. onLoad
            // covers the other start modes through reportMoatEvent.
            if (moatInfo.trackingStart == Ad.MoatTrackingStart.Impression) {
                reportMoatEvent(MoatBridge.EventType.AD_EVT_START, null);
            }

        } catch (MoatException e) {
        }
    }

    /**
     * Replaces the four known {{...}} macros and leaves any other text, including unknown macros,
     * untouched.
     */
    public final String expandMacros(@NonNull String s)
    {
        // Strings without "{{" return before loadedAd is read, so they work even before a load.
        if (!s.contains("{{")) {
            return s;
        }
        LoadedAd maybeLoadedAd = loadedAd.get();
        // Example: "c={{CAMPAIGN_ID}}&s={{SLOT_ID}}" with campaignId 42 and slotId "abc" becomes
        // "c=42&s=abc". loadedAd must be set whenever a macro is present.
        return s.replace("{{CAMPAIGN_ID}}", Integer.toString(maybeLoadedAd.ad.identity.campaignId))
                .replace("{{CREATIVE_ID}}", Integer.toString(maybeLoadedAd.ad.identity.creativeId))
                .replace("{{APP_ID}}", SdkCore.getInstance().components.config.appId)
                .replace("{{SLOT_ID}}", slotId);
    }

    /**
     * This and the next two static methods simply forward to the instance methods.
     */
    public static void dispatchImpression(AdController controller, long timestamp)
    {
        controller.fireImpression(timestamp);
    }

    public static void beginMoatTracking(AdController controller, LoadedAd ad)
    {
        controller.startMoatTracking(ad);
    }

    public static void postMoatEvent(AdController controller, MoatBridge.EventType type, Integer timingMillis)
    {
        controller.reportMoatEvent(type, timingMillis);
    }

    /**
     * Sends the IMPRESSION beacon and URLs, records delivery according to the ad's rules, and
     * flushes the beacon sender.
     */
    public final void fireImpression(final long timestamp)
    {
        synchronized (lock) {
            // The state is checked but not changed, so a later call passes again. The IMPRESSION
            // beacon would then be resent, while custom IMPRESSION URLs are held to one send each
            // by fireBeacons.
            if (state != FiveAdState.LOADED) {
                onError(new AdError(InternalErrorCode.INVALID_STATE), 0);
                return;
            }
        }
        LoadedAd ad = loadedAd.get();
        if (ad == null) {
            onError(new AdError(InternalErrorCode.LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_IMPRESSION), 0);
            return;
        }
        // The impression time uses the current wall clock, while the beacon carries the caller's
        // timestamp.
        ad.setImpressionTime(System.currentTimeMillis());
        Beacon beacon = createBeacon(BeaconType.IMPRESSION, timestamp);
        // Attaches the impression condition so the beacon records which condition applied.
        beacon.condition = ad.ad.impressionTracking.condition;
        ((BeaconSenderImpl) beaconSender).send(beacon);
        fireBeacons(BeaconEvent.IMPRESSION);

        // An UNTIL_IMPRESSION limit records the delivery as a set of one identity. Otherwise,
        // START timing records it here; the other timings are recorded in onViewThrough.
        if (ad.ad.deliveryLimit == DeliveryLimit.UNTIL_IMPRESSION) {
            ((AdSessionImpl) adSession).recordDeliveries(Collections.singleton(ad.ad.identity));
        } else if (ad.ad.deliveryTiming == DeliveryTiming.START) {
            ((AdSessionImpl) adSession).recordDelivery(ad.ad.identity);
        }

        ((BeaconSenderImpl) beaconSender).flush();

        // Only IMAGE creatives notify the impression from here, and they do it directly rather
        // than by posting to the handler.
        if (ad.ad.creativeType == CreativeType.IMAGE) {
            final ListenerNotifier listenerPost = listener.get();
            if (listenerPost != null) {
                listenerPost.notifyImpression();
            }
        }
    }

    /**
     * Sends the URL of every custom beacon whose event matches. For events outside
     * alwaysFireTypes, each URL goes out at most once per event.
     */
    public final void fireBeacons(BeaconEvent beaconType)
    {
        LoadedAd ad = loadedAd.get();
        // With no loaded ad, nothing is sent even if the beacons list has entries.
        if (ad == null) {
            return;
        }
        for (CustomBeacon beacon : beacons) {
            if (beacon.event != beaconType) {
                continue;
            }
            String url = beacon.url;
            // CLICK_BEACON, REWIND, PAUSE and RESUME skip de-duplication, so their URLs go out
            // every time the event occurs.
            if (!alwaysFireTypes.contains(beaconType)) {
                if (!firedBeaconUrls.containsKey(beaconType)) {
                    firedBeaconUrls.put(beaconType, new HashSet<String>());
                }
                // Set.add returns false when the URL is already present, which is how a repeat is
                // detected.
                if (!firedBeaconUrls.get(beaconType).add(url)) {
                    continue;
                }
            }
            ((BeaconSenderImpl) beaconSender).sendUrl(url);
        }
    }

    /**
     * Replays with the REPLAY beacon and the REWIND URLs turned on.
     */
    public void onMovieEnded(int timingMillis)
    {
        // replay
        replay(timingMillis, true);
    }

    /**
     * Restarts playback from the beginning and rebuilds the overlays. fireBeacon controls whether
     * the REPLAY beacon and the REWIND URLs are sent.
     */
    public final void replay(int timingMillis, boolean fireBeacon)
    {
        LoadedAd ad = loadedAd.get();
        if (ad == null) {
            onError(new AdError(InternalErrorCode.LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_REPLAY),
                    timingMillis);
            return;
        }
        // Dropping the overlay makes setSoundEnabled fall back to bottomRightLayout.
        if (overlay != null) {
            overlay.clear();
        }
        overlay = null;
        AdLayout adViewLayout = layoutRef.get();
        // Uses the layout saved by attachAdView; if no view was ever attached, addOverlays adds
        // nothing.
        addOverlays(ad, adViewLayout);
        if (fireBeacon) {
            Beacon beacon = createBeacon(BeaconType.REPLAY, timingMillis);
            ((BeaconSenderImpl) beaconSender).send(beacon);
            fireBeacons(BeaconEvent.REWIND);
        }
        // Reported at time 0 because playback starts again from the beginning.
        reportMoatEvent(MoatBridge.EventType.AD_EVT_PLAYING, 0);
        AdPlayerView view = adView.get();
        if (view != null) {
            view.restart(false);
        }
        final ListenerNotifier listenerPost = listener.get();
        if (listenerPost != null) {
            listenerPost.handler.post(new NotifyReplayTask(listenerPost));
        }
    }

    /**
     * Does nothing before a load. Otherwise it stores the view and layout, applies the current
     * sound state, adds the view, starts it and adds the overlays.
     */
    public void attachAdView(@NonNull AdPlayerView adView, @NonNull AdLayout adViewLayout)
    {
        LoadedAd ad = loadedAd.get();
        if (ad == null) {
            return;
        }
        // Both references are set before addOverlays, because addOverlays returns early while
        // adView is null.
        this.layoutRef.set(adViewLayout);
        this.adView.set(adView);
        adView.updateSound(soundEnabled.get());
        container.addView(adView, adViewLayout.toLayoutParams());
        // prepare must run before start on the player view.
        adView.prepare();
        adView.start();
        addOverlays(ad, adViewLayout);
    }

    /**
     * Feeds the play position to the beacon conditions and, while a tracker exists, reports each
     * quartile the first time the position passes it.
     */
    @Override
    public void onMovieTimeUpdate(int timingMillis)
    {
        if (loadedAd.get() == null) {
            onError(new AdError(InternalErrorCode.LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOVIE_TIME_UPDATE),
                    timingMillis);
            return;
        }
        // BeaconTracker uses the position to decide when time-based conditions are met.
        beaconTracker.recordTime(timingMillis);
        if (isMoatActive()) {
            LoadedAd ad = loadedAd.get();
            if (ad == null) {
                onError(new AdError(InternalErrorCode.LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOAT_TIME_BEACON),
                        timingMillis);
            } else {
                // report each quartile once
                Ad adData = ad.ad;
                // The thresholds use integer arithmetic. Example: movieDuration 20000 gives 5000,
                // 10000 and 15000, and a position must be strictly greater than each one to
                // trigger it.
                if (timingMillis > adData.movieDuration.intValue() * 1 / 4 && !firstQuartileSent) {
                    firstQuartileSent = true;
                    reportMoatEvent(MoatBridge.EventType.AD_EVT_FIRST_QUARTILE, timingMillis);
                }
                if (timingMillis > adData.movieDuration.intValue() * 2 / 4 && !midPointSent) {
                    midPointSent = true;
                    reportMoatEvent(MoatBridge.EventType.AD_EVT_MID_POINT, timingMillis);
                }
                if (timingMillis > adData.movieDuration.intValue() * 3 / 4 && !thirdQuartileSent) {
                    thirdQuartileSent = true;
                    reportMoatEvent(MoatBridge.EventType.AD_EVT_THIRD_QUARTILE, timingMillis);
                }
            }
        }
    }

    /**
     * Posts the start notification, then handles tracker start: with Impression start it starts a
     * tracker if none exists, and otherwise it reports AD_EVT_START.
     */
    @Override
    public void onLoad()
    {

        final LoadedAd ad = loadedAd.get();
        if (ad == null) {
            onError(new AdError(InternalErrorCode.LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIDEO_START), 0);
            return;
        }

        final ListenerNotifier listenerPost = listener.get();
        if (listenerPost != null) {
            listenerPost.handler.post(new NotifyStartTask(listenerPost));
        }

        // report the start event.
        if (MoatBridge.status == MoatStatus.EXISTS_AND_ENABLED) {
            Ad.MoatConfig moatConfig = ad.ad.moatConfig;
            if (moatConfig != null) {
                Ad.MoatInfo moatInfo = moatConfig.info;
                if (moatInfo != null) {
                    if (moatInfo.trackingStart == Ad.MoatTrackingStart.Impression) {
                        if (moatTracker == null) {
                            // Posted to the main thread with the captured ad; startMoatTracking
                            // itself sends AD_EVT_START for this mode.
                            mainHandler.post(new SafeRunnable() {
                                @Override
                                public void execute() throws Exception
                                {
                                    startMoatTracking(ad);
                                }
                            });
                        }
                    } else {
                        // reportMoatEvent ignores this while no tracker exists.
                        reportMoatEvent(MoatBridge.EventType.AD_EVT_START, null);
                    }
                }
            }
        }

    }

    /**
     * For OnLoad start, starts tracking on the main thread when no tracker exists yet. It reads
     * ad.ad, so it expects a loaded ad whenever MoatBridge is enabled.
     */
    @Override
    public void onPlayerReady()
    {
        final LoadedAd ad = loadedAd.get();
        if (MoatBridge.status == MoatStatus.EXISTS_AND_ENABLED && moatTracker == null) {
            Ad.MoatConfig moatConfig = ad.ad.moatConfig;
            if (moatConfig != null) {
                Ad.MoatInfo moatInfo = moatConfig.info;
                if (moatInfo != null && moatInfo.trackingStart == Ad.MoatTrackingStart.OnLoad) {
                    mainHandler.post(new SafeRunnable() {
                        @Override
                        public void execute() throws Exception
                        {
                            startMoatTracking(ad);
                        }
                    });
                }
            }
        }
    }

    /**
     * Moves the state to ERROR, sends the error beacon and the ERROR URLs only on the first error,
     * notifies the listener, and posts release of the view.
     */
    @Override
    public void onError(final AdError error, int timingMillis)
    {
        FiveAdState oldState = FiveAdState.NOT_LOADED;
        synchronized (lock) {
            oldState = state;
            state = FiveAdState.ERROR;
        }

        // The log text holds the message, the cause's message and its stack trace when both a
        // message and a cause exist. With only a cause, the message is left out. With no cause,
        // the text is just the message, which may be null.
        String logMsg = "";
        if (error.message != null && error.cause != null) {
            logMsg = String.format("%s %s %s",
                    error.message,
                    error.cause.getMessage(),
                    Log.getStackTraceString(error.cause));
        } else if (error.cause != null) {
            logMsg = String.format("%s %s",
                    error.cause.getMessage(),
                    Log.getStackTraceString(error.cause));
        } else {
            logMsg = error.message;
        }

        InternalErrorCode errorCode = error.code;

        LoadedAd ad = loadedAd.get();

        // Later errors skip the beacon but still notify the listener and post another release.
        if (oldState != FiveAdState.ERROR) {
            // send the error beacon only for the first error
            ((BeaconSenderImpl) beaconSender).sendError(adSpec, error, logMsg, ad, soundEnabled.get(), timingMillis);
            fireBeacons(BeaconEvent.ERROR);
        }

        final ListenerNotifier listenerPost = listener.get();
        if (listenerPost != null) {
            // The listener gets the public code mapped from the internal code, never the internal
            // code itself.
            FiveAdListener.ErrorCode publicCode = errorCode.publicCode;
            listenerPost.handler.post(new NotifyErrorTask(listenerPost, publicCode));
        }
        // Release is posted to the main thread because it removes views from the container.
        mainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                releaseAd(AdController.this);
            }
        });

    }

    /**
     * Releases the player view once and clears the container, which also removes any overlays it
     * holds.
     */
    public static void releaseAd(AdController controller)
    {
        // getAndSet makes a second call, or a call after onClose, find null and skip the release.
        AdPlayerView view = controller.adView.getAndSet(null);
        if (view != null) {
            view.release();
        }
        ViewUtil.clearContainer(controller.container);
    }

    /**
     * Sends the VIEW_THROUGH beacon once, records delivery for view-through timings, notifies the
     * listener, runs the play-end action and reports completion.
     */
    @Override
    public void onViewThrough(int timingMillis)
    {
        LoadedAd ad = loadedAd.get();
        if (ad == null) {
            onError(new AdError(
                            InternalErrorCode.LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEW_THROUGH),
                    timingMillis);
            return;
        }

        // Recorded on every call, even though the beacon below is sent only once.
        beaconTracker.recordViewThrough(timingMillis);

        // send an view-through beacon
        if (!viewThroughSent) {
            viewThroughSent = true;
            Beacon beacon = createBeacon(BeaconType.VIEW_THROUGH, timingMillis);
            ((BeaconSenderImpl) beaconSender).send(beacon);
            fireBeacons(BeaconEvent.VT_100);
        }

        // Overlays are removed before the play-end action, and a replay adds them again.
        removeOverlays();

        DeliveryTiming innerDeliveryMethod = ad.ad.deliveryTiming;
        // Null, NONE and VIEW_THROUGH timings record the delivery here and flush; START timing was
        // already recorded in fireImpression.
        if (innerDeliveryMethod == null
                || innerDeliveryMethod == DeliveryTiming.NONE
                || innerDeliveryMethod == DeliveryTiming.VIEW_THROUGH) {
            ((AdSessionImpl) adSession).recordDelivery(ad.ad.identity);
            ((BeaconSenderImpl) beaconSender).flush();
        }

        final ListenerNotifier listenerPost = listener.get();
        if (listenerPost != null) {
            listenerPost.handler.post(new NotifyViewThroughTask(listenerPost));
        }

        Ad.OverlaySpec overlaySpec = getOverlaySpec();
        // Without a play-end spec, the action is NONE.
        Ad.OverlaySpec.PlayEndAction overlayForPlayEnd = (overlaySpec != null && overlaySpec.playEnd != null)
                ? overlaySpec.playEnd.action
                : Ad.OverlaySpec.PlayEndAction.NONE;
        // the play-end action is told apart by its ordinal
        switch (overlayForPlayEnd.ordinal()) {
            // Ordinal 1 replays through onMovieEnded with the beacons; ordinal 2 replays without
            // them; any other ordinal leaves the player as it is.
            case 1:
                onMovieEnded(timingMillis);
                break;
            case 2:
                replay(timingMillis, false);
                break;
            default:
                break;
        }

        // Sent after any replay has started, so the tracker sees PLAYING at 0 before COMPLETE.
        reportMoatEvent(MoatBridge.EventType.AD_EVT_COMPLETE, null);
    }

    /**
     * Adds each of the three overlay slots only if it is not already present and its timing is
     * ALL_TIME or BEFORE_VIEW_THROUGH.
     */
    public final void addOverlays(final LoadedAd ad, AdLayout adViewLayout)
    {
        final AdPlayerView adView = this.adView.get();
        if (adViewLayout == null || adView == null) {
            return;
        }

        // A null layout from getOverlayLayout means none of the three overlays is added.
        final Ad.OverlaySpec.OverlayLayout overlaySpecSubjectToChange =
                adViewLayout.getOverlayLayout(ad.layoutSpec, Ad.getOverlaySpec(ad.ad, slotId));

        // create and add the top-left view if necessary
        if (topLeftView == null && overlaySpecSubjectToChange != null
                && (overlaySpecSubjectToChange.topLeftTiming == Ad.OverlaySpec.DisplayTiming.ALL_TIME
                || overlaySpecSubjectToChange.topLeftTiming == Ad.OverlaySpec.DisplayTiming.BEFORE_VIEW_THROUGH))
        {
            // The margin is a fraction of the view width, truncated to an int. Example: 0.05 × 720
            // gives 36 px.
            int marginInPx = (int)(overlaySpecSubjectToChange.topLeftMargin * adViewLayout.viewSize.width);
            synchronized (lock) {
                // The view is created and added under the lock, the same lock removeOverlays takes
                // when it removes it.
                topLeftView = OverlayViewFactory.createTopLeftView(context, adView, this);
                container.addView(topLeftView,
                        OverlayViewFactory.createLayoutParams(Ad.OverlaySpec.Position.TOP_LEFT,
                                marginInPx,
                                0,
                                adViewLayout.viewSize.width,
                                adViewLayout.viewSize.height));
            }
        }

        // create and add the top-right view if necessary
        if (topRightView == null && overlaySpecSubjectToChange != null
                && (overlaySpecSubjectToChange.topRightTiming == Ad.OverlaySpec.DisplayTiming.ALL_TIME
                || overlaySpecSubjectToChange.topRightTiming == Ad.OverlaySpec.DisplayTiming.BEFORE_VIEW_THROUGH))
        {
            int marginInPx = (int)(overlaySpecSubjectToChange.topRightMargin * adViewLayout.viewSize.width);
            synchronized (lock) {
                topRightView = OverlayViewFactory.createTopRightView(context, adView, this);
                container.addView(topRightView,
                        OverlayViewFactory.createLayoutParams(Ad.OverlaySpec.Position.TOP_RIGHT,
                                marginInPx,
                                0,
                                adViewLayout.viewSize.width,
                                adViewLayout.viewSize.height));
            }
        }

        // create and add the bottom-right layout if necessary
        if (bottomRightLayout == null && overlaySpecSubjectToChange != null
                && (overlaySpecSubjectToChange.bottomRightTiming == Ad.OverlaySpec.DisplayTiming.ALL_TIME
                || overlaySpecSubjectToChange.bottomRightTiming == Ad.OverlaySpec.DisplayTiming.BEFORE_VIEW_THROUGH))
        {
            // Sized against frameSize plus extraSize rather than viewSize, unlike the two top
            // views.
            int marginInPx = (int)(overlaySpecSubjectToChange.bottomRightMargin * adViewLayout.viewSize.width);
            // Created before the lock is taken; only the addView call runs under the lock.
            bottomRightLayout = new FrameLayout(context);
            OverlayViewFactory.updateSoundButton(context, bottomRightLayout, this);
            synchronized (lock) {
                container.addView(bottomRightLayout,
                        OverlayViewFactory.createLayoutParams(Ad.OverlaySpec.Position.BOTTOM_RIGHT,
                                marginInPx,
                                0,
                                adViewLayout.frameSize.width + adViewLayout.extraSize.width,
                                adViewLayout.frameSize.height + adViewLayout.extraSize.height));
            }
        }
    }

    /**
     * Records the interruption even before the ad check, then sends the PAUSE beacon, the PAUSE
     * URLs and the paused event, and notifies the listener.
     */
    @Override
    public void onPause(int timingMillis)
    {
        beaconTracker.recordInterruption();

        LoadedAd ad = loadedAd.get();
        if (ad == null) {
            onError(new AdError(
                            InternalErrorCode.LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_PAUSE),
                    timingMillis);
            return;
        }

        // send an beacon
        Beacon beacon = createBeacon(BeaconType.PAUSE, timingMillis);
        ((BeaconSenderImpl) beaconSender).send(beacon);
        // PAUSE is a repeatable event, so its URLs go out on every pause.
        fireBeacons(BeaconEvent.PAUSE);
        reportMoatEvent(MoatBridge.EventType.AD_EVT_PAUSED, timingMillis);

        final ListenerNotifier listenerPost = listener.get();
        if (listenerPost != null) {
            listenerPost.handler.post(new NotifyPauseTask(listenerPost));
        }
    }

    /**
     * Mirrors onPause: RESUME URLs repeat on each resume, and the tracker is told playback is
     * running again.
     */
    @Override
    public void onResume(int timingMillis)
    {
        LoadedAd ad = loadedAd.get();
        if (ad == null) {
            onError(new AdError(
                            InternalErrorCode.LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_RESUME),
                    timingMillis);
            return;
        }

        // send an beacon
        Beacon beacon = createBeacon(BeaconType.RESUME, timingMillis);
        ((BeaconSenderImpl) beaconSender).send(beacon);
        fireBeacons(BeaconEvent.RESUME);
        reportMoatEvent(MoatBridge.EventType.AD_EVT_PLAYING, timingMillis);

        final ListenerNotifier listenerPost = listener.get();
        if (listenerPost != null) {
            listenerPost.handler.post(new NotifyResumeTask(listenerPost));
        }
    }

    @Override
    public void onVolumeChange(final long timestamp, final double volume)
    {
        // Keeps the peak value. Example: 0.5 followed by 0.2 leaves volume at 0.5 for later
        // beacons.
        this.volume = Math.max(this.volume, volume);
        // The tracker receives the raw value, not the peak.
        beaconTracker.recordVolume(timestamp, volume);
    }

    /**
     * Sends the CLICK_BEACON URLs and hands the REDIRECT beacon to a ClickRedirectTask that runs
     * on a new thread.
     */
    public void onClick(int timingMillis)
    {
        if (loadedAd.get() == null) {
            onError(new AdError(
                            InternalErrorCode.LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLICK),
                    timingMillis);
            return;
        }

        LoadedAd maybeAd = loadedAd.get();
        if (maybeAd == null) {
            onError(new AdError(
                            InternalErrorCode.LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_DO_REDIRECT),
                    timingMillis);
            return;
        }
        final ListenerNotifier listenerPost = listener.get();

        Beacon beacon = createBeacon(BeaconType.REDIRECT, timingMillis);
        // The REDIRECT beacon is marked as not queued before it goes to the task.
        beacon.queued = false;
        // Click URLs are repeatable, so they go out on every click.
        fireBeacons(BeaconEvent.CLICK_BEACON);
        Runnable openUrl = new ClickRedirectTask(this,
                beacon,
                listenerPost,
                this.slotId,
                maybeAd,
                true);
        // Running the task on its own thread lets onClick return without waiting for it.
        Thread thread = new Thread(openUrl);
        thread.start();
    }

    /**
     * Closes only from LOADED or ERROR. It sends the close beacon, URLs and stopped event,
     * releases the view, notifies the listener, stops tracking and disposes of the ad.
     */
    public void onClose(int timingMillis)
    {
        // a close is only accepted once the ad has loaded or failed
        synchronized (lock) {
            // A close from NOT_LOADED, LOADING or CLOSED reports INVALID_STATE instead.
            if (state != FiveAdState.LOADED && state != FiveAdState.ERROR) {
                onError(new AdError(InternalErrorCode.INVALID_STATE), timingMillis);
                return;
            }
            state = FiveAdState.CLOSED;
        }

        LoadedAd ad = loadedAd.get();
        if (ad == null) {
            onError(new AdError(InternalErrorCode.LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLOSE),
                    timingMillis);
            return;
        }

        // send the close beacon
        Beacon beacon = createBeacon(BeaconType.CLOSE, timingMillis);
        ((BeaconSenderImpl) beaconSender).send(beacon);

        fireBeacons(BeaconEvent.CLOSE);
        reportMoatEvent(MoatBridge.EventType.AD_EVT_STOPPED, timingMillis);

        // The view may already have been released by releaseAd after an error, and getAndSet then
        // returns null.
        AdPlayerView adViewThatMayHaveBeenReleased =
                adView.getAndSet(null);
        if (adViewThatMayHaveBeenReleased != null) {
            adViewThatMayHaveBeenReleased.release();
        }

        ViewUtil.clearContainer(container);
        final ListenerNotifier listenerPost = listener.get();
        if (listenerPost != null) {
            listenerPost.handler.post(new NotifyCloseTask(listenerPost));
        }
        // Stopping runs through runSafely, and any error goes to ErrorReporter.
        if (isMoatActive()) {
            MoatBridge.runSafely("stop tracking",
                    new MoatBridge.Task() {
                        @Override
                        public void run() throws MoatException
                        {
                            moatTracker.stopTracking();
                        }

                        @Override
                        public void handleError(Throwable e)
                        {
                            ErrorReporter.report(e);
                        }
                    });
        }
        // Disposed last, after every beacon that needs the ad has been built.
        ad.dispose();
    }

    public boolean isMoatActive()
    {
        return moatTracker != null;
    }

    /**
     * Does nothing without a tracker. Off the main thread, it reposts itself to the main handler,
     * where the tracker check runs again.
     */
    public final void reportMoatEvent(final MoatBridge.EventType type, final Integer timingMillis)
    {
        if (moatTracker == null) {
            return;
        }

        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (onMainThread) {
            try {
                MoatBridge.Event event;
                // A null timing builds an event without a time.
                if (timingMillis == null) {
                    event = new MoatBridge.Event(type);
                } else {
                    event = new MoatBridge.Event(type, timingMillis);
                }
                moatTracker.dispatchEvent(event);
            } catch (MoatException e) {
                return;
            }
        } else {
            mainHandler.post(new SafeRunnable() {
                @Override
                public void execute()
                {
                    reportMoatEvent(type, timingMillis);
                }
            });
        }
    }

    /**
     * loadedAd may still be null here. The beacon takes the current sound flag and the peak
     * volume.
     */
    public final Beacon createBeacon(@NonNull final BeaconType beaconType, final long timingMillis)
    {
        return new Beacon(loadedAd.get(),
                adSpec,
                beaconType,
                BeaconMode.NORMAL,
                soundEnabled.get(),
                timingMillis,
                volume);
    }

    /**
     * Saves the sound choice into the session settings, creating them if absent, then applies it
     * outside the lock.
     */
    public void updateSoundState(final boolean enabled, @Nullable FrameLayout bottomRightLayout)
    {
        synchronized (lock) {
            UserSettings settings = ((AdSessionImpl) adSession).settings.get();
            if (settings == null) {
                settings = new UserSettings();
            }
            settings.soundState = enabled ? Ad.SoundState.ENABLED : Ad.SoundState.DISABLED;
            ((AdSessionImpl) adSession).saveSettings(settings);
        }
        applySoundState(enabled, bottomRightLayout);
    }

    /**
     * Applies the sound state without saving it, targeting the overlay's sound button when an
     * overlay exists.
     */
    public void setSoundEnabled(final boolean enabled)
    {
        PlayEndOverlay maybeOverlay = overlay;
        final FrameLayout bottomRightLayout = maybeOverlay != null ? maybeOverlay.getSoundButtonLayout() : this.bottomRightLayout;

        applySoundState(enabled, bottomRightLayout);
    }

    /**
     * The flag is set even when no view is attached, and attachAdView applies it later.
     */
    public final void applySoundState(final boolean enabled, @Nullable FrameLayout bottomRightLayout)
    {
        AdPlayerView adView = this.adView.get();

        soundEnabled.set(enabled);
        if (adView != null) {
            adView.updateSound(enabled);
        }

        if (bottomRightLayout != null) {
            OverlayViewFactory.updateSoundButton(context, bottomRightLayout, this);
        }
        if (isMoatActive()) {
            final Double volume;
            if (enabled) {
                // The tracker only ever gets one of the two fixed volume constants, never the
                // measured volume.
                volume = MoatBridge.Event.VOLUME_ON;
            } else {
                volume = MoatBridge.Event.VOLUME_OFF;
            }
            MoatBridge.runSafely("sound toggle to: " + volume,
                    new MoatBridge.Task() {
                        @Override
                        public void run() throws MoatException
                        {
                            moatTracker.setVolume(volume);
                        }

                        @Override
                        public void handleError(Throwable e)
                        {
                            ErrorReporter.report(e);
                        }
                    });
        }
    }

    /**
     * Returns without reporting an error when no ad is loaded, unlike onPause and onResume.
     */
    @Override
    public void onRecovered(final int timingMillis)
    {
        if (getLoadedAd() == null) {
            return;
        }
        Beacon beacon = createBeacon(BeaconType.RECOVERED, timingMillis);
        ((BeaconSenderImpl) beaconSender).send(beacon);

        final ListenerNotifier listenerPost = listener.get();
        if (listenerPost != null) {
            listenerPost.handler.post(new NotifyRecoverTask(listenerPost));
        }
    }

    @Override
    public void onStalled(final int timingMillis)
    {
        // The interruption is recorded before the ad check.
        beaconTracker.recordInterruption();
        if (getLoadedAd() == null) {
            return;
        }
        Beacon beacon = createBeacon(BeaconType.STALLED, timingMillis);
        ((BeaconSenderImpl) beaconSender).send(beacon);

        final ListenerNotifier listenerPost = listener.get();
        if (listenerPost != null) {
            listenerPost.handler.post(new NotifyStallTask(listenerPost));
        }
    }

    /**
     * Does nothing unless both an ad and a view exist; each overlay is removed and nulled under
     * the lock.
     */
    public final void removeOverlays()
    {
        LoadedAd ad = loadedAd.get();
        AdPlayerView adView = AdController.this.adView.get();
        if (ad == null || adView == null) {
            return;
        }

        synchronized (lock) {
            if (topLeftView != null) {
                container.removeView(topLeftView);
                topLeftView = null;
            }
        }
        synchronized (lock) {
            if (topRightView != null) {
                container.removeView(topRightView);
                topRightView = null;
            }
        }
        synchronized (lock) {
            if (bottomRightLayout != null) {
                container.removeView(bottomRightLayout);
                bottomRightLayout = null;
            }
        }
    }

    /**
     * Launches the URL through SdkCore, then notifies the click if a notifier was given.
     */
    public final void openUrl(@NonNull String url, @NonNull final Intent variantIntent, @Nullable final ListenerNotifier listenerPost)
    {
        SdkCore.getInstance().launchUrl(url, variantIntent);
        if (listenerPost != null) {
            listenerPost.notifyClick();
        }
    }

    /**
     * Starts the intent from the stored context when the runnable executes.
     */
    public static class StartActivityTask extends SafeRunnable {

        public final @NonNull Context context;
        public final @NonNull Intent intent;

        public StartActivityTask(@NonNull Context context, @NonNull Intent intent)
        {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void execute()
        {
            context.startActivity(intent);
        }
    }

    /**
     * Registers a StartActivityTask with SdkCore, then on the main thread notifies the click and
     * clears the pending task.
     */
    public final void startActivity(final @NonNull Intent intent, final ListenerNotifier listener)
    {
        SdkCore.getInstance().setPendingTask(new StartActivityTask(this.context, intent));
        this.mainHandler.post(new SafeRunnable() {
            @Override
            public void execute()
            {
                if (listener != null) {
                    listener.notifyClick();
                }
                SdkCore.getInstance().setPendingTask(null);
            }
        });
    }

    public @Nullable LoadedAd getLoadedAd()
    {
        return loadedAd.get();
    }

    public @Nullable Ad.OverlaySpec getOverlaySpec()
    {
        LoadedAd ad = loadedAd.get();
        if (ad == null) {
            return null;
        }
        // The overlay spec is chosen for this slot, in the same way addOverlays chooses it.
        Ad.OverlaySpec overlaySpecSubjectToChange = Ad.getOverlaySpec(ad.ad, slotId);
        return overlaySpecSubjectToChange;
    }

    /**
     * Returns null until an ad is loaded.
     */
    public String getCreativeId()
    {
        LoadedAd ad = loadedAd.get();
        if (ad == null) {
            return null;
        }
        return ad.ad.creativeIdString;
    }

    /**
     * Read under the lock so the caller sees the latest transition.
     */
    public FiveAdState getState()
    {
        synchronized (lock) {
            return state;
        }
    }

    /**
     * Falls back to NOT_LOADED when no ad is stored.
     */
    public @NonNull CreativeType getCreativeType()
    {
        LoadedAd ad = this.getLoadedAd();
        if (ad != null) {
            return ad.ad.creativeType;
        }
        return CreativeType.NOT_LOADED;
    }
}

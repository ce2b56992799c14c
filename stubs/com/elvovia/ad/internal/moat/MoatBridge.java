// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the bridge to the Moat viewability SDK, which is absent here: no tracker can be made.
package com.elvovia.ad.internal.moat;

import android.view.View;

import java.util.Map;

public class MoatBridge {
    public static MoatStatus status;

    public interface Tracker {
        void startTracking(Map<String, String> parameters, Integer videoDuration, View view) throws MoatException;

        void dispatchEvent(Event event) throws MoatException;

        void stopTracking() throws MoatException;

        void setVolume(Double volume) throws MoatException;
    }

    public static class TrackerConfig {
        public TrackerConfig(String partnerCode) {
        }
    }

    public static class TrackerFactory {
        public Tracker create(TrackerConfig config) throws MoatException {
            throw new MoatException("Moat SDK not present");
        }
    }

    public enum EventType {
        AD_EVT_START, AD_EVT_PLAYING, AD_EVT_PAUSED, AD_EVT_STOPPED, AD_EVT_FIRST_QUARTILE, AD_EVT_MID_POINT,
        AD_EVT_THIRD_QUARTILE, AD_EVT_COMPLETE
    }

    public static class Event {
        public static final Double VOLUME_ON = 1.0;
        public static final Double VOLUME_OFF = 0.0;

        public Event(EventType type) {
        }

        public Event(EventType type, int timingMillis) {
        }
    }

    public interface Task {
        void run() throws MoatException;

        void handleError(Throwable e);
    }

    public static void runSafely(String what, Task task) {
        try {
            task.run();
        } catch (Throwable e) {
            task.handleError(e);
        }
    }
}

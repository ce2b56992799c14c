// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): a movie ad: its identity, trackings, beacons and overlays.
package com.elvovia.ad.internal.ad;

import com.elvovia.ad.CreativeType;
import com.elvovia.ad.internal.ad.beacon.BeaconCondition;
import com.elvovia.ad.internal.ad.beacon.CustomBeacon;

import java.util.ArrayList;
import java.util.List;

public class Ad {
    public static class Identity {
        public final int campaignId;
        public final int creativeId;

        public Identity(int campaignId, int creativeId) {
            this.campaignId = campaignId;
            this.creativeId = creativeId;
        }
    }

    public static class Tracking {
        public final BeaconCondition condition;

        public Tracking(BeaconCondition condition) {
            this.condition = condition;
        }
    }

    public enum MoatTrackingStart {
        Impression, OnLoad
    }

    public enum SoundState {
        ENABLED, DISABLED
    }

    public static class MoatParameter {
        public String key;
        public String value;
    }

    public static class MoatInfo {
        public String partnerCode;
        public List<MoatParameter> parameters = new ArrayList<>();
        public MoatTrackingStart trackingStart;
    }

    public static class MoatConfig {
        public MoatInfo info;
    }

    public static class OverlaySpec {
        public enum PlayEndAction {
            NONE
        }

        public enum DisplayTiming {
            ALL_TIME, BEFORE_VIEW_THROUGH
        }

        public enum Position {
            TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT
        }

        public static class PlayEnd {
            public PlayEndAction action;
        }

        public static class OverlayLayout {
            public DisplayTiming topLeftTiming;
            public DisplayTiming topRightTiming;
            public DisplayTiming bottomRightTiming;
            public double topLeftMargin;
            public double topRightMargin;
            public double bottomRightMargin;
        }

        public PlayEnd playEnd;
        public OverlayLayout layout;
    }

    public final Identity identity = new Identity(0, 0);
    public final Tracking impressionTracking = new Tracking(new BeaconCondition(0));
    public final Tracking secondaryTracking;
    public final List<CustomBeacon> loadBeacons = new ArrayList<>();
    public final List<BeaconCondition> beaconConditions = new ArrayList<>();
    public MoatConfig moatConfig;
    public Integer movieDuration = 15000;
    public DeliveryLimit deliveryLimit;
    public DeliveryTiming deliveryTiming = DeliveryTiming.START;
    public CreativeType creativeType;
    public final String creativeIdString;
    public String clickUrl;
    public OverlaySpec overlaySpec;

    /**
     * The impression counts from the first frame; the secondary tracking at half the movie.
     */
    public Ad(String creativeIdString) {
        this.creativeIdString = creativeIdString;
        secondaryTracking = new Tracking(new BeaconCondition(movieDuration / 2));
    }

    public List<BeaconCondition> getBeaconConditions() {
        return beaconConditions;
    }

    public static OverlaySpec getOverlaySpec(Ad ad, String slotId) {
        return ad.overlaySpec;
    }
}

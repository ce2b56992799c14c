// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the SDK's error codes and the public code each maps to.
package com.elvovia.ad.internal;

import com.elvovia.ad.FiveAdListener;

public enum InternalErrorCode {
    INVALID_STATE(FiveAdListener.ErrorCode.INVALID_STATE),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_IMPRESSION(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_REPLAY(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOVIE_TIME_UPDATE(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOAT_TIME_BEACON(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIDEO_START(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEW_THROUGH(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_PAUSE(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_RESUME(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLICK(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_DO_REDIRECT(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    LEGACY_AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLOSE(FiveAdListener.ErrorCode.INTERNAL_ERROR);

    public final FiveAdListener.ErrorCode publicCode;

    InternalErrorCode(FiveAdListener.ErrorCode publicCode) {
        this.publicCode = publicCode;
    }
}

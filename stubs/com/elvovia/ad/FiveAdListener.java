// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the app's listener of one ad slot.
package com.elvovia.ad;

public interface FiveAdListener {
    enum ErrorCode {
        INTERNAL_ERROR, INVALID_STATE
    }

    void onFiveAdLoad();

    void onFiveAdError(ErrorCode code);

    void onFiveAdStart();

    void onFiveAdClick();

    void onFiveAdClose();

    void onFiveAdPause();

    void onFiveAdResume();

    void onFiveAdViewThrough();

    void onFiveAdReplay();

    void onFiveAdImpression();

    void onFiveAdStall();

    void onFiveAdRecover();
}

// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): told how a session load ended.
package com.elvovia.ad;

import com.elvovia.ad.internal.InternalErrorCode;
import com.elvovia.ad.internal.LoadedAd;

public interface AdLoadListener {
    void onSuccess(LoadedAd ad);

    void onFailure(InternalErrorCode errorCode);
}

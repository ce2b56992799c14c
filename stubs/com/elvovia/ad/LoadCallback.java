// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): told when a slot has loaded.
package com.elvovia.ad;

import com.elvovia.ad.internal.LoadedAd;

public interface LoadCallback {
    void onLoaded(LoadedAd ad);
}

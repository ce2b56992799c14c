// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the ad formats.
package com.elvovia.ad;

public enum FiveAdFormat {
    VIDEO_REWARD
}

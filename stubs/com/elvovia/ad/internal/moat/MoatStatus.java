// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): whether the Moat SDK is present.
package com.elvovia.ad.internal.moat;

public enum MoatStatus {
    EXISTS_AND_ENABLED
}

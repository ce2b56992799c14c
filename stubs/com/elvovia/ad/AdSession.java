// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the ad session.
package com.elvovia.ad;

public interface AdSession {
}

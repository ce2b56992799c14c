// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the ad request channel.
package com.elvovia.ad;

public class AdRequester {
}

// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the publisher's ad settings.
package com.elvovia.ad;

public class AdInfo {
}

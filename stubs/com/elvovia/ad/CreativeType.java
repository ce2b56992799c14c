// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the kinds of creative.
package com.elvovia.ad;

public enum CreativeType {
    NOT_LOADED, IMAGE
}

// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the states of an ad slot.
package com.elvovia.ad;

public enum FiveAdState {
    NOT_LOADED, LOADING, LOADED, CLOSED, ERROR
}

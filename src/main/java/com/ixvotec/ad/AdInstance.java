/*
 * Contract the factory and show path use to poll, prepare, show and dismiss one ad; BaseAd
 * supplies id, prepare and dismiss defaults.
 */
package com.ixvotec.ad;

/**
 * One ad slot of a network, as the show path drives it.
 */
public interface AdInstance {
    int getAdNameId();

    void setListener(AdListener2 listener);

    boolean canShow(int scene);

    boolean show(int scene);

    String getMediaName();

    boolean dismiss(int reason);

    void prepare();
}

/*
 * Joins AdInstance and Ad2 so one object can sit in the factory lists and receive activity events,
 * leaving canShow, show, setListener and getMediaName to subclasses; it also adds logging and
 * analytics helpers.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.analytics.FirebaseAnalyticsWrapper;
import com.ixvotec.util.Logger;

/**
 * Common base of every ad class: activity events do nothing unless a network needs them.
 */
public abstract class BaseAd implements AdInstance, Ad2 {

    @Override
    public int getAdNameId() {
        // An id of 0 unless a subclass overrides it.
        return 0;
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean dismiss(int reason) {
        return false;
    }

    /**
     * Not part of Ad2, so only code holding the BaseAd type can call it.
     */
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPaused(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void log(String tag, String msg) {
        Logger.log(tag, msg);
    }

    public void doReport(String eventKey) {
        // Each event is logged with an empty Bundle, so no parameters are attached.
        FirebaseAnalyticsWrapper.instance.logEvent(eventKey, new Bundle());
    }
}

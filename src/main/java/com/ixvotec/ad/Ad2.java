/*
 * Activity lifecycle and input hooks for an ad; BaseAd gives empty defaults returning false, so an
 * ad overrides only the events its network uses.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.content.Intent;

/**
 * The activity events AppActivity hands to every ad.
 */
public interface Ad2 {
    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPaused(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    boolean onBackPressed();

    boolean activityResult(int requestCode, int resultCode, Intent data);
}

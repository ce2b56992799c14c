/*
 * A single callback with the standard activity-result arguments, implemented by ShareAction to
 * report share outcomes.
 */
package com.ixvotec.share;

import android.content.Intent;

/**
 * Receives the activity results that an activity hands on (see ShareHelper.onActivityResult).
 */
public interface ActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}

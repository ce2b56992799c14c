/*
 * Static checks and controls for the open screen, plus push data kept in PushPrefs. canShow needs
 * both that no OpenScreenActivity is current and that the user is not new. show starts the
 * activity, and hide asks the current one to close. The push id, token and language tag live in
 * the internal_push preferences, so writes are kept only after PushPrefs.init has run.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.ixvotec.internalpush.prefs.PushPrefs;
import com.ixvotec.internalpush.ui.OpenScreenActivity;

/**
 * The open screen: a full-screen house promotion shown when native code asks, never to a new user.
 * Also keeps the push id, token and tag of this device.
 */
public class OpenScreenManager {

    public static boolean canShow(Context context, int scene, boolean isNewUser) {
        return isAvailable(context) && canShowNow(context, scene, isNewUser);
    }

    /**
     * True while no open screen is on screen.
     */
    public static boolean isAvailable(Context context) {
        return OpenScreenActivity.getCurrent() == null;
    }

    /**
     * context and scene are not used; only the new-user flag decides.
     */
    public static boolean canShowNow(Context context, int scene, boolean isNewUser) {
        return !isNewUser;
    }

    public static void show(Activity activity) {
        // Makes no check of its own; canShow is a separate call.
        activity.startActivity(new Intent(activity, OpenScreenActivity.class));
    }

    public static void hide(Activity activity) {
        OpenScreenActivity screen = OpenScreenActivity.getCurrent();
        // Does nothing when no screen is current.
        if (screen != null) {
            screen.close();
        }
    }

    public static String getPushId(Context context) {
        return PushPrefs.getString("push_id");
    }

    public static void setPushId(Context context, String id) {
        PushPrefs.putString("push_id", id);
    }

    public static String getPushToken(Context context) {
        return PushPrefs.getString("push_token");
    }

    public static void setPushToken(Context context, String token) {
        PushPrefs.putString("push_token", token);
    }

    public static boolean isSubscribed(Context context) {
        // Subscribed means a non-empty token is stored; the token reads null before PushPrefs.init
        // or before any token is set.
        return !TextUtils.isEmpty(getPushToken(context));
    }

    public static boolean isPermitted(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * The device's tag is its language, "ll_cc" or "ll".
     */
    public static boolean hasTag(Context context, String tag) {
        // tag must be non-null; with no language stored the result is false.
        return tag.equals(PushPrefs.getString("language"));
    }
}

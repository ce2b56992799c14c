/*
 * Stores the tag under "language" in PushPrefs, where OpenScreenManager.hasTag compares against
 * it.
 */
package com.ixvotec.internalpush;

import com.ixvotec.internalpush.prefs.PushPrefs;

/**
 * The game's language as a push tag, "ll" or "ll_cc".
 */
public class InternalPushLocale {
    public static void setLanguage(String tag) {
        PushPrefs.putString("language", tag);
    }
}

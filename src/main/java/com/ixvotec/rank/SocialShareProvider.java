/*
 * A single eager instance that re-runs the Facebook login asking only for user_friends. It returns
 * the token from RankManager, which is "" when logged out or expired.
 */
package com.ixvotec.rank;

import android.app.Activity;

import com.facebook.login.LoginManager;

import java.util.Collections;

/** Asks the logged-in player for the friends permission and hands out the token for shares. */
public class SocialShareProvider {
    private static final SocialShareProvider sInstance = new SocialShareProvider();

    public static SocialShareProvider getInstance() {
        return sInstance;
    }

    /** Opens the Facebook login asking for user_friends; the result comes as a login callback. */
    public void show(Activity activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("user_friends"));
    }

    /**
     * Same token and same empty-string rule as RankManager.getShareToken.
     */
    public String getAccessToken() {
        return RankManager.getInstance().getShareToken(RankManager.PLATFORM_FACEBOOK);
    }
}

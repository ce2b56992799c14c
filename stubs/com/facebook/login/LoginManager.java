// Stand-in for the Facebook login SDK (Facebook's service is not rebuilt): opens the login screen
// for a result and hands its answer to the registered callback. The screen (a test, here) answers
// RESULT_OK with the token in EXTRA_ACCESS_TOKEN, RESULT_OK with EXTRA_ERROR, or RESULT_CANCELED.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.sdk.EXTRA_NEW_ACCESS_TOKEN";
    public static final String EXTRA_ERROR = "com.facebook.sdk.ERROR";

    private static LoginManager sInstance;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                AccessToken token = data == null ? null : (AccessToken) data.getParcelableExtra(EXTRA_ACCESS_TOKEN);
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (token == null) {
                    callback.onError(new FacebookException(data == null ? "No login result" : data.getStringExtra(EXTRA_ERROR)));
                } else {
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    /**
     * The permissions are ignored, and the login screen is whatever activity of this app answers
     * ACTION_LOGIN, not the Facebook app or its web dialog.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(activity.getPackageName());
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}

/*
 * Supplies the token for AuthTokenTask by asking GoogleAuthUtil for the given account and scope. A
 * UserRecoverableAuthException is handed to the controller to show a fix-up screen, sets
 * requestAuthorize, and increments a counter in preferences; any other GoogleAuthException is only
 * logged. Both cases return null, ending the attempt, while IOException propagates to
 * doInBackground.
 */
package com.ixvotec.auth;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.PrefsUtil;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

public class TokenFetchTask extends AuthTokenTask {
    public TokenFetchTask(SignInManager controller, String email, String scope) {
        super(controller, email, scope);
    }

    @Override
    protected String getToken() throws IOException {
        try {
            return GoogleAuthUtil.getToken(GameApp.appContext, accountName, scope);
        } catch (UserRecoverableAuthException userRecoverableException) {
            controller.handleAuthException(userRecoverableException);
            controller.setRequestAuthorize(true);
            int count = PrefsUtil.getInt("key_req_grant_access_account_count");
            PrefsUtil.putInt("key_req_grant_access_account_count", count + 1);
        } catch (GoogleAuthException fatalException) {
            onError("Unrecoverable error " + fatalException.getMessage(), fatalException);
        }
        return null;
    }
}

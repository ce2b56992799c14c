/*
 * Fetches a sign-in result off the UI thread. A subclass supplies an OAuth token through getToken;
 * the token is saved to preferences and then sent to the userinfo endpoint. A 200 response body is
 * turned into a login JSON and handed to the controller's listener. A 401 drops the cached token
 * and is reported as the error code 401, and any other status is reported as itself. A null token
 * ends the run after clearing the saved account, with no report from this class. All controller
 * calls here run on the worker thread, so listener callbacks arrive off the UI thread.
 */
package com.ixvotec.auth;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.PrefsUtil;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous task that obtains an authorization token for the specified app,
 * and notifies the controller.
 */
public abstract class AuthTokenTask extends AsyncTask<Void, Void, Void> {
    /**
     * Set once by the constructor; the subclass passes accountName and scope to its token request.
     */
    protected SignInManager controller;
    protected String scope, accountName;

    AuthTokenTask(SignInManager controller, String accountName, String scope) {
        this.controller = controller;
        this.scope = scope;
        this.accountName = accountName;
    }

    /**
     * Returns the access token, or null when none could be obtained; fetchUserInfo treats null as
     * the end of the attempt.
     */
    protected abstract String getToken() throws IOException;

    /**
     * Returns null because results go to the controller directly rather than through
     * onPostExecute.
     */
    @Override
    protected Void doInBackground(Void... params) {
        // Only IOException and JSONException are caught here. They are logged and reported to the
        // controller as 50006, the code for no network.
        try {
            fetchUserInfo();
        } catch (IOException ex) {
            onError("Following Error occured, please try again. " + ex.getMessage(), ex);
            controller.reportError(50006);
        } catch (JSONException e) {
            onError("Bad response: " + e.getMessage(), e);
            controller.reportError(50006);
        }
        return null;
    }

    /**
     * Only logs. Callers report to the controller themselves, so calling this alone leaves the
     * listener uninformed.
     */
    protected void onError(String msg, Exception e) {
        if (e != null) {
            Log.e("GameHelper_Task", "Exception: ", e);
        }

        Log.i("GameHelper_Task","onError  msg:" + msg);
    }

    private void fetchUserInfo() throws IOException, JSONException {
        String token = "";
        token = getToken();
        // The write happens before the null check, so a failed fetch also overwrites the saved
        // token.
        PrefsUtil.putString("gp_auth_token", token);
        // Clearing the account makes the next signIn find it empty and open the account picker
        // again.
        if(token == null) {
            PrefsUtil.putString("authAccount","");
            return;
        }

        String urlStr = "https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + token;
        URL url = new URL(urlStr);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        // This call sends the request; a connection failure throws IOException up to
        // doInBackground.
        int sc = con.getResponseCode();
        if (sc == 200) {
            InputStream is = con.getInputStream();
            String jsonStr = readStream(is);
            reportLogin(jsonStr, token);
            is.close();
        } else if (sc == 401) {
            try {
                // Removes the rejected token from the cache so the next getToken call requests a
                // fresh one instead of returning the same one.
                GoogleAuthUtil.clearToken(GameApp.appContext, token);
            } catch (Exception e) {
                onError("Server auth error, please try again.", e);
            }
            onError("Server auth error, please try again.", null);
            Log.i("GameHelper_Task", "Server auth error: " + readStream(con.getErrorStream()));
            // The HTTP status itself, 401, becomes the error code.
            controller.reportError(sc);
        } else {
            onError("Server returned the following error code: " + sc, null);
            controller.reportError(sc);
        }
    }

    /**
     * Collects every chunk before decoding, so a multi-byte UTF-8 character split across two
     * 2048-byte reads still decodes correctly; an empty stream yields an empty string.
     */
    private static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[2048];
        int r = 0;
        while ((r = is.read(b, 0, b.length)) >= 0) {
            bo.write(b, 0, r);
        }
        return new String(bo.toByteArray(), "UTF-8");
    }

    /**
     * An empty body is reported to the controller as 50006, like a bad one. Userinfo fields are
     * renamed (id to playerId, picture to pic), and absent or null fields are left out.
     */
    private void reportLogin(String jsonStr, String token) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            controller.reportError(50006);
            return;
        }
        // Parsing sits outside the try, so a non-JSON body throws up to doInBackground and is
        // reported as 50006, while failures inside the try are only printed.
        JSONObject jo = new JSONObject(jsonStr);
        JSONObject job = new JSONObject();
        try {
            job.put("platform", 0);
            job.put("isLogin", 1);
            job.put("ab_test_type", 1);
            // isNull is true both for a missing key and for a JSON null, so either case skips the
            // field.
            if (!jo.isNull("id"))
                job.put("playerId", jo.getString("id"));
            if (!jo.isNull("name"))
                job.put("name", jo.getString("name"));
            if (!jo.isNull("gender"))
                job.put("gender", jo.getString("gender"));
            if (!jo.isNull("picture"))
                job.put("pic", jo.getString("picture"));

            if (!jo.isNull("email"))
                job.put("email", jo.getString("email"));
            if (!jo.isNull("link"))
                job.put("link", jo.getString("link"));
            if (!jo.isNull("locale"))
                job.put("locale", jo.getString("locale"));
            job.put("token", token);
            // These two flags match the ones reportError sends, so success and failure payloads
            // carry the same keys.
            job.put("show_pick_user_account", controller.isShowPickAccount());
            job.put("req_authorize", controller.isRequestAuthorize());
            controller.notifyListener(true, job.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

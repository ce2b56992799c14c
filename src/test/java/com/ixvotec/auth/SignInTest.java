/*
 * Exercises the sign-in paths that native code starts through NativeUtil. Google sign-in opens an
 * account picker, gets a token from GoogleAuthUtil and reads userinfo over HTTPS, which the static
 * block answers in-process. Facebook login starts a login activity whose result carries an
 * AccessToken. Each test builds AppActivity with Play services installed and no saved account,
 * then feeds results back through ShadowActivity. It polls with await until the expected callback
 * shows up in NativeRecorder.
 */
package com.ixvotec.auth;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PrefsUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google sign-in and Facebook login as native code starts them, answered by the sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class SignInTest {
    /**
     * Google's userinfo endpoint answers here (its link field echoes the URL asked); no network in tests.
     * The tokens tok-bad, tok-empty and tok-down get a page that is not JSON, an empty body and a failed read.
     */
    static {
        try {
            // The stream handler factory is process-wide and can be set only once, so a second set
            // throws an Error. Protocols other than https get null and keep their default
            // handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // Any other host fails with an IOException, so a stray request shows up as a
                    // failed call instead of reaching the network.
                    if (!"www.googleapis.com".equals(u.getHost())) {
                        throw new IOException("no network in tests: " + u);
                    }
                    return new HttpURLConnection(u) {
                        @Override
                        public int getResponseCode() {
                            // Every request answers 200, so the failure cases come only from the
                            // body or the read below.
                            return 200;
                        }

                        @Override
                        public InputStream getInputStream() throws IOException {
                            String query = u.getQuery();
                            if (query.endsWith("=tok-down")) {
                                throw new IOException("connection reset");
                            }
                            // The normal body echoes the requested URL into link, so a test can
                            // check which access token was sent.
                            return new ByteArrayInputStream((query.endsWith("=tok-bad") ? "<html>" : query.endsWith("=tok-empty") ? ""
                                    : "{\"id\":\"42\",\"link\":\"" + u + "\"}").getBytes());
                        }

                        @Override
                        public void connect() {
                        }

                        @Override
                        public void disconnect() {
                        }

                        @Override
                        public boolean usingProxy() {
                            return false;
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // another test class of this run set it
        }
    }

    private AppActivity activity;

    @Before
    public void setUp() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Registering the Play services package makes Google sign-in available to the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // An empty saved account makes Google sign-in start from the picker.
        PrefsUtil.putString("authAccount", "");
        NativeRecorder.clear();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds. Each sleeps 10 ms of real time for background threads, then
        // advances the looper 20 ms and runs the GL queue. A condition gets about 2 s of wall time
        // and 4 s of looper time before the assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Cocos2dxHelper.runGLQueue();
        }
        assertTrue(done.getAsBoolean());
    }

    static String call(String prefix) {
        // Returns the first recorded call that starts with the prefix, or null while none has
        // arrived.
        return NativeRecorder.calls().stream().filter(c -> c.startsWith(prefix)).findFirst().orElse(null);
    }

    private ShadowActivity.IntentForResult awaitPicker() throws InterruptedException {
        NativeUtil.reqPlayGamesUserInfo();
        // The picker is waited for rather than read at once, because its start may come only after
        // the looper runs.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult on this intent routes the result back to the activity with this request
        // code.
        assertEquals(1000, picker.requestCode);
        return picker;
    }

    @Test
    public void googleSignInWithoutNetworkGives50006() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the sign-in must fail before any picker starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        NativeUtil.reqPlayGamesUserInfo();
        await(() -> call("reqPlayGamesUserInfoCallBack(") != null);
        assertTrue(call("reqPlayGamesUserInfoCallBack(").contains("\"error_code\":50006"));
    }

    @Test
    public void cancelledPickerGives50004() throws Exception {
        ShadowActivity.IntentForResult picker = awaitPicker();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        await(() -> call("reqPlayGamesUserInfoCallBack(") != null);
        assertTrue(call("reqPlayGamesUserInfoCallBack(").contains("\"error_code\":50004"));
    }

    @Test
    public void pickedAccountWithTokenReportsTheUserInfo() throws Exception {
        // grantToken must come before the pick, because the token looked up for the chosen account
        // ends up in the userinfo query.
        GoogleAuthUtil.grantToken("ann@example.com", "tok-1");
        ShadowActivity.IntentForResult picker = awaitPicker();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        await(() -> call("reqPlayGamesUserInfoCallBack(") != null);
        String info = call("reqPlayGamesUserInfoCallBack(");
        // playerId comes from the id in the JSON body, and the slashes of the echoed link appear
        // escaped as \/ in the JSON text native receives.
        assertTrue(info, info.contains("\"isLogin\":1") && info.contains("\"playerId\":\"42\"")
                && info.contains("\"link\":\"https:\\/\\/www.googleapis.com\\/oauth2\\/v1\\/userinfo?access_token=tok-1\""));
    }

    @Test
    public void failedUserInfoFetchGives50006() throws Exception {
        // A saved account skips the picker, so each round goes straight to the token and the
        // userinfo fetch.
        PrefsUtil.putString("authAccount", "bo@example.com");
        for (String token : new String[]{"tok-bad", "tok-empty", "tok-down"}) {
            GoogleAuthUtil.grantToken("bo@example.com", token);
            // Cleared each round so call finds this token's callback, not the previous one.
            NativeRecorder.clear();
            NativeUtil.reqPlayGamesUserInfo();
            await(() -> call("reqPlayGamesUserInfoCallBack(") != null);
            assertTrue(token, call("reqPlayGamesUserInfoCallBack(").contains("\"error_code\":50006"));
        }
    }

    /** Native's Facebook login, answered by the login screen with a token of the user. */
    private void facebookLogin(String userId) {
        NativeUtil.loginIn(1);
        // loginIn starts the login activity synchronously, so its intent is read without await.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The token expires an hour ahead (3600_000 ms), so it is still current for the checks
        // that follow.
        AccessToken token = new AccessToken("fb-tok", userId, new Date(System.currentTimeMillis() + 3600_000),
                Collections.singletonList("public_profile"));
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token));
    }

    @Test
    public void facebookLoginSuccessAndCancelReachNative() throws Exception {
        facebookLogin("fb-1");
        await(() -> call("notifyTokenChanged(") != null && call("loginCallback(") != null);
        // Success reports 0 as the second argument, and the cancel below must report 1.
        assertEquals("loginCallback(1, 0, null)", call("loginCallback("));
        assertEquals("notifyTokenChanged(1, fb-tok)", call("notifyTokenChanged("));

        NativeRecorder.clear();
        NativeUtil.loginIn(1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        await(() -> call("loginCallback(") != null);
        assertEquals("loginCallback(1, 1, null)", call("loginCallback("));
    }

    @Test
    public void nativeHasTheFacebookTokenUntilLoginOut() {
        facebookLogin("fb-1");
        // The token state is read synchronously right after the login result, with no await.
        assertTrue(NativeUtil.isLogin(1));
        assertEquals("fb-tok", NativeUtil.getToken(1));
        NativeUtil.loginOut(1);
        assertFalse(NativeUtil.isLogin(1));
        // After loginOut the token reads as an empty string, not null.
        assertEquals("", NativeUtil.getToken(1));
    }

    @Test
    public void facebookPlayerAndFriendsReachNativeOnlyWhenLoggedIn() throws Exception {
        // The friend is added before login so the friends request finds it.
        GraphRequest.addFriend("fb-2", "Bo", true);
        facebookLogin("fb-1");
        NativeUtil.reqMeInfo(1);
        NativeUtil.reqMeFriends(1);
        await(() -> call("reqMeInfoCallback(") != null && call("reqMeFriendsCallback(") != null);
        assertEquals("reqMeInfoCallback(0, {\"id\":\"fb-1\"}, true)", call("reqMeInfoCallback("));
        assertEquals("reqMeFriendsCallback(0, {\"data\":[{\"id\":\"fb-2\",\"name\":\"Bo\"}]})", call("reqMeFriendsCallback("));

        NativeUtil.loginOut(1);
        NativeRecorder.clear();
        NativeUtil.reqMeInfo(1);
        await(() -> call("reqMeInfoCallback(") != null);
        // Once logged out, the info request still answers, with 1, an empty body and false.
        assertEquals("reqMeInfoCallback(1, , false)", call("reqMeInfoCallback("));
    }
}

/*
 * Checks WebViewActivity and the WebJsInterface that a page calls, together with the NativeUtil
 * calls that open pages or send data to them. Each test opens a page and takes the interface the
 * WebView registered under "JsInterface". A page callback is named through a register call or
 * passed with a request, and the result is read back as the last JavaScript evaluated. Calls bound
 * for the game are read from NativeRecorder after the GL queue is drained, and replies to the page
 * after the main looper is drained.
 */
package com.ixvotec.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.WebView;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.interfaces.WebJsInterface;
import com.ixvotec.webview.ipc.store.UserDataManager;
import com.ixvotec.webview.ui.WebViewActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class WebViewTest {
    private ActivityController<WebViewActivity> page;
    private WebJsInterface js;

    @Before
    public void openPage() {
        // Cleared before the page opens so that only calls made during each test are checked.
        NativeRecorder.clear();
        // The activity reads the page address from the "url" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "http://board.example/a.html");
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        // The interface object is the one the activity registered on its WebView, so calls on it
        // act on this page.
        js = (WebJsInterface) shadowOf(webView()).getJavascriptInterface("JsInterface");
    }

    private WebView webView() {
        return page.get().getWebViewLayout().getWebView();
    }

    @Test
    public void nativeStartWebViewOpensThePage() {
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Native code must start a new WebViewActivity with the URL in its "url" extra, without
        // changing the page already open.
        NativeUtil.startWebView("http://board.example/b.html", 2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://board.example/b.html", started.getStringExtra("url"));
        assertEquals("http://board.example/a.html", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void storedUserDataReachesThePageAndFeedbackReachesTheGame() throws Exception {
        // A value stored in UserDataManager must be returned by getDiamonds and, under the key
        // "d", by queryMoney.
        UserDataManager.getInstance(RuntimeEnvironment.getApplication()).put("diamond_count", 7);
        assertEquals(7, js.getDiamonds());
        assertEquals(7, new JSONObject(js.queryMoney()).getInt("d"));
        // Feedback text from the page is passed unchanged to native code on the GL thread.
        js.postFeedbackData("{\"text\":\"hi\"}");
        Cocos2dxHelper.runGLQueue();
        assertTrue(NativeRecorder.calls().contains("doPostFeedbackInfo({\"text\":\"hi\"})"));
    }

    @Test
    public void songLockStateComesBackToThePageFunction() {
        // The lock state is looked up on the GL thread and handed back on the main thread, so both
        // queues are drained in that order.
        js.isSongUnlock("[\"12\"]", "onLock");
        Cocos2dxHelper.runGLQueue();
        shadowOf(Looper.getMainLooper()).idle();
        // The result map {"12":false} is passed to onLock as one quoted JavaScript string, with
        // its inner quotes escaped.
        assertEquals("onLock(\"{\\\"12\\\":false}\")", shadowOf(webView()).getLastEvaluatedJavascript());
    }

    @Test
    public void unlockedSongIsUnlockedForTheGame() {
        // Unlocking must both mark song 12 unlocked for the game and call the page function with
        // no arguments.
        js.unlockSong("12", "onUnlocked");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeUtil.isSongUnlocked(12));
        assertEquals("onUnlocked()", shadowOf(webView()).getLastEvaluatedJavascript());
    }

    @Test
    public void prizeIsGivenInGame() {
        // A prize of type 1 and count 50 must become a gold change of 50 with the h5 source.
        js.sendPrize("{\"type\":1,\"count\":50}");
        Cocos2dxHelper.runGLQueue();
        assertTrue(NativeRecorder.calls().contains("modifyGold(true, 50, gold_source_h5)"));
    }

    @Test
    public void shareToFacebookSharesAndTellsThePage() {
        js.registerShareCallback("onShared");
        // The share is started for a result with the Facebook app package set and the description
        // in EXTRA_TEXT.
        js.shareToFacebook("{\"action\":0,\"title\":\"T\",\"description\":\"Play with me\",\"img_url\":\"http://i\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Play with me"));
        // An OK result for the share intent must be reported to the registered function as the
        // string "1".
        shadowOf(page.get()).receiveResult(sent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onShared(\"1\")", shadowOf(webView()).getLastEvaluatedJavascript());
    }

    @Test
    public void returnKeyGoesToThePageThenCloseEndsIt() {
        js.registerReturnKeyCallback("onBack");
        shadowOf(Looper.getMainLooper()).idle();
        // With a return-key function registered, the back key must call that function rather than
        // leave the page.
        page.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onBack()", shadowOf(webView()).getLastEvaluatedJavascript());
        // closeWebView must finish the activity.
        js.closeWebView();
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void nativeShowFeedbackH5OpensTheFeedbackPageWithTheDeviceFacts() throws Exception {
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The feedback page URL must come out exactly as shown, with ?v=a appended.
        NativeUtil.showFeedbackH5();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals("http://board.example/feedback/feedback.html?v=a", started.getStringExtra("url"));
        // The device info the page asks for must carry the build model.
        assertEquals(Build.MODEL, new JSONObject(js.getFeedbackDeviceinfo()).getString("model"));
    }

    @Test
    public void nativeLoginStatusReachesThePageFunction() {
        js.registerLoginCallback("onLogin");
        shadowOf(Looper.getMainLooper()).idle();
        // The login status JSON from native code is passed to the registered function as one
        // quoted string.
        NativeUtil.sendWebLoginstatus("{\"login\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onLogin(\"{\\\"login\\\":1}\")", shadowOf(webView()).getLastEvaluatedJavascript());
    }

    @Test
    public void pageHearsItsSoundsAreLoadedAndMissingOnesDoNotPlay() {
        // The app bundles no sounds, so the page hears back at once and nothing plays.
        js.initGameSound("{\"fx\":[\"tap.ogg\"]}", "onSounds");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onSounds()", shadowOf(webView()).getLastEvaluatedJavascript());
        assertFalse(js.playSound("tap.ogg", "fx", 1f, 0));
    }

    @Test
    public void pageVibratesInItsPattern() {
        // The pattern text "{100,200}" must be parsed into the vibration pattern of 100 and 200.
        js.vibrate("{100,200}");
        Vibrator vibrator = (Vibrator) page.get().getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] {100, 200}, shadowOf(vibrator).getPattern());
    }
}

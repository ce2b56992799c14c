/*
 * Hosts the web page in a WebView and exposes a JsInterface to it. Through the WebViewCallback
 * methods the page either registers script function names, stored in fields, or asks for an
 * immediate reply. Local broadcasts, the back key and share results later call those stored
 * functions through callJs, which runs on the UI thread. The screen also keeps the latest
 * accelerometer reading for the interface to fetch while it is resumed.
 */
package com.ixvotec.webview.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvotec.share.ShareHelper;
import com.ixvotec.webview.broadcast.WebBroadcast;
import com.ixvotec.webview.callback.WebViewCallback;
import com.ixvotec.webview.interfaces.WebJsInterface;
import com.ixvotec.webview.ipc.store.UserDataManager;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The in-game web page. Its script reaches the app through the object "JsInterface" and registers
 * the names of its functions that the app calls back.
 */
public class WebViewActivity extends Activity implements WebViewCallback, SensorEventListener {
    /**
     * Replaced on every onCreate, so it points to the most recently created instance.
     */
    public static WeakReference<Activity> activityRef;

    private WebViewLayout webViewLayout;
    /**
     * Null until the first accelerometer reading arrives.
     */
    private SensorEvent sensorEvent;
    /**
     * The four fields below hold script function names that the page registers. Each is null until
     * set, and callJs ignores null names.
     */
    private String returnKeyCallback;
    private String loginCallback;
    private String shareCallback;
    private String songLockCallback;

    /**
     * Web-data changes go to the login function and song-lock changes to the song-lock function.
     * Each value is read fresh from the preferences when the broadcast arrives.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserDataManager data = UserDataManager.getInstance(WebViewActivity.this);
            if (WebBroadcast.ACTION_WEB_DATA.equals(intent.getAction())) {
                callJs(loginCallback, data.getWebData());
            } else {
                callJs(songLockCallback, data.getSongLockState());
            }
        }
    };

    /**
     * type is the caller's page kind; the page itself is all the URL says.
     */
    public static void start(Context context, String url, int type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context without NEW_TASK throws, so service or
        // application contexts need the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<Activity>(this);
        webViewLayout = new WebViewLayout(this);
        setContentView(webViewLayout);
        WebView webView = webViewLayout.getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        // This activity serves as both the interface's context and its callback target.
        webView.addJavascriptInterface(new WebJsInterface(this, this), "JsInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner also goes away early when the page calls onHideWaiting.
                webViewLayout.hideLoading();
            }
        });
        IntentFilter filter = new IntentFilter(WebBroadcast.ACTION_WEB_DATA);
        filter.addAction(WebBroadcast.ACTION_SONG_LOCK);
        // Registered before the page starts loading and unregistered in onDestroy, so broadcasts
        // reach the screen only during its lifetime.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Devices without an accelerometer never register, so sensorEvent stays null.
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        // Unregistering on pause stops readings and battery use while the screen is hidden, and
        // onResume registers again.
        super.onPause();
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the WebView is destroyed, so a late broadcast cannot call script on
        // a destroyed view.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        webViewLayout.getWebView().destroy();
        super.onDestroy();
    }

    /**
     * The page's return-key function, once registered, decides; else the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (returnKeyCallback != null) {
            // With a null argument the page function is called as name().
            callJs(returnKeyCallback, null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A share started from the page reports back here; its function hears 1 for done, 0 otherwise.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareHelper handles the result first, then the page is told.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        // Every result other than RESULT_OK, including a cancel, reports "0".
        callJs(shareCallback, resultCode == RESULT_OK ? "1" : "0");
    }

    public WebViewLayout getWebViewLayout() {
        return webViewLayout;
    }

    public SensorEvent getSensorEvent() {
        return sensorEvent;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Keeps the event object as delivered and does not copy its values.
        sensorEvent = event;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Calls the page function name with arg as a string (none when arg is null).
     */
    private void callJs(final String name, final String arg) {
        if (name == null) {
            return;
        }
        // evaluateJavascript must run on the UI thread, while calls from the script interface
        // arrive on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote makes arg a script string literal. Name "onLogin" with arg
                // {"a":1} becomes onLogin("{\"a\":1}"), so the page receives text and must parse
                // it itself.
                String js = name + "(" + (arg == null ? "" : JSONObject.quote(arg)) + ")";
                webViewLayout.getWebView().evaluateJavascript(js, null);
            }
        });
    }

    @Override
    public void onReturnKey(String callbackName) {
        // A later registration replaces the earlier name, and the same holds for the three setters
        // below.
        returnKeyCallback = callbackName;
    }

    @Override
    public void onLoginCallback(String callbackName) {
        loginCallback = callbackName;
    }

    @Override
    public void onShareCallback(String callbackName) {
        shareCallback = callbackName;
    }

    @Override
    public void onSongUnlockChecked(String callbackName) {
        songLockCallback = callbackName;
    }

    /**
     * The unlock is stored by the time this runs, so the page hears at once.
     */
    @Override
    public void onSongUnlocked(String callbackName) {
        // Called with no argument, unlike onSongUnlockChecked, which only stores the name for
        // later broadcasts.
        callJs(callbackName, null);
    }

    @Override
    public void onSoundsLoaded(String callbackName, String result) {
        callJs(callbackName, result);
    }

    /**
     * The page stays as it is after the app it opened comes up.
     */
    @Override
    public void onAppOpened(int result) {
    }

    @Override
    public void onHideWaiting() {
        // May run before onPageFinished; hiding the spinner a second time has no further effect.
        webViewLayout.hideLoading();
    }
}

/*
 * Bridges page JavaScript in a WebView to native Android features such as login state, device
 * data, sharing, sounds, sensors, vibration and song scores. Each @JavascriptInterface method can
 * be called from script, and the WebView makes those calls on a background thread. Methods that
 * show UI or call the host callback therefore post their work to the activity's UI thread. All
 * methods share a weak reference to the host activity, an optional WebViewCallback and the
 * vibrator. Stored values are read through UserDataManager with GameApp.appContext, and actions
 * aimed at the game are sent as GameBroadcast calls.
 */
package com.ixvotec.webview.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorEvent;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ixvotec.share.ShareHelper;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.ActivityUtil;
import com.ixvotec.util.AppUtil;
import com.ixvotec.util.BrowserUtil;
import com.ixvotec.util.Logger;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.util.SongUtil;
import com.ixvotec.util.thread.ThreadUtil;
import com.ixvotec.util.device.DeviceCheck;
import com.ixvotec.util.score.SongScore;
import com.ixvotec.webview.callback.WebViewCallback;
import com.ixvotec.webview.sign.SignUtil;
import com.ixvotec.webview.broadcast.GameBroadcast;
import com.ixvotec.webview.sound.SoundManager;
import com.ixvotec.webview.device.WebDeviceInfo;
import com.ixvotec.webview.ipc.store.UserDataManager;
import com.ixvotec.webview.ui.WebViewActivity;
import com.ixvotec.webview.ui.WebViewLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public method here is reachable from page script, so changing a name or signature changes
 * the JavaScript API.
 */
public class WebJsInterface {
    /**
     * These five constants are the JSON keys written by get_device_info.
     */
    public static final String APP_VERSION = "app_version";
    public static final String API_VERSION = "api_version";
    public static final String DEVICE_ID = "did";
    public static final String DEVICE_TYPE = "device_type";
    public static final String IMEI = "imei";
    /**
     * Held weakly so the bridge does not keep a destroyed activity alive; callers must check get()
     * for null before use.
     */
    private WeakReference<Activity> refActivity;
    /**
     * May be null when the one-argument constructor is used, so every use is guarded.
     */
    private WebViewCallback mCallBack;
    /**
     * Fetched once in the constructor; hasVibrator and vibrate both treat null as "no vibration".
     */
    Vibrator vibrator;

    private static final int TYPE_COIN = 1;
    private static final int TYPE_LIFE = 2;
    private static final int TYPE_DIAMOND = 3;

    /**
     * Passes a null callback, so all callback-based notifications are skipped and only their side
     * effects, such as broadcasts, still happen.
     */
    public WebJsInterface(Activity activity) {
        this(activity, null);
    }

    /**
     * The vibrator service is read from the activity passed in, not from the application context.
     */
    public WebJsInterface(Activity activity, WebViewCallback callBack) {
        if (refActivity == null) {
            refActivity = new WeakReference<Activity>(activity);
        }
        mCallBack = callBack;
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @JavascriptInterface
    public boolean isLoginGameCenter(String url) {
        if (refActivity == null) {
            return false;
        }
        Context context = GameApp.appContext;
        boolean isLogin = UserDataManager.getInstance(context).isLogin();

        return isLogin;
    }

    @JavascriptInterface
    public String getUserInfo() {
        Context context = GameApp.appContext;
        String result = UserDataManager.getInstance(context).getUserInfo();

        return result;
    }


    @JavascriptInterface
    public void registerReturnKeyCallback(final String callbackName) {
        if (refActivity == null) {
            return;
        }
        Log.e("ymymym", "registerReturnKeyCallback  " + callbackName);
        Activity activity = refActivity.get();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onReturnKey(callbackName);
                    }
                }
            });

        }
    }

    @JavascriptInterface
    public void registerLoginCallback(final String callbackName) {
        if (refActivity == null || refActivity.get() == null) {
            return;
        }
        Activity activity = refActivity.get();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onLoginCallback(callbackName);
                    }
                }
            });

        }
    }

    @JavascriptInterface
    public String getDeviceinfo() {
        return WebDeviceInfo.getDeviceJson();
    }

    @JavascriptInterface
    public String get_device_info() {
        Context context = GameApp.appContext;

        JSONObject jsonObject = new JSONObject();

        String version = String.valueOf(AppUtil.getVersionName(context, context.getPackageName()));
        if (version == null) {
            version = "";
        }
        try {
            jsonObject.put(APP_VERSION, version);
            jsonObject.put(API_VERSION, 1);
            jsonObject.put(DEVICE_ID, "");
            jsonObject.put(DEVICE_TYPE, 2);
            jsonObject.put(IMEI, "");
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public boolean isPkInstall(String pkName) {
        Context context = GameApp.appContext;
        return AppUtil.isPackageInstalled(context, pkName);
    }

    @JavascriptInterface
    public boolean isInstallApp(String packageName) {
        boolean isInstalled = ActivityUtil.isAppInstalled(packageName);
        return isInstalled;
    }

    @JavascriptInterface
    public void go2Google(String pkName) {
        Activity activity = refActivity.get();
        String url = pkName.trim();
        if (activity != null) {
            BrowserUtil.openUrl(GameApp.appContext, url);
        }
    }

    @JavascriptInterface
    public void openApp(String packageName) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Activity activity = refActivity.get();
                if (activity != null && !TextUtils.isEmpty(packageName)) {
                    AppUtil.launchApp(GameApp.appContext, packageName);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onAppOpened(0);
                            }
                        }
                    });
                }
            }
        });

    }

    @JavascriptInterface
    public boolean isWifiAvailable() {
        boolean result = NetworkUtil.isWifiConnected(GameApp.appContext);
        return result;
    }

    @JavascriptInterface
    public void hideWaitingView() {
        Activity activity = refActivity.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onHideWaiting();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void copyExchangeCode(String code) {
        if (!TextUtils.isEmpty(code)) {

            ClipboardManager cmb = (ClipboardManager) GameApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(code);

            final Activity host = refActivity.get();
            if (host != null) {
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(host, R.string.message_tag_card_exchange_code_copy, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void isGetExchangeCode(boolean result) {
        Activity activity = refActivity.get();
        if (activity == null) {
            return;
        }
        if (result) {
            return;
        }
    }

    @JavascriptInterface
    public String createSecret(String messageStr) {
        if (refActivity == null || refActivity.get() == null) {
            return "";
        }

        String result = "";
        Activity activity = refActivity.get();
        if (activity != null) {
            return SignUtil.sign(activity, messageStr);
        }
        return result;
    }

    @JavascriptInterface
    public void saveGameLicenseFile(String Content) {
        WebDeviceInfo.saveLicenseFile(Content);
    }


    @JavascriptInterface
    public String getActDeviceInfo() {
        return WebDeviceInfo.getActDeviceInfo();
    }

    @JavascriptInterface
    public String getActSign(String messageStr) {
        String result = "";
        Activity activity = refActivity.get();
        if (activity != null) {
            return SignUtil.sign(activity, messageStr);
        }
        return result;
    }

    @JavascriptInterface
    public void closeWebView() {
        if (refActivity == null) {
            return;
        }
        final Activity activity = refActivity.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @JavascriptInterface
    public void sendPrize(String prize) {
        if (refActivity == null) {
            return;
        }
        Activity activity = refActivity.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (!activity.isFinishing()) {
                    GameBroadcast.sendPrize(activity, prize);
                }
            }
        }
    }

    @JavascriptInterface
    public void shareToFacebook(final String content) {
        if (refActivity == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final Activity activity = refActivity.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    if (!activity.isFinishing()) {
                        String title = "";
                        String description = "";
                        String cover = "";
                        String link = "";
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int action = jsonObject.optInt("action");
                            // optInt returns 0 when "action" is absent, so a payload without it
                            // uses its own title, description and img_url. Any other value uses
                            // localized texts looked up by fixed keys.
                            if (action == 0) {
                                title = jsonObject.optString("title");
                                description = jsonObject.optString("description");
                                cover = jsonObject.optString("img_url");
                            } else {
                                title = NativeUtil.getLanguageTextByKey("title_halloween");
                                description = NativeUtil.getLanguageTextByKey("text_halloween");
                                cover = NativeUtil.getLanguageTextByKey("url_halloween");
                            }
                            link = "https://fb.me/APP_LINK_ID";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ShareHelper.getInstance().shareWebView(11, title, description, cover, link);
                    }
                }
            }
        });
        Logger.d("ly", "shareToFacebook = " + content);
    }

    @JavascriptInterface
    public void registerShareCallback(final String callbackName) {
        if (refActivity == null || refActivity.get() == null) {
            return;
        }
        Activity activity = refActivity.get();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onShareCallback(callbackName);
                    }
                }
            });

        }
    }

    @JavascriptInterface
    public void reportLoginBtnPV() {
        if (refActivity == null) {
            return;
        }
        Activity activity = refActivity.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (!activity.isFinishing()) {
                    GameBroadcast.reportLoginBtnPV(activity);
                }
            }
        }
    }

    @JavascriptInterface
    public void reportLoginBtnClick() {
        if (refActivity == null) {
            return;
        }
        Activity activity = refActivity.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (!activity.isFinishing()) {
                    GameBroadcast.reportLoginBtnClick(activity);
                }
            }
        }
    }

    @JavascriptInterface
    public void postFeedbackData(String data) {
        Context context = GameApp.appContext;
        UserDataManager.getInstance(context).setString("feed_back_json", data);
        GameBroadcast.postFeedback(context);
    }

    @JavascriptInterface
    public String getFeedbackDeviceinfo() {
        String result = "";
        Context context = GameApp.appContext;
        result = UserDataManager.getInstance(context).getString("feed_back_device_json", "");
        return result;
    }

    @JavascriptInterface
    public int getDiamonds() {
        Context context = GameApp.appContext;
        int value = UserDataManager.getInstance(context).getInt("diamond_count", 0);
        return value;
    }

    @JavascriptInterface
    public void closeLoading() {
        final WebViewActivity webViewActivity = (WebViewActivity) refActivity.get();
        if (webViewActivity == null) {
            return;
        }
        webViewActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (webViewActivity != null) {
                    WebViewLayout layout = webViewActivity.getWebViewLayout();
                    if (layout != null) {
                        layout.hideLoading();
                    }
                }
            }
        });

    }

    @JavascriptInterface
    public void webJumpSongPage(int songId, int songPosition, int fromType) {
        Context context = GameApp.appContext;
        GameBroadcast.webJumpSongPage(context, songId, fromType, songPosition);
    }

    @JavascriptInterface
    public String isSongUnlock(String songIds, final String callback) {
        GameBroadcast.sendSongUnlockCheck(GameApp.appContext, songIds);
        if (refActivity != null) {
            Activity activity = refActivity.get();

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.onSongUnlockChecked(callback);
                        }
                    }
                });

            }
        }

        return "";
    }

    @JavascriptInterface
    public void unlockSong(String songId, final String callback) {
        GameBroadcast.sendSongUnlock(GameApp.appContext, songId);
        if (refActivity == null) {
            return;
        }

        Activity activity = refActivity.get();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onSongUnlocked(callback);
                    }
                }
            });

        }
    }

    @JavascriptInterface
    public void jumpToSongPage(String songId) {
        if (!TextUtils.isEmpty(songId)) {
            try {
                GameBroadcast.openSongPage(GameApp.appContext, Integer.parseInt(songId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void showToast(final String message) {
        final Activity host = refActivity.get();
        if (host != null) {
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(host, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @JavascriptInterface
    public void initGameSound(String jsonSounds, final String cb) {
        String[] sounds = null;
        if (!TextUtils.isEmpty(jsonSounds)) {
            try {
                List<String> soundList = new ArrayList<String>();
                JSONObject jsonObject = new JSONObject(jsonSounds);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONArray array = jsonObject.optJSONArray(key);
                    int length = array.length();
                    for (int i = 0; i < length; ++i) {
                        String soundName = array.optString(i, "");
                        if (!TextUtils.isEmpty(soundName)) {
                            soundList.add(SoundManager.getSoundKey(key, soundName));
                        }
                    }
                }

                // The array is created only when at least one key was collected. With empty or
                // invalid input, sounds stays null and loadSounds is still called with null.
                if (soundList.size() > 0) {
                    sounds = new String[soundList.size()];
                    soundList.toArray(sounds);
                }
            } catch (JSONException e) {
            }
        }

        SoundManager.getInstance().loadSounds(GameApp.appContext, sounds, new SoundManager.SoundLoadListener() {
            @Override
            public void onLoaded(int result) {
                // The load result code is ignored; the page callback always gets null data once
                // loading reports back.
                if (!TextUtils.isEmpty(cb) && mCallBack != null) {
                    mCallBack.onSoundsLoaded(cb, null);
                }
            }
        });
    }

    @JavascriptInterface
    public boolean playSound(String sound, String category, float volume, int loopCount) {
        Log.d("mys", "play sound " + sound + " " + category + ", volume = " + volume);

        SoundManager sm = SoundManager.getInstance();
        if (sm.isLoaded(sound, category)) {
            return sm.play(sound, category, volume, loopCount);
        }

        return false;
    }

    @JavascriptInterface
    public boolean hasAccelerometerSensor() {
        boolean hasSensor = false;
        PackageManager packageManager = GameApp.appContext.getPackageManager();
        if(packageManager != null) {
            hasSensor = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        }
        return hasSensor;
    }

    @JavascriptInterface
    public String getAccelerometerSensorValues() {
        if (refActivity == null) {
            return "";
        }

        final Activity activity = refActivity.get();
        if (activity == null ||
                !(activity instanceof WebViewActivity) ||
                activity.isFinishing()) {
            return "";
        }

        SensorEvent event = ((WebViewActivity)activity).getSensorEvent();
        if (event == null) {
            return "";
        }

        JSONObject values = new JSONObject();
        try {
            values.put("x", event.values[0]);
            values.put("y", event.values[1]);
            values.put("z", event.values[2]);

            return values.toString();
        } catch (JSONException e) {
        }

        return "";
    }

    @JavascriptInterface
    public String queryMoney() {
        if(refActivity == null) {
            return "";
        }
        final Activity activity = refActivity.get();
        if (activity == null ||
                !(activity instanceof WebViewActivity) ||
                activity.isFinishing()) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("m", UserDataManager.getInstance(GameApp.appContext)
                    .getInt("coin_count", 0));
            jsonObject.put("l", UserDataManager.getInstance(GameApp.appContext)
                    .getInt("life_count", 0));
            jsonObject.put("d", UserDataManager.getInstance(GameApp.appContext)
                    .getInt("diamond_count", 0));

        } catch (JSONException e) {
        }

        Log.e("ymymym", "queryMoney : " + jsonObject.toString());

        return jsonObject.toString();
    }


    @JavascriptInterface
    public void gotoPage(int dest, String params) {
        GameBroadcast.gotoPage(GameApp.appContext, dest, params);
    }

    @JavascriptInterface
    public void vibrate(String milliseconds){
        if (vibrator == null) {
            return;
        }

        //{1,2,3,4}
        Log.e("ymymym", "vibrate  "  + milliseconds);

        // Drops the first and last characters, for example "{100,50,200}" becomes "100,50,200",
        // which is split into the pattern [100, 50, 200].
        String str = milliseconds.substring(1, milliseconds.length() - 1);
        Log.e("ymymym", "Number  " + str);
        String[] strings = str.split(",");

        long[] pattern = new long[strings.length];
        for (int i = 0; i < strings.length; i++) {
            pattern[i] = Long.valueOf(strings[i]);
        }

        vibrator.vibrate(pattern, -1);
    }

    @JavascriptInterface
    public boolean hasVibrator() {
        if (vibrator != null) {
            return vibrator.hasVibrator();
        }
        return false;
    }

    //根据歌曲id，返回歌曲最高分
    @JavascriptInterface
    public String getBestScore(int id) {
        // Ids of zero or below return "0" without a lookup. Otherwise the score list is scanned
        // and the first entry with a matching songId wins; for example id 7 with a stored score of
        // 350 returns "350", and no match also gives "0".
        if (id <= 0) {
            return "0";
        } else {
            List<SongScore> scores = DeviceCheck.getSongScores();
            for (SongScore score : scores) {
                if (score.songId == id) {
                    return String.valueOf(score.score);
                }
            }
        }

        return "0";
    }

    //根据歌曲id，判断该歌曲是否游戏过
    @JavascriptInterface
    public boolean songHasBeenPlayed(int songId) {
        // Delegates to SongUtil and logs the result before returning it.
        boolean b = SongUtil.isSongPlayed(songId);
        Log.d("JsInterface", "songHasBeenPlayed = " + b);
        return b;
    }

    //根据歌曲id，返回该歌曲今天的游戏次数
    @JavascriptInterface
    public int getTodayPlayTimes(int songId) {
        // The count comes from NativeUtil and is logged with the song id before returning.
        int times = NativeUtil.getTodayPlayTimes(songId);
        Log.d("JsInterface", "getTodayPlayTimes " + songId + " = " + times);
        return times;
    }

    @JavascriptInterface
    public void doH5Report(int type) {
    }

    @JavascriptInterface
    public String getEmailKey() {
        return "";
    }

    @JavascriptInterface
    public String getPublicData() {
        return "";
    }

    @JavascriptInterface
    public boolean isClickLike(int type) {
        return false;
    }

    @JavascriptInterface
    public int isNewUser() {
        return 2;
    }

    @JavascriptInterface
    public void login() {
    }

    @JavascriptInterface
    public void saveEmailKey(String key) {
    }
}

/*
 * Hosts the Cocos2d-x game surface and passes each Android lifecycle event on to the native game
 * layer and to the ad, login, payment, share and analytics helpers. Each lifecycle callback has a
 * part that always runs (doOnX). It also has a deferred part (doOnXDelay) that runs only once
 * mIsInitADS is true; that part covers ads, Facebook login, GP sign-in and several receivers. The
 * deferred parts start from onCreate, or later from initActive when GameApp.sdkLaterLoad is set.
 * Several callbacks hand native work to the GL thread through FeedbackShareUtil.queueGLEvent or
 * Cocos2dxHelper.runOnGLThread. ShareHelper's last-share timestamp and mAdsList decide how back
 * presses and activity results are handled.
 */
package com.ixvotec.tile2.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvotec.ad.Admob.AdmobTestAdSuit;
import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.Ad2;
import com.ixvotec.analytics.FirebaseAnalyticsWrapper;
import com.ixvotec.auth.SignInHandler;
import com.ixvotec.auth.SignInManager;
import com.ixvotec.pay.PayAdapter;
import com.ixvotec.base.util.InfocLogger;
import com.ixvotec.card.CardManager;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.fcm.MyFcmListenerService;
import com.ixvotec.fcm.PushUtil;
import com.ixvotec.gaid.AdvertisingIdHelper;
import com.ixvotec.internalpush.InternalPushManager;
import com.ixvotec.internalpush.OpenScreenHelper;
import com.ixvotec.pay.PayAdapterGetter;
import com.ixvotec.policy.gdpr.GdprHelper;
import com.ixvotec.report.AppsFlyerReporter;
import com.ixvotec.share.EventLogger;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.share.ShareParams;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.ui.UiStateManager;
import com.ixvotec.util.ActivityUtil;
import com.ixvotec.util.BluetoothAndroidUtil;
import com.ixvotec.util.ConnectionChangedReceiver;
import com.ixvotec.util.FeedbackShareUtil;
import com.ixvotec.util.LifecycleLogger;
import com.ixvotec.util.LogUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.util.PendingTaskQueue;
import com.ixvotec.util.PhotoPicker;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.WiredHeadStateReceiver;
import com.ixvotec.util.stats.EventTracker;
import com.ixvotec.util.device.DeviceCheck;
import com.ixvotec.util.thread.ThreadUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ironsource.mediationsdk.IronSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives share requests from ShareHelper through ShareCallback; it is registered in doOnCreate,
 * registered again on every resume, and cleared in doOnDestory.
 */
public class AppActivity extends Cocos2dxActivity implements ShareHelper.ShareCallback {

    private static final String TAG = "AppActivity";
    public static final int FEEDBACK_SEND_EMAIL_REQUEST = 2000;
    public static final int BREAK_RECORD_SEND_EMAIL_REQUEST = 2001;

    public static boolean USE_GOOGLE_PLAY_GAME_SERVICES = true;

    private static final int OPEN_FROM_LAUNCHER = 1;
    /**
     * Milliseconds that must pass after the last ShareHelper timestamp before onKeyUp treats BACK
     * as a game back press.
     */
    private static final long VALID_INTERVAL_TIME = 800;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 10000;
    public static final int LOCATION_PERMISSION_RESULT_CODE = 10001;

    /**
     * Gates every doOnXDelay call; set in onCreate unless GameApp.sdkLaterLoad, otherwise set by
     * initActive.
     */
    private boolean mIsInitADS = false;

    /**
     * Static weak reference so getActivityRef can hand out the activity without keeping it alive
     * after it is destroyed.
     */
    private static WeakReference<Activity> mActRef;
    AsyncTask<Void, Void, Void> mRegisterTask;
    public boolean mResume = false;

    /**
     * Posted from doOnStop with a cloud-configured delay and removed again in doOnResume, so it
     * only runs if the activity stays stopped that long.
     */
    private Runnable mReportTask = new Runnable() {
        @Override
        public void run() {
            NativeUtil.reportTask();
        }
    };
    /**
     * Created during construction on the UI thread, so every post and postDelayed below runs on
     * the main looper.
     */
    private Handler mHandler = new Handler();
    private AudioManager audioManager;
    private Cocos2dxGLSurfaceView glSurfaceView;

    private PhotoPicker mPictureSelector = null;
    private CallbackManager callbackManager;//facebook callbackmanager.

    /**
     * Forwards network type changes to native code on the GL thread; added in doOnCreate and
     * removed in doOnDestory.
     */
    ConnectionChangedReceiver.NetworkListener listener = new ConnectionChangedReceiver.NetworkListener() {
        @Override
        public void onNetworkTypeChanged(final int networkType) {
            FeedbackShareUtil.queueGLEvent(new Runnable() {
                @Override
                public void run() {
                    NativeUtil.notifyNetWorkChange(networkType);
                }
            });
        }
    };
    private WiredHeadStateReceiver mWiredHeadStateReceiver = new WiredHeadStateReceiver();

    private LocalBroadcastManager mLocalBroadcastManager = null;
    private AccessTokenChangedReceiver mAccessTokenChangedReceiver = null;
    private List<Ad2> mAdsList = new ArrayList<Ad2>();
    /**
     * Only logs whether the "sentTokenToServer" preference is true; registered for
     * "registrationComplete" in doOnResumeDelay and unregistered in doOnPauseDelay.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
            if (sentToken) {
                Log.i(TAG, Cocos2dxActivity.getContext().getString(R.string.gcm_send_message));
            } else {
                Log.i(TAG, Cocos2dxActivity.getContext().getString(R.string.token_error_message));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doOnCreate();
        // With sdkLaterLoad the deferred setup waits for initActive, so ad and login lifecycle
        // hooks stay off until then.
        if (!GameApp.sdkLaterLoad) {
            doOnCreateDelay();
            mIsInitADS = true;
        }
    }

    private void doOnCreate() {
        // Set first so getActivityRef returns this activity for the initialisation calls that
        // follow.
        mActRef = new WeakReference<Activity>(this);
        //Firebase初始化
        FirebaseAnalyticsWrapper.instance.initialize(mActRef.get());
        parseIntent(getIntent());
        //游戏问题上报相关
        PrefsUtil.putBoolean("key_gameproblem_adshowed", false);
        //AppsFlyer Open
        AppsFlyerReporter.reportOpen(this, OPEN_FROM_LAUNCHER);

        //各种广播监听注册
        ConnectionChangedReceiver.addListener(listener);
        //Deeplink
        distributeDeeplink();

        //保存屏幕分辨率
        saveScreenSize();

        //FeedBack,Share 相关
        FeedbackShareUtil.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());

        PayAdapterGetter.getInstance().init(this, false);

        ShareHelper.getInstance().setShareCallback(this);

        //声音
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with a null listener and given back in doOnDestory with the same null
        // listener.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        reportChannel();

        //Gdpr
        GdprHelper.setReportListener(new GdprHelper.ReportListener() {
            @Override
            public void onReport(String ps, String featureId) {
            }
        });
        showGDPRDialog();
    }

    public void showGDPRDialog() {
        if (GameApp.sdkReady) {
            // Only when GameApp.sdkReady; refusing consent ends the whole process with
            // System.exit(0).
            GdprHelper.showDialog(this, new GdprHelper.GdprCallback() {
                @Override
                public void onResult(boolean isConsent) {
                    if (!isConsent) {
                        System.exit(0);
                    }
                }
            });
        }
    }

    private void reportChannel() {
        try {
            // Asks ReportService to report the channel; a failure to start the service is logged
            // and otherwise ignored.
            Intent intentStartService = new Intent(getApplicationContext(), ReportService.class);
            intentStartService.putExtra("report_channel", true);
            startService(intentStartService);
        } catch (Exception e) {
            LogUtil.e(TAG, "start startService error.", e);
        }
    }

    private void doOnCreateDelay() {
        //注册耳机事件监听
        registerWiredHead();

        // The advertising id is fetched only while no "key_gaid" value is stored.
        if (TextUtils.isEmpty(PrefsUtil.getString("key_gaid"))) {
            //获取Google Advertising Id
            AdvertisingIdHelper.getInstance().fetchAdvertisingId(this);
        }
        //Login初始化
        initLoginModule();
        //Facebook refresh Token
        refreshFacebookToken();
        //注册FB Token变化监听器
        registerFBTokenChangeReceiver();

        //Facebook
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AudienceNetworkAds.initialize(AppActivity.this);
                initAds();
                AdmobTestAdSuit.load(AppActivity.this);
            }
        }, 500);

        EventLogger.getInstance().logEvent("active_main");
        EventLogger.getInstance().logLaunchInfo();

        // Runs on a worker thread so reporting installed apps does not block onCreate.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                CardManager.getInstance().reportInstalledApps();
            }
        });
        // FCM token refresh and topic subscription happen only when Play Services is reported
        // available.
        if (ActivityUtil.isGooglePlayServicesAvailable(this, false)) {
            MyFcmListenerService.refreshToken();
            MyFcmListenerService.subscribeGlobalTopic();
        }

        // 注册内部push上屏监听
        InternalPushManager.getInstance().setOnScreenCloseListener(new OpenScreenHelper.OnCloseListener() {
            @Override
            public void onClose() {
                FeedbackShareUtil.queueGLEvent(new Runnable() {
                    @Override
                    public void run() {
                        InfocLogger.log("internal_push", "NativeUtil.onOpenScreenClose()");
                        NativeUtil.onOpenScreenClose();

                    }
                });
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        doOnStart();
        if (mIsInitADS) {
            doOnStartDelay();
        }
    }

    private void doOnStart() {
        DeviceCheck.onSessionStart(System.currentTimeMillis());
    }

    /**
     * Forwards onStart to every non-null ad and attaches the GP helper only if gpSignIn has
     * already created it.
     */
    private void doOnStartDelay() {
        for (Ad2 ad : mAdsList) {
            if (ad != null) {
                ad.onStart(AppActivity.this);
            }
        }
        if (USE_GOOGLE_PLAY_GAME_SERVICES && mGpHelper != null) {
            mGpHelper.attach(this);
        }
    }

    public long mResumeTime;

    @Override
    protected void onResume() {
        // Stamped before super.onResume so the time reflects the start of the resume.
        mResumeTime = System.currentTimeMillis();
        super.onResume();
        doOnResume();
        if (mIsInitADS) {
            doOnResumeDelay();
        }
    }

    private void doOnResume() {
        LifecycleLogger.log("AppActivity onResume", this);
        //沉浸式代码
        hideSystemUI();
        // Restarts the 800 ms window in onKeyUp, so a BACK released right after returning goes to
        // the default handling.
        ShareHelper.getInstance().setLastShareId((System.currentTimeMillis()));

        // Cancels a pending native report scheduled by doOnStop when the user comes back within
        // the delay.
        mHandler.removeCallbacks(mReportTask);

        ShareHelper.getInstance().setShareCallback(this);

        //回来检查是否需要显示Gift 
        showGiftSuccess();
        //回来检查是否已经安装了卡片上的app
        if (UiStateManager.getInstance().isMainUi()) {
            CardManager.getInstance().checkInstalled();
        }

        // Queues the SDK message refresh; the flush is posted rather than called directly, so it
        // runs on a later main-loop pass after onResume returns.
        PendingTaskQueue.runWhenResumed(new PendingTaskQueue.PendingTask() {
            @Override
            public void run() {
                NativeUtil.refreshSDKMessage();
            }
        });

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PendingTaskQueue.flushPending();
            }
        });

        PrefsUtil.putBoolean("key_h5_login", false);
        PrefsUtil.putBoolean("key_gameproblem_isresume", true);
        // An aux time of 0 is treated as the first entry, so only the first resume stores the
        // current time.
        if(GameApp.getAppAuxTime()==0) {
            //0时认为是第一次进入
        	GameApp.setAppAuxTime(System.currentTimeMillis());
        }
        mResume = true;

        Log.d("lifecycletrace", "shengming----6 time = " + (System.currentTimeMillis() - GameApp.getLaunchTime()));

    }

    /**
     * Relies on mLocalBroadcastManager having been set by registerFBTokenChangeReceiver during
     * doOnCreateDelay, which always runs first.
     */
    private void doOnResumeDelay() {
        for (Ad2 ad : mAdsList) {
            if (ad != null) {
                ad.onResume(AppActivity.this);
            }
        }
        //广播管理器
        mLocalBroadcastManager.registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        //IronSource
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
    	// Clearing the launch time makes later launch-time logs measure from a new start.
    	GameApp.setLaunchTime(0);
        super.onPause();
        doOnPause();
        if (mIsInitADS) {
            doOnPauseDelay();
        }

        //切换后台后，断开蓝牙连接
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && BluetoothAndroidUtil.isConnected) {
            Log.d("wavemix-info", "mem_info, pause game disconnect");
            BluetoothAndroidUtil.disconnect();
        }
    }

    private void doOnPause() {
        LifecycleLogger.log("AppActivity onPause", this);
        mResume = false;
        PrefsUtil.putBoolean("key_gameproblem_isresume", false);
    }

    /**
     * Exceptions from IronSource or from unregistering the receiver are dropped so the rest of the
     * pause continues.
     */
    private void doOnPauseDelay() {
        for (Ad2 ad : mAdsList) {
            if (ad != null) {
                ad.onPaused(AppActivity.this);
            }
        }

        //IronSource
        try {
            IronSource.onPause(this);
            mLocalBroadcastManager.unregisterReceiver(mRegistrationBroadcastReceiver);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onStop() {
    	GameApp.setLaunchTime(0);
        super.onStop();
        doOnStop();
        if (mIsInitADS) {
            doOnStopDelay();
        }
    }

    private void doOnStop() {
        LifecycleLogger.log("AppActivity onStop", this);
        // The delay comes from cloud config in seconds with a default of 50, so by default the
        // report task runs 50 000 ms after onStop.
        int delay = CloudConfigGetter.getInstance().getIntValue(2,
                "section_probability", "CLOUD_KEY_REPORT_DELAYED_TIME",
                50);
        mHandler.postDelayed(mReportTask, delay * 1000);
        DeviceCheck.onSessionStop(System.currentTimeMillis());


        // Every stop asks ReportService to schedule all notifications again.
        scheduleNotifications();
    }

    private void doOnStopDelay() {
        for (Ad2 ad : mAdsList) {
            if (ad != null) {
                ad.onStop(AppActivity.this);
            }
        }
        if (USE_GOOGLE_PLAY_GAME_SERVICES && mGpHelper != null) {
            mGpHelper.detach();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        doOnDestory();
        if (mIsInitADS) {
            doOnDestoryDelay();
        }
    }

    private void doOnDestory() {
        //注销账号登陆信息
        if (mAccessTokenChangedReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mAccessTokenChangedReceiver);
        }
        //注销网络监听
        ConnectionChangedReceiver.removeListener(listener);
        PayAdapter adapter = PayAdapterGetter.getInstance().getAdapter();
        if (adapter != null) {
            adapter.onDestory();
        }
        ShareHelper.getInstance().setShareCallback(null);
        ShareHelper.getInstance().clearActivityResults();
        mPictureSelector = null;
        // audioManager is always set in doOnCreate, so this call relies on onCreate having run.
        audioManager.abandonAudioFocus(null);

        PendingTaskQueue.clearPending();
    }

    private void doOnDestoryDelay() {
        for (Ad2 ad : mAdsList) {
            if (ad != null) {
                ad.onDestroy(AppActivity.this);
            }
        }
        // The headset receiver is registered only in doOnCreateDelay; errors while unregistering
        // are ignored.
        try {
            unregisterReceiver(mWiredHeadStateReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only notification and push extras are handled for new intents; deeplink handling uses
        // the launch intent.
        super.onNewIntent(intent);
        //处理从推送通知中带来的extra数据
        parseIntent(intent);
    }

    @Override
    public void onBackPressed() {

        // Ads are asked in list order, and the first that returns true consumes the back press.
        for (int i = 0; i < mAdsList.size(); i++) {
            Ad2 ad = mAdsList.get(i);
            if (ad != null) {
                boolean res = ad.onBackPressed();
                if (res) {
                    //如果有窗口显示出来，则不再分发null事件
                    return;
                }
            }
        }

        super.onBackPressed();
    }

    /**
     * Entry point for the sdkLaterLoad path: initialises game modules and then runs the deferred
     * create, start and resume parts in lifecycle order. mIsInitADS is set only after that, and
     * native code is told loading has ended on the GL thread.
     */
    public void initActive() {
        GameApp.getInstance().initGameModules();
        doOnCreateDelay();
        doOnStartDelay();
        doOnResumeDelay();
        mIsInitADS = true;
        FeedbackShareUtil.queueGLEvent(new Runnable() {
            @Override
            public void run() {
                NativeUtil.androidLoadedEnd();
            }
        });
    }

    /**
     * 注册耳机插入广播
     */
    public void registerWiredHead() {
        // Listens for the platform headset plug broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(mWiredHeadStateReceiver, intentFilter);
    }

    /**
     * 耳机拔出广播注销
     */
    public void unRegisterWiredHead() {
        // Android's unregisterReceiver throws if the receiver is not registered, so call this only
        // after registerWiredHead.
        unregisterReceiver(mWiredHeadStateReceiver);
    }

    private void scheduleNotifications() {
        try {
            Intent intentStartService = new Intent(getApplicationContext(), ReportService.class);
            intentStartService.putExtra("command_start_report", "command_schedule_all_notifications");
            startService(intentStartService);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    //监听接收Facebook Access Token 的变化
    private void registerFBTokenChangeReceiver() {
        // Uses the application context so the manager is not tied to this activity; later resume
        // and pause code depends on this assignment.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(GameApp.appContext);
        IntentFilter filter = new IntentFilter("com.facebook.sdk.ACTION_CURRENT_ACCESS_TOKEN_CHANGED");
        mAccessTokenChangedReceiver = new AccessTokenChangedReceiver();
        mLocalBroadcastManager.registerReceiver(mAccessTokenChangedReceiver, filter);
    }

    private void initAds() {
        mAdsList.addAll(AdFactory.getInstance().getAllAds());
    }

    private void saveScreenSize() {
        // Computed once; for a 1080 by 1920 display the stored value is "1080x1920", and later
        // launches keep it without measuring again.
        String size = PrefsUtil.getStringOrDefault("key_screen_display_size", null);
        if (TextUtils.isEmpty(size)) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            size = String.valueOf(screenWidth) + "x" + String.valueOf(screenHeight);
            PrefsUtil.putString("key_screen_display_size", size);
        }
    }

    /**
     * 监听Back事件
     *
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        long currTime = System.currentTimeMillis();
        long idVal = ShareHelper.getInstance().getLastShareId();

        // Example: a result arrives at t and BACK is released at t+500; 500 is not above 800, so
        // super.onKeyUp handles the key.
        long diffVal = currTime - idVal;
        boolean isValidTime = diffVal > VALID_INTERVAL_TIME;
        if (keyCode == KeyEvent.KEYCODE_BACK && isValidTime) {
            for (int i = 0; i < mAdsList.size(); i++) {
                Ad2 ad = mAdsList.get(i);
                if (ad != null) {
                    boolean res = ad.onBackPressed();
                    if (res) {
                        //如果有窗口显示出来，则不再分发null事件
                        return true;
                    }
                }
            }

            // When no ad consumes the back key, native code gets it and the event is marked as
            // handled.
            NativeUtil.onBackKeyClicked();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d("wavemix-info", "mem_info, onActivityResult permission callback: " + resultCode + "， " + requestCode);
        //gplayservices
        try {
            // GP sign-in results come first; any exception is dropped so the other handlers still
            // run.
            if(USE_GOOGLE_PLAY_GAME_SERVICES && mGpHelper != null){
                mGpHelper.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }

        // Stamps the share time so onKeyUp ignores a BACK released within 800 ms of returning from
        // another activity.
        ShareHelper.getInstance().setLastShareId(System.currentTimeMillis());
        super.onActivityResult(requestCode, resultCode, data);
        PayAdapter adapter = PayAdapterGetter.getInstance().getAdapter();

        if (adapter != null) {
            // The pay adapter gets the result before the share helper, picture selector and ads.
            if (!adapter.handleResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (mPictureSelector != null) {
            mPictureSelector.onActivityResult(requestCode, resultCode, data);
        }

        if (BREAK_RECORD_SEND_EMAIL_REQUEST == requestCode) // 历史达到最高回调
        {
            // Tells native code, on the GL thread, that the record email returned; the resultCode
            // is not checked.
            NativeUtil.sendEmailCallbackOnGLThread(1);
        }

        // The Facebook callback and ads only exist after the deferred setup, so they get results
        // only when mIsInitADS is set.
        if (mIsInitADS) {
            //facebook
            if (callbackManager != null)
                callbackManager.onActivityResult(requestCode, resultCode, data);
            for (Ad2 ad : mAdsList) {
                if (ad != null) {
                    boolean res = ad.activityResult(requestCode, resultCode, data);
                    if (res) {
                        //如果有窗口显示出来，则不再分发null事件
                        return;
                    }
                }
            }
        }
    }

    public void showGiftSuccess() {
    }


    @SuppressLint("NewApi")
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        this.glSurfaceView = new Cocos2dxGLSurfaceView(this);
        hideSystemUI();
        // 带8位stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus again, for example after a dialog closes, applies the immersive flags once
        // more.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * 沉浸式的方法
     */
    private void hideSystemUI() {
        // Only API 19 and above, where SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists; the second
        // setSystemUiVisibility call replaces the value set by the first.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View decorView = getWindow().getDecorView();
            int uiOptions = 8;
            decorView.setSystemUiVisibility(uiOptions);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    private void distributeDeeplink() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                final String dataStr = uri.toString();

                // The full intent goes to DeeplinkHandler before the URI text is inspected here.
                DeeplinkHandler.Dispatcher.handle(this, intent);
                if (!TextUtils.isEmpty(dataStr)) {
                    // indexOf returns -1 when there is no '?', so only URIs with a query part
                    // reach the id check.
                    int pos = dataStr.indexOf("?");
                    if (pos >= 0 && pos < dataStr.length()) {
                        String text = dataStr.substring(0, pos).replace("pianotiles2share://story/", "");

                        if (!TextUtils.isEmpty(text) && text.trim().equals("1000")) {

                        }
                        else if (!TextUtils.isEmpty(text) && text.trim().equals("1001")){
                            
                        }
                    }
                }
            }
        }
    }

    public void onShare(ShareParams shareParams) {
        ShareHelper.getInstance().shareByType(this, shareParams);
    }

    public void setPictureSelector(PhotoPicker pictureSelector) {
        if (mPictureSelector != null) {
            mPictureSelector = null;
        }
        mPictureSelector = pictureSelector;
    }

    /**
     * Returns null before the first onCreate or once the activity has been garbage collected.
     */
    public static Activity getActivityRef() {
        if (mActRef == null) {
            return null;
        }
        return mActRef.get();
    }

    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        //统计push
        if (intent.getBooleanExtra("notification", false)) {
            String ver = intent.getStringExtra("notification_version");
            int cloudId = intent.getIntExtra("notify_cloud_id", 0);
            int action = intent.getIntExtra("notify_action", 0);
            int imgStyle = intent.getIntExtra("notify_img_style", 0);
            String data = intent.getStringExtra("notify_data");
            int textId = intent.getIntExtra("notify_text_id", 0);
            try {
                JSONObject obj = null;
                if (!TextUtils.isEmpty(data)) {
                    obj = new JSONObject(data);
                } else {
                    obj = new JSONObject();
                }
                obj.put("notification_version", ver);
                obj.put("notify_img_style", imgStyle);
                obj.put("notify_cloud_id", cloudId);
                obj.put("notify_text_id", textId);
                data = obj.toString();
            } catch (Exception e) {

            }

            // An action of 0 (also the default when the extra is missing) triggers nothing; any
            // other value runs on the GL thread with the merged data.
            if (action != 0) {
                final String notifyData = data;
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        NativeUtil.doNotificationAction(action, notifyData);
                    }
                });
            }
        }
        if (intent.getBooleanExtra("week_race", false)) {
            // Delayed 300 ms on the main looper before native code opens the page for the stored
            // week race id, defaulting to empty.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeUtil.openGetWeekRaceDiamondPage(PrefsUtil.getStringOrDefault("key_week_race_id_just_end", ""));
                    ShareHelper.getInstance().reportWhitetile2Class(605, 2, 0, 0);
                }
            }, 300);
        }
        final Bundle pushBundle = intent.getBundleExtra("push");
        if (pushBundle != null) {
            String function_id_str = pushBundle.getString("function_id");
            // Stays -1 when function_id is missing or not a number, so only a parsed value of 1
            // opens the VIP store.
            int function_id = -1;
            if (!TextUtils.isEmpty(function_id_str)) {
                try {
                    function_id = Integer.parseInt(function_id_str);
                } catch (NumberFormatException e) {//避免服务器下发的id不是数字，解析该字符串异常
                    e.printStackTrace();
                }
            }
            //function_id为1时打开VIP商店
            if (function_id == 1) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.pushVipStoreNotify();
                    }
                }, 300);
            }

            //统计push
            ShareHelper.getInstance().reportMessagePush(PushUtil.getCampaignId(pushBundle), function_id_str, 2);
            EventLogger.getInstance().getLogger().logPushNotificationOpen(pushBundle, intent.getAction());
        }
    }

    @Override
    public void ReportGL(GL10 gl) {
        // Records the GL version, vendor and renderer strings reported by the rendering context.
        EventTracker.getInstance().setGlVersion(gl.glGetString(GL10.GL_VERSION));
        EventTracker.getInstance().setGlVendor(gl.glGetString(GL10.GL_VENDOR));
        EventTracker.getInstance().setGlRenderer(gl.glGetString(GL10.GL_RENDERER));
    }

    //过期时间不足两天时刷新Facebook token
    private void refreshFacebookToken() {
        AccessToken at = AccessToken.getCurrentAccessToken();
        if (at != null) {
            Date date = at.getExpires();
            // Two days is 172 800 000 ms, which still fits in an int; a token that expires before
            // now plus two days is refreshed asynchronously.
            if (new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 2).after(date)) {
                AccessToken.refreshCurrentAccessTokenAsync();
            }
        }
    }

    /**
     * 初始化登录模块
     */
    private void initLoginModule() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        // The second argument tells native code the outcome: 0 success, 1 cancel,
                        // 2 error with a message.
                        NativeUtil.loginCallbackOnGLThread(1, 0, null);
                    }

                    @Override
                    public void onCancel() {
                        NativeUtil.loginCallbackOnGLThread(1, 1, null);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        NativeUtil.loginCallbackOnGLThread(1, 2,
                                error != null ? error.getMessage() : "unknow facebook login error!");
                    }
                });
    }


    /**
     * Created lazily by gpSignIn; the start, stop and activity-result hooks skip it while it is
     * null.
     */
    protected SignInHandler mGpHelper = null;
    /**
     * Success and failure both forward the message to the same native callback, so native code
     * must tell them apart from the payload.
     */
    SignInHandler.SignInListener mGameHelperListener = new SignInHandler.SignInListener() {
        @Override
        public void onSignInFailure(String message) {
            NativeUtil.reqPlayGamesUserInfoCallBackOnGLThread(message);
        }

        @Override
        public void onSignInSuccess(String message) {
            NativeUtil.reqPlayGamesUserInfoCallBackOnGLThread(message);
        }
    };

    public void gpSignIn() {
        Context ctx = GameApp.appContext;
        boolean isNetWorkAvailable = NetworkUtil.isNetworkAvailable(ctx);
        // Rewrites the static flag on each call, which also changes whether later start, stop and
        // result hooks use mGpHelper.
        USE_GOOGLE_PLAY_GAME_SERVICES = ActivityUtil.isGooglePlayServicesAvailable(this, true);
        if (USE_GOOGLE_PLAY_GAME_SERVICES && mGpHelper == null) {
            mGpHelper = new SignInManager(this, mGameHelperListener);
        }
        // When sign-in cannot start, a failure payload is built instead. Missing Play Services
        // puts 50002, which takes priority over a missing network; a missing network alone puts
        // 50006 and also shows a toast.
        if (USE_GOOGLE_PLAY_GAME_SERVICES && isNetWorkAvailable) {
            ((SignInManager) mGpHelper).setShowPickAccount(false);
            ((SignInManager) mGpHelper).setRequestAuthorize(false);
            mGpHelper.signIn();
        } else {
            try {
                JSONObject jo = new JSONObject();
                jo.put("platform", 0);//GOOGLE SIGN
                jo.put("isLogin", 0);//fail
                jo.put("ab_test_type", 1);
                if (!USE_GOOGLE_PLAY_GAME_SERVICES) {
                    jo.put("error_code", 50002);
                } else if (!isNetWorkAvailable) {
                    jo.put("error_code", 50006);
                    String message = NativeUtil.getLanguageTextByKey("share_fb_have_no_network");
                    NativeUtil.toastTip(message);
                }
                jo.put("show_pick_user_account", false);
                jo.put("req_authorize", false);
                mGameHelperListener.onSignInFailure(jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("wavemix-info", "mem_info, onRequestPermissionsResult permission callback");
        // Only the location request code is handled; the grant results are not read and the
        // follow-up check uses LOCATION_PERMISSION_RESULT_CODE.
        if (requestCode == AppActivity.LOCATION_PERMISSION_REQUEST_CODE) {
            String[] perms = {
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"
            };
            BluetoothAndroidUtil.checkAppDetailsPairAuth(GameApp.appContext, AppActivity.getActivityRef(),
                    perms, getString(R.string.location_auth), 0, AppActivity.LOCATION_PERMISSION_RESULT_CODE);
        }

    }
}

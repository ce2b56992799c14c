/*
 * Runs Google account sign-in for an activity. signIn uses the account saved in preferences, or
 * launches the account picker with request code 1000 and shows an overlay tip. The picked account
 * is saved and signIn runs again, which starts a TokenFetchTask when the network is available. A
 * recoverable auth failure comes back through handleAuthException, which starts a Google Play
 * services screen with request code 1002, and a successful return reruns the token task. Success
 * payloads are built by AuthTokenTask and failure payloads by reportError, and both reach the
 * listener through notifyListener.
 */
package com.ixvotec.auth;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.NetworkUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录管理类
 *
 * 功能：
 * 1.登录
 * 2.获取并保存访问令牌
 * 3.将登录成功/失败的消息发送给侦听器
 *
 */
public class SignInManager implements SignInHandler {
    /**
     * Cleared by detach; handleAuthException does nothing while it is null.
     */
    FragmentActivity activity = null;
    Context context = null;


    /** 输入用户的邮箱账号，登陆GP平台用到 */
    private String email;

    /** 登录监听器 */
    SignInListener listener = null;

    /**
     * Overlay state shared by showLoginTip, which creates it, and onActivityResult, which removes
     * it.
     */
    WindowManager windowManager = null;
    RelativeLayout tipView = null;

    /**
     * Copied into every success and failure payload. The shown calls only ever set them to true,
     * so once set they stay true for later payloads from this manager.
     */
    protected boolean showPickAccount = false;
    protected boolean requestAuthorize = false;

    /**
     * Has an empty body, so every logMessage call below produces no output.
     */
    void logMessage(String string) {
    }

    /**
     * The listener is fixed here; attach can later swap the activity but not the listener.
     */
    public SignInManager(FragmentActivity activity, SignInListener listener) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void attach(FragmentActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    @Override
    public void detach() {
        this.activity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // 1000 is the account picker started by launchAccountPicker. A picked account is saved
        // first so the rerun of signIn finds it and goes straight to the token task; a result that
        // is neither OK nor canceled reports nothing.
        if (requestCode == 1000) {
            if (responseCode == Activity.RESULT_OK) {
                this.email = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                PrefsUtil.putString("authAccount", email);
                signIn();
            } else if (responseCode == Activity.RESULT_CANCELED) {
                reportError(50004);
            }
            // The tip is removed for every picker result, including a cancel.
            if (windowManager != null && tipView != null) {
                windowManager.removeView(tipView);
                tipView = null;
            }
        }


        // A cancel is reported as 50005; an OK result goes on to retry the token fetch.
        if (requestCode == 1001 || requestCode == 1002) {
            if (responseCode == Activity.RESULT_OK) {
                handleAuthorizeResult(responseCode, intent);
            } else if (responseCode == Activity.RESULT_CANCELED) {
                reportError(50005);
            }
        }
    }

    /**
     * Only reached with RESULT_OK from onActivityResult, so the two later branches are not hit
     * from there. It reruns the token task with the email from signIn or the picker; with null
     * data or an empty email it returns without telling the listener.
     */
    private void handleAuthorizeResult(int resultCode, Intent data) {
        if (data == null) {
            logMessage("Unknown error, click the button again");
            return;
        }
        if (resultCode == activity.RESULT_OK) {
            logMessage("handleAuthorizeResult mEmail:" + email);
            if (!TextUtils.isEmpty(email)) {
                PrefsUtil.putString("authAccount", email);
                logMessage("Retrying");
                createTokenTask(email, "oauth2:https://www.googleapis.com/auth/userinfo.profile").execute();
            }
            return;
        }
        if (resultCode == activity.RESULT_CANCELED) {
            logMessage("User rejected authorization.");
            return;
        }
        logMessage("Unknown error, try again");
    }

    /**
     * 向监听器报告错误，通知错误码
     *
     * @param errorCode error code
     */
    public void reportError(int errorCode) {
        // Same shape as the success payload but with isLogin 0 and an error_code. The shown
        // callers pass 50004 for a canceled picker, 50005 for a canceled authorization, 50006, and
        // HTTP statuses from AuthTokenTask.
        try {
            JSONObject job = new JSONObject();
            job.put("platform", 0);
            job.put("isLogin", 0);
            job.put("ab_test_type", 1);
            job.put("error_code", errorCode);
            job.put("show_pick_user_account", isShowPickAccount());
            job.put("req_authorize", isRequestAuthorize());
            notifyListener(false, job.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the result when no listener is set. It is called from the AuthTokenTask worker thread,
     * so listeners must not assume the UI thread.
     */
    void notifyListener(boolean success, String jsonData) {
        logMessage("Notifying LISTENER of sign-in "
                + (success ? "SUCCESS" : "FAILURE" + "\n" + "jsonData:" + jsonData));
        if (listener != null) {
            if (success) {
                listener.onSignInSuccess(jsonData);
            } else {
                listener.onSignInFailure(jsonData);
            }
        }
    }

    @Override
    public void signIn() {
        // An empty account sends the flow to the picker; with an account but no network it reports
        // 50006 without starting a task.
        email = PrefsUtil.getStringOrDefault("authAccount", "");
        if (TextUtils.isEmpty(email)) {
            launchAccountPicker();
        } else {
            if (NetworkUtil.isNetworkAvailable(GameApp.appContext)) {
                createTokenTask(email, "oauth2:https://www.googleapis.com/auth/userinfo.profile").execute();
            } else {
                reportError(50006);
            }
        }
    }


    /**
     * 启动Account Picker对话框。您的启动Activity应该实现接收选定的Account Name 。
     */
    private void launchAccountPicker() {
        // Only com.google accounts are offered; the hosting activity must forward the result to
        // onActivityResult with request code 1000.
        Intent accountPicker = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
        activity.startActivityForResult(accountPicker, 1000);
        setShowPickAccount(true);
        showLoginTip();
    }

    private AuthTokenTask createTokenTask(String email, String scope) {
        // A new task for each attempt, since an AsyncTask instance can execute only once.
        return new TokenFetchTask(this, email, scope);
    }

    /**
     * Called from TokenFetchTask on its worker thread, so the dialog or activity start is posted
     * to the UI thread. Both branches use request code 1002, whose result reaches
     * handleAuthorizeResult; other exception types are ignored.
     */
    public void handleAuthException(final Exception e) {
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e instanceof GooglePlayServicesAvailabilityException) {
                        // The Google Play services APK is old, disabled, or not present.
                        // Show a dialog created by Google Play services that allows
                        // the user to update the APK
                        int statusCode = ((GooglePlayServicesAvailabilityException) e).getConnectionStatusCode();
                        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, activity, 1002);
                        dialog.show();
                    } else if (e instanceof UserRecoverableAuthException) {
                        // Unable to authenticate, such as when the user has not yet granted
                        // the app access to the account, but the user can fix this.
                        // Forward the user to an activity in Google Play services.
                        Intent intent = ((UserRecoverableAuthException) e).getIntent();
                        activity.startActivityForResult(intent, 1002);
                    }
                }
            });
        }
    }

    /**
     * Adds an overlay through the application's WindowManager, in place of one still shown. It is
     * removed in onActivityResult for request code 1000.
     */
    private void showLoginTip() {
        // tipView is only non-null after an earlier call, which also set windowManager, so the
        // removal uses that same manager.
        if (tipView != null) {
            windowManager.removeView(tipView);
        }
        // 取得WindowManager
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        windowManager = (WindowManager) GameApp.appContext.getSystemService(GameApp.getInstance().WINDOW_SERVICE);
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.format = PixelFormat.RGBA_8888;
        // 这个Flag的设置 为LayoutParams.FLAG_NOT_FOCUSABLE
        // 意思是不能获得按键的输入焦点
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 顶部居中，初始偏移为0
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.x = 0;
        params.y = 0;
        // 设置悬浮窗口长宽数据
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 获取浮动窗口视图所在的布局
        tipView = (RelativeLayout) LayoutInflater.from(GameApp.getInstance()).inflate(R.layout.login_float_tip_layout, null);
        TextView titleText = (TextView) tipView.findViewById(R.id.gp_login_toast);
        titleText.setText(NativeUtil.getLanguageTextByKey("gp_guide1"));
        windowManager.addView(tipView, params);
    }

    public boolean isShowPickAccount() {
        return showPickAccount;
    }

    public void setShowPickAccount(boolean showPickAccount) {
        this.showPickAccount = showPickAccount;
    }

    public boolean isRequestAuthorize() {
        return requestAuthorize;
    }

    public void setRequestAuthorize(boolean requestAuthorize) {
        this.requestAuthorize = requestAuthorize;
    }
}

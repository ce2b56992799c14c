/*
 * Contract for a sign-in component tied to a FragmentActivity: attach and detach manage the
 * binding, the host must forward onActivityResult, and signIn starts the flow, with results
 * delivered as JSON strings to SignInListener.
 */
package com.ixvotec.auth;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * 登录处理器接口
 */
public interface SignInHandler {

    /**
     * 与Activity绑定
     * @param activity
     */
    void attach(FragmentActivity activity);

    /**
     * 解除客户端与特定活动的绑定
     */
    void detach();

    /**
     * Activity 回调
     */
    void onActivityResult(int requestCode, int responseCode, Intent intent);


    /**
     * 启动(或激活)登录过程
     */
    void signIn();



    /**
     * 登录结果监听接口
     */
    public interface SignInListener {
        void onSignInFailure(String jsonData);

        void onSignInSuccess(String jsonData);
    }
}

/*
 * Starts WeChat login: start records the request code, type and target, then opens
 * SSOLoadingActivity for a result with them and the user-info flag as extras; prepare is the
 * static SDK authorization path. setNeedUserInfo has to come before start, because the flag is
 * copied only when the intent is built.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import wechat.sdk.WeChatSignIn;

/**
 * 微信登录的启动帮助类
 *
 */

public class WeChatLoginLauncher {

    /**
     * Must be an Activity: startSSOActivity casts it to start the screen for a result and set its
     * transition.
     */
    private Context context = null;

    private String type;
    private String forTarget;
    private int requestCode;
    private boolean needUserInfo = false;
    public WeChatLoginLauncher(Context context){
        this.context = context;
    }

    /**
     * The fields are set before startSSOActivity because it reads type, forTarget and requestCode
     * from them.
     */
    public void start(int requestCode,String type,String forTarget,String url,String state) {
        this.type = type;
        this.forTarget = forTarget;
        this.requestCode=requestCode;

        startSSOActivity(url,state);
    }

    /**
     * Asks WeChat to authorize the login (state: the time now); its code and state go out as the local broadcast
     * wx_sso_login_callback_action with the caller's flag, which the login screens' receivers read.
     */
    public static void prepare(Context context, String flag) {
        // The callback runs later with the SDK's code and state; LocalBroadcastManager delivers
        // the intent only to receivers registered with it inside this app.
        WeChatSignIn.authorize(context, "", String.valueOf(System.currentTimeMillis()), (code, state) -> {
            Intent intent = new Intent("wx_sso_login_callback_action");
            intent.putExtra("wx_sso_code_key", code);
            intent.putExtra("wx_sso_state_key", state);
            intent.putExtra("wx_login_flag", flag);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        });
    }

    private void startSSOActivity(String url,String state) {
        Intent startIntent = new Intent();
        startIntent.setClass(context, SSOLoadingActivity.class);
        // Carries the caller's url argument; from SocialLoginFacade.loginWeChat that is its
        // stateCode.
        startIntent.putExtra("wx_author_code_key", url);
        startIntent.putExtra("for", forTarget);
        startIntent.putExtra("type", type);
        startIntent.putExtra("isNeedUserInfo", needUserInfo);
        // from is fixed at 4 for every launch from this class.
        startIntent.putExtra("from", 4);

        startIntent.putExtra("url", "http://app-api.example/wechat/api.php?act=callback");
        ((Activity) context).startActivityForResult(startIntent,requestCode);
		((Activity) context).overridePendingTransition(0, 0);
    }

    public void setNeedUserInfo(boolean needUserInfo){
        this.needUserInfo = needUserInfo;
    }
}

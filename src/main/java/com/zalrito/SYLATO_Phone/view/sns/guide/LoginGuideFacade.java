/*
 * Wraps a LoginGuideController built without a context, so each call to login supplies the
 * context, which it forwards straight to startLogin.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;

/**
 * 登录接口 ,这儿将对外提供门面接口供调用
 */
public class LoginGuideFacade {

    private LoginGuideController controller;

    public LoginGuideFacade(LoginGuideController.LoginGuideCallback callBack){
        this.controller = new LoginGuideController();
        controller.setCallback(callBack);
    }

    public void login(Context context, String provider_uid, int position, String next_action){
        controller.startLogin(context, provider_uid, position, next_action);
    }
}

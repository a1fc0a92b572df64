/*
 * Reports a sign-in in a background runnable by appending the sign-in parameter to a base URL and
 * sending it through SignInRemindApi.reportSignIn.
 */
package com.zalrito.SYLATO_Phone.view.signin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class SignInReportRunnable implements Runnable {
    private Context context;
    private String signInParam;
    private String baseUrl;

    SignInReportRunnable(@NonNull Context context,@NonNull String baseUrl,@NonNull String signInParam){
        this.context = context;
        this.signInParam = signInParam;
        this.baseUrl = baseUrl;
    }

    @Override
    public void run() {
        // Either part being empty stops the report, so no partial URL is ever requested.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(signInParam)){
            return;
        }
        // Plain concatenation with no separator added: base "a/" and param "b" give "a/b".
        baseUrl = baseUrl+signInParam;
        SignInRemindApi api = new SignInRemindApi(context);
        api.reportSignIn(baseUrl);
    }
}

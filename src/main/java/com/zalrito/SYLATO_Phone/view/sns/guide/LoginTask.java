/*
 * Sends one of three phone-login requests in the background, chosen by the action string given at
 * construction: ask for an SMS code, log in as a chosen account uid, or log in with a phone number
 * and code. The constructor is package-private. The caller sets one parameter set and a listener,
 * then executes the task. doInBackground reads the endpoint from SnsApi's common API info, adds
 * the Bundle values and the base parameters built with false, and returns the raw response.
 * onPostExecute parses that response and passes it to the listener on the main thread. If the
 * context has been collected or no parameters were set, no request is made and nothing is
 * reported.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.lang.ref.WeakReference;

import app.http.WebRequest;
import app.http.WebResponse;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

/**
 * 登录任务
 *
 */
public class LoginTask extends AsyncTask<String, Integer, Object>{

    /**
     * Bundle keys written by the setters and read back by the matching case in doInBackground.
     */
    private static final String KEY_LOGIN_MOBILE = "login_mobile_key";

    private static final String KEY_SIGN_CODE = "sms_code_key";

    private static final String KEY_LOGIN_UID = "login_uid_key";


    private LoginResultListener listener;

    /**
     * Checked for null in both callbacks; an unknown value returns null without a request.
     */
    private String action;


    /**
     * Null until a setter runs; each setter replaces the whole Bundle, so only the last setter's
     * values are used.
     */
    private Bundle params;


    /**
     * Held weakly; once the context is collected, doInBackground skips the request.
     */
    private WeakReference<Context> contextRef;

    LoginTask(@NonNull Context context, @NonNull String action) {
        super();
        contextRef = new WeakReference<>(context);
        this.action = action;
    }


    @Override
    protected Object doInBackground(String... args) {
        //没有传入参数，则不向下执行
        if (args == null) {
            return null;
        }
        if (action != null && contextRef != null && contextRef.get() != null && params != null) {
            SnsApi api = SnsApi.getInstance();
            AppCommonApiModel commonApiModel = api.getCommonApi().getInfo();

            // Each case returns the executed response only when its URL and every required value
            // are non-null; otherwise it breaks to the final null, and onPostExecute reports
            // nothing.
            switch (action) {
                case "get_sms_code_type":
                    String getSmsUrl = commonApiModel.getSns_login_mobile_sms_code();
                    String getSmsUrlPhoneNum = params.getString(KEY_LOGIN_MOBILE);
                    if (getSmsUrl != null && getSmsUrlPhoneNum != null) {
                        WebRequest msgWebRequest = new WebRequest(getSmsUrl);
                        msgWebRequest.addParam("mobile" ,getSmsUrlPhoneNum);
                        msgWebRequest.addParams(CommonParams.buildBaseParams(contextRef.get(), false));
                        return msgWebRequest.execute();
                    }
                    break;
                case "login_phone_account_type":
                    String phoneLoginUrl = commonApiModel.getSns_mobile_select_login();
                    String phoneLoginUid = params.getString(KEY_LOGIN_UID);
                    if (phoneLoginUrl != null && phoneLoginUid != null) {
                        WebRequest phoneWebRequest = new WebRequest(phoneLoginUrl);
                        // The uid stored by setLoginUidParams is sent as "select_uid".
                        phoneWebRequest.addParam("select_uid", phoneLoginUid);
                        phoneWebRequest.addParams(CommonParams.buildBaseParams(contextRef.get(), false));
                        return phoneWebRequest.execute();
                    }
                    break;
                case "login_phone_type":
                    String phoneNumCodeUrl = commonApiModel.getSns_login_mobile_url();
                    String codePhoneNum = params.getString(KEY_LOGIN_MOBILE);
                    String codePhoneCode = params.getString(KEY_SIGN_CODE);
                    // Needs both values from setSmsLoginParams; after setLoginParams alone the
                    // code is null and no request is sent.
                    if (phoneNumCodeUrl != null && codePhoneNum != null && codePhoneCode != null) {
                        WebRequest phoneCodeWebRequest = new WebRequest(phoneNumCodeUrl);
                        phoneCodeWebRequest.addParam("mobile" ,codePhoneNum);
                        phoneCodeWebRequest.addParam("sign",codePhoneCode);
                        phoneCodeWebRequest.addParams(CommonParams.buildBaseParams(contextRef.get(), false));
                        return phoneCodeWebRequest.execute();
                    }
                    break;
                default:
                    return null;
            }


        }
        return null;
    }


    /**
     * 设置只含手机号的参数
     */
    public void setLoginParams(@NonNull String smsPhone) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LOGIN_MOBILE, smsPhone);
        this.params = bundle;
    }

    /**
     * 设置验证码登录所需的手机号与验证码参数
     */
    public void setSmsLoginParams(@NonNull String smsPhone, @NonNull String smsCode) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LOGIN_MOBILE, smsPhone);
        bundle.putString(KEY_SIGN_CODE, smsCode);
        this.params = bundle;
    }



    /**
     * Provides the uid needed by "login_phone_account_type".
     */
    public void setLoginUidParams(@NonNull String accountUid) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LOGIN_UID, accountUid);
        this.params = bundle;
    }

    @Override
    protected void onPostExecute(Object param) {
        super.onPostExecute(param);
        // Reports nothing if no request was made or no listener is set; a non-null value comes
        // from WebRequest.execute and is cast to WebResponse.
        if (action != null && param != null && listener != null) {
            WebServiceResult result = WebServiceClient.parseWebResponse((WebResponse) param);
            switch (action) {
                case "get_sms_code_type":
                    listener.onResult(result);
                    break;
                case "login_phone_account_type":
                    listener.onResult(result);
                    break;
                case "login_phone_type":
                    listener.onResult(result);
                    break;
                default :
                    break;
            }
        }
    }

    public void setListener(LoginResultListener listener) {
        this.listener = listener;
    }

    public interface LoginResultListener {
        void onResult(WebServiceResult result);
    }


}

/*
 * Sends one of three phone-binding requests in the background: ask for an SMS code, bind a phone
 * number using a code, or change the binding using an account uid. The action string passed to the
 * constructor picks the request. Before calling execute, the caller sets parameters with one of
 * the setters and sets a listener. doInBackground reads the endpoint URL from SnsApi's common API
 * info, adds the Bundle values and the base parameters, and returns the raw response.
 * onPostExecute parses that response with WebServiceClient and hands it to the listener on the
 * main thread. If the context has been collected or no parameters were set, no request is made and
 * the listener is not called.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.lang.ref.WeakReference;

import app.http.WebRequest;
import app.http.WebResponse;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

/**
 * 绑定账号
 *
 */
public class BindAccountTask extends AsyncTask<String, Integer, Object>{

    /**
     * Bundle keys written by the setters and read back by the matching case in doInBackground, so
     * a setter and its case must use the same key.
     */
    private static final String KEY_PHONE_NUMBER = "phone_number_key";

    private static final String KEY_SMS_CODE = "sms_code_key";

    private static final String KEY_ACCOUNT_UID = "bind_uid_key";

    /**
     * Receives the parsed result; if it is still null when the task finishes, the result is
     * dropped.
     */
    private BindResultListener listener;

    /**
     * Must be one of the three case strings; any other value makes doInBackground return null
     * without a request.
     */
    @NonNull
    private String action;


    /**
     * Held weakly so the task does not keep the context alive; once it is cleared, doInBackground
     * skips the request and returns null.
     */
    @NonNull
    private WeakReference<Context> contextRef;

    /**
     * Null until a setter runs; each setter replaces the whole Bundle, so only the last setter's
     * values are sent.
     */
    @Nullable
    private Bundle params;

    public BindAccountTask(@NonNull Context context, @NonNull String action) {
        super();
        contextRef = new WeakReference<>(context);
        this.action = action;
    }

    @Override
    protected Object doInBackground(String... args) {
        //如果没有传入参数，则不向下执行
        if (args == null) {
            return null;
        }
        // Both the context and params must be present; otherwise the task ends with null and
        // onPostExecute calls nothing.
        if (contextRef.get() != null && params != null)  {
            SnsApi api = SnsApi.getInstance();
            AppCommonApiModel commonApiModel = api.getCommonApi().getInfo();

            // Each case returns the executed response only when its URL and every required Bundle
            // value are non-null; otherwise it breaks to the final null. For example,
            // setPhoneBindParams followed by "account_bind_type" leaves the SMS code null, so
            // nothing is sent.
            switch (action) {
                case "get_sms_code_type":
                    String getSmsUrl = commonApiModel.getSns_login_mobile_sms_code();
                    String getSmsUrlPhoneNum = params.getString(KEY_PHONE_NUMBER);
                    if (getSmsUrl != null && getSmsUrlPhoneNum != null) {
                        WebRequest msgWebRequest = new WebRequest(getSmsUrl);
                        msgWebRequest.addParam("mobile" ,getSmsUrlPhoneNum);
                        // The code request passes false to buildBaseParams, while both binding
                        // requests pass true.
                        msgWebRequest.addParams(CommonParams.buildBaseParams(contextRef.get(), false));
                        return msgWebRequest.execute();
                    }
                    break;
                case "account_bind_type":
                    String smsBindUrl = commonApiModel.getSns_mobile_bindingV2();
                    String smsBindUrlPhoneNum = params.getString(KEY_PHONE_NUMBER);
                    String smsBindUrlCode = params.getString(KEY_SMS_CODE);
                    if (smsBindUrl != null && smsBindUrlPhoneNum != null && smsBindUrlCode != null) {
                        WebRequest bindWebRequest = new WebRequest(smsBindUrl);
                        bindWebRequest.addParam("mobile", smsBindUrlPhoneNum);
                        bindWebRequest.addParam("sign", smsBindUrlCode);
                        bindWebRequest.addParams(CommonParams.buildBaseParams(contextRef.get(), true));
                        return bindWebRequest.execute();
                    }
                    break;
                case "account_change_bind_type":
                    String changeBindUrl = commonApiModel.getSns_mobile_change_binding();
                    String changeBindUrlNum = params.getString(KEY_PHONE_NUMBER);
                    // Reads the uid stored by setChangeBindParams; it is sent as "_uid" alongside
                    // the phone number.
                    String changeBindUrlCode = params.getString(KEY_ACCOUNT_UID);
                    if (changeBindUrl != null && changeBindUrlNum != null && changeBindUrlCode != null) {
                        WebRequest changeBindWebRequest = new WebRequest(changeBindUrl);
                        changeBindWebRequest.addParam("mobile", changeBindUrlNum);
                        changeBindWebRequest.addParam("_uid", changeBindUrlCode);
                        changeBindWebRequest.addParams(CommonParams.buildBaseParams(contextRef.get(), true));
                        return changeBindWebRequest.execute();
                    }
                    break;
                default:
                    return null;

            }

        }
        return null;
    }

    /**
     * 设置验证码绑定所需的手机号与验证码参数
     */
    public void setSmsBindParams(@NonNull String smsPhone, @NonNull String smsCode) {
        // Provides the phone and code needed by "account_bind_type".
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE_NUMBER, smsPhone);
        bundle.putString(KEY_SMS_CODE, smsCode);
        this.params = bundle;
    }


    /**
     * 设置切换绑定所需的账号uid与手机号参数
     */
    public void setChangeBindParams(@NonNull String accountUID, @NonNull String smsPhone) {
        // Provides the uid and phone needed by "account_change_bind_type".
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCOUNT_UID, accountUID);
        bundle.putString(KEY_PHONE_NUMBER, smsPhone);
        this.params = bundle;
    }


    /**
     * 设置只含手机号的参数
     */
    public void setPhoneBindParams(@NonNull String smsPhone) {
        // Covers only "get_sms_code_type", since both binding cases also need a second value.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE_NUMBER, smsPhone);
        this.params = bundle;
    }

    @Override
    protected void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        // A null result means no request was made, so no callback fires; every non-null value
        // comes from WebRequest.execute and is cast back to WebResponse.
        if (obj != null) {
            if (listener != null) {
                WebServiceResult result = WebServiceClient.parseWebResponse((WebResponse) obj);

                switch (action) {
                    case "get_sms_code_type":
                        listener.onResult(result);
                        break;
                    case "account_bind_type":
                        listener.onResult(result);
                        break;
                    case "account_change_bind_type":
                        listener.onResult(result);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Must be set before the task finishes, because onPostExecute reads the field only once, at
     * completion.
     */
    public void setListener(BindResultListener listener) {
        this.listener = listener;
    }


    public interface BindResultListener{
        void onResult(WebServiceResult result);
    }
}

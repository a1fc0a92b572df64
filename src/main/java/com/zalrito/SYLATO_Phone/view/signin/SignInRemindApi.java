/*
 * Makes the network calls for sign-in: it fetches reminder data from a URL taken from the shared
 * common API config, and it reports a sign-in to a URL the caller builds. Both requests send the
 * base params from CommonParams through the inherited requestHelper. SignInRemindTask calls
 * fetchRemind off the main thread, and SignInReportRunnable calls reportSignIn.
 */
package com.zalrito.SYLATO_Phone.view.signin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;

import app.channel2.BaseService;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.PushSimulator;

/**
 * 签到
 */
class SignInRemindApi extends BaseService {
    SignInRemindApi(Context context) {
        super(context);
    }

    /**
     * Returns null only when the common API config or its info is missing. Otherwise it returns a
     * result object, which stays empty when the request fails.
     */
    AppSignRemindResult fetchRemind(){
        AppSignRemindResult signRemindResult = new AppSignRemindResult();
        HashMap<String,String> params = CommonParams.getBaseParams(context);
        AppCommonApiResult commonResult = SnsApi.getInstance().getCommonApi();
        if (commonResult != null && commonResult.getInfo() != null) {
            //请求签到提示的接口
            String requestUrl = commonResult.getInfo().getSign_in_info_url();
            // The URL from the config is passed through toHttpsUrl before the request is made.
            requestUrl = PushSimulator.toHttpsUrl(requestUrl);
            WebServiceResult wsResult = requestHelper.requestWithParams(requestUrl,params);
            if (wsResult!=null && wsResult.isSuccess()){
                // Converts the response into the result, fills it from the same response, and
                // stamps it with the current time in epoch millis.
                signRemindResult = AppBasicProResult.convertFromWebResult(signRemindResult,wsResult);
                signRemindResult.fillWithWebServiceResult(wsResult);
                signRemindResult.setObjectLastTime(System.currentTimeMillis());
            }
            return signRemindResult;
        }
        return null;
    }

    /**
     * Sends a request and ignores the response. An empty or null URL makes it return without
     * sending anything.
     */
    void reportSignIn(@NonNull String url) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        HashMap<String,String> params = CommonParams.getBaseParams(context);
        requestHelper.requestWithParams(url,params);
    }
}

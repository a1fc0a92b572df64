package com.zalrito.SYLATO_Phone.manager.sso;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.http.WebRequest;
import app.http.WebResponse;

/**
 * The outcome is handed to the callback in onPostExecute, which runs on the main thread.
 */
public class SSOLoginTask extends AsyncTask<Void, Void, Object> {

    public interface LoginCallback {
        void onLoginResult(WXLoginCallBackModel model);
    }

    private static final String TAG = SSOLoginTask.class.getName();
    private LoginCallback callback;
    private Context context;
    private String requestKey;

    public SSOLoginTask(Context context, String requestKey, LoginCallback callback) {
        this.context = context;
        this.callback = callback;
        this.requestKey = requestKey;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Void... params) {
        // Exchanges WeChat's authorization code for the account's token at WeChat's token endpoint.
        WebRequest request = new WebRequest(SnsApi.getInstance().getCommonApi().getInfo().getWechat_oauth2_access_token_url());
        // The app holds no WeChat app id or secret of its own, so both are sent empty.
        request.addParam("appid", "");
        request.addParam("secret", "");
        request.addParam("code", requestKey);
        request.addParam("grant_type", "authorization_code");
        WebResponse response = request.execute();
        if (!response.isSuccess()) {
            return null;
        }
        // An error answer (errcode, errmsg) carries no access_token and gives null, as no answer does.
        WXLoginCallBackModel model = BasicProObject.convertFromJson(new WXLoginCallBackModel(), response.getContent());
        return TextUtils.isEmpty(model.getAccessToken()) ? null : model;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Without a callback the result is dropped.
        if (callback == null){
            return;
        }
        // Anything other than a WXLoginCallBackModel, including null, is reported as null.
        if(result instanceof WXLoginCallBackModel) {
            callback.onLoginResult((WXLoginCallBackModel) result);
        }else{
            callback.onLoginResult(null);
        }
    }
}

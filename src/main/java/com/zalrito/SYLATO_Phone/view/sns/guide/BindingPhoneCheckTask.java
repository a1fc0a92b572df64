/*
 * Runs one of two network requests off the main thread and hands the outcome to a Callback on the
 * main thread. The scene string given at construction picks the request. "check_mobile" posts base
 * params to the mobile-check URL; on success it reads the "mobile" field, writes a non-empty
 * number into both locally stored user records through bindMobile, and then reports it.
 * "get_binding_guide_msg_key" fetches the template URL and converts a successful reply into a
 * BindingPhoneGuideNoteResult. setCallback must be called before execute, because onPostExecute
 * drops any result when no callback is set.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BindingPhoneGuideNoteResult;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

public class BindingPhoneCheckTask extends AsyncTask<String, Integer, Object> {
    /**
     * Weak, so a pending request does not keep an Activity alive. If the context has been
     * collected, both doInBackground and onPostExecute return without a result or a callback.
     */
    private WeakReference<Context> contextRef;
    private String action;
    private Callback callback;


    /**
     * The scene string must equal one of the two case labels; any other value makes the task do
     * nothing and report nothing.
     */
    BindingPhoneCheckTask(@NonNull Context context, @NonNull String scene) {
        contextRef = new WeakReference<>(context);
        this.action = scene;
    }

    @Override
    protected Object doInBackground(String... params) {
        // execute() with no arguments passes an empty array, not null, so this check only stops an
        // explicit null.
        if (params == null) {
            return null;
        }
        if (action != null && contextRef != null && contextRef.get() != null) {
            // Endpoint URLs come from the shared common-API info. A missing URL ends the task with
            // null, which onPostExecute ignores.
            AppCommonApiModel info = SnsApi.getInstance().getCommonApi().getInfo();
            switch (action) {
                case "check_mobile": {//检测手机绑定状态
                    String apiUrl = info.getSns_mobile_check();
                    if (apiUrl == null) {
                        return null;
                    }
                    return WebServiceClient.getInstance().requestWithParams(apiUrl, CommonParams.buildBaseParams(contextRef.get(), true));
                }
                case "get_binding_guide_msg_key": {
                    String apiUrl = info.getSns_mobile_tpl();
                    if (apiUrl == null) {
                        return null;
                    }
                    WebServiceResult webServiceResult = WebServiceClient.getInstance().requestUrl(apiUrl);
                    // An empty result is returned when the request fails, so onGuideNote still
                    // fires with default content instead of being skipped.
                    BindingPhoneGuideNoteResult result = new BindingPhoneGuideNoteResult();
                    if (null != webServiceResult && webServiceResult.isSuccess()) {
                        result = AppBasicProResult.convertFromWebResult(result, webServiceResult);
                    }
                    return result;
                }
                default:
                    return null;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null result means the request was skipped or had no URL, so no callback method runs at
        // all.
        if (action == null || result == null || contextRef == null || contextRef.get() == null || callback == null) {
            return;
        }
        switch (action) {
            case "check_mobile": {
                if (result instanceof WebServiceResult) {
                    WebServiceResult webServiceResult = (WebServiceResult) result;
                    if (webServiceResult.isSuccess()) {//成功
                        String data = webServiceResult.getData();
                        String mobile = null;
                        // If data is not valid JSON, the exception is logged and onSuccess still
                        // runs with mobile null. A missing "mobile" key gives an empty string from
                        // optString, which also skips bindMobile.
                        try {
                            JSONObject dataObj = new JSONObject(data);
                            mobile = dataObj.optString("mobile");
                            if (!TextUtils.isEmpty(mobile)) {
                                bindMobile(contextRef.get(), mobile);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onSuccess(mobile);
                    } else {
                        callback.onError(webServiceResult.getMessage());
                    }
                }
            }
            break;
            case "get_binding_guide_msg_key": {
                if (result instanceof BindingPhoneGuideNoteResult) {
                    callback.onGuideNote((BindingPhoneGuideNoteResult) result);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 绑定手机号成功后更新本地纪录
     */
    private void bindMobile(@NonNull Context context, @NonNull String mobile) {
        // The stored info falls back to the login user. If neither exists, onError is reported and
        // nothing is saved; onPostExecute then still calls onSuccess with the number.
        SylatoInfoModel sylatoInfo = SnsUserHelper.getSylatoInfo(context);
        if (sylatoInfo == null) {
            sylatoInfo = SnsUserHelper.getLoginUser(context);
        }
        if (sylatoInfo == null) {
            callback.onError(context.getResources().getString(R.string.error_sns_info));
            return;
        }
        sylatoInfo.setMobile(mobile);

        // The SNS user model falls back to the shown user in the same way. Both records are saved
        // only after each has the new number set.
        SnsUserModel snsUserModel = SnsUserHelper.getSnsUserModel(context);
        if (snsUserModel == null) {
            snsUserModel = SnsUserHelper.getSnsShowUser(context);
        }
        snsUserModel.setMobile(mobile);
        SnsUserHelper.saveSnsUser(context, snsUserModel);
        SnsUserHelper.saveSylatoInfo(sylatoInfo, context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * "check_mobile" reports through onSuccess and onError; "get_binding_guide_msg_key" reports
     * through onGuideNote.
     */
    public interface Callback {

        void onSuccess(String s);

        void onError(String err);

        void onGuideNote(BindingPhoneGuideNoteResult result);
    }
}

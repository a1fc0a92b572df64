/*
 * Calls a page's JavaScript function named by a JsCallBackModel, passing one JSON object built
 * from a comma-separated list of parameter names. invokeCallback checks the name and the page
 * host, buildCallbackParams looks each name up in the common parameters with the auth token, and
 * the statement runs through JsStatementQueue. For method "onInfo" and arg "uid,_webcode", the
 * call is javascript:onInfo({...}) holding each of those keys that has a value.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.model.apimodel.JsCallBackModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsStatementQueue;

import java.util.HashMap;

import app.device.DeviceParams;
import app.http.MirrorUrlRequest;
import app.util.CommonParams;
import app.util.UrlUtils;

public class JsCallbackInvoker {
    private Context context;
    private JsCallBackModel callbackModel;
    private WebView webView;

    public JsCallbackInvoker(Context context, JsCallBackModel callbackModel, WebView webView) {
        this.context = context;
        this.callbackModel = callbackModel;
        this.webView = webView;
    }


    /**
     * Returns "" when there are no argument names or any step throws, which gives a call with no
     * argument, such as javascript:onInfo().
     */
    private String buildCallbackParams() {
        String result = "";
        try {
            String[] callbackArgs = getCallbackArgs();
            if (callbackArgs != null && callbackArgs.length > 0) {
                HashMap<String, String> callbackResult = new HashMap();
                HashMap<String, String> params = CommonParams.getParamsWithAuthToken(context, true);
                for (String key : callbackArgs) {
                    putCallbackParam(callbackResult, params, key);
                }

                result = new GsonBuilder().create().toJson(callbackResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 获取回调JS函数名
     *
     * @return JS函数名
     */
    private String getCallbackMethod() {
        if (this.callbackModel != null) {
            return this.callbackModel.getMethod();
        }
        return null;
    }

    /**
     * 获取回调参数
     */
    private String[] getCallbackArgs() {
        if (this.callbackModel != null) {
            String arg = this.callbackModel.getArg();
            if (!TextUtils.isEmpty(arg)) {
                // Names are split on commas without trimming, so "a, b" asks for " b", which only
                // a key with a leading space would match.
                return arg.split(",");
            }
        }
        return null;
    }

    /**
     * A name absent from the common parameters is skipped, except _webcode in any case, which is
     * stored under "_webcode" with the current device id.
     */
    private void putCallbackParam(HashMap<String, String> result, HashMap<String, String> params, String key) {
        if (params == null || result == null) {
            return;
        }

        if (params.containsKey(key)) {
            result.put(key, params.get(key));
        } else if ("_webcode".equalsIgnoreCase(key)) {
            result.put("_webcode", DeviceParams.getCurrentUdid());
        }

    }



    /**
     * 执行JS回调
     */
    public void invokeCallback() {
        String method = getCallbackMethod();
        // The auth token and ids go only to a page of the app's own site.
        if (TextUtils.isEmpty(method) || !WeChatJsBridge.JS_FUNCTION_NAME.matcher(method).matches() || !UrlUtils.isOwnSiteHost(MirrorUrlRequest.fromServer(webView.getUrl()))) {
            return;
        }
        String callbackParams = buildCallbackParams();
        String callback = "javascript:" + method + "(" + callbackParams + ")";
        new JsStatementQueue(webView)
                .offerStatement(callback)
                .continueExecution();
    }
}

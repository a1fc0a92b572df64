/*
 * Sends a reply from native code into a web page by running a JavaScript function in the given
 * WebView. invokeJsCallback runs only when this bridge's key is the one pending in
 * CallbackRegistry. It then takes a function name and comma-separated parameter names from the
 * callback model, looks each name up in the common parameters, and passes the resulting JSON
 * object to the function.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.model.apimodel.JsCallBackModel;

import java.util.HashMap;
import java.util.regex.Pattern;

import wechat.CallbackRegistry;
import app.device.DeviceParams;
import app.util.CommonParams;

public class WeChatJsBridge {
    /**
     * Accepts only a plain or dotted identifier such as "window.onLogin". Text with brackets,
     * quotes or spaces fails, so nothing but a function name goes into the script.
     */
    public static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private String callbackKey;
    private JsCallBackModel callBackModel;
    private WebView webView;
    private Context context;

    public WeChatJsBridge(Context context, JsCallBackModel callBackModel, String callbackKey, WebView webView) {
        this.context = context;
        this.callBackModel = callBackModel;
        this.webView = webView;
        this.callbackKey = callbackKey;
    }
    /**
     * 拼装最终输出JSON字符串
     * @return 返回Js可调用的JSON返回字符串
     */
    private String buildResultJson(){
        // Stays empty when there are no arguments or building fails, which gives a call with no
        // argument, such as "cb()".
        String outputJsonString = "";
        try {
            String[] args = this.getArgs();
            if(args != null && args.length > 0){
                HashMap<String, String> dataMap = new HashMap<>();
                HashMap<String, String> argsMap = CommonParams.buildBaseParams(context, true);
                for (int i = 0; i < args.length; i++) {
                    // Names are used exactly as split, so " token" with a leading space finds
                    // nothing. Names that are not found are left out of the JSON.
                    this.putParam(dataMap, argsMap, args[i]);
                }

                outputJsonString = new GsonBuilder().create().toJson(dataMap);
            }
        } catch (Exception ignore) {
        }
        return outputJsonString;
    }
    /**
     * getter 取JSBridge回调中主要调用的js方法名
     * @return 主要调用的js方法
     */
    private String getMethodName() {
        if (callBackModel != null) {
            return callBackModel.getMethod();
        }
        return null;
    }

    /**
     * 取出需要回传的参数数组
     * @return 如果存在有效参数则返回，否则返回null
     */
    private String[] getArgs(){
        if(callBackModel != null){
            String argTmpValue = callBackModel.getArg();
            if (!TextUtils.isEmpty(argTmpValue)) {
                return argTmpValue.split(",");
            }
        }
        return null;
    }

    /**
     * 放入需要回传的参数值，从公共参数中把前端需要的内容值传给前端
     * @param outputDataMap 输出的参数Map
     * @param commonMap 公共的参数Map
     * @param key 需要找到的key名称
     */
    private void putParam(HashMap<String, String> outputDataMap, HashMap<String, String> commonMap, String key){
        if(commonMap == null || outputDataMap == null){
            return;
        }
        // A _webcode in the common map wins. The device value is read only as a fallback; its name
        // is matched in any letter case but stored under the lower-case key.
        if(commonMap.containsKey(key)){
            outputDataMap.put(key, commonMap.get(key));
        }else if("_webcode".equalsIgnoreCase(key)){
            //公共参数中没有_webcode字段时,现场取值
            outputDataMap.put("_webcode", DeviceParams.getCurrentUdid());
        }
    }

    /**
     * 调用Js回调
     */
    public void invokeJsCallback() {
        if (!TextUtils.isEmpty(callbackKey) && callbackKey.equals(CallbackRegistry.pendingKey)) {
            // The pending key is cleared first, so each key fires at most one callback and a
            // repeat call with the same key does nothing.
            CallbackRegistry.pendingKey = null;

            String method = this.getMethodName();
            if (!TextUtils.isEmpty(method) && JS_FUNCTION_NAME.matcher(method).matches()) {
                // For method "onLogin" and arg "token", this gives
                // javascript:onLogin({"token":...}).
                String js = "javascript:" + method + "(" +this.buildResultJson()+")";

                if(null!= webView){
                    webView.loadUrl(js);
                    webView.postInvalidate();
                }
            }
        }
    }
}

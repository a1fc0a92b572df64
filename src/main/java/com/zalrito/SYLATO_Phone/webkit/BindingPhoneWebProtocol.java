/*
 * Intercepts web-view URLs that carry an androidphone_cmd_arg query argument and decodes its JSON.
 * When that JSON asks for the "binding" action, it starts a phone-binding guide on the attached
 * activity. interceptUrl records the web view and registers the instance with EventBus, then
 * parseBindingUrl builds and stores the model and starts the guide tagged with the key
 * "BindingPhoneWebProtocol". A later StringHolder event carrying that same key makes
 * notifyBindingCallback call the page's JS callback with device and login values. attachActivity
 * has to run before a URL is intercepted, because the guide is started on that activity; onDestroy
 * unregisters, drops the activity and releases the guide.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.model.apimodel.JsCallBackModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebBindingPhoneNumberModel;
import com.zalrito.SYLATO_Phone.view.components.webview.WeChatJsBridge;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;

import app.config.AppSettings;
import app.device.DeviceParams;
import app.event.StringHolder;
import app.http.MirrorUrlRequest;
import app.util.HtmlUtils;
import app.util.UrlUtils;

import java.net.URLDecoder;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class BindingPhoneWebProtocol implements WebProtocol {
    /**
     * Holds the guide started most recently, so that onDestroy can release it.
     */
    private BindingPhoneGuideHelper bindingGuide;
    private Activity activity;
    /**
     * Stored by parseBindingUrl before the action is checked, so it stays set even when the action
     * is not "binding"; notifyBindingCallback reads its JS callback from here.
     */
    @Nullable
    private WebBindingPhoneNumberModel bindingPhoneModel;
    /**
     * Comes from the latest intercepted URL; the callback script runs in it, and its current URL
     * decides the host check.
     */
    @Nullable
    private WebView webView;

    /**
     * A null model does nothing; the tag passed to the guide is the same key that
     * onEventMainThread compares against.
     */
    private void showBindingGuide(final WebBindingPhoneNumberModel bindingPhoneNumberModel) {
        if (bindingPhoneNumberModel == null) {
            return;
        }

        this.bindingGuide = new BindingPhoneGuideHelper();
        this.bindingGuide.start(this.activity, null, bindingPhoneNumberModel, "BindingPhoneWebProtocol");
    }

    /**
     * Returns true only when every check passes: the first query argument contains open_type, an
     * androidphone_cmd_arg argument exists, its JSON has an open_phone_number object, and that
     * object's action is "binding". Any other case, including a parse exception, gives false.
     */
    private boolean parseBindingUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Without a "?", indexOf gives -1, so the start becomes 0 and the whole URL is split. For
        // example, "p?open_type=x&androidphone_cmd_arg=J" splits into "open_type=x" and
        // "androidphone_cmd_arg=J", and J is the JSON.
        int argsStartIndex = url.indexOf("?") + 1;
        String argsStr = url.substring(argsStartIndex, url.length());
        String[] args = argsStr.split("&");
        // Only the first argument is checked for open_type, so argument order matters.
        if (args[0] == null || !args[0].contains("open_type")) {
            return false;
        }
        //获取参数
        String androidCmdArg = null;
        for (String s : args) {
            // Uses contains rather than a prefix test, so the first argument with the marker
            // anywhere in it is taken.
            if (s.contains("androidphone_cmd_arg=")) {
                androidCmdArg = s;
                break;
            }
        }
        if (androidCmdArg == null) {
            return false;
        }
        //字符串解码
        try {
            //"+"号UrlDecode转换之后变成空格
            androidCmdArg = URLDecoder.decode(androidCmdArg, "utf-8");
            // Unescaping HTML entities such as &quot; back into quotes lets the JSON text parse.
            androidCmdArg = HtmlUtils.unescapeHtml(androidCmdArg);
            // Removes only the prefix length, so this assumes the argument begins with the
            // parameter name.
            androidCmdArg = androidCmdArg.substring("androidphone_cmd_arg=".length(), androidCmdArg.length());
            JSONObject androidCmdArgJSON = new JSONObject(androidCmdArg);
            JSONObject bindingPhoneJSON = androidCmdArgJSON.optJSONObject("open_phone_number");
            if (bindingPhoneJSON == null) {
                return false;
            }
            this.bindingPhoneModel = new WebBindingPhoneNumberModel();
            this.bindingPhoneModel.fillWithJSONObject(bindingPhoneJSON);
            String action = this.bindingPhoneModel.getAction();
            if (action == null || !action.equals("binding")) {
                return false;
            }
            showBindingGuide(this.bindingPhoneModel);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Sends only when all of these hold: the model, web view and activity are present, the model
     * has a callback whose method matches the bridge's JS function-name pattern, and the page's
     * current URL, mapped by MirrorUrlRequest.fromServer, is an own-site host. The script's result
     * is ignored.
     */
    private boolean notifyBindingCallback() {
        if (this.bindingPhoneModel == null || this.webView == null || this.activity == null) {
            return false;
        }
        JsCallBackModel jsCallBackModel = this.bindingPhoneModel.getJsCallBackModel();
        if (jsCallBackModel == null) {
            return false;
        }
        String method = jsCallBackModel.getMethod();
        // The login token and ids go only to a page of the app's own site.
        if (method == null || !WeChatJsBridge.JS_FUNCTION_NAME.matcher(method).matches() || !UrlUtils.isOwnSiteHost(MirrorUrlRequest.fromServer(this.webView.getUrl()))) {
            return false;
        }

        DeviceParams deviceParams = DeviceParams.getInstance();
        HashMap<String, String> globalMap = new HashMap<>();
        globalMap.put("_appid", deviceParams.platform);
        globalMap.put("_udid", deviceParams.udid);
        globalMap.put("_uid", AppSettings.getInstance(this.activity).getLoginUid());
        globalMap.put("_webcode", DeviceParams.getCurrentUdid());
        globalMap.put("_version", deviceParams.sdkVersion);
        globalMap.put("_v", deviceParams.appVersion);
        globalMap.put("_utoken", AppSettings.getInstance(activity).getLoginToken());
        String jsStr;
        // Gson turns the map into a JSON object literal, so a method "cb" yields
        // "javascript:cb({...})" with the seven keys put above.
        jsStr = String.format("javascript:%s(%s)", method, new GsonBuilder().create().toJson(globalMap));

        this.webView.evaluateJavascript(jsStr, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
        return false;
    }

    @Override
    public boolean interceptUrl(@NonNull WebView webView, @Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.contains("androidphone_cmd_arg=")) {
            return false;
        }
        // Registration happens before parsing, so a marked URL that then fails to parse still
        // leaves the instance registered; the isRegistered check keeps repeated URLs from
        // registering it twice.
        this.webView = webView;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return parseBindingUrl(url);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // No activity results are handled here.
        return false;
    }

    @Override
    public void attachActivity(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops further StringHolder events; with the activity nulled,
        // notifyBindingCallback also returns early.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        this.activity = null;
        if (this.bindingGuide != null) {
            this.bindingGuide.release();
        }
    }

    /**
     * EventBus delivers each posted StringHolder on the main thread; only the key
     * "BindingPhoneWebProtocol" triggers the callback.
     */
    public void onEventMainThread(StringHolder stringHolder) {
        if (stringHolder == null) {
            return;
        }
        String key = stringHolder.text;
        if ("BindingPhoneWebProtocol".equals(key)) {
            notifyBindingCallback();
        }
    }
}

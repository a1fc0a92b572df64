/*
 * Does two jobs for web pages. After each page finishes, it queues a config script through
 * JsStatementQueue; the result returns through WebConfigFetchCallback to handleWebConfigResponse,
 * which parses it and calls the onWebConfigParsed hook for subclasses. Before each navigation, it
 * rewrites own-site URLs with signing and user parameters. It then lets a diagnosis command, the
 * interceptor and the urlHandler, in that order, consume the URL. Otherwise it loads the rewritten
 * URL itself when it differs from the requested one.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.BrowserGetWebConfigResponse;
import com.zalrito.SYLATO_Phone.network.doctor.DiagnosticActivity;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentJSController;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsStatementQueue;
import com.zalrito.SYLATO_Phone.webkit.BindingPhoneWebProtocol;
import com.zalrito.SYLATO_Phone.webkit.WebProtocol;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.device.DeviceParams;
import app.util.CommonParams;
import app.util.JsStringUtils;
import app.util.UrlParamUtils;
import app.util.UrlUtils;

public class BaseWebViewClient extends WebViewClient {

    /**
     * Set by callers through setCurrentUrl and setReferrerUrl; this class only stores them for
     * subclasses.
     */
    protected String currentUrl;
    //referrer
    protected String referrerUrl;
    /**
     * Consulted in shouldOverrideUrlLoading before urlHandler; a null one is skipped.
     */
    private WebProtocol interceptor;
    private BindingPhoneWebProtocol urlHandler;


    private void loadWebConfig(WebView webView) {
        if (webView == null) {
            return;
        }
        // The same script string is kept in the callback so that a failed run can be repeated one
        // second later.
        final String webConfigJs = ArticleContentJSController.getZkGetWebConfigJS(webView.getContext());
        WebConfigFetchCallback loadCallback = new WebConfigFetchCallback(this, webView, webConfigJs);
        new JsStatementQueue(webView)
                .offerStatementWithCallback(webConfigJs, loadCallback)
                .continueExecution();
    }


    /**
     * Returns url unchanged unless it is on the app's own site and its query carries
     * need_user_info, or carries sign_arg without _flag.
     */
    private String appendUserParams(@NonNull Context context, String url) {
        if (!UrlUtils.isOwnSiteHost(url)) {
            return url;
        }
        UrlHelper urlHelper = new UrlHelper();
        urlHelper.parse(url);
        String baseUrl = UrlParamUtils.getBaseUrl(url);
        Map params;
        if (urlHelper.hasQuery()) {
            params = UrlParamUtils.parseParams(urlHelper.getQuery());
        } else {
            params = UrlParamUtils.parseUrlParams(url);
        }
        // A URL with neither need_user_info nor sign_arg, or with _flag and no need_user_info, is
        // left alone. After a rewrite need_user_info is gone, so when signing added _flag the
        // result passes straight through on its next visit here.
        if (params == null || params.isEmpty() || (!params.containsKey("need_user_info") && (params.containsKey("_flag") || !params.containsKey("sign_arg")))) {
            return url;
        }
        Map<String, String> addSignParams = null;
        if (params.containsKey("sign_arg")) {
            addSignParams = UrlParamUtils.addSignParams(params);
        }
        if (addSignParams != null && addSignParams.containsKey("_flag")) {
            params.putAll(addSignParams);
        }
        // need_user_info is removed whatever its value. Only "Y", in any case, adds the base user
        // parameters, each URL-encoded as UTF-8, and sets _webcode to the current device id.
        if ("Y".equalsIgnoreCase((String) params.remove("need_user_info"))) {
            for (Map.Entry<String, String> entry : CommonParams.buildBaseParams(context, true).entrySet()) {
                try {
                    params.put(entry.getKey(), URLEncoder.encode(entry.getValue(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (params.containsKey("_webcode")) {
                params.remove("_webcode");
            }
            params.put("_webcode", DeviceParams.getCurrentUdid());
        }
        return UrlParamUtils.concatUrl(baseUrl, urlHelper.getRef(), params, false);
    }


    /**
     * Called by WebConfigFetchCallback for every successful script result; a response that does
     * not convert to a config object is dropped without calling the hook.
     */
    final void handleWebConfigResponse(@NonNull String response) {
        new StringBuilder().append("jsExecutedStatement response: ").append(response);
        BrowserGetWebConfigResponse configResponse = BasicProObject.convertFromJson(new BrowserGetWebConfigResponse(), JsStringUtils.unquote(response));
        if (configResponse == null) {
            return;
        }
        onWebConfigParsed(configResponse);
    }

    /**
     * Empty by default; subclasses override it to apply the parsed page config.
     */
    protected void onWebConfigParsed(@NonNull BrowserGetWebConfigResponse configResponse) {
    }

    /**
     * Consumes a URL whose _zkcmd parameter is exactly network_diagnosis by opening the diagnostic
     * screen; anything else, including an empty URL or a null context, returns false.
     */
    private boolean handleDiagnosisCommand(String url, Context context) {
        if (TextUtils.isEmpty(url) || context == null) {
            return false;
        }
        HashMap<String, String> params = UrlParamUtils.parseUrlParams(url);
        if (params == null) {
            return false;
        }
        String _zkcmd = params.get("_zkcmd");
        if (TextUtils.equals(_zkcmd, "network_diagnosis")) {
            //这里需要启动诊断页
            DiagnosticActivity.start(context);
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Runs on every finished page, so each load triggers a fresh config fetch.
        loadWebConfig(view);

    }

    @Override
    public void onPageStarted(WebView view, String lastUrl, Bitmap favicon) {
        new StringBuilder().append("BaseWebViewClient lastUrl : ").append(lastUrl);
        super.onPageStarted(view, lastUrl, favicon);
    }


    @Override
    @CallSuper
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        new StringBuilder().append("BaseWebViewClient shouldInterceptRequest url : ").append(url);
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String lastUrl) {
        new StringBuilder().append("BaseWebViewClient lastUrl : ").append(lastUrl);
        // The URL is rewritten first, so the diagnosis check and both interceptors see the
        // rewritten form.
        String url = this.appendUserParams(view.getContext(), lastUrl);
        new StringBuilder().append("BaseWebViewClient url : ").append(url);
        if (this.handleDiagnosisCommand(url, view.getContext())) {
            return true;
        }
        if (interceptor != null && interceptor.interceptUrl(view, url)) {
            return true;
        }
        if (urlHandler != null && urlHandler.interceptUrl(view, url)) {
            return true;
        }

        // An unchanged URL gets the default result and the WebView loads it. A changed URL is
        // loaded here and true is returned, so the original is not loaded as well.
        if (lastUrl.equals(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            view.loadUrl(url);
            return true;
        }


    }


    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        new StringBuilder().append("BaseWebViewClient shouldInterceptRequest request : ").append(request);
        return super.shouldInterceptRequest(view, request);
    }


    public void onPageReady() {

    }

    public void setUrlHandler(@NonNull BindingPhoneWebProtocol urlHandler) {
        this.urlHandler = urlHandler;
    }

    public WebProtocol getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(@NonNull WebProtocol interceptor) {
        this.interceptor = interceptor;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public void setReferrerUrl(String referrerUrl) {
        this.referrerUrl = referrerUrl;
    }


}

/*
 * WebView for cover pages that reports page start and finish to a host callback and routes tapped
 * links before default loading. initWeb must be called to install CoverWebViewClient and the
 * settings, and the client reads the callBack field that setCallBack sets. Links are checked in
 * order: a close command, a third-party-app marker, opening in a new window, UrlActionHandler,
 * then the base client. onPause and onResume each act once per cycle, and release clears the cache
 * before freeing the view.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;
import com.zalrito.SYLATO_Phone.view.components.webview.BaseWebViewClient;
import com.zalrito.SYLATO_Phone.view.components.webview.HtmlTouchChromeClient;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlActionHandler;

import app.util.AppUtils;
import app.util.ReflectUtils;
import app.util.WebViewHelper;

public class HtmlWebView extends SylatoWebView {

    public HtmlWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HtmlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlWebView(Context context) {
        super(context);
    }

    /**
     * Host hooks; loading about:blank never triggers the page start or finish calls.
     */
    public interface HtmlWebViewCallback {
        public void onPageStarted2();

        public void onPageFinished3();

        public void onOpenThirdApp(String app);

        public void close();
    }

    private HtmlWebViewCallback callBack = null;

    public void setCallBack(HtmlWebViewCallback callBack) {
        this.callBack = callBack;
    }

    class CoverWebViewClient extends BaseWebViewClient {

        /**
         * Looks for a query parameter that contains _cmd=close, so page?a=1&_cmd=close gives true.
         * With no '?', indexOf returns -1 and the whole URL is scanned; any exception counts as
         * false.
         */
        private boolean isCloseUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            try {
                int queryIndex = url.indexOf("?");
                String queryString = url.substring(queryIndex + 1, url.length());
                String[] params = queryString.split("&");
                for (String per : params) {
                    if (!TextUtils.isEmpty(per) && per.contains("_cmd=close")) {
                        return true;

                    }
                }
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (TextUtils.equals("about:blank", url)) {
                return;
            }
            if (null != callBack) {
                callBack.onPageFinished3();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (TextUtils.equals("about:blank", url)) {
                return;
            }
            if (null != callBack) {
                callBack.onPageStarted2();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            new StringBuilder().append("url==").append(url);
            // Link routing applies only when a callback is set and the URL is not about:blank;
            // otherwise the base client decides.
            if (null != callBack && !TextUtils.equals("about:blank", url)) {
                if (isCloseUrl(url)) {
                    callBack.close();
                    return true;
                }
                if (!TextUtils.isEmpty(url) && url.contains("zkopenthirdapp")) {
                    callBack.onOpenThirdApp(url);
                    return true;
                }

                // A URL that opens in a new window also closes this page.
                if (UrlActionHandler.tryOpenInNewWindow(url, getContext())) {
                    callBack.close();
                    return true;
                }

                // If UrlActionHandler does not load the URL, the base client handles it.
                boolean loaded = new UrlActionHandler(getContext(), view).loadSourceUrl(url, url);
                if (!loaded) {
                    loaded = super.shouldOverrideUrlLoading(view, url);
                }
                return loaded;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWeb() {

        WebViewClient client = new CoverWebViewClient();
        setWebViewClient(client);
        WebChromeClient chromeClient = new HtmlTouchChromeClient();
        setWebChromeClient(chromeClient);

        WebSettings ws = getSettings();

        //enable javascript
        ws.setJavaScriptEnabled(true);
        //enable page zoom
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        //start to hide zoom control
        ws.setDisplayZoomControls(false);
        //让页面无需用户操作即可播放视频
        ws.setMediaPlaybackRequiresUserGesture(false);
        // Local files can still load, but pages from file URLs cannot read other files or origins.
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);

        ws.setSaveFormData(false);
        ws.setAllowFileAccess(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDefaultTextEncodingName("utf-8");
        //set support multi window
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置缓存
        ReflectUtils.invokeMethodByName(ws, "setAppCacheEnabled", false);//关闭H5缓存
        // App cache is turned off by reflection, so this also runs where WebSettings lacks
        // setAppCacheEnabled; with the database off and no-cache mode, each load goes to the
        // network.
        ws.setDatabaseEnabled(false);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存

        //enable cookies
        CookieSyncManager.createInstance(getContext());
        // createInstance must run first, because getInstance needs an existing instance.
        CookieSyncManager.getInstance().startSync();
        //设置滚动条样式
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        AppUtils.removeSearchBoxBridge(this);
    }

    /**
     * Repeated onPause or onResume calls reach the WebView only once, and onResume before any
     * pause does nothing.
     */
    private boolean hasPaused = false;

    @Override
    public void onPause() {
        if (!hasPaused) {
            super.onPause();
            hasPaused = true;
        }
    }

    @Override
    public void onResume() {
        if (hasPaused) {
            super.onResume();
            hasPaused = false;
        }
    }

    /**
     * Clears the cache, including disk files, then hands the view to WebViewHelper for release.
     */
    public void release() {
        clearCache(true);
        WebViewHelper.releaseWebView(this);
    }

}

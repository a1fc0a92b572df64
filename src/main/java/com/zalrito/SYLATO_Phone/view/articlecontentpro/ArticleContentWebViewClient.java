/*
 * WebViewClient for article pages whose behaviour depends on the ContentType given through
 * setContentType. That type must be set before pages finish loading, because onPageFinished
 * switches on it. Page finishes and errors are reported to loadListener. Link loads pass through
 * web3 ad blocking, the touched-live-page redirect and in-place loading, then reach
 * ArticleLinkHandler, whose results come back through RunSafeCallback to clickListener. release()
 * drops pending work when the page closes.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import adblock.AdBlockController;
import adblock.AdBlockListener;
import adblock.StatEvent;
import app.executor.AppSettings;
import app.util.UrlUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentPageWebView;
import com.zalrito.SYLATO_Phone.view.components.webview.BaseWebViewClient;

import de.greenrobot.event.EventBus;

/**
 * 文章内容 WebViewClient。
 *
 * 负责页面生命周期回调、模板加载状态回调以及 URL 拦截分发。
 */
public class ArticleContentWebViewClient extends BaseWebViewClient implements AdBlockListener {

    // 正文加载监听。
    private ArticleContentLoadListener loadListener;
    // 正文点击事件监听。
    private ArticleContentClickListener clickListener;
    // 当前页面类型（模板、视频、直播等）。
    private ContentType contentType;
    /**
     * Holds the time of the last click dispatch, used for a one-second debounce.
     */
    private long lastClickTime = 0L;
    /**
     * Main-frame errors set this flag, and onPageFinished reads and resets it.
     */
    private boolean hasError = false;
    /**
     * Assigned only for web3 pages in onPageStarted and nulled by release().
     */
    private WebView webView;
    private final AdBlockController adBlockController = new AdBlockController();

    @NonNull
    private final ArticleLinkHandler articleLinkHandler = new ArticleLinkHandler();

    public ArticleContentWebViewClient() {
    }

    /**
     * 直播页中用户已触摸过页面且上下文为 Activity 时返回 true。
     */
    private boolean isLiveTouched(@NonNull WebView view) {
        // Only ArticleContentPageWebView tracks touches, so other views never count as touched.
        if (!(view instanceof ArticleContentPageWebView)) {
            return false;
        }
        return contentType == ContentType.isLive
                && ((ArticleContentPageWebView) view).isTouched()
                && view.getContext() instanceof Activity;
    }

    @Override
    public void onPageReady() {
        super.onPageReady();
        // A page becoming ready cancels any link dispatch still pending.
        articleLinkHandler.cancelPending();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Empty and about:blank URLs fire no callbacks and leave hasError unchanged.
        boolean needLoadNewWebUrl = !TextUtils.isEmpty(url) && !"about:blank".equals(url);

        if(needLoadNewWebUrl){
            if (loadListener == null) {
                // Without a listener the method returns before the reset, so hasError keeps its
                // value.
                return;
            }
            // Video pages report a finish or a failure based on hasError. For example, an earlier
            // main-frame error leads to onFailLoadContentEvent. All other types report a
            // content-load start.
            switch (contentType) {
                case isVideo:
                    if (hasError) {
                        loadListener.onFailLoadContentEvent();
                    } else {
                        loadListener.onFinishLoadContentEvent(null,null);
                    }
                    break;
                default:
                    loadListener.onStartLoadContentEvent();
            }
            hasError = false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        super.onPageStarted(view, url, bitmap);

        // Ad-block tracking is attached only on web3 pages.
        if (contentType == ContentType.isWeb3) {
            this.webView = view;
            adBlockController.setParams(url, "onPageStarted");
            adBlockController.setListener(this);
        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This callback carries no main-frame information, so any error sets the flag. Template
        // failure is reported only on normal pages.
        hasError = true;
        if (loadListener != null && contentType == ContentType.isNormal) {
            loadListener.onFailLoadTemplateEvent();
        }
    }

    @TargetApi(24)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The API 24 overload delegates to the string version so both paths share one routing
        // logic.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String urlString) {
        // Returning true cancels loads of an empty URL or about:blank.
        if (TextUtils.isEmpty(urlString) || "about:blank".equals(urlString)) {
            return true;
        }

        if (contentType == ContentType.isWeb3) {
            // A blocked URL is cancelled. Otherwise the URL is recorded with the ad-block
            // controller.
            if (adBlockController.shouldBlock(urlString, view.getContext())) {
                return true;
            } else {
                adBlockController.setParams(urlString, "shouldOverrideUrlLoading");
            }
        }

        // On a live page the user has touched, every link without "zkopenthirdapp" opens through
        // the dispatcher, and this view does not navigate.
        if (isLiveTouched(view) && !urlString.contains("zkopenthirdapp")) {
            ArticleContentDispatcher.openUrl(urlString, (Activity) view.getContext());
            return true;
        }

        // Branches are checked in order and the first match wins. On an untouched web3 page, links
        // without target=_new or target=_blank load in place.
        if (contentType == ContentType.isWeb3
                && !urlString.contains("target=_new")
                && !urlString.contains("target=_blank")
                && (view instanceof ArticleContentPageWebView)
                && !((ArticleContentPageWebView) view).isTouched()) {

            // web3 网页模板在用户未触摸时直接在当前 WebView 加载
            view.loadUrl(urlString);
            return false;
        } else if (urlString.contains("target=web3")) {
            // target=web3 的链接直接在当前 WebView 加载
            view.loadUrl(urlString);
            return false;
        } else {
            final Context currentContext = view.getContext();
            // With no click listener or context, the WebView handles the link itself.
            if (clickListener == null || currentContext == null) {
                return false;
            }
            // handleLink runs before the interceptor check, so it is called even when the
            // interceptor then consumes the URL.
            ArticleLinkHandler.ActionResult actionResult = articleLinkHandler.handleLink(urlString, currentContext, new RunSafeCallback(), AppSettings.isQuitReadEnabled(currentContext));

            if (getInterceptor() != null && getInterceptor().interceptUrl(view, urlString)) {
                return true;
            }

            // A no-op result cancels the load without any click callback.
            if (actionResult != null && actionResult.isNoop()) {
                return true;
            }
            // A non-SYLATO host on a normal page only posts the t0211 stat event. No click callback
            // fires.
            if (!UrlUtils.isOwnSiteHost(urlString) && ArticleContentWebViewClient.this.contentType == ContentType.isNormal) {
                EventBus.getDefault().post(new StatEvent("t0211", urlString, urlString, "1"));
            } else {
                // Debounce: clicks at 0 ms and 600 ms fire once, and a third click at 1200 ms
                // fires again.
                if (System.currentTimeMillis() - lastClickTime > 1000L) {
                    lastClickTime = System.currentTimeMillis();
                    clickListener.onClickNormalHrefEvent(urlString);
                }
            }
            return true;
        }
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Sub-resource errors, such as images or scripts, are ignored, and only main-frame errors
        // mark the page as failed.
        if (!request.isForMainFrame()) {
            return;
        }
        hasError = true;
        if (loadListener != null && contentType == ContentType.isNormal) {
            loadListener.onFailLoadTemplateEvent();
        }
    }

    /**
     * Drops what a closed page still holds: the pending link dispatch, the ad-block listener and
     * the web3 page's WebView.
     */
    public void release() {
        articleLinkHandler.cancelPending();
        adBlockController.setListener(null);
        webView = null;
    }

    public void setContentType(ContentType newType) {
        contentType = newType;
    }

    public void setClickListener(ArticleContentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置正文加载监听。
     *
     * @param loadListen the listen; can be {@code null} specify nothing to do.
     */
    public void setLoadListener(ArticleContentLoadListener loadListen) {
        this.loadListener = loadListen;
    }

    /**
     * Reads clickListener when the result arrives, so a listener cleared in the meantime drops the
     * result. Type 1 carries an ADOpenModel, and types 2 and 3 carry an Integer image index. Other
     * types are ignored, and each payload must match its type or the cast throws.
     */
    private class RunSafeCallback implements ArticleLinkHandler.ResultCallback {
        @Override
        public void onResult(@NonNull ArticleLinkHandler.ActionResult result) {
            ArticleContentClickListener listener = clickListener;
            if (listener == null) {
                return;
            }
            int commandFlag = result.type;
            switch (commandFlag) {
                case 1:
                    listener.onClickAdHrefEvent((ADOpenModel) result.payload);
                    break;
                case 2:
                    listener.onClickImageEvent((Integer) result.payload);
                    break;
                case 3:
                    listener.onClickMiniImageEvent((Integer) result.payload);
                    break;
                default:
                    break;
            }
        }
    }

}

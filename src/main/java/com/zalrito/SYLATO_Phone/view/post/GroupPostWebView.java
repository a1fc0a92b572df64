/*
 * Sets up a WebView for post content. Each constructor calls init after the superclass setup, and
 * init enables JavaScript, turns off caching, and fits pages to the view width. destroy clears
 * clients, content, history, cache and SSL choices and loads a blank page, but calls the real
 * destroy only when the view is already detached from its window.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;

import app.util.AppUtils;

@SuppressLint("SetJavaScriptEnabled")
public class GroupPostWebView extends SylatoWebView {

    /**
     * @param context  上下文
     * @param attrs    属性
     * @param defStyle 样式
     */
    public GroupPostWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    @Override
    @SuppressLint("NewApi")
    public void destroy() {
        // Checked before clearing begins. While still attached, the cleanup steps run but
        // super.destroy() is skipped.
        boolean hasDettach = !this.isAttachedToWindow();
        StringBuilder sbr = new StringBuilder();
        sbr.append("PostWebView hasDettach: ").append(hasDettach);
        this.getSettings().setJavaScriptEnabled(false);
        this.removeAllViews();
        this.destroyDrawingCache();
        this.setWebChromeClient(null);
        this.setWebViewClient(null);
        // Swaps the shown page for an empty one before loading stops and history and cache are
        // cleared.
        this.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", "about:blank");
        this.stopLoading();
        this.clearFormData();
        this.clearHistory();
        this.clearCache(true);
        this.clearSslPreferences();
        if (hasDettach) {
            super.destroy();
        }
    }

    protected void init() {
        // Skipped in the layout editor, where the view is only drawn as a preview.
        if (!this.isInEditMode()) {
            Context mContext = this.getContext().getApplicationContext();
            WebSettings webSettings = getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            this.setScrollbarFadingEnabled(true);
            this.setFocusable(true);
            this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            this.setLongClickable(true);
            AppUtils.removeSearchBoxBridge(this);

        }
    }

    /**
     * @param context 上下文
     * @param attrs   属性
     */
    public GroupPostWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * @param context 上下文
     */
    public GroupPostWebView(Context context) {
        super(context);
        this.init();
    }

}

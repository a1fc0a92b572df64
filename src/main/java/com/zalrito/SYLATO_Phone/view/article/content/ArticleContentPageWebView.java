/*
 * A WebView for the article body, set up in its constructor with JavaScript and DOM storage on,
 * zoom off, no overscroll and an app cache, then pointed at a blank page. Its background follows
 * the app's night setting unless night support is turned off. When its height first reaches a
 * usable size it tells the load listener, and keeps asking on later size changes until the
 * listener returns true. It also records whether a touch is in progress, holding that flag for
 * half a second after the finger lifts.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentLoadListener;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;

import java.lang.ref.WeakReference;

import app.util.WebViewHelper;

import app.executor.AppSettings;

/**
 * 文章正文页面的PageWebview视图
 */
public class ArticleContentPageWebView extends SylatoWebView {
    private static final int TOUCH_CANCEL_TIME = 500;
    private boolean hasRunLoad = false;
    private boolean isSupportNightModel = true;
    private boolean isTouched;
    private ArticleContentLoadListener mLoadArticleContentListener;
    /**
     * Clears the touch flag; posted on finger up or cancel and removed on the next finger down.
     */
    private final Runnable mTouchCancelRunnable = new Runnable() {
        public void run() {
            ArticleContentPageWebView.this.isTouched = false;
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "InlinedApi"})
    private void initSetting() {
        this.mNeedOptimizeScroll = true;
        setWillNotDraw(false);
        WebSettings settings = getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        setFocusable(true);
        setScrollBarStyle(0);
        setFocusable(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebViewHelper.setupAppCache(getContext(), this);
        loadUrl("about:blank");
    }

    @SuppressLint("InlinedApi")
    protected void close() {
        removeAllViews();
        destroyDrawingCache();
        setWebChromeClient(null);
        setWebViewClient(null);
        // Blank content is loaded and both clients detached before destroy, and any exception from
        // destroy or freeMemory is caught and ignored, so close does not throw from those two
        // calls.
        loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", "about:blank");
        stopLoading();
        clearFormData();
        clearHistory();
        clearSslPreferences();
        clearFormData();
        removeAllViews();
        try {
            destroy();
            freeMemory();
        } catch (Exception e) {
        }
    }

    public void initNightForWebView() {
        // Night colors need both the app's night mode and isSupportNightModel; either being false
        // gives the day color.
        if (AppSettings.isNightModel(getContext()) && this.isSupportNightModel) {
            setBackgroundColor(getContext().getResources().getColor(R.color.article_content_bg_night));
        } else {
            setBackgroundColor(getContext().getResources().getColor(R.color.article_content_bg));
        }
    }

    public void onResume() {
        super.onResume();
        // Restores the scroll flag set in initSetting each time the view resumes.
        this.mNeedOptimizeScroll = true;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        new StringBuilder("ListenerArticleContentLoader MyWebview onSizeChanged w: ").append(w).append(" h: ").append(h).append(" ow: ").append(oldw).append(" oh: ").append(oldh).append(" hasRunLoad: ").append(this.hasRunLoad);
        // Height must reach a sixth of the width, using integer division: at w 1080 the bar is
        // 180, so h 200 passes and h 150 waits. The listener's answer is stored in hasRunLoad, so
        // a false answer means it is asked again on the next size change.
        if (h >= w / 6 && !this.hasRunLoad && this.mLoadArticleContentListener != null) {
            this.hasRunLoad = this.mLoadArticleContentListener.onFinishShownContentEvent();
        }
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.isTouched = true;
            // Dropping a pending reset keeps an earlier lift's delayed runnable from clearing this
            // new touch.
            removeCallbacks(this.mTouchCancelRunnable);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            postDelayed(this.mTouchCancelRunnable, 500);
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setIsSupportNightModel(boolean isSupportNightModel2) {
        this.isSupportNightModel = isSupportNightModel2;
        // Reapplies the background at once so the change shows without waiting for another call.
        initNightForWebView();
    }

    public ArticleContentPageWebView(Context context) {
        // The view keeps the caller's context.
        this(context, null);
    }

    public ArticleContentPageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSetting();
        initNightForWebView();
    }

    public boolean isTouched() {
        return this.isTouched;
    }

    public void setOnLoadArticleContentListener(ArticleContentLoadListener globalLoadArticleContentListener) {
        // get() on the new reference returns the passed listener itself, so the field holds it
        // directly; null clears it.
        this.mLoadArticleContentListener = (ArticleContentLoadListener) new WeakReference(globalLoadArticleContentListener).get();
    }
}

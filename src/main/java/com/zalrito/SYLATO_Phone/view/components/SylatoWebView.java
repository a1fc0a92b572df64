/*
 * A WebView that rewrites every loadUrl call and mediates touch and scroll behavior with its
 * parent. Each URL passes through ensureSylatoDebugUrl, an optional debug nocache parameter,
 * encryptUrlParams and MirrorUrlRequest.toServer, then loads with an appinfo header. On touch, the
 * registered TouchArea under the down point decides whether the parent may intercept the gesture.
 * overScrollBy records the last vertical delta that isScrolling reads, and onOverScrolled can undo
 * large jumps when mNeedOptimizeScroll is set. Pause and resume are paired through a flag.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.components.webview.InnerWebTouchAreaHost;

import app.device.AppConfig;
import app.device.DeviceParams;
import app.util.PushSimulator;
import app.util.UrlParamUtils;
import app.util.UserAgentHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * WebVIew 容器
 * <p>处理一些 WebVIew 通用的问题</p>
 */
public class SylatoWebView extends WebView implements InnerWebTouchAreaHost {
    /**
     * Set only on ACTION_DOWN, so each move is compared with the down point, not the previous
     * move.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    public static final String EMPTY_URL = "about:blank";

    /**
     * Only http and https URLs are rewritten. Repeated query names keep only their last value,
     * since the map overwrites earlier ones; "?a=1&a=2&b=3" becomes {a=2, b=3}. The query is
     * rebuilt from the map encryptBaseParams returns. Any exception leaves url unassigned, so the
     * input comes back unchanged.
     */
    private String encryptUrlParams(String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            ArrayMap<String, String> paramMap = new ArrayMap<>();
            for (String param : uri.getQueryParameterNames()) {
                for (String value : uri.getQueryParameters(param)) {
                    paramMap.put(param, value);
                }
            }

            Map<String, String> newMap = UrlParamUtils.encryptBaseParams(paramMap, true, true);

            Uri.Builder builder = uri.buildUpon().clearQuery();
            for (Map.Entry<String, String> entry : newMap.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        } catch (Exception e) {

        }
        return url;
    }

    /**
     * Empty, blank-page, javascript: and the two listed hosts pass through unchanged; everything
     * else goes through PushSimulator.resolvePushUrl.
     */
    private String ensureSylatoDebugUrl(final String url) {
        if (TextUtils.isEmpty(url) ||
                url.contains("staging-host.example") ||
                TextUtils.equals("about:blank", url) ||
                url.startsWith("javascript:") ||
                url.startsWith("http://events.example/templates/")) {
            return url;
        }
        return PushSimulator.resolvePushUrl(url);
    }

    /**
     * Areas in content coordinates, checked in list order on each touch down. Null until one is
     * added or a list is reset in.
     */
    private List<TouchArea> mParentUntouchableAreas;
    private int oldY;
    /**
     * Maximum scrollY jump, in pixels, allowed between overscroll callbacks when
     * mNeedOptimizeScroll is on.
     */
    private int Y_THERSHOLD = 500;
    private boolean isScrolling = false;
    /**
     * Last vertical delta seen by overScrollBy, zeroed at the content edges and after a click
     * check.
     */
    private int mDeltaY = 0;
    private TouchArea mSpecialTouchArea;
    /**
     * Off by default, so the jump limit in onOverScrolled only applies when a subclass enables it.
     */
    protected boolean mNeedOptimizeScroll = false;

    protected void configWebView(Context context) {
        String systemUserAgent = getSettings().getUserAgentString();
        // Appends to the platform's user agent rather than replacing it.
        getSettings().setUserAgentString(UserAgentHolder.appendUserAgent(systemUserAgent));
        new StringBuilder().append("SylatoWebView systemUserAgent: ").append(getSettings().getUserAgentString());

        // allow passive mixed content (images, media) from https to http
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Remote content debugging is enabled only in the main process of a debug build.
        if (SYLATOApplication.isMainProcess && AppConfig.debugEnabled) {
            // enable remote debug
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void destroy() {
        // Loads a blank page first, so the current page is unloaded before clients are detached
        // and state is cleared.
        this.loadDataWithBaseURL(EMPTY_URL, "", "text/html", "utf-8", EMPTY_URL);
        this.removeAllViews();
        this.destroyDrawingCache();
        this.setWebChromeClient(null);
        this.setWebViewClient(null);
        this.stopLoading();
        this.clearFormData();
        this.clearHistory();
        this.clearSslPreferences();
        this.clearDisappearingChildren();
        this.clearMatches();
        try {
            // Exceptions from the base destroy are swallowed so destroy never throws to the
            // caller.
            super.destroy();
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SylatoWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The base gets the adjusted context from getFixedContext, while configWebView still
        // receives the original one.
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
        configWebView(context);
    }

    public SylatoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
        configWebView(context);
    }

    public SylatoWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        configWebView(context);
    }

    public SylatoWebView(Context context) {
        super(getFixedContext(context));
        configWebView(context);
    }

    private static Context getFixedContext(Context context) {
        // Below API 23 the WebView is built on a context created from an empty Configuration
        // instead of the caller's context.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? context.createConfigurationContext(new Configuration()) : context;
    }

    public List<TouchArea> getInnerWebTouchAreas() {
        // Returns the live list, or null if none was ever set.
        return mParentUntouchableAreas;
    }

    @Override
    public void addInnerWebTouchArea(TouchArea parentUntouchableArea) {
        if (mParentUntouchableAreas == null) {
            mParentUntouchableAreas = new ArrayList<TouchArea>();
        }
        // Duplicates are kept, and the same area may match twice.
        mParentUntouchableAreas.add(parentUntouchableArea);
    }

    @Override
    public void removeInnerWebTouchArea(TouchArea parentUntouchableArea) {
        if (mParentUntouchableAreas != null) {
            mParentUntouchableAreas.remove(parentUntouchableArea);
        }
    }

    @Override
    public void resetInnerWebTouchAreas(List<TouchArea> parentUntouchableAreas) {
        // Stores the caller's list itself, so later changes to it affect hit tests; null clears
        // all areas.
        this.mParentUntouchableAreas = parentUntouchableAreas;
    }
    /**
     * 处理内嵌 webview 与父容器滑动手势的冲突
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is not masked, so secondary-pointer down and up events match no case and only
        // pass through.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();
                mSpecialTouchArea = getTouchSpecialArea((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null &&  null!= mSpecialTouchArea) {
                    // A move is horizontal when its x distance from the down point exceeds its y
                    // distance. From (100,200) to (160,210), 60 > 10 takes this branch, and the
                    // parent is blocked unless the area reports pressed.
                    if (Math.abs(mLastTouchX - ev.getX()) > Math.abs(mLastTouchY - ev.getY()) && !mSpecialTouchArea.isPressed()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (Math.abs(mLastTouchX - ev.getX()) <= Math.abs(mLastTouchY - ev.getY()) && !mSpecialTouchArea.isEnabled()) {
                        // Otherwise the parent may intercept, so the gesture can go to it.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the area and re-allowing interception keeps the next gesture from
                // inheriting this one's decision.
                mSpecialTouchArea = null;
                if(getParent() != null){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    @Nullable
    public TouchArea getTouchSpecialArea(int x, int y) {
        new StringBuilder().append("getTouchSpecialArea x: ").append(x).append(" y: ").append(y).append(" top: ")
                .append(getTop()).append(" getScrollY: ").append(getScrollY());
        if (mParentUntouchableAreas == null) {
            return null;
        }
        for (TouchArea untouchableArea : mParentUntouchableAreas) {
            new StringBuilder().append("getTouchSpecialArea WebViewSpecialTouchArea: ").append(untouchableArea.toString());
            // y is shifted by the vertical scroll to content coordinates; a touch at y 300 with
            // scrollY 1200 tests 1500. x is not shifted.
            if (untouchableArea.contains(x, y + getScrollY())) {
                return untouchableArea;
            }
        }
        return null;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Kept for isScrolling, which treats a recent delta above 5 px as scrolling.
        mDeltaY = deltaY;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (mNeedOptimizeScroll) {
            // 滑动过快时回退到上次位置
            if (scrollY - oldY > Y_THERSHOLD) {
                scrollTo(scrollX, oldY);
                scrollY = oldY;
                mDeltaY = 0;
            }
            oldY = scrollY;
        }
    }

    public boolean isScrolling() {
        // Content height times scale gives the page height in view pixels. Within 10 px of the
        // bottom, or at the top, the delta is discarded. For 2000 at 1.5, scrollY 2195 and height
        // 800, 3000 - 2195 - 800 = 5 counts as the bottom.
        if ((Math.abs((int)Math.floor(getContentHeight() * getScale()) - getScrollY() - getHeight()) < 10 || getScrollY() == 0)) {
            mDeltaY = 0;
        }
        // Scrolling means a delta above 5 px while away from both edges.
        isScrolling = Math.abs(mDeltaY) > 5 && !(Math.abs((int)Math.floor(getContentHeight() * getScale()) - getScrollY() - getHeight()) < 10 || getScrollY() == 0);
        return isScrolling;
    }
    public boolean isScrollingWhenClick(){
        boolean isScrolling = isScrolling();
        // Resets after reading so the next click is judged only on deltas recorded after it.
        mDeltaY = 0;
        return isScrolling;
    }
    /** loadUrl 时, 添加 新的头部 **/
    @Override
    public void loadUrl(String url) {
        Map<String, String> headMap = new HashMap<String, String>();
        DeviceParams deviceParams=DeviceParams.getInstance();
        StringBuilder appInfoSb = new StringBuilder();
        appInfoSb.append("NEWSREADER ").append(deviceParams.appVersion).append(" ").append(deviceParams.platform);
        // Produces "newsreader <appVersion> <platform>" in lower case, sent as the appinfo header.
        String appInfo = appInfoSb.toString().toLowerCase(Locale.CHINESE);
        headMap.put("appinfo", appInfo);
        url = ensureSylatoDebugUrl(url);
        // Debug builds in the main process get nocache=1 on every non-javascript URL.
        if (SYLATOApplication.isMainProcess && AppConfig.debugEnabled && !TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
            //调试时 url 添加 "nocache" 避免从 cache 加载页面
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("nocache", "1");
            url = UrlParamUtils.appendParams(url, paramsMap);
        }
        // Runs after nocache is added, so that parameter also goes through encryptBaseParams.
        url = encryptUrlParams(url);
        super.loadUrl(app.http.MirrorUrlRequest.toServer(url), headMap);
    }

    @Override
    public void onPause() {
        // Repeated pauses reach the base only once until a resume. The initial false value means
        // onResume does nothing before the first pause.
        if (!hasPaused) {
        super.onPause();
        hasPaused = true;
    }
    }

    private boolean hasPaused = false;

    @Override
    public void onResume() {
        if (hasPaused) {
        super.onResume();
        hasPaused = false;
    }
    }

    /**
     * 捕获父类设置 OverScrollMode 时可能抛出的异常
     */
    @Override
    public void setOverScrollMode(int mode){
        try {
            // Any Throwable from the base call is printed and not rethrown.
            super.setOverScrollMode(mode);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}

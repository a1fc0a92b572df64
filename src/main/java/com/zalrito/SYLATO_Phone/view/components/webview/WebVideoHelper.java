/*
 * Supports full-screen playback of web video by swapping the WebView for the supplied FrameLayout
 * while the page shows its custom view. When the view appears, the WebView is hidden and the view
 * is added to the container. After a delay, a WebVideoFullScreenEvent(true,0) is posted on
 * EventBus if the container has a child. Hiding reverses the swap, tells WebView the view is gone
 * and posts WebVideoFullScreenEvent(false,1). The isMeasured flag limits the full-screen event to
 * one per show, and setMeasured lets a caller suppress it.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;
import com.zalrito.SYLATO_Phone.video.WebVideoFullScreenEvent;

/**
 * 主要用于网页video标签播放视频的支持：
 * 1.全屏播放
 * 2.切换全屏和竖屏
 */
public class WebVideoHelper extends HtmlTouchChromeClient{
    private WebView mWebView;
    /**
     * True once the full-screen event has been posted or setMeasured was called; reset on hide so
     * the next show can post again.
     */
    private boolean isMeasured = false;
    private FrameLayout mWebVideoView;
    private CustomViewCallback mCallback;
    public WebVideoHelper(WebView webView,FrameLayout fullScreenWebView){
        this.mWebView = webView;
        this.mWebVideoView = fullScreenWebView;
    }

    /**
     * Cancels the pending task before clearing the references; afterwards show and hide skip the
     * view updates because the fields are null.
     */
    public void destory(){
        mHandler.removeCallbacks(mOritentationTask);
        mWebVideoView = null;
        mCallback = null;
        mWebView = null;
    }
    @Override
    public void onHideCustomView() {
        // The callback is cleared after use so a repeated hide does not call it a second time.
        if (mCallback != null) {
            mCallback.onCustomViewHidden();
            mCallback = null;
        }

        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        if(mWebVideoView != null){
            mWebVideoView.removeAllViews();
            mWebVideoView.setVisibility(View.GONE);
        }
        //回到竖屏
        WebVideoFullScreenEvent event = new WebVideoFullScreenEvent(false,1);
        EventBus.getDefault().post(event);

        //判断以进行横屏
        isMeasured = false;
        // Removes a task still pending from a quick show-then-hide, so it cannot post the
        // full-screen event after the return to portrait.
        mHandler.removeCallbacks(mOritentationTask);
        super.onHideCustomView();
    }

    private static final int POST_SCREEN_ORGIENTATION_DELAY = 300;
    private Runnable mOritentationTask = new Runnable() {

        @Override
        public void run() {
            if (!isMeasured && mWebVideoView != null && mWebVideoView.getChildCount() > 0) {
                //长度已经初始化，准备通知回调
                isMeasured = true;
                WebVideoFullScreenEvent event = new WebVideoFullScreenEvent(true,0);
                EventBus.getDefault().post(event);
            }
        }
    };

    private static final class UiHandler extends Handler{

        public UiHandler() {
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        mCallback= callback;
        if(mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
        }
        if(mWebVideoView != null) {
            mWebVideoView.setVisibility(View.VISIBLE);
            mWebVideoView.addView(view);
            // The 300 ms delay gives the newly added view time to be laid out before listeners are
            // told to switch orientation.
            mHandler.postDelayed(mOritentationTask, POST_SCREEN_ORGIENTATION_DELAY);
        }
        super.onShowCustomView(view, callback);
    }

    /**
     * Created with no Looper argument, so it posts to the thread that constructs this helper.
     */
    private UiHandler mHandler = new UiHandler();

    public void setMeasured() {
        isMeasured = true;
    }
}

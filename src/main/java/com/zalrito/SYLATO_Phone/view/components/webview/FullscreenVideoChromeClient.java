/*
 * Adds full-screen video to the web view's chrome client by placing the page's custom view inside
 * the activity's webview_container. onShowCustomView hides each visible child of that container
 * and remembers it, adds the custom view on top and, when its focused child is a VideoView,
 * listens for that video's events. onHideCustomView undoes these steps. Both paths share the
 * customViewShowing flag, the stored container and callback, and the hiddenViews list. Playback
 * completion leads back to onHideCustomView, and exitCustomView lets the activity leave full
 * screen.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import cn.zalrito.future.R;

import java.util.ArrayList;

/**
 * 继承自HtmlTouchChromeClient类，增加了全屏播放视频部分的逻辑
 */
@SuppressLint("NewApi")
public class FullscreenVideoChromeClient extends HtmlTouchChromeClient implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ViewGroup contentContainer;
    private VideoView videoView;
    /**
     * True only between an accepted onShowCustomView and the next onHideCustomView, so a second
     * hide does nothing.
     */
    private boolean customViewShowing = false;

    /**
     * Holds only the views this class made invisible, so a hide restores those and leaves children
     * that were already hidden as they were.
     */
    private ArrayList<View> hiddenViews;

    public FullscreenVideoChromeClient(Activity activity) {
        super();

        // The activity layout must contain webview_container; otherwise this is null and showing
        // or hiding a custom view fails.
        this.contentContainer = (ViewGroup) activity.findViewById(R.id.webview_container);
        hiddenViews = new ArrayList<View>();
    }

    /**
     * 如果当前正处于视频播放模式，则通过此方法退出视频播放
     * @return 如果当前处于视频播放模式则返回true
     */
    public boolean exitCustomView(){
        if (customViewShowing){
            onHideCustomView();
            return true;
        }else
            return false;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();


        if (customViewShowing) {
            if (this.videoView != null) {
                this.videoView.stopPlayback();
                this.videoView = null;
            }
            contentContainer.removeView(customViewContainer);
            for (int i = 0; i < hiddenViews.size(); i++) {
                hiddenViews.get(i).setVisibility(View.VISIBLE);
            }
            hiddenViews.clear();

            //chromium内部的回调不手动通知隐藏
            if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }

            customViewShowing = false;
            customViewContainer = null;
            customViewCallback = null;
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);


        // Only FrameLayout views are taken over. Anything else leaves customViewShowing false, so
        // exitCustomView later returns false.
        if (!(view instanceof FrameLayout)) {
            return;
        }

        FrameLayout frameLayout = (FrameLayout) view;
        View focusedChild = frameLayout.getFocusedChild();

        this.customViewShowing = true;
        this.customViewContainer = frameLayout;
        this.customViewCallback = callback;

        // The child count is read before the custom view is added, so this loop never hides the
        // new full-screen container.
        int count = this.contentContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.contentContainer.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.INVISIBLE);
                hiddenViews.add(child);
            }
        }

        contentContainer.addView(this.customViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (focusedChild instanceof VideoView) {
            this.videoView = (VideoView) focusedChild;
            this.videoView.setOnPreparedListener(this);
            this.videoView.setOnCompletionListener(this);
            this.videoView.setOnErrorListener(this);
        }
    }


    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                  Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    @Deprecated
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored, and the view is handled as in the two-argument
        // overload.
        onShowCustomView(view, callback);
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Because onError returns false, a playback error also ends up here and leaves full
        // screen.
        onHideCustomView();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        //nothing to do
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false; // true if the method handled the error, false if it didn't.
        // Returning false, or not having an OnErrorListener at all, will
        // cause the OnCompletionListener to be called.
    }

}

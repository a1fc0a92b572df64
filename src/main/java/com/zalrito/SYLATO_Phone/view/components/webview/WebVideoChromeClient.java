/*
 * Plays web video full screen by moving the WebView's custom view into a separate container.
 * onShowCustomView hides the WebView and asks the page for the video size through JavaScript. It
 * then posts a full-screen event with a portrait flag and adds the view to the container.
 * onHideCustomView reverses these steps and posts the exit event. destory drops the held
 * references, so later callbacks skip the view and container work.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Size;

import com.zalrito.SYLATO_Phone.video.VideoFullScreenEvent;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentJSController;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class WebVideoChromeClient extends HtmlTouchChromeClient {
    private WebChromeClient.CustomViewCallback customViewCallback;
    private final String widthKey = "video_width";
    private final String heightKey = "video_height";
    private FrameLayout videoContainer;
    private WebView webView;

    public WebVideoChromeClient(WebView webView, FrameLayout frameLayout) {
        this.webView = webView;
        this.videoContainer = frameLayout;
    }

    /**
     * Returns a two-element array of width and height. An empty string or any parse failure leaves
     * zeros, which the caller treats as landscape.
     */
    @Size(2)
    private int[] parseVideoSize(String str) {
        int[] iArr = new int[2];
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject jSONObject = new JSONObject(str);
                iArr[0] = jSONObject.getInt("video_width");
                iArr[1] = jSONObject.getInt("video_height");
            }
        } catch (Exception e11) {
            e11.printStackTrace();
        }
        return iArr;
    }

    public void destory() {
        this.webView = null;
        this.customViewCallback = null;
        this.videoContainer = null;
    }

    @Override
    public void onHideCustomView() {
        WebChromeClient.CustomViewCallback customViewCallback = this.customViewCallback;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }
        WebView webView = this.webView;
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        FrameLayout frameLayout = this.videoContainer;
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
            this.videoContainer.removeAllViews();
        }
        // The exit event is posted even if the references were already released by destory.
        VideoFullScreenEvent fullScreenEvent = new VideoFullScreenEvent(false, 1);
        EventBus.getDefault().post(fullScreenEvent);
        super.onHideCustomView();
    }

    @Override
    public void onShowCustomView(final View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // Stored so onHideCustomView can tell WebView the custom view has gone.
        this.customViewCallback = customViewCallback;
        WebView webView = this.webView;
        if (webView != null) {
            // INVISIBLE keeps the WebView's layout space while the video container is shown.
            webView.setVisibility(View.INVISIBLE);
            // The video view is added only after the JavaScript result arrives, so the event is
            // posted before the view appears. If the WebView is already gone, the view is never
            // added.
            this.webView.evaluateJavascript(ArticleContentJSController.getWebVideoInfo(), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String str) {
                    int[] parseVideoSize = WebVideoChromeClient.this.parseVideoSize(str);
                    // portrait video (height greater than width) is reported as 1
                    VideoFullScreenEvent fullScreenEvent = new VideoFullScreenEvent(true, (parseVideoSize[0] >= parseVideoSize[1] || TextUtils.isEmpty(str)) ? 0 : 1);
                    EventBus.getDefault().post(fullScreenEvent);
                    if (WebVideoChromeClient.this.videoContainer != null) {
                        WebVideoChromeClient.this.videoContainer.addView(view);
                        WebVideoChromeClient.this.videoContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        super.onShowCustomView(view, customViewCallback);
    }
}

package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.util.WebViewHelper;

/** The WebView that plays a web video inside the player view, set up like the app's other pages. */
public class PlayWebView extends WebView {

    public PlayWebView(Context context) {
        this(context, null);
    }

    public PlayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            WebViewHelper.setupWebView(context, this, null);
            WebViewHelper.setMediaPlaybackRequiresUserGesture(this, false);
        }
    }
}

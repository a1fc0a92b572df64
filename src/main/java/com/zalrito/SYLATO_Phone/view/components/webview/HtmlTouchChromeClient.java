/*
 * Offers JavaScript alerts to a ScrollRectJsHandler first and falls back to normal alert handling
 * only when it declines; also supplies a fixed 10x10 video poster.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.CallSuper;

public class HtmlTouchChromeClient extends WebChromeClient {

    private final ScrollRectJsHandler mHtmlTouchHelper = new ScrollRectJsHandler();
    @Override
    @CallSuper
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true when the handler takes the alert skips the default handling.
        if (mHtmlTouchHelper.handleJsAlert(view,url,message,result)) {
            return true;
        }

        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
    }
}

/*
 * Callbacks from the browser client to its host, for finished pages, menu and refresh toggles, and
 * orientation config.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.webkit.WebView;

import androidx.arch.core.util.Function;

public interface WebPageListener {
    void onPageLoaded(WebView webView, String str);

    void setMenuHidden(boolean z11);

    void setRefreshEnabled(boolean z11);

    /**
     * The host passes its own builder to the function and applies the WebViewUiConfig it returns.
     */
    void updateRotation(Function<WebViewUiConfig.WebViewUiConfigBuilder, WebViewUiConfig> function);
}

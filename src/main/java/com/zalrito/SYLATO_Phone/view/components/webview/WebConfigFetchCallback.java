/*
 * Receives the result of the config script that BaseWebViewClient queues after a page finishes.
 * Success goes to the client's handleWebConfigResponse. An error schedules one retry on the
 * WebView a second later, running the same script with a WebConfigCallback wrapper that forwards
 * success back through dispatchConfigResponse.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsStatementQueue;

class WebConfigFetchCallback implements JsStatementQueue.JsResultCallback {
    final BaseWebViewClient client;

    @Override
    public void onError(Throwable throwable) {
        new StringBuilder().append("failed: ").append(throwable.toString()).append(", delay 1000ms retry.");
        // postDelayed runs the retry on the WebView's UI thread after 1000 ms. A failed retry goes
        // to WebConfigCallback.onError, which does not retry again.
        this.webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryLoadConfig(webView, configScript);
            }
        }, 1000L);
    }

    private void retryLoadConfig(WebView webView, String configScript) {
        new JsStatementQueue(webView)
                .offerStatementWithCallback(configScript, new WebConfigCallback(this))
                .continueExecution();
    }

    final WebView webView;

    WebConfigFetchCallback(BaseWebViewClient client, WebView webView, String configScript) {
        this.client = client;
        this.webView = webView;
        this.configScript = configScript;
    }

    final String configScript;

    public static void dispatchConfigResponse(WebConfigFetchCallback handler, String response) {
        handler.handleConfigResponse(response);
    }

    private void handleConfigResponse(String response) {
        client.handleWebConfigResponse(response);
    }

    @Override
    public void onSuccess(@NonNull String response) {
        client.handleWebConfigResponse(response);
    }
}

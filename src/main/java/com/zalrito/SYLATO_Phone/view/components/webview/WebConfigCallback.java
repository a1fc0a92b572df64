/*
 * Wraps a WebConfigFetchCallback for the retry run of the config script. A result goes to the same
 * client handler, while an error is only reported, so the script is retried at most once after the
 * first run fails.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsResultUtils;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsStatementQueue;

public final class WebConfigCallback implements JsStatementQueue.JsResultCallback {
    public WebConfigCallback(WebConfigFetchCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public final void onSuccess(String response) {
        WebConfigFetchCallback.dispatchConfigResponse(loadCallback, response);
    }

    public final WebConfigFetchCallback loadCallback;

    @Override
    public void onError(Throwable throwable) {
        JsResultUtils.reportJsError(this, throwable);
    }
}

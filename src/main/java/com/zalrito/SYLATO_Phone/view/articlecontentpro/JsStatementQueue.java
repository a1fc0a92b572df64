/*
 * Runs queued JavaScript statements on a WebView one at a time. Statements are added with the
 * offer methods, and a run starts only when continueExecution is called. Each statement waits for
 * evaluateJavascript's result, passes it to its optional callback through webView.post, and then
 * starts the next statement. When the queue is empty the finish listener fires.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.Queue;

public class JsStatementQueue {
    private final WebView webView;
    private final Queue<Pair<String, JsResultCallback>> statements;
    private JsFinishListener finishListener;

    public interface JsResultCallback {
        void onSuccess(@NonNull String result);
        void onError(Throwable throwable);
    }

    public interface JsFinishListener {
        void onFinishEvaluateJsStatements();
    }

    @TargetApi(19)
    private void executeNext() {
        // This also fires right away if continueExecution is called with nothing queued.
        if (statements.isEmpty()) {
            if (finishListener!=null) {
                finishListener.onFinishEvaluateJsStatements();
            }
            return;
        }
        final Pair<String, JsResultCallback> poll = statements.poll();
        final JsResultCallback callback = poll.second;
        try {
            webView.evaluateJavascript(poll.first, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(final String value) {
                    // Posting queues the callback and the next step on the WebView's thread.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // An empty result or "null" counts as an error. For example, a
                                // statement that returns nothing yields "null" and triggers
                                // onError.
                                if (!TextUtils.isEmpty(value) && !("null".equals(value))) {
                                    callback.onSuccess(value);
                                } else {
                                    callback.onError(new IllegalStateException("js is not defined"));
                                }
                            }
                            // The chain advances after every statement, whether it succeeded or
                            // failed.
                            continueExecution();
                        }
                    });
                }
            });
        } catch (Throwable throwable) {
            // After the loadUrl fallback, continueExecution is not called on this path, so the
            // remaining statements wait until it is called again.
            final Pair<String, JsResultCallback> statement = poll;
            // evaluateJavascript 失败时退回 loadUrl 执行
            webView.loadUrl(statement.first);
        }
    }

    public JsStatementQueue(WebView webView) {
        this.webView = webView;
        this.statements = new LinkedList<>();
    }

    public JsStatementQueue offerStatement(String statement) {
        // A statement without a callback still waits its turn, and its result is discarded.
        statements.offer(Pair.create(statement, (JsResultCallback) null));
        return this;
    }

    public JsStatementQueue offerStatementWithCallback(String statement, JsResultCallback callback) {
        statements.offer(Pair.create(statement, callback));
        return this;
    }

    public void continueExecution() {
        executeNext();
    }

    /**
     * Only statements not yet started are removed, so one already evaluating still calls
     * continueExecution when its result arrives.
     */
    public JsStatementQueue clear() {
        statements.clear();
        return this;
    }

    public void setFinishListener(JsFinishListener listener) {
        this.finishListener = listener;
    }
}

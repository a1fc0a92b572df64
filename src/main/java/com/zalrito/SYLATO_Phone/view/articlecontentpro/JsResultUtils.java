/*
 * Holds a JavaScript error-reporting hook whose body ignores both the callback and the throwable.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

public final class JsResultUtils {

    // 空实现，不做任何处理
    public static void reportJsError(final JsStatementQueue.JsResultCallback callback, final Throwable throwable) {
    }

}

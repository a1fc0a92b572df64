/*
 * Contract for a command handler: dispatch takes a command string with an optional Bundle,
 * handleParams acts on parsed params for a web view and activity, and dispose frees resources.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ZkCmdHandler {

    void dispatch(@NonNull String cmdString, @Nullable Bundle extraData);

    boolean handleParams(@NonNull ZkCmdProtocolParams protocolParams, @NonNull WebView webView, @NonNull Activity activity);

    /**
     * 资源释放
     */
    void dispose();
}

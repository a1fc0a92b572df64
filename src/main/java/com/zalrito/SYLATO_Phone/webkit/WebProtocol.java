/*
 * Contract for a web-view plug-in. attachActivity gives it the host activity, interceptUrl lets it
 * claim a URL by returning true, handleActivityResult receives activity results, and onDestroy
 * releases what it holds.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface WebProtocol {

    /**
     * 拦截url
     */
    boolean interceptUrl(@NonNull WebView view, @Nullable String url);

    /**
     * 处理Activity 的返回值
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 绑定 WebView 所依附的 宿主Activity
     */
    void attachActivity(@NonNull Activity activity);

    /**
     * 删除绑定的数据
     */
    void onDestroy();

}

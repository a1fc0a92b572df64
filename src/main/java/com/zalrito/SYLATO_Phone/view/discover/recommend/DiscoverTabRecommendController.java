/*
 * Starts recommendation requests for one category URL and hands results to a listener.
 * attachActivity, setCallback and setApiUrl must run first. startLoad then starts a new
 * RecommendRequestTask with request type 0, and loadNextPage, after an online check, starts one
 * with type 2 for the URL set at that moment.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import app.util.DialogHelper;
import app.util.NetworkUtils;

/**
 * 控制器
 */
public class DiscoverTabRecommendController {
    private Activity activity; // 上下文 持有
    private String apiUrl; // 接口地址 持有
    private RecommendRequestTask loader; // 异步请求任务
    private RecommendRequestTask.RecommendLoadListener callback; // 加载回调持有

    /**
     * 请求首页推荐
     */
    public void startLoad() {
        // If any of the three is missing, this is a silent no-op and the listener is never called.
        if (activity != null && callback != null && !TextUtils.isEmpty(apiUrl)) {
            // Only the newest task is kept, so it is the one release cancels.
            loader = new RecommendRequestTask(activity);
            loader.startRequest(callback, apiUrl, 0); // 传递列表类型
        }

    }
    /**
     * 请求更多
     */
    public void loadNextPage() {
        if (activity == null) {
            return; // Activity 为空，直接返回
        }
        // Unlike startLoad, an offline device gets a toast and no request.
        if (!NetworkUtils.isNetworkConnected(activity)) { // 检查网络是否连接
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, activity); // 显示错误提示
            return;
        }
        if (callback != null && !TextUtils.isEmpty(apiUrl)) {
            loader = new RecommendRequestTask(activity);
            // Type 2 comes back in the listener's onDataLoaded, where the fragment appends rather
            // than replaces.
            loader.startRequest(callback, apiUrl, 2); // 传递列表类型
        }

    }

    /**
     * 释放资源，防止内存泄漏
     */
    public void release() {
        // Cancels the newest task and drops the listener, so no later result reaches it.
        if (this.loader != null) {
            loader.cancelRequest();
            loader = null;
        }
        if (callback != null) {
            callback = null;
        }
    }

    public void attachActivity(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void setApiUrl(@Nullable String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setCallback(@NonNull RecommendRequestTask.RecommendLoadListener callback) {
        this.callback = callback;
    }
}

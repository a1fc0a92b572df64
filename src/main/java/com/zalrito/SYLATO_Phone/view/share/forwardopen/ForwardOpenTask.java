/*
 * Runs the open info request off the main thread and reduces the response to a single item for its
 * ResultCallback. doInBackground loads a ForwardOpenInfoResult from the URL given to execute, and
 * onPostExecute passes the first list item to the callback, or null on any failure. setCallback
 * has to be called before the task finishes, or the result is dropped.
 */
package com.zalrito.SYLATO_Phone.view.share.forwardopen;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.util.ArrayList;

/**
 * 请求跳转 Open Info 的异步网络 task.
 *
 */
public class ForwardOpenTask extends BaseAsyncTask<String, Void, ForwardOpenInfoResult> {

    public interface ResultCallback {

        /**
         * 处理Open Info的结果回调事件。
         *
         * @param model 如果请求出错，回调参数将会是 null 对象。
         */
        void onOpenInfoResult(RecommendItemModel model);
    }

    private Context appContext;
    private ResultCallback callback;


    public ForwardOpenTask(@NonNull Context context) {
        // Keeps the application context rather than the context passed in.
        this.appContext = context.getApplicationContext();
    }

    @Override
    protected ForwardOpenInfoResult doInBackground(String[] params) {
        // Returns null without making a request when there is no context, no parameter or an empty
        // URL; only params[0] is used.
        if (this.appContext == null) {
            return null;
        }
        if (params == null || params.length <= 0) {
            return null;
        }
        ForwardOpenInfoLoader loader = new ForwardOpenInfoLoader(this.appContext);
        String url = params[0];
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return loader.loadForwardOpenInfo(url);
    }

    @Override
    protected void onPostExecute(ForwardOpenInfoResult result) {
        super.onPostExecute(result);
        // Without a callback the result is dropped silently. A result rejected by isNormal and a
        // null or empty list both report null; otherwise only the first item is delivered and the
        // rest are ignored.
        if (this.appContext == null || this.callback == null) {
            return;
        }
        if (!AppBasicProResult.isNormal(result)) {
            this.callback.onOpenInfoResult(null);
            return;
        }
        ArrayList<RecommendItemModel> openInfoList = result.getOpenInfoList();
        if (openInfoList == null || openInfoList.isEmpty()) {
            this.callback.onOpenInfoResult(null);
            return;
        }
        RecommendItemModel model = openInfoList.get(0);
        this.callback.onOpenInfoResult(model);
    }


    /**
     * 设置当前 Task 的结果回调。
     *
     * @param callback 结果回调，请求出错时会收到 null 对象。
     */

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}

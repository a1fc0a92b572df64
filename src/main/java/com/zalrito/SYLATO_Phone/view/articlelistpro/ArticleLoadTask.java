/*
 * Loads one article result off the main thread through a ChannelCache and hands it to an optional
 * callback in onPostExecute. The caller sets the article id, the callback and the timeout flag
 * before running the task. With the flag on, a result that arrives more than the timeout after
 * construction is replaced by null.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import app.channel2.ChannelCache;

public class ArticleLoadTask extends BaseAsyncTask<Void, Void, AppDSPArticleResult> {
    private Context context;
    private String articleId;
    private ResultCallback callback;
    private long startTime;
    private long timeoutMillis;


    private boolean cancelOnTimeout = false;

    public ArticleLoadTask(Context context) {
        // Keeps only the application context, so the task holds no reference to an activity.
        this.context = context.getApplicationContext();
        // The clock starts when the task is built, not when it runs, so time spent waiting in the
        // queue counts toward the 1000 ms limit.
        this.startTime = System.currentTimeMillis();
        this.timeoutMillis = 1000;
    }


    @Override
    protected AppDSPArticleResult doInBackground(Void... voids) {
        ChannelCache channelCache = new ChannelCache(context);
        AppDSPArticleResult result = channelCache.requestDspArticlesSimple(articleId);
        // 超时判断
        if (cancelOnTimeout && (System.currentTimeMillis() - startTime) > timeoutMillis) {
            // 超时返回null
            return null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(AppDSPArticleResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setCancelOnTimeout(boolean cancelOnTimeout) {
        this.cancelOnTimeout = cancelOnTimeout;
    }


    public interface ResultCallback {
        void onResult(AppDSPArticleResult result);
    }
}

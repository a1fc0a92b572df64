/*
 * Loads the comment list for one article and hands it to a Handler. run reads the cached result
 * from CommentService and refreshes it over the network only when a connection exists and
 * needsReload says so. It then posts the result as msg.obj with what 97.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;

import app.util.NetworkUtils;

import app.channel2.CommentService;

/**
 * runable 通过handler返回评论列表数据
 */
public class CommentProRunnable implements Runnable {
    private final Handler mHandler;
    private final Context mAppCtx;
    private final CommentService mAppService;
    private String mArticlePk;
    private String mApiUrl;
    private String testFlag;

    public CommentProRunnable(Handler h, Context context, String fromId, String apiUrl) {
        this.mHandler = h;
        mAppService = new CommentService(context);
        // The application context is kept only for the connectivity check in run.
        mAppCtx = context.getApplicationContext();
        this.mArticlePk = fromId;
        this.mApiUrl = apiUrl;
    }

    @Override
    public void run() {
        AppCommentProResult result = this.mAppService.loadCachedComments(mArticlePk);
        // Without a connection the cached result is sent even when needsReload would ask for a
        // refresh.
        if (NetworkUtils.isNetworkConnected(this.mAppCtx) && this.mAppService.needsReload(result)) {
            result = this.mAppService.refreshComments(this.mApiUrl, this.mArticlePk, false, null);
        }

        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = 97;

        this.mHandler.sendMessage(msg);
    }

    public void setTestFlag(String testFlag) {
        this.testFlag = testFlag;
    }
}

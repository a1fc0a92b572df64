/*
 * Sends one comment report request on the thread that runs it and posts the outcome back through a
 * Handler. The constructor stores the comment model, block key, list position, weekend flag and an
 * optional feature URL. run() picks the endpoint, calls the comment service synchronously, and
 * then sends one Message. Its arg1 is the position and its obj is the service result, so the
 * receiving handler can match the reply to its row.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.channel2.CommentService;

public class ReportRunnable implements Runnable {
    private AppCommentProResult result = null;
    CommentService mAppCommentService;
    ArticleWriterProModel commentProModel;
    String blockPk;
    int postion;
    Handler mHandler;
    private boolean isWeekend;
    private String mFeatureUrl;

    public ReportRunnable(Context mContext, ArticleWriterProModel commentProModel,
                          String blockPk, Handler mHandler, int position, boolean isWeekend, String featureUrl) {
        mAppCommentService = new CommentService(mContext);
        this.commentProModel = commentProModel;
        this.blockPk = blockPk;
        this.mHandler = mHandler;
        this.postion = position;
        this.isWeekend = isWeekend;
        this.mFeatureUrl = featureUrl;
    }

    @Override
    public void run() {
        // The endpoint comes from the shared API config by default. A non-empty feature URL given
        // to the constructor replaces it.
        String reportUrl = SnsApi.getInstance().getCommonApi().getInfo().getReport_url();
        boolean isFeartureReportApi = false;
        if (!TextUtils.isEmpty(mFeatureUrl)) {
            reportUrl = mFeatureUrl;
            isFeartureReportApi = true;
        }
        result = mAppCommentService.reportArticleComment(reportUrl, commentProModel.getPk(), commentProModel.getArticlePk(), blockPk, isWeekend);
        Message messageMsg = Message.obtain();
        // arg1 carries the position given to the constructor, so the handler can tell which list
        // row was reported.
        messageMsg.arg1 = postion;
        messageMsg.obj = result;
        if (isFeartureReportApi) {
            messageMsg.what = 100;
        } else {
            messageMsg.what = 100;
        }
        mHandler.sendMessage(messageMsg);
    }
}

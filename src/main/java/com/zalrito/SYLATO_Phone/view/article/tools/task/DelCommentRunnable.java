/*
 * Deletes one comment on a background thread and reports the outcome to a Handler. run picks the
 * delete URL and calls CommentService.requestComment with the comment's pk, its article pk and
 * blockPk. It then posts a Message whose arg1 is the list position and whose obj is a Bundle
 * holding the comment pk, the success flag and the server message.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.channel2.CommentService;

import app.http.WebServiceResult;

/**
 * runable 在后台删除相关评论
 *
 */

public class DelCommentRunnable implements Runnable {
    /**
     * Bundle keys under which run stores the success flag and message; the receiver reads them
     * from msg.obj.
     */
    public static final String RESULT_MSG = "result_msg";
    public static final String SUCCESS = "isSuccess";
    CommentService mAppCommentService;
    ArticleWriterProModel commentProModel;
    String blockPk;
    Handler mHandler;
    int postion;
    private boolean isWeekend;
    private String mWeekendUrl;

    public DelCommentRunnable(Context context, ArticleWriterProModel proModel, String blockPk, Handler handler, int postion, boolean isWeekend, String weekendUrl) {
        mAppCommentService = new CommentService(context);
        this.commentProModel = proModel;
        this.blockPk = blockPk;
        this.mHandler = handler;
        this.postion = postion;
        this.isWeekend = isWeekend;
        this.mWeekendUrl = weekendUrl;
    }

    @Override
    public void run() {
        AppCommonApiModel apiModel = SnsApi.getInstance().getCommonApi().getInfo();
        // In the weekend case a non-empty weekendUrl is used and Wl_comment_del_url is only the
        // fallback. Otherwise getComment_del_url is used whatever weekendUrl holds.
        String urlForRequest = mWeekendUrl;
        if(isWeekend){
            if(TextUtils.isEmpty(urlForRequest)){
                urlForRequest = apiModel.getWl_comment_del_url();
            }
        }else {
            urlForRequest = apiModel.getComment_del_url();
        }
        WebServiceResult result = mAppCommentService.requestComment(urlForRequest, commentProModel.getPk(), commentProModel.getArticlePk(), blockPk);
        Message msg = Message.obtain();
        msg.arg1 = postion;//删除相关评论的标记,定位删除
        //设置删除评论相关信息
        Bundle bundle = new Bundle();
        bundle.putString("commentPk",commentProModel.getPk());
        // A null result counts as failure with an empty message, so the Bundle always holds both
        // keys.
        bundle.putBoolean(SUCCESS,result != null && result.isSuccess());
        bundle.putString(RESULT_MSG,result != null ? result.getMessage() : "");
        msg.obj = bundle;
        if(isWeekend) {
            msg.what = 200;
        }else {
            msg.what = 200;
        }
        mHandler.sendMessage(msg);
    }
}

/*
 * Sends a comment reaction request on a background thread through
 * CommentService.requestCommentLike, with the comment's pk and article pk. Outside the weekend
 * case it posts to getComment_dislike_url. In the weekend case it posts to the given weekendUrl,
 * or to Wl_comment_like_url when that is empty.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.channel2.CommentService;

public class ObjectRunnable implements Runnable{
    private ArticleWriterProModel commentProModel;
    private CommentService mAppCommentService;
    private boolean isWeekend;
    private String mWeekendUrl;

    public ObjectRunnable(ArticleWriterProModel commentProModel, Context context, boolean isWeekend, String weekendUrl) {
        this.commentProModel = commentProModel;
        mAppCommentService = new CommentService(context);
        this.isWeekend = isWeekend;
        this.mWeekendUrl = weekendUrl;
    }

    @Override
    public void run() {
        AppCommonApiModel apiModel = SnsApi.getInstance().getCommonApi().getInfo();
        // The constructor's weekendUrl is kept only when isWeekend is true and it is non-empty;
        // otherwise it is replaced.
        String urlForRequest = this.mWeekendUrl;
        if(isWeekend){
            if(TextUtils.isEmpty(urlForRequest)){
                urlForRequest = apiModel.getWl_comment_like_url();
            }
        }else {
            urlForRequest = apiModel.getComment_dislike_url();
        }
        mAppCommentService.requestCommentLike(urlForRequest,commentProModel.getPk(), commentProModel.getArticlePk());
    }

}

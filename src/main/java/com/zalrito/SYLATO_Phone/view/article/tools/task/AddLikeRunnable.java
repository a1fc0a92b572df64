/*
 * Sends a like request for one comment from a background thread. run reads the common API info
 * from SnsApi, picks the request URL, and passes the comment's pk and article pk to
 * CommentService.requestCommentLike. Nothing is reported back to the caller.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.channel2.CommentService;

/**
 * 文章详情页喜欢
 */
public class AddLikeRunnable implements Runnable {
    private ArticleWriterProModel commentProModel;
    private CommentService mAppCommentService;
    private boolean isWeekend;
    private String mWeekendUrl;

    public AddLikeRunnable(ArticleWriterProModel commentProModel, Context context, boolean isWeekend, String weekendUrl) {
        this.commentProModel = commentProModel;
        mAppCommentService = new CommentService(context);
        this.isWeekend = isWeekend;
        this.mWeekendUrl = weekendUrl;
    }

    @Override
    public void run() {
        AppCommonApiModel apiModel = SnsApi.getInstance().getCommonApi().getInfo();
        // In the weekend case the URL given to the constructor is used, and Wl_comment_like_url is
        // only the fallback when that URL is null or empty. Otherwise the given URL is ignored and
        // getComment_like_url is used.
        String urlForRequest = this.mWeekendUrl;
        if (isWeekend) {
            if (TextUtils.isEmpty(urlForRequest)) {
                urlForRequest = apiModel.getWl_comment_like_url();
            }
        } else {
            urlForRequest = apiModel.getComment_like_url();
        }
        mAppCommentService.requestCommentLike(urlForRequest, commentProModel.getPk(), commentProModel.getArticlePk());
    }
}

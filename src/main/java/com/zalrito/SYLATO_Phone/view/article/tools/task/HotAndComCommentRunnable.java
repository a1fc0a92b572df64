/*
 * Fetches one page of comments for an article and posts it to a Handler. The public constructor
 * sets up a first page, hot or newest, from a given or default list URL; the nextUrl constructor
 * sets up a following page. run fetches once, waits a second and fetches again if the result is
 * normal but asks to reload. It then sends what 97 for a first page or 98 for a next page,
 * applying the optional CommentFilter first.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.channel2.CommentService;

/**
 * runable 通过handler返回热门/最新回复列表数据
 *
 */

public class HotAndComCommentRunnable implements Runnable {
    /*
     默认值是0
     传1时获取热门评论。
     */
    public static final String COMMENT_TYPE_NEW = "0";
    /**
     * Passed as commentType to fetchCommentDetail; unused whenever nextUrl is non-empty.
     */
    public static final String COMMENT_TYPE_HOT = "1";
    private final Handler mHandler;
    private  CommentFilter mCommentFilterImpl;
    private String articlePk;
    private String nextUrl;
    private String commentType;
    private String mCommentUrl;

    public HotAndComCommentRunnable(Handler handler, Context context, String articlePk,boolean isHot,String url) {
        // Delegates with nextUrl null, so run takes the first-page branch.
        this(handler,context,articlePk,null);
        this.commentType = COMMENT_TYPE_NEW;
        if(isHot){
            commentType = COMMENT_TYPE_HOT;
        }
        // An empty url here makes run fall back to getComment_list_url from the API info.
        mCommentUrl = url;
    }

    @Override
    public void run() {
        SnsApi snsApi = SnsApi.getInstance();
        String url = mCommentUrl;
        if(TextUtils.isEmpty(url)){
            url = snsApi.getCommonApi().getInfo().getComment_list_url();
        }
        CommentService service = mAppCommentService;
        AppCommentProResult commentProResult;
        if(!TextUtils.isEmpty(nextUrl)){
            commentProResult = service.fetchComment(nextUrl, this.articlePk);
        }else {
            commentProResult = service.fetchCommentDetail(url, this.articlePk, this.commentType);
        }

        // Retries only once: if the second result also asks to reload, it is sent anyway.
        if (AppBasicProResult.isNormal(commentProResult) && commentProResult.isNeedToReload()) {
            try {
                //等待一秒后重新加载
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(nextUrl)){
                commentProResult = service.fetchComment(nextUrl, this.articlePk);
            }else {
                commentProResult = service.fetchCommentDetail(url, this.articlePk, this.commentType);
            }
        }
        Message msg = Message.obtain();
        msg.obj = commentProResult;
        // Abnormal results carry articlePk in the message data; normal ones carry no data Bundle.
        if (!AppBasicProResult.isNormal(commentProResult)) {
            Bundle bundle = new Bundle();
            bundle.putString("articlePk", this.articlePk);
            msg.setData(bundle);
        }
        if(!TextUtils.isEmpty(nextUrl)){
            msg.what = 98;
        } else {
            msg.what = 97;
            // The hide list is set only from normal first-page results; next pages are filtered
            // with whatever the filter already holds.
            if (mCommentFilterImpl != null && AppBasicProResult.isNormal(commentProResult)) {
                mCommentFilterImpl.setFilterAuthorPks(commentProResult.getHideUsers());
            }

        }
        // Runs for every result, abnormal ones included, and after setFilterAuthorPks, so a first
        // page is filtered with its own hide list before sendMessage.
        if(mCommentFilterImpl != null){
            mCommentFilterImpl.filterComments(commentProResult);
        }
        this.mHandler.sendMessage(msg);
    }

    private CommentService mAppCommentService;

    /**
     * Next-page constructor: commentType and mCommentUrl stay null. If nextUrl is empty, run falls
     * back to the default list URL with a null commentType.
     */
    public HotAndComCommentRunnable(Handler mHandler, Context context, String articlePk,String nextUrl) {
        mAppCommentService = new CommentService(context);
        this.articlePk = articlePk;
        this.mHandler = mHandler;
        this.nextUrl = nextUrl;
    }

    public void setCommentFilterImpl(CommentFilter mCommentFilterImpl) {
        this.mCommentFilterImpl = mCommentFilterImpl;
    }
}

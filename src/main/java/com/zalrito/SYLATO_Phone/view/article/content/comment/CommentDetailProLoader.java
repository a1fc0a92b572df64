/*
 * Loads, reports, deletes or likes article comments on a background thread, chosen by the loader
 * id, and then filters the result against a list of hidden authors. The request inputs come from
 * the Bundle given at construction: a comment model under
 * CommentObjectUtils.ARGS_COMMENT_MODEL_KEY, plus block and article keys. onStartLoading first
 * hands back any cached result, then forces a fresh load when content changed or nothing is
 * cached. deliverResult caches each result but passes it on only while started. onReset and
 * onCanceled route results through onReleaseResources.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.ArrayList;

import app.channel2.CommentService;

/**
 * 用于加载评论
 */
public final class CommentDetailProLoader extends AsyncTaskLoader<AppCommentProResult> {
    /**
     * Last delivered result; a non-null value lets onStartLoading answer at once without a new
     * load.
     */
    private AppCommentProResult mCommentDatas;
    private Bundle bundleArgs;
    private CommentService mAppCommentService;
    private CommentFilter mCommentFilterImpl;
    private final String LOG_TAG = "CommentDetailProLoader";

    public CommentDetailProLoader(Context context,Bundle args) {
        super(context);
        bundleArgs = args;
        mAppCommentService = new CommentService(context);
        mCommentFilterImpl = new CommentFilter();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // 停止加载。
        onStopLoading();
        // 释放持有的数据资源。
        if (mCommentDatas != null) {
            onReleaseResources(mCommentDatas);
            mCommentDatas = null;
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        //如果持有数据则传递数据。
        if (mCommentDatas != null) {
            deliverResult(mCommentDatas);
        }

        // 内容改变或者数据为空则重新加载
        if (takeContentChanged() || mCommentDatas == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // Asks the running background load to cancel; a result that arrives after this goes to
        // onCanceled instead of deliverResult.
        cancelLoad();
    }
    @Override
    public void deliverResult(AppCommentProResult data) {
        if (isReset()) {
            // 如果数据已经释放则直接释放加载的数据。
            if (data != null) {
                onReleaseResources(data);
            }
        }
        // The old result is released only after the new one has been handed on, so the receiver is
        // never left holding released data during the swap.
        AppCommentProResult oldData = mCommentDatas;
        mCommentDatas = data;
        //如果处于已启动状态则可以传递。否则只保存不传递。
        if (isStarted()) {
            super.deliverResult(data);
        }

        // 如果存在旧数据，则释放旧数据。
        if (oldData != null) {
            onReleaseResources(oldData);
        }
    }
    @Override
    public AppCommentProResult loadInBackground() {
        // The model is read only by ids 3, 4, 5 and the default branch; ids 1 and 2 need only the
        // article key.
        final ArticleWriterProModel arg_data = bundleArgs.getParcelable(CommentObjectUtils.ARGS_COMMENT_MODEL_KEY);
        final String args_block_pk_key = bundleArgs.getString("args_block_pk_key");
        final String args_article_pk_key = bundleArgs.getString("args_article_pk_key");
        AppCommonApiModel apiModel = SnsApi.getInstance().getCommonApi().getInfo();
        final String commentReportUrl = apiModel.getReport_url();
        AppCommentProResult dataResult = null;
        // Ids 1 and 2 fetch the first page from the comment list URL, 3 follows the model's
        // next-page URL, 4 reports and 5 deletes the model's comment. Any other id sends a like
        // request and leaves dataResult null.
        switch (getId()){
            case 1:
            case 2:
                dataResult = mAppCommentService.fetchComment(apiModel.getComment_list_url(), args_article_pk_key);
                break;
            case 3:
                dataResult = mAppCommentService.fetchComment(arg_data.getNextUrl(), args_article_pk_key);
                break;
            case 4://评论举报
                dataResult = mAppCommentService.reportArticleComment(commentReportUrl,arg_data.getPk(), arg_data.getArticlePk(), args_block_pk_key,false);
                break;
            case 5://删除评论
                String comment_del_url = apiModel.getComment_del_url();
                dataResult = mAppCommentService.loadComments(comment_del_url, arg_data.getPk(), args_article_pk_key);
                break;
            default:
                // 点赞
                mAppCommentService.requestCommentLike(apiModel.getComment_like_url(),arg_data.getPk(), arg_data.getArticlePk());
                break;
        }
        // 设置需要隐藏的用户并过滤评论
        if (dataResult != null && dataResult.getHideUsers() != null) {
            mCommentFilterImpl.setFilterAuthorPks(dataResult.getHideUsers());
        } else {
            ArrayList<String> hideUserList = bundleArgs.getStringArrayList("hide_user_comment_key");
            mCommentFilterImpl.setFilterAuthorPks(hideUserList);
        }
        mCommentFilterImpl.filterComments(dataResult);

        return dataResult;
    }

    @Override
    public void onCanceled(AppCommentProResult data) {
        super.onCanceled(data);
        onReleaseResources(data);
    }

    protected void onReleaseResources(AppCommentProResult data) {
    }
}

/*
 * Background Loader that fetches one page of comment detail and removes comments by hidden
 * authors. The loader id chosen by the caller decides which URL from the args Bundle is fetched.
 * Results are cached in mDataResult, so a restart delivers them again without a new request.
 * Besides returning the result, loadInBackground writes a flag into the same args Bundle the
 * caller passed in, so the caller can read whether anything was filtered.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;

import app.channel2.CommentService;

/**
 * 拉取评论的 Loader
 * 负责 拉取，过滤评论
 */
public class CommentLoader extends AsyncTaskLoader<Object> {
    @NonNull
    private final Bundle mArgs;
    private Object mDataResult;
    private final CommentService mAppCommentService;
    private CommentFilter mCommentFilterImpl;

    /**
     * Maps loader ids to load modes. Ids without a match become isNone.
     */
    enum CommentLoaderType {
        isNone(0), isCommentDetailFirstLoader(6), isCommentDetailNextLoader(7), isCommentDetailRefreshLoader(8);

        public int Id;

        CommentLoaderType(int paramId) {
            Id = paramId;
        }

        /**
         * Linear search over values(). For example, id 7 returns isCommentDetailNextLoader and id
         * 3 returns isNone.
         */
        public static CommentLoaderType valueOfId(int paramId) {

            for (int i = 0; i < (CommentLoaderType.values().length); i++)
                if (CommentLoaderType.values()[i].Id == paramId) {

                    return CommentLoaderType.values()[i];

                }

            return CommentLoaderType.isNone;

        }
    }

    CommentLoader(Context context, @NonNull Bundle args) {
        super(context);
        this.mArgs = args;
        this.mAppCommentService = new CommentService(context);
        this.mCommentFilterImpl = new CommentFilter();
    }

    @Override
    public Object loadInBackground() {
        final CommentLoaderType commentLoaderType = CommentLoaderType.valueOfId(getId());

        String url = mArgs.getString("api_url_key");
        final String commentType = mArgs.getString("comment_type", "0");
        // Only the next-page mode switches to "next_url_key". isNone keeps the "api_url_key" value
        // read above.
        switch (commentLoaderType) {
            case isCommentDetailNextLoader:
                url = mArgs.getString("next_url_key");
                break;
            case isCommentDetailFirstLoader:
                url = mArgs.getString("api_url_key");
                break;
            case isCommentDetailRefreshLoader:
                url = mArgs.getString("api_url_key");
                break;
        }
        final String curArticlePk = mArgs.getString("articlePk");
        AppCommentProResult result = mAppCommentService.fetchCommentDetail(url,curArticlePk, commentType);
        // Hidden users sent with the result take precedence. The "hide_user_comment_key" list from
        // the args is used only when the result or its hide list is null.
        if (result!=null&&result.getHideUsers()!=null){
            mCommentFilterImpl.setFilterAuthorPks(result.getHideUsers());
        }else{
            mCommentFilterImpl.setFilterAuthorPks(mArgs.getStringArrayList("hide_user_comment_key"));
        }
        mCommentFilterImpl.filterComments(result);
        if (mArgs!=null){
            //如果在评论列表中含有被过滤的评论，修改这个bundle中的值。
            mArgs.putBoolean("need_show_comment_tip",mCommentFilterImpl.hasFiltered());
        }
        return result;
    }

    @Override
    public void deliverResult(Object data) {
        // A result that arrives after reset is passed to onReleaseResources and not kept.
        if (isReset() && data != null) {
            onReleaseResources(data);
            return;
        }
        // Cache swap: store the new data, deliver it only while started, then release the replaced
        // data if it is a different object.
        Object oldData = this.mDataResult;
        this.mDataResult = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        if (oldData != null && oldData != data) {
            onReleaseResources(oldData);
        }
    }

    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
        onReleaseResources(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        if (this.mDataResult != null) {
            onReleaseResources(this.mDataResult);
            this.mDataResult = null;
        }

    }


    /**
     * Empty hook. deliverResult, onCanceled and onReset all call it, so a subclass can free result
     * resources here.
     */
    protected void onReleaseResources(Object data) {

    }


    @Override
    protected void onStartLoading() {
        if (this.mDataResult != null) {
            deliverResult(this.mDataResult);
        }

        // Cached data is delivered first. A new load starts only when the content has changed or
        // nothing is cached.
        if (takeContentChanged() || this.mDataResult == null) forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}

/*
 * Callbacks a comment list sends to its host for what the user does to one comment in a row. Most
 * pass the comment's model with its list position; the copy callback passes two plain strings and
 * the share-guide callback passes an anchor view.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;

/** What a comment list reports from its rows: clicks, long clicks, menus and shares of one comment. */
public interface OnItemClickCommentDetailListener {

    void onClickReplyCommentEvent(ArticleWriterProModel comment, int position);

    void onClickLikeCommentEvent(ArticleWriterProModel comment, int position);

    void onClickObjectCommentEvent(ArticleWriterProModel comment, int position);

    void onClickDeleteCommentEvent(ArticleWriterProModel comment, int position);

    void onClickInformCommentEvent(ArticleWriterProModel comment, int position);

    void onClickShieldCommentEvent(ArticleWriterProModel comment, int position);

    void onClickLoadNextEvent(ArticleWriterProModel comment, int position);

    void onClickCopyCommentEvent(String first, String second);

    /**
     * Carries the comment and its position plus three strings, so one long click can offer several
     * actions at once.
     */
    void onLongClickItemEvent(ArticleWriterProModel comment, int position, String first, String second, String third);

    void onShowDeleteCommentEvent(ArticleWriterProModel comment, int position);

    void enterCommentDetailEvent(ArticleWriterProModel comment, String extra);

    void shareCommentDetailEvent(ArticleWriterProModel comment, int position);

    void shareCommentGuidePopupEvent(View anchor);
}

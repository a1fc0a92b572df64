/*
 * Carries one page of comments for an article: a state code, the total comment count, a key, the
 * link and flag for the following page, and the list of entries. It is a plain holder whose
 * getters and setters do no checking, so every field stays at its Java default (0, false or null)
 * until its setter runs.
 */
package com.zalrito.SYLATO_Phone.view.article.model;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;

import java.util.List;

public class CommentModel {
    private int state;
    private int comment_counts;
    private String pk;
    private String next_url;
    /**
     * Set separately from next_url; nothing here keeps the flag and the link in agreement.
     */
    private boolean isNext;
    private List<ArticleWriterModel> mArticleCommentModels;

    public int getComment_counts() {
        return comment_counts;
    }

    public String getNext_url() {
        return next_url;
    }

    public String getPk() {
        return pk;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this model.
     */
    public List<ArticleWriterModel> getmArticleCommentModels() {
        return mArticleCommentModels;
    }

    public boolean isNext() {
        return isNext;
    }

    public void setComment_counts(int comment_counts) {
        this.comment_counts = comment_counts;
    }

    public void setNext(boolean next) {
        isNext = next;
    }

    public void setNext_url(String next_url) {
        this.next_url = next_url;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setmArticleCommentModels(List<ArticleWriterModel> mArticleCommentModels) {
        this.mArticleCommentModels = mArticleCommentModels;
    }
}

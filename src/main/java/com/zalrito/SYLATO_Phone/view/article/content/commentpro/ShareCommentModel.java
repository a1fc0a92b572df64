/*
 * Plain holder of the strings used when sharing a comment: avatar, parent comment author name,
 * title and content, sub-comment user name, like count and article web address. It has no logic.
 * CommentListenerPresenterImpl.shareCommentEvent hands it to CommentDetailsShareEvent before
 * calling drawShareCommentPic.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

/**
 *
 * 用于分享 评论的实体类
 */

public class ShareCommentModel {

    /**
     * 评论 的头像
     */
    private String mCommentIcon;

    /**
     * 评论 父评论的用户名
     */
    private String mAutherName;
    /**
     * 评论 父评论的称谓
     */
    private String mAutherTitle;
    /**
     * 评论 父评论的内容
     */
    private String mCommentContent;
    /**
     * 子评论的用户名
     */
    private String mCommentName;
    /**
     * 子评论的赞数
     */
    private String mCommentLikeNum;

    /**
     * 评论 文章的web地址
     */
    private String mWebUrl;

    public String getAutherName() {
        return mAutherName;
    }

    public String getAutherTitle() {
        return mAutherTitle;
    }

    public String getCommentContent() {
        return mCommentContent;
    }

    public String getCommentIcon() {
        return mCommentIcon;
    }

    /**
     * The like count is kept as a String, not a number, so no parsing or formatting happens here.
     */
    public String getCommentLikeNum() {
        return mCommentLikeNum;
    }

    public String getCommentName() {
        return mCommentName;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public void setAutherName(String pAutherName) {
        this.mAutherName = pAutherName;
    }

    public void setAutherTitle(String pAutherTitle) {
        this.mAutherTitle = pAutherTitle;
    }

    public void setCommentContent(String pCommentContent) {
        this.mCommentContent = pCommentContent;
    }

    public void setCommentIcon(String pCommentIcon) {
        this.mCommentIcon = pCommentIcon;
    }

    public void setCommentLikeNum(String pCommentLikeNum) {
        this.mCommentLikeNum = pCommentLikeNum;
    }

    public void setCommentName(String pCommentName) {
        this.mCommentName = pCommentName;
    }

    public void setWebUrl(String pWebUrl) {
        this.mWebUrl = pWebUrl;
    }


}

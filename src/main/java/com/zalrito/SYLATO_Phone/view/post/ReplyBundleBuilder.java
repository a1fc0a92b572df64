/*
 * Collects ids, an author name and text for a reply into an Android Bundle through chained
 * setters. toBundle writes every field under a fixed string key, so the code that reads the bundle
 * must use the same keys.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.os.Bundle;

public class ReplyBundleBuilder {
    protected String discussionId;
    protected String postId;
    protected String commentId;
    protected String childCommentId;
    protected String replyAuthorName;
    protected String restoredReplyContent;
    String uid;
    /**
     * content has no setter here, so it is set only by subclasses or by code in this package.
     */
    protected String content;

    public Bundle toBundle(){
        // Fields that were never set are written as null values, so the reader finds the key
        // present with a null value.
        Bundle bundle = new Bundle();
        bundle.putString("discussion_id", discussionId);
        bundle.putString("post_id", postId);
        bundle.putString("comment_id", commentId);
        bundle.putString("child_comment_id", childCommentId);
        bundle.putString("_uid", uid);
        bundle.putString("content", content);// 评论的内容
        bundle.putString("replyAuthorName", replyAuthorName); // 评论人
        bundle.putString("restoredReplyContent", restoredReplyContent); // 评论的内容
        return bundle;
    }

    public final ReplyBundleBuilder setChildCommentId(String childCommentId) {
        this.childCommentId = childCommentId;
        return this;
    }

    public final ReplyBundleBuilder setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public final ReplyBundleBuilder setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
        return this;
    }

    public final ReplyBundleBuilder setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    public final ReplyBundleBuilder setReplyAuthorName(String replyAuthorName) {
        this.replyAuthorName = replyAuthorName;
        return this;
    }

    public final ReplyBundleBuilder setRestoredReplyContent(String restoredReplyContent) {
        this.restoredReplyContent = restoredReplyContent;
        return this;
    }

    public final ReplyBundleBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }
}

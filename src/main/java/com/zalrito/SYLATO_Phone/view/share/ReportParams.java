/*
 * Carries the identifiers of a reported post or comment through a Bundle, tagged as
 * isPostReportBuilder. build() writes the discussion, post, comment and child comment ids plus a
 * report URL after the base tag, and parse() reads the same keys back. The report URL has no
 * setter, so it only holds what parse() restored.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.os.Bundle;

public class ReportParams extends ShareParams {
    private String discussionId;
    private String postId;
    private String reportPostUrl;
    private String commentId;
    private String childCommentId;

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        // These keys have no prefix, unlike the "key_" keys in CommentDeleteParams, so a Bundle
        // built by one of the two classes does not parse into the other.
        bundle.putString("discussion_id", discussionId);
        bundle.putString("post_id", postId);
        bundle.putString("reportPostUrl", reportPostUrl);
        bundle.putString("comment_id", commentId);
        bundle.putString("child_comment_id", childCommentId);
        return bundle;
    }

    @Override
    public void parse(Bundle bundle) {
        super.parse(bundle);
        this.discussionId = bundle.getString("discussion_id");
        this.postId = bundle.getString("post_id");
        this.reportPostUrl = bundle.getString("reportPostUrl");
        this.commentId = bundle.getString("comment_id");
        this.childCommentId = bundle.getString("child_comment_id");
    }

    public ReportParams() {
        super(ShareParamsType.isPostReportBuilder);

    }

    public String getChildCommentId() {
        return childCommentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public final String getDiscussionId() {
        return discussionId;
    }

    public final String getPostId() {
        return postId;
    }

    public ReportParams setChildCommentId(String childCommentId) {
        this.childCommentId = childCommentId;
        return this;
    }

    public ReportParams setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public final ReportParams setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
        return this;
    }

    public final ReportParams setPostId(String postId) {
        this.postId = postId;
        return this;
    }
}

/*
 * Carries the identifiers of a comment to delete through a Bundle: the discussion, post, comment
 * and child comment ids. build() first lets ShareParams store the type tag, then adds the four
 * ids; parse() reads the tag and the same four keys back, so the key strings in both methods must
 * stay identical. Setters return this so calls can be chained before build(), and an absent key
 * parses to null.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.os.Bundle;

public class CommentDeleteParams extends ShareParams {
    private String discussionId;
    private String postId;
    private String commentId;
    private String childCommentId;

    @Override
    public Bundle build() {
        Bundle bundle = super.build();

        bundle.putString("key_discussion_id", discussionId);
        bundle.putString("key_post_id", postId);
        bundle.putString("key_comment_id", commentId);
        bundle.putString("key_child_comment_id", childCommentId);
        return bundle;
    }

    @Override
    public void parse(Bundle bundle) {
        super.parse(bundle);

        discussionId = bundle.getString("key_discussion_id");
        postId = bundle.getString("key_post_id");
        commentId = bundle.getString("key_comment_id");
        childCommentId = bundle.getString("key_child_comment_id");
    }

    /**
     * Tags the params as isPostDeleteCommentBuilder so a receiver can tell this Bundle apart from
     * other ShareParams kinds through getType().
     */
    public CommentDeleteParams() {
        super(ShareParamsType.isPostDeleteCommentBuilder);
    }

    public final String getChildCommentId() {
        return childCommentId;
    }

    public final String getCommentId() {
        return commentId;
    }

    public final String getDiscussionId() {
        return discussionId;
    }

    public final String getPostId() {
        return postId;
    }

    public final CommentDeleteParams setChildCommentId(String childCommentId) {
        this.childCommentId = childCommentId;
        return this;
    }

    public final CommentDeleteParams setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }


    public final CommentDeleteParams setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
        return this;
    }

    public final CommentDeleteParams setPostId(String postId) {
        this.postId = postId;
        return this;
    }
}

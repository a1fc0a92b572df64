/*
 * Carries a reply through a Bundle. It holds the target discussion, post, comment and child
 * comment ids, the post share URL, and the reply's uid, content and media ids. build() appends
 * these after the base type tag, and parse() reads the same keys back. Only content and media ids
 * have setters, so the other fields get values only through parse(), and an absent key parses to
 * null.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.os.Bundle;

public class ReplyParams extends ShareParams {
    private String uid, content, mediaIds;
    private String discussionId;
    private String postId;
    private String postShareUrl;
    private String commentId;
    private String childCommentId;

    public final String getChildCommentId() {
        return childCommentId;
    }

    public final String getCommentId() {
        return commentId;
    }

    public final String getContent() {
        return content;
    }

    public final String getDiscussionId() {
        return discussionId;
    }

    public final String getMediaIds() {
        return mediaIds;
    }

    public final String getPostId() {
        return postId;
    }

    public final String getUid() {
        return uid;
    }

    public final ReplyParams setContent(String content) {
        this.content = content;
        return this;
    }

    public final ReplyParams setMediaIds(String mediaIds) {
        this.mediaIds = mediaIds;
        return this;
    }

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        bundle.putString("post_share_url_key", postShareUrl);
        bundle.putString("discussion_id", discussionId);
        bundle.putString("post_id", postId);
        bundle.putString("comment_id", commentId);
        bundle.putString("child_comment_id", childCommentId);

        // The uid key has a leading underscore, and parse() must read exactly the same string.
        bundle.putString("_uid", uid);
        bundle.putString("content", content);
        bundle.putString("media_ids", mediaIds);
        return bundle;
    }

    @Override
    public void parse(Bundle bundle) {
        super.parse(bundle);
        postShareUrl = bundle.getString("post_share_url_key");
        discussionId = bundle.getString("discussion_id");
        postId = bundle.getString("post_id");
        commentId = bundle.getString("comment_id");
        childCommentId = bundle.getString("child_comment_id");

        uid = bundle.getString("_uid");
        content = bundle.getString("content");
        mediaIds = bundle.getString("media_ids");
    }

    /**
     * Tags the Bundle as isPostReplyBuilder so getType() can identify it.
     */
    public ReplyParams() {
        super(ShareParamsType.isPostReplyBuilder);
    }
}

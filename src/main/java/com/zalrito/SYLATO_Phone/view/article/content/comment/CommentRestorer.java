/*
 * Keeps unsent comment text in memory so an input box can be refilled, using one shared instance
 * created when getInstance first runs. Two maps, each capped at 20 entries, hold reply drafts
 * (taken out once with pop) and main-comment drafts (read without removal). Both maps keep
 * insertion order, so adding a 21st distinct key drops the earliest-inserted entry, and updating
 * an existing key keeps its old position.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 评论输入框缓存
 */
public final class CommentRestorer {
    private final int MAX_NUM = 20;
    /**
     * removeEldestEntry runs after each put; once the size reaches 21, the oldest insertion is
     * evicted and the size returns to 20.
     */
    private final Map<String, String> storedComments = new LinkedHashMap<String, String>(MAX_NUM) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > MAX_NUM;
        }
    };
    private final Map<String, String> mUserMainComments = new LinkedHashMap<String, String>(MAX_NUM) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > MAX_NUM;
        }
    };

    private static class CommentRestorerHolder {
        private static final CommentRestorer INSTANCE = new CommentRestorer();
    }

    public static CommentRestorer getInstance() {
        return CommentRestorerHolder.INSTANCE;
    }

    private CommentRestorer() {

    }

    public void put(String commentPk, String storedComment) {
        if (storedComments == null || TextUtils.isEmpty(commentPk)) {
            return;
        }
        storedComments.put(commentPk, storedComment);
    }

    /**
     * An empty comment deletes the stored draft instead of storing it, so getUserMainComment then
     * returns null.
     */
    public void putUserMainComment(String commentPk, String comment) {
        if (mUserMainComments == null || TextUtils.isEmpty(commentPk)) {
            return;
        }
        if (TextUtils.isEmpty(comment)) {
            mUserMainComments.remove(commentPk);
        } else {
            mUserMainComments.put(commentPk, comment);
        }
    }

    /**
     * Returns the draft and removes it, so a second pop for the same key gives null.
     */
    public String pop(String commentPk) {
        if (storedComments == null || TextUtils.isEmpty(commentPk)) {
            return null;
        }
        return storedComments.remove(commentPk);
    }

    public String getUserMainComment(String commentPk) {
        if (mUserMainComments == null || TextUtils.isEmpty(commentPk)) {
            return null;
        }
        return mUserMainComments.get(commentPk);
    }

    public void clear() {
        if (storedComments != null) {
            storedComments.clear();
        }
        if (mUserMainComments != null) {
            mUserMainComments.clear();
        }
    }

    public String getStoredPk(String defaultPk, String replyCommentPk) {
        if (!TextUtils.isEmpty(replyCommentPk)) {
            return replyCommentPk;
        }
        return defaultPk;
    }

    /**
     * Chooses the key the same way getStoredPk does: the reply comment pk when it is non-empty,
     * otherwise the article pk. Unlike putUserMainComment, an empty content is still stored here.
     */
    public static void put(ReplyCommentDataBuilder build) {
        if (build == null) {
            return;
        }
        final String replyCommentPk = build.getReplyCommentPk();
        final String commentPk = TextUtils.isEmpty(replyCommentPk) ? build.getArticlePk() : replyCommentPk;
        CommentRestorer.getInstance().put(commentPk, build.getReplyContent());
    }
}

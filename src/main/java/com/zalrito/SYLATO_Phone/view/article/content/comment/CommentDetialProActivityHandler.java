/*
 * Runs delayed comment loads for the comment detail screen and holds that screen only through a
 * weak reference, so a queued message does not keep a closed screen alive.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 评论handler
 */
public class CommentDetialProActivityHandler extends Handler {

    public static final int COMMENT_LOAD_DELAY_MESSAGE_WHAT = 10;

    private WeakReference<CommentDetailProActivity> mCommentActivityWK;

    public CommentDetialProActivityHandler(@NonNull CommentDetailProActivity commentActivity) {
        mCommentActivityWK = new WeakReference<>(commentActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The screen may already be gone by the time a delayed message runs; in that case the
        // message is dropped.
        if (mCommentActivityWK == null || mCommentActivityWK.get() == null) {
            return;
        }
        CommentDetailProActivity commentActivity = mCommentActivityWK.get();
        if (msg.what == COMMENT_LOAD_DELAY_MESSAGE_WHAT) {
            commentActivity.startLoadFirst(false);
        }
    }

    /**
     * Removes only queued load messages, so a delayed load cannot fire after the screen is torn
     * down.
     */
    void clear() {
        removeMessages(COMMENT_LOAD_DELAY_MESSAGE_WHAT);
    }

}

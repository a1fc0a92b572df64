package com.zalrito.SYLATO_Phone.view.post;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "comment deleted" broadcast (com.zalrito.SYLATO_Phone.delete.comment.broadcast,
 * sent by PostBroadcastSender) and hands the Intent to its listener, which reads the extras.
 */
public class PostDeleteCommentBroadcast extends BroadcastReceiver {

    /** Told of a deleted comment or reply. */
    public interface DeleteCommentListener {
        void onCommentDeleted(Intent intent);
    }

    private DeleteCommentListener listener;

    public void setDeleteCommentListener(DeleteCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onCommentDeleted(intent);
        }
    }
}

/*
 * Sends in-process broadcasts through LocalBroadcastManager for a deleted topic, a deleted comment
 * and a reply result, packing the values into Bundle extras under fixed string keys. Receivers
 * must register for the exact action strings. The topic-delete and reply actions begin with
 * "comm." while the comment-delete action begins with "com.".
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

public class PostBroadcastSender {
    private LocalBroadcastManager broadcastManager;

    public PostBroadcastSender(Context context) {
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Sends both the topic id and the post pk, so a receiver can find the deleted item.
     */
    public void sendDeleteTopicBroadcast(String topicId, String pk) {
        Intent intent = new Intent();
        intent.setAction("comm.zalrito.SYLATO_Phone.delete.broadcast");
        Bundle bundle = new Bundle();
        bundle.putString("arg_topic_id_key", topicId);
        bundle.putString("arg_post_id_key", pk);
        intent.putExtras(bundle);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Positions travel as strings, and the outcome and server message go under the request state
     * and message keys.
     */
    public void sendDeleteCommentBroadcast(String pk, String parentPosition, String childPosition,
            boolean deleteResult, String result) {
        Intent intent = new Intent();
        intent.setAction("com.zalrito.SYLATO_Phone.delete.comment.broadcast");
        Bundle bundle = new Bundle();
        bundle.putString("arg_post_id_key", pk);
        bundle.putString("arg_post_parnt_position_key", parentPosition);
        bundle.putString("arg_post_child_position_key", childPosition);
        bundle.putBoolean("arg_post_request_state_key", deleteResult);
        bundle.putString("arg_post_request_message_key", result);
        intent.putExtras(bundle);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Uses the same keys as the comment-delete broadcast and adds the returned comment model,
     * which must be Parcelable to be put into the Bundle.
     */
    public void sendReplyBroadcast(String pk, String parentPosition, String childPosition, boolean isReply,
            String result, GroupPostCommentModel models) {
        Intent intent = new Intent();
        intent.setAction("comm.zalrito.SYLATO_Phone.reply.broadcast");
        Bundle bundle = new Bundle();
        bundle.putString("arg_post_id_key", pk);
        bundle.putString("arg_post_parnt_position_key", parentPosition);
        bundle.putString("arg_post_child_position_key", childPosition);
        bundle.putBoolean("arg_post_request_state_key", isReply);
        bundle.putString("arg_post_request_message_key", result);
        bundle.putParcelable("arg_post_reply_back_comment_model_key", models);
        intent.putExtras(bundle);
        this.broadcastManager.sendBroadcast(intent);
    }
}

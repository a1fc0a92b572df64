/*
 * Sends in-process broadcasts through LocalBroadcastManager so screens can react to a topic
 * subscribe request. The loading broadcast reports each request's outcome. Subscribe and
 * unsubscribe share one action, so receivers tell them apart by the flag, 1 or 0.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.http.WebServiceResult;

public class TopicBroadcaster {
    LocalBroadcastManager broadcastManager;

    public TopicBroadcaster(Context context){
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * result must be non-null, since its success flag and message are copied into the extras; the
     * flag records which operation was requested, whether or not it succeeded.
     */
    public final void broadcastLoadingState(WebServiceResult result, TopicModel topicModel, boolean isSubscribe) {
        Intent intent = new Intent();
        intent.setAction("com.zalrito.android.loading.topic.broadcast");
        Bundle bundle = new Bundle();
        bundle.putBoolean("topic_subscribed_state_key", result.isSuccess());
        bundle.putString("topic_subscribed_msg_key", result.getMessage());
        bundle.putParcelable("topic_subscribed_model_key", topicModel);
        bundle.putInt("topic_subscribed_flags_key", isSubscribe ? 1 : 0);//是否是真正订阅了话题。
        intent.putExtras(bundle);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Flag 1 marks a subscription; the unsubscribe broadcast uses the same action and keys with 0.
     */
    public final void broadcastTopicSubscribed(TopicModel model) {
        Intent intent = new Intent();
        intent.setAction("com.zalrito.android.subscribe.topic.broadcast");
        Bundle bundle = new Bundle();
        bundle.putInt("topic_subscribed_flags_key", 1);//是否是真正订阅了话题。
        bundle.putParcelable("topic_subscribed_model_key", model);
        intent.putExtras(bundle);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }

    public final void broadcastTopicUnsubscribed(TopicModel model) {
        Intent intent = new Intent();
        intent.setAction("com.zalrito.android.subscribe.topic.broadcast");
        Bundle bundle = new Bundle();
        bundle.putInt("topic_subscribed_flags_key", 0);
        bundle.putParcelable("topic_subscribed_model_key", model);
        intent.putExtras(bundle);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }
}

package com.zalrito.SYLATO_Phone.view.post;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 回复广播，收到广播时回调 OnReceiveListener 的 onReply 方法。
 * 使用方式：
 * private PostReplyBroadcast receiver = new PostReplyBroadcast();
 * receiver.setListener(listener);
 */
public class PostReplyBroadcast extends BroadcastReceiver {

    /**
     * This stays null until setListener is called, and broadcasts received before then are
     * ignored.
     */
    private OnReceiveListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The raw Intent is passed on unchanged, so the listener must read its own extras.
        if (listener != null) {
            listener.onReply(intent);
        }
    }

    public void setListener(OnReceiveListener listener) {
        this.listener = listener;
    }

    public interface OnReceiveListener {
        /**
         * 回复广播
         *
         * @param intent 收到的广播Intent
         */
        void onReply(Intent intent);
    }

}

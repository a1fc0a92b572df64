/*
 * Runnable that fetches a topic's comment detail for a channel on the thread that runs it, lets an
 * optional CommentFilter prune the result, and posts the result to a Handler as a Message. The
 * message's what code tells the receiver whether this was a refresh (600) or a first load (300).
 * Only a first load copies the hidden-author list from the result into the filter before
 * filtering. A refresh leaves whatever list the filter already holds.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import app.channel2.CommentService;

import java.lang.ref.WeakReference;

class CommentLoadTask implements Runnable{

    private CommentFilter commentListener;

    private final String topicPk;
    private final String channelPk;
    private final CommentService commentLoader;
    private final Handler handler;
    private boolean refresh ;

    public CommentLoadTask(@NonNull Context context,@NonNull final String topicPk, @NonNull String channelPk, Handler handler, boolean refresh){
        this.topicPk = topicPk;
        this.channelPk = channelPk;
        commentLoader = new CommentService(context);
        this.handler = new WeakReference<>(handler).get();
        this.refresh = refresh;
    }

    public void setCommentListener(CommentFilter commentListener){
        this.commentListener = commentListener;
    }

    @Override
    public void run() {
        // The result is sent whatever it is, including a failed or null result, so the receiver
        // must check it.
        final AppCommentProResult result = commentLoader.fetchCommentDetail(topicPk,channelPk, "2");
        final Message message = Message.obtain();
        if(refresh){
            message.what = 600;
        }else{
            message.what = 300;
            if(null != commentListener) {
                // Hidden users are copied only from a normal result, so an error result does not
                // replace the filter's author list.
                if(AppBasicProResult.isNormal(result)){
                    commentListener.setFilterAuthorPks(result.getHideUsers());
                }
            }
        }
        // Filtering runs on both paths and before the message is sent, so the receiver only ever
        // sees the filtered result.
        if(null != commentListener) {
            commentListener.filterComments(result);
        }
        message.obj = result;
        this.handler.sendMessage(message);
    }
}

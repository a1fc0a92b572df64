/*
 * Deletes a comment with one background request to the comment-deletion endpoint. On the main
 * thread it then hands the raw result to an optional listener and afterwards broadcasts it on the
 * EventBus, whatever the outcome.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.os.AsyncTask;

import app.event.LinkedItem;
import app.http.WebServiceResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import de.greenrobot.event.EventBus;

/**
 * 删除评论
 */
public class DeleteCommentTask extends AsyncTask<Void, Void, WebServiceResult> {

    private String replyCommentId;
    private OnCompletedListener listener;
    private String commentId;
    private String feedId;
    private String uid;
    private Context context;

    /**
     * The listener receives the result exactly as returned; success and failure are not filtered
     * here.
     */
    public interface OnCompletedListener {
        void onCompleted(WebServiceResult result);
    }

    public DeleteCommentTask(Context context, String feedId, String uid, String commentId, String replyCommentId, OnCompletedListener listener) {
        this.context = context;
        this.feedId = feedId;
        this.uid = uid;
        this.commentId = commentId;
        this.replyCommentId = replyCommentId;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected WebServiceResult doInBackground(Void... params) {
        SnsFriendApi api = new SnsFriendApi(context);
        String url = SnsApi.getInstance().getCommonApi().getInfo().getSns_del_comment();
        return api.requestCommentAction(url, feedId, uid, commentId, replyCommentId);
    }

    @Override
    protected void onPostExecute(WebServiceResult webServiceResult) {
        super.onPostExecute(webServiceResult);
        if (listener != null) {
            listener.onCompleted(webServiceResult);
        }
        // The event is posted even for a failed or null result. It carries the feed id and
        // reply-comment id, so subscribers can tell which item it concerns.
        LinkedItem item = new LinkedItem(webServiceResult, feedId, replyCommentId);
        EventBus.getDefault().post(item);
    }

}

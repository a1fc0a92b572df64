/*
 * Deletes a comment off the main thread: doInBackground sends the delete request through
 * CommentService with the comment, article and block keys, and onPostExecute passes the result to
 * the optional listener on the UI thread.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.channel2.CommentService;

import app.http.WebServiceResult;

public class CommentDeleteTask extends AsyncTask<Void,Void,WebServiceResult> {
    private CommentService mAppCommentService;
    private String commentPk;
    private String articlePk;
    private String blockPk;
    private String delCommentUrl;
    private DeleteListener mListener;

    public interface DeleteListener{
        void onCompleted(WebServiceResult webServiceResult);
    }

    public CommentDeleteTask(Context context, String delCommentUrl, String commentPk, String articlePk, String blockPk, DeleteListener deleteListener) {
        mAppCommentService = new CommentService(context);
        this.commentPk = commentPk;
        this.articlePk = articlePk;
        this.blockPk = blockPk;
        this.delCommentUrl = delCommentUrl;
        this.mListener = deleteListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected WebServiceResult doInBackground(Void... params) {
        // The common API info is read on every run, but its delete URL is used only when the
        // constructor got a null or empty URL; the field is overwritten, so the fallback stays in
        // place for this task instance.
        AppCommonApiModel appCommonApiModel = SnsApi.getInstance().getCommonApi().getInfo();
        if(TextUtils.isEmpty(delCommentUrl)){
            delCommentUrl = appCommonApiModel.getComment_del_url();
        }
        return mAppCommentService.requestComment(delCommentUrl, commentPk, articlePk, blockPk);
    }

    @Override
    protected void onPostExecute(WebServiceResult webServiceResult) {
        super.onPostExecute(webServiceResult);
        // A null listener is allowed, and the result is then dropped.
        if(mListener != null){
            mListener.onCompleted(webServiceResult);
        }
    }
}

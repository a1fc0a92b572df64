/*
 * Sends one post or comment to the server off the main thread through PostCacheManager.postStat,
 * using the ids, text, image path and type given to the constructor. doInBackground returns the
 * result, and no onPostExecute is defined here.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.AsyncTask;

import app.http.WebServiceResult;

public class SubmitPostTask extends AsyncTask<Void,Void,WebServiceResult> {

    private String discussionId;
    private String postId;
    private Context context;
    private String content;
    private PostCacheManager api;
    private String imagePath;
    private String postType;



    private String  parentId;


    public SubmitPostTask(String discussionId,String postId,String parentId,Context context,String content,String imagePath,String postType) {
        this.discussionId = discussionId;
        this.postId = postId;
        this.parentId = parentId;
        // The application context keeps the task from holding an Activity while the request runs.
        this.context = context.getApplicationContext();
        this.api = new PostCacheManager(this.context);
        this.content = content;
        this.imagePath = imagePath;
        this.postType = postType;
    }

    @Override
    protected WebServiceResult doInBackground(Void... params) {
        WebServiceResult result = api.postStat(this.discussionId, this.postId,this.parentId, this.content,
                this.imagePath,this.postType);
        return result;
    }
}

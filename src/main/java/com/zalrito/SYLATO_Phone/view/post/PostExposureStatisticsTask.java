/*
 * Sends post exposure statistics on a background thread. It copies the records at construction,
 * serializes them to JSON with Gson, and posts that JSON through
 * PostCacheManager.postExposureStat, returning the web service result. With a null context it
 * returns null and sends nothing.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.GsonBuilder;

import app.http.WebServiceResult;

import java.util.ArrayList;

public class PostExposureStatisticsTask extends AsyncTask<Void, Void, WebServiceResult> {
    private Context context;
    private ArrayList<GroupPostStatisticsModel> records = new ArrayList<>();

    public PostExposureStatisticsTask(Context context, ArrayList<GroupPostStatisticsModel> modelList) {
        // The list is copied here, so later changes to the caller's list do not change what is
        // sent.
        this.records.addAll(modelList);
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    protected WebServiceResult doInBackground(Void... voids) {
        if (this.context == null) {
            return null;
        }
        PostCacheManager postService = new PostCacheManager(this.context);
        String recordsJsonStr = new GsonBuilder().create().toJson(this.records);
        StringBuilder sb = new StringBuilder();
        sb.append("PostExposureStatisticsTask recordsJsonStr : ");
        sb.append(recordsJsonStr);
        return postService.postExposureStat(recordsJsonStr);
    }
}

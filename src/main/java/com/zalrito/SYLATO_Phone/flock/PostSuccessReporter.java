/*
 * Runnable that sends one request reporting a successful post, adding the post key, discussion id
 * and app id to the common base parameters. It does nothing if the URL is empty or the context is
 * null. FlockPostController runs it on the thread pool.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import app.util.CommonParams;
import app.http.WebServiceClient;

public class PostSuccessReporter implements Runnable {
    private Context context;
    private String pk;
    private String discussionId;
    private String appId;
    private String url;

    PostSuccessReporter(Context context, String pk, String discussionId, String appId, String url) {
        this.context = context;
        this.pk = pk;
        this.discussionId = discussionId;
        this.appId = appId;
        this.url = url;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(this.url) && context != null) {
            HashMap<String, String> paramsHashMap = CommonParams.getBaseParams(context);
            paramsHashMap.put("discussion_id", discussionId);
            paramsHashMap.put("pk", pk);
            paramsHashMap.put("app_id", appId);
            WebServiceClient.getInstance().requestWithParams(this.url, paramsHashMap);
        }
    }
}

/*
 * Sends one vote request to the url given to the constructor. The request is built from the base
 * parameters plus the discussion id, item pk and app id, a method of agree or disagree, and an
 * action of set_up or remove. run does nothing when that url is empty or the context is null.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;

import app.http.WebServiceClient;
import app.util.CommonParams;

import java.util.HashMap;

public class FlockVoteTask implements Runnable {
    private Context context;
    private boolean agree;
    private boolean remove;
    private String pk;
    private String discussionId;
    private String appId;
    private String url;
    FlockVoteTask(Context context, String pk, String discussionId, String appId, String url, boolean agree,boolean remove) {
        this.context = context;
        this.pk = pk;
        this.discussionId = discussionId;
        this.appId = appId;
        this.url = url;
        this.agree = agree;
        this.remove = remove;
    }



    @Override
    public void run() {
        if(!TextUtils.isEmpty(url) && context!=null){
            HashMap<String, String> params = CommonParams.getBaseParams(context);
            params.put("discussion_id", discussionId);
            params.put("pk", pk);
            params.put("com_from", "zk");
            params.put("app_id", appId);
            // agree picks the vote direction and remove picks whether it is set or withdrawn, so
            // undoing an up vote sends agree with remove.
            String method = agree ? "agree" : "disagree";
            params.put("method", method);
            String action = remove ? "remove":"set_up";
            params.put("action",action);
            WebServiceClient.getInstance().requestWithParams(url, params);
        }
    }
}

/*
 * Runnable that sends one block request about a user. It adds the app id, the blocked name, the
 * type and a fixed com_from value to the base parameters, and adds the blocked uid only when that
 * is non-empty. An empty URL is replaced by a fixed default endpoint before sending, and a null
 * context ends the run with no request.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import app.util.CommonParams;
import app.http.WebServiceClient;

public class PullBlackTask implements Runnable {
    private Context context;
    private String appId;
    private String blackName;
    private String blackUid;
    private String type;
    private String url;

    PullBlackTask(Context context, String appId, String url, String blackName, String blackUid,
                  String type) {
        this.context = context;
        this.appId = appId;
        this.url = url;
        this.blackName = blackName;
        this.blackUid = blackUid;
        this.type = type;
    }

    @Override
    public void run() {
        if (context == null) return;
        // The default is written back into the field, so later runs of the same task also use it.
        if (TextUtils.isEmpty(this.url)) {
            url = "http://app-api.example/flock/pull_black.php";
        }
        HashMap<String, String> paramsHashMap = CommonParams.getBaseParams(context);
        paramsHashMap.put("app_id", appId);
        paramsHashMap.put("pulled_black_name", blackName);
        paramsHashMap.put("type", type);
        paramsHashMap.put("com_from", "zk");
        if (!TextUtils.isEmpty(blackUid)) {
            paramsHashMap.put("pulled_black_uid", blackUid);
        }
        WebServiceClient.getInstance().requestWithParams(this.url, paramsHashMap);
    }
}

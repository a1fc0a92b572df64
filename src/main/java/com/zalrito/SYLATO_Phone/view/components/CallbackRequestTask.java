/*
 * Sends one request to the URL from a background thread, with the base parameters built from the
 * context, and hands back the service result from doInBackground.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

/**
 * Calls an ad's callback URL (with the user's common params) in the background; the answer is
 * not used.
 */
public class CallbackRequestTask extends BaseAsyncTask<Void, Void, WebServiceResult> {

    private final Context context;
    private final String url;

    public CallbackRequestTask(Context context, String url) {
        // Keeps the application context when there is one, so a task still running after the
        // caller's screen closes holds no reference to that screen; otherwise the given context is
        // kept.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.url = url;
    }

    @Override
    protected WebServiceResult doInBackground(Void... voids) {
        // A null or empty URL ends the task with a null result and sends nothing.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        return WebServiceClient.getInstance().requestWithParams(url, params);
    }
}

/*
 * Requests open info for a URL using the shared base parameters through the inherited request
 * helper, and returns the result object.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.util.HashMap;

import app.channel2.ChannelCache;
import app.http.WebServiceResult;
import app.util.CommonParams;

public class OpenInfoLoader extends ChannelCache {

    public OpenInfoLoader(Context context) {
        super(context);
    }

    public AppOpenInfoResult loadOpenInfo(String url) {
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        WebServiceResult webResult = requestHelper.requestWithParams(url, params);
        AppOpenInfoResult appResult = new AppOpenInfoResult();
        // On a null or failed web result the caller gets a fresh result with nothing filled in and
        // no timestamp. On success, the converted object replaces the local one, is filled from
        // the same web result and is stamped with the current time.
        if (webResult != null && webResult.isSuccess()) {
            appResult = AppBasicProResult.convertFromWebResult(appResult,webResult);
            appResult.fillWithWebServiceResult(webResult);
            appResult.setObjectLastTime(System.currentTimeMillis());
        }
        return appResult;
    }
}

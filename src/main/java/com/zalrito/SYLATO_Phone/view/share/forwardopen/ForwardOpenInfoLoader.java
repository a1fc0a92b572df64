/*
 * Fetches the open info list for a URL with the app's base parameters, using the context and
 * requestHelper inherited from ChannelCache, and turns the response into a ForwardOpenInfoResult.
 */
package com.zalrito.SYLATO_Phone.view.share.forwardopen;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.util.HashMap;

import app.channel2.ChannelCache;
import app.http.WebServiceResult;
import app.util.CommonParams;

public class ForwardOpenInfoLoader extends ChannelCache {

    public ForwardOpenInfoLoader(Context context) {
        super(context);
    }

    public ForwardOpenInfoResult loadForwardOpenInfo(String url){
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        WebServiceResult baseResult = requestHelper.requestWithParams(url, params);
        // An empty result, never null, is returned when the response is missing or unsuccessful;
        // on success the converted object replaces it and is stamped with the current time.
        ForwardOpenInfoResult result = new ForwardOpenInfoResult();
        if(baseResult != null && baseResult.isSuccess()){
            result = AppBasicProResult.convertFromWebResult(result, baseResult);
            result.fillWithWebServiceResult(baseResult);
            result.setObjectLastTime(System.currentTimeMillis());
        }
        return result;
    }
}

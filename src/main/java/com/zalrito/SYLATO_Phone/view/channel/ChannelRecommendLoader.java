/*
 * Loads one page of a channel list off the main thread and keeps the last result, so a restarted
 * loader hands it back at once. The arguments pick the URL. The common base parameters go with the
 * request, and the answer is converted into a ChannelChoiceResult.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelChoiceResult;

import java.util.HashMap;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

/**
 * Loads a page of the channel choice / collection list: the "next_url" of the arguments when a
 * later page is asked for, else the list's "api_url". A missing URL or answer gives null.
 */
public class ChannelRecommendLoader extends AsyncTaskLoader<ChannelChoiceResult> {

    private final Bundle args;
    /**
     * The last delivered result, cleared on reset.
     */
    private ChannelChoiceResult result;

    public ChannelRecommendLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    @Override
    protected void onStartLoading() {
        // A cached result is handed over first. A new load runs only when none is cached or the
        // content changed.
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(ChannelChoiceResult data) {
        // Cached even while stopped, so onStartLoading can deliver it later.
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        result = null;
    }

    @Override
    public ChannelChoiceResult loadInBackground() {
        if (args == null) {
            return null;
        }
        // next_url takes precedence over api_url, so a caller asks for a later page by adding it.
        String url = args.getString("next_url");
        if (TextUtils.isEmpty(url)) {
            url = args.getString("api_url");
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HashMap<String, String> params = CommonParams.getBaseParams(getContext());
        WebServiceResult webResult = WebServiceClient.getInstance().requestWithParams(url, params);
        if (webResult == null) {
            return null;
        }
        return AppBasicProResult.convertFromWebResult(new ChannelChoiceResult(), webResult);
    }
}

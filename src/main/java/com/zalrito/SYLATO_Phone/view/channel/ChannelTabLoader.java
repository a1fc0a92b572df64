/*
 * Loads the channel recommend tabs off the main thread. The last Bundle is cached, so a restarted
 * loader hands it back without a new request. The URL comes from the arguments or from the common
 * API's info, and the common base parameters are sent. Tabs go into the Bundle only when the
 * converted result is normal.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelTabModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelTabResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

/**
 * Loads the tabs of the channel recommend page: the "api_url" of the arguments, else the
 * subscription tab URL of the common API. The result Bundle holds the tabs under
 * "loader_object" (absent when the load failed).
 */
public class ChannelTabLoader extends AsyncTaskLoader<Bundle> {

    public enum TabLoaderType {
        /**
         * The only type; its loaderId is 0.
         */
        isChannelIntegrationTabLoader(0);

        public final int loaderId;

        TabLoaderType(int loaderId) {
            this.loaderId = loaderId;
        }
    }

    private final Bundle args;
    /**
     * The last delivered Bundle, cleared on reset.
     */
    private Bundle result;

    public ChannelTabLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Bundle data) {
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
        // Drops the cached Bundle, so the next start loads again.
        result = null;
    }

    @Override
    public Bundle loadInBackground() {
        // The returned Bundle is never null. A failed load shows only as a missing "loader_object"
        // key.
        Bundle bundle = new Bundle();
        String url = args != null ? args.getString("api_url") : null;
        if (TextUtils.isEmpty(url)) {
            // Null arguments also fall back to this URL.
            url = SnsApi.getInstance().getCommonApi().getInfo().getSubscription_tab_url();
        }
        if (TextUtils.isEmpty(url)) {
            return bundle;
        }
        HashMap<String, String> params = CommonParams.getBaseParams(getContext());
        WebServiceResult webResult = WebServiceClient.getInstance().requestWithParams(url, params);
        if (webResult == null) {
            return bundle;
        }
        ChannelTabResult tabResult = AppBasicProResult.convertFromWebResult(new ChannelTabResult(), webResult);
        // An abnormal result gives no tabs, the same as a failed request.
        List<ChannelTabModel> tabs = AppBasicProResult.isNormal(tabResult) ? tabResult.getList() : null;
        if (tabs != null) {
            // The tabs are copied into an ArrayList, because putParcelableArrayList takes that
            // type.
            bundle.putParcelableArrayList("loader_object", new ArrayList<ChannelTabModel>(tabs));
        }
        return bundle;
    }
}

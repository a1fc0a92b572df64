/*
 * Runs the main life-list requests on a background thread, choosing the request from the loader id
 * through LoaderType.fromId and sending it through a LifeDataManager. Mode flags from the args
 * Bundle configure the manager and set whether each request uses the LBS city. In the favor
 * fragment the favor list URL from the common API info replaces api_url_key for first, refresh,
 * city-changed and no-more refresh loads. The lastResult cache works as in the list loader:
 * redelivered on start and reloaded only on content change or an empty cache.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

public class LifeLoader extends AsyncTaskLoader<Object> {
    enum LoaderType {
        isNone(0),
        isInitLoader(1),
        isNextLoader(2),
        isRefreshLoader(3),
        isCityChangedLoader(4),
        isTabLoader(5),
        isNomoreRefreshLoader(6);
        public int code;
        /**
         * Any id with no matching code returns isNone, and loadInBackground then returns null.
         */
        public static LoaderType fromId(int code){
            for (int i = 0; i < LoaderType.values().length; i++) {
                if(LoaderType.values()[i].code == code){
                    return LoaderType.values()[i];
                }
            }
            return LoaderType.isNone;
        }

        LoaderType(int code) {
            this.code = code;
        }
    }
    private Context context;
    private Bundle args;
    private LifeDataManager dataSource;
    /**
     * Cached last delivered result; null forces a load on the next start.
     */
    private Object lastResult;
    public LifeLoader(Context context, Bundle args) {
        super(context);
        this.context = context;
        this.args = args;
        dataSource = new LifeDataManager(context);
    }

    @Override
    public void deliverResult(Object data) {
        // Results arriving after reset are released and never cached.
        if (isReset() && data != null) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            onReleaseResources(data);
            return;
        }
        Object oldCursor = lastResult;
        lastResult = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
        if (oldCursor != null && oldCursor != data){
            onReleaseResources(oldCursor);
        }
    }

    @Override
    public Object loadInBackground() {
        LoaderType loaderType = LoaderType.fromId(getId());
        AppBasicProResult result = null;
        boolean hasTag = args.getBoolean("url_params_type_key", false);
        // Passed to every getLife call except the category request.
        boolean isLbsCity = args.getBoolean("need_lbs_city_key",false);
        dataSource.setUseAlternateParams(hasTag);
        LifeFragment.FragmentType fragmentType  = LifeFragment.FragmentType.fromCode(args.getInt("life_fragment_type_key", LifeFragment.FragmentType.isNormalFragment.code));
        dataSource.setFragmentMode(fragmentType);
        // Read for every load type, since the favor and tab cases both need URLs from it.
        AppCommonApiModel info = SnsApi.getInstance().getCommonApi().getInfo();
        switch (loaderType){
            case isInitLoader: {
                String url = args.getString("api_url_key");
                // The favor first load skips any cached copy and goes straight to the network with
                // the favor URL.
                if(fragmentType == LifeFragment.FragmentType.isFavorFragment){
                    String favorUrl = info.getWl_favor_list_url();
                    result = dataSource.getLifeFromNetwork(favorUrl, isLbsCity);
                    break;
                }
                result = dataSource.getLife(url, isLbsCity);
                break;
            }
            case isNextLoader: {
                String url = args.getString("next_url_key");
                // Next pages use the fallback variant and keep next_url_key even in the favor
                // fragment.
                result = dataSource.getLifeFallback(url,isLbsCity);
                break;
            }
            case isRefreshLoader: {
                String url = args.getString("api_url_key");
                if(fragmentType == LifeFragment.FragmentType.isFavorFragment){
                    url = info.getWl_favor_list_url();
                }
                result = dataSource.getLifeFromNetwork(url,isLbsCity);
                break;
            }
            // City changes and no-more refreshes take the same network path as a refresh.
            case isCityChangedLoader:
            case isNomoreRefreshLoader: {
                String url = args.getString("api_url_key");
                if(fragmentType == LifeFragment.FragmentType.isFavorFragment){
                    url = info.getWl_favor_list_url();
                }
                result = dataSource.getLifeFromNetwork(url,isLbsCity);
                break;
            }
            case isTabLoader:{
                // The tab request loads the category list from the common API URL, ignoring args.
                String categoryUrl = info.getWl_category_list_url();
                result = dataSource.getLifeCategory(categoryUrl);
                break;
            }
            default:
                break;
        }
        return result;
    }


    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
        onReleaseResources(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        Object result = lastResult;
        if (result != null) {
            onReleaseResources(result);
            lastResult = null;
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached result is shown at once; a new load follows only if content changed or nothing
        // is cached.
        if (lastResult != null) {
            deliverResult(lastResult);
        }
        if (takeContentChanged() || lastResult==null) {
            forceLoad();
        }
    }

    /**
     * No-op; called for replaced, cancelled and reset results.
     */
    protected void onReleaseResources(Object data) {

    }

    @Override
    protected void onStopLoading() {
        // Stopping cancels the in-flight load.
        cancelLoad();
    }
}

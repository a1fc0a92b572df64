/*
 * Runs one life-list request on a background thread, chosen by the loader id. It reads the URLs
 * and mode flags from the args Bundle and sends them through a LifeDataManager. An id maps to a
 * LoaderType through fromId, and an unknown id gives isNone and a null result. Before delivery,
 * each picture in an AppLifeListResult is passed to ImageUrlSelector.updateBigPicFlag.
 * deliverResult, onStartLoading and onReset keep lastResult as a cache, so a restarted loader
 * first redelivers it and reloads only when content changed or nothing is cached.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeListResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.ArrayList;

import app.util.ImageUrlSelector;

public class LifeListLoader extends AsyncTaskLoader<Object> {
    enum LoaderType {
        isNone(0),
        isInitLoader(1),
        isNextLoader(2),
        isRefreshLoader(3),
        isLoadCategory(4);
        public int code;
        /**
         * Linear search over values() for a matching code; any unlisted code, such as 7, returns
         * isNone, which makes loadInBackground fall through to default.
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
    private ImageUrlSelector imageLoader;
    /**
     * Most recent delivered result; null means nothing is cached, so onStartLoading forces a load.
     */
    private Object lastResult;
    public LifeListLoader(Context context, Bundle args) {
        super(context);
        this.context = context;
        this.args = args;
        dataSource = new LifeDataManager(context);
        imageLoader = ImageUrlSelector.getInstance(context);
    }

    @Override
    public void deliverResult(Object data) {
        // A non-null result that arrives after reset is released and not cached, so a reset loader
        // never holds data.
        if (isReset() && data != null) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            onReleaseResources(data);
            return;
        }
        // The cache is replaced before delivery so lastResult always names the newest data; the
        // old result is released only afterwards and only when it is a different object.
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
        // The id passed to initLoader/restartLoader selects the request; for example id 2 becomes
        // isNextLoader and reads next_url_key instead of api_url_key.
        LoaderType loaderType = LoaderType.fromId(getId());
        AppBasicProResult result = null;
        boolean hasTag = args.getBoolean("url_params_type_key", false);
        dataSource.setUseAlternateParams(hasTag);
        LifeFragment.FragmentType fragmentType  = LifeFragment.FragmentType.fromCode(args.getInt("life_fragment_type_key", LifeFragment.FragmentType.isNormalFragment.code));
        dataSource.setFragmentMode(fragmentType);
        // With no default given, a missing key reads as false, so the per-column getLife variants
        // are used.
        boolean categoryAllMode = args.getBoolean("is_category_all_pk");
        switch (loaderType){
            case isInitLoader: {
                String url = args.getString("api_url_key");
                if (categoryAllMode) {
                    // Category-all first load uses the list variant; other modes use getLife with
                    // the LBS flag off.
                    result = dataSource.getLifeList(url);
                    preloadImages(result);
                    break;
                }
                result = dataSource.getLife(url,false);

                break;
            }
            case isNextLoader: {
                String url = args.getString("next_url_key");
                if (categoryAllMode) {
                    // Next pages use the fallback variants of the two requests.
                    result = dataSource.getLifeListFallback(url);
                    break;
                }
                result = dataSource.getLifeFallback(url,false);
                break;
            }
            case isRefreshLoader: {
                String url = args.getString("api_url_key");
                if (categoryAllMode) {
                    // Refresh uses the network variants.
                    result = dataSource.getListFromNetwork(url);
                    break;
                }
                result = dataSource.getLifeFromNetwork(url,false);
                break;
            }
            case isLoadCategory:{
                // The category URL comes from the shared common API info, not from args.
                String categoryUrl = SnsApi.getInstance().getCommonApi().getInfo().getWl_category_list_url();
                result = dataSource.getLifeCategory(categoryUrl);
                break;
            }
            default:
                break;
        }
        // A null result, as from isNone, passes through unchanged because null is not an instance
        // of AppLifeListResult.
        return preloadImages(result);
    }

    /**
     * Walks columns and then their items, skipping a null column, a null item list or a null item,
     * and flags each item picture; the same object is always returned.
     */
    public Object preloadImages(Object object) {
        if (!(object instanceof  AppLifeListResult )){
            return object;
        }
        AppLifeListResult lifeListResult = (AppLifeListResult) object;
        ArrayList<LifeItemModel> columns = lifeListResult.getColumns();
        if (columns == null) {
            return object;
        }
        for (int i = 0; i < columns.size(); i++) {
            LifeItemModel lifeItemModel = columns.get(i);
            if(lifeItemModel==null){
                continue;
            }
            ArrayList<LifeItemSubModel> items = lifeItemModel.getItems();
            if (items == null) {
                continue;
            }
            for (int j = 0; j < items.size(); j++) {
                LifeItemSubModel lifeItemSubModel = items.get(j);
                if(lifeItemSubModel==null){
                    continue;
                }
                imageLoader.updateBigPicFlag(lifeItemSubModel.getPic());
            }
        }
        return object;
    }

    @Override
    public void onCanceled(Object data) {
        // A cancelled result is never delivered, so it is released here.
        super.onCanceled(data);
        onReleaseResources(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Any running load is cancelled before the cache is cleared, so a late result cannot
        // refill it.
        onStopLoading();
        Object result = lastResult;
        if (result != null) {
            onReleaseResources(result);
            lastResult = null;
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached result is shown at once; a fresh load still follows when content changed or the
        // cache is empty.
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
        // Stopping cancels the current background load rather than letting it complete.
        cancelLoad();
    }
}

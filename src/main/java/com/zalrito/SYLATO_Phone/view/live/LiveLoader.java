/*
 * Runs one of four background fetches for a live page, chosen by the loader id, and caches the
 * result across start and stop. The id is mapped through LoadType.fromCode, and the Bundle must
 * carry the live info model under LiveFragment.KEY_ARTICLE_LIVE_MODEL, or every load yields null.
 * onStartLoading re-delivers any cached result and starts a fresh load only when content changed
 * or nothing is cached. deliverResult swaps the cache and passes the old value to
 * onReleaseResources, which does nothing here. onReset cancels the load and drops the cache.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.ADLiveInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

public class LiveLoader extends AsyncTaskLoader<Object> {
    private Bundle args;
    private Context context;
    private LiveApiClient apiClient;
    private Object result;
    /**
     * Maps the integer loader id to a kind of load, so the ids 1 to 4 must be used when starting
     * this loader for each fetch.
     */
    enum LoadType{
        isNone(0),
        isInitLoader(1),
        isRefreshLoader(2),
        isLoadUserInfo(3),
        isLoadEmoji(4);
        public int code;
        LoadType(int code){
            this.code = code;
        }
        /**
         * Scans values() in order; an id with no matching code, such as 7, falls back to isNone,
         * and loadInBackground then returns null.
         */
        public static  LoadType fromCode(int code){
            for (int i = 0; i< LoadType.values().length; i++){
                if ( LoadType.values()[i].code == code){
                    return LoadType.values()[i];
                }
            }
            return LoadType.isNone;
        }
    }
    public LiveLoader(Context context, Bundle args) {
        super(context);
        this.context = context;
        this.args = args;
        apiClient = new LiveApiClient(context);
    }

    @Override
    public void deliverResult(Object data) {
        // After a reset the result is neither kept nor delivered, only released.
        if (isReset()) {
            if (data != null) {
                onReleaseResources(data);
            }
            return;
        }
        Object oldData = result;
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old result is released only after the new one is stored and delivered, and not when
        // the same object is delivered again, as onStartLoading does with the cache.
        if (oldData != null && oldData != data) {
            onReleaseResources(oldData);
        }
    }

    @Override
    public Object loadInBackground() {
        BasicProObject basicProObject = null;
        LoadType loadType = LoadType.fromCode(getId());

        // The constructor's Bundle is read here, so it must not be null when a load runs.
        ADLiveInfoModel adLiveInfoModel = args.getParcelable(LiveFragment.KEY_ARTICLE_LIVE_MODEL);
        if (adLiveInfoModel == null) return null;
        switch (loadType){
            case isInitLoader:
                basicProObject = apiClient.loadLiveInfo(adLiveInfoModel.getApi_url(),adLiveInfoModel.isNeedUserInfo());
                break;
            case isRefreshLoader:
                String liveDetailInfoApi = args.getString(LiveFragment.KEY_LIVE_DETAIL_INFO_API);
                // A refresh with no detail API string makes no request and yields null.
                if (!TextUtils.isEmpty(liveDetailInfoApi)){
                    basicProObject = apiClient.loadLiveDetail(liveDetailInfoApi);
                }
                break;
            case isLoadUserInfo:
                basicProObject = SnsUserHelper.getSnsUserModel(context);
                // A missing stored user is replaced by an empty SnsUserModel, so this case never
                // returns null.
                if (basicProObject == null) {
                    basicProObject = new SnsUserModel();
                }
                break;
            case isLoadEmoji:
                String emojiUrl = args.getString(LiveFragment.KEY_EMOJI_URL_API);
                basicProObject = apiClient.loadEmoji(emojiUrl);
                break;
            default:
                break;
        }
        return basicProObject;
    }

    protected void onReleaseResources(Object data) {
        //nothing to do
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
        if (result != null) {
            onReleaseResources(result);
            result = null;
        }

    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }

        // takeContentChanged also clears the pending change flag; a load is also forced when
        // nothing is cached, so the first start always fetches.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}

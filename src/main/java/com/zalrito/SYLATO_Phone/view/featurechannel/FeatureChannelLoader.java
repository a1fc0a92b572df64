/*
 * Runs one feature-channel fetch on a background thread and caches the result for redelivery. The
 * loader's id picks the mode: 1 loads initial data, 2 the next page and 3 a refresh, while 0
 * yields null. The Bundle supplies the channel model, pk and URL that are passed to the
 * repository. onStartLoading resends a cached result and loads again only when the content has
 * changed or nothing is cached. onStopLoading and onReset cancel a running load.
 */
package com.zalrito.SYLATO_Phone.view.featurechannel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppFeatureChannelResult;


public class FeatureChannelLoader extends AsyncTaskLoader<Object> {
    private Bundle arguments;
    private Object lastResult;
    private app.channel.loader.FeatureChannelLoader repository;
    private String apiUrl;



    enum LoaderType{
        isNone(0),
        isInitLoader(1),
        isNextLoader(2),
        isRefreshLoader(3);
        public int value;
        LoaderType(int value){
            this.value=value;
        }
        /**
         * Example: id 2 returns isNextLoader, and id 0 returns isNone. An id such as 7 matches no
         * value and falls back to isInitLoader.
         */
        public static LoaderType fromLoaderId(int loaderId){
            for (int i = 0; i < values().length; i++) {
                if(values()[i].value==loaderId){
                    return values()[i];
                }
            }
            return LoaderType.isInitLoader;
        }
    }

    public FeatureChannelLoader(Context context, Bundle arguments) {
        super(context);
        this.arguments = arguments;
        repository=new app.channel.loader.FeatureChannelLoader(context);
    }


    protected void onReleaseResources(Object data) {

    }

    @Override
    public void deliverResult(Object data) {
        if (isReset() && data != null){
            onReleaseResources(data);
        }
        // The new result is cached before delivery so that onStartLoading can resend it later. The
        // old result is released only when it differs from the new one.
        Object oldResult = lastResult;
        lastResult = data;

        // The result reaches the callbacks only while the loader is started. Otherwise it is just
        // cached.
        if (isStarted()) {
            super.deliverResult(data);
        }

        if (oldResult != null && oldResult != data) {
            onReleaseResources(oldResult);
        }
    }

    /**
     * 在后台线程加载频道数据
     *
     * @return 加载结果，没有下一页地址时返回null
     */
    @Override
    public Object loadInBackground() {
        // getId() returns the id the loader was created with, and that id selects the mode.
        LoaderType loaderType=LoaderType.fromLoaderId(getId());
        ChannelModel channelModel=(ChannelModel)arguments.getSerializable("channel_model_key");
        AppFeatureChannelResult result=null;
        String sourcePk=null;
        switch (loaderType){
            case isInitLoader:
                //初始化数据
                 apiUrl=arguments.getString("api_url_key");
                 sourcePk=arguments.getString("pk_key");
                result=repository.loadRefreshingStale(channelModel,sourcePk, apiUrl);
                break;
            case isNextLoader:
                //加载下一页
                String nextUrl=arguments.getString("next_url_key");
                sourcePk=arguments.getString("pk_key");
                // A null or empty next_url_key leaves the result null, and the repository is not
                // called.
                if(!TextUtils.isEmpty(nextUrl)) {
                    result=repository.loadLocalThenRemote(channelModel,sourcePk,nextUrl);
                }
                break;
            case isRefreshLoader:
                // Refresh reads the same bundle keys as the initial load but calls refreshRemote
                // instead.
                apiUrl=arguments.getString("api_url_key");
                sourcePk=arguments.getString("pk_key");
                result=repository.refreshRemote(channelModel,sourcePk,apiUrl);
                break;
            default:
                result=null;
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
        // Ensure the loader is stopped
        onStopLoading();
        if (lastResult != null) {
            onReleaseResources(lastResult);
            lastResult = null;
        }

    }

    @Override
    protected void onStartLoading() {
        if (lastResult != null) {
            deliverResult(lastResult);
        }
        // takeContentChanged also clears the changed flag, so one content change leads to exactly
        // one reload.
        if (takeContentChanged() || lastResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }
}

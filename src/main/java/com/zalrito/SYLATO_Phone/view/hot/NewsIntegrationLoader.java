/*
 * Loads the app style result on a background thread and hands it over in a Bundle under
 * "tab_selected_index" and "loader_object". A network fetch is tried only when the force-update
 * flag is consumed; otherwise the cached style is used. The delivery, start, cancel and reset
 * overrides keep the last result so it can be redelivered, and release a result once it is
 * replaced.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAppStyleResult;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarUpdateFlags;

import app.channel2.AppStyleLoader;

public class NewsIntegrationLoader extends AsyncTaskLoader<Bundle> {
    private AppStyleLoader appStyleStore;

    private Bundle arguments;

    public NewsIntegrationLoader(Context context, Bundle arguments) {
        super(context);
        this.arguments = arguments;
        appStyleStore = new AppStyleLoader(context);
    }

    /**
     * 获取频道数据
     *
     * @return 获取的频道数据
     */
    @Override
    public Bundle loadInBackground() {
        AppGetAppStyleResult result;
        boolean shouldRequest = CarUpdateFlags.consumeForceUpdateFlag();
        if (shouldRequest) {
            CarTabThemeHelper.log("in NewsIntegrationLoader getAppStyleResult-->");
            result = appStyleStore.fetchAppStyle();

            // Any fetch that fails isNormal falls back to the cache, so saveAppStyle only ever
            // stores results that passed the check.
            if (!AppBasicProResult.isNormal(result)) {
                //获取失败时获取缓存数据
                result = appStyleStore.loadCachedAppStyle();
            } else {
                //获取成功保存
                appStyleStore.saveAppStyle(result);
                CarUpdateFlags.doNothing();
            }

        } else {
            result = appStyleStore.loadCachedAppStyle();
        }
        // The selected index is always 1 here; consumers read the same two keys.
        Bundle args = new Bundle();
        args.putInt("tab_selected_index", 1);
        args.putParcelable("loader_object", result);
        return args;
    }

    /**
     * 发送获取结果
     *
     * @param data 获取的结果
     */
    @Override
    public void deliverResult(Bundle data) {
        // After reset, an arriving result is released at once rather than kept or delivered.
        if (isReset()) {
            // An async query came in while the loader is stopped
            if (data != null) {
                onReleaseResources(data);
            }
            return;
        }
        // The previous result is released only when it is a different object, so redelivering the
        // same bundle from onStartLoading does not release it.
        Bundle oldData = lastResult;
        lastResult = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        if (oldData != null && oldData != data) {
            onReleaseResources(oldData);
        }
    }

    /**
     * 开始加载
     */
    @Override
    protected void onStartLoading() {
        // A kept result is handed back at once; a new background load runs only if content changed
        // or nothing has been loaded yet.
        if (lastResult != null) {
            deliverResult(lastResult);
        }

        if (takeContentChanged() || lastResult == null) {
            forceLoad();
        }
    }

    /**
     * 停止加载
     */
    @Override
    protected void onStopLoading() {

        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * 取消加载
     */
    @Override
    public void onCanceled(Bundle data) {
        super.onCanceled(data);
        onReleaseResources(data);
    }

    /**
     * 重置
     */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // Clearing lastResult means the next onStartLoading sees null and forces a fresh load.
        if (lastResult != null) {
            onReleaseResources(lastResult);
            lastResult = null;
        }
    }

    /**
     * Most recent result: set in deliverResult and cleared in onReset.
     */
    private Bundle lastResult;

    protected void onReleaseResources(Object data) {
    }

    public enum LoaderType {
        isNone(0),
        isChannelIntegrationTabLoader(1),
        ;

        public int code;

        LoaderType(int value) {
            this.code = value;
        }

        /**
         * Linear scan of the constants by code; an unknown code returns isNone instead of
         * throwing, e.g. fromCode(1) gives isChannelIntegrationTabLoader and fromCode(7) gives
         * isNone.
         */
        public static LoaderType fromCode(int loaderType) {
            for (int i = 0; i < LoaderType.values().length; i++) {
                if (LoaderType.values()[i].code == loaderType) {
                    return LoaderType.values()[i];
                }
            }
            return isNone;
        }
    }
}

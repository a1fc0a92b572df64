/*
 * Fetches skin-center banner data on a background thread and passes it to a callback.
 * doInBackground builds a SkinRequester from the held context and requests the skin gallery URL
 * taken from SnsApi's common info. onPostExecute then hands the result, which may be null, to the
 * callback. The context is held through a WeakReference, so the requester can receive null once
 * that context has been collected.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinCenterBannerResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.lang.ref.WeakReference;

public class SkinBannerTask extends BaseAsyncTask<Void, Void, SkinCenterBannerResult> {
    private WeakReference<Context> contextRef;
    private SkinBannerCallback callback;

    public interface SkinBannerCallback {
        void onBannerLoaded(SkinCenterBannerResult Result);
    }

    public SkinBannerTask(@NonNull Context context, @NonNull SkinBannerCallback callback) {
        this.contextRef = new WeakReference<>(context);
        WeakReference<SkinBannerCallback> callBackRef = new WeakReference<>(callback);
        this.callback = callBackRef.get();
    }

    @Override
    protected SkinCenterBannerResult doInBackground(Void... voids) {
        if (contextRef == null) {
            return null;
        }
        SkinRequester skinRequester = new SkinRequester(contextRef.get());
        // On an empty URL or a failed request the requester returns an empty result object rather
        // than null.
        return skinRequester.requestBanner(SnsApi.getInstance().getCommonApi().getInfo().getSkin_gallery_url());
    }

    @Override
    protected void onPostExecute(SkinCenterBannerResult bannerResult) {
        super.onPostExecute(bannerResult);
        if (callback == null) {
            return;
        }
        callback.onBannerLoaded(bannerResult);
    }
}

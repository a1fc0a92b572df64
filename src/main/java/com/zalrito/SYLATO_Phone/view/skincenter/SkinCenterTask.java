/*
 * Fetches the skin-center list on a background thread and delivers it through SkinCenterCallback.
 * doInBackground creates a SkinRequester from the weakly held context and requests the skin center
 * URL from SnsApi's common info. onPostExecute forwards whatever came back to the callback when
 * one is set. Because the context is held weakly, the requester may be given null after that
 * context has been collected.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinCenterResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.lang.ref.WeakReference;

public class SkinCenterTask extends BaseAsyncTask<Void, Void, SkinCenterResult> {


    public interface SkinCenterCallback {
        void onCenterLoaded(SkinCenterResult result);
    }

    private WeakReference<Context> contextRef;
    private SkinCenterCallback callback;

    SkinCenterTask(@NonNull Context context, @NonNull SkinCenterCallback callback) {
        this.contextRef = new WeakReference<>(context);
        WeakReference<SkinCenterCallback> callbackRef = new WeakReference<>(callback);
        this.callback = callbackRef.get();
    }

    @Override
    protected SkinCenterResult doInBackground(Void... voids) {
        if (contextRef == null) {
            return null;
        }
        SkinRequester requester = new SkinRequester(contextRef.get());
        // An empty URL or a failed request yields an empty SkinCenterResult, not null.
        return requester.requestCenter(SnsApi.getInstance().getCommonApi().getInfo().getSkin_center_url());
    }

    @Override
    protected void onPostExecute(SkinCenterResult skinCenterResult) {
        super.onPostExecute(skinCenterResult);
        if (callback == null) {
            return;
        }
        callback.onCenterLoaded(skinCenterResult);
    }


}

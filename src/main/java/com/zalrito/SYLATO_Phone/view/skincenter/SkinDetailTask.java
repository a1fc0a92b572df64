/*
 * Loads one skin's detail data in the background for SkinDetailFragment and returns it through
 * SkinDetailCallback. The detail URL is fixed at construction. doInBackground returns null at once
 * when that URL is empty; otherwise it asks a SkinRequester built from the weakly held context.
 * onPostExecute forwards the result, null included, to the callback.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinDetailResult;

import java.lang.ref.WeakReference;

public class SkinDetailTask extends BaseAsyncTask<Void, Void, SkinDetailResult> {

    public interface SkinDetailCallback {
        void onDetailLoaded(SkinDetailResult result);
    }

    private WeakReference<Context> contextRef;
    private SkinDetailCallback callback;

    private String detailUrl;

    SkinDetailTask(@NonNull Context context, @NonNull String detailUrl, @NonNull SkinDetailCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.detailUrl = detailUrl;
        WeakReference<SkinDetailCallback> callbackRef = new WeakReference<>(callback);
        this.callback = callbackRef.get();
    }

    @Override
    protected SkinDetailResult doInBackground(Void... voids) {
        // This null differs from the requester's empty result and is the case that
        // SkinDetailFragment's callback ignores.
        if (contextRef == null || TextUtils.isEmpty(detailUrl)) {
            return null;
        }
        SkinRequester requester = new SkinRequester(contextRef.get());
        return requester.requestDetail(detailUrl);
    }

    @Override
    protected void onPostExecute(SkinDetailResult result) {
        super.onPostExecute(result);
        if (callback == null) {
            return;
        }
        callback.onDetailLoaded(result);
    }
}

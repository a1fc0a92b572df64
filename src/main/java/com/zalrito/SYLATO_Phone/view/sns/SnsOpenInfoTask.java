/*
 * Loads open-info data in the background for the string passed as the first execute argument, then
 * hands the outcome to a callback on completion. doInBackground returns null without loading when
 * there is no context or the argument is null or empty. onPostExecute turns any abnormal result
 * into a null callback argument. The callback is held through a weak reference and must be set
 * before the task finishes, or the result is dropped.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.sns.AppOpenInfoResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;

public class SnsOpenInfoTask extends BaseAsyncTask {
    private WeakReference<SnsOpenInfoTask.OpenInfoCallback> listenerRef;
    private Context context;

    public SnsOpenInfoTask(Context context) {
        this.context = new WeakReference<>(context).get();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        if(this.context == null) {
            return null;
        } else {
            OpenInfoLoader loader = new OpenInfoLoader(this.context);
            String argument = null;
            if(params != null && params.length > 0) {
                // The first argument must be a String; any other type makes this cast throw.
                argument = (String)params[0];
            }

            AppOpenInfoResult result = null;
            if(!TextUtils.isEmpty(argument)) {
                result = loader.loadOpenInfo(argument);
            }

            return result;
        }
    }

    @Override
    protected void onPostExecute(Object resultObject) {
        super.onPostExecute(resultObject);
        if(this.context == null) {
            return;
        }

        AppOpenInfoResult result = (AppOpenInfoResult)resultObject;
        if(AppBasicProResult.isNormal(result)) {
            if(this.listenerRef != null && this.listenerRef.get() != null) {
                this.listenerRef.get().onOpenInfoResult(result);
            }
        } else if(this.listenerRef != null && this.listenerRef.get() != null) {
            this.listenerRef.get().onOpenInfoResult(null);
        }

    }

    public void setCallback(SnsOpenInfoTask.OpenInfoCallback callback) {
        this.listenerRef = new WeakReference<>(callback);
    }

    public interface OpenInfoCallback {
        void onOpenInfoResult(AppOpenInfoResult result);
    }
}

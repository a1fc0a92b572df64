/*
 * Runnable that asks a FeatureProLoader to merge DSP ads into an already-fetched feature result.
 * It then posts the result to a Handler with what 400 and arg1 set to 1 when mergeDspAds returned
 * true, or 0 otherwise. The loader and handler are held weakly. If either has been collected, the
 * task returns without merging or sending anything.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetFeatureResult;

import java.lang.ref.WeakReference;

class FeatureProLoadTask implements Runnable{

    private final AppGetFeatureResult result;
    private final WeakReference<FeatureProLoader> loaderRef;
    private final WeakReference<Handler> handlerRef;

    FeatureProLoadTask(@NonNull FeatureProLoader loader,@NonNull AppGetFeatureResult result,@NonNull Handler handler) {
        this.loaderRef = new WeakReference<>(loader);
        this.result = new WeakReference<>(result).get();
        this.handlerRef = new WeakReference<>(handler);
    }

    @Override
    public void run() {
        FeatureProLoader loader = this.loaderRef.get();
        Handler handler = this.handlerRef.get();
        if(loader == null || handler == null){
            return ;
        }

        final Message msg = Message.obtain();
        msg.what = 400;
        // The same result object handed to mergeDspAds is the one sent as msg.obj.
        boolean isShowDspAds = loader.mergeDspAds(result);
        if(isShowDspAds){
            msg.arg1 = 1;
        }else {
            msg.arg1 = 0;
        }
        msg.obj = result;
        handler.sendMessage(msg);
    }
}

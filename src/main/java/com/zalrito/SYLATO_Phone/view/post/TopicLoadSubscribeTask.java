/*
 * Loads the subscribed-topic list on a background thread and then notifies a callback on the main
 * thread. doInBackground fetches the list from the subscribe URL through PostCacheManager and
 * falls back to the cached copy when that fetch is not normal. It stores whichever result it ends
 * with in TopicCacheHelper. onPostExecute hands the refresh flag back to the callback. Context and
 * callback are held weakly, so a collected context skips the load and a collected callback gets no
 * call.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.lang.ref.WeakReference;

public class TopicLoadSubscribeTask extends AsyncTask<Object, Void, Void> {
    private WeakReference<Context> contextRef;
    private WeakReference<TopicLoadCallback> callbackRef;
    private boolean refresh = false;

    public TopicLoadSubscribeTask(Context context, TopicLoadCallback callback, boolean refresh) {
        this.contextRef = new WeakReference(context);
        this.callbackRef = new WeakReference(callback);
        this.refresh = refresh;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // Without a live context nothing is loaded or stored, but onPostExecute still runs and
        // notifies the callback.
        if(this.contextRef != null && this.contextRef.get() != null) {
            PostCacheManager cacheMgr = new PostCacheManager(this.contextRef.get());
            String subscribedUrl = SnsApi.getInstance().getCommonApi().getInfo().getSubscribeDiscussionUrl();
            AppTopicResult result = cacheMgr.fetchSubscribedTopics(subscribedUrl, false);
            // A failed or abnormal network result is replaced by the cached list, so
            // TopicCacheHelper gets the fallback rather than the error.
            if(!AppBasicProResult.isNormal(result)) {
                result = cacheMgr.loadSubscribedTopics();
            }

            TopicCacheHelper.setTopicResult(result);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void voidResult) {
        super.onPostExecute(voidResult);
        if(this.callbackRef != null && this.callbackRef.get() != null) {
            this.callbackRef.get().onSubscribeFinished(this.refresh);
        }

    }

    public interface TopicLoadCallback {
        void onSubscribeFinished(boolean refresh);
    }
}

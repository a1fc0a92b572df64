package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.DiscoveryTabRecommendListResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

/**
 * Loads a page of the discover tab's recommend list in the background and hands it, with the
 * request type the caller gave (0 first page, 2 next page), to the listener on the main thread.
 * A failed load gives null. cancelRequest drops the result.
 */
public class RecommendRequestTask {

    public interface RecommendLoadListener {
        void onDataLoaded(DiscoveryTabRecommendListResult result, int requestType);
    }

    private final Context context;
    private BaseAsyncTask<Void, Void, DiscoveryTabRecommendListResult> task;

    public RecommendRequestTask(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void startRequest(final RecommendLoadListener listener, final String apiUrl, final int requestType) {
        cancelRequest();
        task = new BaseAsyncTask<Void, Void, DiscoveryTabRecommendListResult>() {
            @Override
            protected DiscoveryTabRecommendListResult doInBackground(Void... voids) {
                return new DiscoverTabRecommendLoader(context).loadRecommendList(apiUrl);
            }

            @Override
            protected void onPostExecute(DiscoveryTabRecommendListResult result) {
                if (listener != null) {
                    listener.onDataLoaded(result, requestType);
                }
            }
        };
        task.execute();
    }

    public void cancelRequest() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}

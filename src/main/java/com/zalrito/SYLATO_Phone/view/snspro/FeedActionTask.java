/*
 * Sends one feed action, chosen by feedType, for a single feed in the background. Only when the
 * server reports success does it post a FeedItemHolder event carrying that feed.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.os.AsyncTask;

import app.event.FeedItemHolder;
import app.http.WebServiceResult;
import de.greenrobot.event.EventBus;

public class FeedActionTask extends AsyncTask<Void, Void, WebServiceResult> {

    private Context context;
    private FeedModel feed;
    private String feedType;

    public FeedActionTask(Context context,FeedModel feed,String feedType){
        this.context = context;
        this.feed = feed;
        this.feedType = feedType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected WebServiceResult doInBackground(Void... params) {

        SnsFriendApi api = new SnsFriendApi(this.context);
        WebServiceResult webResult = null;
        // Without a feed or its user, no request is made and null is returned, which onPostExecute
        // treats as nothing to report.
        if (this.feed != null && this.feed.getUserModel() != null){
            String uId = this.feed.getUserModel().getUid();
            String feedId = this.feed.getFeed_id();
            webResult  = api.requestFeedAction(this.feedType,uId,feedId);
        }
        return webResult;
    }

    @Override
    protected void onPostExecute(WebServiceResult result) {

        super.onPostExecute(result);
        // Failures and null results post no event, so listeners hear only of actions that
        // succeeded.
        if (result != null){
            if (result.isSuccess()){
                EventBus.getDefault().post(new FeedItemHolder(feed));
            }
        }
    }

}

/*
 * Subscribes to or unsubscribes from a topic off the main thread, then announces the outcome
 * through TopicBroadcaster. The server state is changed first through setSubscribeState. The local
 * subscription store is updated only when that call succeeds, so a failed request leaves local
 * data as it was.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.AsyncTask;

import app.http.WebServiceResult;

public class TopicSubscribeTask extends AsyncTask<Void,Void,WebServiceResult> {
    private TopicModel topic;
    private boolean subscribe;
    private PostCacheManager topicService = null;
    private TopicBroadcaster broadcaster;
    private boolean broadcastEnabled = true;

    private boolean broadcastPending = false;

    public TopicSubscribeTask(TopicModel topic,Context context,boolean subscribe){
        topicService = new PostCacheManager(context);
        this.topic = topic;
        this.subscribe = subscribe;
        broadcaster = new TopicBroadcaster(context);
    }

    @Override
    protected WebServiceResult doInBackground(Void... voids) {
        WebServiceResult webServiceResult = null;
        if(topic != null){
            webServiceResult = topicService.setSubscribeState(topic.getPk(),subscribe);
            if(webServiceResult != null && webServiceResult.isSuccess()){
                if(subscribe){
                    topicService.subscribeTopic(topic);
                }else{
                    topicService.removeSubscribedTopic(topic.getPk());
                }

            }
        }
        return webServiceResult;
    }

    @Override
    protected void onPostExecute(WebServiceResult webServiceResult) {
        super.onPostExecute(webServiceResult);
        // The loading-state broadcast goes out for every outcome, even when broadcasting is
        // disabled; disabling suppresses only the subscribe and unsubscribe broadcasts below.
        broadcaster.broadcastLoadingState(webServiceResult,topic,subscribe);
        if(!broadcastEnabled){
            return;
        }
        if (webServiceResult == null || !webServiceResult.isSuccess()) {
            return;
        }
        if (subscribe) {
            broadcaster.broadcastTopicSubscribed(topic);
        } else {
            broadcaster.broadcastTopicUnsubscribed(topic);
        }
    }
    /**
     * Takes effect only if called before the task finishes, since onPostExecute reads it.
     */
    public void setBroadcastEnabled(boolean broadcastEnabled) {
        this.broadcastEnabled = broadcastEnabled;
    }
}

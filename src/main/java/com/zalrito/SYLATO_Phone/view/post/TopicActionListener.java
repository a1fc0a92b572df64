/*
 * Callbacks a topic list uses to report item clicks, long clicks and refreshes and to query its
 * host's state.
 */
package com.zalrito.SYLATO_Phone.view.post;

public interface TopicActionListener{
    public boolean onTopicClicked(TopicDataObject topicDataObject, int position);
    public boolean onTopicLongClicked(TopicDataObject topicDataObject, int position);
    public void onRefresh();
    public boolean isEmpty2();
    public boolean isLoadingMore();
    public boolean isSubscribed();
}

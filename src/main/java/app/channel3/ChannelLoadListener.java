/*
 * Callbacks the channel loader uses to report errors, delivered channel data and article results.
 */
package app.channel3;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;

public interface ChannelLoadListener {
    void onError(String error);

    void onChannelData(int state, ChannelCacheData data);

    void onArticles(int resultCode, AppGetCacheArticlesResult result);
}

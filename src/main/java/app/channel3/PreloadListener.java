/*
 * Callbacks that ChannelPreloader invokes: onStartPreload when loading begins and
 * onCompletePreload with the outcome.
 */
package app.channel3;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.util.List;

public interface PreloadListener {

    boolean onCompletePreload(boolean isSuccess, ChannelCacheData cacheData, List<ChannelModel> channels, String error, int failFlag);

    boolean onStartPreload();

}

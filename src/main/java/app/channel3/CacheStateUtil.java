package app.channel3;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import app.channel2.ChannelCache;

/**
 * Both methods return -1 when there is no restore info or it is too old. Index 1 holds the save
 * time in milliseconds.
 */
public class CacheStateUtil {

    // Returns the value stored at index 3 if the restore info is younger than three minutes
    public static int getRecentCacheValue(ChannelModel channelModel, Context context) {
        Object[] infos = new ChannelCache(context).readRestoreInfo(channelModel);
        if (infos == null) {
            return -1;
        }
        if (infos.length > 3) {
            int value = (Integer) infos[3];
            long savedTime = (Long) infos[1];
            if (System.currentTimeMillis() - savedTime < 180000L) {
                return value;
            }
        }
        return -1;
    }

    // Returns the value stored at index 0 if the restore info is younger than ten seconds
    public static int getVeryRecentCacheValue(ChannelModel channelModel, Context context) {
        Object[] infos = new ChannelCache(context).readRestoreInfo(channelModel);
        if (infos == null) {
            return -1;
        }
        if (infos.length > 1) {
            // ChannelArticleLoader passes this value to loadBatches as the file count.
            int value = (Integer) infos[0];
            long savedTime = (Long) infos[1];
            if (System.currentTimeMillis() - savedTime < 10000L) {
                return value;
            }
        }
        return -1;
    }
}

/*
 * Article fragment data for a channel page that also keeps the ipad configs, the top_tab_info URL
 * and the block info taken from the first cached result it is given.
 */
package app.article.feed;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;

import java.util.List;

public class ChannelArticleData extends ArticleFragmentData {
    private List<IpadConfigModel> ipadConfigs;
    private String topTabInfoUrl;
    private BlockInfoModel blockInfo;

    public ChannelArticleData(Context context, ChannelModel channelModel, List<AppGetCacheArticlesResult> appArticlesResult, NewsIndexModel newsIndexModel) {
        super(context, channelModel, appArticlesResult, newsIndexModel);
        // Only the first result supplies these fields; with a null or empty list all three stay
        // null, so callers of the getters must handle null.
        if (appArticlesResult != null && appArticlesResult.size() > 0) {
            AppGetCacheArticlesResult appGetCacheArticlesResult = appArticlesResult.get(0);
            ipadConfigs = appGetCacheArticlesResult.getIpadconfigs();
            topTabInfoUrl = appGetCacheArticlesResult.getTop_tab_info_url();
            blockInfo = appGetCacheArticlesResult.getBlockInfo();
        }
    }

    public BlockInfoModel getBlockInfo() {
        return blockInfo;
    }

    /**
     * Returns the inherited channel field as it stands.
     */
    public ChannelModel getChannel2() {
        return channel;
    }

    public List<IpadConfigModel> getIpadConfigs() {
        return ipadConfigs;
    }

    public String getTopTabInfoUrl() {
        return topTabInfoUrl;
    }
}

package app.episode;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.NewsDataInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the articles of one episode channel, plus the channel's share list, URL model and
 * background image URL taken from loaded results. The constructor seeds everything from cached
 * results. loadComplete appends a further page and refreshComplete replaces the list, each before
 * passing the result to the base class. Only non-null results whose isNormal is true change state,
 * and for the shared fields the last such result wins.
 */
public class EpisodeData extends BaseNewsFragmentData implements
        NewsDataInterface.IEpisodeData {
    ChannelUrlModel channelUrlModel;
    /**
     * Field initializers run after the base constructor returns, so this list exists by the time
     * the constructor body fills it.
     */
    List<ArticleModel> articles = new ArrayList<ArticleModel>();

    public EpisodeData(Context context, ChannelModel channelModel,
                       List<AppGetCacheArticlesResult> list, NewsIndexModel newsIndexModel) {
        super(context, channelModel, list, newsIndexModel);

        if(list != null) {
            for(AppGetCacheArticlesResult result : list) {
                if(result != null && result.isNormal()) {
                    articles.addAll(result.getArticles());
                    // Called once per normal result, so with several cached results the share list
                    // and URL model come from the last one.
                    updateFromResult(result);
                }
            }
        }
    }

    private void updateFromResult(AppGetCacheArticlesResult result) {
        this.channelShares = result.getChannelShares();
        this.channelUrlModel = result.getInfoUrlModel();
        // The background URL is only overwritten when the block has a diy section, so a result
        // without one keeps the earlier URL.
        if(result.getBlockInfo().getDiy() != null) {
            bgImageUrl = result.getBlockInfo().getDiy().getBgimage_url();
        }
    }

    @Override
    protected void loadComplete(boolean isNextpage,
                                AppGetCacheArticlesResult result, int result_type, String msg) {
        if(result != null && result.isNormal()) {
            // Appends, so pages accumulate in load order.
            articles.addAll(result.getArticles());
            updateFromResult(result);
        }
        // The base class is told in every case, including when this class ignored the result.
        super.loadComplete(isNextpage, result, result_type, msg);
    }

    @Override
    protected void refreshComplete(boolean needRelocation,
                                   AppGetCacheArticlesResult result, String msg) {
        if(result != null && result.isNormal()) {
            // A normal refresh discards every earlier page; a null or non-normal refresh keeps the
            // old list.
            articles.clear();
            articles.addAll(result.getArticles());
            updateFromResult(result);
        }
        super.refreshComplete(needRelocation, result, msg);
    }

    List<ChannelShareModel> channelShares;

    public List<ChannelShareModel> getChannelShares2() {
        return channelShares;
    }

    String bgImageUrl;

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    @Override
    public void close() {
        super.close();
    }

    /* (non-Javadoc)
     * @see com.zalrito.SYLATO_Phone.view.article.data.NewsDataInterface.IEpisodeData#getChannelUrlModel()
     */
    @Override
    public ChannelUrlModel getChannelUrlModel() {
        return channelUrlModel;
    }

    /* (non-Javadoc)
     * @see com.zalrito.SYLATO_Phone.view.article.data.NewsDataInterface.IEpisodeData#getItemData(int)
     */
    @Override
    public Object getItemData(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0 to getItemSize() minus one.
        return articles.get(position);
    }

    /* (non-Javadoc)
     * @see com.zalrito.SYLATO_Phone.view.article.data.NewsDataInterface.IEpisodeData#getItemSize()
     */
    @Override
    public int getItemSize() {
        return articles.size();
    }

}

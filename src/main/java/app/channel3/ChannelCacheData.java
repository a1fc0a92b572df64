/*
 * Holds one channel's cached article results together with its index model, its list position and
 * an optional DSP article that is set after construction. Only the first element of the results
 * list is ever consulted, both for the flock intro info and for deciding whether the channel shows
 * a top tab.
 */
package app.channel3;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;

import java.util.List;

public class ChannelCacheData {
    private ChannelModel channel;
    private List<AppGetCacheArticlesResult> results;
    /**
     * Neither constructor sets this, so it stays null until setDspArticle is called.
     */
    private AppDSPArticleResult dspArticle;
    private NewsIndexModel index;
    /**
     * Has a getter but no setter, so it is fixed at construction.
     */
    private int position;

    /**
     * Position defaults to 0 when the caller does not give one.
     */
    public ChannelCacheData(ChannelModel channel, List<AppGetCacheArticlesResult> results, NewsIndexModel index) {
        this(channel, results, index, 0);
    }

    /**
     * Returns null when results is null or empty, or when its first entry is null.
     */
    public FlockIntroInfoModel getFlockIntroInfo() {
        if (results != null && !results.isEmpty()) {
            AppGetCacheArticlesResult result = this.results.get(0);
            if (result == null) {
                return null;
            }
            return result.getFlockIntroInfoModel();
        }
        return null;
    }

    public boolean hasTopTab() {
        if (results != null && !results.isEmpty()) {
            AppGetCacheArticlesResult result = this.results.get(0);
            if (result == null) {
                return false;
            }
            return isTopTab(result);
        }
        return false;
    }

    /**
     * Can be called on any result, not only the first one.
     */
    public boolean isTopTab(AppGetCacheArticlesResult result) {
        if (result == null) {
            return false;
        }
        String show_tyle = result.getShow_type();
        // Both conditions must hold. A result whose show_type is "top_tab" but whose
        // top_tab_info_url is null or empty is treated as having no top tab.
        if ("top_tab".equals(show_tyle) && !TextUtils.isEmpty(result.getTop_tab_info_url())) {
            return true;
        }
        return false;
    }

    public ChannelCacheData(ChannelModel channel, List<AppGetCacheArticlesResult> results, NewsIndexModel index, int position) {
        this.channel = channel;
        this.results = results;
        this.index = index;
        this.position = position;
    }

    public final List<AppGetCacheArticlesResult> getResults() {
        return this.results;
    }

    public final ChannelModel getChannel() {
        return this.channel;
    }

    public AppDSPArticleResult getDspArticle() {
        return this.dspArticle;
    }

    public final NewsIndexModel getIndex() {
        return this.index;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setResults(List<AppGetCacheArticlesResult> results) {
        this.results = results;
    }

    public void setDspArticle(AppDSPArticleResult dspArticle) {
        this.dspArticle = dspArticle;
    }

    public final void setIndex(NewsIndexModel index) {
        this.index = index;
    }
}

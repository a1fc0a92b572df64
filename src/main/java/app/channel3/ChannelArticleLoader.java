/*
 * Loads one channel's article list on the calling thread and reports the outcome through a
 * ChannelLoadListener. run skips a null channel and then chooses a path. Read-history channels
 * take the network-only first-page path. Other channels take loadChannel, which swaps in the
 * cached channel model, attaches DSP articles and checks cache expiry. From there it either
 * replays every cached batch, or settles on a first page from the cache or the network and
 * persists a network result. Set the listener and forceRefresh before run, since a missing
 * listener silently drops every result.
 */
package app.channel3;

import android.content.Context;
import android.text.TextUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.view.article.data.FixedDSPDataSources;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendReadInfoUtil;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.NetworkUtils;

import app.channel2.ChannelCache;
import app.channel2.ChannelService;

import app.config.AppSettings;

public class ChannelArticleLoader implements Runnable {
    private Context context;
    /**
     * When true, the fresh-cache shortcut in loadChannel is skipped and a network fetch is tried
     * if connected.
     */
    private boolean forceRefresh = false;
    private ChannelLoadListener listener;
    /**
     * Replaced by resolveChannel with the matching model from the cached channel list, and later
     * mutated by applyBlockInfo.
     */
    private ChannelModel channel;
    /**
     * Holds the last data handed to onChannelData by loadFirstPage or loadBatches; loadChannel
     * builds its own local instead.
     */
    private ChannelCacheData pendingData;
    private ChannelCache dataStore;

    public ChannelArticleLoader(ChannelModel channelModel, Context context) {
        this.channel = channelModel;
        // The application context is kept so a long-running loader does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.dataStore = new ChannelCache(this.context);
    }

    private void notifyArticles(int resultCode, AppGetCacheArticlesResult articles) {
        if (this.listener != null) {
            this.listener.onArticles(resultCode, articles);
        }
    }

    private void notifyError(String error) {
        if (this.listener != null) {
            this.listener.onError(error);
        }
    }

    private void notifyCacheData(int state, ChannelCacheData data) {
        if (this.listener != null) {
            this.listener.onChannelData(state, data);
        }
    }

    /**
     * Returns true once onChannelData has been called with state 3 or batch replay has been
     * started, and false after an error has been reported through onArticles.
     */
    private boolean loadChannel() {
        resolveChannel();
        AppGetCacheArticlesResult networkResult = null;
        List<AppGetCacheArticlesResult> articleList;
        boolean fromNetwork;
        ChannelCacheData cacheData = new ChannelCacheData(this.channel, null, null);
        // DSP articles are attached only when a DSP url is configured for this channel's pk.
        String dspUrl = FixedDSPDataSources.getInstance(this.context).getUrlByBlock(this.channel.getPk());
        if (!TextUtils.isEmpty(dspUrl)) {
            cacheData.setDspArticle(this.dataStore.fetchDspArticles(dspUrl));
        }
        // Cached batch "0" is read before the expiry check because isTopTab decides which expiry
        // rule applies; top tabs use 21600000 ms, which is six hours.
        AppGetCacheArticlesResult result = this.dataStore.readArticlesFromFile(this.channel, "0");
        boolean isExpired;
        if (cacheData.isTopTab(result)) {
            isExpired = this.dataStore.isCacheExpiredWithRefresh(this.channel.getPk(), true, 21600000L);
        } else {
            isExpired = this.dataStore.isCacheExpiredFiveMinutes(this.channel.getPk());
        }
        // A fresh cache with restore info saved less than ten seconds ago replays all batches and
        // returns true whatever loadBatches ends up doing; otherwise the cached first batch is
        // kept with fromNetwork false.
        if (!this.forceRefresh && !isExpired) {
            int fileCount = CacheStateUtil.getVeryRecentCacheValue(this.channel, this.context);
            if (fileCount != -1) {
                loadBatches(fileCount);
                return true;
            }
            fromNetwork = false;
        } else {
            if (NetworkUtils.isNetworkConnected(this.context)) {
                networkResult = this.dataStore.fetchFirstArticlesWithBackIssue(this.channel);
                fromNetwork = true;
            } else {
                fromNetwork = false;
            }
            // Only a usable network result replaces the cached first page
            if (networkResult != null && (networkResult.isBackIssue() || networkResult.isNormal())) {
                result = networkResult;
            } else {
                fromNetwork = false;
            }
        }
        // Second network attempt when there is still no first page, for example a fresh cache with
        // no batch "0" file.
        if (result == null && NetworkUtils.isNetworkConnected(this.context)) {
            result = this.dataStore.fetchFirstArticlesWithBackIssue(this.channel);
            fromNetwork = true;
        }
        applyBlockInfo(result);
        // Outcomes: a back issue goes to onArticles with -1045, an abnormal result goes to onError
        // and then onArticles with 1, null reports net_error plus a result asking to check network
        // settings, and a normal result is delivered with state 3.
        if (result != null && result.isBackIssue()) {
            notifyArticles(-1045, result);
            return false;
        } else if (result != null && !result.isNormal()) {
            notifyError(result.getMsg());
            notifyArticles(1, result);
            return false;
        } else if (result == null) {
            String errorMsg = this.context.getString(R.string.check_your_network_setting);
            notifyError(this.context.getString(R.string.net_error));
            AppGetCacheArticlesResult failedResult = new AppGetCacheArticlesResult();
            failedResult.setMsg(errorMsg);
            notifyArticles(1, failedResult);
            return false;
        } else {
            articleList = new ArrayList<>();
            articleList.add(result);
            // A network result gets a freshly built news index; a cached one reuses the stored
            // index.
            cacheData.setIndex(fromNetwork ? this.dataStore.createNewsIndex(result) : this.dataStore.readNewsIndex(this.channel));
            cacheData.setResults(articleList);
            // The listener receives the data before anything is written to disk.
            notifyCacheData(3, cacheData);
            if (fromNetwork) {
                AppGetCacheArticlesResult firstResult = cacheData.getResults().get(0);
                if (firstResult.getBlockInfo() != null) {
                    this.dataStore.applyBlockInfo(firstResult.getBlockInfo().toJson(), this.channel);
                }
                // The old channel cache is cleared before the skey check and before the new first
                // batch, index and refresh interval are saved.
                this.dataStore.clearChannelCache(this.channel);
                this.dataStore.checkSkey(firstResult.getSkey(), this.channel.getPk());
                this.dataStore.saveArticles(this.channel, firstResult);
                this.dataStore.saveNewsIndex(cacheData.getIndex(), this.channel);
                this.dataStore.updateRefreshTime(this.channel.getPk(), firstResult.getRefreshInterval());
            }
            return true;
        }
    }

    /**
     * Network only: offline or a null fetch both report net_error, as both the error and the
     * result message; the stored news index is reused rather than rebuilt.
     */
    private boolean loadFirstPage() {
        AppGetCacheArticlesResult failedResult;
        AppGetCacheArticlesResult result = null;
        if (NetworkUtils.isNetworkConnected(this.context)) {
            result = this.dataStore.getFirstArticles(this.channel);
        }
        if (result != null && result.isBackIssue()) {
            notifyArticles(-1045, result);
            return false;
        } else if (result == null) {
            String errorMsg = this.context.getString(R.string.net_error);
            notifyError(this.context.getString(R.string.net_error));
            failedResult = new AppGetCacheArticlesResult();
            failedResult.setMsg(errorMsg);
            notifyArticles(1, failedResult);
            return false;
        } else if (!result.isNormal()) {
            notifyError(result.getMsg());
            notifyArticles(1, result);
            return false;
        } else {
            applyBlockInfo(result);
            List<AppGetCacheArticlesResult> arrayList = new ArrayList<>();
            arrayList.add(result);
            pendingData = new ChannelCacheData(this.channel, arrayList, this.dataStore.readNewsIndex(this.channel));
            notifyCacheData(3, this.pendingData);
            return true;
        }
    }

    /**
     * Replays cached batches "0" up to curTotalBatchNum-1 in order. If any batch is missing,
     * abnormal or a back issue, or there is no index, it falls back to loadFirstPage. For example,
     * with a total of 3 and batch "1" missing, only batch "0" is read before the fallback.
     */
    private void loadBatches(int fileCount) {
        NewsIndexModel index = this.dataStore.readNewsIndex(this.channel);
        boolean flag = true;
        if (index != null) {
            int totalBatchNum = index.getCurTotalBatchNum();
            List<AppGetCacheArticlesResult> results = new ArrayList<>();
            int i = 0;
            while (i < totalBatchNum) {
                AppGetCacheArticlesResult result = this.dataStore.readArticlesFromFile(this.channel, i + "");
                if (i == 0) {
                    // Block info is taken from the first batch only.
                    applyBlockInfo(result);
                }
                // Effectively stops on a null, abnormal or back-issue batch.
                if (result != null && result.isBackIssue() || result == null || !result.isNormal()) {
                    flag = false;
                    break;
                }
                results.add(result);
                i++;
            }
            if (flag) {
                // An index with zero batches still succeeds and delivers an empty result list.
                this.pendingData = new ChannelCacheData(this.channel, results, index, fileCount);
                notifyCacheData(3, this.pendingData);
                return;
            }
        }
        if (!flag || index == null) {
            loadFirstPage();
        }
    }

    /**
     * Scans the sons of every cached channel group for this channel's pk. On a match it copies the
     * open info and the subscribe-button flag onto the cached model and adopts that model. The
     * break leaves only the inner loop, so later groups are still scanned.
     */
    private void resolveChannel() {
        if (this.context != null && this.channel != null) {
            AppGetChannelListResult channelResult = new ChannelService(this.context).loadCachedChannels();
            if (channelResult != null && channelResult.getChannelListModels() != null) {
                ArrayList channelList = new ArrayList(channelResult.getChannelListModels());
                if (!channelList.isEmpty()) {
                    Iterator<ChannelListModel> listIterator = channelList.iterator();
                    while (listIterator.hasNext()) {
                        ChannelListModel channelListModel = listIterator.next();
                        List<ChannelListModel> sons = channelListModel.getSons();
                        if (sons != null && !sons.isEmpty()) {
                            Iterator<ChannelListModel> it = sons.iterator();
                            while (it.hasNext()) {
                                ChannelModel section = it.next().getChannelModel();
                                if (this.channel.getPk().equals(section.getPk())) {
                                    section.setInOpenInfo(this.channel.getInOpenInfo());
                                    section.setFlockSubscribeBtnVisibilityFlag(this.channel.getFlockSubscribeBtnVisibilityFlag());
                                    this.channel = section;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only on normal results with block info. hide_original_text_btn is always copied,
     * data_type and desktop_color_number only when non-empty, and disable_like whenever it is
     * non-null, even if empty.
     */
    void applyBlockInfo(AppGetCacheArticlesResult result) {
        if (result != null && result.isNormal()) {
            BlockInfoModel blockInfo = result.getBlockInfo();
            if (blockInfo != null) {
                this.channel.setHide_original_text_btn(blockInfo.getHide_original_text_btn());
                String data_type = blockInfo.getData_type();
                if (data_type != null && data_type.length() > 0) {
                    this.channel.setData_type(blockInfo.getData_type());
                }
                String desktop_color_number = blockInfo.getDesktop_color_number();
                if (desktop_color_number != null && desktop_color_number.length() > 0) {
                    this.channel.setDesktop_color_number(desktop_color_number);
                }
                String disable_like = blockInfo.getDisable_like();
                if (disable_like != null) {
                    this.channel.setDisable_like(disable_like);
                }
            }
        }
    }

    @Override
    public void run() {
        // The returned instance is unused; the call only obtains the shared FontManager for this
        // context before loading.
        FontManager.getInstance(this.context);
        if (channel == null) {
            return;
        }
        if (this.channel.isReadHistory()) {
            loadReadHistory();
        } else {
            loadChannel();
        }
        // Read-state and recommend data are refreshed whether or not loading succeeded; collection
        // data is refreshed only for logged-in users.
        RecommendReadInfoUtil.findData(context);
        ReadStateRecoder.findAllData(context);
        if (shouldCollect()) {
            CollectionPkUtil.findData(context);
        }
    }

    /**
     * Read history never uses cached files and always reports success.
     */
    private boolean loadReadHistory() {
        loadFirstPage();
        return true;
    }

    boolean shouldCollect() {
        return AppSettings.getInstance(context).isLoggedIn();
    }

    public final void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setListener(ChannelLoadListener channelLoadListener) {
        this.listener = channelLoadListener;
    }
}

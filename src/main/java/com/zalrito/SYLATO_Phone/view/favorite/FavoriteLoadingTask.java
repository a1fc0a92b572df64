/*
 * Loads a channel's article pages in the background: a network refresh, a refresh from a given
 * URL, or the next page served from the local page cache. The path is chosen by a load type set
 * before the task runs. Setters fill in the load type, next index, page key, URL and listener,
 * then runLoad dispatches on the load type, and every path goes through a ChannelCache that keeps
 * saved pages and a news index keyed by batch number. The loading methods update fromCache as they
 * go, and onPostExecute passes the result, that flag and the load type to the listener. The
 * context is held weakly, so once it is gone the task yields a null result without loading.
 */
package com.zalrito.SYLATO_Phone.view.favorite;

import android.content.Context;
import android.text.TextUtils;

import app.channel2.ChannelCache;
import app.config.SettingsStore2;
import app.util.DateUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class FavoriteLoadingTask extends BaseAsyncTask<Void, Integer, AppGetCacheArticlesResult> {
    private final String loadingTag = "MyFavoriteLoadingTask";
    private final int initialIndex = 0;
    /**
     * Values 0 and 4 refresh from the network, 1 refreshes from the URL, and 2 serves the next
     * page; any other value leaves the result null.
     */
    private int loadType = 0;
    /**
     * Written by the loading methods on the background thread and read in onPostExecute, so it
     * reports only the last path taken.
     */
    private boolean fromCache = false;
    /**
     * Local batch number that load type 2 tries to read; it must be set before the task executes.
     */
    private int nextIndex = 0;
    private String pageKey = null;
    private ChannelModel channel = null;
    private String url = null;
    private LoadListener listener;
    /**
     * Set by onCancelled and checked in loadNextPage, which then skips saving the fetched page.
     */
    private boolean cancelled = false;
    private WeakReference<Context> contextRef;

    public FavoriteLoadingTask(Context context, ChannelModel channel) {
        super();
        if (context != null) {
            // Keeps the application context rather than the caller's, so the reference outlives
            // any single screen.
            contextRef = new WeakReference<>(context.getApplicationContext());
        } else {
            contextRef = new WeakReference<>((Context) null);
        }
        this.channel = channel;
    }

    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        // Sent only on the first network load, when no page "0" exists on disk yet (see
        // loadFromNetwork).
        params.put("clean_local_cache", "Y");
        return params;
    }

    @Override
    protected AppGetCacheArticlesResult doInBackground(Void... params) {
        Context context = contextRef.get();
        if (context != null) {
            return runLoad();
        } else {
            return null;
        }
    }

    /**
     * The minimum starts at 0, so the result is never positive. Keys {2,5,7} give 0 and keys
     * {-1,3} give -1, and a null or empty index gives 0.
     */
    protected int findMinIndex(NewsIndexModel index) {
        if (index == null) {
            return 0;
        }
        int min = 0;

        HashMap<Integer, NewsIndexItemModel> indexItems = index.getNewsIndexItems();
        if (indexItems.size() != 0) {
            Set<Integer> keys = indexItems.keySet();

            for (Integer key : keys) {
                if (key < min) {
                    min = key;
                }
            }
        }
        return min;
    }

    /**
     * The maximum starts at 0, so the result is never negative. Keys {0,1,3} give 3, and a null or
     * empty index gives 0.
     */
    protected int findMaxIndex(NewsIndexModel index) {
        if (index == null) {
            return 0;
        }
        int max = 0;

        HashMap<Integer, NewsIndexItemModel> indexItems = index.getNewsIndexItems();
        if (indexItems.size() != 0) {
            Set<Integer> keys = indexItems.keySet();

            for (Integer key : keys) {
                if (key > max) {
                    max = key;
                }
            }
        }
        return max;
    }

    protected AppGetCacheArticlesResult loadFromNetwork(final ChannelCache channelCache) {
        String url = channel.getApi_url();
        AppGetCacheArticlesResult result;
        // Page "0" serves as the probe for whether the channel has anything cached; without it the
        // request carries buildParams.
        AppGetCacheArticlesResult localData = channelCache.readArticlesFromFile(channel, "0");
        HashMap<String, String> params = null;
        if (localData == null) {
            //保证首次一定进来会带上参数
            params = buildParams();
        }
        result = requestArticles(url, channelCache, params);
        return result;
    }


    /**
     * Serves page nextIndex from disk when the index's highest key reaches it. With keys up to 3
     * and nextIndex 2, page "2" is read with fromCache true, while nextIndex 4 goes to
     * loadNextPage. A missing index or an unreadable page also falls back to the network.
     */
    protected AppGetCacheArticlesResult loadLocalNext(ChannelCache channelCache) {

        NewsIndexModel index = channelCache.readNewsIndex(channel);
        fromCache = false;
        if (index == null) {
            return loadNextPage(channelCache);
        }
        int maxIndex = findMaxIndex(index);

        AppGetCacheArticlesResult result = null;
        //有缓存
        if (maxIndex >= nextIndex) {
            result = loadLocalPage(channelCache, nextIndex);
            fromCache = true;

            //不能从本地提取预缓存文件了
            if (result == null) {
                fromCache = false;
                result = loadNextPage(channelCache);
            }
        } else {//没有，请求下一页
            result = loadNextPage(channelCache);
        }
        return result;
    }


    protected AppGetCacheArticlesResult requestArticles(String url, final ChannelCache channelCache, HashMap<String, String> params) {
        final int minIndex;
        AppGetCacheArticlesResult result;

        // The index is read before the refresh, so minIndex reflects the cache as it stood before
        // this request.
        NewsIndexModel index = channelCache.readNewsIndex(channel);
        // A copy of the channel carrying the given URL is refreshed, while saving and clearing
        // still use the original channel.
        ChannelModel channelModel = new ChannelModel();
        channelModel.setApi_url(url);
        channelModel.setPk(channel.getPk());
        channelModel.setNeed_userinfo(channel.getNeed_userinfo());

        if (params == null) {
            result = channelCache.refreshArticles(channelModel);
        } else {
            result = channelCache.refreshArticlesWithParams(channelModel, params);
        }
        minIndex = findMinIndex(index);
        if (result != null) {
            if (result.isNormal()) {
                if (result.getArticles() != null && !result.getArticles().isEmpty()) {
                    fromCache = false;

                    // A server-forced refresh or a daily expiry wipes the channel's files and
                    // labels the result batch 0. Otherwise the result is labelled with the lowest
                    // existing batch number.
                    boolean needClear = result.getInfoUrlModel().isForceRefresh();
                    if (!needClear) {
                        needClear = channelCache.isDailyExpired(channel.getPk());
                    }
                    //需要清除所有文件缓存，重新写入第一页
                    if (needClear) {
                        channelCache.clearChannelCache(channel);
                        result.setBatchNum("" + initialIndex);
                    } else {
                        result.setBatchNum("" + minIndex);
                    }
                    channelCache.saveArticles(channel, result);
                    channelCache.appendNewsIndex(channel, result);
                    channelCache.updateDownloadTimeOnly(channel.getPk());
                } else {//该频道cache的情况：1.下载文章列表为空   2.解析时为空
                    fromCache = true;
                    channelCache.updateDownloadTimeOnly(channel.getPk());
                }
            } else {//该频道cache的情况：下载出现异常
                channelCache.clearChannelCache(channel);
            }
        }
        return result;
    }


    /**
     * A non-blank url field takes priority, then the channel's API URL. If both are unavailable
     * because the channel is null, the method returns null.
     */
    protected AppGetCacheArticlesResult loadByUrl(ChannelCache channelCache) {
        String url = this.url;
        if (url == null || url.trim().equals("")) {
            if (channel == null) {
                return null;
            } else {
                url = channel.getApi_url();
            }
        }

        return requestArticles(url, channelCache, null);
    }

    protected AppGetCacheArticlesResult loadLocalPage(ChannelCache channelCache, int index) {
        return channelCache.readArticlesFromFile(channel, index + "");
    }

    protected AppGetCacheArticlesResult loadNextPage(ChannelCache channelCache) {

        // The next batch is one past the highest index key, or 1 when there is no index; keys
        // {0,1} request batch "2".
        NewsIndexModel index = channelCache.readNewsIndex(channel);

        int nextIndex;
        if (index != null) {
            nextIndex = findMaxIndex(index) + 1;
        } else {
            nextIndex = 0 + 1;
        }
        AppGetCacheArticlesResult result = channelCache.getAlveRixOtherArticles(pageKey, channel, String.valueOf(nextIndex));

        // After cancellation the fetched page is neither saved nor indexed, but it is still
        // returned and still counted.
        if (!cancelled) {
            if (result != null && result.isNormal()) {
                channelCache.saveArticles(channel, result);
                channelCache.appendNewsIndex(channel, result);
                // A normal but empty page holds the background thread for 2 seconds before the
                // result is delivered.
                if (result.getArticles() != null && result.getArticles().isEmpty()) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Counted on every call, whether or not the request succeeded.
        updateRequestCount();

        return result;
    }

    protected AppGetCacheArticlesResult runLoad() {
        ChannelCache channelCache;
        AppGetCacheArticlesResult result = null;

        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        channelCache = new ChannelCache(context);
        switch (loadType) {
            case 0:
                result = loadFromNetwork(channelCache);
                break;
            case 1:
                result = loadByUrl(channelCache);
                break;
            case 2:
                // Progress value 0 makes onProgressUpdate notify the listener of the load type
                // before the local or next-page load starts.
                publishProgress(0);
                result = loadLocalNext(channelCache);
                break;
            case 4:
                result = loadFromNetwork(channelCache);
                break;
        }

        return result;

    }

    @Override
    protected void onPostExecute(AppGetCacheArticlesResult result) {
        super.onPostExecute(result);

        if (listener != null) {
            listener.onLoadFinished(result, fromCache, loadType);
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        if (values.length <= 0) {
            return;
        }

        // Only value 0 is acted on, and only load type 2 publishes it.
        if (values[0] == 0) {
            if (listener != null) {
                listener.onLoadTypeChanged(loadType);
            }
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancelled = true;
    }

    //用来统计刷新次数
    protected void updateRequestCount() {
        Context context = contextRef.get();
        if (context == null) return;
        // The setting is stored as "count,date", and split with -1 keeps a trailing empty date
        // field. If the stored value is "3,D" and D is today, it becomes "4,D"; an older date
        // resets it to "1,today". A missing or empty date part returns without writing anything.
        String[] temp = SettingsStore2.getInstance(context).getButtomRefreshNum().split(",", -1);
        String refreshNumString = temp[0];
        String refreshDateString = temp.length > 1 ? temp[1] : "";
        if (TextUtils.isEmpty(refreshDateString)) {
            return;
        }
        String currentDate = DateUtils.getCurrentDate();
        if (!currentDate.equals(refreshDateString)) {
            SettingsStore2.getInstance(context).saveButtomRefreshNum("1," + currentDate);
        } else {
            int refreshNum = Integer.valueOf(refreshNumString) + 1;
            SettingsStore2.getInstance(context).saveButtomRefreshNum(refreshNum + "," + currentDate);
        }
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public void setNextIndex(int nextIndex) {
        this.nextIndex = nextIndex;
    }


    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public void setListener(LoadListener listener) {
        this.listener = new WeakReference<LoadListener>(listener).get();
    }


    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Called from onPostExecute once the load ends and from onProgressUpdate before a type 2 load
     * starts.
     */
    public interface LoadListener {
        void onLoadFinished(AppGetCacheArticlesResult result, boolean fromCache, int loadType);

        void onLoadTypeChanged(int loadType);

    }

}

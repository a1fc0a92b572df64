/*
 * Loads one channel's article list in the background from the channel cache or the network, chosen
 * by the load type, then fetches a DSP ad, a fixed top ad and a flock recommendation in parallel
 * on RxJava's io scheduler, each with a timeout. The list load and the three extras each report
 * completion once through onTaskDone, and a progress value of 100 is published only when that
 * shared counter reaches 4. Progress 0 becomes the listener's onStart call and 100 becomes
 * onLoaded with every collected result. When the linkage ad gate reports a limit, the extras are
 * skipped and results are published directly. Cancelling sets a flag and disposes the pending
 * streams.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleGroupModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFixAdResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppAlveRixFlockResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.channel2.ChannelCache;
import app.device.AppConfig;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import app.cover.LinkageAdGate;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import app.config.SettingsStore2;
import app.util.DateUtils;
import app.util.NetworkUtils;

public class AlveRixLoadingTask extends BaseAsyncTask<Void, Integer, Void> {
    /**
     * Load types for setLoadType; loadByType dispatches on them, and any other value leaves the
     * article result null.
     */
    public static final int LOAD_TYPE_CUSTOM = 1;
    public static final int LOAD_TYPE_FIRST = 0;
    public static final int LOAD_TYPE_LOCAL_NEXT_WITH_UPDATE = 2;
    public static final int LOAD_TYPE_NEXT_UPDATE = 3;
    /**
     * Threshold for fillArticles: a first batch with 1 to 9 articles is topped up with following
     * cached batches until it reaches 10 or no batch is found.
     */
    private static final int Min_Art_Num = 10;
    /**
     * Default timeout in milliseconds for each ad and recommendation stream; after it elapses the
     * stream ends in onError.
     */
    private static final int During_Time = 1000;

    private ChannelModel channel;
    private ChannelCache cacheStore;
    private AppGetCacheArticlesResult articleResult;
    /**
     * Size of the article list as first loaded, before fillArticles merges more batches into it;
     * insertFlockRecommend uses it to decide whether to also write to the cache file.
     */
    private int articleCount = 0;
    /**
     * Batch number of the result as first loaded, used to reopen that batch's cache file in
     * insertFlockRecommend.
     */
    private String firstBatchNum;
    private AppDSPArticleResult dspResult;
    private AppGetFixAdResult fixAdResult;
    /**
     * Sent as end_position with the DSP request only when it is zero or more and a top ad URL is
     * known; -1 means it is not sent.
     */
    private int endPosition = -1;
    private String adUrl;
    private int loadType = LOAD_TYPE_FIRST;
    private boolean useBatchIndex = true;
    /**
     * True when the list came from local files or the server sent an empty list; it suppresses the
     * flock request and, with adWhenCache false, the ad requests.
     */
    private boolean fromLocal = false;
    private boolean cleanCache = true;
    private boolean adWhenCache = true;
    /**
     * Set when requestArticles cleared the channel cache and stored the response as batch 0;
     * passed through to onLoaded.
     */
    private boolean refreshed = false;
    /**
     * Batch to read for LOAD_TYPE_LOCAL_NEXT_WITH_UPDATE; fillArticles also advances it while
     * merging batches.
     */
    private int nextBatchNum = 0;
    private Context context;
    private String bootValue;
    private String overrideUrl;
    private String listType;
    private String topAdUrl;
    private String flockRecommendUrl;
    private AlveRixLoadListener listener;
    private int timeoutMillis = During_Time;
    private final String logTag = getClass().getSimpleName();
    private boolean cancelled = false;
    /**
     * Completion count for the list load, DSP, fixed ad and flock stages; stream callbacks run off
     * the task thread, so it is atomic and incremented in a synchronized method.
     */
    @NonNull
    private AtomicInteger doneCount = new AtomicInteger();
    /**
     * Holds every started Rx stream so that onCancelled can dispose them all at once.
     */
    @NonNull
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Only the application context is kept, so the task does not hold a shorter-lived context. A
     * null context stays null, and doInBackground then does nothing.
     */
    AlveRixLoadingTask(Context context, ChannelModel channel) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.channel = channel;
    }

    /**
     * Returns a new mutable map each time, because callers add "boot" and the time parameter to
     * it.
     */
    public static HashMap<String, String> newCleanCacheParams() {
        HashMap<String, String> param = new HashMap<>();
        param.put("clean_local_cache", "Y");
        return param;
    }

    /**
     * Returns true when the linkage ad gate reports a limit; the task has then published its
     * result and runLoadSequence stops before any ad work.
     */
    private boolean loadLinkageData() {
        if (LinkageAdGate.hasNotLinkageAdLimit("task-loadDataWhenLinkage")) {
            return false;
        }
        // Under the limit, only a first load reads articles; any other load type publishes 100 at
        // once, so onLoaded receives a null article result.
        if (loadType != LOAD_TYPE_FIRST) {
            CoverLog.log("------->AlveRixLoadingTask *************** mType: " + loadType);
            publishProgress(100);
            return true;
        }
        // Saves any changed read IDs and reloads them so that removeFeedbackArticles filters
        // against the current set.
        if (context != null) {
            ReadIdCache.persistIfChanged(context);
            ReadIdCache.loadReadIds(context);
        }
        publishProgress(0);
        articleResult = fillArticles(this.loadFirstData());
        publishProgress(100);
        return true;
    }

    /**
     * Returns the newest refresh batch from local files unless the network is up and a fresh
     * request is needed: either that batch's JSON is missing, or its cold refresh interval has
     * expired and the linkage gate allows the request.
     */
    private AppGetCacheArticlesResult loadFirstData() {
        String url = channel.getApi_url();
        NewsIndexModel indexModel = cacheStore.readNewsIndex(channel);
        int maxIndex = getMaxIndex(indexModel);

        // Missing JSON for the newest batch forces a request that also asks the server to clean
        // its local cache.
        if (NetworkUtils.isNetworkConnected(context) && cacheStore.readChannelJson(channel, maxIndex + "") == null) {
            HashMap<String, String> param = newCleanCacheParams();
            param.put("boot", "1");
            return this.requestArticles(url, param);
        }

        // Reading the local batch sets fromLocal to true; requestArticles resets it if a network
        // request follows.
        AppGetCacheArticlesResult localBatch = loadLocalBatch(maxIndex);
        boolean needLoadAsyc = false;
        if (isRefreshDue(channel.getPk(), localBatch == null ? null : localBatch.getRefreshIntervalCold())) {
            needLoadAsyc = LinkageAdGate.hasNotLinkageAdLimit("task-loadFirstData");
        }
        if (NetworkUtils.isNetworkConnected(context) && needLoadAsyc) {
            // With cleanCache false, the expired-refresh request sends only boot=1.
            HashMap<String, String> param = cleanCache ? newCleanCacheParams() : new HashMap<String, String>();
            param.put("boot", "1");
            return this.requestArticles(url, param);
        }
        return localBatch;
    }

    /**
     * Reads a stored batch and marks the result as local, with already-read articles removed.
     */
    private AppGetCacheArticlesResult loadLocalBatch(int maxIndex) {
        AppGetCacheArticlesResult result = cacheStore.readArticlesFromFile(channel, maxIndex + "");
        fromLocal = true;
        removeFeedbackArticles(result);
        return result;
    }

    /**
     * 读取本地缓存的指定页
     */
    private AppGetCacheArticlesResult loadCachedBatch(int batchNum) {
        // Reads the cached batch numbered batchNum; returns null when the file is absent, which
        // stops the merge in fillArticles and the local path in loadLocalNext.
        AppGetCacheArticlesResult result = cacheStore.readArticlesFromFile(channel, batchNum + "");
        removeFeedbackArticles(result);
        return result;
    }

    /**
     * 读取网络 下页数据,并缓存
     */
    private AppGetCacheArticlesResult loadNextBatch() {
        // Load-more batches are numbered upwards: the highest index key plus one, so an index with
        // keys 0 and 1 requests batch 2, and a missing index requests batch 1.
        int batchNum = 0;
        NewsIndexModel indexModel = cacheStore.readNewsIndex(channel);
        if (indexModel != null) {
            batchNum = getLatestIndex(indexModel);
        }
        AppGetCacheArticlesResult result = cacheStore.getAlveRixOtherArticles(listType, channel, String.valueOf(batchNum + 1));
        // A result that arrives after cancellation is returned but neither saved nor indexed.
        if (!cancelled && result != null && result.isNormal()) {
            cacheStore.saveArticles(channel, result);
            cacheStore.appendNewsIndex(channel, result);
            // An empty page delays the return by two seconds before the result goes to the
            // listener.
            if (result.getArticles() == null || result.getArticles().isEmpty()) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs whether or not the request succeeded, so every load-more attempt is counted.
        updateLoadRecord();
        return result;
    }

    /**
     * Requests articles from the override URL, or from the channel's API URL when none is set;
     * with neither, the result is null.
     */
    private AppGetCacheArticlesResult loadCustomUrl() {
        String url = overrideUrl;
        if (TextUtils.isEmpty(url)) {
            if (channel == null) {
                return null;
            }
            url = channel.getApi_url();
        }

        new StringBuilder().append("url : ").append(url);
        // Clean-cache and boot parameters are sent only in the main process and only when the app
        // config asks for a local cache clean.
        boolean needLoadAsyc = SYLATOApplication.isMainProcess && AppConfig.needCleanLocalCache;
        HashMap<String, String> param = needLoadAsyc ? AlveRixLoadingTask.newCleanCacheParams() : null;
        if (param != null) {
            param.put("boot", "1");
        }
        return this.requestArticles(url, param);
    }

    /**
     * Fetches one page for the given URL under this channel's pk. A non-empty normal response is
     * saved and indexed either as a fresh batch 0, after wiping the channel cache and read IDs, or
     * as one below the current newest refresh batch. The refresh time is updated from the
     * response.
     */
    private AppGetCacheArticlesResult requestArticles(String url, HashMap<String, String> param) {
        NewsIndexModel indexModel = cacheStore.readNewsIndex(channel);

        // A separate ChannelModel carries the request URL, so the cache layer requests the given
        // URL while keeping the channel's pk and user-info flag.
        ChannelModel pubChannel = new ChannelModel();
        pubChannel.setApi_url(url);
        pubChannel.setPk(channel.getPk());
        pubChannel.setNeed_userinfo(channel.getNeed_userinfo());

        if (param == null) {
            param = new HashMap<>();
        }
        // The caller's boot value replaces boot=1 only when the channel cache is over an hour old,
        // or always when it is "4".
        if (!TextUtils.isEmpty(this.bootValue) && (cacheStore.isCacheExpiredOneHour(channel.getPk()) || "4".equals(this.bootValue))) {
            param.put("boot", this.bootValue);
        }

        addTimeParam(param, context);

        AppGetCacheArticlesResult result = cacheStore.refreshArticlesWithParams(pubChannel, param);
        int batchIndex = AlveRixLoadingTask.getMaxIndex(indexModel);
        if (result != null && result.isNormal()) {
            // An empty but normal response keeps the existing cache, only touching its download
            // time, and is reported as local.
            if (result.getArticles() == null || result.getArticles().isEmpty()) {
                fromLocal = true;
                cacheStore.updateDownloadTimeOnly(channel.getPk());
                return result;
            }
            fromLocal = false;
            boolean isForceRefresh = result.getInfoUrlModel().isForceRefresh();
            boolean isTimeExpired = isForceRefresh || cacheStore.isDailyExpired(channel.getPk());
            // A server-forced refresh, a daily expiry or useBatchIndex false restarts numbering at
            // batch 0; otherwise the page goes below the newest refresh batch, so with newest
            // batch -2 it is stored as -3.
            if (isTimeExpired || !useBatchIndex) {
                batchIndex = 0;
                cacheStore.clearChannelCache(channel);
                if (context != null) {
                    ReadIdCache.clearReadIds(context);
                }
                refreshed = true;
            } else {
                batchIndex -= 1;
            }
            result.setBatchNum(batchIndex + "");
            cacheStore.saveArticles(channel, result);
            cacheStore.appendNewsIndex(channel, result);
            cacheStore.updateRefreshTime(channel.getPk(), result.getRefreshInterval());
        }
        return result;
    }


    /**
     * Serves the batch in nextBatchNum from local files when the index already reaches it, and
     * falls back to a network load-more when there is no index, the index is behind, or the file
     * is missing.
     */
    private AppGetCacheArticlesResult loadLocalNext() {
        NewsIndexModel indexModel1 = cacheStore.readNewsIndex(channel);
        fromLocal = false;
        if (indexModel1 == null) {
            return this.loadNextBatch();
        }
        int batchIndex = getLatestIndex(indexModel1);
        new StringBuilder().append("Load local next: ").append(nextBatchNum);
        // Example: index keys up to 3 with nextBatchNum 2 reads batch 2 from file; with
        // nextBatchNum 4 a network page is requested.
        if (batchIndex >= nextBatchNum) {
            AppGetCacheArticlesResult result = this.loadCachedBatch(nextBatchNum);
            fromLocal = true;
            if (result == null) {
                fromLocal = false;
                result = this.loadNextBatch();
            }
            return result;
        }
        return this.loadNextBatch();
    }

    /**
     * Takes the top ad, DSP ad and flock recommendation URLs from the loaded result's URL info. It
     * overwrites any adUrl given through setAdUrl, and leaves all three unchanged when the result
     * is missing or abnormal.
     */
    private void prepareAdUrls() {
        if (articleResult == null || !articleResult.isNormal()) {
            return;
        }
        ChannelUrlModel infoUrlModel = articleResult.getInfoUrlModel();
        if (infoUrlModel == null) {
            return;
        }
        topAdUrl = infoUrlModel.getTopAdUrl();
        adUrl = infoUrlModel.getAd_url();
        new StringBuilder().append("prepareAdUrls fixAdUrl:").append(topAdUrl).append(" DspUrl:").append(adUrl);
        flockRecommendUrl = infoUrlModel.getFlockRecommendUrl();
    }

    /**
     * Adds "time": the stored first launch time, or the current time in seconds when none is
     * stored yet, in which case the first launch time is saved.
     */
    public static void addTimeParam(HashMap<String, String> param, Context context) {
        if (param == null) {
            return;
        }
        long time = SettingsStore2.getInstance(context).getFirstLaunchTime();
        if (time == 0) {
            time = System.currentTimeMillis() / 1000L;
            SettingsStore2.getInstance(context).saveFirstLaunchTime();
        }
        param.put("time", String.valueOf(time));
    }

    /**
     * 过滤已阅读的文章
     */
    private void removeFeedbackArticles(AppGetCacheArticlesResult result) {
        // Walks both lists from the end so removing an element does not shift entries not yet
        // visited.
        if (result == null || !result.isNormal()) {
            return;
        }
        List<ArticleModel> articles = result.getArticles();
        if (articles != null && articles.size() > 0) {
            // The flag is set whenever the list had articles, even if none were removed.
            result.setHasRemoveFeedbackData(true);
            for (int i = articles.size() - 1; i >= 0; i--) {
                ArticleModel article = articles.get(i);
                if (ReadIdCache.isReadId(article.getPk())) {
                    articles.remove(article);
                    continue;
                }

                ArticleGroupModel articlegroup = article.getArticlegroup();
                // Grouped articles lose only their read items, and the whole group is dropped once
                // its last item is removed.
                if (articlegroup != null && articlegroup.getItems() != null && articlegroup.getItems().size() > 0) {
                    List<RecommendItemModel> items = articlegroup.getItems();
                    for (int x = items.size() - 1; x >= 0; x--) {
                        RecommendItemModel item = items.get(x);
                        if (item != null && item.getArticle() != null && ReadIdCache.isReadId(item.getArticle().getPk())) {
                            items.remove(item);
                            if (items.size() == 0) {
                                articles.remove(article);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 记录当天加载下一页的次数
     */
    private void updateLoadRecord() {
        // The stored value has the form "count,date". A new day resets it to "1,today", the same
        // day adds one (count 3 becomes 4), and a value without a date part is left unchanged.
        String oldInfo = SettingsStore2.getInstance(context).getButtomRefreshNum();
        String[] split = oldInfo.split(",", -1);
        String num = split[0];
        String oldTime = split.length > 1 ? split[1] : "";

        if (TextUtils.isEmpty(oldTime)) {
            return;
        }

        String currentDate = DateUtils.getCurrentDate();
        if (!currentDate.equals(oldTime)) {
            SettingsStore2.getInstance(context).saveButtomRefreshNum("1" + "," + currentDate);
        } else {
            int newCount = Integer.valueOf(num) + 1;
            SettingsStore2.getInstance(context).saveButtomRefreshNum(newCount + "," + currentDate);
        }
    }

    /**
     * Records the first batch number and size, then, for every load type except
     * LOAD_TYPE_LOCAL_NEXT_WITH_UPDATE, merges following cached batches while the list has 1 to 9
     * articles. Example: batch -1 with 4 articles reads batch 0 with 5 and then batch 1, stopping
     * at 10 or more articles or at a missing file.
     */
    private AppGetCacheArticlesResult fillArticles(AppGetCacheArticlesResult result) {
        if (result == null) {
            return null;
        }
        List<ArticleModel> articles = result.getArticles();
        if (articles == null) {
            return result;
        }
        firstBatchNum = result.getBatchNum();
        articleCount = articles.size();
        // Load-more results go back unmerged, so the caller receives the page exactly as loaded.
        if (this.loadType == LOAD_TYPE_LOCAL_NEXT_WITH_UPDATE) {
            return result;
        }
        while (articles.size() > 0 && articles.size() < Min_Art_Num) {
            nextBatchNum = Integer.parseInt(result.getBatchNum()) + 1;
            AppGetCacheArticlesResult nextResult = this.loadCachedBatch(nextBatchNum);
            if (nextResult == null) {
                return result;
            }
            // The merged result takes the last merged batch number and its next URL, so the next
            // merge step and later paging continue after it.
            result.setBatchNum(nextResult.getBatchNum());
            articles.addAll(nextResult.getArticles());
            ChannelUrlModel curInfoUrlModel = result.getInfoUrlModel();
            ChannelUrlModel nextinfoUrlModel = nextResult.getInfoUrlModel();
            if (nextinfoUrlModel != null && curInfoUrlModel != null) {
                curInfoUrlModel.setNext_url(nextinfoUrlModel.getNext_url());
            }
        }
        return result;
    }

    /**
     * Publishes only at exactly 4: one count each for the list load, DSP, fixed ad and flock
     * stages.
     */
    private void publishIfComplete() {
        if (doneCount.get() != 4) {
            return;
        }
        publishProgress(100);
    }

    private synchronized void onTaskDone() {
        doneCount.incrementAndGet();
        new StringBuilder().append("done ").append(doneCount).append(" ").append(System.currentTimeMillis());
        publishIfComplete();
    }

    /**
     * 按加载类型加载文章数据
     */
    private void loadByType() {
        // Saves and reloads read IDs before any load so that local batches are filtered against
        // the current set.
        if (context != null) {
            ReadIdCache.persistIfChanged(context);
            ReadIdCache.loadReadIds(context);
        }
        //开始加载
        publishProgress(0);

        AppGetCacheArticlesResult resp = null;

        switch (loadType) {
            case LOAD_TYPE_FIRST:
                //加载首屏
                resp = loadFirstData();
                break;
            case LOAD_TYPE_LOCAL_NEXT_WITH_UPDATE:
                //下拉更多
                resp = loadLocalNext();
                break;
            case LOAD_TYPE_NEXT_UPDATE:
                //加载最新一页 并重新拉一次数据
                resp = loadFromNetwork();
                break;
            case LOAD_TYPE_CUSTOM:
                //使用自定义url
                resp = loadCustomUrl();
                break;
        }
        // Merging runs before prepareAdUrls, and onTaskDone runs last, so this stage counts as
        // complete only after the list and ad URLs are ready.
        articleResult = fillArticles(resp);
        prepareAdUrls();
        onTaskDone();
    }

    /**
     * Requests a fresh first page, asking the server to clean its local cache when batch 0 is not
     * stored locally.
     */
    private AppGetCacheArticlesResult loadFromNetwork() {
        AppGetCacheArticlesResult nextResult = cacheStore.readArticlesFromFile(channel, "0");
        HashMap<String, String> param = null;
        if (nextResult == null) {
            param = newCleanCacheParams();
        }
        return requestArticles(channel.getApi_url(), param);
    }

    private void runLoadSequence() {
        // The cache store must exist before any load or ad request, because every path reads
        // through it.
        cacheStore = new ChannelCache(context);
        if (loadLinkageData()) {
            return;
        }
        // An ad whose URL is already known starts before the list loads; otherwise it is started
        // after loadByType with URLs from the response. Either way each ad stage reports one
        // completion.
        boolean hasDspTask = tryLoadDsp();
        boolean hasFixAdTask = tryLoadFixAd();
        loadByType();

        loadFlockRecommend();
        if (!hasDspTask) {
            dispatchDsp();
        }
        if (!hasFixAdTask) {
            dispatchFixAd();
        }
    }

    /**
     * Requests DSP articles for adUrl on the io scheduler. onNext stores the result, and
     * onComplete or onError counts the stage done exactly once; a timeout or an empty URL also
     * counts.
     */
    private void loadDspAd() {
        if (TextUtils.isEmpty(adUrl)) {
            onTaskDone();
            return;
        }
        Function<String, AppDSPArticleResult> dspTaskMapper = new Function<String, AppDSPArticleResult>() {
            @Override
            public AppDSPArticleResult apply(String url) {
                new StringBuilder().append("put end_position ").append(topAdUrl).append(" ").append(endPosition);
                HashMap<String, String> param = null;
                // Read when the stream runs, so it sees topAdUrl as set by prepareAdUrls at that
                // moment.
                if (endPosition >= 0 && !TextUtils.isEmpty(topAdUrl)) {
                    param = new HashMap<>();
                    param.put("end_position", String.valueOf(endPosition));
                }
                AppDSPArticleResult result = cacheStore.requestDspArticles(url, param);
                // An empty result replaces null because RxJava's map does not accept null values
                // and would end the stream in onError.
                if (result == null) {
                    result = new AppDSPArticleResult();
                }
                return result;
            }
        };
        DisposableObserver<AppDSPArticleResult> listener = new DisposableObserver<AppDSPArticleResult>() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                onTaskDone();
            }

            @Override
            public void onNext(AppDSPArticleResult result) {
                dspResult = result;
            }

            @Override
            public void onComplete() {
                onTaskDone();
            }

        };
        // There is no observeOn, so the callbacks run on background threads; onTaskDone is
        // synchronized for that reason.
        DisposableObserver<AppDSPArticleResult> disposable = Observable.just(adUrl)
                .map(dspTaskMapper)
                .subscribeOn(Schedulers.io())
                .timeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .subscribeWith(listener);
        disposables.add(disposable);
    }


    /**
     * With a local list and adWhenCache false, the DSP stage is counted done without a request.
     */
    private void dispatchDsp() {
        new StringBuilder().append("dsp after fromLocal:").append(fromLocal).append(" getAdWhenCache:").append(adWhenCache)
                .append(" ").append(System.currentTimeMillis());
        if (fromLocal && !adWhenCache) {
            onTaskDone();
            return;
        }
        loadDspAd();
    }

    private boolean tryLoadDsp() {
        if (!TextUtils.isEmpty(adUrl)) {
            loadDspAd();
            return true;
        }
        return false;
    }

    /**
     * Returns the smallest index key when it is below zero and 0 otherwise; refresh batches are
     * stored one below it, so this finds the newest one. Example: keys -2, 0, 3 give -2, and keys
     * 0, 1 give 0.
     */
    public static int getMaxIndex(NewsIndexModel indexModel) {
        if (indexModel == null) {
            return 0;
        }
        int maxPage = 0;
        final HashMap<Integer, NewsIndexItemModel> itemModelMap = indexModel.getNewsIndexItems();
        if (itemModelMap.size() != 0) {
            Iterator<Integer> keys = itemModelMap.keySet().iterator();
            while (keys.hasNext()) {
                Integer key = keys.next();
                if (key == null || key >= maxPage) {
                    continue;
                }
                maxPage = key;
            }
        }
        return maxPage;
    }

    /**
     * Same rule as dispatchDsp: a local list with adWhenCache false counts the fixed ad stage as
     * done without requesting it.
     */
    private void dispatchFixAd() {
        new StringBuilder().append("fixAd after fromLocal:").append(fromLocal).append(" getAdWhenCache:").append(adWhenCache)
                .append(" ").append(System.currentTimeMillis());
        if (fromLocal && !adWhenCache) {
            onTaskDone();
            return;
        }
        loadFixAd();
    }

    private boolean tryLoadFixAd() {
        if (!TextUtils.isEmpty(topAdUrl)) {
            loadFixAd();
            return true;
        }
        return false;
    }


    /**
     * 此接口,每次都请求远端
     */
    private void loadFixAd() {
        // Requests the fixed top ad on the io scheduler. A null response makes map fail, so it
        // ends in onError, and the stage is still counted once.
        if (TextUtils.isEmpty(topAdUrl)) {
            onTaskDone();
            return;
        }
        Function<String, AppGetFixAdResult> operator = new Function<String, AppGetFixAdResult>() {
            @Override
            public AppGetFixAdResult apply(String url) {
                return cacheStore.requestFixAd(topAdUrl);
            }
        };
        DisposableObserver<AppGetFixAdResult> listener = new DisposableObserver<AppGetFixAdResult>() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                onTaskDone();
            }

            @Override
            public void onNext(AppGetFixAdResult result) {
                fixAdResult = result;
            }

            @Override
            public void onComplete() {
                onTaskDone();
            }

        };
        DisposableObserver<AppGetFixAdResult> disposable = Observable.just(topAdUrl)
                .map(operator)
                .subscribeOn(Schedulers.io())
                .timeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .subscribeWith(listener);
        disposables.add(disposable);
    }

    /**
     * Requested only for lists that came from the network; local lists and an empty URL count the
     * stage as done at once.
     */
    private void loadFlockRecommend() {
        if (TextUtils.isEmpty(flockRecommendUrl) || fromLocal) {
            onTaskDone();
            return;
        }
        Function<String, AppAlveRixFlockResult> operator = new Function<String, AppAlveRixFlockResult>() {
            @Override
            public AppAlveRixFlockResult apply(String url) {
                return cacheStore.requestAlveRixFlock(flockRecommendUrl);
            }
        };
        DisposableObserver<AppAlveRixFlockResult> listener = new DisposableObserver<AppAlveRixFlockResult>() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                onTaskDone();
            }

            @Override
            public void onNext(AppAlveRixFlockResult result) {
                // Inserting in onNext, before onComplete counts the stage, ensures the
                // recommendation is in the list before onLoaded can be published.
                insertFlockRecommend(result);
            }

            @Override
            public void onComplete() {
                onTaskDone();
            }

        };

        DisposableObserver<AppAlveRixFlockResult> disposable = Observable.just(flockRecommendUrl)
                .map(operator)
                .subscribeOn(Schedulers.io())
                .timeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .subscribeWith(listener);
        disposables.add(disposable);
    }

    /**
     * Returns the largest index key, or 0 when the index is missing, empty or has only negative
     * keys.
     */
    private int getLatestIndex(NewsIndexModel indexModel) {
        if (indexModel == null) {
            return 0;
        }
        int batchIndex = 0;
        final HashMap<Integer, NewsIndexItemModel> itemModelMap = indexModel.getNewsIndexItems();
        if (itemModelMap.size() != 0) {
            Iterator<Integer> keys = itemModelMap.keySet().iterator();
            while (keys.hasNext()) {
                Integer key = keys.next();
                if (key > batchIndex) {
                    batchIndex = key;
                }

            }
        }
        return batchIndex;
    }

    /**
     * Inserts a marker article carrying the flock result at the server-given position. Only a
     * position inside the current list is accepted, so it cannot be appended at the end.
     */
    private void insertFlockRecommend(AppAlveRixFlockResult flockResult) {
        if (!AppBasicProResult.isNormal(flockResult) || articleResult == null) {
            return;
        }
        List<ArticleModel> articles = articleResult.getArticles();
        if (articles == null || articles.isEmpty()) {
            return;
        }
        int position = flockResult.getPosition();
        boolean normal = position >= 0 && position < articles.size();
        if (!normal) {
            return;
        }
        ArticleModel flockRecommend = new ArticleModel();
        flockRecommend.setFlockRecommend(true);
        flockRecommend.setAlveRixFlockResult(flockResult);
        flockRecommend.setPk(flockResult.getPk());
        articles.add(position, flockRecommend);
        articleResult.setArticles(articles);

        // Positions inside the first loaded batch are also written into that batch's cache file so
        // that later local reads show the recommendation. Example: articleCount 8 with position 3
        // is saved, while position 12 of a merged list is kept in memory only.
        if (channel == null || position >= articleCount) {
            return;
        }
        AppGetCacheArticlesResult articleResultCache = cacheStore.readArticlesFromFile(channel, firstBatchNum);
        if (articleResultCache == null) {
            return;
        }
        List<ArticleModel> articlesCache = articleResultCache.getArticles();
        if (articlesCache == null || articlesCache.isEmpty()) {
            return;
        }
        if (position >= articlesCache.size()) {
            return;
        }
        articlesCache.add(position, flockRecommend);
        articleResultCache.setArticles(articlesCache);
        cacheStore.saveArticles(channel, articleResultCache);
    }

    /**
     * A refresh interval of "0" is always due. A missing pk or interval is never due. Otherwise
     * the interval in seconds is converted to milliseconds, so "600" becomes 600000, and checked
     * with isHotExpired; a parse failure counts as not due.
     */
    private boolean isRefreshDue(String channelPk, String refreshTime) {
        if ("0".equals(refreshTime)) {
            return true;
        }
        boolean expiration = false;
        if (TextUtils.isEmpty(channelPk) || TextUtils.isEmpty(refreshTime)) {
            return false;
        }

        try {
            long refreshTimeLong = Long.valueOf(refreshTime) * 1000;

            new StringBuilder().append(" refresh Time : ").append(refreshTimeLong);
            expiration = cacheStore.isHotExpired(refreshTimeLong);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return expiration;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // After cancellation no listener call is made; values other than 0 and 100 are ignored.
        if (values == null || values.length == 0 || cancelled) {
            return;
        }
        Integer value = values[0];
        switch (value) {
            case 0:
                if (listener != null) {
                    listener.onStart(loadType);
                }
                break;
            case 100:
                if (listener != null) {
                    listener.onLoaded(this.articleResult, this.fixAdResult, this.dspResult, this.fromLocal, loadType, articleCount, refreshed);
                }
        }

    }

    @Override
    protected Void doInBackground(Void... params) {
        // Without a context nothing loads and no progress is published, so the listener is never
        // called.
        if (context == null) {
            return null;
        }
        runLoadSequence();
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancelled = true;
        // Disposing stops pending ad and recommendation callbacks, so they no longer update the
        // results or the completion count.
        disposables.dispose();
    }

    public void setBootValue(String bootValue) {
        this.bootValue = bootValue;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setAdWhenCache(boolean getAdWhenCache) {
        this.adWhenCache = getAdWhenCache;
    }

    /**
     * A negative value keeps end_position out of the DSP request.
     */
    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public void setCleanCache(boolean cleanCache) {
        this.cleanCache = cleanCache;
    }

    /**
     * Used only for LOAD_TYPE_LOCAL_NEXT_WITH_UPDATE to choose the local batch to read.
     */
    public void setNextBatchNum(int nextBatchNum) {
        this.nextBatchNum = nextBatchNum;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public void setListener(AlveRixLoadListener listener) {
        this.listener = new WeakReference<AlveRixLoadListener>(listener).get();
    }

    public void setOverrideUrl(String overrideUrl) {
        this.overrideUrl = overrideUrl;
    }

    /**
     * When false, every non-empty network response restarts the channel cache at batch 0.
     */
    public void setUseBatchIndex(boolean useBatchIndex) {
        this.useBatchIndex = useBatchIndex;
    }

    /**
     * Receives onStart when loading begins and onLoaded once all stages finish, both on the thread
     * that handles AsyncTask progress updates.
     */
    public interface AlveRixLoadListener {

        void onStart(int type);

        /**
         * Any of the three results may be null. fromLocal and refreshed describe how the article
         * list was obtained, and articleCount is the first batch's size before merging.
         */
        void onLoaded(AppGetCacheArticlesResult articleResult,
                      AppGetFixAdResult fixAdResult,
                      AppDSPArticleResult dspResult,
                      boolean fromLocal,
                      int mType, int articleCount, boolean refreshed);
    }
}

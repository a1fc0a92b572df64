/*
 * Loads elder-mode news pages for one channel as Rx Singles and returns each page as a Bundle of
 * item bundles. Each page comes from either the local batch cache or the network. Every public
 * load checks the channel, then wraps a synchronous cache-or-network load in Single.create. For
 * the hot-daily type it may pad the result with further cached batches. It then keeps only
 * articles whose ArticleListMerger view type is 0, records paging URLs and maps the result to a
 * Bundle. batchIndex, preUrl, nextUrl and channelUrlInfo are mutable state shared across calls and
 * written in doOnSuccess. No scheduler is chosen here, so the file, network and sleep work runs on
 * whichever thread subscribes.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.newsitem.NewsItemUtils;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixLoadingTask;
import com.zalrito.SYLATO_Phone.view.recommend.ReadIdCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.article.feed.ArticleListMerger;
import app.channel2.ChannelCache;
import app.device.AppConfig;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import app.util.ArticleImageLoader;

/**
 * 长辈模式数据加载器 — 纯 Rx，不引用 UI 基类。
 * 所有 URL 状态和 Rx 逻辑在此聚合。
 */
public class ElderNewsDataSource {

    /**
     * Padding threshold: fillAlveRixBatches keeps appending cached batches while a non-empty page
     * has fewer articles than this.
     */
    private final int MIN_ARTICLE_COUNT = 10;

    @Nullable private final ChannelModel channelModel;
    private final ElderNewsType newsType;
    private final Context context;
    private final ChannelCache cacheManager;
    private final ReadStateRecoder readStateRecorder;
    private final String sourceTag;
    /**
     * Held as fields so all three load pipelines share the same mapping and filtering steps.
     */
    private final Function<AppGetCacheArticlesResult, Bundle> bundleMapper;
    private final Function<AppGetCacheArticlesResult, SingleSource<AppGetCacheArticlesResult>> articleFilter;

    @Nullable private String preUrl;
    @Nullable private String nextUrl;
    @Nullable private ChannelUrlModel channelUrlInfo;
    /**
     * Number of the cached batch last served. The first page resets it to 0, the next-page load
     * increments it before reading, and updateNextPage and fillAlveRixBatches overwrite it from a
     * result's batch number.
     */
    private int batchIndex;

    ElderNewsDataSource(String sourceTag,
                        ReadStateRecoder readStateRecorder,
                        ChannelModel channelModel,
                        ElderNewsType newsType) {
        // The application context is taken here, so no caller context is kept by this object.
        this.context = SYLATOApplication.getInstance();
        this.cacheManager = new ChannelCache(context);
        this.batchIndex = 0;
        this.bundleMapper = result -> buildArticleBundle(result);
        this.articleFilter = result -> filterArticlesIfNeeded(result);
        this.sourceTag = sourceTag;
        this.readStateRecorder = readStateRecorder;
        this.channelModel = channelModel;
        this.newsType = newsType;
    }

    // ── 数据加载（纯 Rx，不引用 UI 基类） ──

    public Single<Bundle> loadNewData(@NonNull String url, @NonNull String boot) {
        // Only preUrl is updated here, so nextUrl and channelUrlInfo keep the values set by the
        // first page.
        return getChannelModelOrError()
                .flatMap(cm -> newDataObservable(url, boot, cm))
                .flatMap(r -> maybeFillAlveRix(r))
                .flatMap(articleFilter)
                .doOnSuccess(result -> updatePreUrl(result))
                .map(bundleMapper);
    }

    /**
     * Only this load sets all three URL fields. After mapping it also inserts the type-specific
     * prompt item at the top.
     */
    public Single<Bundle> loadFirstPage(boolean showProgress) {
        return getChannelModelOrError()
                .flatMap(cm -> firstPageObservable(showProgress, cm))
                .flatMap(r -> maybeFillAlveRix(r))
                .flatMap(articleFilter)
                .doOnSuccess(result -> updateUrls(result))
                .map(bundleMapper)
                .doOnSuccess(bundle -> appendTopPromptItem(bundle));
    }

    /**
     * Next pages are not padded with cached batches. Success updates nextUrl and re-syncs
     * batchIndex from the result.
     */
    public Single<Bundle> loadNextPage(@NonNull String pullUrl) {
        return getChannelModelOrError()
                .flatMap(cm -> nextPageObservable(pullUrl, cm))
                .flatMap(articleFilter)
                .doOnSuccess(result -> updateNextPage(result))
                .map(bundleMapper);
    }

    /**
     * "0" always counts as expired. An empty pk or interval, or an interval that fails to parse,
     * counts as not expired, so the cache is used. The interval is in seconds, so "300" becomes
     * 300000 ms for isHotExpired; channelPk only gates the check and is not passed on.
     */
    private boolean isRefreshIntervalExpired(String channelPk, String refreshInterval) {
        if ("0".equals(refreshInterval)) return true;
        if (TextUtils.isEmpty(channelPk) || TextUtils.isEmpty(refreshInterval)) return false;
        try {
            long intervalMs = Long.parseLong(refreshInterval) * 1000L;
            return cacheManager.isHotExpired(intervalMs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Loops only while the list holds 1 to 9 articles, so an empty page is never padded. Each pass
     * reads the batch after the result's current batch number and appends it to the same list. It
     * copies that batch's number and next_url into the result. Example: batch "3" with 4 articles
     * reads batch 4; if that adds 7, the size becomes 11 and the loop stops. A missing batch stops
     * it early. A non-numeric batch number makes parseInt throw, which Single.create delivers as
     * an error.
     */
    private void fillAlveRixBatches(AppGetCacheArticlesResult result, SingleEmitter<AppGetCacheArticlesResult> emitter) throws Exception {
        List<ArticleModel> articles = result.getArticles();
        while (articles != null && articles.size() > 0 && articles.size() < MIN_ARTICLE_COUNT) {
            batchIndex = Integer.parseInt(result.getBatchNum()) + 1;
            AppGetCacheArticlesResult nextBatch = cacheManager.readArticlesFromFile(
                    channelModel, String.valueOf(batchIndex));
            if (nextBatch == null) {
                break;
            }
            result.setBatchNum(nextBatch.getBatchNum());
            if (nextBatch.getArticles() != null) {
                articles.addAll(nextBatch.getArticles());
            }
            ChannelUrlModel oldInfoModel = result.getInfoUrlModel();
            ChannelUrlModel newInfoModel = nextBatch.getInfoUrlModel();
            if (newInfoModel != null && oldInfoModel != null) {
                oldInfoModel.setNext_url(newInfoModel.getNext_url());
            }
        }
        emitter.onSuccess(result);
    }

    /**
     * View type 104 sets the boolean passed to buildImageBundle. GIF articles also get a GIF URL
     * chosen from the two thumbnail GIF sizes.
     */
    private static Bundle buildMediaBundle(int viewType, ArticleModel article, ArticleMediaModel media) throws Exception {
        Bundle bundle = ArticleImageLoader.buildImageBundle(media, viewType == 104, SYLATOApplication.getInstance());
        if (article.isGifImage()) {
            bundle.putString("s_gif_url_key", ImageSelectUtil.findShowImageUrl(
                    article.getThumbnail_gif_pic(), article.getThumbnail_gif_mpic(),
                    SYLATOApplication.getInstance()));
        }
        return bundle;
    }

    private void updatePreUrl(AppGetCacheArticlesResult result) throws Exception {
        ChannelUrlModel urlInfo = result.getInfoUrlModel();
        if (urlInfo == null) {
            return;
        }
        preUrl = urlInfo.getPre_url();
    }

    private void fetchNewDataInto(String url, String boot, ChannelModel cm, SingleEmitter<AppGetCacheArticlesResult> emitter) throws Exception {
        // A clean-cache refresh is requested only when running in the main process and the config
        // flag is set.
        AppGetCacheArticlesResult result = fetchNetData(url, boot, SYLATOApplication.isMainProcess && AppConfig.cleanCacheRefresh, cm);
        if (result != null) {
            emitter.onSuccess(result);
        } else {
            emitter.onError(new IOException("loadNewData failed"));
        }
    }

    /**
     * Serves the newest cached batch without a network call only when no progress is shown, that
     * batch's JSON exists, and its cold refresh interval has not expired. A null cached result
     * gives a null interval, which counts as not expired, but netData is then null, so control
     * still falls through to the network.
     */
    private void loadChannelFirstPage(ChannelModel channelModel, boolean show_progress, SingleEmitter<AppGetCacheArticlesResult> emitter) throws Exception {
        batchIndex = 0;
        String channelUrl = channelModel.getApi_url();
        NewsIndexModel indexModel = cacheManager.readNewsIndex(channelModel);
        int batchNum = AlveRixLoadingTask.getMaxIndex(indexModel);

        AppGetCacheArticlesResult netData;
        if (!show_progress && cacheManager.readChannelJson(channelModel, "" + batchNum) != null) {
            AppGetCacheArticlesResult cacheData = cacheManager.readArticlesFromFile(channelModel, String.valueOf(batchNum));
            netData = cacheData;
            String interval = cacheData == null ? null : cacheData.getRefreshIntervalCold();
            if (!isRefreshIntervalExpired(channelModel.getPk(), interval)) {
                if (netData != null) {
                    emitter.onSuccess(netData);
                    return;
                }
            }
        }
        // The network path always requests the channel's own API URL with boot "1" and clean-cache
        // params.
        netData = fetchNetData(channelUrl, "1", true, channelModel);
        if (netData != null) {
            emitter.onSuccess(netData);
        } else {
            emitter.onError(new IOException("loadNewData failed"));
        }
    }

    private void updateUrls(AppGetCacheArticlesResult result) throws Exception {
        ChannelUrlModel urlInfo = result.getInfoUrlModel();
        if (urlInfo == null) {
            return;
        }
        channelUrlInfo = urlInfo;
        preUrl = urlInfo.getPre_url();
        nextUrl = urlInfo.getNext_url();
    }

    /**
     * HOT_DAILY always gets a view-type 107 item at position 0. FAV gets 108 only when the
     * pageable-article list is non-empty, so a favorites page holding only non-pageable articles
     * gets no prompt. buildArticleBundle always puts the top-list key, so the null branch is only
     * a guard.
     */
    private void appendTopPromptItem(Bundle bundle) throws Exception {
        ArrayList<Bundle> topArticleItems =
                bundle.getParcelableArrayList("pal_top_article_item_list_key");
        if (topArticleItems == null) {
            topArticleItems = new ArrayList<>();
            bundle.putParcelableArrayList("pal_top_article_item_list_key", topArticleItems);
        }
        switch (newsType) {
            case HOT_DAILY:
                topArticleItems.add(0, buildViewTypeBundle(107));
                break;
            case FAV:
                ArrayList<Bundle> articleItems =
                        bundle.getParcelableArrayList("pal_pager_article_item_list_key");
                if (articleItems != null && !articleItems.isEmpty()) {
                    topArticleItems.add(0, buildViewTypeBundle(108));
                }
                break;
            default:
                break;
        }
    }

    /**
     * batchIndex is incremented before the lookup, so after a first page at batch 0 with index
     * keys up to 3, this call reads batch 1 from file. When the index has no batch that high, or
     * the file read fails, the page comes from the network with pullUrl. The incremented index
     * then stays until updateNextPage overwrites it.
     */
    private void loadChannelNextPage(ChannelModel channelModel, String pullUrl, SingleEmitter<AppGetCacheArticlesResult> emitter) throws Exception {
        batchIndex++;
        NewsIndexModel indexModel = cacheManager.readNewsIndex(channelModel);
        if (indexModel != null) {
            int maxIndex = findMaxIndex(indexModel);
            int currentIndex = batchIndex;
            if (maxIndex >= currentIndex) {
                AppGetCacheArticlesResult cacheData = cacheManager.readArticlesFromFile(
                        channelModel, String.valueOf(currentIndex));
                if (cacheData != null) {
                    emitter.onSuccess(cacheData);
                    return;
                }
            }
        }
        AppGetCacheArticlesResult netData = fetchNetNextPage(pullUrl, channelModel);
        if (netData != null) {
            emitter.onSuccess(netData);
        } else {
            emitter.onError(new IOException("loadNetNextData failed"));
        }
    }

    /**
     * A missing or non-numeric batch number resets batchIndex to 0, because parseInt throws
     * NumberFormatException for both.
     */
    private void updateNextPage(AppGetCacheArticlesResult result) throws Exception {
        ChannelUrlModel urlInfo = result.getInfoUrlModel();
        if (urlInfo == null) {
            return;
        }
        nextUrl = urlInfo.getNext_url();
        try {
            batchIndex = Integer.parseInt(result.getBatchNum());
        } catch (NumberFormatException ex) {
            batchIndex = 0;
        }
    }

    /**
     * Builds four lists: item bundles for normal and sticky articles, and the raw models of each
     * that can be paged. All four keys and the URL model are always put, even when empty.
     */
    private Bundle buildArticleBundle(AppGetCacheArticlesResult result) throws Exception {
        Bundle bundle = new Bundle();
        ArrayList<ArticleModel> pagerArticles = new ArrayList<>();
        ArrayList<ArticleModel> pagerTopArticles = new ArrayList<>();
        ArrayList<Bundle> articles = new ArrayList<>();
        if (result.getArticles() != null) {
            for (ArticleModel model : result.getArticles()) {
                articles.add(buildArticleItemBundle(model, result.getBlockInfo()));
                if (NewsItemUtils.isCanPagingArticle(model)) {
                    pagerArticles.add(model);
                }
            }
        }
        ArrayList<Bundle> topArticles = new ArrayList<>();
        if (result.getStickarticles() != null) {
            for (ArticleModel article : result.getStickarticles()) {
                topArticles.add(buildArticleItemBundle(article, result.getBlockInfo()));
                if (NewsItemUtils.isCanPagingArticle(article)) {
                    pagerTopArticles.add(article);
                }
            }
        }
        bundle.putParcelableArrayList("pal_pager_article_item_list_key", pagerArticles);
        bundle.putParcelableArrayList("pal_pager_top_article_item_list_key", pagerTopArticles);
        bundle.putParcelableArrayList("pal_article_item_list_key", articles);
        bundle.putParcelableArrayList("pal_top_article_item_list_key", topArticles);
        bundle.putParcelable("p_channel_url_obj_key", result.getInfoUrlModel());
        return bundle;
    }

    /**
     * Keeps only articles with view type 0 and writes the filtered list back into the same result
     * object.
     */
    private static SingleSource<AppGetCacheArticlesResult> filterArticlesIfNeeded(AppGetCacheArticlesResult result) throws Exception {
        if (result.getArticles() == null) {
            return Single.just(result);
        }
        return Observable.fromIterable(result.getArticles())
                .filter(article -> isNormalArticle(article))
                .toList()
                .map(filtered -> withArticles(result, filtered));
    }

    /**
     * Requests the batch after the highest cached index, e.g. keys up to 4 ask for "5". Normal
     * results are saved and indexed; other results are returned unsaved. A normal but empty result
     * sleeps 2 s on the calling thread before returning.
     */
    private AppGetCacheArticlesResult fetchNetNextPage(String pullUrl, ChannelModel channelModel) {
        NewsIndexModel indexModel = cacheManager.readNewsIndex(channelModel);
        int startIndex = indexModel != null ? findMaxIndex(indexModel) : 0;
        AppGetCacheArticlesResult netData = cacheManager.getAlveRixOtherArticles(
                pullUrl, channelModel, String.valueOf(startIndex + 1));
        if (netData != null && netData.isNormal()) {
            cacheManager.saveArticles(channelModel, netData);
            cacheManager.appendNewsIndex(channelModel, netData);
            if (netData.getArticles() == null || netData.getArticles().isEmpty()) {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return netData;
    }

    /**
     * Only HOT_DAILY pages are padded; other types pass through unchanged.
     */
    private Single<AppGetCacheArticlesResult> maybeFillAlveRix(@NonNull AppGetCacheArticlesResult netData) {
        if (newsType != ElderNewsType.HOT_DAILY) {
            return Single.just(netData);
        }
        return Single.create(emitter -> fillAlveRixBatches(netData, emitter));
    }

    /**
     * Sends the request through a temporary ChannelModel carrying the given URL but the cached
     * channel's pk and need_userinfo, so cache writes still go to the real channel. The index is
     * read before the request, so the max index reflects the cache before this fetch. A normal
     * result with articles is stored as batch 0 after clearing the channel cache and read IDs when
     * forced or daily-expired. Otherwise it is stored as the max index minus one, e.g. max 3 gives
     * "2". A normal empty result only updates the download time.
     */
    @Nullable
    private AppGetCacheArticlesResult fetchNetData(@NonNull String url, @NonNull String boot,
                                                   boolean showProgress, @NonNull ChannelModel cacheChannelModel) {
        NewsIndexModel indexModel = cacheManager.readNewsIndex(cacheChannelModel);
        ChannelModel channelModel = new ChannelModel();
        channelModel.setApi_url(url);
        channelModel.setPk(cacheChannelModel.getPk());
        channelModel.setNeed_userinfo(cacheChannelModel.getNeed_userinfo());
        HashMap<String, String> params = showProgress ? AlveRixLoadingTask.newCleanCacheParams() : new HashMap<>();
        params.put("boot", boot);
        AlveRixLoadingTask.addTimeParam(params, context);
        AppGetCacheArticlesResult netResult = cacheManager.refreshArticlesWithParams(channelModel, params);
        int max_batch_num = AlveRixLoadingTask.getMaxIndex(indexModel);
        if (netResult != null && netResult.isNormal()) {
            boolean hasArticle = netResult.getArticles() != null && !netResult.getArticles().isEmpty();
            if (hasArticle) {
                boolean isForceRefreshed = netResult.getInfoUrlModel().isForceRefresh();
                boolean expired = isForceRefreshed;
                if (!isForceRefreshed) {
                    expired = cacheManager.isDailyExpired(cacheChannelModel.getPk());
                }
                if (expired) {
                    cacheManager.clearChannelCache(cacheChannelModel);
                    if (context != null) {
                        ReadIdCache.clearReadIds(context);
                    }
                    max_batch_num = 0;
                } else {
                    max_batch_num--;
                }
                netResult.setBatchNum(String.valueOf(max_batch_num));
                cacheManager.saveArticles(cacheChannelModel, netResult);
                cacheManager.appendNewsIndex(cacheChannelModel, netResult);
                cacheManager.updateRefreshTime(cacheChannelModel.getPk(), netResult.getRefreshInterval());
            } else {
                cacheManager.updateDownloadTimeOnly(cacheChannelModel.getPk());
            }
        }
        return netResult;
    }

    /**
     * Every public load starts here, so a null channel fails the whole chain with
     * IllegalStateException before any cache or network access.
     */
    public Single<ChannelModel> getChannelModelOrError() {
        return channelModel == null
                ? Single.error(new IllegalStateException("Null of ChannelModel"))
                : Single.just(channelModel);
    }

    /**
     * Tags the bundle with sourceTag as its receiver identity. The read flag is set only when the
     * article has a non-empty pk. View type 100 from ElderNewsUtils falls back to
     * ArticleListMerger's type. Articles without media get no picture-list key. Otherwise media
     * bundles are built synchronously with blockingGet on the current thread.
     */
    private Bundle buildArticleItemBundle(ArticleModel article, BlockInfoModel blockInfoModel) {
        Bundle itemBundle = new Bundle();
        RxEventBus.setReceiverIdentity(itemBundle, sourceTag);
        itemBundle.putParcelable("p_article_obj_key", article);
        itemBundle.putParcelable("p_block_info_obj_key", blockInfoModel);
        String article_pk = article.getArticle_pk();
        if (!TextUtils.isEmpty(article_pk)) {
            itemBundle.putBoolean("b_item_is_read", readStateRecorder.isRead(article_pk));
        }
        int articleViewType = ElderNewsUtils.getItemViewType(article);
        if (articleViewType == 100) {
            articleViewType = ArticleListMerger.getArticleViewType(article);
        }
        itemBundle.putInt("i_item_view_type", articleViewType);
        List<ArticleMediaModel> medias = article.getThumbnail_medias();
        if (medias == null || medias.size() == 0) {
            return itemBundle;
        }
        int finalViewType = articleViewType;
        List<Bundle> mediaBundles = Observable
                .fromIterable(medias)
                .map(media -> buildMediaBundle(finalViewType, article, media))
                .toList()
                .blockingGet();
        itemBundle.putParcelableArrayList("pal_article_pic_list_key", new ArrayList<>(mediaBundles));
        return itemBundle;
    }

    /**
     * Creates the content-free prompt items (107, 108) that appendTopPromptItem inserts.
     */
    private Bundle buildViewTypeBundle(int viewType) {
        Bundle itemBundle = new Bundle();
        RxEventBus.setReceiverIdentity(itemBundle, sourceTag);
        itemBundle.putInt("i_item_view_type", viewType);
        return itemBundle;
    }

    /**
     * Returns the largest key in the index map, or 0 when the model is null or empty; keys of 0 or
     * below never win. Example: keys {1, 3, 2} give 3.
     */
    private int findMaxIndex(NewsIndexModel mNewsIndexModel) {
        if (mNewsIndexModel == null) return 0;
        HashMap<Integer, NewsIndexItemModel> items = mNewsIndexModel.getNewsIndexItems();
        int len = items.size();
        int MaxIndex = 0;
        if (len != 0) {
            Iterator<Integer> keys = items.keySet().iterator();
            while (keys.hasNext()) {
                int key = keys.next();
                if (key > MaxIndex) {
                    MaxIndex = key;
                }
            }
        }
        return MaxIndex;
    }

    /**
     * An exception thrown inside the create lambda reaches subscribers as onError rather than
     * escaping.
     */
    private SingleSource<AppGetCacheArticlesResult> nextPageObservable(String pullUrl, ChannelModel channelModel) throws Exception {
        return Single.create(emitter ->
                loadChannelNextPage(channelModel, pullUrl, emitter));
    }

    private SingleSource<AppGetCacheArticlesResult> firstPageObservable(boolean showProgress, ChannelModel channelModel)
            throws Exception {
        return Single.create(emitter ->
                loadChannelFirstPage(channelModel, showProgress, emitter));
    }

    private SingleSource<AppGetCacheArticlesResult> newDataObservable(String url, String boot, ChannelModel channelModel)
            throws Exception {
        return Single.create(emitter ->
                fetchNewDataInto(url, boot, channelModel, emitter));
    }

    private static boolean isNormalArticle(ArticleModel model) throws Exception {
        return ArticleListMerger.getArticleViewType(model) == 0;
    }

    /**
     * Mutates and returns the same result instead of building a copy.
     */
    private static AppGetCacheArticlesResult withArticles(AppGetCacheArticlesResult result,
                                                          List filtered) throws Exception {
        result.setArticles(filtered);
        return result;
    }

    @Nullable
    public String getNextUrl() {
        return nextUrl;
    }

    @Nullable
    public String getPreUrl() {
        return preUrl;
    }

    /**
     * Set only by a successful first-page load and null before one.
     */
    @Nullable
    public ChannelUrlModel getInfoUrlModel() {
        return channelUrlInfo;
    }
}

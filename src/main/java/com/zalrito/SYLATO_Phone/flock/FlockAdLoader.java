/*
 * Builds one page of a flock list by fetching the app's own feed and a DSP feed in parallel with
 * Observable.zip. The DSP request is capped at 800 ms and replaced by an empty result on timeout.
 * mergeResults combines ad slots from both feeds into one position map, inserts those ads into the
 * item list, prepares an ad view controller per slot and hands the merged result to the
 * LoadCallback. fillAdList runs inside that merge and stores a partner ad model and platform in
 * fields that loadAdView reads later in the same pass. Callers set parameters with setParams
 * before load and call release at the end, after which fetches return empty results and no
 * callback fires.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.model.apimodel.FlockAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockDSPResult;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.ad.AdViewRegistry;
import app.ad.helper.AdViewHelper;
import app.flock.FlockUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 扎堆列表加载器。
 * <p>
 * 并行拉取 App 自身扎堆流与第三方 DSP 流，将广告位合并后写入列表，并触发广告 View 加载。
 * 使用结束后调用 {@link #release()}。
 */
public class FlockAdLoader {

    /**
     * Receives the merged result, or null when the load fails, together with the loadType field's
     * value at delivery time.
     */
    public interface LoadCallback {
        @MainThread
        void onResult(AppFlockResult result, int loadType);
    }

    private LoadCallback callback;
    /**
     * Last value passed to load. mergeResults reads it, and type 2 drops duplicates of
     * prependItems. The observer also reads it at delivery, so a newer load call changes the type
     * reported for a result still in flight.
     */
    private int loadType = 0;

    private String flockId;
    private String adUrl;
    private String adParams;
    private Context context;
    /**
     * Holds the observer of each load so release can cancel pending requests; it is never
     * recreated, so no load is tracked after release.
     */
    private @NonNull final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Items shown above the fetched ones, stored by reference and emptied in place by release.
     * Their count shifts ad controller positions.
     */
    private ArrayList<FlockItemModel> prependItems;
    /**
     * Partner ad model chosen by fillAdList and read by loadAdView. It is assigned only when
     * fillAdList finds a partner model for a short ad list and cleared only by release, so it can
     * still hold the model from an earlier load.
     */
    private QQGdtAdModel gdtAdModel;
    /**
     * Ad platform from the same fillAdList step. loadAdView does nothing while it is "gdt" and
     * resets it to empty after calling showAd.
     */
    private @NonNull String adSource = "";
    /**
     * Ad view controllers keyed by gdtAdModel.getPk() + list position. They are emptied by release
     * and at the start of load types 0 and 1.
     */
    final AdViewRegistry adViewCache = new AdViewRegistry();

    /* package */
    FlockAdLoader(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Disposing first stops pending loads from delivering into a half-cleared loader. Nulling
     * context makes any fetch already running return an empty result. Clearing prependItems also
     * empties the caller's list, since setPrependItems keeps the reference.
     */
    public void release() {
        disposables.dispose();
        callback = null;
        gdtAdModel = null;
        if (prependItems != null) {
            prependItems.clear();
        }
        prependItems = null;
        context = null;
        adViewCache.release();
    }

    /**
     * Must precede load. An empty flockId makes the app fetch return an empty result. An empty
     * adUrl is replaced by the common API's flock ad URL, and an empty adParams skips the DSP
     * request.
     */
    public void setParams(@NonNull LoadCallback callback, String flockId, String adUrl, String adParams) {
        this.callback = callback;
        this.flockId = flockId;
        this.adUrl = adUrl;
        this.adParams = adParams;
    }

    public void setPrependItems(@NonNull ArrayList<FlockItemModel> items) {
        this.prependItems = items;
    }

    /**
     * 解析广告位参数（{@code adPosition} 与 DSP 列表下标对齐），构建 DSP 广告位图。
     * <p>
     * {@code adPosition} 见 {@link FlockDSPResult#getAdPosition()}。
     *
     * @return 广告位图（position → item），仅在至少一个广告位有效时才会 non-null
     */
    @Nullable
    private SparseArray<FlockItemModel> buildDspAdMap(@NonNull FlockDSPResult dspResult) {
        // Pairs the i-th ad list entry with the i-th adPositions string and skips entries that are
        // null, not ads, or whose position is non-numeric or negative. Example: positions
        // ["3","x","7"] and ads [A, B, nonAd] give {3: A}. If the ad list is longer than the
        // positions, get(i) throws, the catch leaves -1 and the entry is dropped. A later entry at
        // the same position replaces an earlier one.
        final ArrayList<String> adPositions = dspResult.getAdPosition();
        if (adPositions == null || adPositions.isEmpty()) {
            return null;
        }
        // Padding must happen before the list is read, so a short server list gets partner ads for
        // the trailing positions.
        dspResult = fillAdList(dspResult);
        final List<FlockItemModel> dspList = dspResult.getAdList();
        if (dspList == null || dspList.isEmpty()) {
            return null;
        }
        SparseArray<FlockItemModel> dspAdMap = null;
        for (int i = 0; i < dspList.size(); i++) {
            final FlockItemModel item = dspList.get(i);
            if (item == null || !item.isAD()) {
                continue;
            }
            int adPos = -1;
            try {
                adPos = Integer.parseInt(adPositions.get(i));
            } catch (Exception ignored) {
            }
            if (adPos >= 0) {
                if (dspAdMap == null) {
                    dspAdMap = new SparseArray<>();
                }
                dspAdMap.put(adPos, item);
            }
        }
        return dspAdMap;
    }

    @NonNull
    @WorkerThread
    private FlockDSPResult fetchDspResult() {
        // The fallback URL is written back to the field, so later loads reuse it without asking
        // the common API again.
        if (TextUtils.isEmpty(adUrl)) {
            adUrl = SnsApi.getInstance().getCommonApi().getInfo().getFlock_ad_url();
        }
        // An empty result instead of null keeps the zip running, since an RxJava 2 fromCallable
        // that returns null signals an error.
        if (context == null || TextUtils.isEmpty(adUrl) || TextUtils.isEmpty(adParams)) {
            return new FlockDSPResult();
        }
        final FlockApiClient apiClient = new FlockApiClient(context);
        return apiClient.fetchDspFlock(adUrl, adParams);
    }

    @NonNull
    @WorkerThread
    private AppFlockResult fetchAppResult() {
        if (context == null || TextUtils.isEmpty(flockId)) {
            return new AppFlockResult();
        }
        final FlockApiClient apiClient = new FlockApiClient(context);
        return apiClient.fetchFlockResult(flockId);
    }

    /**
     * 解析 App 广告位映射。
     *
     * @return 广告位图（position → item），仅在至少一个广告位有效时才会 non-null
     */
    @Nullable
    private SparseArray<FlockItemModel> buildAdMap(@Nullable ArrayList<FlockItemModel> flockAdModels) {
        // Uses the position each app ad carries in its ad info, not its list index. Items without
        // ad info or with a negative position are skipped, and a later item at the same position
        // replaces an earlier one.
        if (flockAdModels == null || flockAdModels.isEmpty()) {
            return null;
        }
        SparseArray<FlockItemModel> adMap = null;
        for (FlockItemModel item : flockAdModels) {
            if (item == null || !item.isAD()) {
                continue;
            }
            final FlockAdInfoModel adInfo = item.getAdInfoModel();
            if (adInfo == null) continue;
            final int pos = adInfo.getAdPosition();
            if (pos < 0) continue;
            if (adMap == null) {
                adMap = new SparseArray<>();
            }
            adMap.put(pos, item);
        }
        return adMap;
    }

    @MainThread
    private void notifyResult(AppFlockResult result, int loadType) {
        // After release the callback is null, so results of loads still in flight are dropped
        // here.
        if (callback != null) {
            callback.onResult(result, loadType);
        }
    }

    /**
     * 将 App 广告与 DSP 广告插入到列表中，并为广告位准备 AppViewAdController。
     *
     * @return AppFlockResult 合并后的结果
     */
    @WorkerThread
    private AppFlockResult mergeResults(@NonNull AppFlockResult result, @NonNull FlockDSPResult dspResult) {
        // With no context or no items the result comes back untouched: no ads are inserted and no
        // UI models are built.
        if (context == null) {
            return result;
        }
        ArrayList<FlockItemModel> itemModels = result.getFlockItemModels();
        if (itemModels == null || itemModels.isEmpty()) {
            return result;
        }
        // Read items move to the end except in media articles, where the server order is kept.
        boolean isMediaArticle = result.getIntroInfo() != null && result.getIntroInfo().isMedia();
        if (!isMediaArticle) {
            itemModels = FlockUtils.sortReadItemsLast(context, itemModels);
        }
        // Load type 2 drops fetched items whose pk already appears among the prepended items.
        if (loadType == 2 && prependItems != null && !prependItems.isEmpty()) {
            itemModels = FlockUtils.excludeItemsWithSamePk(prependItems, itemModels);
        }

        // Building the DSP map runs fillAdList. That sets gdtAdModel and adSource before the loop
        // below calls loadAdView.
        final SparseArray<FlockItemModel> allAdMap = mergeAdMaps(buildAdMap(result.getFlockAdModels()), buildDspAdMap(dspResult));
        // 插入广告位
        if (allAdMap != null && allAdMap.size() > 0) {
            {
                StringBuilder sb = new StringBuilder();
                sb.append("insertDsp --------> allAdMap.size(): ");
                sb.append(allAdMap.size());
            }
            // SparseArray keys ascend, and each insert shifts later items, so every key indexes
            // the list as it stands after earlier ads went in. Example: three items and map {1: A,
            // 3: B}. A goes to index 1 and the size becomes 4. Then 3 < 4 passes and B lands at
            // index 3.
            for (int i = 0; i < allAdMap.size(); i++) {
                int position = allAdMap.keyAt(i);
                if (position >= 0 && position < itemModels.size()) {
                    FlockItemModel dspFlockItem = allAdMap.get(position);
                    if (dspFlockItem != null && dspFlockItem.isAD()) {
                        // 列表实际位置需加上前置条目的数量
                        int offset = prependItems == null ? 0 : prependItems.size();
                        // Example: 2 prepended items and key 4 give a controller at position 6.
                        int realPosition = position + offset;
                        {
                            StringBuilder sb = new StringBuilder();
                            sb.append("insertDsp -------->realPosition: ");
                            sb.append(realPosition);
                        }
                        // 按实际位置缓存并加载广告控制器
                        loadAdView(realPosition);
                        {
                            StringBuilder sb = new StringBuilder();
                            sb.append("insertDsp -------->position: ");
                            sb.append(position);
                            sb.append(" title:");
                            sb.append(dspFlockItem.getTitle());
                        }
                        // The item goes in at the unshifted key, because prepended items are not
                        // part of this list.
                        itemModels.add(position, dspFlockItem);
                    }
                }
            }
        }

        // On a DSP timeout the empty result supplies its default next URL.
        result.setDspNextUrl(dspResult.getNext_url());
        // 用应用层转化的模型填充展示流
        result.setFlockItemModels(itemModels);
        // UI models are rebuilt from the final list, so they include the inserted ads and the
        // reorder.
        result.setFlockItemUIModels(FlockUtils.toFlockItemUIModels(itemModels, isMediaArticle));
        return result;
    }

    /**
     * 为指定位置准备并加载第三方广告 View，控制器按 pk + position 缓存到 {@link #adViewCache}。
     *
     * @param position 广告在列表中的实际位置
     */
    private void loadAdView(int position) {
        // Called for every slot in the merged map, app ads included, but acts only once fillAdList
        // has set a partner model. An existing controller for the same key is reused, and showAd
        // is called on it in either case.
        if (gdtAdModel == null) {
            return;
        }
        // gdt 平台不在此加载
        if ("gdt".equals(this.adSource)) {
            return;
        }
        AppViewAdController viewAdController = this.adViewCache.get(gdtAdModel.getPk() + position);
        if (viewAdController == null) {
            viewAdController = new AppViewAdController(context);
            this.adViewCache.register(gdtAdModel.getPk() + position, viewAdController);
        }
        AdViewHelper.showAd(gdtAdModel, viewAdController, AdViewHelper.getScreenWidth(), "flock_list_content", 0, this.adSource);
        // 加载后清空广告平台标记
        this.adSource = "";
    }

    /**
     * 合并 App 广告位与 DSP 广告位为单张 SparseArray。
     *
     * <p>场景：
     * <ul>
     *   <li>两张图位置不重叠 → 合并两张图。</li>
     *   <li>两张图位置重叠 → App 条目优先。</li>
     *   <li>任一侧为 null → 返回另一侧。</li>
     * </ul>
     *
     * <p>{@link SparseArray} 内部按 key 升序维护，{@code put} 天然保证顺序，无需额外排序。
     */
    @Nullable
    private SparseArray<FlockItemModel> mergeAdMaps(@Nullable SparseArray<FlockItemModel> appMap,
                                                    @Nullable SparseArray<FlockItemModel> dspMap) {
        // When one side is null the other map is returned as is, not copied.
        if (appMap == null) return dspMap;
        if (dspMap == null) return appMap;
        // Walks both maps by index up to the larger size. Every app key is copied, and a DSP key
        // is copied only if the app map lacks it. Example: app {2: A, 5: B} and DSP {2: X, 7: Y}
        // give {2: A, 5: B, 7: Y}.
        final int maxSize = Math.max(appMap.size(), dspMap.size());
        final SparseArray<FlockItemModel> merged = new SparseArray<>(maxSize);
        // The clone is what gets walked while delete removes app keys from dspMap, so those
        // deletions don't shift the indices being read.
        final SparseArray<FlockItemModel> dspSnapshot = dspMap.clone();
        // 按下标同时遍历两张图
        for (int i = 0; i < maxSize; i++) {
            int appKey = i < appMap.size() ? appMap.keyAt(i) : -1;
            if (appKey != -1) {
                merged.put(appKey, appMap.get(appKey));
                dspMap.delete(appKey);
            }

            if (i < dspSnapshot.size()) {
                final int dspKey = dspSnapshot.keyAt(i);
                if (dspKey != -1) {
                    final int appIndex = appMap.indexOfKey(dspKey);
                    // 如果 DSP 的 key 在 App 中已存在，则保留 App 的广告位，否则插入
                    if (appIndex < 0) {
                        merged.put(dspKey, dspSnapshot.get(dspKey));
                    }
                }
            }
        }
        return merged;
    }

    /**
     * Pads the DSP ad list with items built from the partner ad model when the server returned
     * fewer ads than positions, and records that model and its platform for loadAdView. Example: 4
     * positions, 1 server ad and a non-gdt platform. tmpList gets 4 items, the first 3 are
     * appended, and the list has 4 ads.
     */
    @NonNull
    @WorkerThread
    private FlockDSPResult fillAdList(@NonNull FlockDSPResult dspResult) {
        // 远端广告列表少于广告位数量时，客户端补齐广告数据
        final List<FlockItemModel> dspList = dspResult.getAdList();
        final ArrayList<String> adPositions = dspResult.getAdPosition();
        if (adPositions == null || adPositions.isEmpty()) {
            return dspResult;
        }
        // With enough ads nothing is padded, and gdtAdModel and adSource keep their earlier
        // values.
        if (dspList != null && dspList.size() >= adPositions.size()) {
            return dspResult;
        }
        // 取出第三方广告信息
        final ThirdPartyAdModel thirdPartyAdModel = dspResult.getPartnerAdModel();
        if (thirdPartyAdModel == null) {
            return dspResult;
        }
        QQGdtAdModel qqGdtAdModel = AdViewHelper.getAdModel(thirdPartyAdModel);
        if (qqGdtAdModel == null) {
            qqGdtAdModel = thirdPartyAdModel.getQqGdtAdModel();
        }
        String adSource = AdViewHelper.getAdPlatform(thirdPartyAdModel);
        // An unknown platform counts as gdt, which produces no padding items below.
        if (adSource == null) {
            adSource = "gdt";
        }
        if (qqGdtAdModel == null) {
            return dspResult;
        }
        // The model carries the full position list, and each padding item is built from this same
        // model.
        qqGdtAdModel.setAdPositionList(adPositions);
        this.gdtAdModel = qqGdtAdModel;
        this.adSource = adSource;
        // 每条广告位补齐广告数据
        final List<FlockItemModel> tmpList = new ArrayList<>();
        for (String position : adPositions) {
            // gdt 平台不生成补齐条目
            if (!"gdt".equals(adSource)) {
                final FlockItemModel item = FlockUtils.toAdFlockItem(qqGdtAdModel);
                tmpList.add(item);
            }
        }
        // 服务端未返回广告时直接使用补齐列表
        if (dspList == null || dspList.isEmpty()) {
            // For gdt this list is empty, so buildDspAdMap then returns null.
            dspResult.setAdList(tmpList);
            return dspResult;
        }
        final int adPositionSize = adPositions.size();
        final int dspAdSize = dspList.size();
        final int missingSize = adPositionSize - dspAdSize;
        if (missingSize <= 0) {
            return dspResult;
        }
        // For non-gdt platforms tmpList holds one entry per position, which exceeds missingSize
        // whenever the server sent at least one ad. The empty gdt tmpList returns here unpadded.
        if (tmpList.size() <= missingSize) {
            return dspResult;
        }
        for (int i = 0; i < missingSize; i++) {
            dspList.add(tmpList.get(i));
        }
        dspResult.setAdList(dspList);
        return dspResult;
    }

    /**
     * 并行请求 App 扎堆流与 DSP 流，合并后通过 {@link LoadCallback#onResult} 通知回调。
     *
     * <p>DSP 请求带 800ms 超时，超时后以空结果参与合并。
     *
     * @param loadType 加载类型，透传给 LoadCallback；为 0 或 1 时清空广告控制器缓存
     */
    public void load(int loadType) {
        this.loadType = loadType;
        // Other load types keep the controllers already cached.
        if (loadType == 0 || loadType == 1) {
            adViewCache.release();
        }
        final io.reactivex.observers.DisposableObserver subscriber = new io.reactivex.observers.DisposableObserver<Object>() {
            @Override
            public void onError(Throwable e) {
                {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("result error e.getMessage() : ");
                    sb.append(e.getMessage());
                }
                // Errors reach the callback as a null result, so LoadCallback must accept null.
                notifyResult(null, FlockAdLoader.this.loadType);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object resultObj) {
                notifyResult((AppFlockResult) resultObj, FlockAdLoader.this.loadType);
            }
        };

        // zip emits once both sources have emitted, and the merge runs in the zipper. The final
        // true flag holds back an error from one source until the other finishes. A DSP fetch
        // slower than 800 ms is replaced by an empty FlockDSPResult, so the app feed shows without
        // DSP ads.
        Observable.zip(
                // App 获取扎堆数据
                Observable.fromCallable(new Callable<AppFlockResult>() {
                    @Override
                    public AppFlockResult call() {
                        return fetchAppResult();
                    }
                }).compose(FlockUtils.applyIoMainSchedulers()),
                // DSP 获取数据，超时兜底返回空结果
                Observable.fromCallable(new Callable<FlockDSPResult>() {
                    @Override
                    public FlockDSPResult call() {
                        return fetchDspResult();
                    }
                }).compose(FlockUtils.applyIoMainSchedulers()).timeout(
                        800L, TimeUnit.MILLISECONDS,
                        Observable.fromCallable(new Callable<FlockDSPResult>() {
                            @Override
                            public FlockDSPResult call() {
                                return new FlockDSPResult();
                            }
                        }).compose(FlockUtils.applyIoMainSchedulers())
                ),
                new BiFunction<AppFlockResult, FlockDSPResult, Object>() {
                    @Override
                    public AppFlockResult apply(@NonNull AppFlockResult appFlockResult, @NonNull FlockDSPResult flockDSPResult) {
                        return mergeResults(appFlockResult, flockDSPResult);
                    }
                },
                true
        ).compose(FlockUtils.applyIoMainSchedulers()).subscribe(subscriber);
        // After release the observer is no longer tracked, and notifyResult drops its result
        // because the callback is null.
        if (!disposables.isDisposed()) {
            disposables.add(subscriber);
        }
    }
}

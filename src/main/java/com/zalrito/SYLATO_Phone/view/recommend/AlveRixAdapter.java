/*
 * Backs a ListView feed by merging several sources into one display list and building a row view
 * for each entry. buildDisplayList places the extra articles first, then a rolling-topic
 * placeholder, the head articles, the recommended and hot-topic placeholders, and the daily-focus
 * placeholders, each at a position it is given. refreshDisplayData then splices in cached articles
 * and DSP or partner ad articles. It tracks where these go with SparseArrays and a map keyed by
 * absolute or relative list position, and those keys are shifted whenever rows are added or
 * removed. buildDisplayList must run before refreshDisplayData, because both insertion steps
 * return without effect while displayList is null. getView dispatches on the ArticleListMerger
 * view type, and the video and stack rows it builds are registered in itemViewMap so that
 * playback, position and size events can be sent to all of them.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleGroupModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppAlveRixFlockResult;
import com.zalrito.SYLATO_Phone.modules.alverix.listener.SnapPageScrollListener;
import com.zalrito.SYLATO_Phone.modules.alverix.model.AppAlveRixFocusResult;
import com.zalrito.SYLATO_Phone.modules.alverix.views.AlveRixFocusLayout;
import com.zalrito.SYLATO_Phone.modules.alverix.views.AlveRixFocusView;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.views.HotDspVideoItemView;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.MarqueeView;
import com.zalrito.SYLATO_Phone.view.components.gdt.HotGDTItemView;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureSquareActivity;
import com.zalrito.SYLATO_Phone.view.newsitem.NewsItemUtils;
import com.zalrito.SYLATO_Phone.view.newsitem.VRItemLayout;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxAnimatorLayout;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxBinder;
import com.zalrito.SYLATO_Phone.view.recommend.hotflock.AlveRixFlockItemView;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutItemView;

import app.ad.helper.AdViewHelper;
import app.ad.AdViewRegistry;
import app.analytics.OpenSource;
import cn.zalrito.future.R;
import app.alverix.AlveRixData;
import app.article.feed.ArticleListMerger;
import ads.ContentOpener;
import app.executor.AppSettings;
import app.stat.StatisticsScheduler;
import app.image2.ImageLoadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日热点列表数据源适配器
 */
public class AlveRixAdapter extends BaseAdapter{
    final String adapterName = "AlveRixAdapter";

    /**
     * Holds the value bindDailyFocus leaves: 1 when it has just stored a new daily-focus group,
     * otherwise 0. insertExtraArticles adds it to its start offset so pending articles land after
     * that placeholder.
     */
    private int dailyFocusCount = 0;

    /**
     * Set only through setRecommendList as the size of extraArticles. It is the index where head
     * articles start, and the offset applied to daily-focus positions and to the cache and ad
     * windows.
     */
    private int headCount; // 额外文章数量
    /**
     * Number of newest head articles that form the window for cached and ad insertion. appendList
     * sets it to the size of the appended batch, or setTailCount sets it directly.
     * resetInsertedArticles also uses it as the distance to move slot keys when the list was not
     * appended.
     */
    private int tailCount;
    /** 已添加的列表文章数量 */
    private int headerItemCount;
    /**是否是append列表的形式加载**/
    private boolean appended = false;
    /**
     * Passed to the news row only at position 0. Every other row receives false.
     */
    private boolean carTabFirstEnable = false;
    /**
     * Selects the ReadStateRecoder instance used by isRead3 and is handed to every item view that
     * shows read state.
     */
    private int readInfoType;
    /**
     * Last value reported by consumePreviousCount, which is the size of insertedArticles at the
     * time of that previous call.
     */
    private int previousCount;

    /**
     * Forwarded unchanged to stack and short-video rows.
     */
    private int stackFromType;
    /**
     * Position-keyed registry of rows that receive playback, position and size events.
     * createStackLayoutView, createHotDspVideoView and createAlveRixVideoView add rows to it, and
     * the three dispatch methods iterate it.
     */
    private SparseArray<RecommendListener> itemViewMap;

    /**
     * Used for inflating, Glide loads, starting activities and statistics, so it must outlive the
     * adapter's views.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Builds rows of view type 9. getView creates one lazily if none was supplied through
     * setTypeNineFactory.
     */
    private H5ItemViewHelper typeNineFactory;
    /**
     * Together with sessionActive, this decides whether video rows may autoplay. Autoplay is
     * allowed only when autoplay is not disabled and the session is active.
     */
    private boolean autoPlayDisabled = false;
    private boolean sessionActive = true;

    /**
     * 是否有侧滑栈模式视图曝光过
     */
    private boolean stackShown;

    /**
     * Source of server-cached articles. refillInsertedArticles asks it for one article per
     * absolute index in the tail window. While it is null, no cached article is inserted.
     */
    private RecommendArticleCache adLoader;
    /** 推荐文章，位于列表首位 */
    private List<ArticleModel> extraArticles;
    /** 列表文章 */
    private List<ArticleModel> headArticles;
    /**
     * Block metadata passed to news, VR and video rows when they bind.
     */
    private BlockInfoModel blockInfo;
    private AlveRixGroupView.AlveRixGroupItemListener groupListener;
    /**
     * After a bind whose result has cards, this holds exactly one item. Each item becomes one
     * placeholder row whose pk equals the item's unique key.
     */
    private List<AlveRixData> dailyFocusItems;
    private RefreshTipListener refreshTipListener;
    /**
     * Passed to VR rows as they bind.
     */
    private String sourceKey;

    /**
     * 列表滚动位置
     */
    private int listScrollPosition = -1;

    /**
     * Daily-focus exposure reports, both group show and card show, are sent only while this is 0.
     */
    private int focusState = 0;

    /**当前可视区域起点**/
    private int visibleStart =0;
    /**可视区域内所有的item数量**/
    private int visibleCount =0;

    /**
     * 合并之后的数据列表，包括插入的DSP和Partner文章。
     */
    private List<ArticleModel> displayList;
    /**
     * buildDisplayList reads its rolling, recommended and hot-topic parts, and the card builders
     * read the same parts again. While it is null, none of these cards are inserted or built.
     */
    private AppGetCacheArticlesResult cacheResult; // 服务器端缓存文章
    /**
     * Filled in refillInsertedArticles. On the next refresh, resetCachedArticles walks its keys to
     * move slotArticles entries back down before the cached articles are chosen again.
     */
    private SparseArray<ArticleModel> articleById; // 从缓存读取并插入的文章，以列表位置为键
    private SparseArray<ArticleModel> insertedArticles; // 本次刷新从缓存插入的文章，以相对位置为键
    /**
     * An ArrayMap filled by refillInsertedArticles and fillAdArticles. insertExtraArticles inserts
     * its entries in iteration order, and ArrayMap orders Integer keys by hash, which is the
     * integer itself, so relative positions are visited in ascending order.
     */
    private Map<Integer, ArticleModel> pendingArticles; // 待插入列表的文章，以相对位置为键
    /**
     * Survives across refreshes. resetInsertedArticles re-keys it and puts its articles back into
     * the freshly built display list.
     */
    private SparseArray<ArticleModel> slotArticles; // 已插入列表的文章，以列表位置为键
    /**
     * Passed to the recommended, hot-topic and short-video views. It is also read when the
     * recommended card's dislike feedback is reported.
     */
    private ChannelUrlModel channelUrl; // 服务端渠道配置

    // Part: Hot topic recommended item.
    private boolean hasHotTopic() {
        // Reads the field into a local once so that all the checks below see the same result
        // object.
        final AppGetCacheArticlesResult cacheResult = this.cacheResult;
        if (cacheResult == null) {
            return false;
        }

        final RecommendModel hotTopic = cacheResult.getHotTopic();
        if (hotTopic == null) {
            return false;
        }

        // The position is stored before it is validated, so hotTopicPosition is overwritten even
        // when this method goes on to return false.
        this.hotTopicPosition = hotTopic.getPosition();
        if (hotTopicPosition == -1) {
            return false;
        }

        if (this.displayList == null) {
            return false;
        }

        // List.add(index, e) accepts an index up to size, so a position equal to the current size
        // appends. For example, with 10 entries position 10 is accepted and position 11 is
        // rejected.
        if (hotTopicPosition > this.displayList.size()) {
            return false;
        }
        // A topic with an empty item list gets no placeholder, since its card would have nothing
        // to scroll.
        final List<RecommendItemModel> itemList = hotTopic.getItemList();
        return itemList != null && !itemList.isEmpty();
    }

    /**
     * Index at which buildDisplayList inserts the hot-topic placeholder. hasHotTopic refreshes it
     * on each build.
     */
    private int hotTopicPosition;

    /**
     * Keeps the horizontal scroll state of the hot-topic card. buildDisplayList replaces it
     * whenever it inserts a hot-topic placeholder, so the restored position starts from a new
     * keeper after each such rebuild.
     */
    @NonNull
    private ScrollPositionKeeper hotTopicExposure = new ScrollPositionKeeper();

    // Part: Recommended item.
    private boolean hasRecommended() {
        // Follows the same check sequence as hasHotTopic. The bound is measured against
        // displayList after the extra articles, rolling placeholder and head articles have been
        // added.
        final AppGetCacheArticlesResult cacheResult = this.cacheResult;
        if (cacheResult == null) {
            return false;
        }

        final RecommendModel recommended = cacheResult.getRecommended();
        if (recommended == null) {
            return false;
        }

        // As with the hot topic, the field is written before the -1 check.
        this.recommendedPosition = recommended.getPosition();
        if (recommendedPosition == -1) {
            return false;
        }

        if (this.displayList == null) {
            return false;
        }

        if (recommendedPosition > this.displayList.size()) {
            return false;
        }
        final List<RecommendItemModel> itemList = recommended.getItemList();
        return itemList != null && !itemList.isEmpty();

    }

    /**
     * The exact placeholder instance added by buildDisplayList. The empty-list and dislike
     * handlers remove it by object identity.
     */
    private ArticleModel recommendedModel;
    private int recommendedPosition;

    /**
     * Final, unlike hotTopicExposure, so the recommended card's scroll position is kept across
     * rebuilds of the display list.
     */
    @NonNull
    private final ScrollPositionKeeper recommendExposure = new ScrollPositionKeeper();

    /**
     * 滚动文章插入位置
     */
    private int rollingTopicPosition;

    /**
     * 是否需要插入滚动文章
     */
    private boolean hasRollingTopic() {
        // Called only from buildDisplayList after displayList has been created and filled with the
        // extra articles alone. The position limit is therefore headCount. For example, with 2
        // extra articles only positions 0 to 2 pass.
        final AppGetCacheArticlesResult cacheResult = this.cacheResult;
        if (cacheResult == null) {
            return false;
        }

        final RecommendModel rollingTopic = cacheResult.getRollingTopic();
        if (rollingTopic == null) {
            return false;
        }
        // Stored before validation, like the other two placeholder positions.
        rollingTopicPosition = rollingTopic.getPosition();
        if (rollingTopicPosition == -1) {
            return false;
        }

        if (rollingTopicPosition > displayList.size()) {
            return false;
        }

        final List<RecommendItemModel> itemList = rollingTopic.getItemList();
        return itemList != null && !itemList.isEmpty();
    }

    /**
     * 重置插入的文章列表，重新从缓存中获取
     */
    private void refillInsertedArticles() {
        // Cleared on every refresh, so insertedArticles describes only the cached articles placed
        // by this pass. countInsertedBefore and consumePreviousCount read it.
        if (insertedArticles == null) {
            insertedArticles = new SparseArray<>();
        } else {
            insertedArticles.clear();
        }

        final RecommendArticleCache adLoader = this.adLoader;
        if (adLoader == null) {
            return;
        }

        // The window covers the tail batch. For example, with headCount 2, headerItemCount 20 and
        // tailCount 10, the absolute indexes run from 22 to 31 and the relative positions from 0
        // to 9.
        final int offset = headCount + headerItemCount; // 追加文章列表的Offset
        final int limit = tailCount + offset;

        adLoader.setOffset(offset);
        adLoader.setThreshold(tailCount);
        // The loader is given the window start and size, and its shown record is cleared before
        // the articles of this window are recorded as shown.
        adLoader.clearShown();
        for (int i = offset, position = 0; i < limit; i++,position ++) {
            final ArticleModel itemModel = adLoader.getArticle(i);
            if (itemModel == null) {
                continue;
            }
            // 记录最后插入文章的相对位置
            adInsertIndex = position;

            // Requires pendingArticles to exist already. refreshDisplayData calls
            // resetPendingArticles first so that this line has a map to write into.
            pendingArticles.put(position, itemModel);
            adLoader.recordShown(itemModel);

            insertedArticles.put(position, itemModel);
            articleById.put(i, itemModel);
            // The cached article now occupies absolute index i, so every slot entry with a key
            // above i moves up by one. An entry keyed exactly at i is left in place.
            shiftKeys(slotArticles, 1, i);
        }
        // Saves the loader's state only after the whole window has been recorded.
        adLoader.save(context);
    }

    /**
     * -1 means that no cached article was placed in the current refresh. resetCachedArticles
     * restores this value.
     */
    private int adInsertIndex = -1;

    /**
     * 从DSP结果中取广告插入列表
     */
    private void fillAdArticles() {
        // Places DSP articles, with a partner ad as fallback, into the tail window at relative
        // positions that cached articles left free.
        final AppDSPArticleResult dspResult = this.dspResult;
        // Does nothing unless AppBasicProResult.isNormal accepts the current result, which also
        // covers the case where no result has been loaded.
        if (!AppBasicProResult.isNormal(dspResult)) {
            return;
        }

        int pos = headCount + headerItemCount;
        // The scan end grows by the number of pending cached articles because each of them widens
        // the window by one row. For example, with start 22, tailCount 10 and 3 cached articles,
        // the scan runs up to 35.
        int limit = tailCount + pos + pendingArticles.size();

        // If any slot article from an earlier refresh still falls inside the first tailCount
        // positions of the window, no DSP or partner article is added this time.
        if (hasArticleInRange(pos,tailCount + pos)){
            return;
        }

        int relativePos = 0;
        // When cached articles were placed, ad placement starts one DSP interval past the last of
        // them. For example, with adInsertIndex 3 and interval 5, the scan starts at relative
        // position 8, which is absolute position 30 when the window starts at 22.
        if (adInsertIndex > -1) {
            pos = pos + dspResult.getAdPositionIntervalInt() + adInsertIndex;
            relativePos = relativePos + dspResult.getAdPositionIntervalInt() + adInsertIndex;
        }

        ArticleModel partnerArticle = null;
        int partnerPosition = -1;// 单一广告插入位置
        // The partner ad is turned into an ArticleModel once, together with the single relative
        // position at which it may appear.
        ThirdPartyAdModel partnerData = dspResult.getPartnerAdModel();
        if (partnerData != null) {
            QQGdtAdModel partnerAd = AdViewHelper.getAdModel(partnerData);
            if (partnerAd != null) {
                partnerArticle = AdViewHelper.toArticleModel(partnerAd);
                partnerPosition = partnerAd.getAdPosition();
                AdViewHelper.getAdPlatform(partnerData);
            }
        }

        while (pos < limit) {
            // A relative slot that already holds a cached article is skipped, but the scan still
            // advances.
            if (insertedArticles.get(relativePos) == null) {
                // ArticleListMerger decides from both the relative and the absolute position
                // whether a DSP article belongs at this slot.
                ArticleModel redirectArticle = ArticleListMerger.getDspArticle(dspResult, relativePos, pos);
                // 没有DSP文章时在指定位置插入第三方广告
                if (partnerPosition >= 0 && partnerPosition == relativePos && redirectArticle == null) {
                    redirectArticle = partnerArticle;
                }
                if (redirectArticle != null) {
                    // Each ad is recorded twice: by relative position for insertExtraArticles, and
                    // by absolute position in slotArticles so later refreshes and removals can
                    // keep track of it. The following shift moves only keys above pos, so the new
                    // entry itself is not moved.
                    pendingArticles.put(relativePos, redirectArticle);
                    slotArticles.put(pos, redirectArticle);
                    shiftKeys(slotArticles, 1, pos);
                }
            }
            pos++;
            relativePos++;
        }
    }

    public void setAdLoader(RecommendArticleCache loader) {
        adLoader = loader;
    }

    public void setAutoPlayDisabled(boolean autoPlayDisabled) {
        this.autoPlayDisabled = autoPlayDisabled;
    }

    /**
     * 获取{@link #pendingArticles}的大小。
     */
    public int getPendingCount() {
        // Returns 0 before the first refreshDisplayData has created the map.
        return pendingArticles == null ? 0 : pendingArticles.size();
    }

    public void setReadInfoType(int readInfoType) {
        this.readInfoType = readInfoType;
    }

    public List<ArticleModel> getDisplayList() {
        return displayList;
    }

    public AppDSPArticleResult getDspResult() {
        return dspResult;
    }

    public interface RefreshTipListener {
        void onTipClicked();
    }

    /**
     * Rebuilds displayList in place and returns that same instance. It does not add cached or ad
     * articles; refreshDisplayData adds those afterwards. Each positional insert indexes the list
     * as it stands at that moment, so a later insert at a lower index moves earlier placeholders
     * down. For example, recommended at 5 followed by hot topic at 3 leaves the recommended card
     * at 6.
     */
    public List<ArticleModel> buildDisplayList() {
        if (displayList == null) {
            displayList = new ArrayList<>();
        } else {
            displayList.clear();
        }
        if (extraArticles != null) {
            displayList.addAll(extraArticles);
        }
        // 滚动文章
        if (hasRollingTopic()) {
            ArticleModel rollingArticleModelRecommend = new ArticleModel();
            SpecialInfoModel specialInfoModel = new SpecialInfoModel();
            specialInfoModel.setItem_type("rolling_topic");
            rollingArticleModelRecommend.setSpecial_info(specialInfoModel);
            // At this point only extra articles are in the list, so the rolling card can sit among
            // or just after them, never among the head articles.
            displayList.add(rollingTopicPosition,rollingArticleModelRecommend);
        }

        if (headArticles != null) {
            displayList.addAll(headArticles);
        }
        // 为你推荐
        if (hasRecommended()) {
            recommendedModel = new ArticleModel();
            SpecialInfoModel specialInfoModel = new SpecialInfoModel();
            specialInfoModel.setItem_type("recommended");
            recommendedModel.setSpecial_info(specialInfoModel);
            displayList.add(recommendedPosition, recommendedModel);
        }

        // 专题话题
        if (hasHotTopic()){
            ArticleModel articleModel = new ArticleModel();
            SpecialInfoModel specialInfoModel = new SpecialInfoModel();
            specialInfoModel.setItem_type("hot_topic");
            articleModel.setSpecial_info(specialInfoModel);
            displayList.add(hotTopicPosition,articleModel);
            // A new keeper is created with each hot-topic placeholder, so the card's saved scroll
            // position does not carry over between builds.
            hotTopicExposure = new ScrollPositionKeeper();
        }

        // 每日关注
        if (dailyFocusItems != null) {
            // Each daily-focus item becomes one placeholder row. insertDailyFocus drops any item
            // whose offset position is out of range.
            for (AlveRixData dailyData : dailyFocusItems) {
                insertDailyFocus(displayList, dailyData);
            }
        }
        return displayList;
    }

    /**
     * 设置列表文章，之后需要重新构建展示列表。
     * @param headList 列表文章
     */
    public void setHeaderList(List<ArticleModel> headList) {
        // Switches back to replace mode and marks no head articles as already shown. This changes
        // how resetInsertedArticles re-keys slot entries. The display list is rebuilt only when
        // buildDisplayList is called.
        this.appended = false;
        this.headArticles = headList;
        this.headerItemCount = 0;
    }

    public void setStackFromType(int type) {
        stackFromType = type;
    }

    /**
     * 获取列表文章数量
     *
     * @return 列表文章总数
     */
    public int getHeaderCount() {
        return headArticles == null ? 0 : headArticles.size();
    }

    public void setRecommendList(List<ArticleModel> recommendList) {
        extraArticles = recommendList;
        // headCount is derived here and nowhere else, so replacing extraArticles by any other
        // route would leave the offsets out of step.
        headCount = getExtraCount();
    }

    public void setTailCount(int tailCount) {
        this.tailCount = tailCount;
    }

    /**
     * Package-private. onDspResultLoaded writes it, and both bindPartnerAd and fillAdArticles read
     * it.
     */
    AppDSPArticleResult dspResult;

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public void setBlockInfo(BlockInfoModel blockInfo) {
        this.blockInfo = blockInfo;
    }

    public void setCarTabFirstEnabled(boolean carTabFirstEnable) {
        this.carTabFirstEnable = carTabFirstEnable;
    }

    public void setChannelUrl(ChannelUrlModel channelUrl) {
        this.channelUrl = channelUrl;
    }

    /**
     * @see #articleById
     */
    private void resetCachedArticles() {
        // Clears the marker that refillInsertedArticles will set again later in the same refresh.
        adInsertIndex = -1;
        if (articleById == null) {
            articleById = new SparseArray<>();
        } else {
            // 移除这些文章后，slotArticles中其后的位置前移
            for (int i = articleById.size() - 1; i >= 0; i--) {
                int position = articleById.keyAt(i);
                shiftKeys(slotArticles, -1, position);
            }
            articleById.clear();
        }
    }

    /**
     * @see #pendingArticles
     */
    private void resetPendingArticles() {
        // An ArrayMap is used so that iteration follows ascending Integer keys, which
        // insertExtraArticles depends on.
        if (pendingArticles == null) {
            pendingArticles = new ArrayMap<>();
        } else {
            pendingArticles.clear();
        }
    }

    /**
     * SparseArray iterates in ascending key order, so entries are inserted from the top down and
     * each key is already a final list index. A key that is not below the current size is dropped,
     * which includes a key that would exactly append.
     */
    private void insertSparseArticles(List<ArticleModel> targetList,SparseArray<ArticleModel> sourceList){
        if (targetList == null || sourceList == null) {
            return;
        }
        for (int i = 0; i < sourceList.size(); i++) {
            ArticleModel articleModel = sourceList.valueAt(i);
            int key = sourceList.keyAt(i);
            if (key < targetList.size()) {
                targetList.add(key,articleModel);
            }
        }
    }

    /**
     * 将以位置为KEY的已插入文章做移位处理，并重新插入展示列表。
     */
    private void resetInsertedArticles() {
        // Moves the absolute slot keys to the layout of the newly built list and inserts those
        // articles into displayList. Both arrays are created on first use.
        if (slotArticles == null) {
            slotArticles = new SparseArray<>();
        }
        if (articleById == null) {
            articleById = new SparseArray<>();
        }
        // Reads keys from slotArticles and writes them into a new array that is swapped in at the
        // end, so no entry is moved twice.
        SparseArray<ArticleModel> cacheAds = new SparseArray<>();

        for (int i = 0; i < slotArticles.size(); i++) {
            int at = slotArticles.keyAt(i);
            ArticleModel article = slotArticles.valueAt(i);
            // Entries inside the already-shown head area keep their index, and each one grows
            // headerItemCount by one because it occupies a row there. For example, in append mode
            // with headerItemCount 20, a slot at 5 stays at 5 and the count becomes 21.
            if (at < headerItemCount) {
                headerItemCount ++;
                cacheAds.put(at, article);
            } else  if (!appended){
                cacheAds.put(at + tailCount, article);
            } else {
                cacheAds.put(at, article);
            }
        }

        // The old array is cleared and replaced by the re-keyed one, which is then inserted into
        // the display list in ascending order.
        slotArticles.clear();
        slotArticles = cacheAds;
        insertSparseArticles(displayList,cacheAds);
    }

    /**
     * @param position 位置
     * @return 本次刷新中插入在该位置之前的文章数量
     */
    public int countInsertedBefore(int position) {
        // Keys are relative to the tail window. Returns 0 before any refresh.
        if (insertedArticles == null) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < insertedArticles.size(); i++) {
            int key = insertedArticles.keyAt(i);
            // For example, with keys {1, 4, 7} and position 5, the result is 2.
            if (key < position) {
                result += 1;
            }
        }
        return result;
    }

    /**
     * 设置可视区域的范围
     * @param start 起点
     * @param visibleCount 可视区域的item数量
     */
    public void setVisibleRange(int start ,int visibleCount){
        this.visibleStart = start;
        this.visibleCount = visibleCount;
    }

    @Override
    public ArticleModel getItem(int position) {
        // Out-of-range positions give null instead of throwing. The look-ahead calls with position
        // + 1 at the last row rely on this.
        if (position >= getCount() || position < 0) {
            return null;
        }
        return displayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from ArticleListMerger. getView handles types 1 to 11 and 13 to 16
        // explicitly and sends every other type to the plain news row.
        return ArticleListMerger.getArticleViewType(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value returned by getItemViewType to be below this count, so any
        // type that ArticleListMerger adds must stay under 17.
        return 17;
    }

    /**
     * 返回上一次记录的插入文章数量，并更新为当前的插入文章数量。
     */
    public int consumePreviousCount() {
        // For example, if 3 articles were recorded previously and the current refresh placed 5,
        // this returns 3 and stores 5.
        int result = previousCount;
        previousCount = insertedArticles == null ? 0 : insertedArticles.size();
        return result;
    }

    /**
     * The expression reduces to: the next row is a group card, or the next row is Q-type, or the
     * current row is Q-type. For example, a Q-type row followed by a plain row shows its divider.
     */
    private boolean shouldShowDivider(int position){
        boolean nextPosIsShowDivider = false;
        boolean nextIsQPosType = false;
        // 下一条是合集
        if (getItemViewType(position + 1) == 1) {
            nextPosIsShowDivider = true;
        }
        boolean currentIsQPosType = NewsItemUtils.isQTypeArticle(getItem(position));
        nextIsQPosType = NewsItemUtils.isQTypeArticle(getItem(position + 1));
       return   nextPosIsShowDivider
                || nextIsQPosType
                || (currentIsQPosType && (!nextPosIsShowDivider || !nextIsQPosType));
    }

    private boolean isRead3(@NonNull final ArticleModel articleModel) {
        // The read state is looked up by pk in the store that readInfoType selects.
        return ReadStateRecoder.getInstance(readInfoType).isRead(articleModel.getPk());
    }
    /**
     * 移动已读文章到列表底部。
     */
    public List<ArticleModel> moveReadArticlesToEnd(List<ArticleModel> list) {
        // Reorders the given list in place and returns that same list. Both groups keep their
        // relative order. For example, [A, B(read), C, D(read)] becomes [A, C, B, D].
        if (list == null || list.isEmpty()) {
            return list;
        }

        // 取出已读的文章
        ArrayList<ArticleModel> readArticles = new ArrayList<>();
        for (final ArticleModel i : list) {
            if (isRead3(i)) {
                readArticles.add(i);
            }
        }

        // 删除已读的文章
        for (final ArticleModel a : readArticles) {
            // remove(Object) compares with equals and drops the first match.
            if (list.contains(a)) {
                list.remove(a);
            }
        }

        // 将已读文章放入列表尾部
        list.addAll(readArticles);
        return list;
    }

    /**
     * 插入需要显示的每日关注
     */
    private void insertDailyFocus(List<ArticleModel> displayList, AlveRixData alveRixData) {
        // Daily-focus positions are relative to the first head article. For example, with
        // headCount 2 and position 4, the placeholder goes in at index 6. A position equal to the
        // size appends.
        int position = alveRixData.getPosition() + headCount;
        if (position > displayList.size() || position < 0) {
            return;
        }
        ArticleModel dailyFocusModel = new ArticleModel();
        dailyFocusModel.setIsDailyFocus(true);
        // The placeholder carries the unique key as its pk. createDailyFocusView and
        // reportVisibleDailyFocus match it back to the AlveRixData this way.
        dailyFocusModel.setPk(alveRixData.getUniqueKey());
        // The placeholder has no content of its own. createDailyFocusView draws it from the
        // matching AlveRixData.
        displayList.add(position, dailyFocusModel);
    }

    /**
     * 刷新展示列表中插入的文章
     */
    public void refreshDisplayData() {
        // The order matters. The previous cached shifts are undone before slot keys are re-keyed.
        // The pending map must exist before the refill writes into it. The refill sets
        // adInsertIndex, which fillAdArticles then reads. Pending articles are inserted last, into
        // a list that already holds the re-inserted slot articles. displayList must have been
        // rebuilt just before this call.
        resetCachedArticles();
        resetPendingArticles();
        resetInsertedArticles();
        refillInsertedArticles();
        fillAdArticles();
        insertExtraArticles(displayList, pendingArticles);
    }

    /**
     * 上报可视区域内尚未上报过的每日关注曝光
     */
    public void reportVisibleDailyFocus() {
        // Reports each daily-focus group once. isExpanded serves as the already-reported flag, and
        // getItem returns null for indexes past the end of the list.
        for (int i = visibleStart; i < visibleStart + visibleCount; i++) {
            ArticleModel item = getItem(i);
            if (item != null && item.isDailyFocus()) {
                // dailyFocusItems cannot be null here because placeholders are created only from
                // its items.
                for (AlveRixData dailyData : dailyFocusItems) {
                    String key = dailyData.getUniqueKey();
                    String pk = item.getPk();
                    boolean isExpanded = dailyData.isExpanded();
                    if (pk.equals(key) && !isExpanded) {
                        dailyData.setExpanded(true);
                        ImageLoadHelper.trackFocusClick(context, "DailyFocusGroupShow");
                        ImageLoadHelper.reportBannerRead(dailyData.getId(), context);
                        // Reports the card at the index held by getCount. bindDailyFocus resets
                        // that value to 0, so the first report after a bind is for card 0.
                        int cardIndex = dailyData.getCount();
                        ImageLoadHelper.reportBannerRead(dailyData.getCards().get(cardIndex).getStatReadUrl(), context);
                    }
                }
            }
        }
    }

    private void insertExtraArticles(List<ArticleModel> display, Map<Integer, ArticleModel> inserted) {

        if (display == null) {
            return;
        }

        if (inserted == null) {
            return;
        }

        // Relative keys become list indexes past the extras, the already-shown head rows and the
        // daily-focus row. For example, 2 + 20 + 1 gives 23, so relative key 0 is inserted at 23.
        int beginPos = headCount + headerItemCount + dailyFocusCount;

        for (Map.Entry<Integer, ArticleModel> entry : inserted.entrySet()) {

            ArticleModel a = entry.getValue();

            // 相对位置加上偏移量即为列表中的位置
            int position = entry.getKey() + beginPos;

            // Entries are visited in ascending key order, so the first key that falls out of range
            // ends the loop and all later keys are skipped too.
            if (position <= display.size() && position >= 0) {
                display.add(position, a);

            } else {
                // 超出边界时停止插入
                return;
            }
        }
    }
    /**
     * 刷新列表滚动位置对应的子View。
     * @param listView List view instance.
     */
    void refreshVisibleViews(@NonNull ListView listView) {
        // Rebinds only the row at the stored scroll position, and only if it is on screen.
        refreshChildView(listView, listScrollPosition);
     }

    /**
     * 刷新子View。
     * @param listView List view.
     * @param position Position
     */
    public void refreshChildView(@NonNull ListView listView, int position) {
        // ListView children are indexed from the first visible position. For example, with first
        // visible 8, position 10 is child 2.
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        if (position >= firstPosition && position <= lastPosition) {
            View view = listView.getChildAt(position - firstPosition);
            // The on-screen child is passed in as the convertView, so builders that reuse views
            // bind new data into that same child.
            getView(position, view, listView);
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Reads displayList directly, so getView must not be called for positions at or above
        // getCount.
        final ArticleModel articleModel = displayList.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case 1: // 合集
                convertView =  createGroupView(position, convertView, parent, articleModel);
                break;
            case 2: // 视差大图
                convertView = createParallaxView(position, convertView, parent, articleModel);
                break;
            case 3: // VR
                convertView = createVrItemView(position, convertView, parent, articleModel);
                break;
            case 4: // 视频
                convertView = createAlveRixVideoView(position, convertView, parent, articleModel);
                break;
            case 5: // 短视频
               convertView =  createShortVideoView(position, convertView, parent, articleModel);
                break;
            case 6: // 为你推荐
                convertView =  createRecommendView(position, convertView, parent, articleModel);
                applyNightSkinRecommend(convertView);
                break;
            case 7: // 专题话题
                convertView =  createHotTopicView(position, convertView, parent, articleModel);
                applyNightSkinTopic(convertView);
                break;
            case 8: // 滚动信息
                convertView =  createRollingTopicView(position, convertView, parent, articleModel);
                applyNightSkinRolling(convertView);
                break;
            case 9:
                if (typeNineFactory == null) {
                    typeNineFactory = new H5ItemViewHelper();
                }
                convertView = typeNineFactory.obtainView(context, convertView, parent, articleModel);
                break;
            case 10: // 侧滑栈
                convertView = createStackLayoutView(position, convertView, parent, articleModel);
                // Set the first time any stack row is built. Nothing in this adapter resets it.
                stackShown = true;
                break;
            case 11: // GDT广告
                new StringBuilder().append("getView: GDT.").append(position);
                convertView = createGdtView(position,context,convertView,articleModel);
                break;
            case 13: // 每日关注
                // Returns at once, skipping the shared return below.
                return createDailyFocusView(convertView,articleModel,parent);
            case 14:
                convertView = createFlockView(convertView,articleModel);
                break;
            case 15: // DSP视频
                convertView = createHotDspVideoView(position, convertView, articleModel);
                break;
            case 16:
                convertView =  createNewsItemView(position, convertView, parent, articleModel);
                // Only type 16 rows get the title padding adjustment. It relies on
                // createNewsItemView having returned an AlveRixListItemView.
                applyTitlePadding(convertView, position, articleModel.isToTopLast());
                break;
            default:
                convertView =  createNewsItemView(position, convertView, parent, articleModel);
                break;
        }

        return convertView;
    }

    private boolean isNextViewFooter(int position) {

        // Types 13 (daily focus) and 14 (flock card) count as footers, and news rows placed before
        // them hide their divider.
        final int nextType = getItemViewType(position + 1);

        if (nextType == 13
            || nextType == 14 ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * If context or the flock result is missing, or the row's pk differs from the card's pk,
     * convert is returned untouched.
     */
    private View createFlockView(View convert, @NonNull ArticleModel articleModel) {
        AppAlveRixFlockResult flockResult = articleModel.getAlveRixFlockResult();
        if (context == null || flockResult == null) {
            return convert;
        }
        String articleItemPk = articleModel.getPk();
        String flockCardPk = flockResult.getPk();
        if(articleItemPk != null && !articleItemPk.equals(flockCardPk)) {
            return convert;
        }
        if (!(convert instanceof  AlveRixFlockItemView)) {
            AlveRixFlockItemView flockItemView = new AlveRixFlockItemView(context);
            convert = flockItemView;
        }
        AlveRixFlockItemView flockView = (AlveRixFlockItemView) convert;
        // These refreshes run on every bind, even when the tag check below finds the same data.
        flockView.refreshEntryButton();
        flockView.applyTheme();
        flockView.refreshCards(flockResult);
        Object tagObject = convert.getTag();
        // The tag holds the last bound result. setItemValue is skipped when the new result has the
        // same hash code.
        if (tagObject != null) {
            int preHashCode = tagObject.hashCode();
            if(preHashCode == flockResult.hashCode()) {
                return convert;
            }
        }
        convert.setTag(flockResult);
        ((AlveRixFlockItemView) convert).setItemValue(flockResult);
        return convert;
    }
    /**
     * 每日关注
     * @param convert: view
     * @param articleModel: 每日关注的占位文章
     * @param parent parent
     * @return view
     */
    private View createDailyFocusView(View convert, ArticleModel articleModel, ViewGroup parent) {
        // Reuses a view only if it is an AlveRixFocusLayout. Anything else is replaced by a
        // freshly inflated daily-focus layout.
        if (convert == null || !(convert instanceof AlveRixFocusLayout)) {
            convert = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_daily_focus_view,parent,false);
        }
        // Finds the AlveRixData whose unique key equals the placeholder's pk. If none matches, the
        // view is returned without being bound.
        for (final AlveRixData alveRixData:dailyFocusItems) {
            final String articleModelPk = articleModel.getPk();
            final String alveRixDataPk = alveRixData.getUniqueKey();

            if (!articleModelPk.equals(alveRixDataPk)) {
                continue;
            }
            final AlveRixFocusView focusView = (AlveRixFocusView) convert.findViewById(R.id.daily_banner_list);
            boolean isNigthMode = AppSettings.isNightModel(context);

            View top_line = convert.findViewById(R.id.top_line);
            View bottom_line = convert.findViewById(R.id.bottom_line);

            String iconUrl;
            // bindDailyFocus stores the night group icon in subtitle and the day icon in title, so
            // the icon and line color follow the current mode.
            if (isNigthMode) {
                iconUrl = alveRixData.getSubtitle();
                top_line.setBackgroundColor(ContextCompat.getColor(context,R.color.hot_daily_focus_item_line_night_color));
                bottom_line.setBackgroundColor(ContextCompat.getColor(context,R.color.hot_daily_focus_item_line_night_color));
            } else {
                iconUrl = alveRixData.getTitle();
                top_line.setBackgroundColor(ContextCompat.getColor(context,R.color.hot_daily_focus_item_line_color));
                bottom_line.setBackgroundColor(ContextCompat.getColor(context,R.color.hot_daily_focus_item_line_color));
            }

            if (!TextUtils.isEmpty(iconUrl)) {
                ImageView daily_focus = (ImageView) convert.findViewById(R.id.daily_focus_icon);
                Glide.with(context)
                        .load(iconUrl)
                        .into(daily_focus);
            }

            focusView.updateVisibleItems();
            // Comparing by identity means that a rebind with the same AlveRixData leaves the page,
            // the listener and the exposure reports as they were.
            if (focusView.getTag() != alveRixData) {
                focusView.setTag(alveRixData);
                focusView.setReadUrl(alveRixData.getId());
                focusView.setData("DailyFocus",alveRixData.getCards());

                if (focusState == 0) {
                    focusView.reportGroupShow();
                    focusView.reportCardShow(0);
                }

                focusView.setPageScrollListener(new SnapPageScrollListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // A selected page at the index held by getCount is not reported. Other
                        // pages are reported only while focusState is 0.
                        if (focusState == 0 && position != alveRixData.getCount()) {
                            ImageLoadHelper.trackFocusClick(context,"DailyFocusCardSlide");
                            focusView.reportCardShow(position);
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }
                });
                // New data always starts on the first card.
                focusView.setScrollToPage(0);
            }
            break;
        }
        return convert;
    }

    /***
     * 为你推荐卡片
     */
    private View createRecommendView(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        // Any ConstraintLayout with this id is returned as it is, so the card keeps the content
        // from its first inflation until a different view is passed in.
        if (convertView instanceof ConstraintLayout && convertView.getId() == R.id.layout_recommend) {
            return convertView;
        }

        if (articleModel == null || cacheResult==null) {
            return convertView;
        }
        // Otherwise a new card is inflated. The existing convertView is not rebound.
        View rootView = inflater.inflate(R.layout.item_daily_hot_recommend, parent, false);

        RecommendModel recommended = cacheResult.getRecommended();
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        // 装饰器
        recyclerView.addOnScrollListener(new StatisticsRecyclerOnScrollListener("RecommendationForYouSlide"));
        recyclerView.addItemDecoration(new DividerItemDecoration());
        // 装配器
        final RecommendListAdapter adapter = new RecommendListAdapter(recommended.getItemList());

        adapter.setChannelUrl(channelUrl);

        // When the inner list becomes empty, the placeholder row is removed and the whole list is
        // redrawn.
        adapter.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayList.remove(recommendedModel);
                notifyDataSetChanged();
            }
        });
        // 布局器
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // 动画器
        adapter.isFirstOnly(true);

        recyclerView.setAdapter(adapter);
        // The keeper is bound to the new recycler before restoring, so the card returns to its
        // last horizontal offset.
        recommendExposure.bindRecyclerView(recyclerView);
        recommendExposure.restoreScrollPosition();

        new SkinHelper(rootView).setOnClickListener(R.id.feedback_all_topic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RecommendPopupWindow popup = new RecommendPopupWindow(context, v);
                popup.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        displayList.remove(recommendedModel);
                        notifyDataSetChanged();

                        // 提交统计
                        if (channelUrl != null && !TextUtils.isEmpty(channelUrl.getEntryUrl())) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("act", "all");
                            StatisticsScheduler.getInstance(context).scheduleImmediateWithParams(channelUrl.getEntryUrl(), params);
                        }

                        HashMap<String, String> event = new HashMap<>();
                        event.put("event_id", "RecommendationForYouDislikeClick");
                        StatisticsScheduler.getInstance(context).sendEventStat(event);
                   }
                });
            }
        });
        return rootView;
    }

    /**
     * 滚动消息
     * @param position
     * @param convertView
     * @param parent
     * @param articleModel
     * @return
     */
    private View createRollingTopicView(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        // Same reuse rule as the recommended card: a matching ConstraintLayout is returned without
        // being rebound.
        if (convertView instanceof  ConstraintLayout &&convertView.getId() == R.id.layout_hot_rolling) {
            return convertView;
        }
        if (cacheResult == null) {
            return convertView;
        }
        // 设置内容
        View rollingView = inflater.inflate(R.layout.item_daily_hot_rolling, parent, false);
        RecommendModel rollingModel = cacheResult.getRollingTopic();
        MarqueeView marqueeView = (MarqueeView) rollingView.findViewById(R.id.marqueeView);
        SkinHelper skinHelper = new SkinHelper(rollingView);
        skinHelper.setOnClickListener(R.id.topic_square_iv,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,FeatureSquareActivity.class);
                context.startActivity(intent);
                HashMap<String,String> event = new HashMap<>();
                event.put("event_id", "TopicSquare");
                StatisticsScheduler.getInstance(context).sendEventStat(event);
            }
        });
        // The card root is registered with the same skin helper as the square icon.
        skinHelper.addOnClickListener(R.id.layout_hot_rolling);
        // 设置数据源
        final List<RecommendItemModel> items = rollingModel.getItemList();
        marqueeView.setRecommendNotices(items);
        // 设置点击事件
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int itemPosition, TextView textView) {
                // Each click sends a RollNewsClick event with the item's pk, adding the block pk
                // when one exists, and then opens the item.
                final RecommendItemModel item = items.get(itemPosition);
                HashMap<String, String> event = new HashMap<>();
                event.put("event_id", "RollNewsClick");
                event.put("id", item.getPk());
                BlockInfoModel blockInfo = item.getBlock_info();
                if (blockInfo != null) {
                    event.put("cid", blockInfo.getPk());
                }
                StatisticsScheduler.getInstance(context).sendEventStat(event);
                ContentOpener.dispatchItem(item, context, channelUrl, OpenSource.OpenDefault, "Block", "");
            }
        });

        return rollingView;
    }

    /**
     * 专题话题卡片
     * @param position
     * @param convertView
     * @param parent
     * @param articleModel
     * @return
     */
    private View createHotTopicView(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        // Same reuse rule as the other special cards: a matching ConstraintLayout is returned
        // unchanged.
        if (convertView instanceof  ConstraintLayout &&convertView.getId() == R.id.layout_hot_topic) {
            return convertView;
        }

        if (articleModel == null || cacheResult==null) {
            return convertView;
        }

        View rootView = inflater.inflate(R.layout.item_daily_hot_topic, parent, false);
         RecommendModel recommended = cacheResult.getHotTopic();
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        //  装饰器
        recyclerView.addOnScrollListener(new StatisticsRecyclerOnScrollListener("HotTopicSlide"));
        recyclerView.addItemDecoration(new DividerItemDecoration());
        // 装配器
        final HotTopicListAdapter adapter = new HotTopicListAdapter(recommended.getItemList());
        adapter.setChannelUrl(channelUrl);
        // 布局器
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // 动画器
        adapter.isFirstOnly(true);

        recyclerView.setAdapter(adapter);
        // The keeper that buildDisplayList last created is bound here, so scroll restore applies
        // within the current build.
        hotTopicExposure.bindRecyclerView(recyclerView);
        hotTopicExposure.restoreScrollPosition();

        new SkinHelper(rootView).setOnClickListener(R.id.all_topic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,FeatureSquareActivity.class);
                context.startActivity(intent);

                HashMap<String,String> event = new HashMap<>();
                event.put("event_id","HotTopicViewAllClick");
                StatisticsScheduler.getInstance(context).sendEventStat(event);
            }
        });
        return rootView;
    }

    /**
     * 合集卡片
     * @param position
     * @param convertView
     * @param parent
     * @param articleModel
     * @return
     */
    private View createGroupView(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        // Any non-group view is replaced by a new group view before binding.
        if (!(convertView instanceof AlveRixGroupView)) {
            convertView = new AlveRixGroupView(context);
        }

        if (articleModel == null) {
            return convertView;
        }
        ArticleGroupModel articleGroupModel = articleModel.getArticlegroup();
        // A row with no group model stays in the list but is set to GONE, which hides its content.
        if (articleGroupModel!=null) {
            // 合集显示
            convertView.setVisibility(View.VISIBLE);
            //设置group卡片监听事件
            ((AlveRixGroupView) convertView).setAlveRixGroupItemListener(groupListener);
            ((AlveRixGroupView) convertView).bindGroup(position,articleGroupModel);
            ((AlveRixGroupView) convertView).applyTheme();
        } else {
            //合集隐藏
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private View createVrItemView(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        // A new layout is inflated when convertView is null, of another type, or not attached to a
        // window. Only an attached VRItemLayout is reused.
        final VRItemLayout vrItemLayout = (VRItemLayout) ((convertView == null || !(convertView instanceof VRItemLayout) || !ViewCompat.isAttachedToWindow(convertView)) ?
                inflater.inflate(R.layout.news_list_vr_item_layout, parent, false) : convertView);
        vrItemLayout.setReadInfoType(readInfoType);
        vrItemLayout.bindData(articleModel, blockInfo, sourceKey);
        return vrItemLayout;
    }

    /**
     * 侧滑栈卡片
     * @param position
     * @param convertView
     * @param parent
     * @param articleModel
     * @return
     */
    private View createStackLayoutView(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        // The holder in the view tag keeps the typed reference, and it is created only once per
        // view.
        if (!(convertView instanceof StackLayoutItemView)) {
            convertView = new StackLayoutItemView(context);
        }
        ItemHolder holder = (ItemHolder) convertView.getTag();
        if (holder == null) {
            holder = new ItemHolder();
            holder.itemView = (StackLayoutItemView) convertView;
            convertView.setTag(holder);
        }
        holder.itemView.bindArticle(articleModel,position,stackFromType);
        if (itemViewMap==null){
            itemViewMap = new SparseArray<>();
        }
        // Registers the row under its position so that the dispatch methods reach it.
        itemViewMap.put(position,(StackLayoutItemView)convertView);
        return convertView;
    }

    private void applyTitlePadding(View view, int position, boolean toTopLast){
        if (view == null) {
            return;
        }
      // This casts to AlveRixListItemView. Only createNewsItemView's output is passed here.
      Context context = view.getContext();
        // The divider stays visible only for the row marked as the last pinned item.
        if (!toTopLast) {
            ((AlveRixListItemView) view).hideDivider();
        }
        View titleRl = view.findViewById(R.id.title_relative_rl);
        if (null != titleRl) {
            int topPadding;
            // Row 0 always gets the first top padding. Other rows get the third when they are the
            // last pinned item and the second otherwise.
            if (position <= 0) {
                topPadding = context.getResources().getDimensionPixelOffset(R.dimen.article_top_padding_top);
            } else {
                topPadding = toTopLast ?  context.getResources().getDimensionPixelOffset(R.dimen.article_top_padding_top3):  context.getResources().getDimensionPixelOffset(R.dimen.article_top_padding_top2);
            }
            titleRl.setPadding(titleRl.getPaddingLeft(), topPadding, titleRl.getPaddingRight(), 0);
        }
        View subtitleView = view.findViewById(R.id.subtitle_ll);
        // The subtitle's bottom margin and its top and bottom padding are all set to 0 for this
        // row type.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) subtitleView.getLayoutParams();
        int bottomMargin = 0;
        lp.bottomMargin = bottomMargin;
        int subledtitlePadding = 0;
        subtitleView.setPadding(subtitleView.getPaddingLeft(), subledtitlePadding, subtitleView.getPaddingRight(), 0);
    }

    /**
     *  短视频 view
     * */
    private View createShortVideoView(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        // Any other view type is replaced by a new ShortVideoItemView.
        if (!(convertView instanceof ShortVideoItemView)) {
            convertView = new ShortVideoItemView(context);
        }
        if (articleModel == null) {
            return convertView;
        }
        ShortVideoItemView videoItemView = (ShortVideoItemView) convertView;
        videoItemView.setItemPosition(position);
        videoItemView.setReadInfoType(readInfoType);
        videoItemView.setShowVideoRoundMask(true);
        videoItemView.setStackFromType(stackFromType);
        videoItemView.setChannelUrlModel(channelUrl);
        ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // 文章变化或需要重新绑定时才设置数据
        if (!videoItemView.isBoundTo(articleModel.getPk()) || videoItemView.needsRebind()){
            videoItemView.setItemValue(articleModel);
            videoItemView.refreshViews();
        }
        videoItemView.updatePlayState();

        return convertView;
    }

    /**
     * 视差大图的view
     */
    private View createParallaxView(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        // Reuses only a ParallaxAnimatorLayout and inflates a new one otherwise.
        if (convertView == null || !(convertView instanceof ParallaxAnimatorLayout)) {
            convertView = inflater.inflate(R.layout.parallax_animator_layout, parent, false);
        }
        final ParallaxAnimatorLayout ablParallaxAnimateLayout = (ParallaxAnimatorLayout) convertView;
        ParallaxBinder.bindSpecialInfo(articleModel, ablParallaxAnimateLayout);
        return convertView;
    }

    private View createNewsItemView(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {

        if (!(convertView instanceof AlveRixListItemView)) {
            convertView = new AlveRixListItemView(context);
        }

        if(null == articleModel){
            return convertView;
        }

        final AlveRixListItemView listItemView = (AlveRixListItemView) convertView;

        listItemView.setReadInfoType(readInfoType);

        listItemView.bindItem(position, articleModel, blockInfo);
        // Only row 0 can have the car-tab-first flag.
        listItemView.setCarTabFirstEnable(carTabFirstEnable && position == 0);

        // Divider rules are checked in order: shouldShowDivider forces the divider on, a following
        // footer row forces it off, and otherwise the view decides.
        if (shouldShowDivider(position)) {
            listItemView.showDivider();
        } else if (isNextViewFooter(position)) {
            listItemView.hideDivider();
        } else {
            listItemView.updateDividerVisibility();
        }
        listItemView.setSlideState(articleModel.getEditStatus());
        listItemView.setSelectCheckedStatus(articleModel.isSelectChecked());
        listItemView.refreshAll();
        listItemView.setOnRefreshTipClickedListener(refreshTipListener);

        // Passes the saved scroll position and the autoplay setting along with the source id and
        // name.
        listItemView.bindContent(listScrollPosition, autoPlayDisabled, sourceId, sourceName);

        return listItemView;
    }

    /**
     * 原生gdt列表卡片广告，渲染至ItemView
     * @param context
     * @param convertView
     * @param gdtModel 广告数据
     * @return
     */
    public View createGdtView(int position, Context context, View convertView, ArticleModel gdtModel){
        if(context == null){
            return convertView;
        }
        if(!(convertView instanceof HotGDTItemView)){
            convertView = new HotGDTItemView(context);
        }
        // A model without a pk cannot be matched to an ad controller, so the view is returned
        // empty.
        if (TextUtils.isEmpty(gdtModel.getPk())){
            return convertView;
        }
        ViewGroup gdtItemLayout = (ViewGroup) convertView.findViewById(R.id.hot_gdt_item);
        // The controller was registered under the same pk by bindPartnerAd. warmUp runs only when
        // AdViewHelper reports that the ad was shown or refreshed.
        AppViewAdController adController = adControllers.get(gdtModel.getPk());
        if (AdViewHelper.showOrRefreshAd(adController, gdtItemLayout)) {
            adController.warmUp();
        }
        return convertView;
    }

    /**
     * 数据追加
     */
    public void appendList(List<ArticleModel> list) {
        // On the first call the given list becomes headArticles with no rows counted as already
        // shown, and its size becomes the tail window. Later calls mark the existing rows as shown
        // and make the new batch the window. For example, with 20 existing rows and 10 appended,
        // headerItemCount becomes 20 and tailCount becomes 10.
        appended = true;
        if (headArticles == null) {
            this.headArticles = list;
            this.headerItemCount = 0;
            tailCount = getHeaderCount();

        } else {
            headerItemCount = getHeaderCount();
            // 追加列表新增尾部文章数量
            if (list == null) {
                tailCount = 0;
            } else {
                tailCount = list.size();
                // The list kept from the first call is extended in place, so the caller's list
                // grows as well.
                headArticles.addAll(list);
            }

        }
    }

    /**
     * Returns -1 when the last refresh placed no cached article.
     */
    public int getAdInsertIndex(){
        return adInsertIndex;
    }

    public void setFocusState(int focusState) {
        this.focusState = focusState;
    }



    public int getExtraCount() {
        return extraArticles == null ? 0 : extraArticles.size();
    }

    /**
     * 释放HotDailyAdapter对象之前需要主动清理资源。
     */
    public void releaseResources() {
        // Clears the head and extra lists in place, which also empties any caller list shared with
        // them, and destroys every registered ad controller.
        this.blockInfo = null;
        this.inflater = null;
        this.groupListener = null;
        this.refreshTipListener = null;
        if (headArticles != null) {
            headArticles.clear();
            headArticles = null;
        }
        if (extraArticles != null) {
            extraArticles.clear();
            extraArticles = null;
        }
        if (itemViewMap !=null){
            itemViewMap.clear();
            itemViewMap = null;
        }
        adControllers.destroy();
    }

    /**
     * 除去当前文章.
     * @param article 文章实例
     * @return 返回index
     */
    public int removeArticle(ArticleModel article) {
        // Removes the article by pk from the head list, the extra list and the display list. Only
        // the display-list index is used, to move later slot keys down by one.
        if (article == null) {
            return -1;
        }
        removeArticleByPk(article, headArticles);
        removeArticleByPk(article, extraArticles);
        int position = removeArticleByPk(article, displayList);

        // slotArticles中其后的位置前移
        if (position > -1) {
            shiftKeys(slotArticles, -1, position);
        }
        return position;
    }

    /**
     * Checks the half-open range [from, to) of absolute slot keys.
     */
    public boolean hasArticleInRange(int from, int to) {
        if (slotArticles == null) {
            return false;
        }
        boolean isOnRange = false;
        for (int i = from; i < to; i++) {
            if (slotArticles.get(i) !=null) {
                isOnRange = true;
                break;
            }
        }
        return isOnRange;
    }

    /**
     * Tag holder that lets createStackLayoutView reach a reused row's stack view.
     */
    public class ItemHolder {
        StackLayoutItemView itemView;
    }

    /**
     * Partner广告数据管理
     */
    @NonNull
    private AdViewRegistry adControllers; // 第三方广告控制
    /**
     * Reset to null on each partner-ad bind.
     */
    private String adTag; // 广告位TAG

    /**
     * Registers one controller per partner-ad pk, reusing an existing one, and shows the ad
     * through it. createGdtView later finds that controller by the row's pk.
     */
    private void bindPartnerAd() {
        final AppDSPArticleResult dspResult = this.dspResult;
        if (!AppBasicProResult.isNormal(dspResult)) {
            return;
        }
        // 清除原有的广告位TAG
        this.adTag = null;
        ThirdPartyAdModel adModel = dspResult.getPartnerAdModel();
        if (adModel != null) {
            int screenWidth = AdViewHelper.getScreenWidth();

            QQGdtAdModel models = AdViewHelper.getAdModel(adModel);
            if (models!=null){
                // 按广告id取控制器，没有则新建
                AppViewAdController adController = adControllers.get(models.getPk());
                if (adController == null) {
                    adController = new AppViewAdController(context);
                    adControllers.register(models.getPk(), adController);
                }
                AdViewHelper.showAd( models, adController, screenWidth, "hot_tab_content",80, AdViewHelper.getAdPlatform(adModel));
            }
        }
    }
    /**
     * 移动列表游标，sort表示正负顺序。
     *
     * @param sparse 列表
     * @param sort -1 / +1
     * @param position 起点
     */
    private void shiftKeys(SparseArray<ArticleModel> sparse, int sort, int position) {

        // A null array is left as it is, and nothing is shifted.
        if (sparse == null) {
            sparse = new SparseArray<ArticleModel>();
            return;
        }

        for (int n = 0; n < sparse.size(); n++) {
            // Keys are visited against the shift direction, so a moved key never lands on an
            // entry that has not moved yet.
            int i = sort > 0 ? sparse.size() - 1 - n : n;

            int from = sparse.keyAt(i);
            ArticleModel temp = sparse.get(from);
            // Only keys strictly above position move. For example, shifting {5, 8, 9} by +1 from 7
            // visits 9 to 10, then 8 to 9, and leaves 5 in place.
            if (from > position) {
                int to = from + sort;
                // Keys are clamped so that a downward shift never produces a negative index.
                if (to < 0) {
                    to = 0;
                }

                sparse.remove(from);
                sparse.put(to, temp);
            }
        }
    }


    /**
     *
     * @param articleModel 移除的新闻
     * @param adapterList 适配器数据源
     * @return 移除的位置，未找到返回-1
     */
    private int removeArticleByPk(ArticleModel articleModel, List<ArticleModel> adapterList) {
        // Returns -1 for a null or empty list and for an article without a pk.
        if (articleModel == null || adapterList == null || adapterList.size() == 0) {
            return -1;
        }
        String key = articleModel.getPk();
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        for (int i = 0; i < adapterList.size(); i++) {
            ArticleModel article = adapterList.get(i);
            // A direct match removes the whole row and returns its former index.
            if (key.equals(article.getPk())) {
                adapterList.remove(article);
                return i;
            } else {
                //合集里面的元素移除
                ArticleGroupModel articlegroup = article.getArticlegroup();
                if (articlegroup != null && articlegroup.getItems() != null && articlegroup.getItems().size() > 0) {
                    List<RecommendItemModel> items = articlegroup.getItems();
                    // Group children are scanned from the end. When a match removes the last
                    // child, the group row is removed as well. Either way the group row's index is
                    // returned.
                    for (int j = items.size() - 1; j >= 0; j--) {
                        RecommendItemModel recommendItemModel = items.get(j);
                        if (recommendItemModel.getArticle() != null && key.equals(recommendItemModel.getArticle().getPk())) {
                            items.remove(recommendItemModel);
                            if (items.size() == 0) {
                                adapterList.remove(article);
                            }
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }
    /**
     * 设置需要显示的每日关注
     */
    void bindDailyFocus(AppAlveRixFocusResult appAlveRixFocusResult) {
        //初始化
        if (dailyFocusItems == null) {
            dailyFocusItems = new ArrayList<>();
        }
        //先修改插入的位置
        int beginPos = tailCount;
        for (AlveRixData item: dailyFocusItems) {
            item.offsetPosition(beginPos);
            item.setCount(0);
        }

        // Stays 0 unless a new group with cards is stored below.
        dailyFocusCount = 0;

        if (appAlveRixFocusResult!=null
                && appAlveRixFocusResult.getCards()!=null
                && !appAlveRixFocusResult.getCards().isEmpty()) {
            // Title holds the day icon, subtitle the night icon, and id the stat read URL.
            // createDailyFocusView and reportVisibleDailyFocus read them back in the same way.
            AlveRixData alveRixData = new AlveRixData();
            alveRixData.setTitle(appAlveRixFocusResult.getGroupIcon());
            alveRixData.setId(appAlveRixFocusResult.getStatReadUrl());
            alveRixData.setPosition(appAlveRixFocusResult.getGroupPosition());
            alveRixData.setCards(appAlveRixFocusResult.getCards());
            alveRixData.setSubtitle(appAlveRixFocusResult.getGroupNightIcon());
            // The new group replaces every older item, so at most one group remains.
            dailyFocusItems.clear();
            dailyFocusItems.add(alveRixData);
            dailyFocusCount = dailyFocusItems.size();
        }
    }

    public void setRefreshTipListener(RefreshTipListener refreshTipListener) {
        this.refreshTipListener = refreshTipListener;
    }

    /**
     *
     * @param listScrollPosition 列表滚动位置
     */
    public void setListScrollPosition(int listScrollPosition) {
        this.listScrollPosition = listScrollPosition;
    }

    /**
     * Returns dailyFocusCount, which is 0 or 1.
     */
    int getDailyData(){
        return dailyFocusCount;
    }

    /**
     * setRecommendList runs after setHeaderList, so headCount is set from the extra list.
     * displayList stays null, and getCount returns 0, until buildDisplayList runs.
     */
    AlveRixAdapter(Context context, List<ArticleModel> headList, List<ArticleModel> recommendList, BlockInfoModel blockInfo) {
        super();
        setHeaderList(headList);
        setRecommendList(recommendList);
        this.blockInfo = blockInfo;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.itemViewMap = new SparseArray<>();
        this.adControllers = new AdViewRegistry();
    }

    /**
     * Stores the result that fillAdArticles will use and immediately prepares the partner ad
     * controller.
     */
    void onDspResultLoaded(AppDSPArticleResult result, boolean succeed) {
        dspResult = result;
        bindPartnerAd();
    }

    /**
     * Without a recommend list, headCount is 0 and head articles start at index 0.
     */
    public AlveRixAdapter(Context context, List<ArticleModel> list, BlockInfoModel blockInfo) {
        this(context, list, null, blockInfo);
    }

    void setGroupListener(AlveRixGroupView.AlveRixGroupItemListener listener) {
        this.groupListener = listener;
    }

    void setTypeNineFactory(H5ItemViewHelper factory) {
        this.typeNineFactory = factory;
    }

    public void onPagePause() {
    }

    public void onPageResume() {
    }

    public void onPageDestroy() {
    }

    public SparseArray<RecommendListener> getItemViewMap(){
        return itemViewMap;
    }


    /**
     * Sends the event to every registered row. The way argument is passed fourth, ahead of the
     * three flags.
     */
    public void dispatchPlaybackState(int playingPos,int state,long progress,
                                      boolean onlyManual,boolean isForce,boolean onlyShow,
                                      String way) {
        final SparseArray<RecommendListener> itemViewMap = getItemViewMap();
        if (itemViewMap == null || itemViewMap.size() == 0){
            return;
        }
        for (int i = 0;i < itemViewMap.size();i++) {
            // Values are looked up by key, and a row whose lookup returns null is skipped.
            final RecommendListener listener = itemViewMap.get(itemViewMap.keyAt(i));
            if (listener != null) {
                listener.onItemClicked(playingPos,state,progress,way,onlyManual,isForce,onlyShow);
            }
        }
    }

    /**
     * Sends the old and new positions to every registered row.
     */
    public void dispatchPositionUpdate(int oldPos, int pos) {
        final SparseArray<RecommendListener> itemViewMap = getItemViewMap();
        if (itemViewMap == null || itemViewMap.size() == 0){
            return;
        }
        for (int i = 0;i<itemViewMap.size();i++) {
            final RecommendListener listener = itemViewMap.get(itemViewMap.keyAt(i));
            if (listener != null){
                listener.onPositionChanged(oldPos,pos);
            }
        }
    }

    /**
     * @param anchorH
     * @param playingPos
     */
    public void dispatchVisibleChange(int anchorH, int playingPos) {
        // Sends the anchor height and the playing position to every registered row.
        final SparseArray<RecommendListener> itemViewMap = getItemViewMap();
        if (itemViewMap == null || itemViewMap.size() == 0) {
            return;
        }
        for (int i = 0; i < itemViewMap.size(); i++) {
            final RecommendListener listener = itemViewMap.get(itemViewMap.keyAt(i));
            if (listener != null) {
                listener.onSizeChanged(anchorH, playingPos);
            }
        }
    }

    /**
     * True once any stack row has been built.
     */
    public boolean isStackShown() {
        return stackShown;
    }

    /**
     * After this, the next refreshDisplayData has no earlier slot articles to shift or re-insert.
     */
    public void clearInsertedArticles(){
        if (slotArticles != null){
            slotArticles.clear();
        }

    }

    public void setSourceInfo(String id, String name) {
        this.sourceId = id;
        this.sourceName = name;
    }

    public void setSessionActive(boolean active) {
        this.sessionActive = active;
    }

    public int getListScrollPosition(){
        return this.listScrollPosition;
    }

    private String sourceId;
    private String sourceName;

    public void setCacheResult(AppGetCacheArticlesResult result) {
        this.cacheResult = result;
    }

    private View createHotDspVideoView(int position, View convertView, ArticleModel articleModel) {
        if (!(convertView instanceof HotDspVideoItemView)) {
            convertView = new HotDspVideoItemView(context);
        }

        HotDspVideoItemView videoItemView = (HotDspVideoItemView) convertView;

        // 下一条是否为合集
        if (getItemViewType(position + 1) != 1) {
            videoItemView.applyDividerMargin();
        } else {
            videoItemView.clearDividerMargin();
        }

        videoItemView.setReadInfoType(readInfoType);
        videoItemView.setItemPosition(position);
        // Autoplay is allowed only when it is not disabled and the session is active.
        videoItemView.setAutoPlayAvailable(!autoPlayDisabled && sessionActive);
        videoItemView.bindArticle(articleModel,blockInfo);
        videoItemView.applyTheme();
        if (this.itemViewMap == null) {
            this.itemViewMap = new SparseArray<>();
        }
        // The row is registered and autoplay is triggered on every bind, not only when the view is
        // new.
        this.itemViewMap.put(position, videoItemView);
        videoItemView.triggerAutoplay();
        return convertView;
    }

    private View createAlveRixVideoView(int position, View convertView, ViewGroup parent, ArticleModel articleModel) {
        if (!(convertView instanceof AlveRixVideoItemView)) {
            convertView = new AlveRixVideoItemView(context);
        }
        if (articleModel == null) {
            return convertView;
        }
        AlveRixVideoItemView videoItemView = (AlveRixVideoItemView) convertView;
        // When canBind is false, the reused view keeps its previous content and is not registered.
        if(videoItemView.canBind()) {
            // 下一条是否为合集
            if (getItemViewType(position + 1) != 1) {
                videoItemView.applyNormalBottom();
            } else {
                videoItemView.applyBottomBeforeGroup();
            }
            videoItemView.setReadInfoType(readInfoType);
            videoItemView.setItemPosition(position);
            videoItemView.setAutoPlayAvailable(!autoPlayDisabled && sessionActive);
            videoItemView.bindData(articleModel, blockInfo);
            videoItemView.applyTheme();
            if (itemViewMap == null) {
                itemViewMap = new SparseArray<>();
            }
            itemViewMap.put(position, videoItemView);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Returns 0 until buildDisplayList has run.
        return displayList == null ? 0 : displayList.size();
    }

    private void applyNightSkinTopic(View convertView){
        SkinHelper skinHelper = new SkinHelper(convertView);
        // Chooses the night or day colors from the current theme each time. getView calls this
        // after the builder, so even a hot-topic card reused without rebinding picks up the
        // current theme.
        if (AppThemeManager.currentTheme.isNightMode()) {
            skinHelper.setTextColorRes(R.id.hot_topic, R.color.text_emotion_msg_night);
            skinHelper.setTextColorRes(R.id.all_topic, R.color.text_emotion_msg_night);
            skinHelper.setBackgroundRes(R.id.hot_recommend_divider, R.color.divider_color_night);

        } else {
            skinHelper.setTextColorRes(R.id.hot_topic, R.color.text_emotion_msg);
            skinHelper.setTextColorRes(R.id.all_topic, R.color.sns_comment_text_color);
            skinHelper.setBackgroundRes(R.id.hot_recommend_divider, R.color.divider_color);
        }
    }

    /**
     * 滚动信息换肤逻辑
     * @param convertView
     */
    private void applyNightSkinRolling(View convertView){
        SkinHelper skinHelper = new SkinHelper(convertView);
        // Swaps the square icon and both marquee dividers between their night and day resources.
        if (AppThemeManager.currentTheme.isNightMode()) {
            skinHelper.setBackgroundRes(R.id.topic_square_iv ,R.drawable.rolling_topic_icon_night);
            skinHelper.setBackgroundRes(R.id.divider_marquee_vertical,R.color.divider_marquee_night);
            skinHelper.setBackgroundRes(R.id.divider_marquee_horizontal,R.color.divider_marquee_night);
        } else {
            skinHelper.setBackgroundRes(R.id.topic_square_iv ,R.drawable.rolling_topic_icon);
            skinHelper.setBackgroundRes(R.id.divider_marquee_vertical,R.color.divider_marquee);
            skinHelper.setBackgroundRes(R.id.divider_marquee_horizontal,R.color.divider_marquee);
        }
    }

    private void applyNightSkinRecommend(View convertView){
        SkinHelper skinHelper = new SkinHelper(convertView);
       // Sets the feedback icon, the title color and the card background for the current theme.
       if (AppThemeManager.currentTheme.isNightMode()) {
            skinHelper.setImageResource(R.id.feedback_all_topic, R.drawable.hot_feedback_icon_night);
            skinHelper.setTextColorRes(R.id.recommend_for_you, R.color.text_emotion_msg_night);
            skinHelper.setBackgroundRes(R.id.layout_recommend, R.color.hot_topic_bg_night);

        } else {
            skinHelper.setImageResource(R.id.feedback_all_topic, R.drawable.hot_card_feedback_icon);
            skinHelper.setTextColorRes(R.id.recommend_for_you, R.color.alverix_list_title_text);
            skinHelper.setBackgroundRes(R.id.layout_recommend, R.color.hot_topic_bg);
        }
    }

}

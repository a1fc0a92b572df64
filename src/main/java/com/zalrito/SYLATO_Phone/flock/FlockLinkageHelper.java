/*
 * Links the flock list with a swipeable article page. setFlockItems filters the list into two
 * parallel lists: the pageable articles and the list items they come from. openArticle caches all
 * those articles under a pk, opens the article page at the tapped article and stores the tapped
 * list index. While the reader swipes, checkPosition and recordReadInfo map each page index back
 * to a list position, mark that item read and widen the range of read positions. On return,
 * scrollToReadPosition brings the last read item into view, refreshes the read range and resets
 * the state, so openArticle must run first for anything to be recorded.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.article.data.ArticleResultCache;
import app.flock.FlockReadPrefs;
import app.flock.FlockUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlepro.ImmersiveOptions;
import com.zalrito.SYLATO_Phone.view.boxview.BoxActivityController;
import com.zalrito.SYLATO_Phone.view.newsitem.NewsItemUtils;
import com.sylato.support.imerssive.StatusBarUtil;

import java.util.ArrayList;

/**
 * 文章页和列表联动逻辑工具类
 */
public class FlockLinkageHelper {
    /**
     * Index i here and index i in articleFlockItems always name the same list entry, because
     * buildArticleList adds to both together.
     */
    private ArrayList<ArticleModel> articles;
    private ArrayList<FlockItemModel> articleFlockItems;
    /**
     * A position in this list plus the adapter's header count gives the adapter position used for
     * scrolling and refreshing.
     */
    private ArrayList<FlockItemModel> flockItems;

    private ChannelUrlModel channelUrl;
    /**
     * Must be set before openArticle, which returns false while it is null and also falls back to
     * its pk.
     */
    private ChannelModel channel;

    /**当前进去的阅读那篇文章**/
    private int readIndex = -1;
    /**获取已读的最小索引**/
    private int minReadIndex = Integer.MAX_VALUE;
    /**获取已读的最大索引**/
    private int maxReadIndex = Integer.MIN_VALUE;
    /**当前进去的阅读文章名**/
    private String readTitle = null;

    FlockLinkageHelper() {
    }

    /**
     * 排除图集/话题的其他类型数据 不能和图文一样左右划
     */
    private boolean isOtherOpenType(ArticleModel articleModel){
        if (articleModel == null) {
            return false;
        }
        SpecialInfoModel specialInfoModel=articleModel.getSpecial_info();
        if (specialInfoModel != null && !TextUtils.isEmpty(specialInfoModel.getOpen_type())) {
            // Any non-empty open_type other than these three values counts as special, so "web3"
            // gives false and any other non-empty value gives true. An empty or missing value
            // gives false.
            if (!"a".equals(specialInfoModel.getOpen_type()) && !"article".equals(specialInfoModel.getOpen_type()) && !"web3".equals(specialInfoModel.getOpen_type())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 筛选可左右翻页的文章及其对应的列表项
     */
    private void buildArticleList() {
        // Both lists are recreated on every call, so entries from an earlier item list never
        // remain, and a null item list leaves them empty rather than null.
        articles = new ArrayList<>();
        articleFlockItems = new ArrayList<>();
        if (flockItems == null) {
            return;
        }
        for (FlockItemModel flockItemModel : flockItems) {
            if (flockItemModel == null) {
                continue;
            }
            RecommendItemModel recommendItemModel = flockItemModel.getItemOpenInfo();
            if (recommendItemModel != null && recommendItemModel.isArticle()) {
                ArticleModel articleModel = recommendItemModel.getArticle();
                // Only articles that pass the paging check join the swipe set: for items [article
                // A, video B, article C] the lists become [A, C].
                if (NewsItemUtils.isCanPagingArticle(articleModel)) {
                    articles.add(articleModel);
                    articleFlockItems.add(flockItemModel);
                }
            }
        }
    }


    /**
     * 文章滑动回调
     */
    public void checkPosition(@Nullable Intent activityIntent, @Nullable Context activity) {
        if (activityIntent == null) {
            return;
        }
        Bundle bundle = activityIntent.getExtras();
        if (bundle == null) {
            return;
        }
        // A missing "currPage" extra yields -1, which recordReadInfo ignores.
        int position = bundle.getInt("currPage", -1);
        recordReadInfo(position, activity);
    }


    /**
     * 记录当前阅读文章状态
     */
    public synchronized void recordReadInfo(int curContentIndex, @Nullable Context context) {
        // readIndex stays -1 until openArticle succeeds, so page changes reported before an
        // article is opened, or after a reset, record nothing.
        if (readIndex == -1 || curContentIndex == -1 || context == null) {
            return;
        }
        if (articleFlockItems == null || flockItems == null) {
            return;
        }
        FlockItemModel curReadFlockItem = null;
        // An index outside articleFlockItems throws here and is swallowed, leaving the item null
        // so nothing is recorded.
        try {
            curReadFlockItem = articleFlockItems.get(curContentIndex);
        } catch (Exception e) {
            // index 没有对应角标
        }
        if (curReadFlockItem == null) {
            return;
        }
        // Maps the item back to its full-list position using equals: with items [A, B, C] and
        // swipe set [A, C], page index 1 gives C at position 2.
        int position = flockItems.indexOf(curReadFlockItem);
        String flockPk = curReadFlockItem.getPk();
        if (position == -1) {
            return;
        }
        // Items already read are not marked again, but the range below is still widened for them.
        if (!FlockUtils.isItemRead(flockPk, context)) {
            // 状态记录机制
            ReadStateRecoder.getInstance().setPkList(flockPk);
            // 已读持久化机制
            FlockReadPrefs.create(context).markRead(flockPk);
        }

        // After reading positions 2 and then 5, the range is 2..5, which scrollToReadPosition
        // refreshes as a whole.
        this.minReadIndex = Math.min(minReadIndex, position);
        this.maxReadIndex = Math.max(maxReadIndex, position);
        readIndex = position;
        readTitle = curReadFlockItem.getTitle();
    }


    /**
     * 把滚动到阅读修改后的位置
     */
    public void scrollToReadPosition(@Nullable FlockAdapter flockAdapter, @Nullable LinearLayoutManager layoutManager) {
        //从文章页恢复
        if (flockAdapter == null || layoutManager == null || readIndex == -1) {
            return;
        }
        ViewGroup rv = flockAdapter.getRecyclerView();
        if (rv == null) {
            return;
        }

        int curIndex = readIndex;

        // Uses the first fully visible item, so an item clipped at the top counts as out of view
        // and is scrolled to.
        int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        // 自动滚动到指定Position
        int curFactIndex = curIndex + flockAdapter.getHeaderLayoutCount();
        // Adapter positions include headers, so with one header and readIndex 4 the target is 5.
        // The offset puts it toolbar height plus status bar height below the top.
        if (firstVisiblePosition > curFactIndex || lastVisiblePosition < curFactIndex) {
            //不在可见范围则 滚动到该位置，并使用偏移定位
            layoutManager.scrollToPositionWithOffset(curFactIndex, rv.getResources().getDimensionPixelOffset(R.dimen.flock_header_toolbar_height) + StatusBarUtil.getStatusBarHeight(rv.getContext()));
        }

        // With no recorded swipe the range is still at its sentinels, so only the scroll is done
        // and the state is not reset.
        if (minReadIndex == Integer.MAX_VALUE || maxReadIndex == Integer.MIN_VALUE) {
            return;
        }
        // +1 包含首尾
        int readCount = maxReadIndex - minReadIndex + 1;
        // With min 2, max 5 and one header, adapter items 3 through 6 are refreshed, a count of 4.
        int position = minReadIndex + flockAdapter.getHeaderLayoutCount();
        try {
            if (readCount > 0) {
                //刷新从哪个进来阅读的，
                flockAdapter.notifyItemRangeChanged(position, readCount);
            }
        } catch (Exception ignored) {
        }

        // After the reset a second call does nothing until another article is opened.
        resetReadState();
    }


    /**
     * 打开可左右翻页的文章页
     */
    public boolean openArticle(@NonNull RecommendItemModel recommendItemModel, int curIndex, @NonNull Activity activity) {
        if (articles == null || articles.isEmpty() || channel == null) {
            return false;
        }
        ArticleModel articleModel = recommendItemModel.getArticle();
        if (articleModel == null) {
            return false;
        }
        if (isOtherOpenType(articleModel)) {
            return false;
        }
        if (!NewsItemUtils.isCanPagingArticle(articleModel)) {
            return false;
        }
        BaseArticleContentResult articleContentResult = new BaseArticleContentResult();
        articleContentResult.setAllContent(articles);
        articleContentResult.setmChannelUrlModel(channelUrl);
        // The article's own app id is preferred as the key, with the channel pk used when it is
        // empty. The same key is stored with the result and passed to the page.
        String pk = articleModel.getApp_ids();
        if (TextUtils.isEmpty(pk)) {
            pk = channel.getPk();
        }
        articleContentResult.setmPk(pk);
        ArticleResultCache.putResult(articleContentResult, pk);

        // Page numbers are one-based, so the third swipe-set article gives 3; an article not found
        // by equals gives 0.
        int pageNum = articles.indexOf(articleModel) + 1;
        String tag = FlockFragment.FLOCK_LIST_EVENT_KEY;
        ImmersiveOptions options = new ImmersiveOptions();
        // readIndex is set only after the page is opened, which is what enables recordReadInfo.
        new BoxActivityController(activity).openArticleContent(channel, channel.getPk(), pk, pageNum, options, tag);
        //记录当前record
        this.readIndex = curIndex;
        return true;
    }

    /**
     * 重置文章记录
     */
    public void resetReadState() {
        // 重置
        readIndex = -1;
        minReadIndex = Integer.MAX_VALUE;
        maxReadIndex = Integer.MIN_VALUE;
    }

    /**
     * The swipe set is rebuilt here only, so this must be called again whenever the item list
     * changes.
     */
    public void setFlockItems(ArrayList<FlockItemModel> flockItems) {
        this.flockItems = flockItems;
        buildArticleList();
    }

    public void setChannel(@NonNull ChannelModel channel) {
        this.channel = channel;
    }

    public void setChannelUrl(ChannelUrlModel channelUrl) {
        this.channelUrl = channelUrl;
    }

}

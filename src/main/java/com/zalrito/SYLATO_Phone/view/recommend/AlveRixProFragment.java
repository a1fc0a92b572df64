/*
 * Runs a paged article feed in a ListView: each load creates an AlveRixLoadingTask whose result
 * comes back through loadCallback, may wait for a daily-focus fetch, and is then bound into an
 * AlveRixAdapter along with fixed-ad and DSP results. The loadTask field is the in-flight marker:
 * refreshData, loadNextPage and pullToRefresh return early while it is set, and finishLoading
 * clears it at the end of each completed load path. Visibility callbacks (onHiddenChanged,
 * setUserVisibleHint, onResume, onPause) drive video autoplay, orientation-based full screen, and
 * read and exposure statistics. Delayed runnables posted on the ListView start autoplay, re-enable
 * adapter views and restore scroll offsets, and onDetach removes several of them and nulls most
 * view and listener fields.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleGroupModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFixAdResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.modules.alverix.model.AppAlveRixFocusResult;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.views.HotDspVideoItemView;
import com.zalrito.SYLATO_Phone.video.ShortVideoDataHolder;
import com.zalrito.SYLATO_Phone.video.VideoStateEvent;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ArticleListSaveInfoRunable;
import com.zalrito.SYLATO_Phone.view.articlelistpro.AdZipDownloadTask;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleVideoStopEvent;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxActivityController;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStateManager;
import com.zalrito.SYLATO_Phone.view.boxview.TabView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AlphaGlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.PopupHelper;
import com.zalrito.SYLATO_Phone.view.components.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceManager;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.newsitem.NewsItemUtils;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxBinder;
import com.zalrito.SYLATO_Phone.view.recommend.favorite.FavoriteActivity;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutDestroyEvent;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutResetEvent;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutStateEvent;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackOffset;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils;
import app.util.ListViewUtils;
import app.util.NetworkUtils;
import app.util.ViewUtils;

import app.event.ArticleShareInfo;
import app.event.BlockRefreshEvent;
import app.event.CodeHolder;
import app.event.PositionState;
import app.event.SizeHolder;

import app.config.AppSettings;
import app.config.SettingsStore2;
import app.channel2.ChannelCache;
import app.bubble.EmptyBubbleCallback;
import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.bubble.NoticeType;
import app.analytics.OpenSource;
import app.analytics.StatsManager;
import app.stat.ExposureStatManager;
import app.stat.StatisticsScheduler;
import app.executor.ThreadPoolManager;
import app.article.data.ArticleResultCache;
import app.device.PrefsCache;
import app.ads.TaskRegistry;
import app.touch2.ListTouchTracker;
import app.cover.ArticleHolder;
import app.cover.CoverPagesEndEvent;
import app.cover.LinkageAdGate;
import app.cover.LinkageVideoAcceptor;
import app.focus.DailyFocusLoader;
import app.focus.DailyFocusRequest;
import scroll.ScrollDispatcher;
import app.play.HotTabResumeEvent;
import permission.PermissionHelper;
import de.greenrobot.event.EventBus;
import ads.ActionRouter;
import ads.ContentOpener;

/**
 * This fragment shows the hot daily list. Loads use type 0 for the first load, 1 for refresh, 2
 * for the next page, and 3, which binds like a refresh. Only one AlveRixLoadingTask is in flight
 * at a time.
 */
public class AlveRixProFragment extends BaseContentFragment implements AbsListView.OnScrollListener {
    /**
     * Created lazily on the first daily-focus fetch and cancelled in onDestroyView.
     */
    private DailyFocusLoader dailyFocusLoader;
    BoxActivityController boxActionHandler;
    /**
     * Delayed jump to the related short-video page; each new short-video click removes the
     * previous one first, so only the latest click's jump runs.
     */
    private Runnable pendingVideoRunnable;
    private PopupHelper tipPopup;
    /**
     * Rebuilt together with displayArticles by buildExpandedIds each time the display list
     * changes.
     */
    private ArrayList<Integer> expandedPositions;
    private ArrayList<String> articleIdList;
    /**
     * Created in createContentView; onPause uses it without a null check, so the view must be
     * created before the fragment can pause.
     */
    protected ReadStatTracker scrollMonitor;
    /**
     * Created in initPresenter; checkIsBottom and bindNormalResult use it, so initPresenter must
     * run before the first scroll or load result.
     */
    protected RefreshLimitChecker refreshLimitChecker;
    int tabCount;
    /**
     * Taken from the subtitle of the first matching ArticleShareInfo; when non-empty, every
     * pull-to-refresh schedules it as an immediate statistics URL.
     */
    public String refreshStatUrl;
    /**
     * Clears blockRefresh 1000 ms after each resume; replaced on every resume so only the newest
     * one is pending.
     */
    private Runnable resumeResetRunnable;
    protected ExposureStatManager statsTracker;
    /**
     * Boot value handed to the next refresh task and then cleared, so it applies to one request:
     * "4" comes from canRefresh and "2" from setRefreshSourceLocal.
     */
    private String refreshSource;
    /**
     * Passed to next-page tasks through setAdUrl.
     */
    protected String requestTag;
    private ListTouchTracker touchHelper;
    /**
     * Created lazily by the synchronized ensureAdHolder and handed to the adapter as its ad
     * loader, so fixed-ad results bound later reach the same instance.
     */
    private RecommendArticleCache fixAdManager;
    /**
     * Set on item clicks so the visibility change when the user returns from the opened page skips
     * one reload in refreshOnVisible.
     */
    private boolean skipNextReload;
    List<ChannelShareModel> channelShares;
    protected String blockName;
    protected AlveRixAdapter adapter;
    protected AutoPlayManager autoPlayHelper;
    /**
     * Pending scroll-restore or list-disable step from scheduleScrollRestore; each call removes
     * the previous one before posting a new one.
     */
    private Runnable delayedEnableRunnable;
    /**
     * Non-null while a load is pending; finishLoading and onDetach reset it, and startFirstLoad
     * cancels and replaces it.
     */
    AlveRixLoadingTask loadTask;
    View footerView;
    TextView footerText;
    private OrientationEventListener orientationListener;
    SylatoLoading footerLoadingView;
    View hotRootView;
    private HotFeedbackController bubbleHelper;
    AlphaGlobalTipText topTipView;
    GlobalTipText bottomTipView;
    GlobalLoadingView loadingArea;
    View bubbleAnchor;
    protected InterceptSwipeRefreshLayout swipeRefresh;
    /**
     * Recomputed only for load types 0, 1 and 3; next-page loads reuse the value from the last
     * first-page or refresh result.
     */
    private boolean needSort;
    protected ListView contentList;
    private TaskRegistry.Task hotTabListener;
    protected ScrollDispatcher scrollListener;
    /**
     * Created together with the adapter in bindNormalResult and released in onDestroy; the
     * cover-page events are only logged while it is null.
     */
    private LinkageVideoAcceptor mLinkageAcceptor;
    final String logTag = "AlveRixProFragment";
    final int defaultMode = 2;
    protected ChannelModel channelModel = null;
    ChannelUrlModel nextPageUrlModel = null;
    ChannelUrlModel infoUrlModel = null;
    protected String tabKey = BoxViewType.itemSubAndHot.name();
    /**
     * Batch number from the last normal result, kept as a string; loadNextPage parses it and
     * requests the following batch.
     */
    String batchNum = "0";
    boolean pendingRefresh = false;
    boolean requestRunning = false;
    boolean hasLocalUpdate = false;
    boolean isPageVisible = true;
    boolean showingError = false;
    int selectedPosition = 0;
    /**
     * -1 until the first scroll-state callback; onScroll compares it against 1 to detect touch
     * scrolling.
     */
    int scrollState = -1;
    private ArrayList<ArticleModel> displayArticles = new ArrayList<>();
    /**
     * Set true once a refresh binds a page that is not the bottom, and not reset here; while true,
     * every onScroll refreshes the cached range even if nothing changed.
     */
    private boolean hasMoreData = false;
    /**
     * This and the next two fields start at -1 so the first onScroll always counts as a change and
     * fills them in.
     */
    private int firstVisibleIndex = -1;
    private int visibleCount = -1;
    private int totalItemCount = -1;
    protected boolean isHidden = false;
    protected boolean hasResumed = false;
    /**
     * Set by BlockRefreshEvent and suppresses refreshOnVisible until the runnable posted in
     * onResume clears it 1000 ms later.
     */
    private boolean blockRefresh = false;
    protected Runnable adapterLoadingRunnable = null;
    protected Runnable hotCheckRunnable = null;
    /**
     * Set by item clicks so the next hide does not flush exposure statistics;
     * handleVisibilityChange resets it after one use.
     */
    private boolean skipTabClick = false;
    protected boolean cleanCache = true;
    protected boolean adWhenCache = false;
    protected boolean reportExposureOnHide = true;
    /**
     * Reset to 0 by first-page and refresh binds; appendPage rebases the scroll position only on
     * the first append after such a bind, then counts up.
     */
    protected int loadPageIndex = 0;
    /**
     * Mode code derived from the sensor angle in the orientation listener: 1 near upright, 6 near
     * 90 degrees, 3 near 180 and 8 near 270.
     */
    private int orientationMode = 1;
    private int lastOrientationMode = 1;
    /**
     * Pixel distance scrolled before a short-video jump or a full-screen switch; onResume,
     * ArticleVideoStopEvent and the landscape restore scroll back by its negative and reset it to
     * 0.
     */
    private int scrollOffsetToRestore = 0;
    @NonNull
    private H5ItemViewHelper cardHelper = new H5ItemViewHelper();
    /**
     * Tracks user visibility; markVisibleItemsExposed, notifyVisibleRange and onScroll read
     * reporting only while it is true.
     */
    protected boolean isUserVisible = false;
    /**
     * Only the first accepted ArticleShareInfo is applied; later ones are ignored for the lifetime
     * of the fragment.
     */
    private boolean linkageEventHandled = false;
    /**
     * Defaults to 5 and is overwritten from the "from_key" argument in onCreateView; daily-focus
     * fetches run only when it is 0, and it tags the stack-layout events.
     */
    protected int fromKey = 5;

    AlveRixLoadingTask.AlveRixLoadListener loadCallback = new AlveRixLoadingTask.AlveRixLoadListener() {

        @Override
        public void onStart(int loadType) {
            // Posts RecommendFlag(false) to announce a load has started; finishLoading and the
            // error panels post RecommendFlag(true).
            postLoadingEvent(false);
            // Without a tracked task the footer is left unchanged.
            if (loadTask == null) {
                return;
            }
            // Next-page loads swap the footer text for the spinner; resetFooterAfterLoading swaps
            // them back.
            if (loadType == 2) {
                if (footerText != null) {
                    footerText.setVisibility(View.INVISIBLE);
                }
                if (footerLoadingView != null) {
                    footerLoadingView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onLoaded(AppGetCacheArticlesResult getCacheArticlesResult, AppGetFixAdResult fixAdResult, AppDSPArticleResult dspResult, boolean isBottom, int loadType, int displayTotal, boolean forceRefresh) {
            // A result that arrives after the fragment lost its activity or its task reference is
            // dropped, but finishLoading still resets the loading state and footer.
            if (getActivity() != null && loadTask != null) {
                String url = null;
                if (getCacheArticlesResult != null) {
                    ChannelUrlModel cacheArticlesInfoUrl = getCacheArticlesResult.getInfoUrlModel();
                    if (cacheArticlesInfoUrl != null) {
                        url = cacheArticlesInfoUrl.getDailyFocusUrl();
                    }
                }
                // A daily-focus fetch is inserted only for fromKey 0, for loads other than next
                // page, when the result carries a focus URL and the linkage gate allows it;
                // binding then waits for that asynchronous fetch.
                if (fromKey == 0 && loadType != 2
                        && !TextUtils.isEmpty(url) && LinkageAdGate.hasNotLinkageAdLimit("task-onLoadingFinish")) {
                    loadFocusThenShow(getCacheArticlesResult, fixAdResult, dspResult, isBottom, loadType, displayTotal, url, forceRefresh);
                } else {
                    handleLoadResult(getCacheArticlesResult, fixAdResult, dspResult, isBottom, loadType, displayTotal, null, forceRefresh);
                }
                return;
            }
            finishLoading();
        }
    };

    /**
     * 点击图片结果,跳转事件
     */
    protected BannerPagerAdapter.OnItemClickListener bannerClickListener = new BannerPagerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(RecommendItemModel data) {
            if (data == null) {
                return;
            }
            // Plain items report the click and open directly; block items go through the activity
            // controller, and nothing happens for them if it is not set yet.
            if (!data.isBlock()) {
                ContentOpener.reportClickAndOpen(data, getActivity(), infoUrlModel, OpenSource.OpenDefault, "LocalTabPromote", data.getPk());
            } else if (boxActionHandler != null) {
                boxActionHandler.openRecommend(data);
            }
        }
    };

    private boolean isHiddenNow = false;

    /**
     * 点击列表item
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            //是footerView点击
            if (view != null && view == footerView) {
                loadNextPage();
                return;
            }
            // ListView positions count header rows, so they are removed to get the adapter index;
            // with one header, position 3 maps to item 2.
            int itemPosition = position - contentList.getHeaderViewsCount();
            String sourceKey = channelModel.getPk();
            final ArticleModel articleModel = adapter.getItem(itemPosition);
            if (articleModel == null) {
                return;
            }
            new StringBuilder().append("onItemClick: ").append(view.getX());
            // Both flags cover the return from the page opened below: one skips a reload, the
            // other keeps exposure stats from being flushed on hide.
            skipNextReload = true;
            skipTabClick = true;
            RecommendExposureGuide.recordClick(getContext(), articleModel.getPk());
            ReadStateRecoder.getInstance().setPkList(view, articleModel.getPk());
            SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
            // A special item's click-stat URL is scheduled at once, before any page is opened.
            if (specialInfoModel != null && !TextUtils.isEmpty(specialInfoModel.getStatClickUrl())) {
                StatisticsScheduler.getInstance(getActivity()).scheduleImmediate(specialInfoModel.getStatClickUrl());
            }
            if (specialInfoModel != null) {
                ReadStatTracker.reportClickStats(getActivity(), specialInfoModel.getDspStatInfo(), touchHelper);
            }

            // The checks run in order: article groups, topics, special items with an open type
            // that does not resolve to the web branch, and finally plain articles.
            if (articleModel.isArticleGroup()) {
                //点击 item 专题文章
                ArticleGroupModel articlegroup = articleModel.getArticlegroup();
                if (articlegroup != null && articlegroup.getGroup() != null) {
                    ContentOpener.openItem(articlegroup.getGroup(), getActivity(), null);
                }
            } else if (articleModel.isTopic()) {
                // The cached article result for this channel is removed before the block view
                // opens.
                ArticleResultCache.removeResult(sourceKey);
                if (boxActionHandler != null) {
                    boxActionHandler.openBlock(articleModel, sourceKey);
                }
            } else if (specialInfoModel != null && !TextUtils.isEmpty(specialInfoModel.getOpen_type())
                    && !shouldOpenInWeb(specialInfoModel.getOpen_type(), articleModel.getType(), specialInfoModel)) {
                // Short-video items of type "1_v_d" jump to the related-video page after an
                // animation: the view and list are disabled, the item scrolls to the top over 300
                // ms, player state is snapshotted, and the jump is posted after the same 300 ms.
                if ("1_v_d".equals(specialInfoModel.getItem_type()) && view instanceof ShortVideoItemView) {
                    view.setEnabled(false);
                    contentList.setEnabled(false);
                    final ActionRouter actionRouter = new ActionRouter(getActivity());
                    ShortVideoItemView videoItemView = (ShortVideoItemView) view;
                    // Offset is the video's top inside the item plus the item's top in the list;
                    // it is stored so the scroll can be reversed on return.
                    scrollOffsetToRestore = videoItemView.getVideoItemTop() + view.getTop();
                    smoothScrollListBy(scrollOffsetToRestore, 300);
                    videoItemView.prepareForJump();
                    videoItemView.setNeedRecycle(false);
                    // 相关短视频跳转逻辑
                    final ShortVideoDataHolder holder = new ShortVideoDataHolder();
                    holder.setSelected(videoItemView.isSelectedState());
                    holder.setMuted(videoItemView.isMuted());
                    holder.setVideoId(videoItemView.getPk());
                    holder.setFinished(videoItemView.isFinished());

                    if (pendingVideoRunnable != null) {
                        contentList.removeCallbacks(pendingVideoRunnable);
                        pendingVideoRunnable = null;
                    }
                    // Player status is read before posting; unless it equals 3, the delayed step
                    // starts the player and attaches it unmuted before opening the page.
                    final int playerStatus = videoItemView.getPlayVideoView() != null ? videoItemView.getPlayVideoView().getPlayerStatus() : 0;
                    pendingVideoRunnable = new Runnable() {
                        @Override
                        public void run() {
                            holder.setPosition(((ShortVideoItemView) view).getPosition());
                            if (playerStatus != 3) {
                                ((ShortVideoItemView) view).startPlayer();
                                AutoPlayManager.attachPresenter(((ShortVideoItemView) view).getPlayVideoView());
                                AutoPlayManager.setPresenterMuted(false);
                            }
                            if (channelModel != null) {
                                actionRouter.openRelativeArticle(infoUrlModel, articleModel, channelModel, blockName, channelModel.getPk(), holder);
                            }
                            // View and list are re-enabled only after routing, which blocks double
                            // taps during the 300 ms delay.
                            view.setEnabled(true);
                            contentList.setEnabled(true);
                        }
                    };
                    contentList.postDelayed(pendingVideoRunnable, 300);
                } else {
                    if (boxActionHandler != null) {
                        boxActionHandler.openArticleSpecial(articleModel, channelModel, infoUrlModel, channelShares, getBlockName(), sourceKey, touchHelper);
                    }
                }
            } else {
                // Articles in the paging list open at a 1-based position: found at index 4 opens
                // at 5; an article missing from that list opens alone at position 1 with sourceKey
                // as its channel key.
                int articleIndex = indexOfArticle(displayArticles, articleModel.getPk());
                selectedPosition = itemPosition;
                if (articleIndex >= 0) {
                    openArticleList(displayArticles, sourceKey, articleIndex + 1, getBlockName(), channelModel.getPk());
                } else {
                    List<ArticleModel> articleModels = new ArrayList<>();
                    articleModels.add(articleModel);
                    openArticleList(articleModels, sourceKey, 1, getBlockName(), sourceKey);
                }
            }

            //上报点击统计
            String item_type = "0";
            if (specialInfoModel != null && !TextUtils.isEmpty(specialInfoModel.getItem_type())) {
                item_type = specialInfoModel.getItem_type();
            }
            if (statsTracker != null) {
                statsTracker.recordClick(channelModel.getPk(), articleModel.getPk(), item_type);
            }
        }
    };

    AlveRixGroupView.AlveRixGroupItemListener groupClickListener = new AlveRixGroupView.AlveRixGroupItemListener() {
        @Override
        public void onItemClick(View view, int groupPos, int itemPosition) {
            // groupPos is used directly as the adapter index, and itemPosition is checked against
            // the group's item count before use.
            ArticleModel mDataModel = adapter.getItem(groupPos);
            List<RecommendItemModel> itemList = null;
            ArticleGroupModel group = null;
            if (mDataModel != null) {
                group = mDataModel.getArticlegroup();
            }
            if (group != null) {
                itemList = group.getItems();
            }
            if (itemList != null && itemList.size() > itemPosition) {
                RecommendItemModel curItem = itemList.get(itemPosition);
                ArticleModel curArticle = curItem.getArticle();
                if (curArticle != null) {
                    skipNextReload = true;
                    ReadStateRecoder.getInstance().setPkList(view, curArticle.getPk());
                    // Group items are tagged and reported with the same channel key that
                    // isAlveRixChannel tests for.
                    curItem.setChannelPkOfPvStat("400000");
                    ContentOpener.reportClickAndOpen(curItem, context, null, OpenSource.OpenDefault, getBlockName(), "400000");
                }
            }
        }
    };

    /**
     * 气泡的事件监听器
     */
    EmptyBubbleCallback bubbleListener = new EmptyBubbleCallback() {
        @Override
        public boolean isCollapsed(MessageBubbleModel messageBubble) {
            // Showing the tip is a side effect; the collapse decision is left to the base
            // callback.
            showBubbleTip(messageBubble);
            return super.isCollapsed(messageBubble);
        }
    };

    AlveRixAdapter.RefreshTipListener readRefreshListener = new AlveRixAdapter.RefreshTipListener() {
        @Override
        public void onTipClicked() {
            // 点击阅读引导刷新
            StatsManager.getInstance().logEvent(getActivity(), "HotReadedRefreshTipClick", "HotReadedRefreshTipClick");
            // Tapping the read-guide tip forces a refresh with the spinner.
            refreshData(true);
        }
    };

    private void applyCardPlayback(boolean playing) {
        if (contentList == null) {
            return;
        }
        // Iterates from the cached first visible index to first plus count, capped at the last
        // child index, switching only H5 card views.
        int start = firstVisibleIndex;
        int end = Math.min(visibleCount + start, contentList.getChildCount() - 1);
        for (int i = start; i <= end; i++) {
            View v = contentList.getChildAt(i);
            if (cardHelper.isH5Layout(v)) {
                cardHelper.setResumed(playing, v);
            }
        }
    }

    private void initOrientationListener() {
        // The listener is created once and reused; setOrientationEnabled only enables or disables
        // it.
        if (orientationListener != null) {
            return;
        }
        orientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_UI) {

            @Override
            public void onOrientationChanged(int arg0) {
                // Rotation is acted on only while a video plays, system auto-rotate is on, and the
                // activity is not in multi-window mode.
                if (autoPlayHelper != null && isAutoRotateEnabled()) {
                    // 只要是变大小窗状态，就拦截横竖屏切换
                    if ((getContext() instanceof BoxViewActivity) && ((BoxViewActivity) getContext()).isMultiWindowMode()) {
                        return;
                    }
                    if (!autoPlayHelper.isPlaying()) {
                        return;
                    }
                    // OrientationEventListener reports -1 when the angle is unknown, such as a
                    // device lying flat.
                    if (arg0 == -1) {
                        return;
                    }
                    // Within 10 degrees of upright gives 1; 70 to 110 gives 6, 160 to 200 gives 3,
                    // 250 to 290 gives 8; any other angle keeps the previous mode, so 95 gives 6
                    // while 30 changes nothing.
                    if (arg0 <= 350 && arg0 >= 10) {
                        if (arg0 > 70 && arg0 < 110) {
                            orientationMode = 6;
                        } else if (arg0 > 160 && arg0 < 200) {
                            orientationMode = 3;
                        } else if (arg0 > 250 && arg0 < 290) {
                            orientationMode = 8;
                        }
                    } else {
                        orientationMode = 1;
                    }

                    // Acts only when the mode changes, toggling full screen when a landscape code
                    // arrives while portrait or a portrait code arrives while landscape.
                    if (lastOrientationMode != orientationMode) {
                        // The landscape flag is true only for mode 6.
                        if (getActivity() instanceof BoxViewActivity) {
                            ((BoxViewActivity) getActivity()).setLandscapeFlag(orientationMode == 6);
                        }

                        if (getActivity() != null && getActivity().hasWindowFocus()
                                && !isLandscape()
                                && (orientationMode == 6 || orientationMode == 8)) {
                            //横向
                            new StringBuilder().append(isLandscape()).append(" ").append(orientationMode);
                            autoPlayHelper.toggleFullScreen();
                        } else if (getActivity() != null && getActivity().hasWindowFocus() && isLandscape()
                                && (orientationMode == 1 || orientationMode == 3)) {
                            //竖向
                            new StringBuilder().append(isLandscape()).append(" ").append(orientationMode);
                            autoPlayHelper.toggleFullScreen();
                        }
                        lastOrientationMode = orientationMode;
                    }
                }
            }
        };
    }

    private void startStreamVideoAutoPlay() {
        if (contentList == null) {
            return;
        }
        int start = firstVisibleIndex;
        // End is first plus count when that is below the last child index, otherwise the last
        // child index, so with 8 children, first 2 and count 7 the loop runs 2 to 7.
        int end = (visibleCount + start) < contentList.getChildCount() - 1 ? firstVisibleIndex + visibleCount : contentList.getChildCount() - 1;
        new StringBuilder().append("streamVideoAutoPlayHelper start: ").append(start).append(" end: ").append(end);
        for (int i = start; i <= end; i++) {
            View view = contentList.getChildAt(i);
            // Both feed video rows and DSP video rows are started; other rows are skipped.
            if (view instanceof AlveRixVideoItemView) {
                ((AlveRixVideoItemView) view).startAutoPlay();
            } else if (view instanceof HotDspVideoItemView) {
                ((HotDspVideoItemView) view).triggerAutoplay();
            }
        }
    }

    private void notifyVisibleRange(int firstVisibleItem, int visibleItemCount) {
        if (contentList != null && adapter != null && isUserVisible) {
            // Last list index counts the footer; the end is clamped to it and converted to adapter
            // space, so first 1, count 5 on a 20-row list with one header dispatches (1, 5).
            int listCount = contentList.getCount() - 1;
            int headerCount = contentList.getHeaderViewsCount();
            int lastPos = visibleItemCount + firstVisibleItem;
            int endPos = lastPos < listCount ? lastPos : listCount;
            adapter.dispatchPositionUpdate(firstVisibleItem, endPos - headerCount);
        }
    }

    private void stopHotTabListener() {
        // Nothing to remove when no listener is registered.
        if (hotTabListener == null) {
            return;
        }
        TaskRegistry.getOrCreate("hot_tab").remove(hotTabListener);
        hotTabListener = null;
    }

    private void recordRefreshStamp() {
        // The counter is stored as "count,date": a different date resets it to "1,D" for today's
        // date D, the same date increments it, so "3,D" becomes "4,D"; an empty date leaves it
        // untouched.
        String[] strs = SettingsStore2.getInstance(context).getTabRefreshNum().split(",");
        String refreshcount = strs[0];
        String refreshtime = strs[1];
        if (TextUtils.isEmpty(refreshtime)) {
            return;
        }
        String currentdate = DateUtils.getCurrentDate();
        if (!currentdate.equals(refreshtime)) {
            //当统计的时间和当前时间不一致时，需要重置计数和时间
            SettingsStore2.getInstance(context).saveTabRefreshNum("1," + currentdate);
        } else {
            SettingsStore2.getInstance(context).saveTabRefreshNum(Integer.valueOf(refreshcount).intValue() + 1 + "," + currentdate);
        }
    }

    private void recordFeedRefreshStamp() {
        // Same scheme as recordRefreshStamp on a separate counter used for refreshes started
        // without the spinner icon.
        String[] refreshCountArray = SettingsStore2.getInstance(context).getTopRefreshNum().split(",");
        String refreshCount = refreshCountArray[0];
        String refreshDate = refreshCountArray[1];
        if (TextUtils.isEmpty(refreshDate)) {
            return;
        }
        String currentdate = DateUtils.getCurrentDate();
        if (!currentdate.equals(refreshDate)) {
            SettingsStore2.getInstance(context).saveTopRefreshNum("1," + currentdate);
        } else {
            SettingsStore2.getInstance(context).saveTopRefreshNum(Integer.valueOf(refreshCount).intValue() + 1 + "," + currentdate);
        }
    }

    private void setOrientationEnabled(boolean enable) {
        if (enable) {
            // Enabling creates the listener on first use; disabling before it exists does nothing.
            initOrientationListener();
            orientationListener.enable();
        } else {
            if (orientationListener != null) {
                orientationListener.disable();
            }
        }
    }

    private void loadFocusThenShow(final AppGetCacheArticlesResult getCacheArticlesResult, final AppGetFixAdResult fixAdResult, final AppDSPArticleResult dspResult, final boolean isBottom, final int loadType, final int displayTotal, String url, final boolean forceRefresh) {
        // The focus result may be null; handleLoadResult passes it to the adapter either way, so a
        // failed fetch still lets the articles bind.
        if (dailyFocusLoader == null) {
            dailyFocusLoader = new DailyFocusLoader();
        }
        dailyFocusLoader.load(new DailyFocusRequest(url, getContext()), new DailyFocusLoader.Callback() {
            @Override
            public void onResult(@Nullable AppAlveRixFocusResult result) {
                handleLoadResult(getCacheArticlesResult, fixAdResult, dspResult, isBottom, loadType, displayTotal, result, forceRefresh);
            }
        });
    }

    /**
     * Only the origin key is passed as an argument; the channel is supplied later through
     * setChannel.
     */
    public static AlveRixProFragment newInstance(int fromKey) {
        AlveRixProFragment f = new AlveRixProFragment();
        Bundle args = new Bundle();
        args.putInt("from_key", fromKey);
        f.setArguments(args);
        return f;
    }

    private void handleLoadResult(AppGetCacheArticlesResult getCacheArticlesResult, AppGetFixAdResult fixAdResult, AppDSPArticleResult dspResult, boolean isBottom, int loadType, int displayTotal, AppAlveRixFocusResult focusResult, boolean forceRefresh) {
        // Three outcomes: normal results bind, non-normal results show a first-load panel or a
        // tip, and a missing result shows the network error on first load or a tip otherwise.
        if (getCacheArticlesResult != null) {
            if (getCacheArticlesResult.isNormal()) {
                RecommendModel rollingTopic = getCacheArticlesResult.getRollingTopic();
                // The rolling topic is saved for every normal result, including empty ones.
                RecommendRollingStore.getInstance(getContext()).saveRollingData(rollingTopic);
                ChannelUrlModel mInfoUrlModel = getCacheArticlesResult.getInfoUrlModel();
                // The refresh ad package download starts only for loads other than next page and
                // only when the URL is present.
                if (mInfoUrlModel != null && loadType != 2) {
                    String platformUrl = mInfoUrlModel.getRefresh_ad_url();
                    if (!TextUtils.isEmpty(platformUrl)) {
                        String channelPk = channelModel != null ? channelModel.getPk() : "";
                        AdZipDownloadTask.startTaskWithType(platformUrl, getContext(), AdZipDownloadTask.ZipType.isHOT, channelPk);
                    }
                }
                // handleEmptyResult shows the tip or retry panel itself; here only adapter
                // autoplay is re-enabled and binding is skipped, while channelShares is still
                // updated.
                boolean isEmpty = handleEmptyResult(loadType, getCacheArticlesResult.getArticles(), getCacheArticlesResult);
                channelShares = getCacheArticlesResult.getChannelShares();
                if (isEmpty) {
                    if (adapter != null) {
                        adapter.setAutoPlayDisabled(false);
                        adapter.refreshVisibleViews(contentList);
                    }
                    return;
                }
                // The batch number is taken only from non-empty normal results, so an empty page
                // does not advance paging.
                batchNum = getCacheArticlesResult.getBatchNum();
                new StringBuilder().append("getBatchNum->  ").append(batchNum);
                bindNormalResult(loadType, getCacheArticlesResult, dspResult, fixAdResult, isBottom, displayTotal, focusResult, forceRefresh);
            } else {
                handleNonNormalResult(loadType, getCacheArticlesResult);
                if (adapter != null) {
                    adapter.setAutoPlayDisabled(false);
                    adapter.refreshVisibleViews(contentList);
                }
                finishLoading();
            }
        } else {
            // First-load failures show the full-screen error with retry; later failures show a
            // tip, subject to the linkage gate.
            if (loadType == 0) {
                showLoadError();
            } else if (LinkageAdGate.hasNotLinkageAdLimit("onLoadingDataFinish-showBannerTip")) {
                showTipRes(loadType, R.string.alverix_loading_result_cannot_get);
            }
            if (adapter != null) {
                adapter.setAutoPlayDisabled(false);
                adapter.refreshVisibleViews(contentList);
            }
            finishLoading();
        }
    }

    private void showDebugIdentityDialog() {
        // Shows stored udid and uid in two fields; confirming saves the udid field, storing null
        // when it is empty, and forces a refresh.
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        SharedPreferences sharedPreferences = PrefsCache.getPreferences(getActivity(), "asdasd");
        String udid = sharedPreferences.getString("udid", null);
        String uid = sharedPreferences.getString("uid", null);

        final EditText et_udid = new EditText(getActivity());
        et_udid.setText(udid);
        et_udid.setHint("udid");
        layout.addView(et_udid);

        final EditText et_uid = new EditText(getActivity());
        et_uid.setText(uid);
        et_uid.setHint("uid");
        layout.addView(et_uid);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String udid = et_udid.getText().toString();
                et_uid.getText().toString();
                SharedPreferences sharedPreferences = PrefsCache.getPreferences(getActivity(), "asdasd");
                sharedPreferences.getString("uid", null);
                if (TextUtils.isEmpty(udid)) {
                    udid = null;
                }
                sharedPreferences.edit().putString("udid", udid).commit();
                refreshData(true);
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * 进入正文页
     *
     * @param articleModels 相关文章
     * @param sourceKey     源key
     * @param initPosition  初始位置
     */
    private void openArticleList(List<ArticleModel> articleModels, String sourceKey, int initPosition, String blockName, String channelPK) {
        // The list is copied into a content result and cached under sourceKey, the same key passed
        // to openFeature, before the page is opened.
        BaseArticleContentResult getArticleContentResult = new BaseArticleContentResult();
        getArticleContentResult.setAllContent(new ArrayList<>(articleModels));
        getArticleContentResult.setmChannelUrlModel(infoUrlModel);
        getArticleContentResult.setmAppGetRecommendResult(buildRecommendResult());
        getArticleContentResult.setmPk(sourceKey);
        ArticleResultCache.putResult(getArticleContentResult, sourceKey);
        if (boxActionHandler != null) {
            boxActionHandler.openFeature(sourceKey, initPosition, blockName, channelPK);
        }
    }

    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging starts when the checker reports the bottom; loadNextPage ignores the request
        // while a load is in flight.
        if (refreshLimitChecker.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }
    }

    private void registerHotTabListener() {
        // The previous listener is removed first so at most one stays registered under "hot_tab".
        stopHotTabListener();
        hotTabListener = new TaskRegistry.DialogTask(getContext(), 1);
        TaskRegistry.getOrCreate("hot_tab").add(hotTabListener);
    }

    private void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    private void markVisibleItemsExposed() {
        // Exposure is counted only while the user can see the page.
        if (!isUserVisible) {
            return;
        }
        if (statsTracker != null && contentList != null && adapter != null) {
            int start = contentList.getFirstVisiblePosition();
            int end = contentList.getLastVisiblePosition();
            // An empty ListView reports first 0 and last -1, so this returns before the loop.
            if (start > end) {
                return;
            }
            if (start < 0) {
                start = 0;
            }
            if (end < 0) {
                end = 0;
            }
            for (int i = start; i <= end; i++) {
                // Rows are converted to adapter indexes by removing header rows, and items the
                // adapter returns as null are skipped.
                ArticleModel item = adapter.getItem(i - contentList.getHeaderViewsCount());
                if (item != null) {
                    SpecialInfoModel specialInfo = item.getSpecial_info();
                    String itemType = specialInfo != null && !TextUtils.isEmpty(specialInfo.getItem_type()) ? specialInfo.getItem_type() : "0";
                    // Visible carousel items post a stack reset before their show is recorded.
                    dispatchCarouselEvent(specialInfo);
                    statsTracker.recordShow(item.getPk(), itemType);
                }
            }
            RecommendExposureGuide.reportExposure(getContext(), contentList, adapter);
        }
    }

    private void smoothScrollListBy(int delta, int duration) {
        if (contentList != null) {
            contentList.smoothScrollBy(delta, duration);
        }
    }

    private void recordFavoriteClickDay() {
        // Stores the current time in seconds as the last favorites click.
        long gaClickFavoriteDay = AppSettings.getInstance(context).getLongValue(context.getString(R.string.favorite_ga_click_day_key));
        long currentTimeSeconds = DateUtils.getCurrentTimeSeconds();
        long offset = currentTimeSeconds - gaClickFavoriteDay;
        if (gaClickFavoriteDay != 0L) {
            long detalDay = offset / 86400L;
        }
        AppSettings.getInstance(context).setLongValue(context.getString(R.string.favorite_ga_click_day_key), currentTimeSeconds);
    }

    private void dispatchCarouselEvent(SpecialInfoModel specialInfoModel) {
        if (specialInfoModel == null) {
            return;
        }
        // Either a "carousel" open type or a "1_c" item type posts the reset.
        if ("carousel".equals(specialInfoModel.getOpen_type()) || "1_c".equals(specialInfoModel.getItem_type())) {
            EventBus.getDefault().post(new StackLayoutResetEvent());
        }
    }

    /**
     * 发送开始刷新
     */
    private void postLoadingEvent(boolean flag) {
        new StringBuilder().append("send ").append(flag);
        // Subscribers receive false when a load starts and true when it finishes or fails.
        EventBus.getDefault().post(new RecommendFlag(flag));
    }

    private void setAdapterAutoPlay(boolean enable) {
        if (adapter != null) {
            new StringBuilder().append("热点 setAdapterAutoPlay ").append(enable);
            adapter.setSessionActive(enable);
        }
    }

    /**
     * Synchronized so concurrent callers create only one holder.
     */
    private synchronized void ensureAdHolder() {
        if (fixAdManager == null) {
            fixAdManager = new RecommendArticleCache();
        }
    }

    private void restoreListPosition(int visibleIndex) {
        // Keeps the first child's pixel top, so the list jumps to the index without a visible
        // shift.
        View anchor = contentList.getChildAt(0);
        int offset = anchor != null ? anchor.getTop() : 0;
        contentList.setSelectionFromTop(visibleIndex, offset);
    }

    private int indexOfArticle(List<ArticleModel> list, String articleId) {
        // Returns the first index whose key matches, or -1 for a null list, empty key or no match.
        if (list == null || TextUtils.isEmpty(articleId)) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            ArticleModel item = list.get(i);
            if (item != null && articleId.equals(item.getPk())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Number of inserted rows before the given list index; 0 without an adapter.
     */
    private int getAdapterPosition(int listIndex) {
        if (adapter == null) {
            return 0;
        }
        return adapter.countInsertedBefore(listIndex);
    }

    protected void handleNonNormalResult(int loadType, AppGetCacheArticlesResult getCacheArticlesResult) {
        // First loads show a full-screen panel: empty-retry when connected, network error
        // otherwise; later loads show the server message or the "no more" text.
        if (loadType == 0) {
            if (NetworkUtils.isNetworkConnected(context)) {
                showEmptyRetry();
            } else {
                showLoadError();
            }
            return;
        }
        //显示没有更多新闻的提示
        String tipMsg = getCacheArticlesResult.getMsg();
        // A message of only whitespace counts as missing.
        if (tipMsg != null && !tipMsg.trim().equals("")) {
            showTipText(loadType, tipMsg);
        } else {
            showTipRes(loadType, R.string.alverix_loading_result_no_more);
        }
    }

    protected void handleVisibilityChange(boolean hidden, boolean reportOnHide) {
        // refreshOnVisible runs before the visibility flags are updated.
        if (!hidden) {
            refreshOnVisible();
        }
        isPageVisible = !hidden;
        isUserVisible = !hidden;
        if (hidden) {
            isHidden = true;
            dismissPopup();
            if (scrollMonitor != null) {
                scrollMonitor.flushPendingUrls();
            }
            // Exposure is flushed on hide unless the hide follows an item click.
            if (reportOnHide && statsTracker != null && !skipTabClick) {
                statsTracker.flushAndClear();
            }
            // The click flag is consumed on every hide.
            skipTabClick = false;
            EventBus.getDefault().post(new VideoStateEvent(0, 0, false));
            if (autoPlayHelper != null) {
                autoPlayHelper.stopAll();
                // The orientation listener is turned off only when an autoplay helper exists.
                setOrientationEnabled(false);
            }
        } else {
            isHidden = false;
            // Autoplay restarts through the delayed check rather than at once.
            scheduleHotTabCheck();
            if (scrollMonitor != null) {
                scrollMonitor.reportVisibleReads(contentList);
            }
            updateAutoPlayHelper(contentList);
        }
        if (!hidden) {
            onPageStarted();
        } else {
            onPageEnded();
        }
        // The adapter's session follows page visibility on both paths.
        setAdapterAutoPlay(isPageVisible);
        if (isStackShown()) {
            EventBus.getDefault().post(new StackLayoutStateEvent(!hidden && isVisible(), fromKey));
        }
    }

    protected void showBubbleTip(MessageBubbleModel messageBubble) {
        // The bubble tip appears only while the list is scrolled to the top.
        if (contentList != null && contentList.getFirstVisiblePosition() == 0) {
            MessageBubbleManager2 localMessageBubbleManager = MessageBubbleManager2.getInstance(context);
            MessageBubbleType bubbleMessageType = MessageBubbleType.HD_RECOMMEND;
            localMessageBubbleManager.markTabShown(bubbleMessageType);
            MessageBubbleInfoModel showType = messageBubble.getShow_type_info();
            // The bubble is marked read only if the popup was actually shown.
            if (showType != null ? showLocalTipPopup(showType.getText()) : false) {
                //气泡显示后更新气泡状态
                MessageBubbleManager2.getInstance(context).markReadedByPk(bubbleMessageType, messageBubble.getPk());
            }
        }
    }

    /**
     * 显示网络错误提示
     */
    protected void showLoadError() {
        // showingError makes handleBubble reload fully instead of pulling to refresh.
        showingError = true;
        loadingArea.showNetError();
        loadingArea.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadFromError();
            }
        });
        postLoadingEvent(true);
    }

    /**
     * 显示空结果重新加载提示
     */
    protected void showEmptyRetry() {
        // Same error flag and retry action as showLoadError, but with the empty view.
        showingError = true;
        loadingArea.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadFromError();
            }
        });
        loadingArea.showEmptyView(true);
        postLoadingEvent(true);
    }

    @Override
    public void onComplete() {
        // Scrolls to the first item through the scroll dispatcher so scroll listeners are
        // notified.
        if (contentList != null) {
            ListViewUtils.scrollToPositionFromTop(contentList, 0, scrollListener);
        }
    }

    protected void addFooterView(LayoutInflater inflater) {
        // Inflated against the list and hidden until resetFooterAfterLoading shows it; added as
        // selectable so item clicks reach it.
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, contentList, false);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoadingView = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        contentList.addFooterView(footerView, null, true);
    }

    protected void showRefreshTip() {
        // One-time tip: it is disabled in settings right after being shown on the tab view.
        if (isPageVisible() && getActivity() != null && SettingsStore2.getInstance(getActivity()).isAlveRixClickRefreshTipShow()) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
            if (fragment != null && fragment.getView() instanceof TabView) {
                ((TabView) fragment.getView()).showPopTipText(NoticeType.isPop, BoxViewType.itemSubAndHot, getString(R.string.alverix_click_refresh_tip), 5L);
                SettingsStore2.getInstance(getActivity()).disableAlveRixClickRefreshTip();
            }
        }
    }

    protected void initListeners(LayoutInflater inflater, View view) {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh stat URL is sent for each pull, even if no request starts.
                if (!TextUtils.isEmpty(refreshStatUrl)) {
                    StatisticsScheduler.getInstance(getContext()).scheduleImmediate(refreshStatUrl);
                }
                // pullToRefresh returns false when no request starts, so the spinner is stopped
                // here.
                if (!pullToRefresh(false)) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        swipeRefresh.setColorSchemeResources(AppThemeManager.getAccentColors());

        // Dispatcher forwards scroll events to the adapter and, through addScrollListener, to this
        // fragment.
        scrollListener = new ScrollDispatcher() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                if (adapter != null) {
                    adapter.setVisibleRange(firstVisibleItem, visibleItemCount);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                if (adapter != null) {
                    adapter.setFocusState(scrollState);
                    // State 0 is idle: daily-focus items are reported only when scrolling stops.
                    if (scrollState == 0) {
                        adapter.reportVisibleDailyFocus();
                    }
                }
            }
        };
        scrollListener.addScrollListener(this);
        //列表可见项监听
        contentList.setOnScrollListener(scrollListener);
        //列表item点击事件
        contentList.setOnItemClickListener(itemClickListener);

        touchHelper = new ListTouchTracker(contentList, context);
        // Returning false lets the list handle the touch after the tracker records it.
        contentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchHelper.onTouch(v, event);
                return false;
            }
        });
        // Views moved to the scrap heap release parallax, VR and H5 resources before reuse.
        contentList.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                ParallaxBinder.destroyView(view);
                NewsItemUtils.pauseVRView(view);
                if (cardHelper.isH5Layout(view)) {
                    cardHelper.releaseView(view);
                }
            }
        });
        // Added here, before any bind method calls setAdapter.
        addFooterView(inflater);
    }

    /**
     * 上拉加载更多
     */
    protected void loadNextPage() {
        // Ignored while a load is in flight.
        if (loadTask != null) {
            return;
        }
        // Paging needs a non-blank next URL; otherwise the call does nothing.
        if (nextPageUrlModel != null && nextPageUrlModel.getNext_url() != null && !nextPageUrlModel.getNext_url().trim().equals("")) {
            EventBus.getDefault().post(new StackOffset(fromKey));
            int maxId;
            // A non-numeric batch falls back to 0, so "7" requests batch 8 and an unparsable value
            // requests batch 1.
            try {
                maxId = Integer.valueOf(batchNum);
            } catch (Exception e) {
                e.printStackTrace();
                maxId = 0;
            }
            showRefreshTip();
            loadTask = createLoadTask(channelModel, 2, loadCallback);
            loadTask.setNextBatchNum(maxId + 1);
            loadTask.setListType(nextPageUrlModel.getNext_url());
            loadTask.setAdUrl(requestTag);
            loadTask.execute();
        }
    }

    protected void startRefreshRequest() {
        // Does not check for a running load; refreshData and pullToRefresh check before calling
        // it.
        loadTask = createLoadTask(channelModel, 1, loadCallback);
        EventBus.getDefault().post(new StackOffset(fromKey));
        loadTask.setUseBatchIndex(shouldLoadDefaultCache());
        if (infoUrlModel != null) {
            loadTask.setOverrideUrl(infoUrlModel.getPre_url());
        }
        loadTask.setBootValue(refreshSource);
        loadTask.execute();
        // The boot value applies to this request only.
        refreshSource = null;
        if (adapter != null) {
            adapter.setAutoPlayDisabled(true);
            adapter.refreshVisibleViews(contentList);
        }
        requestRunning = true;
    }

    @Override
    public boolean canRefresh() {
        // The source is set before refreshData, so if a load is in flight it stays set for the
        // next refresh.
        refreshSource = "4";
        refreshData(true);
        return super.canRefresh();
    }

    protected AlveRixLoadingTask createLoadTask(ChannelModel channelModel, int loadType, AlveRixLoadingTask.AlveRixLoadListener loadListener) {
        AlveRixLoadingTask loadTask = new AlveRixLoadingTask(getActivity(), channelModel);
        loadTask.setCleanCache(cleanCache);
        loadTask.setAdWhenCache(adWhenCache);
        loadTask.setLoadType(loadType);
        loadTask.setListener(loadListener);
        // End position is -1 until an adapter exists.
        loadTask.setEndPosition(adapter == null ? -1 : adapter.getListScrollPosition());
        return loadTask;
    }

    protected void scheduleHotTabCheck() {
        // Debounced: a pending check is removed and a new one runs 1200 ms later.
        if (contentList == null) {
            return;
        }
        if (hotCheckRunnable != null) {
            contentList.removeCallbacks(hotCheckRunnable);
        }
        hotCheckRunnable = new Runnable() {
            @Override
            public void run() {
                new StringBuilder().append("热点 in postDelayed ").append(isHidden);
                // Autoplay starts only if the page is still shown, user-visible, the box view is
                // inactive and no permission request is open.
                if (!isHidden && getUserVisibleHint() && !BoxViewStateManager.getInstance().isActive() && !PermissionHelper.isRequesting()) {
                    startStreamVideoAutoPlay();
                    // Setting isHidden makes any later check skip until something resets the flag
                    // to false.
                    isHidden = true;
                }
            }
        };
        contentList.postDelayed(hotCheckRunnable, 1200);
    }

    @Override
    public boolean handleBubble(MessageBubbleModel messageBubble) {
        // In the error state the bubble triggers a full reload; otherwise it disables the click
        // tip and pulls to refresh with the icon.
        super.handleBubble(messageBubble);
        if (showingError) {
            reloadFromError();
        } else {
            SettingsStore2.getInstance(context).disableAlveRixClickRefreshTip();
            pullToRefresh(true);
        }
        return true;
    }

    protected void initListState() {
        selectedPosition = 0;
        pendingRefresh = false;
        requestRunning = false;
        hasLocalUpdate = false;
    }

    public boolean isAutoRotateEnabled() {
        FragmentActivity activity = getActivity();
        boolean autoRotate = true;
        // Reads the system accelerometer-rotation setting, defaulting to 1 when absent; no
        // activity means false.
        if (activity == null
                || Settings.System.getInt(getActivity().getContentResolver(), "accelerometer_rotation", 1) != 1) {
            autoRotate = false;
        }
        new StringBuilder().append(autoRotate).append("");
        return autoRotate;
    }

    protected void applyNightBackground() {
        // Night mode gets its own background; day mode uses the search-bar color.
        if (app.executor.AppSettings.isNightModel(getContext())) {
            if (hotRootView != null) {
                hotRootView.setBackgroundColor(getColor(R.color.hot_daily_night_background));
            }
        } else {
            if (hotRootView != null) {
                hotRootView.setBackgroundColor(getColor(R.color.channel_list_search_bar_bg));
            }
        }
    }

    public boolean isLandscape() {
        // Requested orientation 0 is SCREEN_ORIENTATION_LANDSCAPE and 8 is
        // SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
        return getActivity().getRequestedOrientation() == 0
                || getActivity().getRequestedOrientation() == 8;
    }

    public void scheduleScrollRestore(boolean isLandscape) {
        if (autoPlayHelper == null || contentList == null) {
            return;
        }
        // Any earlier pending step is removed so only one runs.
        contentList.removeCallbacks(delayedEnableRunnable);
        // With true, after 400 ms the list and swipe layout are re-enabled and the stored offset
        // is scrolled back.
        if (isLandscape) {
            delayedEnableRunnable = new Runnable() {
                @Override
                public void run() {
                    if (contentList != null) {
                        contentList.setEnabled(true);
                    }
                    if (swipeRefresh != null) {
                        swipeRefresh.setEnabled(true);
                    }
                    if (scrollOffsetToRestore != 0) {
                        smoothScrollListBy(-scrollOffsetToRestore, 10);
                        scrollOffsetToRestore = 0;
                    }
                }
            };
            contentList.postDelayed(delayedEnableRunnable, 400);
        } else {
            // Otherwise the playing row's top is stored, and after 400 ms the list selects that
            // row and disables the list and swipe layout; playing row 12 with first index 10 reads
            // child 2.
            final int position = autoPlayHelper.findPlayingPosition();
            View videoView = contentList.getChildAt(position - firstVisibleIndex);
            if (videoView != null) {
                scrollOffsetToRestore = videoView.getTop();
            }
            delayedEnableRunnable = new Runnable() {
                @Override
                public void run() {
                    new StringBuilder().append(position).append("");
                    if (position > -1 && contentList != null) {
                        contentList.setSelection(position);
                        if (swipeRefresh != null) {
                            swipeRefresh.setEnabled(false);
                        }
                        contentList.setEnabled(false);
                    }
                }
            };
            contentList.postDelayed(delayedEnableRunnable, 400);
        }
    }

    protected void restoreChannelState(Bundle saved) {
        if (saved != null) {
            // Reads the keys written by onSaveInstanceState.
            channelModel = (ChannelModel) saved.getSerializable("channelModel");
            tabCount = saved.getInt("tabCount");
        }
    }

    protected boolean needsRefreshData() {
        if (channelModel == null) {
            return false;
        }
        // Without a channel nothing is refreshed; with one, the channel cache's expiry check
        // decides.
        boolean flag = new ChannelCache(getActivity()).isCacheExpiredFiveMinutes(channelModel.getPk());
        new StringBuilder().append("isNeedUpdateData ").append(flag);
        return flag;
    }

    /**
     * 更新AutoPlayHelper并按需开关横竖屏监听
     *
     * @param view 列表View
     */
    public void updateAutoPlayHelper(AbsListView view) {
        if (view == null) {
            return;
        }
        // The helper is created lazily, and the orientation listener stays on only while a video
        // plays.
        if (autoPlayHelper == null) {
            autoPlayHelper = new AutoPlayManager(view);
        }
        if (autoPlayHelper.hasPlayingVideo()) {
            setOrientationEnabled(true);
        } else {
            setOrientationEnabled(false);
        }
    }

    protected boolean shouldOpenInWeb(String openType, String itemType, SpecialInfoModel specialInfoModel) {
        // Both the item type and the open type must be "web3" and the video must not play inline.
        return "web3".equals(itemType) && "web3".equals(openType) && !specialInfoModel.isVideoInside();
    }

    /**
     * 重新加载
     */
    protected void reloadFromError() {
        // Cancels any pending load, starts a first load and switches the panel back to loading.
        startFirstLoad();
        showingError = false;
        loadingArea.showLoading();
    }

    protected void bindFirstPage(boolean isBottom, ChannelUrlModel nextPageUrl, AppGetCacheArticlesResult result, int displayTotal, boolean forceRefresh) {
        // Page index resets so the next append rebases the scroll position.
        loadPageIndex = 0;
        if (adapter == null) {
            return;
        }
        // Paging list is rebuilt before inserted articles are cleared.
        buildExpandedIds(adapter.buildDisplayList());
        if (forceRefresh) {
            adapter.clearInsertedArticles();
        }
        adapter.refreshDisplayData();
        // Tip count adds pending items: total 8 with 2 pending shows 10.
        int displayCount = displayTotal + adapter.getPendingCount();
        if (!isBottom && isLocalTabPending()) {
            showTipText(0, context.getResources().getString(R.string.alverix_loading_result, Integer.valueOf(displayCount)));
        }
        adapter.setSourceKey(tabKey);
        adapter.setGroupListener(groupClickListener);
        adapter.setRefreshTipListener(readRefreshListener);
        adapter.setAutoPlayDisabled(true);
        adapter.consumePreviousCount();
        setAdapterAutoPlay(isPageVisible);
        // A stale cache keeps isHidden true so the autoplay check does not start before the
        // follow-up refresh.
        if (needsRefreshData()) {
            isHidden = true;
        } else {
            if (isPageVisible && hasResumed) {
                isHidden = false;
                scheduleHotTabCheck();
            }
            scheduleAdapterLoadingFalse();
        }
        // finishLoading runs before setAdapterDelayed posts, so the delayed refreshData is not
        // blocked by the in-flight check.
        finishLoading();
        setAdapterDelayed();
        // Set after the delayed runnable is posted, which reads it 850 ms later.
        hasLocalUpdate = isBottom;
        onChannelUrlLoaded(nextPageUrl);
        onResultBound(result);
        if (statsTracker != null && nextPageUrl != null) {
            statsTracker.setUrl(nextPageUrl.getBlockStatUrl());
        }
        markVisibleItemsExposed();
    }

    protected void appendPage(List<ArticleModel> articleModelList, boolean forceRefresh) {
        if (adapter == null) {
            return;
        }
        // First append after a bind subtracts the previous count: position 20 with 5 previous
        // becomes 15.
        if (loadPageIndex == 0) {
            int cacheCount = adapter.getListScrollPosition() - adapter.consumePreviousCount();
            adapter.setListScrollPosition(cacheCount);
        }
        loadPageIndex++;
        adapter.appendList(articleModelList);
        buildExpandedIds(adapter.buildDisplayList());
        if (forceRefresh) {
            adapter.clearInsertedArticles();
        }
        adapter.refreshDisplayData();
        adapter.notifyDataSetChanged();
        finishLoading();
    }

    protected void bindPageWithModel(int loadType, boolean isBottom, BlockInfoModel blockInfoModel, ChannelUrlModel channelUrlModel, AppGetCacheArticlesResult getCacheArticlesResult, int displayTotal, boolean forceRefresh) {
        // Same reset and tip as bindFirstPage, but the URL models are also replaced here.
        loadPageIndex = 0;
        if (adapter == null) {
            return;
        }
        buildExpandedIds(adapter.buildDisplayList());
        if (forceRefresh) {
            adapter.clearInsertedArticles();
        }
        adapter.refreshDisplayData();
        int displayCount = adapter.getPendingCount() + displayTotal;
        if (!isBottom && isLocalTabPending()) {
            showTipText(loadType, context.getResources().getString(R.string.alverix_loading_result, Integer.valueOf(displayCount)));
        }
        adapter.setBlockInfo(blockInfoModel);
        adapter.setGroupListener(groupClickListener);
        adapter.setRefreshTipListener(readRefreshListener);
        adapter.setAutoPlayDisabled(true);
        setAdapterAutoPlay(isPageVisible);
        scheduleAdapterLoadingFalse();
        infoUrlModel = channelUrlModel;
        nextPageUrlModel = channelUrlModel;
        contentList.setAdapter(adapter);
        adapter.consumePreviousCount();
        // Bottom pages show the "no more" tip; others mark more data available.
        if (isBottom) {
            showTipRes(loadType, R.string.alverix_loading_result_no_more);
        } else {
            hasMoreData = true;
        }
        onChannelUrlLoaded(channelUrlModel);
        onResultBound(getCacheArticlesResult);
        if (isPageVisible()) {
            int pendingCount = adapter.getPendingCount();
            int dailyFocusCount = adapter.getDailyData();
            int adInserted = adapter.getAdInsertIndex();
            // Scroll position is displayTotal - 1 plus pending, daily-focus and inserted ads: 10 -
            // 1 + 2 + 1 + 1 = 13.
            adapter.setListScrollPosition(displayTotal - 1 + pendingCount + dailyFocusCount + adInserted);
        }
        // A force-refresh URL model overrides the position with -1.
        if (channelUrlModel != null && channelUrlModel.isForceRefresh()) {
            adapter.setListScrollPosition(-1);
        }
        if (statsTracker != null && channelUrlModel != null) {
            statsTracker.setUrl(channelUrlModel.getBlockStatUrl());
        }
        markVisibleItemsExposed();
        if (isPageVisible) {
            isHidden = false;
            scheduleHotTabCheck();
        }
        finishLoading();
    }

    /**
     * 刷新次数计算，到了一定次数不再提示本地气泡
     */
    protected void countPullRefreshTime() {
        // Count stops at 3: the pull with a stored value of 2 shows the local tip when at the top;
        // the preference action stores 3 to stop it.
        int refreshTime = SettingsStore2.getInstance(context).getPushRefreshTimes();
        new StringBuilder().append("pullToRefreshTime : ").append(refreshTime);
        if (refreshTime > 2) {
            return;
        }
        if (refreshTime == 2) {
            if (contentList != null && contentList.getFirstVisiblePosition() == 0) {
                showLocalTip();
            }
        }
        refreshTime++;
        SettingsStore2.getInstance(context).savePushRefreshTimes(refreshTime);
    }

    public void reportAutoPlayStop(boolean isAppScreenOff) {
        if (autoPlayHelper == null) {
            return;
        }
        int position = autoPlayHelper.findPlayingPosition();
        // A size event is posted only when the screen is off and a video position exists.
        if (isAppScreenOff && position > -1) {
            EventBus.getDefault().post(new SizeHolder(position));
        }
    }

    public void refreshData(boolean showProgress) {
        // No refresh starts while a load is in flight.
        if (loadTask != null) {
            return;
        }
        startRefreshRequest();
        if (showProgress && swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
        if (adapter != null) {
            adapter.setAutoPlayDisabled(true);
            adapter.refreshVisibleViews(contentList);
        }
        requestRunning = true;
    }

    @Override
    public void freeMemory() {
        if (contentList != null) {
            // Adapter positions are converted to child indexes; off-screen positions give null,
            // which fails the instanceof check.
            int childCount = contentList.getCount();
            for (int i = 0; i < childCount; i++) {
                View view = contentList.getChildAt(i - contentList.getFirstVisiblePosition());
                if (view instanceof ReleasableResource) {
                    ((ReleasableResource) view).freeMemory();
                }
            }
            contentList.destroyDrawingCache();
        }
        if (bubbleHelper != null) {
            bubbleHelper.unregister();
        }
    }

    protected void setAdapterDelayed() {
        contentList.setAdapter(adapter);
        // After 850 ms the loading panel fades, and a stale local cache triggers a silent refresh.
        contentList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentList == null) {
                    return;
                }
                if (loadingArea != null) {
                    loadingArea.hideWithAnimation();
                }
                if (hasLocalUpdate && channelModel != null && needsRefreshData()) {
                    refreshData(false);
                }
            }
        }, 850);
    }

    protected void finishLoading() {
        // Shared end of completed loads: clears the task and flags, resets the footer, stops the
        // spinner and posts RecommendFlag(true).
        pendingRefresh = false;
        loadTask = null;
        requestRunning = false;
        resetFooterAfterLoading();
        stopRefreshing();
        postLoadingEvent(true);
    }

    protected boolean handleEmptyResult(int loadType, List<ArticleModel> articles, AppGetCacheArticlesResult getCacheArticlesResult) {
        // Non-empty lists return false and bind normally.
        if (articles != null && articles.size() != 0) {
            return false;
        }
        if (loadType != 2) {
            // Empty results still supply URL models, except for next-page loads.
            infoUrlModel = getCacheArticlesResult.getInfoUrlModel();
        }
        // On the "400000" channel an empty list caused by removed feedback items still binds.
        if (isAlveRixChannel() && getCacheArticlesResult.getHasRemoveFeedbackData()) {
            return false;
        }
        // Later loads show a tip and finish; a first load shows the empty-retry panel.
        if (loadType != 0) {
            if (getCacheArticlesResult.getTip_msg() != null) {
                showTipText(loadType, getCacheArticlesResult.getTip_msg());
            } else {
                showTipRes(loadType, R.string.alverix_loading_result_no_more);
            }
            finishLoading();
        } else {
            showEmptyRetry();
        }
        return true;
    }

    protected void refreshOnVisible() {
        // One return visit after an item click skips the reload.
        if (skipNextReload) {
            skipNextReload = false;
            return;
        }
        if (blockRefresh) {
            return;
        }
        if (getActivity() != null && channelModel != null) {
            // Refreshes only when the cache is stale and the network is up; otherwise the list is
            // redrawn.
            if (needsRefreshData() && NetworkUtils.isNetworkConnected(getActivity())) {
                refreshData(true);
            } else if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 隐藏bottomTipView和topTipView
     */
    protected void dismissTipViews() {
        if (topTipView != null) {
            topTipView.reset();
        }
        if (bottomTipView != null) {
            bottomTipView.reset();
        }
    }

    protected void dismissPopup() {
        if (tipPopup != null) {
            // Dismiss errors are ignored and the reference is cleared either way.
            try {
                tipPopup.dismiss();
            } catch (Exception ignored) {
            }
            tipPopup = null;
        }
    }

    protected void scheduleAdapterLoadingFalse() {
        if (contentList == null) {
            return;
        }
        // Debounced like scheduleHotTabCheck: after 1200 ms adapter autoplay is re-enabled and
        // exposure is reported.
        if (adapterLoadingRunnable != null) {
            contentList.removeCallbacks(adapterLoadingRunnable);
        }
        adapterLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                new StringBuilder().append("热点 in setAdapterLoadingFalseDelay ").append(isHidden).append(" ")
                        .append(firstVisibleIndex).append(" ").append(firstVisibleIndex + visibleCount);
                if (adapter != null) {
                    adapter.setAutoPlayDisabled(false);
                    adapter.refreshVisibleViews(contentList);
                }
                RecommendExposureGuide.reportExposure(getContext(), contentList, adapter);
            }
        };
        contentList.postDelayed(adapterLoadingRunnable, 1200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 redraws, 100 refreshes when favorites changed, and 153 applies playback state
        // returned from a video page.
        switch (requestCode) {
            case 10:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 100:
                if (resultCode == FavoriteActivity.RESULT_CHANGED) {
                    refreshData(true);
                }
                break;
            case 153:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    long position = data.getLongExtra("duration", 0L);
                    boolean v = data.getBooleanExtra("mute", false);
                    boolean p = data.getBooleanExtra("playing", true);
                    boolean isEnd = data.getBooleanExtra("playEnd", false);
                    String videoId = data.getStringExtra("video_id");
                    // LocalTabFragment passes the index as is; other instances shift it by one,
                    // matching onScroll.
                    if (this instanceof LocalTabFragment) {
                        adapter.dispatchPlaybackState(firstVisibleIndex, visibleCount, position, v, p, isEnd, videoId);
                    } else {
                        adapter.dispatchPlaybackState(firstVisibleIndex + 1, visibleCount, position, v, p, isEnd, videoId);
                    }
                }
                break;
            default:
                break;
        }
    }

    @TargetApi(9)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the checker from initPresenter and the list from createContentView must
        // exist before listeners and the first load.
        Bundle args = getArguments();
        if (args != null) {
            fromKey = args.getInt("from_key");
        }
        setFragmentIsCreated(true);
        initListState();
        initPresenter();
        articleIdList = new ArrayList<>();
        if (channelModel == null) {
            restoreChannelState(savedInstanceState);
        }
        View view = createContentView(inflater, container, savedInstanceState);
        initListeners(inflater, view);
        switchAppSkin();
        ensureAdHolder();
        // The first load starts only when a channel is already set.
        if (channelModel != null) {
            reloadFromError();
        }
        //注册气泡变化的监听器
        MessageBubbleManager2.getInstance(getActivity()).addListener(bubbleListener);
        if (statsTracker == null) {
            statsTracker = new ExposureStatManager(getContext().getApplicationContext());
        }
        if (channelModel != null) {
            statsTracker.setUserId(channelModel.getPk());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stack layouts for this fromKey are told the page is gone.
        EventBus.getDefault().post(new StackLayoutDestroyEvent(fromKey));
        if (adapter != null) {
            adapter.onPageDestroy();
        }
        TaskRegistry.getOrCreate("hot_tab").cancelAll();
        setOrientationEnabled(false);
        if (mLinkageAcceptor != null) {
            mLinkageAcceptor.release();
            mLinkageAcceptor = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageBubbleManager2.getInstance(context).removeListener(bubbleListener);
        // Article list info is saved on a pool thread.
        ThreadPoolManager.getInstance().execute(new ArticleListSaveInfoRunable(getContext()));
        if (bubbleHelper != null) {
            bubbleHelper.unregister();
        }
        stopHotTabListener();
        if (dailyFocusLoader != null) {
            dailyFocusLoader.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is detached as well as the task cancelled, so a late result cannot call
        // back.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.setListener(null);
            loadTask = null;
        }
        if (contentList != null) {
            if (resumeResetRunnable != null) {
                contentList.removeCallbacks(resumeResetRunnable);
            }
            int childCount = contentList.getCount();
            for (int i = 0; i < childCount; i++) {
                // Same position-to-child conversion as freeMemory; non-releasable and off-screen
                // rows are skipped.
                View view = contentList.getChildAt(i - contentList.getFirstVisiblePosition());
                if (view instanceof ReleasableResource) {
                    ((ReleasableResource) view).destroy();
                }
            }
            contentList.destroyDrawingCache();
            contentList.setOnItemClickListener(null);
            contentList.setOnScrollListener(null);
        }
        if (statsTracker != null) {
            statsTracker.release(channelModel == null ? "" : channelModel.getPk());
        }
        if (expandedPositions != null) {
            expandedPositions.clear();
        }
        if (swipeRefresh != null) {
            swipeRefresh.removeAllViews();
        }
        // Listener fields are nulled so the fragment drops its references.
        readRefreshListener = null;
        if (displayArticles != null) {
            displayArticles.clear();
        }
        if (articleIdList != null) {
            articleIdList.clear();
        }
        if (channelShares != null) {
            channelShares.clear();
        }
        if (adapter != null) {
            adapter.releaseResources();
        }
        if (footerLoadingView != null) {
            footerLoadingView.stopAnimation();
        }
        groupClickListener = null;
        if (bottomTipView != null) {
            bottomTipView.reset();
        }
        if (topTipView != null) {
            topTipView.reset();
        }
        bubbleListener = null;
        readRefreshListener = null;
        if (footerLoadingView != null) {
            footerLoadingView.stopAnimation();
        }
        loadCallback = null;
        bannerClickListener = null;
        if (loadingArea != null) {
            loadingArea.hideWithAnimation();
        }
        displayArticles = null;
        hotRootView = null;
        articleIdList = null;
        channelShares = null;
        footerLoadingView = null;
        adapter = null;
        channelModel = null;
        topTipView = null;
        bottomTipView = null;
        footerText = null;
        footerView = null;
        // Pending runnables are removed before the list reference is cleared.
        if (contentList != null) {
            if (hotCheckRunnable != null) {
                contentList.removeCallbacks(hotCheckRunnable);
                hotCheckRunnable = null;
            }
            if (adapterLoadingRunnable != null) {
                contentList.removeCallbacks(adapterLoadingRunnable);
                adapterLoadingRunnable = null;
            }
        }
        contentList = null;
        topTipView = null;
        footerLoadingView = null;
        loadingArea = null;
        expandedPositions = null;
        swipeRefresh = null;
        nextPageUrlModel = null;
        infoUrlModel = null;
        bubbleAnchor = null;
    }

    public void onEventMainThread(ArticleShareInfo shareInfo) {
        // Applies when the id is empty or matches the channel key, and only the first time.
        if (!TextUtils.isEmpty(shareInfo.id)) {
            if (channelModel != null && !shareInfo.id.equals(channelModel.getPk())) {
                return;
            }
        }
        if (linkageEventHandled) {
            return;
        }
        linkageEventHandled = true;
        swipeRefresh.setRefreshTip(shareInfo.title);
        refreshStatUrl = shareInfo.subtitle;
        adapter.setSourceInfo(shareInfo.image, shareInfo.url);
        adapter.refreshVisibleViews(contentList);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onScroll reads this flag before reporting reads.
        isHiddenNow = hidden;
        applyCardPlayback(!hidden);
        new StringBuilder().append("热点 onHiddenChanged : ").append(hidden);
        handleVisibilityChange(hidden, reportExposureOnHide);
        if (adapter != null) {
            if (hidden) {
                // Hidden pages dispatch (0, 0) as a position update; shown pages as a visible
                // change.
                adapter.dispatchPositionUpdate(0, 0);
            } else {
                adapter.dispatchVisibleChange(0, 0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissPopup();
        scrollMonitor.flushPendingUrls();
        EventBus.getDefault().post(new VideoStateEvent(0, 0, false));
        if (isLandscape()) {
            reportAutoPlayStop(true);
        }
        if (bubbleHelper != null) {
            bubbleHelper.setEnabled(false);
        }
        if (adapter != null) {
            adapter.onPagePause();
        }
        // Same index shift as onScroll before notifying the range.
        if (this instanceof LocalTabFragment) {
            notifyVisibleRange(firstVisibleIndex, visibleCount);
        } else {
            notifyVisibleRange(firstVisibleIndex + 1, visibleCount);
        }
        EventBus.getDefault().post(new StackLayoutStateEvent(false, fromKey));
        stopHotTabListener();
        setOrientationEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        isHidden = false;
        // First resume schedules the autoplay check except for LocalTabFragment.
        if (!hasResumed) {
            hasResumed = true;
            if (!(this instanceof LocalTabFragment)) {
                scheduleHotTabCheck();
            }
        }
        // blockRefresh is cleared 1000 ms after each resume.
        if (contentList != null) {
            if (resumeResetRunnable != null) {
                contentList.removeCallbacks(resumeResetRunnable);
            }
            resumeResetRunnable = new Runnable() {
                @Override
                public void run() {
                    blockRefresh = false;
                }
            };
            contentList.postDelayed(resumeResetRunnable, 1000);
        }
        markVisibleItemsExposed();
        // Offset left by a video jump is scrolled back on return.
        if (scrollOffsetToRestore != 0) {
            smoothScrollListBy(-scrollOffsetToRestore, 10);
            scrollOffsetToRestore = 0;
        }
        if (bubbleHelper != null) {
            bubbleHelper.setEnabled(true);
        }
        if (adapter != null) {
            adapter.onPageResume();
        }
        updateAutoPlayHelper(contentList);
        registerHotTabListener();
        if (mLinkageAcceptor != null) {
            mLinkageAcceptor.resetLimitFlag();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Channel and tab count are saved only when a channel exists.
        if (channelModel != null) {
            outState.putSerializable("channelModel", channelModel);
            outState.putInt("tabCount", tabCount);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItems) {
        updateAutoPlayHelper(view);
        // State 1 is touch scrolling; tips close once the list has scrolled.
        if (scrollState == 1 && view.getScrollY() > 0) {
            dismissTipViews();
            dismissPopup();
        }
        checkIsBottom(firstVisibleItem, visibleItemCount, totalItems);
        // Range is updated when anything changed or while more data is marked.
        boolean isVisibleOrItemsChanged = firstVisibleItem != firstVisibleIndex || visibleItemCount != visibleCount || totalItems != totalItemCount;
        if (hasMoreData || isVisibleOrItemsChanged) {
            firstVisibleIndex = firstVisibleItem;
            visibleCount = visibleItemCount;
            totalItemCount = totalItems;
            if (!isHiddenNow && isUserVisible) {
                scrollMonitor.reportVisibleReads(contentList);
            }
            if (this instanceof LocalTabFragment) {
                notifyVisibleRange(firstVisibleIndex, visibleCount);
            } else {
                notifyVisibleRange(firstVisibleIndex + 1, visibleCount);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        dismissTipViews();
        dismissPopup();
        this.scrollState = scrollState;
        // Exposure is counted when scrolling stops; a touch scroll posts a PositionState event.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            markVisibleItemsExposed();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            EventBus.getDefault().post(new PositionState(0, true));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MessageBubbleManager2.getInstance(context).refreshForItem(MessageBubbleType.HD_RECOMMEND);
        // Controller is recreated on each start.
        boxActionHandler = new BoxActivityController(getActivity());
        if (bubbleHelper != null) {
            bubbleHelper.register();
        }
    }

    protected void bindNormalResult(int loadType, @NonNull AppGetCacheArticlesResult result, AppDSPArticleResult dspResult, AppGetFixAdResult fixAdResult, boolean isBottom, int displayTotal, AppAlveRixFocusResult focusResult, boolean forceRefresh) {
        BlockInfoModel mBlockInfo = result.getBlockInfo();
        ChannelUrlModel channelInfoUrlModel = result.getInfoUrlModel();
        List<ArticleModel> articleModelList = result.getArticles();
        // A null list counts as 0 for the refresh limit.
        refreshLimitChecker.updateRefreshLimit(articleModelList == null ? 0 : articleModelList.size());
        // The adapter and linkage acceptor are created from the first normal result.
        if (adapter == null) {
            adapter = new AlveRixAdapter(getActivity(), articleModelList, result.getStickarticles(), mBlockInfo);
            adapter.setStackFromType(fromKey);
            ensureAdHolder();
            adapter.setAdLoader(fixAdManager);
            adapter.setTypeNineFactory(cardHelper);
            mLinkageAcceptor = new LinkageVideoAcceptor(contentList, adapter);
            mLinkageAcceptor.postPlayerEvent();
        }

        if (loadType == 0 || loadType == 1 || loadType == 3) {
            needSort = mBlockInfo != null && mBlockInfo.isNeedSort();
        }

        // Read articles move to the end only in LocalTabFragment and when the block asks for
        // sorting.
        if (articleModelList != null && needSort && this instanceof LocalTabFragment) {
            articleModelList = adapter.moveReadArticlesToEnd(articleModelList);
        }
        switch (loadType) {
            case 0:
                // First load sets both URL models before bindFirstPage uses them.
                infoUrlModel = channelInfoUrlModel;
                nextPageUrlModel = channelInfoUrlModel;
                adapter.setChannelUrl(channelInfoUrlModel);
                adapter.setTailCount(adapter.getHeaderCount());
                adapter.setCacheResult(result);
                bindFixAd(fixAdResult);
                bindDspResult(dspResult, true);
                adapter.bindDailyFocus(focusResult);
                bindFirstPage(isBottom, channelInfoUrlModel, result, displayTotal, forceRefresh);
                break;
            case 1:
            // Refresh types replace the header and sticky lists, then bind through
            // bindPageWithModel.
            case 3:
                adapter.setChannelUrl(channelInfoUrlModel);
                adapter.setSourceKey(tabKey);
                adapter.setHeaderList(articleModelList);
                adapter.setRecommendList(result.getStickarticles());
                adapter.setCacheResult(result);
                adapter.setTailCount(displayTotal);
                bindFixAd(fixAdResult);
                bindDspResult(dspResult, true);
                adapter.bindDailyFocus(focusResult);
                bindPageWithModel(loadType, isBottom, mBlockInfo, channelInfoUrlModel, result, displayTotal, forceRefresh);
                break;
            case 2:
                nextPageUrlModel = channelInfoUrlModel;
                if (!isBottom) {
                    adapter.setListScrollPosition(-1);
                }
                bindFixAd(fixAdResult);
                bindDspResult(dspResult, false);
                // Inserted rows before the first visible row are counted before appending;
                // firstVisibleIndex 15 with 3 inserted restores to 12, never below 0.
                int append = contentList != null ? getAdapterPosition(contentList.getFirstVisiblePosition()) : 0;
                appendPage(articleModelList, forceRefresh);
                if (append > 0) {
                    int lastItem = firstVisibleIndex - append;
                    restoreListPosition(lastItem > 0 ? lastItem : 0);
                }
                break;
            default:
                break;
        }
    }

    public boolean pullToRefresh(boolean showIcon) {
        new StringBuilder().append("pullToRefresh ： ").append(showIcon);
        // Fails when detached, before any URL model arrives, or while a load is in flight.
        if (getActivity() == null || infoUrlModel == null || loadTask != null) {
            return false;
        }
        // 网络不可用
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            // Offline: the list jumps to the top and a no-network tip shows; no request starts.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentList.setSelection(0);
                    showTipRes(1, R.string.alverix_loading_result_no_net);
                    pendingRefresh = false;
                }
            });
            return false;
        }
        startRefreshRequest();
        // needsRelocate returns false here, so the pull counter runs only where it is overridden.
        if (needsRelocate()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countPullRefreshTime();
                }
            });
        }
        // With the icon the spinner starts and the tab counter is bumped; otherwise the feed
        // counter is.
        if (showIcon) {
            swipeRefresh.setRefreshing(true);
            recordRefreshStamp();
        } else {
            recordFeedRefreshStamp();
        }
        return true;
    }

    protected void bindDspResult(AppDSPArticleResult appDSPArticleResult, boolean isUpdateAllInfo) {
        // DSP results bind only when normal and an adapter exists.
        if (AppBasicProResult.isNormal(appDSPArticleResult)) {
            if (adapter != null) {
                adapter.onDspResultLoaded(appDSPArticleResult, isUpdateAllInfo);
            }
        }
    }

    public void setChannel(ChannelModel channelModel) {
        this.channelModel = channelModel;
        // The stats tracker gets the channel key when both exist.
        if (statsTracker != null && channelModel != null) {
            statsTracker.setUserId(channelModel.getPk());
        }
    }

    protected void bindFixAd(AppGetFixAdResult appGetFixAdResult) {
        // Fixed ads refresh only for normal results.
        if (AppBasicProResult.isNormal(appGetFixAdResult)) {
            ensureAdHolder();
            fixAdManager.setFixAdResult(appGetFixAdResult);
            fixAdManager.refresh(context);
        }
    }

    public void scrollToTop(int tabItemTop) {
        if (contentList != null) {
            // The tab offset argument is not used; the list selects row 0.
            contentList.setSelection(0);
        }
    }

    protected void resetFooterAfterLoading() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            // Footer shows its text while a next URL exists and hides otherwise.
            if (nextPageUrlModel != null && nextPageUrlModel.getNext_url() != null && !nextPageUrlModel.getNext_url().trim().equals("")) {
                footerLoadingView.setVisibility(View.INVISIBLE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.alverix_bottom_loading_text);
            } else {
                footerView.setVisibility(View.GONE);
                footerLoadingView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void restore() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        new StringBuilder().append("热点  setUserVisibleHint ").append(isVisibleToUser);
        // Hide path flushes exposure without the click exemption used by handleVisibilityChange.
        this.mIsFragmentRunning = isVisibleToUser;
        isUserVisible = isVisibleToUser;
        applyCardPlayback(isVisibleToUser);
        if (isVisibleToUser) {
            refreshOnVisible();
            isHidden = false;
            scheduleHotTabCheck();
            if (scrollMonitor != null) {
                scrollMonitor.reportVisibleReads(contentList);
            }
        } else {
            isHidden = true;
            if (scrollMonitor != null) {
                scrollMonitor.flushPendingUrls();
            }
            EventBus.getDefault().post(new VideoStateEvent(0, 0, false));
            if (statsTracker != null) {
                statsTracker.flushAndClear();
            }
        }
        if (!isVisibleToUser && autoPlayHelper != null) {
            autoPlayHelper.stopAll();
        }
        if (isStackShown()) {
            EventBus.getDefault().post(new StackLayoutStateEvent(isVisibleToUser && isVisible(), fromKey));
        }
        if (adapter != null) {
            if (isVisibleToUser) {
                adapter.dispatchVisibleChange(0, 0);
            } else {
                adapter.dispatchPositionUpdate(0, 0);
            }
        }
        // The hot-tab listener follows user visibility.
        if (isVisibleToUser) {
            registerHotTabListener();
        } else {
            stopHotTabListener();
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(AppThemeManager.getAccentColors());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        applyNightBackground();
        if (loadingArea != null) {
            loadingArea.updateBackground();
        }
        if (topTipView != null) {
            topTipView.updateSkin();
        }
        if (bottomTipView != null) {
            bottomTipView.updateColors();
        }
        // List background follows the current theme's night flag.
        int colorRes = AppThemeManager.currentTheme.isNightMode() ? R.color.cardview_night_background : R.color.cardview_light_background;
        if (contentList != null) {
            contentList.setBackgroundColor(getResources().getColor(colorRes));
        }
    }

    protected void buildExpandedIds(List<ArticleModel> articles) {
        // New lists are created each time, so earlier references are not modified.
        displayArticles = new ArrayList<>();
        expandedPositions = new ArrayList<>();
        NewsItemUtils.collectPagingArticles(articles, displayArticles, expandedPositions);
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prohotdaily, container, false);
        swipeRefresh = (InterceptSwipeRefreshLayout) view.findViewById(R.id.prohotdaily_swipe_container);
        swipeRefresh.setListener(new InterceptSwipeRefreshLayout.ScrollInterceptListener() {
            @Override
            public boolean canIntercept() {
                // Swipe refresh may intercept only when the first item is at position 0.
                return contentList.getFirstVisiblePosition() == 0;
            }
        });
        contentList = (ListView) view.findViewById(R.id.prohotdaily_content_lv);
        scrollMonitor = new ReadStatTracker(context);
        ViewUtils.disableOverScroll(contentList);
        loadingArea = (GlobalLoadingView) view.findViewById(R.id.alverix_load_area);
        topTipView = (AlphaGlobalTipText) view.findViewById(R.id.alverix_top_tip);
        bottomTipView = (GlobalTipText) view.findViewById(R.id.alverix_bottom_tip);
        bubbleAnchor = view.findViewById(R.id.buble_popup_anchor_v);
        hotRootView = view.findViewById(R.id.hot_daily_rl);
        // The feedback controller exists only on the "400000" channel.
        if (isAlveRixChannel()) {
            bubbleHelper = new HotFeedbackController(getContext());
            bubbleHelper.setFeedbackListener(new HotFeedbackController.OnFeedbackSubmittedListener() {
                @Override
                public void onFeedbackSubmitted(ArticleModel model) {
                    if (adapter != null) {
                        // The removal is recorded in ReadIdCache as well as the adapter, and
                        // the paging list is rebuilt from all articles so later article-list opens
                        // skip the removed item.
                        ReadIdCache.addReadId(model.getPk());
                        adapter.removeArticle(model);
                        adapter.notifyDataSetChanged();
                        buildExpandedIds(adapter.getDisplayList());
                    }
                }
            });
        }
        return view;
    }

    protected void startFirstLoad() {
        // Any pending task is cancelled before a type-0 load starts.
        requestRunning = true;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = createLoadTask(channelModel, 0, loadCallback);
        loadTask.execute();
    }

    protected void showTipRes(int loadType, int resId) {
        if (context.getResources() != null) {
            showTipText(loadType, context.getResources().getString(resId));
        }
    }

    protected void showTipText(int loadType, String text) {
        // Next-page loads use the bottom tip; others use the top tip.
        if (loadType != 2 && topTipView != null) {
            topTipView.showText(0, text);
        } else if (bottomTipView != null) {
            bottomTipView.showText(2, text);
        }
    }

    protected boolean showLocalTipPopup(String text) {
        dismissPopup();
        // Needs a laid-out anchor and a visible page.
        if (bubbleAnchor == null || bubbleAnchor.getHeight() == 0 || !isPageVisible) {
            return false;
        }
        if (tipPopup == null) {
            tipPopup = new PopupHelper(context);
            //弹框可被取消
            tipPopup.setOutsideTouchable(true);
        }
        try {
            int centerOffset = bubbleAnchor.getWidth() / 2;
            // Vertical offset applies only with more than one tab.
            int bottomOffset = tabCount > 1 ? (int) getResources().getDimension(R.dimen.pager_sliding_tab_strip_height) : 0;
            tipPopup.showTip(bubbleAnchor, text, centerOffset, bottomOffset);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getBlockName() {
        // An empty name falls back to "Block".
        if (TextUtils.isEmpty(blockName)) {
            return "Block";
        }
        return blockName;
    }

    protected void showLocalTip() {
        showLocalTipPopup(context.getResources().getString(R.string.alverix_local_tip));
    }

    public void onEventMainThread(CodeHolder codeHolder) {
        int code = codeHolder.code;
        // Opening preferences stores 3 refresh times, which stops countPullRefreshTime's tip.
        if (code == R.id.action_preference) {
            startActivityForResult(new Intent(getActivity(), FavoriteActivity.class), 100);
            ActivityTransitions.pushLeftIn(getActivity());
            SettingsStore2.getInstance(context).savePushRefreshTimes(3);
            recordFavoriteClickDay();
        } else if (code == R.id.action_alverix_reset) {
            // Reset clears the channel cache and inserted articles before refreshing.
            new ChannelCache(context).clearChannelCache(channelModel);
            if (adapter != null) {
                adapter.clearInsertedArticles();
            }
            refreshData(true);
        } else if (code == R.id.action_alverix_refresh) {
            refreshData(true);
        } else if (code == R.id.action_alverix_udid_uid) {
            showDebugIdentityDialog();
        }
    }

    public void onEventMainThread(ArticleVideoStopEvent articleVideoStopEvent) {
        if (scrollOffsetToRestore != 0) {
            smoothScrollListBy(-scrollOffsetToRestore, 10);
            scrollOffsetToRestore = 0;
        }
    }

    public void onEventMainThread(BlockRefreshEvent event) {
        if (event == null) {
            return;
        }
        blockRefresh = true;
    }

    public void onEventMainThread(HotTabResumeEvent event) {
        scheduleHotTabCheck();
    }

    public void onEventMainThread(RecommendPlaceholder event) {
        pullToRefresh(false);
    }

    public void onEventMainThread(ArticleHolder articleHolder) {
        if (mLinkageAcceptor != null && articleHolder != null) {
            mLinkageAcceptor.startLinkage(articleHolder.article);
            return;
        }
        CoverResourceManager.log("AlveRixPro CoverPagesInfoEvent mLinkageAcceptor is null !!!");
    }

    public void onEventMainThread(CoverPagesEndEvent coverPagesEndEvent) {
        if (mLinkageAcceptor != null && coverPagesEndEvent != null) {
            mLinkageAcceptor.ensurePlaying();
            return;
        }
        CoverResourceManager.log("AlveRixPro CoverPagesEndEvent mLinkageAcceptor is null !!!");
    }

    private boolean isStackShown() {
        return adapter != null && adapter.isStackShown();
    }

    private boolean isAlveRixChannel() {
        return channelModel != null && "400000".equals(channelModel.getPk());
    }

    /**
     * No-op in this class; called after each first-page or refresh bind.
     */
    protected void onResultBound(AppGetCacheArticlesResult appGetCacheArticlesResult) {
    }

    protected void initPresenter() {
        // Checker built with limit 0.0 and count 2.
        refreshLimitChecker = new RefreshLimitChecker(0.0F, 2);
    }

    @Override
    protected boolean handleBubbleMessage(MessageBubbleModel messageBubbleModel, boolean isBombMsg, boolean isRefresh) {
        StatsManager.getInstance().logEvent(getContext(), "BoxAlveRixTabClick", "BoxAlveRixTabClick");
        return true;
    }

    /**
     * This and the three methods below return fixed values in this class.
     */
    protected boolean isLocalTabPending() {
        return true;
    }

    protected boolean needsRelocate() {
        return false;
    }

    protected boolean isPageVisible() {
        return true;
    }

    protected boolean shouldLoadDefaultCache() {
        return true;
    }

    @Override
    public boolean enableShowEggs(LocationModel locationModel) {
        return locationModel.isDailyHot();
    }

    protected int getColor(int id) {
        return context.getResources().getColor(id);
    }

    @Override
    protected String getPageMonitorName() {
        return "RecommendationView";
    }

    @Override
    public boolean hasSupportEggs() {
        return true;
    }

    public void setRefreshSourceLocal() {
        refreshSource = "2";
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    protected void onChannelUrlLoaded(ChannelUrlModel infoUrlModel) {
    }

    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }

    protected AppGetRecommendResult buildRecommendResult() {
        return null;
    }
}

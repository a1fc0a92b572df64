/*
 * Runs a scrolling feature page: a sticky-header list with an optional carousel header, a group
 * tab strip, a top bar that can fade over the status-bar inset, pull-to-refresh, a load-more
 * footer and impression statistics. Each list scroll passes through a ScrollDispatcher to the idle
 * detector, whose callbacks update top-bar alpha, tab sticking, bottom detection, video positions,
 * statistics and the delayed comment bar. Loads go through loader 1 for the full list, loader 2
 * for the next page and loader 0 from initLoader2. onLoadFinished here only stores the block info
 * and the read-statistics URL. onCreateView must run first, and addHeaderViews must run before
 * inflateHeader or setupTabs, since those use the stub and the tab strip it builds.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WrappedRecommendItemModel;
import com.zalrito.SYLATO_Phone.video.VideoStateEvent;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentStateView;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeaderView;
import com.zalrito.SYLATO_Phone.view.components.AutoSplitTextView;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.TopicAutoLoopSwitchView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.newsitem.NewsItemUtils;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxBinder;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendListener;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.sylato.support.imerssive.CutoutUtils;
import com.sylato.support.imerssive.ImmersiveBarUtils;
import com.sylato.support.imerssive.ImmersiveChecker;
import com.sylato.support.imerssive.ImmersiveConstraintLayout;
import com.sylato.support.imerssive.ImmersivePresent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ads.ActionRouter;
import ads.OpenDispatcher;
import ui.dialog.ConfirmDialog;
import app.emoticon.EmoticonLoadTask;
import de.greenrobot.event.EventBus;
import imageutil.ImageLoaderHelper;
import scroll.ScrollDispatcher;
import app.executor.AppSettings;
import app.stat.StatisticsScheduler;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.ImageOptions;
import app.util.NetworkUtils;
import app.util.ViewUtils;

/**
 * Implements the loader callbacks for FeatureProDataHolder and keeps the shared list, header, tab
 * and statistics state in protected members; initCommentFilterTipView and onNoMoreData are empty
 * hooks in this class.
 */
public class FeatureBaseFragment extends BaseContentFragment implements LoaderManager.LoaderCallbacks<FeatureProDataHolder> {
    protected StickyListHeadersListView listView;
    protected InterceptSwipeRefreshLayout refreshLayout;
    protected RefreshLimitChecker bottomChecker;
    /**
     * Screen width in pixels, read in inflateHeader; adjustHeaderHeight falls back to it while the
     * list still has zero width.
     */
    protected int screenWidth;
    protected SylatoLoading footerLoading;
    /**
     * Read by checkIsBottom, setupTabs and delayCommentBarShow: while true, tabs are not rebuilt
     * and the comment bar is not revealed.
     */
    protected boolean isLoadingMore;
    protected TextView footerTextView;
    protected View footerView;
    protected SkinUtil skinUtil;
    /**
     * Page read-statistics URL from the last loaded result; onResumeLoad schedules it immediately
     * on every resume when it is non-empty.
     */
    String statReadUrl;

    protected ShareParams contentAdapter;
    protected ChannelListHeaderView headerFocusView;
    protected TopicAutoLoopSwitchView topicSwitchView;
    private FrameLayout topTitleBar;
    protected ImageView backImageView;
    protected ImageView shareImageView;
    private View insetsView;
    protected UnderlinedTextView titleTextView;
    protected ImageView titleImageView;
    protected View headerView;
    protected ViewStub headerViewStub;
    protected View headerPlaceholderView;
    protected TextView headerTitleView;
    protected TextView headerSubtitleView;
    protected AutoSplitTextView headerAbstractView;
    protected ImageView headerBgImageView;
    protected View headerMenuView;
    protected TextView topicChannelTextView;
    protected FeatureCommentBottomBarView commentBottomBar;
    protected int commentPosition;
    protected View topicChannelFooterView;
    protected int commentCount;
    private FrameLayout tabStripSpace;
    private FrameLayout loopParentView;
    protected FeatureCommentStateView commentStateView;
    private View tabStripView;
    protected TabLayout tabLayout;
    /**
     * Index of the tab last chosen by a click or by scroll tracking; onTabSelected compares
     * against it so an already current tab does not scroll the list again.
     */
    private int selectedTabIndex;
    /**
     * Negative of the feature_item_space dimension, set in addHeaderViews; used as a from-top
     * offset, it places a group's first row that many pixels above the list top.
     */
    private int itemSpace;
    /**
     * Adapter position of the first row of the group whose tab was clicked; header views are not
     * counted in it.
     */
    private int tabScrollPosition;
    private int tabSelectMargin;
    /**
     * True from a tab click until the scroll goes idle, the user touches the list, or onScroll
     * forces the jump; while set, the strip stays stuck and updateTabByScroll does nothing.
     */
    private boolean isTabScrolling;
    private int statusBarHeight;
    private int titleHeight;
    private View tabLeftSpaceView;
    private View tabRightSpaceView;

    private FeatureScrollIdleDetector scrollIdleDetector;
    private GestureDetector gestureDetector;
    private Rect globalVisibleRect;

    private ImmersivePresent immersiveListener = null;
    private static final float DEFAULT_TOP_ALPHA = 0.0F;

    protected View rootView;
    protected Context activityContext = null;
    protected BannerPagerAdapter bannerAdapter = null;
    protected NewsToastUtil toastUtil = null;

    protected List<FeatureProModel> featureList;
    protected FeatureProAdapter listAdapter;

    private final String commentTypeOn = "2";
    private final String commentTypeOff = "1";

    /**
     * "1" or "0" chooses the icon and title colors in updateTitleColor; an empty value is turned
     * into "0" there.
     */
    protected String titleBarStyle = "1";
    protected GlobalLoadingView loadingView;

    private boolean isAlphaTopBar = false;
    /**
     * Indexed like list positions: reportVisibleDspStats treats entry i as list position i when
     * deciding whether it is on screen.
     */
    ArrayList<RecommendItemModel> shownDspItems = new ArrayList<>();
    /**
     * Items whose show and read URLs are currently scheduled; an item stays here while visible, so
     * it is not scheduled a second time.
     */
    ArrayList<RecommendItemModel> shownItems = new ArrayList<>();
    /**
     * Header focus read URLs already scheduled by reportVisibleReadStats; clearPendingDspStats
     * cancels and forgets them.
     */
    ArrayList<String> readUrls = new ArrayList<>();
    /**
     * These three hold -1 until the first onScroll; onResumeLoad skips the DSP pass while any is
     * still -1.
     */
    int firstVisibleItem = -1;
    int visibleItemCount = -1;
    int totalItemCount = -1;

    protected FeatureHandler handler = new FeatureHandler(this);

    /**
     * Top-bar color, starting as the theme color from onCreate. -1 is also the int value of opaque
     * white, so a parsed "#FFFFFF" makes updateTitleColor treat the bar as not customized.
     */
    protected int defaultTopBarColor = -1;
    protected boolean hasCustomTopBarColor = false;
    protected boolean hasMore = true;

    /**
     * Length in pixels of the refresh spinner's travel, added to its start offset in initRefresh;
     * onStart replaces the 256 default with a dimension resource.
     */
    private int refreshOffset = 256;

    /**
     * Scrolls the list so the clicked tab's group starts under the strip; the group's adapter
     * position is shifted by the list header count because list positions include headers.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Returns early when the tab is already current or views are missing;
            // updateTabByScroll sets selectedTabIndex before calling select(), so its selections
            // stop here without scrolling.
            if (selectedTabIndex == tab.getPosition() || refreshLayout == null || listView == null) {
                return;
            }
            selectedTabIndex = tab.getPosition();
            tabScrollPosition = listAdapter.findGroupFirstPosition((Integer) tab.getTag());
            int marginTop = tabSelectMargin;
            // Set before scrolling so that, during the animation, updateTabStickyState keeps the
            // strip stuck and updateTabByScroll does not reselect tabs.
            isTabScrolling = true;
            //有轮播图的情况
            if (bannerAdapter != null && bannerAdapter.getRealCount() != 0) {
                // With a carousel the first group gets the tab margin plus one item space, e.g. a
                // margin of 40 and an item space of 12 give a 52-pixel offset; other groups use
                // the margin alone.
                if (tabScrollPosition == 0) {
                    marginTop = marginTop + getResources().getDimensionPixelOffset(R.dimen.feature_item_space);
                }
                listView.smoothScrollToPositionFromTop(tabScrollPosition + listView.getHeaderViewsCount(), marginTop, 500);
            } else {
                // Without a carousel the first group jumps to the top with no offset, and later
                // groups smooth-scroll to itemSpace, which is negative, so the gap above their
                // first row is pushed off screen.
                if (tabScrollPosition == 0) {
                    listView.setSelectionFromTop(tabScrollPosition + listView.getHeaderViewsCount(), 0);
                } else {
                    listView.smoothScrollToPositionFromTop(tabScrollPosition + listView.getHeaderViewsCount(), itemSpace, 500);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private boolean isHeaderInflated = false;

    /**
     * 根据首个可见条目距列表顶部的距离计算顶部栏透明度，
     * position > 0 时透明度直接为 1
     */
    private float calculateTopBarAlpha(int fitstVisitItem) {
        if (fitstVisitItem > 0) {
            return 1.0F;
        }
        if (topicSwitchView == null) {
            return DEFAULT_TOP_ALPHA;
        }
        // Alpha follows how far the first row has moved within the carousel height left visible
        // under the title bar, less the insets view plus the status bar. Example: carousel 600,
        // bar 150, insets 60, status bar 60 give S = 450 - 60 + 60 = 450; a row top of -225 gives
        // |-225 / 450| = 0.5.
        float AH = (float) topicSwitchView.getMeasuredHeight();
        float BH = (float) topTitleBar.getMeasuredHeight();
        float AreaThatsVisible = (AH - BH);
        if (AreaThatsVisible <= 0.0F) {
            return DEFAULT_TOP_ALPHA;
        }
        if (listView == null || insetsView == null) {
            return DEFAULT_TOP_ALPHA;
        }

        int finalPosition = fitstVisitItem;

        // finalPosition is always 0 here because positive positions returned above, so this reads
        // the first attached child, whose top moves up as the list scrolls.
        View view = listView.getChildAt(finalPosition);

        if (view == null) {
            return DEFAULT_TOP_ALPHA;
        }

        float A = (float) insetsView.getMeasuredHeight();
        float S = AreaThatsVisible - A;

        if (context != null) {
            int statusBarHeight = CutoutUtils.getStatusBarHeight(context);
            S = S + (float) statusBarHeight;
        }

        if (S == 0) {
            return DEFAULT_TOP_ALPHA;
        }
        //当前层高面板距离列表顶距离
        float P = (float) view.getTop();
        //线性关系
        float alpha = P / S;
        new StringBuilder().append("getTopBarAlpha factor: ").append(alpha);
        // The absolute value turns an upward offset into a positive fraction, and the cap holds
        // alpha at 1 once the row has moved past S.
        return Math.min(Math.abs(alpha), 1.000F);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for calls that need a context early: onCreate builds the scroll and gesture
        // detectors with it, and the tab colors are resolved through it.
        activityContext = activity;
        toastUtil = new NewsToastUtil(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting bar color; applyTopBarColor replaces it with a parsed color, and switchAppSkin
        // and the header background read it.
        defaultTopBarColor = getResources().getColor(AppThemeManager.currentThemeColor);

        // The idle detector is built before the GestureDetector because it is also that detector's
        // gesture listener, fed by the list's touch listener.
        scrollIdleDetector = new FeatureScrollIdleDetector(activityContext);
        bottomChecker = new RefreshLimitChecker(0.0F, 2);
        gestureDetector = new GestureDetector(activityContext, scrollIdleDetector);
        this.globalVisibleRect = new Rect();

        // These callbacks reach the list through the ScrollDispatcher installed in onCreateView,
        // which forwards to scrollIdleDetector.
        scrollIdleDetector.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                updateTabByScroll(view);
                if (scrollState == SCROLL_STATE_IDLE) {
                    // On idle, position 1 or later posts the filter-tip message and position 0
                    // posts the carousel message; FeatureHandler passes both to topicSwitchView.
                    int what = (view.getFirstVisiblePosition() >= 1) ? FeatureHandler.MSG_SHOW_COMMON_FILTER_TIP : FeatureHandler.MSG_CONTROL_AUTOLOOP_BACKGROUND;
                    handler.sendEmptyMessage(what);
                    // Idle ends a tab-driven scroll, so the following sticky check uses the strip
                    // placeholder's real position.
                    isTabScrolling = false;
                    updateTabStickyState();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                new StringBuilder().append("onScroll isAlphaTopBarBackground: ").append(isAlphaTopBar);
                // Each scroll step runs the top-bar, sticky, bottom, video, statistics and
                // comment-bar updates in this order; alpha changes only after
                // setTopBarAlphaEnabled(true).
                if (isAlphaTopBar) {
                    updateTopBarAlpha(firstVisibleItem);
                }
                updateTabStickyState();
                checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
                pauseStreamVideos(firstVisibleItem, visibleItemCount);
                onListScrollPosition(firstVisibleItem, visibleItemCount, totalItemCount);
                delayCommentBarShow();
                //没有轮播图的情况
                if (bannerAdapter != null && bannerAdapter.getRealCount() == 0 && listView != null && isTabScrolling) {
                    //点击 tab 滚动过程中未停在目标位置时，直接定位到目标位置
                    if (firstVisibleItem != tabScrollPosition) {
                        // Same offsets as onTabSelected without a carousel: itemSpace for later
                        // groups and 0 for the first group.
                        int marginTop = itemSpace;
                        if (tabScrollPosition == 0) {
                            marginTop = 0;
                        }
                        listView.setSelectionFromTop(tabScrollPosition + listView.getHeaderViewsCount(), marginTop);
                        isTabScrolling = false;
                    }
                }
            }
        });
        // The cast requires the host activity to be FeatureProActivity; any other host throws
        // ClassCastException here.
        statusBarHeight = ((FeatureProActivity) getActivity()).getStatusBarHeight();
        titleHeight = getResources().getDimensionPixelOffset(R.dimen.feature_title_height);

        EmoticonLoadTask.start(getActivity(), false);
    }

    /**
     * Runs from FeatureHandler after the 80 ms delay posted by delayCommentBarShow; the bar
     * decides its visibility from the list and commentPosition.
     */
    private void updateCommentBar() {
        if (commentBottomBar != null) {
            commentBottomBar.updateScrollVisibility(listView, commentPosition);
        }
    }

    @Override
    protected boolean handleBubbleMessage(MessageBubbleModel infoBubble, boolean isShowFirst, boolean isReplaceBubble) {
        super.handleBubbleMessage(infoBubble, isShowFirst, isReplaceBubble);
        // Only a replacing bubble can trigger a reload, and only when the cached feature data for
        // the topic pk taken from the common API info has expired; every call reports the bubble
        // as handled.
        if (isReplaceBubble && activityContext != null) {
            String worldCupTopicPk = new SnsApi().getCommonApi().getInfo().getWorldcup_topic();
            if (FeatureProLoader.isCacheExpired(activityContext, worldCupTopicPk, null)) {
                loadFeatureList();
            }
        }
        return true;
    }

    @Override
    protected boolean handleBubble(MessageBubbleModel infoBubble) {
        super.handleBubble(infoBubble);
        // Any bubble forces a full reload; loadFeatureList still refuses while offline or while
        // any loader is running.
        loadFeatureList();
        return true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout's root must be an ImmersiveConstraintLayout, because it is cast to one below.
        rootView = inflater.inflate(R.layout.featurepro_content, container, false);
        insetsView = rootView.findViewById(R.id.feature_insets_view);

        ImmersiveChecker immersiveChecker = new ImmersiveChecker();
        immersiveListener = immersiveChecker;
        ImmersiveConstraintLayout immersiveConstraintLayout = (ImmersiveConstraintLayout) rootView;
        immersiveConstraintLayout.setSwipeBackPresent(immersiveChecker);
        // When window insets arrive, the insets view takes the top system inset as its height;
        // calculateTopBarAlpha and initRefresh later read that height.
        immersiveListener.setInsetsListener(new ImmersivePresent.InsetsListener() {
            @RequiresApi(20)
            @Override
            public void onApplyInsets(View view, @NonNull WindowInsetsCompat windowInsets) {
                int paddingTop = windowInsets.getSystemWindowInsetTop();
                updateInsetsHeight(paddingTop);

            }

            void updateInsetsHeight(int paddingTop) {
                if (insetsView == null) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = insetsView.getLayoutParams();
                layoutParams.height = paddingTop;
                insetsView.setVisibility(View.VISIBLE);
            }

        });
        loopParentView = (FrameLayout) rootView.findViewById(R.id.feature_loop_parent_view);
        headerMenuView = rootView.findViewById(R.id.feature_header_menu);
        topTitleBar = (FrameLayout) rootView.findViewById(R.id.feature_top_title_bar);
        titleTextView = (UnderlinedTextView) rootView.findViewById(R.id.feature_text_title);
        titleImageView = (ImageView) rootView.findViewById(R.id.feature_image_title);
        refreshLayout = (InterceptSwipeRefreshLayout) rootView.findViewById(R.id.feature_swipe_container);
        // initRefresh only touches refreshLayout and defers its offset work with post, so it can
        // run before listView is looked up.
        initRefresh();
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.featurepro_contentv);
        ViewUtils.disableOverScroll(listView);
        loadingView = (GlobalLoadingView) rootView.findViewById(R.id.featurepro_loadingv);
        // Retry shows the loading state and reruns the full load; loadFeatureList switches to the
        // network-error state itself if the device is still offline.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadFeatureList();
            }
        });
        loadingView.showLoading();

        skinUtil = new SkinUtil(container.getContext());
        backImageView = (ImageView) rootView.findViewById(R.id.feature_back_image_view);
        shareImageView = (ImageView) rootView.findViewById(R.id.feature_share_image_view);
        // The dispatcher lets several scroll listeners share the list; only the idle detector is
        // registered, and it forwards to the listener set in onCreate.
        ScrollDispatcher scrollDispatcher = new ScrollDispatcher();
        scrollDispatcher.addScrollListener(scrollIdleDetector);
        listView.setOnScrollListener(scrollDispatcher);
        // When a row moves to the scrap heap for reuse, its parallax binding and any VR view are
        // released before it is rebound.
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                ParallaxBinder.destroyView(view);
                NewsItemUtils.pauseVRView(view);
            }
        });

        // Any touch cancels a tab-driven scroll, so onScroll stops forcing the list to the tab
        // target while the user drags; the event also goes to the gesture detector, whose result
        // is returned.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTabScrolling = false;
                if (gestureDetector == null) {
                    return false;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Inflated with the list as parent only for its layout params; the topic-channel footer
        // starts hidden and is added as selectable.
        topicChannelFooterView = inflater.inflate(R.layout.feature_goto_topic_channel_layout, listView, false);
        topicChannelTextView = (TextView) topicChannelFooterView.findViewById(R.id.topic_channel_tv);
        if (AppSettings.isNightModel(getContext())) {
            topicChannelTextView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            topicChannelTextView.setBackgroundResource(R.drawable.ic_topic_list_more_bg_night);
        } else {
            topicChannelTextView.setTextColor(getResources().getColor(R.color.sylato_title_color));
            topicChannelTextView.setBackgroundResource(R.drawable.ic_topic_list_more_bg);
        }
        topicChannelFooterView.setVisibility(View.GONE);
        listView.addFooterView(topicChannelFooterView, null, true);
        commentBottomBar = (FeatureCommentBottomBarView) rootView.findViewById(R.id.feature_comment_reply_bar);
        commentBottomBar.setVisibility(View.GONE);
        commentBottomBar.setAnimationEnable(true);

        initCommentFilterTipView(inflater);

        commentStateView = (FeatureCommentStateView) inflater.inflate(R.layout.feature_comment_state_layout, listView, false);
        commentStateView.updateTheme();
        // Added as a non-selectable footer after the topic-channel footer, so it sits below it,
        // starting in the loaded state.
        listView.addFooterView(commentStateView, null, false);
        commentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoaded);
        return rootView;
    }

    /**
     * Hook called from onCreateView between the two footers; empty in this class.
     */
    protected void initCommentFilterTipView(@NonNull LayoutInflater inflater) {

    }

    /**
     * Colors the insets view to match the bar: any nonzero alpha copies the bar's ColorDrawable
     * color, and alpha 0 gives white, or the night item background in night mode. Nothing changes
     * unless cutout compatibility is enabled.
     */
    private void updateInsetsAlpha(float insetsViewAlpha) {
        if (topTitleBar == null || insetsView == null) {
            return;
        }
        new StringBuilder().append("compatDisplayCutout insetsViewAlpha: ").append(insetsViewAlpha);
        if (!CutoutUtils.isCutoutCompatEnabled(context)) {
            return;
        }
        if (insetsViewAlpha != 0) {
            int topBarColor = getViewBackgroundColor(topTitleBar);
            ImmersiveBarUtils.setInsetsColor(context, insetsView, topBarColor);
        } else {
            int whiteBackgroundColor = ContextCompat.getColor(context, R.color.white);
            int insetsColor = AppThemeManager.currentTheme.isNightMode()
                    ? ContextCompat.getColor(context, R.color.article_item_bg_night)
                    : whiteBackgroundColor;
            ImmersiveBarUtils.setInsetsColor(context, insetsView, insetsColor);
        }
    }

    /**
     * 0 is a fully transparent color; it is returned for any background that is not a
     * ColorDrawable, including none.
     */
    private int getViewBackgroundColor(@NonNull View backgroundFromView) {
        Drawable backgroundDrawable = backgroundFromView.getBackground();
        if (backgroundDrawable instanceof ColorDrawable) {
            return ((ColorDrawable) backgroundDrawable).getColor();
        } else {
            return 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the show and read URLs of visible items and the header read URLs; onResumeLoad
        // schedules again those still in view.
        clearShownStats();
        clearPendingDspStats();
        // onLoadCancelled posts the same event with true as its last argument.
        EventBus.getDefault().post(new VideoStateEvent(0, 0, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeLoad();
    }

    @Override
    public void onDetach() {
        // Releases dialogs, collections, the carousel, adapters, animations and tabs.
        // topicSwitchView is set to null so the handler and alpha code skip it afterwards.
        super.onDetach();
        if (tabHelper != null) {
            tabHelper.dismiss();
        }
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }

        if (shownDspItems != null) {
            shownDspItems.clear();
        }
        if (shownItems != null) {
            shownItems.clear();
        }

        if (topicSwitchView != null) {
            topicSwitchView.removeAllViews();
            topicSwitchView = null;
        }
        if (bannerAdapter != null) {
            bannerAdapter.destroy();
        }
        if (headerFocusView != null) {
            headerFocusView.removeAllViews();
        }
        if (readUrls != null) {
            readUrls.clear();
        }
        if (listAdapter != null) {
            listAdapter.release();
        }
        if (footerLoading != null) {
            footerLoading.stopAnimation();
        }
        if (featureList != null) {
            featureList.clear();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (immersiveListener != null) {
            immersiveListener.release();
        }
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
        }
        tabSelectedListener = null;

    }


    @Override
    public void onStart() {
        super.onStart();
        // isAdded guards getResources, which throws when the fragment is not attached; the value
        // is used by the offset runnable posted in initRefresh.
        if (isAdded()) {
            refreshOffset = getResources().getDimensionPixelOffset(R.dimen.default_swipe_refresh_offset);
        }
    }

    @Override
    public void onLoadFinished(Loader<FeatureProDataHolder> loader, FeatureProDataHolder data) {
        // Writes the block info back into the arguments, so getBlockInfo2 and later loader starts
        // that pass getArguments() see it; the read URL is kept for onResumeLoad.
        if (getArguments() != null && data != null && data.getResult() != null) {
            getArguments().putParcelable("block_info", data.getResult().getBlockInfo());
            statReadUrl = data.getResult().getStat_read_url();
        }
    }

    @Override
    public Loader<FeatureProDataHolder> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoaderReset(Loader<FeatureProDataHolder> loader) {

    }

    /**
     * Resets the loading UI after a cancelled load: closes the loading toast, stops the refresh
     * spinner and posts a video state event.
     */
    protected void onLoadCancelled() {
        if (toastUtil != null) {
            toastUtil.closeLoadingToast();
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        EventBus.getDefault().post(new VideoStateEvent(0, 0, true));
    }

    /**
     * The toast is anchored to the list; nothing is shown before onAttach has created toastUtil.
     */
    protected void showNetworkError() {
        String errorMsg = getString(R.string.check_your_network_setting);
        if (toastUtil != null) {
            toastUtil.showMessageToast(errorMsg, listView);
        }
    }

    /**
     * Turns the scroll-driven top-bar fade on or off; the change first shows on the next onScroll.
     */
    protected void setTopBarAlphaEnabled(boolean enabled) {
        new StringBuilder().append("setTopBarSupportAlphaEnable: ").append(enabled);
        isAlphaTopBar = enabled;
    }

    private void delayCommentBarShow() {
        // The bar is revealed only after paging has ended, with nothing loading and no more data,
        // and only when its animation is enabled; each qualifying scroll step posts another
        // message 80 ms ahead.
        if (this.isLoadingMore || this.hasMore || !this.commentBottomBar.isAnimationEnable()) {
            return;
        }
        handler.sendEmptyMessageDelayed(FeatureHandler.MSG_SET_COMMENT_BAR_VISIBLE, 80L);
    }

    /**
     * Created in a field initializer, so the no-argument Handler binds to the looper of the thread
     * that constructs the fragment. It holds the fragment through a WeakReference, so queued
     * messages do not keep a destroyed fragment reachable.
     */
    protected static class FeatureHandler extends Handler {
        public static final int MSG_CONTROL_AUTOLOOP_BACKGROUND = 1;
        public static final int MSG_SHOW_COMMON_FILTER_TIP = 2;
        public static final int MSG_HIDE_BUTTON_FILTER_TIP = 4;
        private static final int MSG_SCROLL_TOP_ANIMATION = 5;
        public static final int MSG_SET_COMMENT_BAR_VISIBLE = 700;

        private FeatureHandler(FeatureBaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        private WeakReference<FeatureBaseFragment> fragmentRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            FeatureBaseFragment thisFragment = fragmentRef.get();
            // Codes 1, 2, 4 and 5 go unchanged to the carousel, which is null after onDetach and
            // then skipped; 700 refreshes the comment bar.
            switch (msg.what) {
                case MSG_CONTROL_AUTOLOOP_BACKGROUND:
                case MSG_SHOW_COMMON_FILTER_TIP:
                case MSG_HIDE_BUTTON_FILTER_TIP:
                case MSG_SCROLL_TOP_ANIMATION:
                    new StringBuilder().append(" == == ==:what: ").append(msg.what);
                    if (thisFragment.topicSwitchView != null) {
                        thisFragment.topicSwitchView.handleMessage(msg.what, msg.obj);
                    }
                    break;
                case MSG_SET_COMMENT_BAR_VISIBLE:
                    thisFragment.updateCommentBar();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Reads topic_pk from the arguments; null without arguments or without the key.
     */
    protected String getTopicPk() {
        if (getArguments() == null) {
            return null;
        }
        return getArguments().getString("topic_pk");
    }


    protected String getPk() {
        if (getArguments() == null) {
            return null;
        }
        return getArguments().getString("pk");
    }

    /**
     * Measured height, so it is 0 before the first measure pass as well as when the view is
     * missing.
     */
    protected int getInsetsViewHeight() {
        if (insetsView != null) {
            return insetsView.getMeasuredHeight();
        }
        return 0;
    }

    protected String getBlockTitle() {
        // Prefers block_title, falls back to title when that is empty, and returns an empty string
        // when no block info is stored.
        BlockInfoModel blockInfoModel = (BlockInfoModel) getArguments().getSerializable("block_info");
        String title = "";
        if (blockInfoModel != null) {
            title = blockInfoModel.getBlock_title();
            if (TextUtils.isEmpty(title)) {
                title = blockInfoModel.getTitle();
            }
        }
        return title;
    }

    protected void hideTitleImage() {
        if (titleImageView != null) {
            titleImageView.setVisibility(View.GONE);
        }
    }

    private void updateTabStickyState() {
        if (tabStripSpace == null || topTitleBar == null || tabLayout == null || tabLayout.getTabCount() == 0) {
            return;
        }
        // tab 占位区域距离窗口顶端（除去标题栏与状态栏）小于等于0时，开始吸顶
        boolean shouldStick;
        try {
            // The placeholder's visible rect in window coordinates is compared with the bottom of
            // the title bar and status bar. Example: top 250 with title 120 and status 60 gives
            // 70, not sticky; at top 180 it gives 0 and the strip sticks.
            tabStripSpace.getGlobalVisibleRect(this.globalVisibleRect);
            shouldStick = globalVisibleRect.top - titleHeight - statusBarHeight <= 0;
        } catch (Exception ignored) {
            shouldStick = false;
        }
        // During a tab-driven scroll the strip is kept stuck whatever its position.
        updateTabStripParent(isTabScrolling ? true : shouldStick);
    }

    /**
     * Moves the single tab strip between the in-list placeholder and the overlay parent.
     * findViewById on each container shows where it is now; it is removed from one before being
     * added to the other because a view can have only one parent, and each move scrolls the strip
     * to the selected tab.
     */
    private void updateTabStripParent(boolean topSticky) {
        if (tabStripView == null || tabStripSpace == null || loopParentView == null || tabLayout == null || selectedTabIndex < 0 || tabLayout.getTabCount() == 0) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabStripView.getLayoutParams();
        if (topSticky) {
            if (tabStripSpace.findViewById(R.id.feature_tab_strip) != null) {
                tabStripSpace.removeView(tabStripView);
                if (loopParentView.findViewById(R.id.feature_tab_strip) == null) {
                    // The sticky position is just under the title bar and status bar; both the
                    // margin and the current top are set so it shows there before the next layout.
                    layoutParams.topMargin = topTitleBar.getHeight() + statusBarHeight;
                    tabStripView.setTop(topTitleBar.getHeight() + statusBarHeight);
                    loopParentView.addView(tabStripView);
                    tabLayout.scrollToTab(selectedTabIndex);
                }
            }
        } else {
            if (loopParentView.findViewById(R.id.feature_tab_strip) != null) {
                //移除吸顶条目之后，加入不悬浮状态
                loopParentView.removeView(tabStripView);
                if (tabStripSpace.findViewById(R.id.feature_tab_strip) == null) {
                    layoutParams.topMargin = 0;
                    tabStripSpace.addView(tabStripView);
                    tabLayout.scrollToTab(selectedTabIndex);
                }
            }
        }
    }

    /**
     * Asks before opening the DIY action with the config's open_confirm text; only Yes opens it,
     * while No and the checkbox do nothing.
     */
    private void showOpenConfirm(final IpadConfigDiyModel ipadConfigDiyModel) {
        ConfirmDialog dialog = new ConfirmDialog(this.getActivity());
        dialog.showDialog();
        dialog.setMessage(ipadConfigDiyModel.getOpen_confirm());
        dialog.setYesButtonTextRes(R.string.ad_info_yes);
        dialog.setNoButtonTextRes(R.string.ad_info_no);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClickYes(View v) {
                openIpadDiy(ipadConfigDiyModel);
            }

            @Override
            public void onClickNo(View v) {

            }

            @Override
            public void onClickCheck(boolean checked, View v) {

            }
        });
    }

    private void openIpadDiy(IpadConfigDiyModel ipadConfigDiyModel) {
        ActionRouter actionRouter = new ActionRouter(this.getActivity());
        OpenDispatcher.dispatchIpadConfig(actionRouter, ipadConfigDiyModel);
    }

    /**
     * 按 16:9 的比例设置轮播图高度
     */
    private void adjustHeaderHeight() {
        if (topicSwitchView == null) {
            return;
        }
        // 1.7777778 is 16/9; e.g. a 1080-pixel-wide list gives 607. Before layout the list width
        // is 0, so the screen width is used instead; if that is also 0 the height is left
        // unchanged.
        int headHeight = (int) ((float) listView.getWidth() / 1.7777778F);
        if (headHeight <= 0) {
            headHeight = (int) ((float) screenWidth / 1.7777778F);
        }
        if (headHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = topicSwitchView.getLayoutParams();
        lp.height = headHeight;
    }


    /**
     * 根据滚动位置更新顶部栏透明度
     */
    private void updateTopBarAlpha(int fitstVisibleItem) {
        if (topTitleBar == null || insetsView == null) {
            return;
        }
        // The insets color is chosen from the alpha first, then the same alpha goes to both the
        // insets view and the bar so they fade together.
        float topBarAlpha = calculateTopBarAlpha(fitstVisibleItem);
        updateInsetsAlpha(topBarAlpha);
        insetsView.setAlpha(topBarAlpha);
        topTitleBar.setAlpha(topBarAlpha);
    }

    /**
     * 底端刷新
     */
    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.bottomChecker.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            // Hitting the bottom loads more when more data remains and no load is in progress
            // (a running loader is left to finish, not restarted). When neither is loading nor
            // more data remains, onNoMoreData is called.
            if (isLoadingMore || hasMore) {
                if (!getLoaderManager().hasRunningLoaders()) {
                    loadMore();
                }
            } else {
                onNoMoreData();
            }
        }
    }

    /**
     * Hook for reaching the bottom with nothing loading and no more data; empty in this class.
     */
    protected void onNoMoreData() {

    }

    /**
     * 按列表可见范围通知视频条目位置变化
     */
    private void pauseStreamVideos(int firstVisibleItem, int visibleItemCount) {
        if (listView == null || listAdapter == null) {
            return;
        }

        List<RecommendListener> recommendListeners = listAdapter.getVideoViews();
        if (recommendListeners == null || recommendListeners.size() == 0) {
            return;
        }
        int totalItemCount = listView.getCount();
        int lastItemIndex = totalItemCount - 1;
        // Example: first 3, count 5 and 20 rows give an exclusive end of 8, so listeners receive 3
        // to 7; near the end it clamps to the last index 19 and listeners receive up to 18.
        int lastVisibleItemIndex = (firstVisibleItem + visibleItemCount) >= lastItemIndex ?
                lastItemIndex
                : firstVisibleItem + visibleItemCount;
        new StringBuilder().append("streamVideoPauseHelper ")
                .append(firstVisibleItem)
                .append(" ")
                .append(lastVisibleItemIndex)
                .append(" ")
                .append(lastItemIndex);
        for (RecommendListener recommendListener : recommendListeners) {
            recommendListener.onPositionChanged(firstVisibleItem, lastVisibleItemIndex - 1);
        }
    }

    private void onListScrollPosition(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each changed value is cached and triggers a DSP visibility pass, so one onScroll can run
        // up to three passes; leaving position 0 also cancels the header read URLs, which are
        // scheduled again whenever position 0 is reported.
        if (this.firstVisibleItem != firstVisibleItem) {
            this.firstVisibleItem = firstVisibleItem;
            reportVisibleDspStats();
            if (this.firstVisibleItem > 0) {
                clearPendingDspStats();
            }
        }

        if (this.visibleItemCount != visibleItemCount) {
            this.visibleItemCount = visibleItemCount;
            reportVisibleDspStats();
        }

        if (this.totalItemCount != totalItemCount) {
            this.totalItemCount = totalItemCount;
            reportVisibleDspStats();
        }

        if (firstVisibleItem == 0) {
            reportVisibleReadStats();
        }
    }

    private void clearPendingDspStats() {
        // Cancels every URL recorded in readUrls, which holds the header focus read URLs from
        // reportVisibleReadStats, then forgets them so they can be scheduled again.
        for (String dspStat : readUrls) {
            StatisticsScheduler.getInstance(this.context).cancel(dspStat);
        }
        readUrls.clear();
    }

    /**
     * 清理可见统计，停止已统计条目的统计
     */
    private void clearShownStats() {
        for (RecommendItemModel item : shownItems) {
            String readStatUrl = item.getStat_read_url();
            if (!TextUtils.isEmpty(readStatUrl)) {
                StatisticsScheduler.getInstance(this.context).cancel(readStatUrl);
            }

            DSPStatModel dspStatInfo = item.getDspStatInfo();
            if (dspStatInfo == null) {
                continue;
            }

            List<String> showStatUrls = dspStatInfo.getStatShowUrlArray();
            if (showStatUrls != null && !showStatUrls.isEmpty()) {
                for (String dspStat : showStatUrls) {
                    StatisticsScheduler.getInstance(this.context).cancel(dspStat);
                }
            }
        }
        // Clearing lets reportVisibleDspStats schedule these items again when they are next in
        // view.
        shownItems.clear();
    }

    /**
     * Runs while the list is at position 0: reports the carousel's impressions, then schedules
     * each non-empty header focus read URL once, using readUrls to skip those already scheduled.
     * Returns whether any new URL was scheduled.
     */
    private boolean reportVisibleReadStats() {
        if (topicSwitchView != null) {
            topicSwitchView.reportStatShow();
        }

        if (headerFocusView == null) {
            return false;
        }

        List<List<RecommendItemModel>> listFocusModel = headerFocusView.getList();
        if (listFocusModel == null) {
            return false;
        }

        boolean reported = false;
        for (List<RecommendItemModel> onlyOnceItems : listFocusModel) {
            if (onlyOnceItems == null) {
                continue;
            }
            for (RecommendItemModel item : onlyOnceItems) {
                if (item == null) {
                    continue;
                }
                String readStatUrl = item.getStat_read_url();
                if (TextUtils.isEmpty(readStatUrl)) {
                    continue;
                }
                boolean canAdd = true;
                for (int j = 0; j < readUrls.size(); j++) {
                    if (readStatUrl.equals(readUrls.get(j))) {
                        canAdd = false;
                    }
                }
                if (canAdd) {
                    this.readUrls.add(readStatUrl);
                    StatisticsScheduler.getInstance(this.context).scheduleDefault(readStatUrl);
                    reported = true;
                }
            }
        }

        return reported;
    }

    /**
     * A newly visible item has its show URLs and read URL scheduled and joins shownItems. An item
     * outside the window that is in shownItems has those URLs cancelled and is removed, so it is
     * scheduled again if it comes back. Returns true when anything new was scheduled.
     */
    private boolean reportVisibleDspStats() {
        if (this.totalItemCount < 1) {
            return false;
        }

        // Positions in shownDspItems are compared with the list window, and the window excludes
        // endPos. With first 2 and count 4, items 2 to 5 count as visible.
        int startPos = this.firstVisibleItem;
        int endPos = startPos + this.visibleItemCount;
        // The carousel is marked as shown only while the list is at position 0.
        if (topicSwitchView != null) {
            if (startPos > 0) {
                topicSwitchView.setShow(false);
            } else {
                topicSwitchView.setShow(true);
            }
        }

        boolean reported = false;

        for (int i = 0; i < shownDspItems.size(); i++) {
            RecommendItemModel item = shownDspItems.get(i);
            if (item == null) {
                continue;
            }
            String readStatUrl = item.getStat_read_url();
            DSPStatModel dspStatInfo = item.getDspStatInfo();
            List<String> showStatUrls = (null != dspStatInfo) ? dspStatInfo.getStatShowUrlArray() : null;
            if (i >= startPos && i < endPos) {
                boolean canAdd = true;
                // Membership uses the model's equals, not position, so an equal item already in
                // shownItems blocks scheduling.
                for (int j = 0; j < this.shownItems.size(); j++) {
                    if (this.shownItems.get(j).equals(item)) {
                        canAdd = false;
                        break;
                    }
                }

                if (canAdd) {
                    if (showStatUrls != null && !showStatUrls.isEmpty()) {
                        for (String dspStat : showStatUrls) {
                            StatisticsScheduler.getInstance(this.activityContext).scheduleDefault(dspStat);
                        }
                    }

                    if (!TextUtils.isEmpty(readStatUrl)) {
                        StatisticsScheduler.getInstance(this.context).scheduleDefault(readStatUrl);
                    }

                    shownItems.add(item);
                    reported = true;
                }
            } else {
                for (int k = 0; k < shownItems.size(); k++) {
                    if (shownItems.get(k).equals(item)) {
                        if (showStatUrls != null && !showStatUrls.isEmpty()) {
                            for (String dspStat : showStatUrls) {
                                StatisticsScheduler.getInstance(this.context).cancel(dspStat);
                            }
                        }

                        if (!TextUtils.isEmpty(readStatUrl)) {
                            StatisticsScheduler.getInstance(this.context).cancel(readStatUrl);
                        }
                        shownItems.remove(k);
                    }
                }
            }
        }
        return reported;
    }

    /**
     * True only when the last adapter row is attached and its bottom lies within the list height;
     * a partly visible last row or an empty list gives false.
     */
    public boolean isListAtBottom(@NonNull AbsListView absListView) {
        int lastVisiblePosition = absListView.getLastVisiblePosition();
        int firstVisiblePosition = absListView.getFirstVisiblePosition();
        int totalCount = absListView.getCount();
        boolean reachedListBottom = false;
        if (lastVisiblePosition == totalCount - 1) {
            // The child index is relative to the first visible position, e.g. position 29 with
            // first visible 22 is child 7.
            View lastChildView = absListView.getChildAt(lastVisiblePosition - firstVisiblePosition);
            if (lastChildView == null || absListView.getHeight() < lastChildView.getBottom()) {
                return false;
            }
            reachedListBottom = true;
        }
        return reachedListBottom;
    }

    protected void onResumeLoad() {
        // At the top, the header read URLs are cancelled and scheduled again; the DSP pass runs
        // only once onScroll has filled all three cached values, and the page read URL is sent
        // immediately on each resume.
        if (0 == firstVisibleItem) {
            clearPendingDspStats();
            this.reportVisibleReadStats();
        }
        if (firstVisibleItem != -1 && visibleItemCount != -1 && totalItemCount != -1) {
            this.reportVisibleDspStats();
        }
        if (!TextUtils.isEmpty(statReadUrl)) {
            StatisticsScheduler.getInstance(context).scheduleImmediate(statReadUrl);
        }
    }

    /**
     * Returns the Parcelable that onLoadFinished stored under block_info, or null without
     * arguments.
     */
    protected BlockInfoModel getBlockInfo2() {
        if (getArguments() == null) {
            return null;
        }

        return getArguments().getParcelable("block_info");
    }

    /**
     * Paging is possible only while the arguments carry a non-empty next_url.
     */
    protected boolean hasNextUrl() {
        if (getArguments() == null) {
            return false;
        }
        return !TextUtils.isEmpty(getArguments().getString("next_url"));
    }

    protected void setFooterLoading(boolean b) {
        if (footerView != null) {
            // Without a next URL the footer is hidden whatever b is; with one, true swaps the text
            // for the running spinner and false swaps back.
            if (hasNextUrl()) {
                footerView.setVisibility(View.VISIBLE);
                if (b) {
                    footerTextView.setVisibility(View.INVISIBLE);
                    footerLoading.setVisibility(View.VISIBLE);
                    footerLoading.startAnimation();
                } else {
                    footerTextView.setVisibility(View.VISIBLE);
                    footerLoading.setVisibility(View.INVISIBLE);
                    footerLoading.stopAnimation();
                }
            } else {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    protected void inflateHeader() {
        // A ViewStub can be inflated only once, so the flag guards repeat calls; headerViewStub
        // comes from addHeaderViews, which must run first.
        if (isHeaderInflated) {
            return;
        }
        View headerView = headerViewStub.inflate();
        isHeaderInflated = true;
        topicSwitchView = (TopicAutoLoopSwitchView) headerView.findViewById(R.id.featurepro_header_autosv);
        // The screen width is read before adjustHeaderHeight so its fallback has a value.
        screenWidth = AppUtils.getScreenSize(getContext())[0];
        adjustHeaderHeight();
        headerBgImageView = (ImageView) headerView.findViewById(R.id.feature_header_bg);
        headerTitleView = (TextView) headerView.findViewById(R.id.featurepro_header_abstract_title);
        headerSubtitleView = (TextView) headerView.findViewById(R.id.featurepro_header_abstract_subtitle);
        headerAbstractView = (AutoSplitTextView) headerView.findViewById(R.id.featurepro_header_abstract);
        headerFocusView = (ChannelListHeaderView) headerView.findViewById(R.id.featurepro_header_focusv);
        headerPlaceholderView = headerView.findViewById(R.id.spare_placeholder);
    }

    protected void addFooterViews(LayoutInflater inflater, final View rootView, Bundle savedInstanceState) {
        // Clicking the footer also calls loadMore, which does nothing without a next URL;
        // setFooterLoading(false) sets the initial visibility before the footer is added.
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, listView, false);
        footerTextView = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        footerView.setBackgroundDrawable(null);
        setFooterLoading(false);
        listView.addFooterView(footerView, null, true);
    }

    protected void applyTopBarColor(String parseColor) {
        // Reset first, so an empty or unparsable color leaves the bar treated as not customized.
        // In night mode the bar and insets get the theme color, but the parsed color stays in
        // defaultTopBarColor for day mode in switchAppSkin.
        hasCustomTopBarColor = false;
        if (TextUtils.isEmpty(parseColor)) {
            return;
        }
        try {
            defaultTopBarColor = Color.parseColor(parseColor);
            if (AppSettings.isNightModel(this.getContext())) {
                int nightColor = ContextCompat.getColor(getContext(), AppThemeManager.currentThemeColor);
                topTitleBar.setBackgroundColor(nightColor);

                ImmersiveBarUtils.setInsetsColor(getContext(), insetsView, nightColor);
            } else {
                topTitleBar.setBackgroundColor(defaultTopBarColor);
                ImmersiveBarUtils.setInsetsColor(getContext(), insetsView, defaultTopBarColor);
            }
            hasCustomTopBarColor = true;
        } catch (Exception e) {
            // Color.parseColor throws IllegalArgumentException for an unknown color string; the
            // theme color then becomes the default and hasCustomTopBarColor stays false.
            defaultTopBarColor = ContextCompat.getColor(getContext(), AppThemeManager.currentThemeColor);
            e.printStackTrace();
        }

        updateTitleColor();
    }

    /**
     * Sets day or night back and share drawables; switchAppSkin calls it last, after
     * updateTitleColor, so these icons replace the ones chosen there.
     */
    public void updateTopIcons() {
        if (backImageView == null || shareImageView == null) {
            return;
        }

        if (AppSettings.isNightModel(this.getContext())) {
            backImageView.setImageDrawable(getResources().getDrawable(R.drawable.feature_back_night_icon));
            shareImageView.setImageDrawable(getResources().getDrawable(R.drawable.feature_share_night_icon));
        } else {
            backImageView.setImageDrawable(getResources().getDrawable(R.drawable.feature_back_icon));
            shareImageView.setImageDrawable(getResources().getDrawable(R.drawable.feature_share_icon));
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Re-themes every view held here. The top bar uses the custom color only in day mode when
        // one is set, otherwise the theme color; the same rule picks the status bar color below.
        if (getActivity() == null) {
            return;
        }
        BaseFragment.switchViewSkin(rootView);

        skinUtil = new SkinUtil(getActivity());
        listView.setSelector(skinUtil.featureItemSelector);
        if (topTitleBar != null) {
            if (hasCustomTopBarColor && !AppSettings.isNightModel(this.getContext())) {
                topTitleBar.setBackgroundColor(defaultTopBarColor);
                ImmersiveBarUtils.setInsetsColor(getContext(), insetsView, defaultTopBarColor);
            } else {
                int nightColor = ResourcesCompat.getColor(getResources(), AppThemeManager.currentThemeColor, null);
                topTitleBar.setBackgroundColor(nightColor);
                ImmersiveBarUtils.setInsetsColor(getContext(), insetsView, nightColor);
            }
        }
        if (titleTextView != null) {
            titleTextView.setTextColor(skinUtil.topbarTextColor);
            titleTextView.setUnderlineColor(skinUtil.dividerColor);
        }

        if (loadingView != null) {
            loadingView.updateBackground();
        }
        if (headerTitleView != null) {
            headerTitleView.setTextColor(skinUtil.titleTextColor);
        }
        if (headerSubtitleView != null) {
            headerSubtitleView.setBackgroundResource(skinUtil.abstractSubtitleBackground);
            headerSubtitleView.setTextColor(skinUtil.titleTextColor);
        }

        if (headerAbstractView != null) {
            headerAbstractView.setTextColor(skinUtil.titleTextColor);
        }
        if (listAdapter != null) {
            listAdapter.setSkinUtil(skinUtil);
        }

        updateTitleColor();
        if (AppSettings.isNightModel(this.getContext())) {
            topicChannelTextView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            topicChannelTextView.setBackgroundResource(R.drawable.ic_topic_list_more_bg_night);

            ViewColorHelper.applyStatusBarColor(null, context, getResources().getColor(AppThemeManager.currentThemeColor));
        } else {
            topicChannelTextView.setTextColor(getResources().getColor(R.color.sylato_title_color));
            topicChannelTextView.setBackgroundResource(R.drawable.ic_topic_list_more_bg);

            if (hasCustomTopBarColor) {
                ViewColorHelper.applyStatusBarColor(null, context, defaultTopBarColor);
            } else {
                ViewColorHelper.applyStatusBarColor(null, context, getResources().getColor(AppThemeManager.currentThemeColor));
            }
        }
        if (commentBottomBar != null) {
            commentBottomBar.applySkin();
        }

        if (tabStripSpace != null) {
            if (AppSettings.isNightModel(this.getContext())) {
                tabStripSpace.setBackgroundColor(ResourcesCompat.getColor(getResources(), AppThemeManager.currentThemeColor, null));
            } else {
                tabStripSpace.setBackgroundColor(Color.WHITE);
            }
        }
        if (tabLayout != null) {
            if (AppSettings.isNightModel(this.getContext())) {
                tabLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), AppThemeManager.currentThemeColor, null));
            } else {
                tabLayout.setBackgroundColor(Color.WHITE);
            }
        }
        updateTabBarSkin();
        if (headerBgImageView != null) {
            if (AppSettings.isNightModel(this.getContext())) {
                headerBgImageView.setBackgroundColor(ResourcesCompat.getColor(getResources(), AppThemeManager.currentThemeColor, null));
            } else {
                // In day mode the header background uses defaultTopBarColor even without a custom
                // color; it then holds the theme color from onCreate or from a failed parse.
                headerBgImageView.setBackgroundColor(defaultTopBarColor);
            }

        }

        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
        }
        updateTopIcons();

    }

    /**
     * Night mode paints both side spacers flat in the theme color and uses the night text colors;
     * day mode uses shape drawables and the day text colors.
     */
    private void updateTabBarSkin() {
        if (tabLeftSpaceView == null || tabRightSpaceView == null || tabLayout == null) {
            return;
        }
        if (AppSettings.isNightModel(this.getContext())) {
            tabLeftSpaceView.setBackgroundColor(ResourcesCompat.getColor(getResources(), AppThemeManager.currentThemeColor, null));
            tabRightSpaceView.setBackgroundColor(ResourcesCompat.getColor(getResources(), AppThemeManager.currentThemeColor, null));
            tabLayout.setTabTextColors(ContextCompat.getColor(activityContext, R.color.column_title_unselected_night_color), ContextCompat.getColor(activityContext, R.color.column_title_select_night_color));
        } else {
            tabLeftSpaceView.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.feature_tab_layout_left_shape));
            tabRightSpaceView.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.feature_tab_layout_right_shape));
            tabLayout.setTabTextColors(ContextCompat.getColor(activityContext, R.color.feature_pro_desc_color), ContextCompat.getColor(activityContext, R.color.feature_pro_title_color));
        }
    }

    protected void updateTitleColor() {
        // Style "1" uses the theme toolbar icons and title color; any other style uses white icons
        // with the skin's top-bar text color. Without a custom color, or when the default is -1,
        // "1" is used whatever titleBarStyle holds.
        if (TextUtils.isEmpty(titleBarStyle)) {
            titleBarStyle = "0";
        }
        String typeTest = titleBarStyle;
        if (!hasCustomTopBarColor || defaultTopBarColor == -1) {
            typeTest = "1";
        }
        switch (typeTest) {
            case "1":
                if (backImageView != null) {
                    backImageView.setImageResource(BoxStyleAttrs.drawableToolbarNavigationIcon);
                }
                if (shareImageView != null) {
                    shareImageView.setImageResource(BoxStyleAttrs.drawableToolbarShare);
                }
                if (titleTextView != null) {
                    titleTextView.setTextColor(getResources().getColor(R.color.feature_pro_title_color));
                }
                break;
            case "0":
            default:
                if (backImageView != null) {
                    backImageView.setImageResource(R.drawable.ic_toolbar_back_white);
                }
                if (shareImageView != null) {
                    shareImageView.setImageResource(R.drawable.ic_toolbar_share_white);
                }
                if (titleTextView != null) {
                    titleTextView.setTextColor(skinUtil.topbarTextColor);
                }

                break;
        }
    }

    protected void initRefresh() {
        // Posted so the insets view and title bar are measured first; the spinner then starts
        // below them. Example: insets 60 and bar 150 with an offset of 256 give start 210 and end
        // 466.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (insetsView == null || topTitleBar == null || !isAdded()) {
                    return;
                }
                int start = insetsView.getHeight() + topTitleBar.getHeight();
                int end = start + refreshOffset;
                refreshLayout.setProgressViewOffset(false, start, end);
            }
        });
        // pullToRefresh returns false when it started no load, with no activity or no network, so
        // the spinner is stopped here; after a started load it keeps spinning until something such
        // as onLoadCancelled stops it.
        refreshLayout.setOnRefreshListener(() -> {
            boolean refreshByNetwork = pullToRefresh(false);
            if (!refreshByNetwork) {
                refreshLayout.setRefreshing(false);
            }
        });
        refreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
    }

    private boolean pullToRefresh(boolean showLoading) {
        if (getActivity() == null) {
            return false;
        }

        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showNetworkError();
            return false;
        }

        // showLoading only turns the spinner on; a swipe passes false because the layout is
        // already showing it.
        if (showLoading) {
            refreshLayout.setRefreshing(showLoading);
        }
        loadFeatureList();
        return true;
    }


    protected void loadMore() {
        if (hasNextUrl()) {
            setFooterLoading(true);
            // Loader 2 is created on first use and restarted afterwards, each time with the
            // current arguments, which hasNextUrl has just checked for next_url.
            if (getLoaderManager().getLoader(2) == null) {
                getLoaderManager().initLoader(2, getArguments(), this);
            } else {
                getLoaderManager().restartLoader(2, getArguments(), this);
            }
        }
    }


    /**
     * Starts loader 0 with the current arguments; initLoader reuses an existing loader 0 instead
     * of creating a new one.
     */
    public void initLoader2() {
        getLoaderManager().initLoader(0, getArguments(), this);
    }


    public void loadFeatureList() {
        // Offline shows the error state in the loading view and a toast, and starts nothing.
        if (!NetworkUtils.isNetworkConnected(activityContext)) {
            loadingView.showNetError();
            showNetworkError();
            return;
        }
        new StringBuilder().append("FeatureSimpleFragmenthasRunningLoaders:").append(getLoaderManager().hasRunningLoaders());

        // Any running loader, including a load-more on loader 2, blocks a full reload; the call is
        // dropped, not queued.
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }

        // Loader 1 is created on first use and restarted later, so each call starts a fresh load.
        if (getLoaderManager().getLoader(1) == null) {
            getLoaderManager().initLoader(1, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(1, getArguments(), this);
        }
    }

    protected void addHeaderViews(LayoutInflater inflater, final View rootView, Bundle savedInstanceState) {
        // Builds the list header, colors the bar and insets with the theme color, and creates the
        // tab placeholder and strip; setupTabs later adds the placeholder to the list and the
        // strip to it.
        headerView = inflater.inflate(R.layout.featurepro_header, listView, false);
        int statusBarColor = ResourcesCompat.getColor(getResources(), AppThemeManager.currentThemeColor, null);
        topTitleBar.setBackgroundColor(statusBarColor);
        ImmersiveBarUtils.setInsetsColor(this.getContext(), insetsView, statusBarColor);
        titleTextView.setTextColor(skinUtil.topbarTextColor);
        titleTextView.setUnderlineColor(skinUtil.dividerColor);
        headerViewStub = (ViewStub) headerView.findViewById(R.id.featurepro_headervs_id);
        // An empty click listener makes the header clickable, so taps on it are consumed there.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //仅当列表位于顶部时允许拦截下拉刷新
        refreshLayout.setListener(new InterceptSwipeRefreshLayout.ScrollInterceptListener() {
            @Override
            public boolean canIntercept() {
                return listView.getFirstVisiblePosition() == 0;
            }
        });
        listView.addHeaderView(headerView, null, true);
        tabStripSpace = (FrameLayout) inflater.inflate(R.layout.feature_header_alone_layout, listView, false);
        tabStripSpace.setId(R.id.feature_tab_strip_space);
        tabSelectMargin = getResources().getDimensionPixelOffset(R.dimen.feature_tab_select_margin);
        // Stored negative; onTabSelected and onScroll pass it as the from-top offset for groups
        // after the first.
        itemSpace = -getResources().getDimensionPixelOffset(R.dimen.feature_item_space);
        // Inflated with no parent because it moves between tabStripSpace and loopParentView while
        // the page is used.
        tabStripView = LayoutInflater.from(getContext()).inflate(R.layout.feature_tab_group_layout, null);
        tabStripView.setId(R.id.feature_tab_strip);
    }

    protected void setupHeader(final String imageUrl, String barColor, final String topTitle, boolean createAdapter) {
        applyTopBarColor(barColor);
        if (topTitleBar == null) {
            return;
        }

        ViewGroup.MarginLayoutParams lpLoading = (ViewGroup.MarginLayoutParams) loadingView.getLayoutParams();
        // Pushes the loading view down by the title bar height; the new params are applied after
        // the posted title work is queued.
        lpLoading.topMargin = getResources().getDimensionPixelSize(R.dimen.feature_title_height);

        // The posted runnable sets either the title image or the title text, never both; when
        // createAdapter is true neither is set here.
        if (!createAdapter) {
            topTitleBar.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        DisplayImageOptions options = buildImageOptions();
                        ImageLoaderHelper.displayImageWithContext(imageUrl, titleImageView, options, topTitleBar.getContext());
                        BlockInfoModel blockInfoModel = (BlockInfoModel) getArguments().getSerializable("block_info");
                        if (blockInfoModel == null) {
                            return;
                        }
                        final IpadConfigDiyModel ipadConfigDiyModel = blockInfoModel.getDiy();
                        // An ad config schedules its read statistic each time this setup runs; a
                        // click asks first when open_confirm text is present.
                        if (ipadConfigDiyModel.isAD()) {
                            String readStaUrl = ipadConfigDiyModel.getStat_read_url();
                            if (!TextUtils.isEmpty(readStaUrl)) {
                                StatisticsScheduler.getInstance(FeatureBaseFragment.this.context).scheduleDefault(readStaUrl);
                            }
                        }
                        titleImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(ipadConfigDiyModel.getOpen_confirm())) {
                                    showOpenConfirm(ipadConfigDiyModel);
                                } else {
                                    openIpadDiy(ipadConfigDiyModel);
                                }
                            }
                        });
                    } else if (!TextUtils.isEmpty(topTitle)) {
                        titleTextView.setText(topTitle);
                        titleTextView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        loadingView.setLayoutParams(lpLoading);

        updateTitleColor();
    }

    private DisplayImageOptions buildImageOptions() {
        // The custom displayer replaces the fade: it sets the bitmap directly and swaps the text
        // title for the image view, skipping null or recycled bitmaps and a detached fragment.
        return ImageOptions.createCircleBuilder()
                .showImageForEmptyUri(R.drawable.content_loading)
                .showImageOnFail(R.drawable.content_loading)
                .delayBeforeLoading(100)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false) {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        if (bitmap == null || bitmap.isRecycled() || getActivity() == null) {
                            return;
                        }
                        imageAware.setImageBitmap(bitmap);
                        titleTextView.setVisibility(View.GONE);
                        titleImageView.setVisibility(View.VISIBLE);
                    }
                })
                .build();
    }


    protected void setupTabs(List<RecommendModel> models, String groupColor) {
        // Tabs are rebuilt on each call except while loading more. The tab layout is configured
        // once, the placeholder joins the list headers only if the list lacks it, and the strip is
        // moved back into the placeholder if it was in the overlay.
        if (models == null || models.isEmpty() || tabStripSpace == null) {
            return;
        }
        if (isLoadingMore) {
            return;
        }

        if (tabLeftSpaceView == null || tabRightSpaceView == null) {
            tabLeftSpaceView = tabStripView.findViewById(R.id.feature_tab_left_space_view);
            tabRightSpaceView = tabStripView.findViewById(R.id.feature_tab_right_space_view);
        }
        if (tabLayout == null) {
            tabLayout = (TabLayout) tabStripView.findViewById(R.id.feature_tab_group_view);
            tabLayout.setFeature(true);
            tabLayout.setBackgroundColor(Color.WHITE);
            tabLayout.setSelectedIndicatorHeight(BitmapUtils.dpToPx(context, 2.0F));
            tabLayout.setTabMode(0);
            tabLayout.setSelectedIndicatorMode(1);
            tabLayout.setTabGravity(1);
            tabLayout.setAdjustWithTextWidth(true);
            tabLayout.setTabPadding(getResources().getDimensionPixelSize(R.dimen.tablayout_tab_padding_left), 0, getResources().getDimensionPixelSize(R.dimen.tablayout_tab_padding_right), 0);
            tabLayout.setTabTextColors(ContextCompat.getColor(activityContext, R.color.feature_pro_desc_color), ContextCompat.getColor(activityContext, R.color.feature_pro_title_color));
            tabLayout.setOnTabSelectedListener(tabSelectedListener);
        }
        if (listView.findViewById(R.id.feature_tab_strip_space) == null) {
            listView.addHeaderView(tabStripSpace);
        }
        tabLayout.removeAllTabs();
        // Models with empty titles get no tab, so tab indices count only titled groups.
        for (RecommendModel recommendModel : models) {
            if (TextUtils.isEmpty(recommendModel.getTitle())) {
                continue;
            }
            tabLayout.addTab(tabLayout.newTab(recommendModel.getGroupId()).setText(recommendModel.getTitle()));
        }
        tabLayout.setTabSelectedIndicatorColor(groupColor);
        if (tabStripSpace.findViewById(R.id.feature_tab_strip) == null) {
            if (loopParentView.findViewById(R.id.feature_tab_strip) != null) {
                loopParentView.removeView(tabStripView);
            }
            tabStripSpace.addView(tabStripView);
        }
        // Applies the current skin to the new tabs, the strip and its spacers.
        switchAppSkin();
    }

    private void updateTabByScroll(@NonNull AbsListView view) {
        if (listAdapter == null || tabLayout == null || tabLayout.getTabCount() == 0 || listView == null || isTabScrolling) {
            return;
        }
        // -1去除一个列表头部
        int firstVisibleItem = view.getFirstVisiblePosition() - 1;
        if (listAdapter.getItem(firstVisibleItem) == null || firstVisibleItem < 0) {
            return;
        }
        // The row's header position is its group's tab index; select() then reaches onTabSelected,
        // which sees the index already updated and does not scroll.
        WrappedRecommendItemModel wrappedRecommendItemModel = listAdapter.getItem(firstVisibleItem).getWrappedRecommendItemModel();
        if (wrappedRecommendItemModel == null) {
            return;
        }
        int currentIndex = wrappedRecommendItemModel.getHeaderPosition();
        if (selectedTabIndex != currentIndex) {
            // 超出 tab 范围时不处理
            if (currentIndex >= tabLayout.getTabCount() || currentIndex < 0) {
                return;
            }
            selectedTabIndex = wrappedRecommendItemModel.getHeaderPosition();
            tabLayout.getTabAt(wrappedRecommendItemModel.getHeaderPosition()).select();
        }

        // A short last group may never reach the top, so once the list is at the bottom the last
        // row's group is selected; group 0 is left to the check above.
        int lastIndex = listAdapter.getCount() - 1;
        if (listAdapter.getItem(lastIndex) == null) {
            return;
        }
        WrappedRecommendItemModel wrappedRecommendItemModel2 = listAdapter.getItem(lastIndex).getWrappedRecommendItemModel();
        if (wrappedRecommendItemModel2 == null) {
            return;
        }
        int headerPosition = wrappedRecommendItemModel2.getHeaderPosition();
        if (isListAtBottom(view) && headerPosition > 0) {
            selectedTabIndex = headerPosition;
            tabLayout.getTabAt(wrappedRecommendItemModel2.getHeaderPosition()).select();
        }
    }

}

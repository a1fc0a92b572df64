/*
 * Runs a car channel tab: it adds a CarTabHeader (banner plus column menu) above the article list
 * inherited from AlveRixProFragment and decides when the banner auto-loops. Lifecycle callbacks,
 * the visibility hint and two scroll listeners update the resumed, isUserVisible and atTop flags.
 * updateLoopShow turns looping on only when all three hold and the list shows its first row. Show,
 * hide, loop and pause requests travel as FragmentHandler messages to the header's banner. The
 * fragment also fetches a recommendation result from the channel's tuijian URL and registers the
 * header's top image with the parent fragment's theme helper under its tab position.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocalTabMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFixAdResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.modules.alverix.model.AppAlveRixFocusResult;
import com.zalrito.SYLATO_Phone.video.VideoStateEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixProFragment;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutStateEvent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics.StatsManager;
import app.channel2.ChannelCache;
import app.event.ArticleShareInfo;
import app.event.CountHolder;
import app.executor.AppSettings;
import app.location.RecommendTask;
import de.greenrobot.event.EventBus;

public class CarTabFragment extends AlveRixProFragment {

    /**
     * FragmentHandler holds this fragment only through a WeakReference, so delayed messages still
     * in the queue do not keep it reachable.
     */
    private FragmentHandler handler = new FragmentHandler(this);
    private boolean resumed = false;
    /**
     * Set when onResultBound binds header data and cleared when a WHAT_LOOP message is handled.
     * Resume or unhide therefore schedules the delayed loop start only until that first loop
     * message arrives.
     */
    private boolean headerLoaded = false;
    /**
     * Written from the list's scroll-state callback. It starts true so looping is not blocked
     * before the first scroll.
     */
    private AtomicBoolean atTop = new AtomicBoolean(true);
    /**
     * Holds the value last pushed to the header: 0 means none yet, 1 means looping, -1 means
     * stopped. removeHeader resets it to 0 so a new header always receives the next value.
     */
    private int loopShowState = 0;

    /**
     * Removing before sending keeps repeated calls to a single pending WHAT_LOOP, which fires 2000
     * ms after the latest call. The call does nothing while paused or without a header.
     */
    private void scheduleLoopMessage() {
        if (handler != null && resumed && header != null) {
            handler.removeMessages(FragmentHandler.WHAT_LOOP);
            handler.sendEmptyMessageDelayed(FragmentHandler.WHAT_LOOP, 2000);
        }
    }

    /**
     * Pushes the decision only when it differs from the last one. For example, with loopShowState
     * 1 and shouldLoopShow() false, now is -1, so the header gets a 5000 ms interval and
     * setLoopShow(false), and the state becomes -1.
     */
    private void updateLoopShow(@NonNull String flagOfWhere) {
        boolean ensureLoopShow = shouldLoopShow();
        int now = ensureLoopShow ? 1 : -1;
        if (header != null && now != loopShowState) {
            header.setLoopIntervalDuration(5000);
            header.setLoopShow(ensureLoopShow);
            loopShowState = now;
        }
    }

    /**
     * Returns a helper only when the direct parent fragment is a NewsIntegrationFragment. Any
     * other parent gets null, which turns the banner-background add and remove calls into no-ops.
     */
    @Nullable
    private CarTabThemeHelper getThemeHelper() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NewsIntegrationFragment) {
            CarTabThemeHelper.log("parentFragment is NewsIntegrationFragment ~~");
            return ((NewsIntegrationFragment) parentFragment).getCarThemeHelper();
        }
        return null;
    }

    /**
     * Returns -1 when there are no arguments or the key is absent, which happens when the fragment
     * was not created through newInstance. Callers treat -1 as "no theme slot".
     */
    private int getTabPosition() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return -1;
        }
        return arguments.getInt(ARG_I_TAB_POSITION_KEY, -1);
    }

    private CarTabHeader header;

    private RecommendTask recommendTask;

    /**
     * Creates the header once. It needs both the swipe layout and the list, so until the content
     * view has set them this call leaves header null.
     */
    private void ensureHeader() {
        if (header != null) {
            return;
        }
        if (swipeRefresh == null || contentList == null) {
            return;
        }
        header = new CarTabHeader(getContext());
        // Pull-to-refresh may intercept only while adapter position 0 (the header) is the first
        // visible row. Lower in the list, drags scroll the list instead.
        swipeRefresh.setListener(new InterceptSwipeRefreshLayout.ScrollInterceptListener() {
            @Override
            public boolean canIntercept() {
                int firstVisiblePosition = contentList.getFirstVisiblePosition();
                return firstVisiblePosition == 0;
            }
        });
        contentList.addHeaderView(header);
        tryToAddBannerBg();
    }

    /**
     * Each failed check clears the result, so every condition must hold. A missing list gives
     * false outright.
     */
    private boolean shouldLoopShow() {
        if (contentList == null) {
            return false;
        }
        boolean ensureLoopShow = true;
        if (!resumed) {
            ensureLoopShow = false;
        }
        if (!isUserVisible) {
            ensureLoopShow = false;
        }
        if (contentList.getFirstVisiblePosition() != 0) {
            ensureLoopShow = false;
        }
        if (!atTop.get()) {
            ensureLoopShow = false;
        }
        return ensureLoopShow;
    }

    public static CarTabFragment newInstance(int tabPosition) {
        CarTabFragment carFragment = new CarTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_I_TAB_POSITION_KEY, tabPosition);
        carFragment.setArguments(bundle);
        return carFragment;
    }

    /**
     * Registers the header's top background view with the theme helper under this tab's position.
     * It is skipped when the header, helper, image view or a valid position is missing.
     */
    private void tryToAddBannerBg() {
        if (header == null) {
            return;
        }
        CarTabThemeHelper themeHelper = getThemeHelper();
        ImageView topBgImageView = header.getTopBgImageView();
        int tabPosition = getTabPosition();
        CarTabThemeHelper.log("tryToAddBannerBg ~~ tabPosition: " + tabPosition);
        if (themeHelper != null && topBgImageView != null && tabPosition != -1) {
            themeHelper.putBannerView(tabPosition, topBgImageView);
        }
    }

    /**
     * The counterpart of tryToAddBannerBg, called on detach so the helper drops its view for this
     * position.
     */
    private void tryToRemoveBannerBg() {
        CarTabThemeHelper themeHelper = getThemeHelper();
        int tabPosition = getTabPosition();
        CarTabThemeHelper.log("tryToRemoveBannerBg ~~ tabPosition: " + tabPosition);
        if (themeHelper != null && tabPosition != -1) {
            themeHelper.clearBannerView(tabPosition);
        }
    }

    /**
     * A null or abnormal result, or one with neither a column menu nor a gallery, removes the
     * header. Otherwise the header gets banner data, indicator colours and column data, and the
     * delayed loop start is scheduled.
     */
    @Override
    protected void onResultBound(AppGetCacheArticlesResult appResult) {
        CarTabThemeHelper.log("handleHeader ----> in");
        if (appResult == null || !appResult.isNormal()) {
            removeHeader();
            return;
        }
        LocalTabMenuModel tabMenuModel = appResult.getColumn_menu();
        List<RecommendItemModel> localgallery = appResult.getLocalgallery();
        // Either part alone keeps the header. A null gallery makes the banner hide itself, and a
        // null menu is passed on to the column binder.
        if (tabMenuModel == null && localgallery == null) {
            removeHeader();
            return;
        }
        ensureHeader();
        header.setBannerData(localgallery);
        boolean hasTheme = false;
        if (getActivity() instanceof BaseActivity) {

            //根据Activity取出theme对象
            CarTabThemeHelper themeHelper = CarTabThemeHelper.findHelperByFragment((BaseActivity) (getActivity()));
            if (themeHelper != null) {
                themeHelper.updateTheme(appResult.getThemeInfo(), getTabPosition());

                hasTheme = themeHelper.hasThemes();
            }
        }
        // An active theme always uses the night indicator colour pair. Without a theme, the pair
        // follows the app's night-mode setting.
        if (hasTheme) {
            header.setIndicatorColorStyle(true);
        } else {
            boolean nightMode = AppSettings.isNightModel(header.getContext());
            header.setIndicatorColorStyle(nightMode);
        }
        // Set before scheduling so a later resume or unhide can restart the delayed loop until the
        // loop message consumes the flag.
        headerLoaded = true;
        scheduleLoopMessage();
        header.setColumnData(tabMenuModel);
    }

    @Override
    protected void initPresenter() {
        // Only the refresh limit checker is created here.
        refreshLimitChecker = new RefreshLimitChecker();
    }

    /**
     * This override and the next four return false regardless of the fragment's state.
     */
    @Override
    protected boolean isLocalTabPending() {
        return false;
    }

    @Override
    protected boolean isPageVisible() {
        return false;
    }

    @Override
    protected boolean needsRelocate() {
        return false;
    }

    @Override
    protected boolean shouldLoadDefaultCache() {
        return false;
    }

    @Override
    public boolean hasSupportEggs() {
        return false;
    }

    /**
     * Adds a second scroll listener on top of the base listeners. It tracks whether the banner
     * part of the header is still mostly on screen. Nothing is added when the base class left
     * scrollListener null.
     */
    @Override
    protected void initListeners(LayoutInflater inflater, View contentView) {
        super.initListeners(inflater, contentView);
        if (this.scrollListener == null) {
            return;
        }
        // The threshold in px is the column height plus the indicator height plus the column
        // bottom margin, all read from dimension resources.
        mAutoLoopReferencedY = getResources().getDimensionPixelSize(R.dimen.car_tab_column_height)
                + getResources().getDimensionPixelSize(R.dimen.car_tab_banner_indicator_height) + getResources()
                .getDimensionPixelSize(R.dimen.car_tab_column_bottom_margin);

        scrollListener.addOnScrollListener(new AbsListView.OnScrollListener() {

            // True while the banner part of the header counts as visible. It is computed in
            // onScroll and copied into atTop on each scroll-state change.
            boolean outsideReference = false;
            // The header's top at the last evaluation. onScroll skips repeat callbacks in which
            // the header has not moved.
            int lastTop = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // atTop is updated on every state change, but here the loop is re-evaluated only
                // when scrolling stops with the banner visible. The fragment's own
                // onScrollStateChanged covers the other idle cases.
                atTop.set(outsideReference);
                if (outsideReference && scrollState == SCROLL_STATE_IDLE) {
                    updateLoopShow("mContentLv-onScrollStateChanged");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int contentListTop = view.getTop();
                int childCount = view.getChildCount();
                // With fewer than two rows there is nothing to scroll the header out of view, so
                // it is treated as visible.
                if (childCount < 2 || visibleItemCount < 2) {
                    // 少于两个孩子
                    outsideReference = true;
                    return;
                }
                // When the header is not the first visible row, the banner is off-screen.
                if (firstVisibleItem != 0) {
                    // 不在第一个孩子里
                    outsideReference = false;
                    return;
                }
                View firstView = view.getChildAt(0);
                int[] firstOutLocation = new int[2];
                firstView.getLocationInWindow(firstOutLocation);
                View secondView = view.getChildAt(1);
                int[] secondOutLocation = new int[2];
                secondView.getLocationInWindow(secondOutLocation);

                if (lastTop == firstView.getTop()) {
                    // 防止出现多余的onScroll方法回调
                    return;
                }
                CarTabThemeHelper.log("sta mOnScrollRatioListener " +
                        "firstVisibleItem: " + firstVisibleItem
                        + " visibleItemCount: " + visibleItemCount
                        + " \nchildCount: " + childCount
                        + " contentListTop: " + contentListTop + " " +
                        "mAutoLoopReferencedY: " + mAutoLoopReferencedY);
                CarTabThemeHelper.log("sta mOnScrollRatioListener " +
                        "firstView height: " + firstView.getHeight() + " top: " + firstView.getTop()
                        + " \nfirstOutLocation: " + firstOutLocation[0] + " - " + firstOutLocation[1]);
                CarTabThemeHelper.log("sta mOnScrollRatioListener " +
                        "secondView height: " + secondView.getHeight() + " top: " + secondView.getTop()
                        + " \nfirstOutLocation: " + secondOutLocation[0] + " - " + secondOutLocation[1]);
                // The banner counts as visible while the header's height minus the threshold
                // exceeds how far its top has scrolled off. For example, with a 900 px header and
                // a 300 px threshold, a top of -500 gives 600 > 500 (true), and a top of -650
                // gives false.
                outsideReference = firstView.getHeight() - mAutoLoopReferencedY > Math.abs(firstView.getTop());
                lastTop = firstView.getTop();
            }
        });
    }

    private int mAutoLoopReferencedY;

    @Override
    protected boolean handleBubbleMessage(MessageBubbleModel bubbleModel, boolean favorite, boolean isEvent) {
        if (getContext() == null) {
            return false;
        }
        StatsManager.getInstance().logEvent(getContext(), "BoxLocalTabClick", "");
        return true;
    }

    @Override
    protected boolean needsRefreshData() {
        // Asks ChannelCache about this channel's pk with a window of 900000 ms, which is 15
        // minutes.
        return new ChannelCache(getActivity()).isCacheExpiredWithin(channelModel.getPk(), 900000L);
    }

    /**
     * At most one task runs at a time: the call returns while a task exists, when there is no URL,
     * or before the adapter exists. The callback clears the task and stores the result that
     * buildRecommendResult returns.
     */
    protected void requestRecommend() {
        if (this.recommendTask != null || TextUtils.isEmpty(this.tuijianUrl) || this.adapter == null) {
            return;
        }
        this.recommendTask = new RecommendTask(getActivity());
        this.recommendTask.setListener(new RecommendTask.RecommendResultCallback() {
            @Override
            public void onRecommendLoaded(AppGetRecommendResult result) {
                recommendTask = null;
                recommendResult = result;
            }
        });
        // The recommendation URL is handed to the task through setCityCode.
        this.recommendTask.setCityCode(this.tuijianUrl);
        this.recommendTask.execute();
    }

    /**
     * Data is cleared before the header is detached, which makes the banner hide itself and passes
     * null to the column binder; the header is then destroyed. Resetting loopShowState makes sure
     * the next header receives the loop state.
     */
    protected void removeHeader() {
        if (header != null) {
            header.setColumnData(null);
            header.setBannerData(null);
            contentList.removeHeaderView(header);
            header.destroy();
            header = null;
            loopShowState = 0;
        }
    }

    /**
     * On a channel change the list adapter and header are dropped, so both are rebuilt from the
     * new channel's results.
     */
    @Override
    public void setChannel(ChannelModel channelModel) {
        super.setChannel(channelModel);
        if (contentList != null) {
            contentList.setAdapter(null);
            removeHeader();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflateContentView = super.createContentView(inflater, container, savedInstanceState);
        if (contentList != null) {
            contentList.setVerticalScrollBarEnabled(false);
            contentList.setScrollBarSize(0);
        }
        return inflateContentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed identity values for the base class. fromKey 3 matches the literal 3 that onResume
        // posts in its StackLayoutStateEvent.
        this.fromKey = 3;
        this.cleanCache = true;
        this.adWhenCache = true;
        this.tabKey = BoxViewType.itemLocal.name();
        this.blockName = "LocalTabList";
    }

    /**
     * Cancels the recommendation task and removes its listener so its callback cannot write into a
     * detached fragment. It then destroys the header and clears the URL, so a later attach must
     * load the URL again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask.setListener(null);
            recommendTask = null;
        }
        if (this.header != null) {
            this.header.destroy();
            this.header = null;
        }
        tryToRemoveBannerBg();
        tuijianUrl = null;
    }

    /**
     * Only logs the pager index.
     */
    public void onEventMainThread(CountHolder curPagerIndex) {
        if (curPagerIndex != null) {
            CarTabThemeHelper.log("sta pageChangeEvent Changed---> curPagerIndex: " + curPagerIndex.count);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Remembers the visibility so onStart and onPause know whether to send show or pause.
        this.pendingShow = !hidden;
        if (!hidden) {
            // Showing cancels any pending delayed hide and shows immediately. Hiding stops the
            // pending loop start, posts a stopped video state, and sends hide after 300 ms.
            handler.removeMessages(FragmentHandler.WHAT_HIDE);
            handler.sendEmptyMessage(FragmentHandler.WHAT_SHOW);
            if (headerLoaded) {
                //延迟启动
                scheduleLoopMessage();
            }
        } else {
            StatsManager.getInstance().onPageEnd(context, "LocalTab");
            EventBus.getDefault().post(new VideoStateEvent(0, 0, false));
            handler.removeMessages(FragmentHandler.WHAT_LOOP);
            handler.sendEmptyMessageDelayed(FragmentHandler.WHAT_HIDE, 300);
        }
        // Tells stack layouts about the new visibility, tagged with this tab's fromKey.
        EventBus.getDefault().post(new StackLayoutStateEvent(!hidden, this.fromKey));
        CarTabThemeHelper.log("sta onHiddenChanged---> hidden: " + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Cancels any pending loop start, and sends pause only if the tab is shown. Because
        // resumed is now false, updateLoopShow then stops looping.
        handler.removeMessages(FragmentHandler.WHAT_LOOP);
        if (pendingShow) {
            handler.sendEmptyMessage(FragmentHandler.WHAT_PAUSE);
        }
        updateLoopShow("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (headerLoaded) {
            //延迟启动
            scheduleLoopMessage();
        }
        updateLoopShow("onResume");
        if (!isHidden()) {
            // A resumed tab that is not hidden announces itself as visible with key 3.
            EventBus.getDefault().post(new StackLayoutStateEvent(true, 3));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Looping is re-evaluated on any state except dragging and flinging, and left unchanged
        // while the list is moving.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            updateLoopShow("onScrollStateChanged");
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // At idle the banner is shown when row 0 (the header) is the first visible row and
            // hidden otherwise.
            int idleState = view.getFirstVisiblePosition() < 1
                    ? FragmentHandler.WHAT_SHOW
                    : FragmentHandler.WHAT_HIDE;
            handler.sendEmptyMessage(idleState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reshows straight away when the tab was last visible, cancelling a delayed hide left by
        // onStop.
        if (pendingShow) {
            handler.removeMessages(FragmentHandler.WHAT_HIDE);
            handler.sendEmptyMessage(FragmentHandler.WHAT_SHOW);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeMessages(FragmentHandler.WHAT_HIDE);
        // The hide is sent after 300 ms, so a quick restart through onStart can cancel it.
        handler.sendEmptyMessageDelayed(FragmentHandler.WHAT_HIDE, 300);
    }

    private boolean pendingShow;
    private String tuijianUrl;

    @Override
    protected void onChannelUrlLoaded(ChannelUrlModel channelUrlModel) {
        if (channelUrlModel != null) {
            // Receiving the URL immediately starts the recommendation request.
            this.tuijianUrl = channelUrlModel.getTuijian_list_url();
            requestRecommend();
        }
    }

    private AppGetRecommendResult recommendResult;

    @Override
    protected AppGetRecommendResult buildRecommendResult() {
        // Null until the recommendation task has delivered a result.
        return recommendResult;
    }

    @Override
    protected void bindNormalResult(int tabPosition,
                                    @NonNull AppGetCacheArticlesResult cacheArticlesResult,
                                    AppDSPArticleResult appDspResult,
                                    AppGetFixAdResult getFixAdResult, boolean starClear,
                                    int alwaysShowFixAdPosition,
                                    AppAlveRixFocusResult appAlveRixFocusResult,
                                    boolean reHeader) {
        super.bindNormalResult(tabPosition, cacheArticlesResult, appDspResult, getFixAdResult,
                starClear, alwaysShowFixAdPosition, appAlveRixFocusResult, reHeader);
        if (adapter != null) {
            // After the base class binds the result, the adapter is switched into its car-tab
            // first-item mode.
            adapter.setCarTabFirstEnabled(true);
        }
    }

    /**
     * This tab does nothing with DSP results or share events; neither override calls the base
     * class.
     */
    @Override
    protected void bindDspResult(AppDSPArticleResult appDSPArticleResult, boolean dspUpdateAllInfo) {
    }

    @Override
    public void onEventMainThread(ArticleShareInfo articleShareInfo) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records the hint in the inherited isUserVisible field, then re-evaluates looping.
        isUserVisible = isVisibleToUser;
        CarTabThemeHelper.log("sta setUserVisibleHint Changed---> isVisibleToUser: " + isVisibleToUser);
        updateLoopShow("setUserVisibleHint");
    }


    @Override
    public void switchAppSkin() {
        // Passes the skin change on to the header, if one exists.
        super.switchAppSkin();
        if (header != null) {
            header.switchAppSkin();
        }
    }

    private static final String ARG_I_TAB_POSITION_KEY = "arg_i_tab_position_key";

    /**
     * Forwards the four message codes to the header's banner. Messages arriving after the fragment
     * has been collected are dropped.
     */
    protected static class FragmentHandler extends Handler {
        private static final int WHAT_SHOW = 1;
        private static final int WHAT_HIDE = 2;
        private static final int WHAT_LOOP = 4;
        private static final int WHAT_PAUSE = 5;
        private WeakReference<CarTabFragment> fragmentRef;

        private FragmentHandler(CarTabFragment carTabFragment) {
            this.fragmentRef = new WeakReference<>(carTabFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.fragmentRef == null || this.fragmentRef.get() == null) {
                return;
            }
            CarTabFragment carTabFragment = this.fragmentRef.get();
            switch (msg.what) {
                case WHAT_SHOW:
                case WHAT_HIDE:
                case WHAT_LOOP:
                case WHAT_PAUSE: {
                    new StringBuilder().append(" == == ==:what: ").append(msg.what);

                    // Handling a loop message consumes headerLoaded. Resume and unhide then stop
                    // rescheduling until onResultBound runs again.
                    if (msg.what == WHAT_LOOP) {
                        carTabFragment.headerLoaded = false;
                    }

                    if (carTabFragment.header != null) {
                        carTabFragment.header.dispatchMessage(msg.what, msg.obj);
                    }
                    break;
                }
            }
        }
    }

}

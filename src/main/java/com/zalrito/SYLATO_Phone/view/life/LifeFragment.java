/*
 * Shows a pull-to-refresh list of life activity items, with an optional promotional banner header
 * and a tap-to-load footer. Every load goes through LoaderManager: startLoader starts or restarts
 * the loader whose id is a LifeLoader.LoaderType code and hands it the fragment's arguments
 * bundle, then onLoadFinished sends the result to one handler per type. The handlers share state:
 * info, nextUrl, the favor URLs and the hasData flags. nextUrl is also copied into the arguments
 * under "next_url_key", the same bundle every later loader receives. Scrolling to the bottom or
 * clicking the footer loads the next page, and each finished init, refresh or next load reports a
 * page statistic through an API model that is fetched once. Becoming visible, message bubbles and
 * a ten-minute staleness check can start refreshes.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeResult;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import ads.ContentOpener;

import app.analytics.OpenSource;
import app.analytics.StatsManager;
import app.event.ChangeEvent;
import app.life.InfoFetchTask;
import app.stat.StatisticsScheduler;
import app.util.DensityUtils;
import app.util.ListViewUtils;
import app.util.NetworkUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifeFragment extends ScrollPagerSlidingTripFragment implements LoaderManager.LoaderCallbacks<Object> {
    /**
     * Receives the InfoFetchTask result as msg.obj and stores it as the fragment's apiModel, then
     * reports the current page statistic. A null result leaves apiModel null, so the next
     * loadApiModelOrPage call starts another fetch instead of reporting.
     */
    private static class ApiHandler extends Handler {
        private LifeFragment fragment;

        public ApiHandler(LifeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragment == null) return;
            fragment.apiModel = (AppCommonApiModel) msg.obj;
            if (fragment.apiModel != null) {
                fragment.reportPageStat();
            }
        }
    }

    /**
     * Mode read from the "life_fragment_type_key" argument. Favor mode shows the load-error view
     * instead of a top tip when a refresh fails, uses a toast when offline, shows the tab strip on
     * refresh and sets different loading-view background colors.
     */
    public static enum FragmentType {
        isNormalFragment(0), isFavorFragment(1);

        public int code;

        FragmentType(int code) {
            this.code = code;
        }

        /**
         * Linear search over values(); any unknown code falls back to isNormalFragment, so
         * fromCode(1) gives isFavorFragment and fromCode(7) gives isNormalFragment.
         */
        public static FragmentType fromCode(int code) {
            for (int i = 0; i < FragmentType.values().length; i++) {
                if (FragmentType.values()[i].code == code) return FragmentType.values()[i];
            }
            return isNormalFragment;
        }
    }

    private String primaryKey;
    private BannerSwitchView bannerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private LifeActivityAdapter adapter;
    private View footerView;
    private TextView footerText;
    private SylatoLoading footerLoading;
    private GlobalLoadingView loadingView;
    private GlobalTipText topTip;
    private GlobalTipText bottomTip;

    /**
     * Milliseconds of the last refresh start. Zero means "not stamped", which setUserVisibleHint
     * uses to decide when to start the staleness clock.
     */
    private long lastRefreshTime = 0;
    private final RefreshLimitChecker bottomChecker = new RefreshLimitChecker();
    /**
     * Set once an init or refresh has delivered a result. It gates loadInitIfNeeded, handleBubble
     * and the stale refresh in setUserVisibleHint.
     */
    private boolean hasData = false;
    private boolean hasWeekendData = false;

    private FragmentType fragmentType;
    private LifeInfoModel info;
    private String nextUrl;
    private String favorAddUrl;
    private String favorRemoveUrl;
    /**
     * Asks for an initial load as soon as the view exists; set from arguments, from onCreateView
     * when a view is recreated, or from setUserVisibleHint before the view exists.
     */
    private boolean needInitData = false;
    /**
     * Cleared by a footer click so that, when no nextUrl remains, loadNextPage shows the "no more
     * data" tip once and sets the flag back.
     */
    private boolean canLoadMore = true;

    /**
     * Filled with primaryKey for the page-start and page-end statistics, e.g. key "12" gives
     * "Activity_12_View".
     */
    private String activityViewFormat = "Activity_%s_View";

    private boolean showCategory = false;
    /**
     * Page number sent with the statistic: reset to 0 on init and refresh, increased by one per
     * next-page load.
     */
    private int pageIndex = 0;
    private AppCommonApiModel apiModel;

    /**
     * Opens a tapped banner item with the default open source; null items are ignored.
     */
    BannerPagerAdapter.OnItemClickListener promoteClickListener = new BannerPagerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(RecommendItemModel recommendItemModel) {
            if (recommendItemModel != null) {
                ContentOpener.openItemWithSource(recommendItemModel, getContext(), null, OpenSource.OpenDefault);
            }
        }
    };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The banner loops only while position 0 is the first visible row, so it stops cycling
            // once scrolled out of view.
            setBannerLoop(listView.getFirstVisiblePosition() == 0);
            checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    /**
     * When the RefreshLimitChecker reports the bottom is reached, loadNextPage runs; that method
     * itself ignores the call while any loader is still running.
     */
    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean bottomFresh = bottomChecker.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        if (bottomFresh) {
            loadNextPage();
        }
    }

    LifeListItemView.ItemClickListener itemClickListener = new LifeListItemView.ItemClickListener() {

        @Override
        public void onItemClick(Object object) {
            if (object instanceof LifeItemSubModel) {
                ContentOpener.openItem((LifeItemSubModel) object, context, null);
            } else if (object instanceof LifeActivityModel) {
                // The favor-URL intent is only the fallback: whenever info is present it is
                // replaced by the intent built from info. Request code 10 is matched in
                // onActivityResult.
                Intent activityIntent = LifeContentActivity.buildActivityIntentWithFavor(getActivity(), primaryKey, (LifeActivityModel) object, favorAddUrl, favorRemoveUrl, fragmentType.code);
                if (info != null) {
                    activityIntent = LifeContentActivity.buildActivityIntent(getActivity(), primaryKey, (LifeActivityModel) object, info, fragmentType.code);
                }
                startActivityForResult(activityIntent, 10);
                ActivityTransitions.pushLeftIn(getActivity());
            }
        }

        @Override
        public void onSubItemClick(LifeItemModel lifeTopModel) {
        }

    };

    /**
     * With the strip flag set, adds an empty header of tab-strip height so the first rows are not
     * hidden under the strip, and moves the refresh spinner's end target and the top tip down.
     * Example: if marginTop works out to 100 px, the spinner stops at (int)(2.2 * 100) = 220 px.
     * Runs from onCreateView after listView, swipeRefreshLayout and topTip are found.
     */
    private void setupScrollHeader() {
        // getArguments() must be non-null here and in readArguments, which the newInstance
        // factories ensure.
        needScrollPagerSlidingStrip = getArguments().getBoolean("need_scroll_pager_sliding_strip_key", false);
        if (needScrollPagerSlidingStrip) {
            //滑动到到tab时，最外层布局滑动到底部，当前Fragment需要留出来的空位的高度。
            View mTabListHeader = new View(getActivity());
            int marginTop = getResources().getDimensionPixelSize(R.dimen.sylato_headbar_height) + DensityUtils.dpToPx(getActivity(), 4);
            int height = getResources().getDimensionPixelSize(R.dimen.pager_sliding_tab_strip_height);
            mTabListHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            listView.addHeaderView(mTabListHeader);
            attachScrollListener(listView, scrollListener);
            final float distanceToTriggerSync = 2.2f;
            swipeRefreshLayout.setProgressViewEndTarget(false, (int) (distanceToTriggerSync * marginTop));
            //topTip下移到TabList下面
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topTip.getLayoutParams();
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.pager_sliding_tab_strip_height), 0, 0);
        }
    }

    /**
     * The default for "need_init_data_key" is the current field value, so a true set by
     * onCreateView before this call survives when the key is absent.
     */
    private void readArguments() {
        primaryKey = getArguments().getString("pk_key");
        fragmentType = FragmentType.fromCode(getArguments().getInt("life_fragment_type_key", FragmentType.isNormalFragment.code));
        showCategory = getArguments().getBoolean("need_show_category_key", false);
        needInitData = getArguments().getBoolean("need_init_data_key", needInitData);
    }

    /**
     * Needs apiModel to be non-null; both callers check this first.
     */
    private void reportPageStat() {
        Map<String, String> statsMap = new HashMap<>();
        statsMap.put("cate_id", primaryKey);
        statsMap.put("page", pageIndex + "");
        StatisticsScheduler.getInstance(context).scheduleWithParams(apiModel.getWl_stat_load_next_batch_url(), statsMap);
    }

    /**
     * Does nothing without network. Without an API model, starts the fetch and lets ApiHandler
     * report once it arrives; otherwise reports at once with the current pageIndex.
     */
    private void loadApiModelOrPage() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            return;
        }
        if (apiModel == null) {
            new InfoFetchTask(new ApiHandler(this)).execute();
        } else {
            reportPageStat();
        }
    }

    public static LifeFragment newInstance(Bundle bundle) {
        LifeFragment fragment = new LifeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * needExtraUrlParams is stored under "need_show_category_key", which readArguments turns into
     * showCategory and the compact adapter mode. "url_params_type_key" is only put when the last
     * argument equals "YES" ignoring case; otherwise the key is absent.
     */
    public static LifeFragment newInstance(String primaryKey, String apiUrl, boolean needExtraUrlParams, int type, boolean needLbsCity, String XULUrlParamsType) {
        Bundle args = new Bundle();
        args.putString("pk_key", primaryKey);
        args.putString("api_url_key", apiUrl);
        args.putInt("life_fragment_type_key", type);
        args.putBoolean("need_show_category_key", needExtraUrlParams);
        args.putBoolean("need_lbs_city_key", needLbsCity);
        final String YES = "YES";
        if (YES.equalsIgnoreCase(XULUrlParamsType)) {
            args.putBoolean("url_params_type_key", true);
        }
        return newInstance(args);
    }

    public static LifeFragment newInstanceWithScroll(String primaryKey, String apiUrl, boolean needExtraUrlParams, boolean useLbsCity, int type, boolean needScrollPagerSlidingStrip) {
        Bundle args = new Bundle();
        args.putString("pk_key", primaryKey);
        args.putString("api_url_key", apiUrl);
        // Here useLbsCity goes under "url_params_type_key", not under "need_lbs_city_key" as in
        // the other factory.
        args.putBoolean("url_params_type_key", useLbsCity);
        args.putInt("life_fragment_type_key", type);
        args.putBoolean("need_show_category_key", needExtraUrlParams);
        args.putBoolean("need_scroll_pager_sliding_strip_key", needScrollPagerSlidingStrip);
        return newInstance(args);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // args is the fragment's arguments bundle, because startLoader always passes
        // getArguments().
        return new LifeLoader(getActivity(), args);
    }

    /**
     * Handles the city-changed and empty-retry loads. It replaces the list rather than appending:
     * a non-empty result clears and refills, an empty one clears and shows the empty view, and a
     * failure clears and shows the error view. Favor URLs and the banner are left untouched.
     */
    private void handleCityResult(Object data) {
        AppLifeResult result = (AppLifeResult) data;
        if (AppBasicProResult.isNormal(result)) {
            LifeInfoModel cityInfo = result.getInfo();
            info = cityInfo;
            if (info != null) {
                nextUrl = info.getNext_url();
            } else {
                nextUrl = null;
            }
            // Keeps nextUrl in the arguments so the bundle passed to the next loader carries it; a
            // null info writes null.
            getArguments().putString("next_url_key", nextUrl);
            ArrayList<LifeActivityModel> cityList = result.getWeekends();
            if (cityList != null && cityList.size() > 0) {
                adapter.clearItems();
                adapter.addItems(cityList);
                adapter.notifyDataSetChanged();
                hasWeekendData = true;
                hasData = true;
                loadingView.hideWithAnimation();
            } else {
                adapter.clearItems();
                adapter.notifyDataSetChanged();
                showEmptyRetry();
            }
        } else {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            showLoadError();
        }
    }


    /**
     * Appends without clearing and sets hasData before checking the result. After a failed init,
     * loadInitIfNeeded therefore does not start another one; the error view's retry button calls
     * loadInit directly instead.
     */
    private void handleInitResult(Object data) {
        AppLifeResult result = (AppLifeResult) data;
        hasData = true;
        if (AppBasicProResult.isNormal(result)) {
            LifeInfoModel cityInfo = result.getInfo();
            info = cityInfo;
            // Next and favor URLs all come from info; without info, all three become null.
            if (info != null) {
                nextUrl = info.getNext_url();
                favorAddUrl = info.getFavor_add();
                favorRemoveUrl = info.getFavor_remove();
            } else {
                nextUrl = null;
                favorAddUrl = null;
                favorRemoveUrl = null;
            }
            getArguments().putString("next_url_key", nextUrl);
            ArrayList<LifeActivityModel> weekends = result.getWeekends();
            adapter.addItems(weekends);
            adapter.notifyDataSetChanged();
            if (weekends == null || weekends.size() == 0) {
                showEmptyRetry();
                if (fragmentType == FragmentType.isFavorFragment) {
                    hasData = true;
                }
            } else {
                ///数据正常
                hasWeekendData = true;
                hasData = true;
                loadingView.hideWithAnimation();
            }

            //更新Banner
            List<RecommendItemModel> promoteModels = result.getPromote();
            // The banner is refreshed only on a successful init or refresh.
            updateBanner(promoteModels);
        } else {
            //加载失败
            if (fragmentType == FragmentType.isFavorFragment) {
                showLoadError();
            } else {
                showLoadError();
            }
        }
    }

    /**
     * Appends the next page. An empty page shows the "no more data" tip at the bottom. On failure
     * the list and nextUrl stay as they were, so the same page can be asked for again, and the
     * server message, or a generic text when none is given, appears in the bottom tip.
     */
    private void handleNextResult(Object data) {
        AppLifeResult result = (AppLifeResult) data;
        if (AppBasicProResult.isNormal(result)) {
            LifeInfoModel cityInfo = result.getInfo();
            info = cityInfo;
            if (info != null) {
                nextUrl = info.getNext_url();
            } else {
                nextUrl = null;
            }
            getArguments().putString("next_url_key", nextUrl);

            ArrayList<LifeActivityModel> weekends = result.getWeekends();
            adapter.addItems(weekends);
            adapter.notifyDataSetChanged();
            if (weekends == null || weekends.size() == 0) {
                showBannerTip(false, getResources().getString(R.string.no_more_data_title));
            }
        } else {
            if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                showBannerTip(false, result.getMsg());
            } else {
                showBannerTip(false, getResources().getString(R.string.alverix_loading_result_cannot_get));
            }
        }
    }

    /**
     * Clears and refills the list on success. On failure, favor mode switches to the error view,
     * while normal mode keeps the current list and shows the message in the top tip.
     */
    private void handleRefreshResult(Object data) {
        AppLifeResult result = (AppLifeResult) data;
        if (AppBasicProResult.isNormal(result)) {
            LifeInfoModel cityInfo = result.getInfo();
            info = cityInfo;
            if (info != null) {
                nextUrl = info.getNext_url();
            } else {
                nextUrl = null;
            }
            getArguments().putString("next_url_key", nextUrl);
            ArrayList<LifeActivityModel> weekends = result.getWeekends();
            adapter.clearItems();
            adapter.addItems(weekends);
            adapter.notifyDataSetChanged();
            if (weekends == null || weekends.size() == 0) {
                showEmptyRetry();
            } else {
                hasWeekendData = true;
                hasData = true;
                loadingView.hideWithAnimation();
            }

            //更新Banner
            List<RecommendItemModel> promoteModels = result.getPromote();
            updateBanner(promoteModels);
        } else {
            if (fragmentType == FragmentType.isFavorFragment) {
                showLoadError();
            } else {
                if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                    showBannerTip(true, result.getMsg());
                } else {
                    showBannerTip(true, getResources().getString(R.string.alverix_loading_result_cannot_get));
                }
            }
        }
    }

    /**
     * A banner needs both a non-empty primaryKey and a non-empty promote list. It is created and
     * added as a list header once and updated in place later. When the data becomes invalid, the
     * header is removed and the field is set to null, so the next valid list builds a new banner.
     */
    private void updateBanner(List<RecommendItemModel> promoteModels) {
        boolean promoteValid = !TextUtils.isEmpty(primaryKey) && promoteModels != null && !promoteModels.isEmpty();
        if (promoteValid) {
            if (bannerView == null) {
                bannerView = new BannerSwitchView(getActivity());
                final Resources resources = getActivity().getResources();
                final DisplayMetrics dm = resources.getDisplayMetrics();
                // A newly built view may have no layout params yet, hence the fallback that
                // creates them.
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) bannerView.getLayoutParams();
                // Banner height is the screen width divided by 3.75; e.g. 1080 px wide gives
                // (int)(1080 / 3.75) = 288 px.
                final int promoteHeight = (int) (dm.widthPixels / 3.75f);
                if (layoutParams != null) {
                    layoutParams.width = dm.widthPixels;
                    layoutParams.height = promoteHeight;
                } else {
                    layoutParams = new AbsListView.LayoutParams(dm.widthPixels, promoteHeight);
                }
                bannerView.setPadding(0, 0, 0, DensityUtils.dpToPx(getActivity(), 10));
                bannerView.setLayoutParams(layoutParams);
                listView.addHeaderView(bannerView);
                bannerView.setOnPromoteItemClickListener(promoteClickListener);
                bannerView.setItemValue(promoteModels);
            } else {
                bannerView.updateItemValue(promoteModels);
            }
        } else {
            if (bannerView != null) {
                listView.removeHeaderView(bannerView);
                bannerView = null;
            }
        }
    }

    private void setBannerLoop(boolean loopBanner) {
        if (bannerView != null) {
            bannerView.setLoopShow(loopBanner);
        }
    }

    /**
     * The retry button restarts the init loader through loadInit.
     */
    private void showLoadError() {
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInit();
            }
        });
        loadingView.showNetError();
    }

    /**
     * The retry button runs the isNomoreRefreshLoader, whose result goes to handleCityResult and
     * replaces the list.
     */
    private void showEmptyRetry() {
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryNoMoreLoad();
            }
        });
        loadingView.showEmptyView(true);
    }

    void retryNoMoreLoad() {
        loadingView.showLoading();
        startLoader(LifeLoader.LoaderType.isNomoreRefreshLoader);
    }

    /**
     * Shows the spinner before the loader starts; onLoadFinished turns it off again for every
     * loader type.
     */
    void startRefreshLoader() {
        swipeRefreshLayout.setRefreshing(true);
        if (fragmentType == FragmentType.isFavorFragment) {
            showTabStrip();
        }
        startLoader(LifeLoader.LoaderType.isRefreshLoader);
    }

    /**
     * Scrolls to the first row, passing scrollListener along with the list.
     */
    @Override
    public void onComplete() {
        if (listView != null) {
            ListViewUtils.scrollToPositionFromTop(listView, 0, scrollListener);
        }
    }

    /**
     * Scrolls to the top and refreshes only once data exists; the bubble is reported as handled
     * either way.
     */
    @Override
    public boolean handleBubble(MessageBubbleModel bubbleModel) {
        super.handleBubble(bubbleModel);
        if (hasData) {
            listView.setSelection(0);
            pullToRefresh(true);
        }
        return true;
    }

    /**
     * Wires pull-to-refresh, builds the adapter with the screen size and compact mode, and
     * attaches the scroll listener. showCategory must already be read, so readArguments runs
     * before this.
     */
    void ensureContentLv() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pullToRefresh returns false when offline or detached, and no loader will then
                // turn the spinner off, so it is stopped here.
                if (!pullToRefresh(false)) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        adapter = new LifeActivityAdapter(getActivity());
        adapter.setItemClickListener(itemClickListener);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        adapter.setPageRange(dm.widthPixels, dm.heightPixels);
        adapter.setCompact(showCategory);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * The footer starts hidden and is shown or hidden by resetFooterAfterLoading after each load.
     */
    void ensureFooterV(LayoutInflater inflater) {
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, listView, false);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the load as user-requested, so loadNextPage shows the "no more data" tip
                // when no next URL remains.
                canLoadMore = false;
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 answers the item click launched with request code 10; data is assumed
        // non-null in that case.
        if (resultCode == 3 && requestCode == 10) {
            boolean needRefresh = data.getBooleanExtra("need_refresh_list_key", false);
            if (needRefresh) {
                startRefreshLoader();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Order matters: views are found first, readArguments sets fragmentType and showCategory
        // before the header, footer and adapter use them, and the initial load runs last.
        View fview = inflater.inflate(R.layout.life_fragment_layout, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) fview.findViewById(R.id.life_swipe_container);
        listView = (ListView) fview.findViewById(R.id.life_content_lv);
        ViewUtils.disableOverScroll(listView);
        loadingView = (GlobalLoadingView) fview.findViewById(R.id.life_load_area);
        topTip = (GlobalTipText) fview.findViewById(R.id.life_top_tip);
        bottomTip = (GlobalTipText) fview.findViewById(R.id.life_bottom_tip);
        loadingView.showLoading();
        // When the view is recreated after data was shown, the new adapter is empty, so hasData is
        // reset and needInitData set to load the list again.
        if (hasData) {
            hasData = false;
            needInitData = true;
        }
        readArguments();
        //需要时候，设置滑到顶部导致布局的主ListView滑到底部，当前的Fragment需要在下方预留出PagerSlidingTab的空间。
        setupScrollHeader();
        ensureFooterV(inflater);
        ensureContentLv();
        if (needInitData) {
            loadInitIfNeeded();
        }
        if (fragmentType == FragmentType.isFavorFragment) {
            loadingView.setBackgroundColors(R.color.channel_list_search_bar_bg, Color.WHITE);
        }
        return fview;
    }

    /**
     * Stops banner looping, animations and tips, releases the adapter and removes the refresh
     * listener.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (null != bannerView) {
            bannerView.release();
        }
        if (footerLoading != null) {
            footerLoading.stopAnimation();
        }
        if (bottomTip != null) {
            bottomTip.reset();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(null);
            swipeRefreshLayout.removeAllViews();
        }
        if (topTip != null) {
            topTip.reset();
        }
        if (listView != null) {
            int lvCount = listView.getCount();
            for (int i = 0; i < lvCount; i++) {
                // getChildAt uses indexes relative to the first visible row and returns null
                // outside the attached range, so only rows currently on screen are reset.
                View item = listView.getChildAt(i - listView.getFirstVisiblePosition());
                if (item != null && item.getTag() != null) {
                    ((LifeListItemView) item.getTag()).reset();
                }
            }
        }
    }

    public void onEventMainThread(ChangeEvent event) {
        if (event.type == ChangeEvent.ChangeType.isCityChanged) {
        } else if (event.type == ChangeEvent.ChangeType.isIBSLocationChanged) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        new StringBuilder().append("lifeFragment onHiddenChanged: ").append(hidden);
    }

    /**
     * After detach, only the footer is reset. Otherwise the loader id gives the type, and
     * pageIndex is set before loadApiModelOrPage so the statistic carries the page just loaded.
     */
    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if (getActivity() == null) {
            //fragment already detached
            resetFooterAfterLoading();
            return;
        }
        LifeLoader.LoaderType type = LifeLoader.LoaderType.fromId(loader.getId());
        switch (type) {
            case isRefreshLoader:
                // Example: an init sets page 0, then two next-page loads report pages 1 and 2; a
                // refresh returns to 0.
                pageIndex = 0;
                loadApiModelOrPage();
                handleRefreshResult(data);
                break;
            case isInitLoader:
                pageIndex = 0;
                loadApiModelOrPage();
                handleInitResult(data);
                break;
            case isNextLoader:
                pageIndex += 1;
                loadApiModelOrPage();
                handleNextResult(data);
                break;
            case isCityChangedLoader:
            case isNomoreRefreshLoader:
                handleCityResult(data);
                break;
            default:
                break;
        }
        // Runs for every loader type, so the spinner and footer always leave their loading state.
        swipeRefreshLayout.setRefreshing(false);
        resetFooterAfterLoading();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * 统计生活页面的浏览量
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(primaryKey)) {
            StatsManager.getInstance().onPageEnd(getActivity(), String.format(activityViewFormat, primaryKey));
        }
        setBannerLoop(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(primaryKey)) {
            StatsManager.getInstance().onPageStart(getActivity(), String.format(activityViewFormat, primaryKey));
        }
        // Resumes banner looping only when the list exists and is scrolled to the top.
        setBannerLoop(listView != null && listView.getFirstVisiblePosition() == 0);
    }

    /**
     * Returns false when detached or offline, and true once a refresh loader has been started.
     * Offline, favor mode shows a toast and normal mode shows the top tip; this is posted to the
     * UI thread. A successful start stamps lastRefreshTime.
     */
    public boolean pullToRefresh(boolean firstEnter) {
        if (getActivity() == null) return false;
        boolean networkEmpty = !NetworkUtils.isNetworkConnected(getActivity()); // 如果无可用网络，提示不刷新
        if (networkEmpty) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fragmentType == FragmentType.isFavorFragment) {
                        new CustomToast(getActivity()).
                                show(getActivity().getString(R.string.alverix_loading_result_no_net), 0, Gravity.BOTTOM);
                    } else {
                        showBannerTip(true, getResources().getString(R.string.alverix_loading_result_no_net));
                    }
                }
            });
            return false;
        }
        if (firstEnter) {
            swipeRefreshLayout.setRefreshing(firstEnter);
        }
        startRefreshLoader();
        lastRefreshTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Shows the footer with the loading text only while a nextUrl remains; with no next page, the
     * footer and both children are hidden.
     */
    protected void resetFooterAfterLoading() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(nextUrl)) {
                footerLoading.setVisibility(View.INVISIBLE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.feature_channel_loading_text);
            } else {
                footerView.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);
                footerLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Selects position 0 whatever index is passed.
     */
    public void scrollToTop(int index) {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * When visible with a view, data older than 600 * 1000 ms (ten minutes) triggers a refresh;
     * otherwise an initial load runs only if no data exists. Without a view, needInitData makes
     * onCreateView load. Example: hidden at time T, shown again at T + 11 minutes gives a refresh.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        new StringBuilder().append("lifeFragment setUserVisibleHint: ").append(isVisibleToUser);
        if (isVisibleToUser) {
            // 已显示到前台
            if (listView != null) {
                if (hasData && System.currentTimeMillis() - lastRefreshTime > 600 * 1000) {
                    // 超过10分钟刷新
                    listView.setSelection(0);
                    startRefreshLoader();
                    // Zeroing lets the next hide stamp a fresh time, so the ten minutes count from
                    // when the page was hidden.
                    lastRefreshTime = 0;
                    return;
                }
                needInitData = false;
                loadInitIfNeeded();
            } else {
                needInitData = true;
            }
            setBannerLoop(listView != null && listView.getFirstVisiblePosition() == 0);
        } else {
            // Hiding stamps the time only if no initial load is pending and no stamp exists yet,
            // starting the staleness clock.
            if (!needInitData && lastRefreshTime == 0) {
                lastRefreshTime = System.currentTimeMillis();
            }
            setBannerLoop(false);
        }
    }

    /**
     * @param istop true:顶部，否则底部
     */
    protected void showBannerTip(boolean istop, String text) {
        // true writes to the top tip, false to the bottom tip; each gets its own numeric argument
        // to showText.
        if (istop) {
            topTip.showText(0, text);
        } else {
            bottomTip.showText(2, text);
        }
    }

    @Override
    public void switchAppSkin() {
        // Re-applies theme colors to the loading view and the refresh spinner after a skin change.
        super.switchAppSkin();
        if (loadingView != null) {
            loadingView.updateBackground();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        }
    }

    void loadInitIfNeeded() {
        // Skips the init when any init or refresh has already set hasData.
        if (hasData) return;
        loadInit();
    }

    void loadInit() {
        loadingView.showLoading();
        startLoader(LifeLoader.LoaderType.isInitLoader);
    }

    /**
     * One loader per type, with the type code as id. The first call uses initLoader; later calls
     * use restartLoader, which discards the old loader so the current arguments, including the
     * latest "next_url_key", are used and a stale result is not delivered again.
     */
    void startLoader(LifeLoader.LoaderType type) {
        Loader<Object> loader = getLoaderManager().getLoader(type.code);
        if (loader == null) {
            getLoaderManager().initLoader(type.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(type.code, getArguments(), this);
        }
    }

    void loadNextPage() {
        // Ignored while any loader runs, which keeps one page request at a time and avoids repeats
        // from scroll events.
        if (getLoaderManager().hasRunningLoaders()) return;
        if (!TextUtils.isEmpty(nextUrl)) {
            if (footerText != null) footerText.setVisibility(View.INVISIBLE);
            if (footerLoading != null) footerLoading.setVisibility(View.VISIBLE);
            startLoader(LifeLoader.LoaderType.isNextLoader);
        } else {
            // Shows the "no more data" tip only after a footer click; scroll-triggered calls at
            // the end stay silent.
            if (!canLoadMore) {
                canLoadMore = true;
                showBannerTip(false, getResources().getString(R.string.no_more_data_title));
            }
            resetFooterAfterLoading();
        }
    }
}

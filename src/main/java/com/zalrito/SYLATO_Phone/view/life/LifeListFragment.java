/*
 * Shows the content of one life category in a ListView, with a promote banner header,
 * pull-to-refresh, a paging footer and top and bottom tip banners. onCreateView calls
 * checkLocationAndLoad, which either runs a WeatherTask to locate the city or goes straight to the
 * category loader. onCategoriesLoaded keeps the list, and selectCategory picks the stored or first
 * category, puts its URL into the argument bundle and starts the initial loader. Every load goes
 * through startLoader, which passes the fragment's argument bundle as shared state, and
 * onLoadFinished dispatches on the loader id. The category pk held in SettingsStore2 chooses
 * between the two adapters and the two result types, while updateInfo keeps nextUrl current for
 * paging.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.config.SettingsStore2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeCategoryResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeResult;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherListCityResult;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherCityStorage;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherTask;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.HorizontalGalleryView;
import com.zalrito.SYLATO_Phone.view.components.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import ads.ContentOpener;

import app.analytics.OpenSource;
import app.analytics.StatsManager;
import de.greenrobot.event.EventBus;
import app.event.ChangeEvent;
import app.life.StatUrlTask;
import app.stat.StatisticsScheduler;
import app.util.NetworkUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Life category list fragment.
 *
 * <p>Loads the categories via {@link LifeListLoader.LoaderType#isLoadCategory},
 * then the first page of the selected category via
 * {@link LifeListLoader.LoaderType#isInitLoader}. The "columns" category is
 * rendered through {@link LifeItemGroupAdapter}, every other category through
 * {@link LifeActivityAdapter}. Further pages are fetched with
 * {@link LifeListLoader.LoaderType#isNextLoader} using the {@code next_url}
 * of the current {@link LifeInfoModel}.</p>
 */
public class LifeListFragment extends BaseContentFragment implements LoaderManager.LoaderCallbacks<Object> {

    /**
     * Pk of the category shown through the column adapter; onCreate also stores it as the default
     * selection.
     */
    private static final String N_LIFE_CATEGORY_PK_COLUMNS = "columns";
    /**
     * Keys in the argument bundle that startLoader hands to every loader: the selected category's
     * API URL and the latest next-page URL.
     */
    private static final String N_API_URL_KEY = "api_url_key";
    private static final String N_NEXT_URL_KEY = "next_url_key";

    /**
     * Request code used when an activity item's detail screen is opened for a result.
     */
    private static final int REQUEST_CODE_DETAIL = 10;

    private InterceptSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private GlobalTipText topTipView;
    private GlobalTipText bottomTipView;
    private GlobalLoadingView loadingView;

    private LifeListHeaderContentView headerView;
    private LifeItemGroupAdapter columnAdapter;
    /** Adapter for the non-"columns" categories. */
    private LifeActivityAdapter activityAdapter;
    private View footerView;
    private TextView footerText;
    private SylatoLoading footerLoading;

    /** In favorite mode the no-network hint is shown as a toast instead of a banner. */
    private LifeFragment.FragmentType fragmentType;

    /** Weather-based city locator; lazily created. */
    private com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherTask weatherTask;

    /** Timestamp of the last refresh; used to decide a refresh when becoming visible again. */
    private long lastRefreshTime = 0L;

    /** Set when the city has to be located first. */
    private boolean needLocate = false;

    /**
     * Set once an initial result arrives, even an error one; it blocks repeat category loads and
     * gates the bubble and visibility refreshes.
     */
    private boolean hasLoaded = false;
    /**
     * Set when the fragment becomes visible before its list view exists; while it is set, hiding
     * does not stamp lastRefreshTime.
     */
    private boolean pendingVisible = false;
    /**
     * Cleared by a footer click; loadNextPage then shows the no-more-data tip once and sets it
     * back to true, so scroll-triggered calls stay quiet.
     */
    private boolean footerEnabled = true;

    /**
     * Pk of the loaded category; sent as cate_id in page statistics and passed into detail
     * intents.
     */
    private String categoryPk;
    /**
     * Empty or null means there is no further page; the footer is hidden and paging stops.
     */
    private String nextUrl;
    /**
     * Favorite URLs for activity items; updateInfo refreshes them only outside the columns
     * category.
     */
    private String favorAddUrl;
    private String favorRemoveUrl;
    /**
     * Latest non-null info block; when it is present, the detail intent is built from it.
     */
    private LifeInfoModel info;

    /**
     * Category list from the last category result; selectCategory reads it and onDetach clears it.
     */
    private ArrayList<LifeCategoryModel> categories;
    /**
     * Page index reported to statistics: reset to 0 by initial and refresh loads and raised by one
     * for each next-page load.
     */
    private int page = 0;
    /** Cleared when a detail page is opened, so coming back does not trigger a refresh. */
    private boolean resumeRefresh = true;

    /**
     * Decides from the scroll position when the list has reached its bottom and the next page
     * should load.
     */
    private final RefreshLimitChecker loadMoreHelper = new RefreshLimitChecker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each time the fragment is created, the stored selection is reset to the columns
        // category, so the first selectCategory picks it when the category list contains it.
        SettingsStore2.getInstance(context).saveLifeSelectedCategoryPk(N_LIFE_CATEGORY_PK_COLUMNS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The header is added in this method and the footer in ensureFooterV, both before
        // ensureContentLv sets the adapter.
        View view = inflater.inflate(R.layout.life_new_fragment_layout, container, false);

        swipeRefreshLayout = (InterceptSwipeRefreshLayout) view.findViewById(R.id.life_swipe_container);
        listView = (ListView) view.findViewById(R.id.life_content_lv);
        headerView = new LifeListHeaderContentView(getActivity());
        headerView.setHorizontalGalleryViewListener(itemClickListener);

        // only allow the swipe layout to intercept once the list is at its top
        swipeRefreshLayout.setListener(new InterceptSwipeRefreshLayout.ScrollInterceptListener() {
            @Override
            public boolean canIntercept() {
                // Position 0 is the header row, so a pull only starts a refresh when the list is
                // scrolled to its very top.
                return listView.getFirstVisiblePosition() == 0;
            }
        });

        listView.addHeaderView(headerView);
        ViewUtils.disableOverScroll(listView);

        topTipView = (GlobalTipText) view.findViewById(R.id.life_top_tip);
        bottomTipView = (GlobalTipText) view.findViewById(R.id.life_bottom_tip);
        loadingView = (GlobalLoadingView) view.findViewById(R.id.life_load_area);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the initial error view runs the whole city check again;
                // showRetryState and showEmptyState later replace this listener with one that only
                // reloads the page.
                checkLocationAndLoad();
            }
        });

        // A new view has no content yet, so category loading is allowed again and the mode goes
        // back to normal.
        hasLoaded = false;
        fragmentType = LifeFragment.FragmentType.isNormalFragment;

        // The footer must exist before ensureContentLv attaches the adapter and the scroll
        // listener.
        ensureFooterV(inflater);
        ensureContentLv();

        switchAppSkin();
        checkLocationAndLoad();
        return view;
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle arguments) {
        // Each loader type gets the same loader class; only its id and the bundle contents differ.
        return new LifeListLoader(getActivity(), arguments);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // With no activity or no result, only the footer is reset; page, adapters and the refresh
        // indicator are left as they are.
        if (getActivity() == null || data == null) {
            resetFooterAfterLoading();
            return;
        }
        // The loader id tells which request finished, since every loader type returns a plain
        // Object.
        LifeListLoader.LoaderType loaderType = LifeListLoader.LoaderType.fromId(loader.getId());
        switch (loaderType) {
            case isInitLoader:
                page = 0;
                // The page counter is updated before the statistics call, so the first next page
                // is reported as page 1 and a refresh as page 0.
                requestListPage();
                onInitialResult(data);
                break;
            case isNextLoader:
                page += 1;
                requestListPage();
                onNextPageResult(data);
                break;
            case isRefreshLoader:
                page = 0;
                requestListPage();
                onRefreshResult(data);
                break;
            case isLoadCategory:
                onCategoriesLoaded((AppLifeCategoryResult) data);
                break;
            default:
                break;
        }
        // Runs after every handled result, so the pull-to-refresh indicator stops whichever loader
        // finished.
        swipeRefreshLayout.setRefreshing(false);
        resetFooterAfterLoading();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    @Override
    protected boolean handleBubble(MessageBubbleModel messageBubbleModel) {
        // Once content exists, a bubble scrolls to the top and refreshes with the indicator shown;
        // the bubble counts as handled either way.
        super.handleBubble(messageBubbleModel);
        if (hasLoaded) {
            listView.setSelection(0);
            pullToRefresh(true);
        }
        return true;
    }

    @Override
    protected boolean handleBubbleMessage(MessageBubbleModel messageBubbleModel, boolean doRefresh, boolean isRefreshNow) {
        // Reports the bubble message as handled without any refresh.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread; a city change reloads categories, a category
     * change reselects from the cached list.
     */
    public void onEventMainThread(ChangeEvent changeEvent) {
        ChangeEvent.ChangeType changeType = changeEvent.type;
        if (changeType == ChangeEvent.ChangeType.isCityChanged) {
            // city switched — reload categories + list
            startLoader(LifeListLoader.LoaderType.isLoadCategory);
            if (headerView != null && listView != null) {
                // The header is dropped and nulled, so updateHeader builds a fresh one for the new
                // city's promote items.
                listView.removeHeaderView(headerView);
                headerView = null;
            }
        } else if (changeType == ChangeEvent.ChangeType.isCategoryChanged) {
            // Works only from the cached categories; if none have loaded yet, selectCategory
            // returns at once.
            selectCategory();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding is passed to setUserVisibleHint, so tab switches share the timed
        // auto-refresh logic.
        setUserVisibleHint(!hidden);
        if (!hidden) {
            StatsManager.getInstance().onPageStart(this.context, "ActivityMainView");
            // The banner loops only while the header row is the first visible position.
            setHeaderLoop(listView != null && listView.getFirstVisiblePosition() == 0);
        } else {
            StatsManager.getInstance().onPageEnd(this.context, "ActivityMainView");
            setHeaderLoop(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner loop is stopped while paused and started again in onResume if the header is
        // on screen.
        setHeaderLoop(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderLoop(listView != null && listView.getFirstVisiblePosition() == 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The task is cancelled and its callbacks dropped; weatherCallback also checks for a null
        // task, so a late result is ignored.
        if (weatherTask != null) {
            weatherTask.cancel(true);
            weatherTask.setResultCallback(null);
            weatherTask.setCityListCallback(null);
            weatherTask = null;
        }
        if (columnAdapter != null) {
            columnAdapter.release();
        }
        if (activityAdapter != null) {
            activityAdapter.release();
        }
        if (this.tabHelper != null) {
            this.tabHelper.dismiss();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.removeAllViews();
        }
        if (headerView != null) {
            headerView.removeAllViews();
        }
        if (categories != null) {
            categories.clear();
        }
        if (listView != null) {
            // release the nested views of every visible row
            int count = listView.getCount();
            // getCount includes the header and footer, but getChildAt takes an index relative to
            // the first visible row, so positions off screen return null and only the on-screen
            // column rows are released.
            for (int i = 0; i < count; i++) {
                View child = listView.getChildAt(i - listView.getFirstVisiblePosition());
                if (child != null && child.getTag() instanceof LifeItemGroupAdapter.ItemViewHolder) {
                    if (((LifeItemGroupAdapter.ItemViewHolder) child.getTag()).headView != null) {
                        ((LifeItemGroupAdapter.ItemViewHolder) child.getTag()).headView.clear();
                        ((LifeItemGroupAdapter.ItemViewHolder) child.getTag()).headView = null;
                    }
                    if (((LifeItemGroupAdapter.ItemViewHolder) child.getTag()).subView != null) {
                        ((LifeItemGroupAdapter.ItemViewHolder) child.getTag()).subView.reset();
                        ((LifeItemGroupAdapter.ItemViewHolder) child.getTag()).subView = null;
                    }
                }
            }
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (footerLoading != null) {
            footerLoading.stopAnimation();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: hidden at time T, so lastRefreshTime becomes T; shown again at T plus 360000
        // ms, which is more than 300000, so the list jumps to the top, refreshes and the stamp
        // goes back to 0.
        if (isVisibleToUser) {
            if (listView != null) {
                // refresh when more than 5 minutes have passed since the fragment was last refreshed or hidden
                if (resumeRefresh && hasLoaded
                        && (System.currentTimeMillis() - lastRefreshTime) > 300000L) {
                    listView.setSelection(0);
                    refreshData();
                    // Clearing the stamp lets the next hide record a new time, because hiding only
                    // stamps while the value is 0.
                    lastRefreshTime = 0L;
                }
                // Restored on every show, so an opened detail page suppresses only the one refresh
                // on return.
                resumeRefresh = true;
                pendingVisible = false;
                loadCategoriesIfNeeded();
            } else {
                // The view is not built yet; remembering this keeps the following hide from
                // stamping the time.
                pendingVisible = true;
            }
        } else if (!pendingVisible && lastRefreshTime == 0L) {
            // A pull refresh already set the stamp to its own time, so that time is kept and the
            // gap is measured from it.
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Both views may still be null when the skin changes before onCreateView.
        if (loadingView != null) {
            loadingView.updateBackground();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        }
    }

    // ------------------------------------------------------------------
    // wiring
    // ------------------------------------------------------------------

    private void loadCategoriesIfNeeded() {
        // Categories load at most once per view unless a city change or refreshData starts the
        // loader directly.
        if (hasLoaded) {
            return;
        }
        startLoader(LifeListLoader.LoaderType.isLoadCategory);
    }

    void ensureFooterV(LayoutInflater inflater) {
        // Inflated with the list as parent for its layout parameters but not attached; it stays
        // gone until resetFooterAfterLoading shows it.
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, listView, false);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual tap asks for the no-more-data tip if no next page exists.
                footerEnabled = false;
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);
    }

    void ensureContentLv() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe layout draws its own indicator, so no progress is requested; when
                // pullToRefresh refuses, for example without network, the indicator is stopped
                // here.
                if (!pullToRefresh(false)) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());

        // The screen width and height in pixels are handed to the activity adapter as its page
        // range.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowM = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowM.getDefaultDisplay().getMetrics(displayMetrics);

        columnAdapter = new LifeItemGroupAdapter(getActivity());
        columnAdapter.setItemClickListener(itemClickListener);

        activityAdapter = new LifeActivityAdapter(getActivity());
        activityAdapter.setPageRange(displayMetrics.widthPixels, displayMetrics.heightPixels);
        activityAdapter.setItemClickListener(itemClickListener);

        // pick the adapter by the current category branch
        if (isColumnsMode()) {
            listView.setAdapter(columnAdapter);
        } else {
            listView.setAdapter(activityAdapter);
        }
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Picks the stored category, or the first one of the category list when the
     * stored one is not available, and loads its first page.
     */
    private void selectCategory() {
        if (categories == null || categories.size() <= 0) {
            return;
        }
        categoryPk = SettingsStore2.getInstance(context).getLifeSelectedCategoryPk();
        String targetUrl = "";
        for (int i = 0; i < categories.size(); i++) {
            LifeCategoryModel cat = categories.get(i);
            // Example: the stored pk is columns but no category carries it, so targetUrl stays
            // empty, the first category's pk is saved and isColumnsMode is false from then on.
            if (categoryPk.equals(cat.getPk())) {
                targetUrl = cat.getApi_url();
                break;
            }
        }
        if (TextUtils.isEmpty(targetUrl)) {
            LifeCategoryModel cat = categories.get(0);
            if (cat != null) {
                categoryPk = cat.getPk();
                targetUrl = cat.getApi_url();
                SettingsStore2.getInstance(context).saveLifeSelectedCategoryPk(cat.getPk());
            }
        }
        // The flag in the argument bundle tells the loader whether the columns category is being
        // requested.
        if (N_LIFE_CATEGORY_PK_COLUMNS.equals(categoryPk)) {
            getArguments().putBoolean("is_category_all_pk", true);
        } else {
            getArguments().putBoolean("is_category_all_pk", false);
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            getArguments().putString(N_API_URL_KEY, targetUrl);
            loadInitialPage();
        } else {
            // With no API URL from either the stored or the first category, only the error view is
            // shown.
            loadingView.showNetError();
        }
    }

    /** Starts the weather-based city lookup. */
    private void startWeatherLocation() {
        // needLocate works as a one-shot flag, so repeated calls start at most one task per
        // request.
        if (needLocate) {
            needLocate = false;
            weatherTask = new com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherTask(
                    com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherTask.TaskType.FIND_LOCATION_CITY_INFO_TASK,
                    getActivity());
            weatherTask.setCityListCallback(weatherCallback);
            weatherTask.execute();
        }
    }

    WeatherTask.CityListCallback weatherCallback = new WeatherTask.CityListCallback() {
        @Override
        public void onCityListLoaded(WeatherListCityResult weatherListCityResult) {
            // A null task means onDetach has run, so the result is ignored.
            if (weatherTask == null) {
                return;
            }
            // The located city is saved for the life section and announced on EventBus; categories
            // are loaded afterwards whether or not locating worked.
            if (weatherListCityResult != null && weatherListCityResult.isNormal()) {
                WeatherCityModel lbsCity = weatherListCityResult.getLbs_city();
                if (lbsCity != null) {
                    WeatherCityStorage citySave = new WeatherCityStorage(getActivity());
                    citySave.saveCityInfo(WeatherCityStorage.CityInfoType.isLife, lbsCity.getName(), lbsCity.getCity(), lbsCity.getProvince());
                }
                ChangeEvent changeEvent = new ChangeEvent(ChangeEvent.ChangeType.isIBSLocationChanged);
                EventBus.getDefault().post(changeEvent);
            }
            loadCategoriesIfNeeded();
        }
    };

    /** Load the first page of the selected category (or categories themselves on cold start). */
    void loadInitialPage() {
        // Without an API URL the categories are fetched first, and selectCategory then calls back
        // into this method with the URL set.
        loadingView.showLoading();
        if (TextUtils.isEmpty(getArguments().getString(N_API_URL_KEY))) {
            startLoader(LifeListLoader.LoaderType.isLoadCategory);
        } else {
            startLoader(LifeListLoader.LoaderType.isInitLoader);
        }
    }

    /** Pull-to-refresh entrypoint. */
    private boolean pullToRefresh(boolean showProgress) {
        // Returns false when nothing was started, so the swipe callback can stop its indicator;
        // true once a refresh loader has started.
        if (getActivity() == null) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            // Posted to the UI thread so the toast or banner is shown from the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // favorite fragment shows a toast; otherwise the top banner is used
                    if (fragmentType == LifeFragment.FragmentType.isFavorFragment) {
                        new CustomToast(getActivity()).show(
                                getActivity().getString(R.string.alverix_loading_result_no_net),
                                0, Gravity.BOTTOM);
                    } else {
                        showBannerTip(true, getResources().getString(R.string.alverix_loading_result_no_net));
                    }
                }
            });
            return false;
        }
        if (showProgress) {
            swipeRefreshLayout.setRefreshing(true);
        }
        refreshData();
        // Stamping the time here means a later hide keeps this value, and the five-minute check
        // counts from this refresh.
        lastRefreshTime = System.currentTimeMillis();
        return true;
    }

    /** Either locates the city first or loads the categories directly. */
    void onLocationChecked(boolean shouldLocate) {
        // The loading view is shown before either branch, so locating and category loading share
        // one spinner.
        loadingView.showLoading();
        if (shouldLocate) {
            needLocate = true;
            startWeatherLocation();
        } else {
            loadCategoriesIfNeeded();
        }
    }

    /** Reads the stored life city; if there is none, the city is located first. */
    void checkLocationAndLoad() {
        WeatherCityStorage citySave = new WeatherCityStorage(getActivity());
        String cityName = citySave.getCityName(WeatherCityStorage.CityInfoType.isLife);
        // An empty stored city name means the city has never been saved, so it is located first.
        boolean needLocation = TextUtils.isEmpty(cityName);
        onLocationChecked(needLocation);
    }

    private void requestListPage() {
        // Only sent while connected; example: category pk 7 on its second page sends cate_id=7 and
        // page=1.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cate_id", categoryPk);
            params.put("page", "" + page);
            new StatUrlTask(this.context, params).execute();
        }
    }

    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll callback; the helper decides whether the bottom has been reached.
        if (loadMoreHelper.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }
    }

    void loadNextPage() {
        // Any running loader blocks paging, so a next page never overlaps a refresh or another
        // page request.
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        // No next URL: the footer is hidden and, after a tap outside the columns category, the
        // no-more-data tip is shown once.
        if (TextUtils.isEmpty(nextUrl)) {
            // the "no more data" tip is only shown once, and never for the columns category
            if (!footerEnabled && !isColumnsMode()) {
                footerEnabled = true;
                showBannerTip(false, getResources().getString(R.string.no_more_data_title));
            }
            resetFooterAfterLoading();
            return;
        }
        // The footer swaps its text for the spinner until resetFooterAfterLoading restores it.
        if (footerText != null) {
            footerText.setVisibility(View.INVISIBLE);
        }
        if (footerLoading != null) {
            footerLoading.setVisibility(View.VISIBLE);
        }
        startLoader(LifeListLoader.LoaderType.isNextLoader);
    }

    void refreshData() {
        swipeRefreshLayout.setRefreshing(true);
        // Before any category has been selected there is no API URL, so a refresh falls back to
        // loading the categories.
        if (TextUtils.isEmpty(getArguments().getString(N_API_URL_KEY))) {
            startLoader(LifeListLoader.LoaderType.isLoadCategory);
        } else {
            startLoader(LifeListLoader.LoaderType.isRefreshLoader);
        }
    }

    void startLoader(LifeListLoader.LoaderType type) {
        if (getActivity() == null) {
            return;
        }
        // A loader that already exists is restarted, so it is rebuilt with the current bundle,
        // such as a new next URL; initLoader alone would reuse the old loader and its last result.
        Loader<Object> loader = getLoaderManager().getLoader(type.code);
        if (loader == null) {
            getLoaderManager().initLoader(type.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(type.code, getArguments(), this);
        }
    }

    // ------------------------------------------------------------------
    // callbacks
    // ------------------------------------------------------------------

    public void onCategoriesLoaded(AppLifeCategoryResult result) {
        // An abnormal or missing result leaves the cached categories unchanged and shows the error
        // view.
        if (result == null || !AppBasicProResult.isNormal(result)) {
            loadingView.showNetError();
            return;
        }
        categories = result.getList();
        selectCategory();
    }

    private void onInitialResult(Object data) {
        // Marked as loaded before the result is checked, so an error result also stops repeated
        // category loads.
        hasLoaded = true;
        columnAdapter.clearData();
        activityAdapter.clearItems();
        // the current branch decides which result type was loaded
        if (isColumnsMode() && data instanceof AppLifeListResult) {
            listView.setAdapter(columnAdapter);
            AppLifeListResult result = (AppLifeListResult) data;
            if (AppBasicProResult.isNormal(result)) {
                showColumnResult(result);
                updateHeader(result.getPromote(), result.getDisplay());
            } else {
                showRetryState();
            }
        } else {
            AppLifeResult result = (AppLifeResult) data;
            listView.setAdapter(activityAdapter);
            if (AppBasicProResult.isNormal(result)) {
                showActivityResult(result);
            } else {
                showRetryState();
            }
        }
    }

    private void onRefreshResult(Object data) {
        if (isColumnsMode()) {
            // A result of the other type, for example after the category changed during the load,
            // is dropped without any message.
            if (!(data instanceof AppLifeListResult)) {
                return;
            }
            AppLifeListResult result = (AppLifeListResult) data;
            if (AppBasicProResult.isNormal(result)) {
                showColumnResult(result);
                updateHeader(result.getPromote(), result.getDisplay());
            } else if (!TextUtils.isEmpty(result.getMsg())) {
                showBannerTip(true, result.getMsg());
            } else {
                showBannerTip(true, getResources().getString(R.string.alverix_loading_result_cannot_get));
            }
        } else {
            if (!(data instanceof AppLifeResult)) {
                return;
            }
            AppLifeResult result = (AppLifeResult) data;
            if (AppBasicProResult.isNormal(result)) {
                showActivityResult(result);
            } else if (!TextUtils.isEmpty(result.getMsg())) {
                showBannerTip(true, result.getMsg());
            } else {
                showBannerTip(true, getResources().getString(R.string.alverix_loading_result_cannot_get));
            }
        }
    }

    private void onNextPageResult(Object data) {
        // Next pages are appended instead of replacing data, and their errors go to the bottom
        // banner.
        if (isColumnsMode()) {
            if (!(data instanceof AppLifeListResult)) {
                return;
            }
            AppLifeListResult result = (AppLifeListResult) data;
            if (AppBasicProResult.isNormal(result)) {
                updateInfo(result.getInfo());
                ArrayList<LifeItemModel> columns = result.getColumns();
                columnAdapter.addGroups(columns);
                columnAdapter.notifyDataSetChanged();
                // An empty page still went through updateInfo, so the footer reflects whatever
                // next URL came with it.
                if (columns == null || columns.size() == 0) {
                    showBannerTip(false, getResources().getString(R.string.no_more_data_title));
                }
            } else if (!TextUtils.isEmpty(result.getMsg())) {
                showBannerTip(false, result.getMsg());
            } else {
                showBannerTip(false, getResources().getString(R.string.alverix_loading_result_cannot_get));
            }
        } else {
            if (!(data instanceof AppLifeResult)) {
                return;
            }
            AppLifeResult result = (AppLifeResult) data;
            if (AppBasicProResult.isNormal(result)) {
                updateInfo(result.getInfo());
                java.util.ArrayList<LifeActivityModel> items = result.getWeekends();
                activityAdapter.addItems(items);
                activityAdapter.notifyDataSetChanged();
                if (items == null || items.size() == 0) {
                    showBannerTip(false, getResources().getString(R.string.no_more_data_title));
                }
            } else if (!TextUtils.isEmpty(result.getMsg())) {
                showBannerTip(false, result.getMsg());
            } else {
                showBannerTip(false, getResources().getString(R.string.alverix_loading_result_cannot_get));
            }
        }
    }

    private void showColumnResult(AppLifeListResult result) {
        // Updates the paging and favorite state first, then replaces the list contents.
        updateInfo(result.getInfo());
        ArrayList<LifeItemModel> items = result.getColumns();
        columnAdapter.clearData();
        columnAdapter.addGroups(items);
        columnAdapter.notifyDataSetChanged();

        // An empty first page shows the empty view, whose retry reloads the initial page.
        if (items == null || items.size() == 0) {
            showEmptyState();
        } else {
            hasLoaded = true;
            loadingView.hideWithAnimation();
        }
    }

    /** Data setter for the non-"columns" categories. */
    private void showActivityResult(AppLifeResult result) {
        updateInfo(result.getInfo());
        // The activity items come from the result's weekend list.
        java.util.ArrayList<LifeActivityModel> items = result.getWeekends();
        activityAdapter.clearItems();
        activityAdapter.addItems(items);
        activityAdapter.notifyDataSetChanged();

        if (items == null || items.size() == 0) {
            showEmptyState();
        } else {
            hasLoaded = true;
            loadingView.hideWithAnimation();
        }
        // Activities branch reuses the same promote header
        updateHeader(result.getPromote(), null);
    }

    /** Whether the stored category is the "columns" one. */
    private boolean isColumnsMode() {
        // Read from the store on every call, so a stored change takes effect at once, even before
        // a new result arrives.
        return N_LIFE_CATEGORY_PK_COLUMNS.equals(SettingsStore2.getInstance(context).getLifeSelectedCategoryPk());
    }

    private void updateHeader(List<RecommendItemModel> promote, java.util.ArrayList<LifeItemSubModel> display) {
        // Without promote items the header row is removed from the list.
        if (promote == null || promote.isEmpty()) {
            listView.removeHeaderView(headerView);
            return;
        }

        // The header is rebuilt after a city change nulled it, and added only when the list has no
        // header row.
        if (headerView == null) {
            headerView = new LifeListHeaderContentView(getActivity());
            headerView.setHorizontalGalleryViewListener(itemClickListener);
        }
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        headerView.getBannerSwitchView().setOnPromoteItemClickListener(promoteClickListener);
        headerView.getBannerSwitchView().setItemValue(promote);
        updateGallery(display);
    }

    private void updateGallery(java.util.ArrayList<LifeItemSubModel> display) {
        HorizontalGalleryView gallery = headerView.getHorizontalScrollImageView();
        // An empty or null list hides the gallery instead of leaving old items visible.
        if (display == null || display.isEmpty()) {
            gallery.setVisibility(View.GONE);
        } else {
            gallery.setVisibility(View.VISIBLE);
            gallery.bindHeaderItems(display);
        }
    }

    private void updateInfo(LifeInfoModel info) {
        // A null info clears the next and favorite URLs, which ends paging; the stored info and
        // the bundle's next URL stay as they were.
        if (info == null) {
            nextUrl = null;
            favorAddUrl = null;
            favorRemoveUrl = null;
            return;
        }
        this.info = info;
        nextUrl = info.getNext_url();
        // keep the argument bundle in sync so the next loader uses the latest next_url
        getArguments().putString(N_NEXT_URL_KEY, nextUrl);
        // In the columns category the previous favorite URLs are kept as they were.
        if (!isColumnsMode()) {
            favorAddUrl = info.getFavor_add();
            favorRemoveUrl = info.getFavor_remove();
        }
    }

    private void showRetryState() {
        // Replaces the retry listener set in onCreateView, so retry reloads only the selected
        // category's first page and skips the city check.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInitialPage();
            }
        });
        loadingView.showNetError();
    }

    /** Empty-response view; the retry button goes back to the initial load. */
    private void showEmptyState() {
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInitialPage();
            }
        });
        loadingView.showEmptyView(true);
    }

    protected void resetFooterAfterLoading() {
        // Called after every load, including failures, so the footer never stays on its spinner.
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(nextUrl)) {
                footerLoading.setVisibility(View.INVISIBLE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.feature_channel_loading_text);
            } else {
                // hide the footer entirely when no further pages exist
                footerView.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);
                footerLoading.setVisibility(View.GONE);
            }
        }
    }

    protected void showBannerTip(boolean refresh, String str) {
        // A refresh uses the top tip view; paging messages use the bottom one.
        if (refresh) {
            topTipView.showText(0, str);
        } else {
            bottomTipView.showText(2, str);
        }
    }

    /** Click router — shared by content rows + header gallery. */
    LifeListItemView.ItemClickListener itemClickListener = new LifeListItemView.ItemClickListener() {
        @Override
        public void onItemClick(Object item) {
            // Any click marks the next return as one that must not refresh the list.
            resumeRefresh = false;
            if (item instanceof LifeItemSubModel) {
                LifeItemSubModel subItem = (LifeItemSubModel) item;
                // Sub-items open directly, and their click statistics URL is scheduled for
                // reporting.
                ContentOpener.openItem(subItem, context, null);
                String clickStatUrl = subItem.getClick_stat_url();
                StatisticsScheduler.getInstance(context).scheduleWithParams(clickStatUrl, null);
            } else if (item instanceof LifeActivityModel) {
                // the intent carrying the info model is preferred when one is available
                FragmentActivity activity = getActivity();
                LifeActivityModel activityItem = (LifeActivityModel) item;
                // The favorite-URL intent is always built but used only when no info block has
                // been received.
                Intent intent = LifeContentActivity.buildActivityIntentWithFavor(
                        activity, categoryPk, activityItem, favorAddUrl, favorRemoveUrl, fragmentType.code);
                Intent detailIntent = info != null
                        ? LifeContentActivity.buildActivityIntent(
                                getActivity(), categoryPk, activityItem, info, fragmentType.code)
                        : intent;
                // Opened for a result with the fixed request code, followed by a left slide-in
                // transition.
                startActivityForResult(detailIntent, REQUEST_CODE_DETAIL);
                ActivityTransitions.pushLeftIn(getActivity());
            }
        }

        @Override
        public void onSubItemClick(LifeItemModel item) {
            // Only items that have a more-info block with a non-empty API URL open the full list.
            if (item != null && item.getMore_info() != null
                    && !TextUtils.isEmpty(item.getMore_info().getApi_url())) {
                // opens the full list; coming back must not trigger a refresh
                resumeRefresh = false;
                Intent intent = LifeListMoreActivity.createItemIntent(getActivity(), item);
                startActivity(intent);
            }
        }
    };

    /** Opens a clicked promote banner item. */
    BannerPagerAdapter.OnItemClickListener promoteClickListener = new BannerPagerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(RecommendItemModel recommendItem) {
            // A null item is ignored; others open with the default source.
            if (recommendItem != null) {
                ContentOpener.openItemWithSource(recommendItem, getContext(), null, OpenSource.OpenDefault);
            }
        }
    };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Every scroll event updates the banner loop and checks whether the next page is
            // needed.
            setHeaderLoop(listView.getFirstVisiblePosition() == 0);
            checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    private void setHeaderLoop(boolean isEnable) {
        // The header can be null after a city change, so a missing header is skipped.
        if (headerView != null) {
            headerView.setLoopShow(isEnable);
        }
    }
}

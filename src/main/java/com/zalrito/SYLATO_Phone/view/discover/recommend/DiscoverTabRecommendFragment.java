/*
 * Shows one discover category's recommendation cards in a two-column staggered grid. The first
 * page is requested through the controller from the category's API URL. When the user scrolls down
 * to the last item while a next-page URL is known, the next page is requested. Both return through
 * onDataLoaded, where request type 0 replaces the list and type 2 appends to it, while isLoading
 * keeps one request in flight. After scrolling stops or the page shows, a delayed main-thread
 * check reports each card that is at least half visible once and batches the pks into the shared
 * cache; visible and hidden periods are also timed for display and stay statistics.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import ads.ContentOpener;
import app.discover.DiscoverTabCache;
import event.StayTimeoutEvent;
import app.stat.StatisticsScheduler;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoverMoreCategoryRecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoverTabRecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoveryTabRecommendNormalModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.DiscoveryTabRecommendListResult;
import stats.StatisticsHelper;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import discovery.CategoryActionEvent;
import discovery.DiscoverActionListener;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发现Tab- 推荐页
 */
public class DiscoverTabRecommendFragment extends BaseContentFragment
                                                               implements RecommendRequestTask.RecommendLoadListener, DiscoverTabRecommendAdapter.OnItemClickListener, DiscoverActionListener {

    // 父控制器
    private DiscoverTabRecommendController controller;

    // UI 组件
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private GlobalLoadingView loadingView;
    private DiscoverTabRecommendAdapter adapter;
    /**
     * Shared cache that receives each batch of newly exposed card pks.
     */
    private DiscoverTabCache statManager;

    // 数据
    private ArrayList<DiscoverTabRecommendItemModel> items = new ArrayList<>();
    private DiscoveryTabRecommendListResult listResult;
    /**
     * True only when the category id is the string "0"; set on each initial request.
     */
    private boolean isDefaultCategory = false;
    private String categoryId;
    /**
     * Overwritten by every result, including with null; an empty value turns load-more off.
     */
    private String nextUrl;
    /**
     * Set when a request starts and cleared in onDataLoaded, also when the result is null.
     */
    private boolean isLoading = false; // 防重复请求
    /**
     * Item count before the latest page was added, so the inserted range starts here.
     */
    private int oldItemCount;

    /**
     * Moment the page became hidden; the stay lasts until the page shows again.
     */
    private long stayStartTime = 0;
    private boolean isStayTracking = false;
    /**
     * Pks seen since the last flush to the cache; reportedIds keeps every pk already handled, so
     * each is added only once.
     */
    private List<String> pendingExposureIds = new ArrayList<>();
    private List<String> reportedIds = new ArrayList<>();
    /**
     * Tells reportVisibleItems that pendingExposureIds has something to flush.
     */
    private boolean hasPendingExposure = false;
    /**
     * Each scheduleVisibleCheck call replaces these with a new timer and task.
     */
    private Timer exposureTimer;
    private TimerTask exposureTask;
    /**
     * Set while a display interval is open; displayStartTime marks its start.
     */
    private boolean isDisplayTracking = false;
    private long displayStartTime = 0;

    public static DiscoverTabRecommendFragment newInstance(DiscoverCategoryModel category) {
        DiscoverTabRecommendFragment fragment = new DiscoverTabRecommendFragment();
        Bundle args = new Bundle();
        // Read back under the same key in requestInitialData; without it no request is made.
        args.putParcelable("stay_page", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new controller per attach, bound to the host activity with this fragment as listener,
        // so it is ready before onCreateView requests data.
        controller = new DiscoverTabRecommendController();
        controller.attachActivity(getActivity());
        controller.setCallback(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_discover_tab_recommend_layout, container, false);
        recyclerView = view.findViewById(R.id.view_tab_list);
        refreshLayout = view.findViewById(R.id.discover_tab_refresh);
        loadingView = view.findViewById(R.id.discover_tab_loading_v);
        loadingView.setNeedBanClickable(true);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the spinner and repeats the first-page request, which is skipped
                // while one is already in flight.
                loadingView.showLoading();
                requestInitialData();
            }
        });
        statManager = DiscoverTabCache.getInstance(getContext());
        initRecyclerView();
        // The first request starts before the scroll listener exists; load-more stays off until a
        // result sets nextUrl anyway.
        requestInitialData();
        setupViews();
        return view;
    }

    /**
     * 初始化 RecyclerView 瀑布流布局和适配器
     */
    private void initRecyclerView() {
        // 初始化 RecyclerView
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the grid does not move items between columns to fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
        // Values are dp: 18 on the outer sides, 12 between columns, 20 above positions 0 and 1,
        // and 12 below every card.
        recyclerView.addItemDecoration(new StaggeredDividerItemDecoration(getContext(), 18, 12, 20, 12));
        // 初始化适配器
        adapter = new DiscoverTabRecommendAdapter(getContext(), null);
        // Card and category clicks come back to onItemClick.
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 请求数据
     */
    private void requestInitialData() {
        Bundle args = getArguments();
        // Without arguments, or with a request already in flight, nothing is done.
        if (args == null || isLoading) return;

        DiscoverCategoryModel category = args.getParcelable("stay_page");
        if (category == null) return;
        String categoryApiUrl = category.getApiUrl();
        categoryId = category.getCategoryId();
        isDefaultCategory = "0".equals(categoryId);
        // When offline with a loading view, the user gets a toast and the net-error screen.
        // isLoading stays false, so the retry button can request again.
        if (!NetworkUtils.isNetworkConnected(getContext()) && loadingView != null) {
            DialogHelper.showToast(getString(R.string.check_your_network_setting), Gravity.BOTTOM, getContext());
            loadingView.showNetError();
            return;
        }
        controller.setApiUrl(categoryApiUrl);
        controller.startLoad();
        loadingView.showLoading();
        // Cleared in onDataLoaded whatever the result.
        isLoading = true;
    }

    /**
     * 刷新适配器
     */
    private void refreshAdapterWithResult(@NonNull DiscoveryTabRecommendListResult result) {
        // The whole list is replaced, so updateItemsFromResult records oldItemCount as 0.
        items.clear(); // 清空数据源
        // 更新数据源
        this.listResult = result;
        updateItemsFromResult(result);

        // 刷新适配器
        if (adapter != null && items != null) {
            adapter.setItems(items);
            // A full rebind, since every position may have changed.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置视图属性，包括下拉刷新控件、滚动监听器等
     */
    private void setupViews() {
        // Pull-to-refresh is off; new pages come only from scrolling.
        disableRefresh();
        addScrollListener();
    }

    /**
     * 添加滚动监听器，响应滚动事件
     */
    private void addScrollListener() {
        if (recyclerView == null) return;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the last scroll step, kept between callbacks so the idle check knows
            // the user was moving down.
            boolean isScrollingDown = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int[] firstVisibleItemPositions = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItemPositions);

                // Each span has its own last visible position; the larger one is the last item on
                // screen.
                int[] lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                int lastVisiblePosition = findMaxPosition(lastVisibleItemPositions);

                int totalItemCount = layoutManager.getItemCount();

                // 检查滚动状态和页面可见性，加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 通知用户产生卡片滑动
                    StatisticsHelper.sendBaiduEvent(getContext(), "DiscoveryCardSwipe");

                    // Example: with 30 items and spans ending at 28 and 29, the maximum 29 equals
                    // 30 - 1. A downward scroll with a next URL and no request in flight then
                    // loads more.
                    if (lastVisiblePosition == totalItemCount - 1 && isScrollingDown && !TextUtils.isEmpty(nextUrl) && !isLoading) {
                        loadMoreData();
                    }
                    // Every time scrolling stops, newly shown cards are checked for exposure.
                    scheduleVisibleCheck(recyclerView);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved toward later items.
                isScrollingDown = dy > 0;
            }
        });

    }

    /**
     * 禁用下拉刷新功能
     */
    private void disableRefresh() {
        if (refreshLayout == null) return;
        refreshLayout.setEnabled(false);
    }

    /**
     * 检查加载结果
     */
    private boolean isResultValid(@NonNull DiscoveryTabRecommendListResult result) {
        // A result without normal status is rejected before its content is looked at.
        if (!AppBasicProResult.isNormal(result)) {
            return false; // 如果结果无效，返回 false
        }
        ArrayList<DiscoveryTabRecommendNormalModel> normals = result.getList();
        DiscoverMoreCategoryRecommendModel moreCategoryModel = result.getMoreCategoryRecommendModel();
        // The card list or the category block must be present, even if empty; emptiness is handled
        // later in updateItemsFromResult.
        return normals != null || moreCategoryModel != null;
    }

    /**
     * 开始加载数据
     */
    private void loadMoreData() {
        // Set before the request, so repeated idle callbacks cannot start a second page.
        isLoading = true; // 加载中去掉循环请求
        if (controller != null) {
            controller.setApiUrl(nextUrl);
            // nextUrl is stored in the controller first, because loadNextPage reads the URL at
            // call time.
            controller.loadNextPage();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            // The footer shows while the page loads; appendMoreData replaces it through
            // hideLoading or showLoadEnd.
            adapter.showLoading();
        }

    }

    /**
     * 更新适配器
     */
    private void appendMoreData(@NonNull DiscoveryTabRecommendListResult result) {
        if (adapter == null) return;

        // An invalid page only drops the footer. nextUrl keeps its old value, so scrolling to the
        // end again can retry.
        if (!isResultValid(result)) {
            adapter.hideLoading();
            return;
        }
        updateItemsFromResult(result);

        // An empty list, or a page that added nothing, shows the end-of-list footer instead of the
        // loading footer.
        if (items == null || items.isEmpty() || oldItemCount >= items.size()) {
            adapter.showLoadEnd();
            return;
        }
        adapter.setItems(items);
        // Example: 20 items plus 10 cards and a category block gives 31, so 11 rows are inserted
        // from position 20.
        adapter.notifyItemRangeInserted(oldItemCount, items.size() - oldItemCount);
        adapter.hideLoading();
    }

    /**
     * 更新数据源
     */
    private void updateItemsFromResult(@NonNull DiscoveryTabRecommendListResult result) {
        // Recorded before anything is added, so items.size() minus oldItemCount is the page's row
        // count, and zero when nothing was added.
        oldItemCount = items.size();
        nextUrl = result.getNextUrl(); // 更新下一页地址

        List<DiscoveryTabRecommendNormalModel> newList = result.getList();
        DiscoverMoreCategoryRecommendModel moreCategoryModel = result.getMoreCategoryRecommendModel();
        // A list or category block that exists but is empty counts as absent.
        boolean hasList = newList != null && newList.size() != 0;
        boolean hasCategory = moreCategoryModel != null
                && moreCategoryModel.getDiscoverCategoryRecommendModels() != null
                && moreCategoryModel.getDiscoverCategoryRecommendModels().size() != 0;
        // With neither cards nor categories, nothing is appended. The empty-data screen shows only
        // when there is no list under it to cover.
        if (!hasCategory && !hasList) {
            if (loadingView != null && items.isEmpty()) {
                loadingView.showNullData();
            }
            return;
        }
        // Cards are added in order, then the category block, if any, as the last row.
        addItems(newList, moreCategoryModel);
    }

    /**
     * 添加数据项到数据源
     */
    private void addItems(@Nullable List<DiscoveryTabRecommendNormalModel> modelList, @Nullable DiscoverMoreCategoryRecommendModel moreCategoryModel) {
        if (modelList != null && !modelList.isEmpty()) {
            for (DiscoveryTabRecommendNormalModel model : modelList) {
                DiscoverTabRecommendItemModel itemModel = new DiscoverTabRecommendItemModel();
                itemModel.setDiscoveryTabRecommendNormalModel(model);
                items.add(itemModel);
            }
        }

        // Added even when its inner list is empty, as long as the page had cards.
        if (moreCategoryModel != null) {
            DiscoverTabRecommendItemModel itemModel = new DiscoverTabRecommendItemModel();
            itemModel.setMoreCategoryRecommendModel(moreCategoryModel);
            items.add(itemModel);
        }
    }

    @Override
    public void onItemClick(@Nullable Object data, int type) {
        // Type 1 is a card and type 2 a category entry; other types are ignored.
        switch (type) {
            case 1:
                // 处理点击卡片事件
                if (data instanceof DiscoveryTabRecommendNormalModel) {
                    onItemClicked((DiscoveryTabRecommendNormalModel) data);
                }
                break;

            case 2:
                // 处理点击分类事件
                postCategoryEvent(data);
                break;
        }
    }

    private void onItemClicked(DiscoveryTabRecommendNormalModel model) {
        if (model == null) {
            // 安全处理，不处理空点击
            return; // 不处理空点击
        }
        // 临时构造数据 openFlock需要
        RecommendItemModel recommendItemModel = new RecommendItemModel();
        // Copies the card's title, API URL, pk and data type into block info, so openFlock can
        // open the card like a recommend item.
        BlockInfoModel infoModel = new BlockInfoModel();
        infoModel.setBlock_title(model.getTitle());  // 设置标题
        infoModel.setApi_url(model.getApiUrl());  // 设置 API 地址
        infoModel.setPk(model.getPk());  // 设置唯一标识
        infoModel.setData_type(model.getDataType());  // 设置数据类型
        // 把 infoModel 设置到 recommendItemModel 中
        recommendItemModel.setBlock_info(infoModel);

        // "RecommendFragment" is passed as the source label.
        ContentOpener.openFlock(recommendItemModel, getContext(), "RecommendFragment");
        String statClickUrl = model.getStatClickUrl();
        // The click tracking URL is queued only when the card has one.
        if (!TextUtils.isEmpty(statClickUrl)) {
            StatisticsScheduler.getInstance(getContext()).scheduleDefault(statClickUrl);
        }
        // 通知点击卡片
        StatisticsHelper.sendBaiduEvent(getContext(), "DiscoveryCardClick");
    }

    /**
     * Returns the largest entry; for example {5, 7} gives 7, and an empty array gives
     * Integer.MIN_VALUE.
     */
    private int findMaxPosition(int[] positions) {
        int maxPosition = Integer.MIN_VALUE;  // 初始化最大值为整型最小值，确保能处理负数
        for (int position : positions) {
            if (position > maxPosition) {
                maxPosition = position;
            }
        }
        return maxPosition;
    }

    /**
     * 处理页面可见性变化
     */
    @Override
    public void onPageVisibilityChanged(boolean isVisible) {
        // Showing the page closes the stay interval and opens a display interval; hiding it does
        // the reverse.
        if (isVisible) {
            stopStayTiming();  // 停止 stay 记录
            startDisplayTiming();
            scheduleVisibleCheck(recyclerView);
        } else {
            startStayTiming(); // 开始 stay 记录
            stopDisplayTiming();
        }
    }

    /**
     * 开始展示时长记录
     */
    private void startDisplayTiming() {
        // A second start while already tracking keeps the earlier start time.
        if (!isDisplayTracking) {
            isDisplayTracking = true;
            // 记录开始时间
            displayStartTime = System.currentTimeMillis();
        }

    }

    /**
     * 开始停留时长记录
     */
    private void startStayTiming() {
        // 避免重复开始计时
        if (!isStayTracking) {
            isStayTracking = true;
            stayStartTime = System.currentTimeMillis();  // 记录离开时间
        }

    }

    @Override
    public void onResume() {
        // Resume opens a display interval, while the exposure check runs only when the page is
        // both user-visible and not hidden.
        super.onResume();
        // 记录展示时长
        startDisplayTiming();

        // 检查是否可见
        if (getUserVisibleHint() && !isHidden()) {
            scheduleVisibleCheck(recyclerView);  // 定时检查页面可见性
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // 如果当前页面可见，则需要停止 stay 时间并记录展示时间
        if (getUserVisibleHint() && !isHidden()) {
            // Pausing while visible is treated like leaving the page.
            startStayTiming();
            stopDisplayTiming();
        }

    }

    /**
     * 停止 stay 记录
     */
    private void stopStayTiming() {
        if (isStayTracking) {
            // 记录停留时长
            long stayEndTime = System.currentTimeMillis();
            // The duration is reported before the flag is cleared, because reportStayDuration acts
            // only while isStayTracking is true.
            reportStayDuration(stayEndTime - stayStartTime);
            isStayTracking = false;
        }
    }

    private void stopDisplayTiming() {
        if (isDisplayTracking) {
            isDisplayTracking = false;
            // 记录展示时长
            long displayEndTime = System.currentTimeMillis();
            long displayDuration = displayEndTime - displayStartTime;
            // The interval is closed either way; one shorter than a second, such as 800 ms, is
            // dropped.
            if (displayDuration < 1000) {
                return; // 小于 1 秒不记录
            }
            // 记录展示时长
            reportDisplayDuration(displayDuration);
        }
    }

    // 处理事件

    /**
     * 发送分类点击事件
     */
    private void postCategoryEvent(Object data) {
        // A null category posts an event with an empty category model and flag 1, and a real
        // category posts one with flag 0. Any other object is ignored.
        if (data == null) {
            EventBus.getDefault().post(new CategoryActionEvent(new DiscoverCategoryModel(), 1));
        } else if (data instanceof DiscoverCategoryModel) {
            EventBus.getDefault().post(new CategoryActionEvent((DiscoverCategoryModel) data, 0));
        }
    }

    /**
     * Fragment 可见性变化
     *
     * @param fragment  当前fragment
     * @param isVisible 是否可见
     */
    @Override
    public void onFragmentVisibilityChanged(Fragment fragment, boolean isVisible) {
        // Only a non-null fragment becoming visible matters here.
        if (fragment == null || !isVisible) {
            return;
        }
        stopStayTiming();  // 停止 stay 记录
        startDisplayTiming(); // 开始展示记录
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible to the user triggers an exposure check; becoming invisible does nothing
        // here.
        if (isVisibleToUser) {
            scheduleVisibleCheck(recyclerView);  // 切换时定时检查可见性
        }
    }

    /**
     * 上报页面内卡片展示
     */
    private void reportVisibleItems(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        // Skips the check when the list is hidden, not shown in the window, or fully off screen.
        if (recyclerView.getVisibility() != View.VISIBLE
                || !recyclerView.isShown()
                || !recyclerView.getGlobalVisibleRect(new Rect())) {
            return;
        }
        try {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] first = new int[layoutManager.getSpanCount()]; // 使用列数设置数组大小
            layoutManager.findFirstVisibleItemPositions(first);
            int spanCount = layoutManager.getSpanCount();
            int[] last = new int[spanCount]; // 使用列数设置数组大小
            layoutManager.findLastVisibleItemPositions(last);

            // 计算整体可见范围
            int minFirst = first[0];
            // Sorting puts the largest last position at the end; for example {29, 27} becomes {27,
            // 29}.
            Arrays.sort(last);
            int maxLast = last[spanCount - 1]; // 获取最大值

            // 获取每个 item 的可见性
            if (minFirst == -1) return;
            // Reached only when the first span has a visible item, since -1 ends the check.
            // Positions run from that span's first visible item to the highest last one, and rows
            // without a view come back null and are ignored.
            for (int i = minFirst; i <= maxLast; i++) {
                View itemView = layoutManager.findViewByPosition(i);
                reportViewIfVisible(itemView);
            }
            // 触发批量上报
            if (hasPendingExposure) {  // 发现新数据才上报
                // Only new pks are pushed, then the batch is emptied.
                statManager.addRecommendItemPks(pendingExposureIds);
                pendingExposureIds.clear();
                hasPendingExposure = false;
            }
        } catch (Exception e) {
            // Any failure, such as a different layout manager type, is logged and ends this check.
            e.printStackTrace();
        }
    }

    /**
     * 上报单个item
     */
    private void reportViewIfVisible(View itemView) {
        if (itemView == null || itemView.getVisibility() != View.VISIBLE
                || !itemView.isShown() || !itemView.getGlobalVisibleRect(new Rect())) return;

        Rect visibleRect = new Rect();
        if (!itemView.getGlobalVisibleRect(visibleRect)) return;

        // Example: a card measured 400 px tall needs at least 200 px on screen, so 150 px is not
        // counted.
        int threshold = itemView.getMeasuredHeight() / 2;
        if (visibleRect.height() < threshold) return;

        String itemId = null;
        // The card pk is read from the view's tag; only a non-empty String tag is used.
        if (itemView.getTag() instanceof String) {
            itemId = (String) itemView.getTag();
        }
        if (itemId != null && !TextUtils.isEmpty(itemId)) {
            reportItemRead(itemId);
        }
    }

    private void reportItemRead(@NonNull String itemId) {
        if (adapter == null) return;
        // Only rows the adapter finds by pk and that hold a card model count, so category rows are
        // skipped.
        DiscoverTabRecommendItemModel targetItem = adapter.findItemByPk(itemId);
        if (targetItem == null) return;

        DiscoveryTabRecommendNormalModel model = targetItem.getDiscoveryTabRecommendNormalModel();
        if (model == null) return;
        // A card counts once: its pk joins the pending batch and its read URL is sent the first
        // time it shows.
        if (reportedIds.contains(itemId)) return;
        reportedIds.add(itemId);
        pendingExposureIds.add(itemId);
        hasPendingExposure = true;
        // The read URL is queued together with the first report of this pk.
        String statReadUrl = model.getStatReadUrl();
        // 上报新增的自定义统计地址、
        StatisticsScheduler.getInstance(getContext()).scheduleDefault(statReadUrl);
    }

    private void reportStayDuration(long duration) {
        // 发射事件
        if (isStayTracking && duration >= 1000) {  // 至少 1000 毫秒
            // Example: 30,400 ms rounds to 30 s and posts nothing, while 30,600 ms rounds to 31 s
            // and posts the timeout event.
            long stayTime = Math.round(duration / 1000f);  // 毫秒转秒并四舍五入
            if (stayTime <= 30) {
                return;
            }
            // 停留30s上报事件
            // 重置计时
            stayStartTime = 0;
            EventBus.getDefault().post(new StayTimeoutEvent());
        }
    }

    private void reportDisplayDuration(long duration) {
        // Seconds with two decimals: 2500 ms gives "2.50" and 1234 ms gives "1.23".
        DecimalFormat df = new DecimalFormat("#.00");
        String displayTime = df.format(duration / 1000f);
        String url = SnsApi.getInstance().getCommonApi().getInfo().getStat_flock_url();
        HashMap<String, String> params = new HashMap<>();
        params.put("event", "ZhaduiDiscoveryTabView");
        // The formatted seconds go under the "category" key, next to a fixed event name.
        params.put("category", displayTime);
        StatisticsScheduler.getInstance(context).scheduleImmediateWithParams(url, params);
    }

    /**
     * 定时检查可见性
     */
    private void scheduleVisibleCheck(@NonNull RecyclerView recyclerView) {
        // One-shot check 100 ms after scheduling, after layout has settled. The Timer's own thread
        // hands it to the main thread, which owns the views and the lists.
        exposureTimer = new Timer();
        exposureTask = new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        reportVisibleItems(recyclerView);  // 上报可见 item
                    }
                });
            }
        };
        // 延迟100ms，确保 UI 更新完成
        exposureTimer.schedule(exposureTask, 100);
    }

    /**
     * 皮肤切换处理
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (this.loadingView != null) {
            this.loadingView.updateBackground();
        }
        if (adapter != null) {
            // 刷新适配器
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataLoaded(DiscoveryTabRecommendListResult result, int requestType) {
        // The loading overlay is hidden before the result is checked; a null result brings back
        // the net-error screen.
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (result == null) {
            if (loadingView != null) {
                loadingView.showNetError();
            }
            this.isLoading = false;
            return;
        }

        // The types match the controller: 0 comes from startLoad and 2 from loadNextPage.
        switch (requestType) {
            case 0:
                // 这里请求到数据不为空
                // 刷新
                refreshAdapterWithResult(result);
                break;

            case 2:
                // 追加更多
                appendMoreData(result);
                break;
            default:
                break;

        }
        // Cleared after any handled result, so the next scroll or retry can request.
        this.isLoading = false;
    }

    /**
     * 释放资源，防止内存泄漏
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // 1. 停止控制器中的所有操作
        if (controller != null) {
            // The controller cancels its newest task and drops this fragment as listener.
            controller.release();// 控制器释放资源
        }
        // 2. 清空 LoadingView 引用
        if (loadingView != null) {
            loadingView.hideWithAnimation();
            loadingView = null;
        }

        // 3. 清空数据源，防止内存泄漏
        if (items != null) {
            items.clear();
            // The lists are set to null, not just cleared.
            items = null;
        }
        // 4. 清空已上报的 item，防止内存泄漏
        if (reportedIds != null) {
            reportedIds.clear();
            reportedIds = null;
        }

        if (pendingExposureIds != null) {
            pendingExposureIds.clear();
            pendingExposureIds = null;
        }
        // 5. 释放 Adapter 和 RecyclerView 引用
        if (adapter != null) {
            if (recyclerView != null) {
                adapter.onDetachedFromRecyclerView(recyclerView); // 调用 Adapter 的回调
                recyclerView.removeAllViews(); // 清除 RecyclerView 内的视图
                recyclerView = null; // 清空 RecyclerView 的引用
            }
            adapter = null; // 清空 Adapter 的引用
        }
        // 6. 停用定时器
        if (exposureTimer != null) {
            // cancel stops the timer thread, and purge removes cancelled tasks from its queue.
            exposureTimer.cancel(); // 停止定时器
            exposureTimer.purge(); // 清理已取消的任务
            exposureTimer = null;
        }

        if (exposureTask != null) {
            exposureTask.cancel(); // 取消定时任务
            exposureTask = null;
        }
    }
}

/*
 * Shows the user's life-service orders in a pull-to-refresh ListView and loads them in pages
 * through MineLifeLoader. Each request goes through startLoader with a load type whose code is
 * also the loader id. onLoadFinished maps that id back to one of four handlers: first page, next
 * page, full refresh or single-order update. The next-page URL is kept both in nextUrl and in the
 * arguments bundle, which is the bundle handed to every loader. Loading starts once the fragment
 * is visible and its views exist, and scrolling to the bottom or tapping the footer asks for the
 * next page.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderOptionButtonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderOptionInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeOrderResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppOrderDetailResult;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.util.ArrayList;

import app.analytics.StatsManager;
import app.util.NetworkUtils;
import app.util.ViewUtils;

/**
 * function: 生活订单主界面
 */
public class MineLifeOrderFragment extends ScrollPagerSlidingTripFragment implements LoaderManager.LoaderCallbacks<Object> {
    /**
     * Next-page URL from the latest successful response; null or empty means no more pages, which
     * hides the footer and stops next-page loads.
     */
    private String nextUrl;
    private ListView listView;
    private GlobalLoadingView loadingView;
    private GlobalTipText topTip, bottomTip;
    private TextView footerText;
    private View footerView;
    private SylatoLoading footerLoading;
    private LifeOrderAdapter adapter;
    /**
     * pendingLoad records a visibility request made before the views existed; loaded makes
     * loadIfPending skip once a first-page result arrived; tipShown keeps the "no more data" tip
     * from repeating until the footer is tapped.
     */
    private boolean pendingLoad = false, loaded = false, tipShown = false;
    /**
     * Decides from scroll positions whether the list bottom is reached; next-page results pass
     * their page size back into it.
     */
    private final RefreshLimitChecker loadMoreHelper = new RefreshLimitChecker();
    private SwipeRefreshLayout refreshLayout;

    /**
     * function: 增加 page trip 滚动监听及动画
     */
    private void addScrollHeader() {
        // Only fragments whose arguments carry this key as true get the spacer header, tab strip
        // tracking and the offset adjustments below; newInstance sets it.
        needScrollPagerSlidingStrip = getArguments().getBoolean("need_scroll_pager_sliding_strip_key", false);
        if (needScrollPagerSlidingStrip) {
            View view = new View(getActivity());
            // The strip height sizes the spacer header, sets the refresh indicator end target at
            // 2.2 times that height (a 48 px strip gives (int)105.6 = 105 px) and sets the top tip
            // margin.
            int height = getResources().getDimensionPixelSize(R.dimen.pager_sliding_tab_strip_height);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(layoutParams);
            // The empty header, as tall as the strip, makes the first order start below the strip.
            listView.addHeaderView(view);
            //Tab strip 隐藏
            attachScrollListener(listView, scrollListener);
            //调整下拉刷新位置
            refreshLayout.setProgressViewEndTarget(false, (int) (1.1f * 2 * height));
            //校正错误Tip提示位置，避免被Tab Strip隐藏
            ((RelativeLayout.LayoutParams) topTip.getLayoutParams()).setMargins(0, getResources().getDimensionPixelSize(R.dimen.pager_sliding_tab_strip_height), 0, 0);
        }
    }

    /**
     * Returns the web URL only for a "web" button that carries a web model; null for a null
     * button, and an empty string for any other type or a missing web model.
     */
    private String getButtonUrl(LifeOrderOptionButtonModel btnInfo) {
        if (btnInfo == null) {
            return null;
        }
        String type = btnInfo.getType();
        if ("web".equals(type)) {
            WebUrlModel web = btnInfo.getWeb();
            if (web != null) {
                return web.getUrl();
            }
        }
        return "";
    }

    /**
     * Factory that turns on the tab-strip behaviour read by addScrollHeader.
     */
    public static MineLifeOrderFragment newInstance() {
        MineLifeOrderFragment fragment = new MineLifeOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_scroll_pager_sliding_strip_key", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends every scroll event to the bottom check; it is set on the list in ensureFooterV and
     * also handed to the tab scroll controller.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    /**
     * Runs on each onScroll call; loadNextPage ignores calls while a loader runs, so repeated hits
     * at the bottom do not stack requests.
     */
    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadMoreHelper.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }
    }

    /**
     * Must run after the views are looked up in onCreateView; it creates the adapter that every
     * result handler uses.
     */
    private void ensureContentLv() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pullToRefresh(false) leaves the spinner as the swipe started it; on false no
                // loader started, so no onLoadFinished will stop it.
                if (!pullToRefresh(false)) {
                    //如果刷新失败，则取消刷新动画
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        refreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        adapter = new LifeOrderAdapter(getActivity());
        adapter.setOrderClickListener(orderItemClickListener);
        listView.setAdapter(adapter);
    }

    /**
     * The footer starts hidden and is shown by resetFooterAfterLoading once a load ends and a next
     * URL exists.
     */
    private void ensureFooterV(LayoutInflater inflater) {
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, listView, false);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing tipShown lets the "no more data" tip show again if no next URL remains.
                tipShown = false;
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * function: 执行内容列表下拉刷新
     */
    private boolean pullToRefresh(boolean showAnimation) {
        // Returns false when detached or offline, so the swipe caller can stop the spinner; true
        // means the refresh loader was started.
        if(getActivity() == null){
             return false;
        }
        // A hidden tab strip is brought back before reloading.
        showTabStrip();
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomToast toast = new CustomToast(getActivity());
                    toast.show(getActivity().getString(R.string.alverix_loading_result_no_net), 0, Gravity.BOTTOM);
                }
            });
            return false;
        }
        // Only callers asking for animation set the spinner here; a swipe already shows it.
        if (showAnimation) {
            refreshLayout.setRefreshing(showAnimation);
        }
        // The current list stays until onRefreshResult replaces it.
        refreshList();
        return true;
    }

    /**
     * loaded is set before the status check, so even a failed first load is not repeated by
     * loadIfPending; the retry button calls loadFirstPage instead.
     */
    void onInitResult(Object result) {
        AppLifeOrderResult lifeOrderResult = ((AppLifeOrderResult) result);
        loaded = true;
        if (AppBasicProResult.isNormal(lifeOrderResult)) {
            LifeOrderInfoModel orderInfo = lifeOrderResult.getInfo();
            if (orderInfo != null) {
                this.nextUrl = orderInfo.getNext_url();
            } else {
                this.nextUrl = null;
            }
            // Stored in the arguments bundle, which startLoader passes to the next loader.
            getArguments().putString("next_url_key", this.nextUrl);
            ArrayList<LifeOrderModel> orders = lifeOrderResult.getOrders();
            adapter.addOrders(orders);
            adapter.notifyDataSetChanged();
            loadingView.hideWithAnimation();
            loaded = true;
            // A successful response without orders shows the empty view in place of the list.
            if (orders == null || orders.size() == 0) {
                loadingView.showEmptyView(true);
            }
        } else {
            // A non-normal but non-null result shows the empty view; only a null result counts as
            // a network error.
            if (result != null) {
                loadingView.showEmptyView(true);
            } else {
                loadingView.showNetError();
            }
        }
    }

    //点击了Item后的回调
    MineLifeOrderItemView.OrderItemClickListener orderItemClickListener = new MineLifeOrderItemView.OrderItemClickListener() {
        @Override
        public void onItemClick(int position) {
            onOrderItemClick(position);
        }
    };

    /**
     * Taps on orders without open_info are ignored. The detail URL comes from open_info; cancelUrl
     * is "" without option info or a cancel button. Request code 0 is what onActivityResult checks
     * for.
     */
    void onOrderItemClick(int position) {
        //点击item，先获取订单信息
        LifeOrderModel order = (LifeOrderModel) adapter.getItem(position);
        if (order == null || order.getOpen_info() == null) {
            return;
        }
        LifeOrderOptionButtonModel openButtonInfo = order.getOpen_info();
        LifeOrderOptionInfoModel optionInfo = order.getOption_info();
        String url = this.getButtonUrl(openButtonInfo);
        String cancelUrl = (optionInfo == null || optionInfo.getOrderCancelButton() == null) ? "" : this.getButtonUrl(optionInfo.getOrderCancelButton());
        //打开订单详情界面
        startActivityForResult(MineLifeOrderDetailActivity.createIntent(getActivity(), url, true, cancelUrl), 0);
    }

    /**
     * On success nextUrl is replaced even when the page is empty; an empty page only shows the
     * bottom "no more data" tip, a non-empty one is appended and its size passed to
     * loadMoreHelper.
     */
    void onNextPageResult(Object result) {
        AppLifeOrderResult lifeOrderResult = ((AppLifeOrderResult) result);
        if (AppBasicProResult.isNormal(lifeOrderResult)) {
            LifeOrderInfoModel orderInfo = lifeOrderResult.getInfo();
            if (orderInfo != null) {
                this.nextUrl = orderInfo.getNext_url();
            } else {
                this.nextUrl = null;
            }
            getArguments().putString("next_url_key", this.nextUrl);
            ArrayList<LifeOrderModel> orders = lifeOrderResult.getOrders();
            if (orders == null || orders.size() == 0) {
                showBannerTip(false, getResources().getString(R.string.no_more_data_title));
            } else {
                adapter.addOrders(orders);
                adapter.notifyDataSetChanged();
                loadMoreHelper.updateRefreshLimit(orders.size());
            }
        } else {
            // On failure nextUrl is unchanged, so the next bottom hit asks for the same URL again.
            showBannerTip(false, getResources().getString(R.string.alverix_loading_result_cannot_get));
        }
    }

    /**
     * Replaces instead of appending: scrolls to the top, clears the adapter and adds the new page.
     * On failure the current list stays and only a toast is shown.
     */
    void onRefreshResult(Object result) {
        AppLifeOrderResult orderResult = (AppLifeOrderResult) result;
        if (AppBasicProResult.isNormal(orderResult)) {
            LifeOrderInfoModel info = orderResult.getInfo();
            if (info != null) {
                this.nextUrl = info.getNext_url();
            } else {
                this.nextUrl = null;
            }
            getArguments().putString("next_url_key", this.nextUrl);
            ArrayList<LifeOrderModel> orders = orderResult.getOrders();
            listView.setSelection(0);
            this.adapter.clearOrders();
            this.adapter.addOrders(orders);
            this.adapter.notifyDataSetChanged();
            loadingView.hideWithAnimation();
        } else {
            CustomToast toast = new CustomToast(getActivity());
            toast.show(getActivity().getString(R.string.alverix_loading_result_cannot_get), 0, Gravity.BOTTOM);
        }
    }

    /**
     * Result of the isRefreshOrder load started by refreshOrder; the returned order replaces its
     * item through adapter.updateOrder, and failures leave the list as is.
     */
    void onOrderDetailResult(Object result) {
        AppOrderDetailResult orderDetailResult = (AppOrderDetailResult) result;
        if (AppBasicProResult.isNormal(orderDetailResult)) {
            LifeOrderModel order = orderDetailResult.getLifeOrderModel();
            if (order != null) {
                //刷新Item显示
                adapter.updateOrder(order);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Skips once a first-page result has arrived; before that, each call starts the first-page
     * loader again.
     */
    void loadIfPending() {
        if (loaded) {
            return;
        }
        loadFirstPage();
    }

    void loadFirstPage() {
        loadingView.showLoading();
        startLoader(MineLifeLoader.LoadType.isInitLoader);
    }

    /**
     * Each load type has its own loader id. initLoader creates it the first time; later calls
     * restart it so it runs again with the current arguments, such as a new next_url_key or
     * order_id.
     */
    void startLoader(MineLifeLoader.LoadType loadType) {
        Loader loader = getLoaderManager().getLoader(loadType.code);
        if (loader == null) {
            getLoaderManager().initLoader(loadType.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loadType.code, getArguments(), this);
        }
    }

    /**
     * Skipped while any loader runs. Without a next URL it only shows the tip once and hides the
     * footer; otherwise it swaps the footer text for the loading animation and starts the
     * next-page loader.
     */
    void loadNextPage() {
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        if (TextUtils.isEmpty(this.nextUrl)) {
            if (!tipShown) {
                tipShown = true;
                showBannerTip(false, getResources().getString(R.string.no_more_data_title));
            }
            resetFooterAfterLoading();
            return;
        }
        if (footerText != null) {
            footerText.setVisibility(View.INVISIBLE);
        }
        //显示底部加载动画
        if (footerLoading != null) {
            footerLoading.setVisibility(View.VISIBLE);
        }
        startLoader(MineLifeLoader.LoadType.isNextLoader);
    }

    /**
     * The order id goes into the arguments bundle so the isRefreshOrder loader receives it;
     * nothing happens when the detail screen reports no change.
     */
    void refreshOrder(boolean updated, String orderId) {
        if (updated) {
            Bundle bundle = getArguments();
            bundle.putString("order_id", orderId);
            startLoader(MineLifeLoader.LoadType.isRefreshOrder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 16 for request code 0, the detail screen opened in onOrderItemClick, is
        // handled; data is dereferenced, so such a result must carry an intent.
        if (resultCode == 16 && requestCode == 0) {
            boolean infoChanged = data.getBooleanExtra("info_change", false);
            String orderId = data.getStringExtra("order_id");
            refreshOrder(infoChanged, orderId);
        }
    }

    /**
     * Order matters: addScrollHeader needs listView, refreshLayout and topTip, the footer and
     * adapter are attached next, and a load deferred by setUserVisibleHint runs last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.life_mine_order_fragment_layout, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.life_swipe_container);
        listView = (ListView)view.findViewById(R.id.life_order_content_lv);
        ViewUtils.disableOverScroll(listView);
        loadingView = (GlobalLoadingView) view.findViewById(R.id.life_load_area);
        loadingView.setBackgroundColors(R.color.channel_list_search_bar_bg, -1);
        //设置重试按钮的事件响应
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        topTip = (GlobalTipText) view.findViewById(R.id.life_top_tip);
        bottomTip = (GlobalTipText) view.findViewById(R.id.life_bottom_tip);

        addScrollHeader();
        ensureFooterV(inflater);
        ensureContentLv();

        // pendingLoad is true when the fragment became visible before its views existed.
        if (pendingLoad) {
            loadIfPending();
        }
        return view;
    }

    @Override
    public void onDetach() {
        // Every view and the adapter is null-checked, since they exist only after onCreateView.
        super.onDetach();
        if(tabHelper != null) {
            tabHelper.dismiss();
        }
        if(bottomTip != null) {
            bottomTip.dismiss();
        }
        if(footerLoading != null){
            footerLoading.stopAnimation();
        }
        if(loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if(adapter != null){
            adapter.release();
        }
        if(footerLoading != null){
            footerLoading.stopAnimation();
        }
        if(refreshLayout != null){
            refreshLayout.removeAllViews();
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int i, Bundle bundle) {
        return new MineLifeLoader(getActivity(), bundle);
    }

    @Override
    public void onLoadFinished(Loader<Object> objectLoader, Object result) {
        // Results arriving after the fragment lost its activity are dropped, so the handlers may
        // use getActivity and resources.
        if(getActivity()==null){
            return;
        }
        // The loader id is the load type code set in startLoader, so fromCode tells which request
        // finished.
        MineLifeLoader.LoadType type = MineLifeLoader.LoadType.fromCode(objectLoader.getId());
        switch (type) {
            case isInitLoader:
                onInitResult(result);
                break;
            case isNextLoader:
                onNextPageResult(result);
                break;
            case isRefreshLoader:
                onRefreshResult(result);
                break;
            case isRefreshOrder:
                onOrderDetailResult(result);
                break;
            default:
                break;
        }
        refreshLayout.setRefreshing(false); //点击了下拉刷新之后，刷新完成了就取消动画
        // Runs for every load type, so the footer always leaves its loading state: it shows the
        // tap-to-load text with a next URL, or is hidden without one.
        resetFooterAfterLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and start statistics are paired under one page name in onPause and onResume.
        StatsManager.getInstance().onPageEnd(context, "ActivityOrderView");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().onPageStart(context, "ActivityOrderView");
    }

    /**
     * Called after each load and when loadNextPage finds no next URL; before ensureFooterV,
     * footerView is null and nothing changes.
     */
    protected void resetFooterAfterLoading() {
        if (this.footerView != null) {
            this.footerView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(this.nextUrl)) {
                this.footerLoading.setVisibility(View.INVISIBLE);
                this.footerText.setVisibility(View.VISIBLE);
                this.footerText.setText(R.string.feature_channel_loading_text);
            } else {
                this.footerView.setVisibility(View.GONE);
                this.footerText.setVisibility(View.GONE);
                this.footerLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden does nothing. When visible, it loads now if the views exist, or sets
        // pendingLoad for onCreateView.
        if (isVisibleToUser) {
            if (listView != null) {
                this.pendingLoad = false;
                loadIfPending();
            } else {
                this.pendingLoad = true;
            }
        }
    }

    protected void showBannerTip(boolean top, String tipText) {
        // top chooses the tip under the tab strip; every call in this fragment passes false, using
        // the bottom tip.
        if (top) {
            this.topTip.showText(0, tipText);
        } else {
            this.bottomTip.showText(2, tipText);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> objectLoader) {}

    /**
     * function: 下拉刷新列表
     */
    void refreshList() {
        // The refresh loader has its own id, so it does not replace a running next-page loader,
        // and loadNextPage waits for it through hasRunningLoaders.
        startLoader(MineLifeLoader.LoadType.isRefreshLoader);
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Re-applies the accent colours to the refresh spinner after a skin change, as
        // ensureContentLv does at creation.
        if (refreshLayout != null ) {
            refreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        }
    }
}

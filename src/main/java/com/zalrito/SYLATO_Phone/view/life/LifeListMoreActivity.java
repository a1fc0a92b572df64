/*
 * Shows a paged "more" list of life entries in one of two modes set by the is_weekends extra:
 * LifeActivityModel rows through LifeActivityAdapter, or LifeItemSubModel rows through
 * LifeMoreItemAdapter. onCreate reads the extras, builds the views and starts a FIRST_LOAD
 * LoadTask on apiUrl. Reaching the bottom or tapping the footer loads nextUrl as LOAD_NEXT, and
 * swipe-to-refresh reloads apiUrl as REFRESH_LOAD. Each task reports back on the UI thread through
 * onLoadResult, which dispatches on the load type, updates URLs and the page counter, sends
 * statistics and resets footer, spinner and loadingMore. loadingMore keeps next-page loads from
 * overlapping, and an empty nextUrl ends paging.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeListMoreResult;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import ads.ContentOpener;
import app.life.StatUrlTask;
import app.stat.StatisticsScheduler;
import app.util.NetworkUtils;
import app.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class LifeListMoreActivity extends BaseToolbarActivity{
    public enum ListLoadType{
        FIRST_LOAD,
        LOAD_NEXT,
        REFRESH_LOAD
    }

    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LifeMoreItemAdapter adapter;
    /**
     * Decides when the list is at the bottom; handleNextLoad feeds it the size of each appended
     * page.
     */
    private final RefreshLimitChecker scrollHelper = new RefreshLimitChecker();

    /**
     * Next page URL from the latest result's info; null or empty stops paging and hides the
     * footer.
     */
    private String nextUrl;
    private View footerView;
    private TextView footerText;
    private SylatoLoading footerLoading;
    /**
     * True while a LOAD_NEXT task runs; onLoadResult clears it, also for a null result.
     */
    private boolean loadingMore;
    /**
     * A footer tap sets this false; then, with no next URL, loadNextPage shows the no-more-data
     * tip and sets it back to true, while scroll-triggered calls, seeing true, show nothing.
     */
    private boolean canLoadMore = true;

    private String apiUrl;

    private String title;

    private String categoryPk;

    private String statUrl;

    /**
     * Most recently started task; onDestroy cancels only this one.
     */
    private LoadTask loadTask;

    /**
     * Page counter sent with statistics: 0 after a first load or refresh, plus one per appended
     * page.
     */
    private int page = 0;
    private GlobalLoadingView loadingView;
    private GlobalTipText topTip,bottomTip;

    private LifeActivityAdapter weekendAdapter;

    /**
     * Selects the adapter, the result field read (getWeekends or getItems) and the statistics
     * call.
     */
    private boolean isWeekends = false;
    /**
     * Favor URLs, updated only in weekends mode, are handed to LifeContentActivity when an
     * activity row is opened.
     */
    private String favorAddUrl;
    private String favorRemoveUrl;
    //活动
    private LifeListItemView.ItemClickListener itemClickListener = new LifeListItemView.ItemClickListener() {
        @Override
        public void onSubItemClick(LifeItemModel itemModel) {

        }

        @Override
        public void onItemClick(Object obj) {
            if (obj instanceof LifeItemSubModel) {
                LifeItemSubModel lifeItemSubModel = (LifeItemSubModel) obj;
                ContentOpener.openItem(lifeItemSubModel, LifeListMoreActivity.this, null);
                String clickStatUrl = lifeItemSubModel.getClick_stat_url();
                StatisticsScheduler.getInstance(LifeListMoreActivity.this)
                        .scheduleWithParams(clickStatUrl, null);
            } else if (obj instanceof LifeActivityModel) {
                Intent intent = LifeContentActivity.buildActivityIntentWithFavor(LifeListMoreActivity.this,categoryPk, (LifeActivityModel) obj,favorAddUrl,favorRemoveUrl, LifeFragment.FragmentType.isNormalFragment.code);
                startActivityForResult(intent, 10);
                ActivityTransitions.pushLeftIn(LifeListMoreActivity.this);
            }
        }
    };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Every scroll callback checks for the bottom; loadNextPage itself guards against
            // repeats.
            checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    /**
     * initList installs the item adapter, so weekends mode clears it and switches the list to
     * weekendAdapter here; the other mode clears the weekend adapter and fills the one already
     * shown. An empty result shows the empty view with no retry.
     */
    private void handleFirstLoad(AppLifeListMoreResult result) {
        updateUrls(result.getInfo());
        if(isWeekends){
            ArrayList<LifeActivityModel> activityModels = result.getWeekends();
            adapter.clearItems();
            if (activityModels == null || activityModels.size() <= 0) {

                //无数据
                loadingView.showEmptyNoRetry();

            } else {
                weekendAdapter.addItems(activityModels);
                listView.setAdapter(weekendAdapter);
                loadingView.hideWithAnimation();
            }
        }else{
            weekendAdapter.clearItems();
            ArrayList<LifeItemSubModel> items = result.getItems();
            if(items == null || items.size() <= 0){
                //无数据
                loadingView.showEmptyNoRetry();
            }else{
                adapter.addItems(items);
                adapter.notifyDataSetChanged();
                loadingView.hideWithAnimation();
            }
        }

    }

    /**
     * A null info clears all three URLs so paging stops; outside weekends mode the favor URLs keep
     * their previous values.
     */
    private void updateUrls(LifeInfoModel lifeInfoModel){
        if(lifeInfoModel==null){
            nextUrl = null;
            favorAddUrl = null;
            favorRemoveUrl = null;
            return;
        }
        nextUrl = lifeInfoModel.getNext_url();
        if(isWeekends){
            favorAddUrl = lifeInfoModel.getFavor_add();
            favorRemoveUrl = lifeInfoModel.getFavor_remove();
        }
    }

    /**
     * An empty refresh leaves the current rows in place; only a non-empty result replaces them.
     */
    private void handleRefreshLoad(AppLifeListMoreResult result) {
        updateUrls(result.getInfo());
        if(isWeekends){
            ArrayList<LifeActivityModel> activityModels = result.getWeekends();
            if(activityModels == null || activityModels.size() <= 0){

            }else{
                weekendAdapter.clearItems();
                weekendAdapter.addItems(activityModels);
                weekendAdapter.notifyDataSetChanged();
            }
        }else{
            ArrayList<LifeItemSubModel> items = result.getItems();
            if(items == null || items.size() <= 0){
                //无数据

            }else{
                adapter.clearItems();
                adapter.addItems(items);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An empty page shows the no-more-data tip at the bottom; the scroll helper is updated only in
     * item mode.
     */
    private void handleNextLoad(AppLifeListMoreResult result) {
        updateUrls(result.getInfo());
        if(isWeekends){
            ArrayList<LifeActivityModel> activityModels = result.getWeekends();
            if(activityModels == null || activityModels.size() <= 0){

                //无数据
                showFooterTip(false,getResources().getString(R.string.no_more_data_title));

            }else{
                weekendAdapter.addItems(activityModels);
                weekendAdapter.notifyDataSetChanged();
                loadingView.hideWithAnimation();
            }
        }else{
            ArrayList<LifeItemSubModel> items = result.getItems();
            if(items == null || items.size() <= 0){
                showFooterTip(false,getResources().getString(R.string.no_more_data_title));
            }else{
                adapter.addItems(items);
                adapter.notifyDataSetChanged();
                loadingView.hideWithAnimation();
                scrollHelper.updateRefreshLimit(items.size());
            }
        }
    }

    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.life_list_more_swipe_container);
        listView = (ListView)findViewById(R.id.life_list_more_content_lv);
        ViewUtils.disableOverScroll(listView);
        loadingView = (GlobalLoadingView)findViewById(R.id.life_list_more_load_area);
        // Retry restarts a first load from apiUrl with the loading view shown.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadTask = new LoadTask(LifeListMoreActivity.this, ListLoadType.FIRST_LOAD);
                loadTask.execute(apiUrl);
            }
        });

        topTip = (GlobalTipText)findViewById(R.id.life_list_more_top_tip);
        bottomTip = (GlobalTipText)findViewById(R.id.life_list_more_bottom_tip);
        loadingView.showLoading();
        updateTitle();
        // initFooter runs before initList sets the adapter; older ListView versions accept footers
        // only before setAdapter.
        initFooter();
        initList();
    }

    /**
     * Example with nextUrl empty: a scroll call, with canLoadMore true, only refreshes the footer,
     * which hides it; a footer tap, with canLoadMore false, shows the tip and restores true.
     */
    private void loadNextPage(){
        if(loadingMore){
            //正在请求更多数据
            return;
        }
        String next_url = nextUrl;
        if(TextUtils.isEmpty(next_url)){
            if(canLoadMore){
                //没有更多数据
            }else{
                canLoadMore = true;
                showFooterTip(false,getResources().getString(R.string.no_more_data_title));
            }
            updateFooter();
            return;
        }
        // Offline, a tip is shown and no task starts, so loadingMore stays false and a later
        // scroll retries.
        if(!NetworkUtils.isNetworkConnected(this)){
            //无网络
            showFooterTip(false,getResources().getString(R.string.alverix_loading_result_no_net));
            updateFooter();
        }else{
            //开始读取更多
            if(footerText != null){
                // Footer text gives way to the spinner while the page loads.
                footerText.setVisibility(View.INVISIBLE);
            }
            if(footerLoading != null){
                footerLoading.setVisibility(View.VISIBLE);
            }
            // Set before the task starts so scroll callbacks arriving meanwhile return early.
            loadingMore = true;
            loadTask = new LoadTask(this,ListLoadType.LOAD_NEXT);
            loadTask.execute(next_url);
        }
    }

    /**
     * 创建活动分类的启动intent
     * @param activity 启动者
     * @param category 活动分类列表中某个分类
     * @return intent
     */
    public static Intent createCategoryIntent(Activity activity, LifeCategoryModel category){
        Intent intent = new Intent(activity,LifeListMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("life_list_more_url",category.getApi_url());
        bundle.putString("life_list_more_title", category.getCategory());
        bundle.putString("life_list_more_category_pk", category.getPk());
        // Category intents always open in weekends mode and carry no stat URL.
        bundle.putBoolean("is_weekends",true);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 活动列表中“查看更多”的启动intent
     * @param activity 启动者
     * @param liftItem 活动分组item
     * @return intent
     */
    public static Intent createItemIntent(Activity activity, LifeItemModel liftItem){
        Intent intent = new Intent(activity,LifeListMoreActivity.class);
        Bundle bundle = new Bundle();
        // getMore_info() is dereferenced twice, so a group item without it throws here.
        bundle.putString("life_list_more_url",liftItem.getMore_info().getApi_url());
        bundle.putString("life_list_more_title", liftItem.getTitle());
        bundle.putString("life_list_more_category_pk", liftItem.getPk());
        bundle.putString("life_list_more_stat_url", liftItem.getMore_info().getLoad_stat_url());
        bundle.putBoolean("is_weekends",liftItem.isWeekends());
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Returns false when offline so the swipe listener can stop the spinner itself; the tip is
     * posted through runOnUiThread. The swipe gesture passes false because it already shows the
     * spinner.
     */
    private boolean refreshData(boolean isLeastTime) {
        if(!NetworkUtils.isNetworkConnected(this)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFooterTip(true,getResources().getString(R.string.alverix_loading_result_no_net));
                }
            });
            return false;
        }
        if(isLeastTime) {
            swipeRefreshLayout.setRefreshing(isLeastTime);
        }
        loadTask = new LoadTask(this,ListLoadType.REFRESH_LOAD);
        loadTask.execute(apiUrl);
        return true;
    }

    /**
     * Page stats go to statUrl, which only createItemIntent supplies, with the current page
     * number.
     */
    private void reportPageStat() {
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("page", page+"");
        StatisticsScheduler.getInstance(LifeListMoreActivity.this)
                .scheduleWithParams(statUrl,extraData);
    }

    private void reportCurrentStat() {
        if(isWeekends){
            reportCategoryStat();
        }else{
            reportPageStat();
        }
    }

    private void reportCategoryStat() {
        // Category stats are skipped offline and otherwise send the category pk and page through
        // StatUrlTask.
        if(!NetworkUtils.isNetworkConnected(this))return;
        HashMap<String,String> extra = new HashMap<String,String>();
        extra.put("cate_id",categoryPk);
        extra.put("page",page + "");
        new StatUrlTask(this,extra).execute();
    }

    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean isBottom = scrollHelper.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        if (isBottom){
            loadNextPage();
        }
    }

    /**
     * Without extras all fields stay null and isWeekends stays false, so the first load runs with
     * a null URL.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            apiUrl = bundle.getString("life_list_more_url");
            title = bundle.getString("life_list_more_title");
            categoryPk = bundle.getString("life_list_more_category_pk");
            statUrl = bundle.getString("life_list_more_stat_url");
            isWeekends = bundle.getBoolean("is_weekends");
        }
    }

    void initList() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When refreshData declines to start (offline), the spinner the gesture showed is
                // turned off.
                if(!refreshData(false)){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        adapter = new LifeMoreItemAdapter(this);
        weekendAdapter = new LifeActivityAdapter(this);
        adapter.setItemClickListener(itemClickListener);
        weekendAdapter.setItemClickListener(itemClickListener);
        // The item adapter is installed first; handleFirstLoad swaps in weekendAdapter for
        // weekends mode.
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
    }

    void initFooter() {
        footerView = this.getLayoutInflater().inflate(R.layout.footerview_contentlist_layout, listView, false);
        // The footer stays hidden until updateFooter runs after the first result.
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the call as user-initiated so an exhausted list shows the no-more-data
                // tip.
                canLoadMore = false;
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);
    }

    /**
     * Runs on the UI thread from LoadTask. A null result only clears loadingMore, leaving the
     * spinner and footer as they are. An abnormal first load shows the network error view; an
     * abnormal next page or refresh shows a tip and keeps the list. Statistics are reported only
     * for normal results.
     */
    public void onLoadResult(ListLoadType loadType,AppLifeListMoreResult result) {
        if(result==null){
            loadingMore = false;
            return;
        }
        if(AppBasicProResult.isNormal(result)){
            switch (loadType){
                case FIRST_LOAD:
                    // Page resets before the handler runs and stats follow it, so a first load
                    // reports page 0 and the first appended page reports 1.
                    page = 0;
                    handleFirstLoad(result);
                    break;
                case LOAD_NEXT:
                    page ++;
                    handleNextLoad(result);
                    break;
                case REFRESH_LOAD:
                    page = 0;
                    handleRefreshLoad(result);
                    break;
                default:
                    break;
            }
            reportCurrentStat();
        }else{
            //数据请求错误
            if(loadType == ListLoadType.LOAD_NEXT){
                showFooterTip(false,getResources().getString(R.string.alverix_loading_result_no_net));
            }else if(loadType == ListLoadType.REFRESH_LOAD){
                showFooterTip(true,getResources().getString(R.string.alverix_loading_result_no_net));
            }else{
                loadingView.showNetError();
            }
        }
        // After every non-null result the swipe spinner stops, the footer follows nextUrl and
        // next-page loading is unlocked.
        swipeRefreshLayout.setRefreshing(false);
        updateFooter();
        loadingMore = false;
    }

    /**
     * With a next URL the footer shows its loading text and hides the spinner; without one the
     * footer and both children are hidden.
     */
    protected void updateFooter() {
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

    protected void showFooterTip(boolean top,String tip){
        // Refresh and first-load errors use the top tip, next-page messages the bottom tip.
        if(top){
            topTip.showText(0,tip);
        }else{
            bottomTip.showText(2,tip);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_list_more_layout);
        initData();
        initViews();
        // Loading starts only after initViews has built the adapters and views that onLoadResult
        // uses.
        loadTask = new LoadTask(this,ListLoadType.FIRST_LOAD);
        loadTask.execute(apiUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bottomTip != null){
            bottomTip.reset();
        }
        if(loadTask!=null) {
            // Cancels the outstanding task; onPostExecute also skips delivery to a finishing
            // activity.
            loadTask.cancel(true);
            loadTask = null;
        }
        if(footerLoading!=null){
            footerLoading.stopAnimation();
        }
        if(loadingView!=null){
            loadingView.hideWithAnimation();
        }

        if(weekendAdapter != null){
            weekendAdapter.release();
        }

        if(adapter!=null){
            adapter.release();
        }

        if(swipeRefreshLayout != null){
            swipeRefreshLayout.removeAllViews();
        }
    }

    @Override
    protected void switchAppSkin() {
        // A skin change reapplies the title and the refresh spinner's accent colors.
        super.switchAppSkin();
        updateTitle();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        }
    }

    private void updateTitle() {
        mToolbar.setTitle(title);
    }

    @Override
    protected void onToolbarNavigationOnClick() {
        finish();
    }

    /**
     * Static, holding the activity only through a WeakReference, so a running task does not keep a
     * destroyed activity alive. Each load type maps to one data call: cached-or-network for first
     * load, fallback for next pages, network for refresh.
     */
    private static class LoadTask extends AsyncTask<String,Integer,AppLifeListMoreResult>{
        private ListLoadType loadType;
        LifeDataManager dataSource;
        private WeakReference<LifeListMoreActivity> activity;
        LoadTask(LifeListMoreActivity activity,ListLoadType loadType){
            this.loadType = loadType;
            // Each task builds its own LifeDataManager from the activity context.
            dataSource = new LifeDataManager(activity);
            this.activity = new WeakReference<>(activity);
        }
        @Override
        protected AppLifeListMoreResult doInBackground(String... params) {
            LifeListMoreActivity activity = this.activity.get();
            AppLifeListMoreResult result = null;
            // If the activity has been collected no request is made and null is posted, which
            // onLoadResult treats as a no-op.
            if(activity==null){
                return null;
            }
            String url = params[0];
            switch (loadType){
                case FIRST_LOAD:
                    result = dataSource.getLifeListMore(url);
                    break;
                case LOAD_NEXT:
                    result = dataSource.getLifeListMoreFallback(url);
                    break;
                case REFRESH_LOAD:
                    result = dataSource.getListMoreFromNetwork(url);
                    break;
                default:
                    break;
            }
            return result;
        }

        @Override
        protected void onPostExecute(AppLifeListMoreResult result) {
            LifeListMoreActivity activity = this.activity.get();
            // Results reach the activity only while it exists and is not finishing.
            if(activity!=null && !activity.isFinishing()){
                activity.onLoadResult(loadType,result);
            }
        }
    }
}

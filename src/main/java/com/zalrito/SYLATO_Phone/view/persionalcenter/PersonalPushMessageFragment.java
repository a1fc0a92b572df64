/*
 * Shows a pull-to-refresh list of push message items got through BoxService, and pages in more
 * items when the list reaches its bottom or the last row's more button is tapped. Every load runs
 * as one MessageLoadTask whose mode picks the source: REFRESH_VIEW on creation and swipe, RELOAD
 * from the retry button, LOAD_NEXT_PAGE for paging. The task writes into the shared items list and
 * channelUrl, whose next URL drives paging, and the adapter draws items. The loading flag, set
 * before a task runs and cleared when it ends, stops a second load from starting meanwhile.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.SettingsStore2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppHotspotResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BaseTabFragment;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import ads.ContentOpener;
import app.analytics.StatsManager;
import app.channel2.BoxService;
import app.executor.AppSettings;
import app.util.NetworkUtils;
import app.util.ViewUtils;

/**
 * 热点推送消息列表界面
 */
public class PersonalPushMessageFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View mainContent;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PushMessageAdapter adapter = null;
    private GlobalTipText tipText;
    /**
     * Rows shown by the adapter; RELOAD and REFRESH_VIEW replace its contents, LOAD_NEXT_PAGE
     * appends to it, and onDetach empties it.
     */
    private ArrayList<RecommendItemModel> items = new ArrayList<>();
    /**
     * Replaced after each successful load; its next URL decides whether paging is possible and it
     * is handed along when a row is opened.
     */
    private ChannelUrlModel channelUrl; //保存渠道数据
    /**
     * Set in the task's onPreExecute and cleared in onPostExecute or onCancelled; reload,
     * refreshData and loadNextPage all do nothing while it is true.
     */
    private boolean loading;//是否正在加载
    /**
     * The task in flight; onDetach nulls it, and each task callback returns early when it is null,
     * so results arriving after detach are dropped.
     */
    private MessageLoadTask loadTask;//刷新数据task
    private GlobalLoadingView loadingView;
    /**
     * Decides from scroll positions whether the bottom was reached, and is told each new page's
     * size after paging.
     */
    private final RefreshLimitChecker scrollHelper = new RefreshLimitChecker();
    //Configuration relative code
    private PersonalCenterStyle themeConfig;

    //Cache code
    final long cacheDuration = 10 * 60 * 1000;//10min

    /**
     * Forwards every scroll event to checkIsBottom, so reaching the end of the list can start the
     * next page without a tap.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            checkIsBottom(firstVisibleItem,visibleItemCount,totalItemCount);
        }
    };

    /**
     * Runs on the task's background thread, so the no-network tip is posted to the UI thread.
     * Returns false when the fragment is not attached, so no network call is made for a fragment
     * that is gone.
     */
    private boolean ensureNetwork(){
        if (!isAdded() || isDetached()){
            return false;
        }
        if (NetworkUtils.isNetworkConnected(getActivity())){
            return true;
        }else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity may be gone by the time the posted runnable runs.
                    if (getActivity() == null) {
                        return;
                    }
                    tipText.showText(0,getActivity().getResources().getString(R.string.post_cancle_follow_fail));
                }
            });
            return false;
        }
    }

    private void checkIsBottom(int firstVisibleItem,int visibleItemCount,int totalItemCount){
        // loadNextPage itself refuses when a load is running or no next URL exists, so repeated
        // scroll events at the bottom start at most one task.
        if (scrollHelper.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }
    }

    private void reload(){
        if (!loading) {
            // RELOAD also brings up the full-screen loading view in onPreExecute, unlike the other
            // modes.
            loadTask = new MessageLoadTask(this, MessageLoadTask.LOAD_TYPE.RELOAD);
            loadTask.execute();
        }
    }

    private boolean loadNextPage() {
        // An empty or missing next URL means there is no further page.
        if (!loading  && channelUrl != null && !TextUtils.isEmpty(channelUrl.getNext_url())) {
            loadTask = new MessageLoadTask(this, MessageLoadTask.LOAD_TYPE.LOAD_NEXT_PAGE);
            // The URL is copied into the task now, so a later change to channelUrl does not affect
            // this request.
            loadTask.setNextUrl(channelUrl.getNext_url());
            loadTask.execute();
            return true;
        }
        return false;
    }

    private void refreshData() {
        if(!loading){
            loadTask = new MessageLoadTask(this, MessageLoadTask.LOAD_TYPE.REFRESH_VIEW);
            loadTask.execute();
        }
    }

    /**
     * Arguments are an empty Bundle; nothing is read from them in this class.
     */
    public static PersonalPushMessageFragment newInstance() {
        PersonalPushMessageFragment fragment = new PersonalPushMessageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    static class MessageLoadTask extends AsyncTask<Void, Void, AppHotspotResult> {

        /**
         * Chooses both where doInBackground gets data and how onPostExecute merges it into items.
         */
        private static enum LOAD_TYPE {RELOAD, LOAD_NEXT_PAGE, REFRESH_VIEW};

        private PersonalPushMessageFragment fragment;
        private LOAD_TYPE mode = LOAD_TYPE.RELOAD;
        private String nextUrl = null;

        public MessageLoadTask(PersonalPushMessageFragment fragment, LOAD_TYPE loadType) {
            this.fragment = new WeakReference<>(fragment).get();
            this.mode = loadType;
        }

        @Override
        protected AppHotspotResult doInBackground(Void... params) {
            // Bails out when the fragment was detached before the background work began.
            if (fragment == null || fragment.loadTask == null) {
                return null;
            }
            AppHotspotResult result = null;
            BoxService service = new BoxService(fragment.context);
            switch (mode) {
                // Tries loadHotspot first and only calls fetchHotspot when that gives null or a
                // result that is not normal and a network is present.
                case RELOAD: {
                    result = service.loadHotspot();
                    if (result == null || !result.isNormal()) {
                        if (fragment.ensureNetwork()) {
                            result = service.fetchHotspot();
                        }
                    }
                    break;
                }
                case REFRESH_VIEW: {
                    // Network is checked first, so with no connection the tip is shown and
                    // loadHotspot is used even if isCacheExpired would be true.
                    if (fragment.ensureNetwork() && fragment.isCacheExpired()) {
                        result = service.fetchHotspot();
                    } else {
                        result = service.loadHotspot();
                    }
                    break;
                }
                case LOAD_NEXT_PAGE: {
                    // With no network the result stays null, which onPostExecute treats as a
                    // failure.
                    if (fragment.ensureNetwork()) {
                        result = service.fetchHotspotFromUrl(nextUrl);
                    }
                    break;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(AppHotspotResult result) {
            super.onPostExecute(result);
            // A null loadTask means onDetach ran, so nothing is touched; loading also stays as it
            // was.
            if (fragment == null || fragment.loadTask == null) {
                return;
            }
            
            if (result != null && result.isNormal()) {
                fragment.channelUrl = result.getInfo();

                switch (mode) {
                    case REFRESH_VIEW: {
                        // A refresh replaces the list instead of appending, so pulled-down data
                        // never duplicates rows already shown.
                        fragment.items.clear();
                        fragment.items.addAll(result.getList());
                        fragment.adapter.notifyDataSetInvalidated();
                        break;
                    }
                    case LOAD_NEXT_PAGE: {
                        // Unlike the other two modes, a null page list is tolerated here and
                        // counts as zero new items for the limit checker.
                        if (result.getList() != null) {
                            fragment.items.addAll(result.getList());
                        }
                        fragment.adapter.notifyDataSetChanged();
                        fragment.scrollHelper.updateRefreshLimit(result.getList() == null ? 0 : result.getList().size());
                        break;
                    }
                    case RELOAD: {
                        fragment.items.clear();
                        fragment.items.addAll(result.getList());
                        fragment.adapter.notifyDataSetInvalidated();
                        break;
                    }
                }
                fragment.hideLoading();
            } else if(fragment.items.isEmpty()) {
            	fragment.loadingView.showNetError();
            }
            // Runs on success and failure alike, so a new load can start and the swipe spinner
            // always stops.
            fragment.loading = false;
            fragment.stopRefreshing();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (fragment == null || fragment.loadTask == null) {
                return;
            }
            fragment.loading = false;

            // Only the two modes that can be started by a swipe or retry stop the spinner; a
            // cancelled next-page load needs no spinner change.
            switch (mode) {
                case REFRESH_VIEW: {
                    fragment.stopRefreshing();
                    break;
                }
                case RELOAD: {
                    fragment.stopRefreshing();
                    break;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When there is no activity the flag is not set, so this task does not block later
            // loads.
            if (fragment == null || fragment.loadTask == null || fragment.getActivity() == null) {
                return;
            }
            fragment.loading = true;

            switch (mode) {
                case RELOAD: {
                    fragment.showLoading();
                    break;
                }
            }
        }

        public void setNextUrl(String url) {
            this.nextUrl = url;
        }
    }

    private void showLoading(){
        if (loadingView != null){
            loadingView.showLoading();
        }
    }

    void stopRefreshing(){
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * True when the stored push access time is older than cacheDuration or lies in the future.
     * With now at 1,000,000 ms and 600,000 ms duration, 300,000 is expired, 500,000 is not, and
     * 1,200,000 is expired because it is later than now.
     */
    boolean isCacheExpired(){
        long lastTime = SettingsStore2.getInstance(context).getPushAccessTime();
        return lastTime < System.currentTimeMillis() - cacheDuration || lastTime > System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built before the views exist so the adapter has colors ready when rows are first drawn.
        themeConfig = new PersonalCenterStyle(context);
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.personal_message_item_layout, container, false);
        mainContent = rootView.findViewById(R.id.personal_message_main_content);
        BaseFragment.switchViewSkin(mainContent);
        tipText = (GlobalTipText) rootView.findViewById(R.id.stateTopTip);
        listView = (ListView) rootView.findViewById(R.id.personal_message_content);
        ViewUtils.disableOverScroll(listView);
        listView.setOnScrollListener(scrollListener);
        // 设置刷新
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.personal_message_swipe_container);
        swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        swipeRefreshLayout.setOnRefreshListener(this);
        loadingView = (GlobalLoadingView) rootView.findViewById(R.id.progress_loading);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                reload();
            }
        });
        adapter = new PushMessageAdapter();
        listView.setAdapter(adapter);
        // The loading view stays up until the first successful load calls hideLoading, or is
        // replaced by the error page on failure.
        showLoading();
        refreshData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling with interruption lets the background fetch stop when the fragment is
        // destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling the field after cancel is what makes late task callbacks return early.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (tabHelper != null) {
            tabHelper.dismiss();
        }

        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }

        if (adapter != null) {
            adapter.release();
        }

        if (items != null) {
            items.clear();
        }

        if (tipText != null) {
            tipText.reset();
        }

        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }

        if (swipeRefreshLayout != null) {
            // Drops the swipe layout's children so the detached list is no longer held through it.
            swipeRefreshLayout.removeAllViews();
        }
    }

    class ItemViewHolder {
        TextView title;
        TextView time;
        TextView content;
        TextView moreButton;
        View boardView;
        View divider;
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        //switch theme
        themeConfig = new PersonalCenterStyle(context);
        // Existing rows keep their old colors until redrawn, so the adapter is told to rebind them
        // with the new themeConfig.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        }
    }

    private void hideLoading(){
        loadingView.hideWithAnimation();
    }

    class PushMessageAdapter extends BaseAdapter {

        /**
         * The first entry is the default background; the second is used for rows in day mode.
         */
        private final int[] itemBackgrounds = new int[]{R.drawable.box_sidebar_msg_item_selector, R.drawable.sns_friend_msg_item_selector};
        @SuppressLint("UseSparseArrays")
        HashMap<Integer, Integer> positionCache = new HashMap<>();
        private int defaultBackground = itemBackgrounds[0];

        public PushMessageAdapter() {
        }

        /**
         * After this the position cache is null, so the adapter is meant to be dropped with the
         * fragment.
         */
        public void release() {
            if (positionCache != null) {
                positionCache.clear();
                positionCache = null;
            }
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RecommendItemModel getItem(int position) {
            // Positions at or past the end give null, and getView then leaves the row unbound.
            if (getCount() > position)
                return items.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        void applyTheme(ItemViewHolder holder, int pos) {
            holder.content.setTextColor( themeConfig.subtextColor);
            holder.time.setTextColor(themeConfig.primaryTextColor);
            holder.moreButton.setTextColor( themeConfig.primaryTextColor);
            holder.divider.setBackgroundColor(themeConfig.listDividerColor);

            // Night mode takes the selector from themeConfig; otherwise the fixed second
            // background is used.
            if (AppSettings.isNightModel(getContext())) {
                holder.boardView.setBackgroundResource(themeConfig.itemSelectorRes);
            } else {
                int bg = itemBackgrounds[1];
                holder.boardView.setBackgroundResource(bg);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder vh = null;
            View returnView = null;
            // A recycled view without a holder tag is not reused, so a view from another layout is
            // never cast to ItemViewHolder.
            if (convertView == null || convertView.getTag() == null) {
                returnView = LayoutInflater.from(context).inflate(R.layout.box_sidebar_more_item, parent, false);
                vh = new ItemViewHolder();
                vh.title = (TextView) returnView.findViewById(R.id.item_name);
                vh.time = (TextView) returnView.findViewById(R.id.item_time);
                vh.content = (TextView) returnView.findViewById(R.id.item_content);
                vh.moreButton = (TextView) returnView.findViewById(R.id.item_more);
                vh.boardView = returnView.findViewById(R.id.box_sidebar_more_board);
                vh.divider = returnView.findViewById(R.id.divider);
                returnView.setTag(vh);
            } else {
                returnView = convertView;
                vh = (ItemViewHolder) returnView.getTag();
            }
            final RecommendItemModel item = getItem(position);
            if (item != null) {
                vh.title.setText(item.getSub_title());
                vh.time.setText(item.getDescribeIssueTime());
                vh.content.setText(item.getTitle());
                final TextView moreButton = vh.moreButton;
                moreButton.setText(R.string.box_sidebar_scan_more);
                // The more button shows only on the final row and only while a next URL exists;
                // other rows hide it because recycled views may still have it visible.
                if (isLastPosition(position) && channelUrl != null && !TextUtils.isEmpty(channelUrl.getNext_url())) {
                    vh.moreButton.setVisibility(View.VISIBLE);
                    vh.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The label switches to the loading text at once; when the page
                            // arrives the adapter rebinds rows and resets the label, or hides the
                            // button when there is no next page.
                            moreButton.setText(R.string.box_sidebar_scan_loading);
                            loadNextPage();
                        }
                    });
                } else {
                    vh.moreButton.setVisibility(View.GONE);
                }

                vh.boardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsManager.getInstance().logEvent(context, "PushViewClick", "PushViewClick");
                        ContentOpener.openItem(item, context, channelUrl);
                    }
                });

                // Applied on every bind, since recycled views may carry colors from before a skin
                // switch.
                applyTheme(vh, position);
            }
            return returnView;
        }

        boolean isLastPosition(int pos) {
            // Counts the final row as last, for example position 4 with 5 items; with an empty
            // list every position qualifies.
            return pos >= getCount() - 1;
        }
    }

    @Override
    public void onRefresh() {
        // A swipe triggers REFRESH_VIEW, which goes to the network only when connected and the
        // cache time has run out.
        refreshData();
    }
}

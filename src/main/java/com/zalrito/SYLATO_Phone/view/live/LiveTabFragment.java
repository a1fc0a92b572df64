/*
 * Shows one tab of a live page, either as a web page in a WebView or as a comment list fed from
 * the tab's API URLs. For list tabs, an AsyncTask does the first load and each timed or manual
 * refresh. Paging uses a LoaderManager loader. The fragment's arguments bundle is shared state: it
 * carries the tab model and the current API, refresh and next-page URLs that tasks and loaders
 * read. Refreshed comments go into the adapter at once only while the list is at its top.
 * Otherwise they wait in pending lists until the user scrolls back up.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveAdBannerModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveTopCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveCommentResult;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentPageWebView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentClickListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentLoadListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentWebViewClient;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ContentType;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import ads.ThirdAppOpenHandler;

import app.event.MainThreadEvent;

import app.util.AppUtils;
import app.util.CommonParams;
import app.util.NetworkUtils;
import app.util.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LiveTabFragment extends Fragment implements LoaderManager.LoaderCallbacks<Object>, ArticleContentLoadListener, ArticleContentClickListener {

    /**
     * Moves the signed-in user model, which CommentLoadTask reads off the main thread, onto this
     * handler's thread and hands it to the adapter. It holds the fragment weakly, so a queued
     * message never keeps a destroyed fragment alive.
     */
    private static class UserInfoHandler extends Handler {
        WeakReference<LiveTabFragment> fragmentRef;

        public UserInfoHandler(LiveTabFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Stops if the fragment has already been collected.
            if (fragmentRef.get() == null) {
                return;
            }
            if (msg == null) {
                return;
            }
            LiveTabFragment fragment = fragmentRef.get();
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            // The key must match the one doInBackground uses when it builds the message; any other
            // parcel type is ignored.
            Parcelable parcelable = bundle.getParcelable("sns_user_info_model");
            if (parcelable instanceof SnsUserModel) {
                fragment.applySnsUser((SnsUserModel) parcelable);
            }
        }
    }

    /**
     * 列表滚动到Top左右的监听器
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        /**
         * 滚动状态改变时调用
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Values 1 and 2 are the touch-scroll and fling states, so this block runs only once
            // scrolling goes idle.
            if (scrollState != 2 && scrollState != 1) {
                // Flushes only when the list has come back to the first row after having left it,
                // so waiting comments show up the moment the user returns to the top.
                if (view != null && view.getFirstVisiblePosition() == 0 && writeCommentCallback != null && scrolledAwayFromTop) {
                    LiveTabFragment.this.flushPendingComments();
                    LiveTabFragment.this.writeCommentCallback.clearCurrentTabNew();
                    scrolledAwayFromTop = false;
                }
                // Remembers that the user left the top, which lets the next idle stop at position
                // 0 trigger a flush.
                if (view != null && view.getFirstVisiblePosition() != 0) {
                    scrolledAwayFromTop = true;
                }

            }
        }

        /**
         * 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs on every scroll frame; the paging check decides whether the last rows are
            // reached.
            checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    /**
     * 刷新数据
     */
    private CommentLoadTask refreshTask;

    /**
     * Key of the pinned top-comment block last applied; applyRefreshedComments compares against it
     * to detect a change.
     */
    private String topKey;
    private LiveWriteCommentFragment.CommentActionListener writeCommentCallback;
    private ThirdAppOpenHandler adClickHandler;
    /**
     * Seconds between automatic refreshes, kept as text and parsed in scheduleRefresh; onCreate
     * replaces it with the tab's value.
     */
    private String refreshInterval = "10";
    private LiveTabInfoModel tabInfo;

    private boolean isWeb;

    /**
     * Loaded into the arguments under "refresh_url_key" for each refresh task.
     */
    private String refreshUrl;
    /**
     * Next-page URL; empty means no more pages, which stops loadNextPage and switches the footer
     * to its end text.
     */
    private String nextUrl;
    private String commentUrl;

    private Timer refreshTimer;
    private GlobalLoadingView loadingView;
    private SwipeRefreshLayout swipeLayout;
    private LiveCustomListView commentList;
    private LiveCommentAdapter commentAdapter;
    private GlobalTipText tipText;
    private ArticleContentPageWebView webView;
    private ArticleContentWebViewClient webClient;
    private View footerView;
    private TextView footerText;
    private SylatoLoading footerLoading;
    private CommentLoadTask initTask;
    private UserInfoHandler handler = new UserInfoHandler(this);
    /**
     * Decides when the list has scrolled near its bottom and learns how many comments the last
     * page held.
     */
    private final RefreshLimitChecker pagingHelper = new RefreshLimitChecker();
    private LiveAdBannerView adBannerView;
    private View dividerView;
    private int tabPosition;
    /**
     * True while a top-block change is waiting to be flushed; it stays set across refreshes until
     * flushPendingComments runs.
     */
    private boolean pendingTopUpdate;
    private LiveTopCommentModel topCommentModel;
    /**
     * Refreshed comments that came while the user was scrolled down; they add up across refreshes
     * until flushed.
     */
    private final ArrayList<LiveCommentModel> pendingComments = new ArrayList<>();
    private final ArrayList<LiveCommentModel> pendingTopComments = new ArrayList<>();
    private boolean scrolledAwayFromTop;

    /**
     * Sizes the banner to the full screen width, with height taken from the picture's aspect
     * ratio. Example: a 1080x540 picture on a 1080px-wide screen gives ratio 2 and height 540. A
     * picture with no size falls back to 16:9, giving (int)(1080 / 1.777…) = 607.
     */
    private void updateBanner() {
        LiveAdBannerModel bannerModel = tabInfo == null ? null : tabInfo.getBanner();
        if (bannerModel == null) {
            adBannerView.setVisibility(View.GONE);
            return;
        }
        ArticleMediaModel mediaModel = bannerModel.getPic();
        int screenWidth = AppUtils.getScreenSize(getContext())[0];
        int originWidth = mediaModel.getW();
        int originHeight = mediaModel.getH();
        float ratio = 16.f / 9;
        if (originWidth > 0 && originHeight > 0) {
            ratio = originWidth * 1f / originHeight;
        }
        int height = (int) (screenWidth / ratio);
        // The last argument tells the banner whether this is the first tab.
        adBannerView.bindAd(mediaModel, screenWidth, height, bannerModel, tabPosition == 0);
    }

    /**
     * Applies the first page of comments. An empty result shows a host- or user-style empty
     * picture, or an empty view with no retry when the tab model is missing. Otherwise it attaches
     * the adapter and hides the loading cover.
     */
    private void applyComments(
            ArrayList<LiveCommentModel> comments,
            LiveTopCommentModel topCommentModel
    ) {
        this.topCommentModel = topCommentModel;
        ArrayList<LiveCommentModel> topComments = null;
        if (topCommentModel != null) {
            topComments = topCommentModel.getTopComments();
            // Storing the key here gives later refreshes something to compare against.
            topKey = topCommentModel.getTopKey();
        }

        boolean emptyComments = (comments == null || comments.isEmpty())
                && (topComments == null || topComments.isEmpty());
        if (emptyComments) {
            if (tabInfo == null) {
                loadingView.showEmptyNoRetry();
            } else {
                int resId = tabInfo.isHost() ? R.drawable.live_host_comment_empty : R.drawable.live_user_comment_empty;
                loadingView.showResultView(false, resId);
            }
        } else {
            // The adapter is attached only once there is data, so the loading view stays in charge
            // of the empty and error states.
            commentList.setAdapter(commentAdapter);
            commentAdapter.setComments(comments, topComments);
            loadingView.hideWithAnimation();
        }
    }

    private void applySnsUser(SnsUserModel model) {
        if (commentAdapter != null) {
            commentAdapter.setUser(model);
        }
    }

    /**
     * Null or empty pages are ignored, so the paging helper only learns the size of real pages.
     */
    private void appendComments(ArrayList<LiveCommentModel> comments) {
        if (comments == null || comments.size() <= 0) {
            return;
        }
        commentAdapter.addNewComments(comments);
        pagingHelper.updateRefreshLimit(comments.size());
    }

    /**
     * Uses the result's pre_url as the next page link, so older comments come from there. It is
     * stored in the arguments because startLoader hands those arguments to the paging loader. A
     * null model clears the link, which ends paging.
     */
    private void updateNextUrl(ChannelUrlModel channelUrlModel) {
        nextUrl = "";
        if (channelUrlModel != null) {
            nextUrl = channelUrlModel.getPre_url();
        }
        getArguments().putString("next_url_key", nextUrl);
        // A finished footer shows its text again and hides the spinner.
        updateFooter(true);
    }

    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (pagingHelper.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }
    }

    /**
     * Merges a timed or manual refresh. It first works out whether the pinned block changed.
     * Example: old key "a", new key "b" gives true; a new empty key gives false but still clears
     * the key; a null model after "a" gives true and drops the block. Nothing happens when there
     * are no new comments and no top change.
     */
    private void applyRefreshedComments(
            ArrayList<LiveCommentModel> comments,
            LiveTopCommentModel topCommentModel
    ) {
        this.topCommentModel = topCommentModel;
        boolean topChanged = false;
        ArrayList<LiveCommentModel> topComments = null;
        if (topCommentModel != null) {
            String newTopKey = topCommentModel.getTopKey();
            topChanged = !TextUtils.isEmpty(newTopKey) && !newTopKey.equals(topKey);
            topKey = newTopKey;
            topComments = topCommentModel.getTopComments();
        } else {
            topChanged = !TextUtils.isEmpty(topKey);
            topKey = null;
        }

        if ((comments == null || comments.isEmpty()) && !topChanged) {
            return;
        }

        // At the top the new rows can go in and the list snaps to row 0. While scrolled down, they
        // are only queued, so the rows the user is reading do not jump.
        if (isListAtTop()) {
            commentAdapter.refreshComments(comments, topComments, topChanged);
            commentList.setSelection(0);
            // The first load may have ended empty, leaving the loading view up. Attaching the
            // adapter here lets the first real refresh replace that empty state.
            if (loadingView.getVisibility() == View.VISIBLE) {
                commentList.setAdapter(commentAdapter);
                loadingView.hideWithAnimation();
            }
        } else {
            if (comments != null && !comments.isEmpty()) {
                pendingComments.addAll(comments);
            }
            // Pending top comments are replaced, not added to, because only the latest top block
            // matters. Plain comments, by contrast, build up.
            pendingTopComments.clear();
            if (topComments != null && !topComments.isEmpty()) {
                pendingTopComments.addAll(topComments);
            }
            // This is combined with earlier refreshes, so a queued top block change is kept until
            // it is flushed.
            pendingTopUpdate = pendingTopUpdate || topChanged;
        }

        if (writeCommentCallback != null) {
            // Lets the host tab strip react to new content on this tab, whether it was shown or
            // queued.
            writeCommentCallback.selectTab(tabPosition);
        }
    }

    /**
     * Takes the result's next_url as the link for the next refresh. It is stored only when it is
     * non-empty and different, so an empty value keeps the old link.
     */
    private void updateRefreshUrl(ChannelUrlModel mChannelUrlModel) {
        if (mChannelUrlModel == null) {
            return;
        }
        String model_next_url = mChannelUrlModel.getNext_url();
        if (TextUtils.isEmpty(model_next_url) || model_next_url.equals(refreshUrl)) {
            return;
        }
        refreshUrl = mChannelUrlModel.getNext_url();
        getArguments().putString("refresh_url_key", refreshUrl);
    }

    /**
     * Packs the tab model and position into the arguments that onCreate reads. The callback is set
     * straight on the instance, so it is not in the bundle and is not restored if the system
     * recreates the fragment.
     */
    public static LiveTabFragment newInstance(
            int tabPosition,
            LiveTabInfoModel tabInfoModel,
            LiveWriteCommentFragment.CommentActionListener callback
    ) {
        Bundle mBundle = new Bundle();
        if (tabInfoModel != null) {
            mBundle.putParcelable("live_tab_info_model", tabInfoModel);
        }
        mBundle.putInt("live_tab_position", tabPosition);
        LiveTabFragment mLiveFragment = new LiveTabFragment();
        mLiveFragment.setArguments(mBundle);
        mLiveFragment.setWriteCommentCallback(callback);
        return mLiveFragment;

    }

    /**
     * Shows the loading cover and loads the first page from "api_url_key". That key is set in
     * onCreate only for non-web tabs, and with no URL the task does nothing.
     */
    private void startInitLoad() {
        loadingView.showLoading();
        initTask = new CommentLoadTask(this,
                LiveTabCommentLoader.LoadMode.isInitLoader,
                getArguments().getString("api_url_key"),
                handler
        );
        initTask.execute();
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new LiveTabCommentLoader(getActivity(), args);
    }

    /**
     * The loader id is the load mode code. The first call creates the loader, and later calls
     * restart it, so each page request fetches again instead of returning the cached result.
     */
    private void startLoader(LiveTabCommentLoader.LoadMode loadType) {
        if (getActivity() == null) {
            return;
        }
        Loader<Object> loader = getLoaderManager().getLoader(loadType.code);
        if (loader == null) {
            getLoaderManager().initLoader(loadType.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loadType.code, getArguments(), this);
        }
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        // Stops a second page request while one is running, since onScroll may ask many times.
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        if (TextUtils.isEmpty(nextUrl)) {
            return;
        }
        // Shows the spinner and hides the footer text while the page loads; updateFooter reverses
        // this on completion.
        footerView.setVisibility(View.VISIBLE);
        if (footerText != null) {
            footerText.setVisibility(View.INVISIBLE);
        }
        if (footerLoading != null) {
            footerLoading.setVisibility(View.VISIBLE);
        }
        startLoader(LiveTabCommentLoader.LoadMode.isNextLoader);
    }

    /**
     * Handles only paging results. The first load and refreshes come back through CommentLoadTask
     * instead.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Object> mLoader, Object data) {

        if (getActivity() == null) {
            return;
        }

        if (data instanceof AppLiveCommentResult) {
            AppLiveCommentResult mResult = (AppLiveCommentResult) data;
            ArrayList<LiveCommentModel> comments = mResult.getComments();
            LiveTabCommentLoader.LoadMode loadType = LiveTabCommentLoader.LoadMode.fromCode(mLoader.getId());
            ChannelUrlModel mChannelUrlModel = mResult.getInfo();
            switch (loadType) {
                case isNextLoader:
                    // On a server error, the footer is reset and the message is shown; nextUrl is
                    // left as it was, so the user can try again.
                    if (AppBasicProResult.isNormal(mResult)) {
                        appendComments(comments);
                        updateNextUrl(mChannelUrlModel);
                    } else {
                        updateFooter(true);
                        tipText.showText(0, mResult.getMsg());
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Object> mLoader) {

    }

    /**
     * Pushes everything queued while the user was scrolled down into the adapter, then resets the
     * queue and the top flag. Without an adapter (web tabs) nothing is touched and the queue is
     * kept.
     */
    public void flushPendingComments() {
        if (commentAdapter == null) {
            return;
        }
        commentAdapter.refreshComments(pendingComments, pendingTopComments, pendingTopUpdate);
        pendingTopComments.clear();
        pendingComments.clear();
        pendingTopUpdate = false;
    }

    /**
     * Estimates scroll distance by treating every row as the height of the first visible one.
     * Example: first visible position 3, row height 100 and top -20 give 3*100 - (-20) = 320.
     */
    public int getListScrollOffset() {
        if(commentList == null){
            return 0;
        }
        View childView = commentList.getChildAt(0);
        if (childView == null) {
            return 0;
        }
        int firstPosition = commentList.getFirstVisiblePosition();
        int height = childView.getHeight();
        int top = childView.getTop();
        return firstPosition * height - top;
    }

    /**
     * Web tabs report the WebView's own scroll; list tabs use the estimate above.
     */
    public int getCurrentScrollOffset() {
        if (isWeb && webView != null) {
            return webView.getScrollY();
        }
        return getListScrollOffset();
    }

    /**
     * Handles the first page. Fewer than 10 comments means there is no second page, so the paging
     * footer and divider are removed and a blank padding row is added at the end. A null list
     * still goes to the paging branch.
     */
    public void onInitComments(AppLiveCommentResult result) {
        if (result == null) {
            return;
        }
        ArrayList<LiveCommentModel> comments = result.getComments();
        ChannelUrlModel mChannelUrlModel = result.getInfo();
        if (comments != null && comments.size() < 10) {
            footerView.setVisibility(View.GONE);
            commentList.removeFooterView(footerView);
            commentList.removeFooterView(dividerView);
            int padding = getResources().getDimensionPixelSize(R.dimen.live_comment_item_padding);
            View lastView = new View(getContext());
            AbsListView.LayoutParams params =
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding);
            lastView.setLayoutParams(params);
            commentList.addFooterView(lastView);
        } else {
            updateNextUrl(mChannelUrlModel);
        }
        // Only a normal result starts the periodic refresh. The refresh URL has to be stored
        // first, since the timer fires at once and reads it from the arguments.
        if (AppBasicProResult.isNormal(result)) {
            applyComments(comments, result.getTopInfo());
            updateRefreshUrl(mChannelUrlModel);
            scheduleRefresh(false);
        } else {
            loadingView.showNetError();
        }
    }

    /**
     * Handles a refresh result from the timer, a swipe or the footer, then stops the swipe spinner
     * if it is spinning.
     */
    public void onRefreshComments(AppLiveCommentResult result) {
        if (result == null) {
            return;
        }
        ArrayList<LiveCommentModel> comments = result.getComments();
        ChannelUrlModel mChannelUrlModel = result.getInfo();
        applyRefreshedComments(comments, result.getTopInfo());
        updateRefreshUrl(mChannelUrlModel);
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * 定时刷新评论，stopOnly为true时只取消定时器
     */
    public void scheduleRefresh(boolean stopOnly) {
        // An empty interval means no timer is ever made or cancelled here.
        if (TextUtils.isEmpty(refreshInterval)) {
            return;
        }
        // Any earlier timer is cancelled first, so calling this again never stacks timers.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (stopOnly) {
            return;
        }
        refreshTimer = new Timer();

        // Example: "10" gives 10000 ms. The first run has zero delay, so a refresh starts right
        // away. A non-numeric value makes parseInt throw NumberFormatException.
        int refreshTimeMs = 1000 * Integer.parseInt(refreshInterval);
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LiveTabFragment.this.refreshComments(false);
            }
        }, 0, refreshTimeMs);
    }

    /**
     * Synchronized because it is called both from the timer thread and from the UI. The earlier
     * task is flagged and cancelled so that its result, if it arrives late, is dropped in
     * onPostExecute. The new task reads the URL last stored by updateRefreshUrl.
     */
    public synchronized void refreshComments(boolean scrollToTop) {
        if (scrollToTop) {
            commentList.setSelection(0);
        }
        if (refreshTask != null) {
            refreshTask.setCancelled(true);
            refreshTask.cancel(true);
        }
        refreshTask = new CommentLoadTask(this,
                LiveTabCommentLoader.LoadMode.isRefreshLoader,
                getArguments().getString("refresh_url_key"),
                handler
        );
        refreshTask.execute();
    }

    /**
     * 初始化footer view
     */
    void ensureFooterV(LayoutInflater mInflater) {
        footerView = mInflater.inflate(R.layout.footerview_contentlist_layout, commentList, false);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        dividerView = new View(getContext());
        dividerView.setBackgroundResource(R.color.post_comment_list_divider_color);
        AbsListView.LayoutParams params =
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerView.setLayoutParams(params);
        commentList.addFooterView(dividerView);
        commentList.addFooterView(footerView);
    }

    /**
     * A null list counts as not at the top, so refreshes are queued.
     */
    public boolean isListAtTop() {
        return commentList != null
                && commentList.getFirstVisiblePosition() == 0;
    }

    /**
     * On first attach onCreate has not run yet. This call therefore uses the starting interval,
     * and the task it starts finds no refresh URL and does nothing. onInitComments later restarts
     * the timer with the tab's interval.
     */
    @Override
    public void onAttach(Context context) {
        scheduleRefresh(false);
        super.onAttach(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws rows after a return to portrait so their layout follows the new width.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT &&
            commentAdapter != null){
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Offline shows the retry view at once. Otherwise the tab's web URL is loaded with the app's
     * common query parameters added.
     */
    public void loadWebContent() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            loadingView.showNetError();
            return;
        }
        if (webView != null && tabInfo != null) {
            String url = tabInfo.getWebUrl();
            Context mContext = getContext();
            url = UrlUtils.appendParams(mContext, url, CommonParams.getBaseParams(mContext));
            webView.loadUrl(url);
        }
    }

    /**
     * Without a tab model every field keeps its default, so the tab later shows as a list with no
     * URL and stays on its loading view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabInfo = getArguments().getParcelable("live_tab_info_model");
        if (tabInfo == null) {
            return;
        }
        adClickHandler = new ThirdAppOpenHandler(getContext());
        tabPosition = getArguments().getInt("live_tab_position");
        isWeb = tabInfo.isWeb();
        refreshInterval = tabInfo.getMsgRefreshTime();
        commentUrl = tabInfo.getCommentUrl();
        // Only list tabs need the API URL, and it is kept in the arguments where startInitLoad
        // reads it.
        if (!isWeb) {
            getArguments().putString("api_url_key", tabInfo.getApiUrl());
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View mView = inflater.inflate(R.layout.live_tab_fragment_layout, container, false);
        swipeLayout = mView.findViewById(R.id.live_tab_swipeLayout);
        // Pull-to-refresh starts disabled; refreshes come from the timer and the footer.
        swipeLayout.setEnabled(false);
        swipeLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!refreshIfOnline()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        });

        loadingView = mView.findViewById(R.id.live_tab_global_loading);
        loadingView.setSupportNightModel(false);
        // Retry repeats whichever first load fits the tab's mode.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingView != null) {
                    loadingView.showLoading();
                }
                if (isWeb) {
                    loadWebContent();
                } else {
                    startInitLoad();
                }
            }
        });

        tipText = mView.findViewById(R.id.live_top_tip);
        commentList = mView.findViewById(R.id.live_comment_list_content);
        webView = mView.findViewById(R.id.live_tab_webview);
        // Web mode hides the list and swipe layout and sends page events to this fragment through
        // the WebView client.
        if (isWeb) {
            swipeLayout.setVisibility(View.GONE);
            commentList.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.setIsSupportNightModel(false);

            AppUtils.removeSearchBoxBridge(webView);
            webClient = new ArticleContentWebViewClient();
            webClient.setContentType(ContentType.isLive);
            webClient.setLoadListener(this);
            webClient.setClickListener(this);
            webView.setWebViewClient(webClient);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDomStorageEnabled(true);

            loadWebContent();
        } else {
            commentAdapter = new LiveCommentAdapter(getActivity());
            // Bubble style drops the list dividers and uses a bubble background; the adapter is
            // told so it draws matching rows.
            boolean bubble = tabInfo != null && tabInfo.isBubble();
            if (bubble) {
                commentList.setDividerHeight(0);
                commentList.setBackgroundResource(R.color.live_comment_bubble_bg_color);
            } else {
                commentList.setBackgroundResource(R.color.white);
            }
            commentAdapter.setBubble(bubble);
            commentAdapter.setListener(writeCommentCallback);
            startInitLoad();
        }

        // The footer and scroll listener are set on the list in both modes, even when the list is
        // hidden.
        ensureFooterV(inflater);
        commentList.setOnScrollListener(scrollListener);

        adBannerView = mView.findViewById(R.id.live_ad_banner_view);
        adBannerView.setListView(commentList);
        updateBanner();
        return mView;
    }

    /**
     * Returns false when there is no activity or network, so the swipe listener can stop the
     * spinner. The no-network tip is posted to the UI thread because this may run off it.
     */
    public boolean refreshIfOnline() {
        if (getActivity() == null) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tipText.showText(0, getResources().getString(R.string.alverix_loading_result_no_net));
                }
            });
            return false;
        }
        swipeLayout.setRefreshing(false);
        refreshComments(false);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webClient != null) {
            webClient.release();
            webClient = null;
        }

        if (webView != null) {
            webView.clearCache(true);
            webView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", "about:blank");
        }
        if (initTask != null) {
            initTask.setCancelled(true);
            initTask.cancel(true);
            initTask = null;
        }
        if (refreshTask != null) {
            refreshTask.setCancelled(true);
            refreshTask.cancel(true);
            refreshTask = null;
        }
        if (adBannerView != null) {
            adBannerView.recycleImages();
        }
        handler = null;
    }

    @Override
    public void onDetach() {
        // 取消全部的定时刷新
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDetach();
    }

    /**
     * With a next page, isFinish picks text or spinner. Without one, the footer shows its end
     * text, and a tap now scrolls up, tells the host and refreshes instead of paging.
     */
    protected void updateFooter(boolean isFinish) {
        if (footerView == null) {
            return;
        }
        footerView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(nextUrl)) {
            if (isFinish) {
                footerLoading.setVisibility(View.INVISIBLE);
                footerText.setVisibility(View.VISIBLE);
            } else {
                footerLoading.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.INVISIBLE);
            }
            footerText.setText(R.string.feature_channel_loading_text);
        } else {
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(R.string.live_comment_no_more);
            footerLoading.setVisibility(View.GONE);
            // This replaces the paging click listener from ensureFooterV, so a finished list no
            // longer asks for pages.
            footerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    commentList.setSelection(0);
                    if (writeCommentCallback != null) {
                        writeCommentCallback.onRefreshCurrentTab();
                    }
                    refreshComments(false);
                }
            });
        }
    }

    @Override
    public void onFailLoadTemplateEvent() {

    }

    @Override
    public void onStartLoadContentEvent() {

    }

    /**
     * A failed page load in web mode shows the retry view, and retry calls loadWebContent again.
     */
    @Override
    public void onFailLoadContentEvent() {
        if (loadingView != null) {
            loadingView.showNetError();
        }
    }

    @Override
    public boolean onFinishShownContentEvent() {
        return false;
    }

    /**
     * The cover is hidden only once the web content has fully loaded.
     */
    @Override
    public void onFinishLoadContentEvent(ArticleFullContentModel articleFullContentModel, ArrayList<String> imgAtEndList) {
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
    }

    @Override
    public void onClickImageEvent(int nClickIndex) {

    }

    @Override
    public void onClickMiniImageEvent(int clickIndex) {

    }

    /**
     * Ordinary links open inside the same WebView.
     */
    @Override
    public void onClickNormalHrefEvent(String hrefString) {
        if (webView != null) {
            webView.loadUrl(hrefString);
        }
    }

    @Override
    public void onClickAdHrefEvent(ADOpenModel mModel) {
        if (adClickHandler == null) {
            return;
        }
        adClickHandler.openModel(mModel);
    }

    public void onEventMainThread(MainThreadEvent event) {
        throw null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (adBannerView != null) {
            adBannerView.setVisibleToUser(isVisibleToUser);
        }
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public boolean isWebMode() {
        return isWeb;
    }

    public void setWriteCommentCallback(LiveWriteCommentFragment.CommentActionListener writeCommentCallback) {
        this.writeCommentCallback = writeCommentCallback;
    }


    /**
     * Loads one comment page off the main thread for either the first load or a refresh, then
     * sends the result back to the matching fragment method. Both the fragment and the handler are
     * held weakly.
     */
    private static class CommentLoadTask extends AsyncTask<String, String, AppLiveCommentResult> {
        private WeakReference<LiveTabFragment> fragmentRef;
        private LiveTabCommentLoader.LoadMode loadType;
        private LiveApiClient commentProvider;
        private boolean cancelled;
        private String commentUrl;
        private WeakReference<UserInfoHandler> handlerRef;

        public CommentLoadTask(LiveTabFragment fragment, LiveTabCommentLoader.LoadMode loadType, String commentUrl, UserInfoHandler handler) {
            // With no fragment, no activity or an empty URL, every field stays null.
            // doInBackground then returns null at the provider check, and onPostExecute stops at
            // the null result.
            if (fragment == null || fragment.getActivity() == null || TextUtils.isEmpty(commentUrl)) {
                return;
            }
            this.handlerRef = new WeakReference<>(handler);
            this.fragmentRef = new WeakReference<>(fragment);
            this.loadType = loadType;
            this.commentUrl = commentUrl;
            this.commentProvider = new LiveApiClient(fragmentRef.get().getActivity());
        }

        @Override
        protected AppLiveCommentResult doInBackground(String... params) {
            // Set by refreshComments or onDestroy so a replaced task skips its network call.
            if (cancelled) {
                return null;
            }
            if (commentProvider == null || fragmentRef.get() == null) {
                return null;
            }
            // Reads the user here, off the main thread, and posts it through the handler so the
            // adapter is updated on its thread before or around the comments arriving.
            SnsUserModel snsUserModel = SnsUserHelper.getSnsUserModel(fragmentRef.get().getContext());
            Bundle bundle = new Bundle();
            bundle.putParcelable("sns_user_info_model", snsUserModel);
            if (handlerRef.get() != null) {
                Message message = this.handlerRef.get().obtainMessage();
                message.setData(bundle);
                this.handlerRef.get().sendMessage(message);
            }
            return commentProvider.loadComments(commentUrl);
        }

        @Override
        protected void onPostExecute(AppLiveCommentResult result) {
            // A null result, a cancelled task or a gone fragment all end quietly. Paging results
            // never come here, because they go through the loader.
            if (null == result) {
                return;
            }
            if (cancelled) {
                return;
            }
            LiveTabFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (loadType) {
                case isInitLoader:
                    fragment.onInitComments(result);
                    break;
                case isRefreshLoader:
                    fragment.onRefreshComments(result);
                    break;
            }
        }

        /**
         * Kept apart from AsyncTask cancel so that doInBackground and onPostExecute can check it
         * themselves.
         */
        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }

}

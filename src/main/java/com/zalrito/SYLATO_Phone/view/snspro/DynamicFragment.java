/*
 * Shows a paged list of social feed posts in one of three modes (home page, dynamic, doyen), with
 * the mode, the profile user, the next-page URL and a load-from-net flag all kept in the
 * fragment's arguments bundle. Each load goes through loadFeeds and startOrRestartLoader, which
 * run an SnsLoader under the id of its FeedLoadType and hand it that bundle. onLoadFinished then
 * routes the result by loader id to onFeedsLoaded, onPullToRefreshResult or onLoadMoreFinished.
 * Local broadcasts and methods named in EventBus's onEventMainThread convention patch single items
 * or trigger reloads. onCreateView must build the views before any load, since the load paths use
 * loadingView, listView and the adapter.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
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

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.post.TopicActionListener;
import com.zalrito.SYLATO_Phone.view.post.TopicDataObject;
import com.zalrito.SYLATO_Phone.view.post.TopicSubscribeBaseFragment;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.snspro.SnsLoader.FeedLoadType;

import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.config.AppSettings;
import app.emoticon.EmoticonLoadTask;
import app.event.FeedItemHolder;
import event.HideTipEvent;
import app.event.LinkedItem;
import app.event.SnsUserState;
import app.event.UserFollowState;
import app.event.UserHolder;
import app.event.UserProfileRef;
import app.event.VisibilityState;
import app.http.WebServiceResult;
import login.LoginStateEvent;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.ViewUtils;

import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageProvider;

import java.util.ArrayList;
import de.greenrobot.event.EventBus;

/**
 * Acts as the callback for its own loaders, whose results arrive as plain Object and are cast to
 * AppSnsResult. It also receives feed item clicks and the home header's development click. Its
 * TopicActionListener methods are stubs that return false.
 */
public class DynamicFragment extends TopicSubscribeBaseFragment implements LoaderManager.LoaderCallbacks<Object>, SnsFeedAdapter.OnFeedItemClickListener, HomePageHeaderHolder.DevelopmentClickListener, TopicActionListener {
    private Activity hostActivity;
    /**
     * Guards loadFirstPage. onFeedsLoaded sets it true, and onRefresh clears it to force a new
     * first load.
     */
    protected boolean initialLoadDone = false;
    private HomePageHeaderHolder homePageHeader;
    private SylatoTextView noMoreTipView;
    /**
     * An empty or null value means there are no more pages. It is set from the result's next_url,
     * and both checkIsBottom and showNoMoreTip read it.
     */
    private String nextPageUrl;
    /**
     * Taken from the last normal result's ChannelUrlModel and passed to homePageHeader.setUserId.
     */
    private String dynamicsStateUrl;
    /**
     * Set true whenever any of the three load handlers gets a normal result.
     */
    protected boolean hasResult = false;
    private DynamicHeaderHolder dynamicHeader;

    protected ListView listView;

    protected TextView tipView;

    protected GlobalLoadingView loadingView;

    protected SnsFeedAdapter feedAdapter;
    private boolean unusedFlagE = false;
    private boolean unusedFlagF = false;
    /**
     * Set by CommentReceiver when the DLOSEDID broadcast carries flag 3. onResume consumes it with
     * a visible pull-to-refresh, so the refresh waits until the fragment is resumed.
     */
    private boolean needsRefresh2 = false;
    /**
     * Decides from the scroll numbers whether the list is at its bottom. onLoadMoreFinished feeds
     * it the size of each page.
     */
    private final RefreshLimitChecker bottomChecker = new RefreshLimitChecker();
    /**
     * Set true only when a first or refresh load returns an abnormal result, and reset at the
     * start of each such result.
     */
    private boolean loadFailed = false;
    /**
     * -1 means nothing is pending. A successful first or refresh load resets both fields once they
     * are both set.
     */
    private int pendingPosition = -1;
    private int pendingOffset = -1;
    private LoadingDialog progressDialog;
    protected View rootView;
    protected SylatoLoading loadMoreView;
    protected View footerView;
    protected SwipeRefreshLayout refreshLayout;
    private CommentReceiver commentReceiver;
    /**
     * Backing list handed to SnsFeedAdapter in onCreateView. Later changes go through adapter
     * methods.
     */
    private ArrayList<FeedModel> feedList;


    /**
     * Only onScroll matters here. It passes every scroll callback to checkIsBottom, which decides
     * whether a next page is due.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        }


    };

    /**
     * Triggers paging. A blacklisted profile user stops it, since that feed is hidden. Otherwise a
     * page loads only when bottomChecker reports the bottom, a next URL exists and no loader is
     * running. The running-loader check stops the many onScroll callbacks near the bottom from
     * starting duplicate requests.
     */
    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.getArguments() != null) {
            SnsUserModel tempUserModel = this.getArguments().getParcelable("arg_dynamic_user_key");
            if (isBlacklisted(tempUserModel)) {
                return;
            }
        }

        boolean isAtBottom = bottomChecker.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        if (!isAtBottom) {
            return;
        }
        if (!TextUtils.isEmpty(nextPageUrl)) {
            if (!getLoaderManager().hasRunningLoaders()) {
                // The URL goes into the arguments because startOrRestartLoader hands this bundle
                // to the loader.
                this.getArguments().putString("next_page_url", nextPageUrl);
                loadFeeds(FeedLoadType.isLoadMoreFeedList);
            }
        }
    }

    private void showNoMoreTip() {
        // The tip appears only once paging has ended. A result that still has a next URL leaves
        // the spinner footer plain.
        if (TextUtils.isEmpty(nextPageUrl) && noMoreTipView != null && footerView != null) {
            noMoreTipView.setVisibility(View.VISIBLE);
            footerView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Sum of two dimension resources. createFooter uses it, and applyDynamicsVisibility uses it
     * again to restore the footer after hiding it.
     */
    private int getFooterHeight() {
        return getResources().getDimensionPixelSize(R.dimen.post_edit_icon_height) + getResources().getDimensionPixelSize(R.dimen.post_edit_icon_margin);
    }

    private SylatoTextView createNoMoreView() {
        SylatoTextView textView = new SylatoTextView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(params);
        textView.setText(getResources().getString(R.string.sns_list_no_more_data));
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.sns_list_tips_color));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Returns false without loading when the fragment is detached or offline (offline also shows
     * the fail toast), and the swipe listener uses that false to stop its spinner. Example: in
     * doyen mode with a logged-in user, the mode in the arguments is first changed to
     * comeFromDynamic, so the refresh loads the friends' feed.
     */
    private boolean pullToRefresh(boolean isShownLoading) {
        if (getActivity() == null) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showLoadFailTip();
            return false;
        }

        // The swipe path passes false because the layout already shows its own spinner. Callers
        // that start a refresh in code pass true to show it.
        if (isShownLoading) {
            refreshLayout.setRefreshing(isShownLoading);
        }
        hideTipView();
        if (isFromDoyen() && isLoggedInUser()) {
            DynamicFrom f = DynamicFrom.comeFromDynamic;
            getArguments().putString("arg_dynamic_from_key", f.name());
        }
        loadFeeds(FeedLoadType.isPullToRefreshFeedList);
        return true;
    }

    
    /**
     * The name of the chosen constant is stored under arg_dynamic_from_key and compared by the
     * isFrom* methods.
     */
    public enum DynamicFrom {
        comeFromHomePage, comeFromDynamic, comeFromDoyen;

        /**
         * A null or unknown name falls back to comeFromHomePage. For example "comeFromDoyen" gives
         * comeFromDoyen, while "abc" gives comeFromHomePage.
         */
        public static DynamicFrom fromName(String s) {
            for (DynamicFrom value : DynamicFrom.values()) {
                if (value.name().equals(s)) {
                    return value;
                }
            }
            return comeFromHomePage;
        }
    }

    /**
     * A null user counts as not blacklisted. So does a direction that is empty or "0"; any other
     * value, for example "1", counts as blacklisted.
     */
    public static boolean isBlacklisted(SnsUserModel userModel) {
        if (userModel == null) {
            return false;
        }
        String direction = userModel.getBlacklistDirection();
        return !TextUtils.isEmpty(direction) && !"0".equals(direction);
    }

    /**
     * Compares the uid of the user in the arguments with the login uid from AppSettings. A missing
     * user or empty uid gives false.
     */
    private boolean isOwnProfile() {
        SnsUserModel userModel = getUserModel();

        if (userModel != null) {
            String userPk = getUserModel().getUid();
            if (!TextUtils.isEmpty(userPk) && userPk.equals(AppSettings.getInstance(getContext()).getLoginUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the feed must be hidden: the user is blacklisted, or their dynamics are
     * hidden and this is not the viewer's own profile. It also returns false when any needed view
     * is still null, so callers then go on as if the feed were shown. When it returns true, every
     * caller stops processing the result.
     */
    private boolean applyDynamicsVisibility(SnsUserModel userModel) {
        if (userModel == null || loadingView == null || footerView == null
                || homePageHeader == null || homePageHeader.itemView == null
                || feedAdapter == null) {
            return false;
        }

        if (!isBlacklisted(userModel) && (!userModel.isDynamicsHided() || isOwnProfile())) {
            // This branch undoes an earlier hide: header back to wrap-content, footer visible
            // again at its normal height.
            homePageHeader.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            footerView.setVisibility(View.VISIBLE);
            footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getFooterHeight()));
            return false;
        }
        // The header is stretched to the root's height so it fills the screen in place of the
        // emptied list.
        homePageHeader.itemView.getLayoutParams().height = rootView.getHeight();

        loadingView.hideWithAnimation();
        footerView.setVisibility(View.GONE);
        // The footer is both GONE and shrunk to 1 pixel inside the list, and the adapter is
        // cleared so no stale posts remain.
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        feedAdapter.clearFeeds();
        feedAdapter.notifyDataSetChanged();
        return true;
    }


    /**
     * Puts the user and mode name into the arguments. Every later read of the mode and user goes
     * through this bundle.
     */
    public static DynamicFragment newInstance(SnsUserModel userModel, DynamicFrom from) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg_dynamic_user_key", userModel);
        args.putString("arg_dynamic_from_key", from.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always reports not loading, whatever the footer spinner shows.
     */
    @Override
    public boolean isLoadingMore() {
        return false;
    }

    /**
     * Handles the comment broadcast: it finds the feed by id and puts the new writer at index 0 of
     * a cloned comment model. The count is then raised by one; for example "4" becomes "5", and a
     * missing or unparsable count becomes "1". A feed that is not in the list is ignored, and the
     * saved reply draft is cleared after a successful insert.
     */
    public void addCommentToFeed(Intent intent) {
        SnsCommentArgs sca = new SnsCommentArgs();
        sca.parse(intent.getExtras());
        int feedPosition = feedAdapter.findPositionByFeedId(sca.getFeedId());
        if (feedPosition == -1 || feedAdapter.getItem(feedPosition) == null) {
            return;
        }
        FeedModel feedModel = feedAdapter.getItem(feedPosition);
        SnsCommentProModel commentProModel = (SnsCommentProModel) feedModel.getCommentModels().clone();
        ArticleWriterProModel articleWriterProModel = intent.getParcelableExtra("comment_model_args_key");
        ArrayList<ArticleWriterProModel> commentWriteList = commentProModel.getCommentWriters();
        commentWriteList.add(0, articleWriterProModel);
        int num = 0;
        try {
            num = Integer.valueOf(commentProModel.getComment_num());
        } catch (Exception ignored) {
        }
        num++;
        commentProModel.setComment_num("" + num);
        feedModel.setCommentModels(commentProModel);
        feedAdapter.replaceAt(feedPosition, feedModel);
        feedAdapter.notifyDataSetChanged();
        setRestoredReplyContent("");
    }

    /**
     * Handles a pull-to-refresh or tip-triggered reload: dismisses the progress dialog and loading
     * view, then applies the result much like onFeedsLoaded does.
     */
    public void onPullToRefreshResult(Object data) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        AppSnsResult appSnsResult = (AppSnsResult) data;
        if (AppBasicProResult.isNormal(appSnsResult)) {
            SnsUserModel userModel = appSnsResult.getSnsUserModel();
            ChannelUrlModel urlModel = appSnsResult.getInfoObj();
            if (urlModel != null) {
                dynamicsStateUrl = urlModel.getDynamicsStateUrl();
            }
            // The fresh user model is written back into the arguments, so that getUserModel and
            // later loads see it.
            if (isFromHomePage() && userModel != null && homePageHeader != null) { // 个人主页
                getArguments().putParcelable("arg_dynamic_user_key", userModel);
                homePageHeader.bindUser(userModel);
                homePageHeader.setUserId(dynamicsStateUrl);
                EventBus.getDefault().post(new UserHolder(userModel));

                if (isOwnProfile()) {
                    SnsUserHelper.saveSnsUser(getContext(), userModel);
                }
            }

            // A hidden feed stops here, so the spinner is stopped before the early return.
            if (applyDynamicsVisibility(userModel)) {
                refreshLayout.setRefreshing(false);
                return;
            }

            this.hasResult = true;
            // Non-empty topics replace the whole list and scroll it to the top. nextPageUrl is
            // reset first so a result without infoObj ends paging.
            if (appSnsResult.getGroupTopics() != null && appSnsResult.getGroupTopics().size() > 0) {
                feedAdapter.setFeeds(appSnsResult.getGroupTopics());
                feedAdapter.notifyDataSetChanged();
                listView.setSelection(0);
                nextPageUrl = null;
                if (appSnsResult.getInfoObj() != null) {
                    nextPageUrl = appSnsResult.getInfoObj().getNext_url();
                    feedAdapter.setUserUid(appSnsResult.getInfoObj().getDeleteFeedUrl());
                }
                if (dynamicHeader != null && dynamicHeader.isAdded() && this.isFromDynamic()) {
                    dynamicHeader.removeFromList(listView);
                }
                showNoMoreTip();
            } else {
                // An empty friends feed for a logged-in user switches the mode to doyen and
                // reloads as a first load. This is the same fallback onFeedsLoaded uses.
                if (isFromDynamic() && isLoggedInUser()) {
                    DynamicFrom from = DynamicFrom.comeFromDoyen;
                    getArguments().putString("arg_dynamic_from_key", from.name());
                    setLoadFromNet(true);
                    loadFeeds(FeedLoadType.isFirstLoadFeedList);
                } else {
                    loadingView.hideWithAnimation();
                }
            }
        } else {
            // Online failures clear nextPageUrl so paging stops. Offline failures keep it, so a
            // later scroll can retry the same page.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                nextPageUrl = null;
            }
            showLoadFailTip();
        }
        // Reached on every path except the hidden-feed return, which already stopped the spinner.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Shows a bottom toast only when the host is a BaseActivity. Other hosts get no feedback.
     */
    protected void showLoadFailTip() {
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).showToastTip(R.string.post_cancle_follow_fail, Gravity.BOTTOM);
        }
    }

    /**
     * Loads only until the first result arrives. After that, onRefresh must clear initialLoadDone
     * to load again.
     */
    public void loadFirstPage() {
        if (initialLoadDone) {
            return;
        }
        loadFeeds(FeedLoadType.isFirstLoadFeedList);
    }

    /**
     * First loads show the full-screen loading view, and load-more shows the footer spinner. Pull,
     * refresh and logged-out loads force load-from-net true; otherwise the flag keeps the false
     * value onLoadFinished left.
     */
    public void loadFeeds(FeedLoadType type) {
        if (type == FeedLoadType.isLoadMoreFeedList && loadMoreView != null) {
            loadMoreView.setVisibility(View.VISIBLE);
        }

        if (type == FeedLoadType.isFirstLoadFeedList) {
            loadingView.showLoading();
            this.setLoadFromNet(true);
        }
        if (type == FeedLoadType.isPullToRefreshFeedList || type == FeedLoadType.isRefreshFeedList || !isLoggedInUser()) {
            this.setLoadFromNet(true);
        }
        startOrRestartLoader(type);
    }

    /**
     * The loader id is the type's code, so each load type has its own loader. A later call
     * restarts it, which makes the loader take the current arguments (mode, next URL, flags)
     * instead of returning the cached result of the earlier request.
     */
    protected void startOrRestartLoader(FeedLoadType type) {
        Loader<Object> loader = getLoaderManager().getLoader(type.code);
        if (loader == null) {
            getLoaderManager().initLoader(type.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(type.code, getArguments(), this);
        }
    }

    /**
     * Logs the broadcast first. Home-page mode keeps its user and does nothing more; the other
     * modes pick dynamic when logged in and doyen otherwise, then reload from the network.
     */
    @Override
    protected void onDlosedIdChanged(boolean changed) {
        FeedTraceWriter.getInstance(context)
                .writeLog(new FeedLogEntry.Builder(FeedLogEntry.FeedLogType.isBroadcast, context)
                        .withDetail("账号变更").getEntry());

        if (isFromHomePage()) {
            return;
        }
        DynamicFrom from1 = DynamicFrom.comeFromDoyen;
        if (isLoggedInUser()) {
            from1 = DynamicFrom.comeFromDynamic;
        }
        getArguments().putString("arg_dynamic_from_key", from1.name());
        this.setLoadFromNet(true);
        loadFeeds(FeedLoadType.isFirstLoadFeedList);
    }

    /**
     * The position is the adapter position. Items without open info are not clickable.
     */
    @Override
    public void onItemClick(View view, int position) {
        final FeedModel feedModel = feedAdapter.getItem(position);
        if (feedModel == null || feedModel.getOpenInfoProModel() == null) {
            return;
        }
        new RecommendItemOpener(getActivity()).openRecommendItem(feedModel.getOpenInfoProModel(), getFromPage(), null);
    }

    /**
     * Home-page mode adds a profile header bound to the user in the arguments. The other modes add
     * a friend-notice header that opens the friend list only for logged-in users. onCreateView
     * calls this before setAdapter, which older ListView versions need for addHeaderView.
     */
    protected void setupHeader(LayoutInflater inflater) {
        if (isFromHomePage()) {
            View headerView = inflater.inflate(R.layout.sns_list_item_header, listView, false);
            homePageHeader = new HomePageHeaderHolder(headerView, this, getContext());
            SnsUserModel userModel = getUserModel();

            homePageHeader.bindUser(userModel);
            homePageHeader.setUserId(dynamicsStateUrl);
            listView.addHeaderView(headerView);
        } else {
            //添加朋友消息通知数 header view
            View dynamicHeaderView = inflater.inflate(R.layout.sns_dynamic_header, listView, false);
            dynamicHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoggedInUser()) {
                        openFriendList();
                    }
                }
            });
            dynamicHeader = new DynamicHeaderHolder(dynamicHeaderView);
            listView.addHeaderView(dynamicHeaderView);
        }
    }

    /**
     * Wires the swipe gesture to pullToRefresh(false), stopping the spinner when that call refuses
     * to load.
     */
    protected void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!pullToRefresh(false)) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        refreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
    }

    /**
     * Re-clicks a child view saved in the arguments. The adapter position is offset by the header
     * count and then by the first visible position. Example: position 2, one header and first
     * visible position 1 give childPosition 3, which is child index 2. Rows off screen are
     * skipped, and so is a missing view id (-1).
     */
    public void performPendingClick() {
        int position = this.getArguments().getInt("key_sns_item_pos", 0);
        int resId = this.getArguments().getInt("key_sns_view_id", -1);
        int childPosition = position + listView.getHeaderViewsCount();
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        if (childPosition >= start && childPosition <= end) {
            View container = listView.getChildAt(childPosition - start);
            final View target = container.findViewById(resId);
            if (target != null) {
                target.performClick();
            }
        }
    }

    /**
     * Request code 1911 makes onActivityResult pull-to-refresh when the friend list returns,
     * whatever its result.
     */
    public void openFriendList() {
        Intent intent = SnsFriendActivity.createIntent(context, SnsFriendActivity.FragmentType.isDoyenFragment, "1");
        this.startActivityForResult(intent, 1911);
        if (getActivity() != null) {
            ActivityTransitions.pushLeftIn(getActivity());
        }
    }

    /**
     * Tag for the current mode, also given to the adapter as its source id. Any mode that is not
     * home page or doyen gets the dynamic tag.
     */
    public String getFromPage() {
        if (isFromHomePage()) {
            return "PersonalHomepage";
        }
        if (isFromDoyen()) {
            return "Daren";
        }
        if (isFromDynamic()) {
            return "SocialFriendGroup";
        }
        return "SocialFriendGroup";
    }

    /**
     * Builds the footer with a centred load-more spinner (hidden) and the no-more tip (hidden).
     * Both spinner sides use the same dimension, rounded by adding 0.5 before truncation. The
     * local footer is also stored in the field for later visibility changes.
     */
    public RelativeLayout createFooter() {
        RelativeLayout footerView = new RelativeLayout(getActivity());

        loadMoreView = new SylatoLoading(getActivity(), R.drawable.sylato_gray_loading);
        int width = (int) (getActivity().getResources().getDimension(R.dimen.footer_more_progressbar_width) + 0.5f);
        int height = (int) (getActivity().getResources().getDimension(R.dimen.footer_more_progressbar_width) + 0.5f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        footerView.addView(loadMoreView, params);

        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getFooterHeight()));
        loadMoreView.setVisibility(View.GONE);

        noMoreTipView = createNoMoreView();
        noMoreTipView.setVisibility(View.GONE);
        footerView.addView(noMoreTipView);
        this.footerView = footerView;
        return footerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1911) {
            pullToRefresh(false);
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 819:
                    performPendingClick();
                    break;

                case 1638:
                    if (homePageHeader != null) {
                        pullToRefresh(false);
                    } else {
                        performPendingClick();
                    }
                    break;

                default:
                    break;
            }
        }

        if (resultCode == 3) {
            String username = data.getStringExtra("args_reply_content_key");
            setRestoredReplyContent(username);
        }
    }

    /**
     * The stored activity is used later by showLoadFailTip and to unregister the receiver in
     * onDestroy.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
        EmoticonLoadTask.start(activity, false);
    }

    /**
     * Registers a receiver for the comment action and the DLOSEDID action. onDestroy unregisters
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalrito.SYLATO_Phone.Views.sns.comment");
        filter.addAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        commentReceiver = new CommentReceiver();
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(commentReceiver, filter);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        // The local view is returned as the fragment view, while the field keeps its root_v child,
        // whose height applyDynamicsVisibility uses.
        View rootView = inflater.inflate(R.layout.sns_list_fragment_layout, parent, false);
        this.rootView = rootView.findViewById(R.id.root_v);
        tipView = (TextView) rootView.findViewById(R.id.sns_dynamic_tip_tv);
        // Tapping the count tip marks the friend-group bubble as shown and read, then refreshes
        // with the spinner visible.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBubbleManager2.getInstance(getActivity()).ensureItemShown(MessageBubbleType.PC_FRIEND_GROUP);
                MessageBubbleManager2.getInstance(getActivity()).markParentReaded(MessageBubbleType.PC_FRIEND_GROUP);
                pullToRefresh(true);
            }
        });
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setEnabled(true);
        this.setupRefresh();

        listView = (ListView) rootView.findViewById(R.id.post_list_refreshlv);
        ViewUtils.disableOverScroll(listView);

        loadingView = (GlobalLoadingView) rootView.findViewById(R.id.post_list_loadingv);
        loadingView.updateBackground();
        // Retry after a network error repeats a first load, which shows the loading view again.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicFragment.this.loadFeeds(FeedLoadType.isFirstLoadFeedList);
            }
        });
        loadingView.showLoading();
        listView.setOnScrollListener(scrollListener);
        this.setupHeader(inflater);
        feedList = new ArrayList<>();
        feedAdapter = new SnsFeedAdapter(parent.getContext(), feedList);
        feedAdapter.setSourceId(this.getFromPage());
        feedAdapter.setItemClickListener(this);

        RelativeLayout footerView = this.createFooter();
        listView.addFooterView(footerView);

        listView.setAdapter(feedAdapter);
        loadFeeds(FeedLoadType.isFirstLoadFeedList);
        switchAppSkin();
        return rootView;
    }

    /**
     * Unregisters the receiver and clears both image caches. Any exception from cache clearing is
     * printed and does not stop super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (commentReceiver != null) {
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(commentReceiver);
            commentReceiver = null;
        }
        try {
            ImageLoaderFactory.getDefaultImageProvider(context).clearMemoryCache();
            ImageLoaderFactory.getDefaultImageProvider(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Needs the home header, so it acts only in home-page mode. The viewer's own profile is
     * skipped, and only a pending state triggers a refresh load.
     */
    public void onEventMainThread(SnsUserState holder) {
        if (holder == null || homePageHeader == null) {
            return;
        }
        if (this.isFromHomePage() && this.isOwnProfile()) {
            return;
        }
        if (!holder.isPending()) {
            return;
        }
        loadFeeds(FeedLoadType.isRefreshFeedList);

    }



    /**
     * Routes by loader id to the handler for that load type. The load-from-net flag is cleared
     * first, so a handler that starts another load must set it again.
     */
    public void onLoadFinished(Loader<Object> loader, Object data) {
        FeedLoadType fromCode = FeedLoadType.fromCode(loader.getId());
        this.setLoadFromNet(false);
        if (fromCode == FeedLoadType.isFirstLoadFeedList || fromCode == FeedLoadType.isRefreshFeedList) {
            onFeedsLoaded(data, fromCode);
        }

        if (fromCode == FeedLoadType.isPullToRefreshFeedList) {
            onPullToRefreshResult(data);
        }

        if (fromCode == FeedLoadType.isLoadMoreFeedList) {
            onLoadMoreFinished(data);
        }
    }

    /**
     * Every id gets an SnsLoader over the arguments bundle. The id alone tells the load types
     * apart in onLoadFinished.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new SnsLoader(getActivity(), args);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * Page tracking ends only when the fragment is visible to the user, matching onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        boolean visible = getUserVisibleHint();
        if (visible) {
            onPageEnded();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean visible = getUserVisibleHint();
        if (visible) {
            onPageStarted();
        }

        // A refresh deferred by CommentReceiver runs here, once, with the spinner shown.
        if (this.needsRefresh2) {
            this.needsRefresh2 = false;
            this.pullToRefresh(true);
        }
    }

    /**
     * initialLoadDone is set before the result is checked, so even a failed first load blocks
     * loadFirstPage until onRefresh clears it. A logged-off user is broadcast through
     * LoginStateEvent and the list is left empty.
     */
    void onFeedsLoaded(Object data, FeedLoadType type) {
        this.initialLoadDone = true;
        this.loadFailed = false;
        AppSnsResult appSnsResult = (AppSnsResult) data;
        if (AppBasicProResult.isNormal(appSnsResult)) {
            this.hasResult = true;
            SnsUserModel userModel = appSnsResult.getSnsUserModel();
            // A missing user counts as not logged off. The LoginStateEvent is posted on every
            // normal result.
            boolean logOff = userModel != null && userModel.isLogOff();
            LoginStateEvent event = new LoginStateEvent(logOff);
            EventBus.getDefault().post(event);
            if (logOff) {
                loadingView.hideWithAnimation();
                return;
            }

            ChannelUrlModel urlModel = appSnsResult.getInfoObj();
            if (urlModel != null) {
                dynamicsStateUrl = urlModel.getDynamicsStateUrl();
            }
            // Same header refresh as the pull path, plus a UserProfileRef event.
            if (this.isFromHomePage() && userModel != null && homePageHeader != null) { // 个人主页
                getArguments().putParcelable("arg_dynamic_user_key", userModel);
                homePageHeader.bindUser(userModel);
                homePageHeader.setUserId(dynamicsStateUrl);
                EventBus.getDefault().post(new UserHolder(userModel));

                if (isOwnProfile()) {
                    SnsUserHelper.saveSnsUser(getContext(), userModel);
                }

                UserProfileRef ui = new UserProfileRef(userModel);
                EventBus.getDefault().post(ui);
            }

            if (applyDynamicsVisibility(userModel)) {
                return;
            }


            // Paging and delete URLs are taken before the topic check, so an empty page still
            // updates them.
            if (appSnsResult.getInfoObj() != null) {
                nextPageUrl = appSnsResult.getInfoObj().getNext_url();
                feedAdapter.setUserUid(appSnsResult.getInfoObj().getDeleteFeedUrl());
            }


            if (appSnsResult.getGroupTopics() != null && appSnsResult.getGroupTopics().size() > 0) {
                feedAdapter.setFeeds(appSnsResult.getGroupTopics());
                feedAdapter.notifyDataSetChanged();

                // Only a first load scrolls to the top; a refresh keeps the current position.
                if (FeedLoadType.isFirstLoadFeedList == type) {
                    listView.setSelection(0);
                }
                // The header is removed, and the checks below decide whether to bind it again.
                if (dynamicHeader != null) {
                    dynamicHeader.removeFromList(listView); // 更新消息数
                }
                if (dynamicHeader != null) {
                    if (this.isFromDoyen()) {
                        // 达人页设置可见
                        dynamicHeader.bind(isLoggedInUser(), listView);
                    } else {
                        // 朋友动态首次打开设置可见
                        if (AppSettings.getInstance(this.context).getBooleanWithDefault("first_to_Here", true)) {
                            dynamicHeader.bind(isLoggedInUser(), listView);
                            AppSettings.getInstance(this.context).setBooleanValue("first_to_Here", false);
                        }
                    }
                }
                loadingView.hideWithAnimation();
                if (this.pendingPosition > -1 && this.pendingOffset > -1) {
                    this.pendingPosition = -1;
                    this.pendingOffset = -1;
                }
                showNoMoreTip();
            } else {
                if (isFromDynamic() && isLoggedInUser()) {
                    DynamicFrom from = DynamicFrom.comeFromDoyen;
                    getArguments().putString("arg_dynamic_from_key", from.name());
                    setLoadFromNet(true);
                    loadFeeds(FeedLoadType.isFirstLoadFeedList);
                } else {
                    loadingView.hideWithAnimation();
                }
            }
        } else {
            // The net-error view's retry button calls loadFeeds with a first load.
            this.loadFailed = true;
            loadingView.showNetError();
        }
    }

    /**
     * Empty or missing modes match none of the three checks. Because fromName falls back to home
     * page, an unknown non-empty name counts as home page.
     */
    public boolean isFromDoyen() {
        String from = getArguments().getString("arg_dynamic_from_key");
        return !TextUtils.isEmpty(from) && (DynamicFrom.fromName(from) == DynamicFrom.comeFromDoyen);
    }

    public boolean isFromDynamic() {
        String from = getArguments().getString("arg_dynamic_from_key");
        return !TextUtils.isEmpty(from) && (DynamicFrom.fromName(from) == DynamicFrom.comeFromDynamic);
    }

    public boolean isFromHomePage() {
        String from = getArguments().getString("arg_dynamic_from_key");
        return !TextUtils.isEmpty(from) && (DynamicFrom.fromName(from) == DynamicFrom.comeFromHomePage);
    }


    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        }
        loadingView.updateBackground();
    }

    /**
     * Clears initialLoadDone so loadFirstPage really loads. It only does this when online and
     * after onCreateView has built the loading view.
     */
    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            this.showLoadFailTip();
        } else if (loadingView != null) {
            initialLoadDone = false;
            loadFirstPage();
        }
        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
            this.hideTipView();
            this.setLoadFromNet(true);
        }
    }

    /**
     * Appends a page. The page size (0 for null) goes to bottomChecker, and nextPageUrl is cleared
     * before reading, so a result without infoObj ends paging. A hidden feed stops before anything
     * is appended.
     */
    public void onLoadMoreFinished(Object data) {
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
        AppSnsResult appSnsResult = (AppSnsResult) data;
        if (AppBasicProResult.isNormal(appSnsResult)) {
            this.hasResult = true;
            SnsUserModel userModel = appSnsResult.getSnsUserModel();
            if (applyDynamicsVisibility(userModel)) {
                return;
            }
            nextPageUrl = null;
            int count = appSnsResult.getGroupTopics() == null ? 0 : appSnsResult.getGroupTopics().size();
            bottomChecker.updateRefreshLimit(count);

            if (appSnsResult.getInfoObj() != null) {
                nextPageUrl = appSnsResult.getInfoObj().getNext_url();
            }
            feedAdapter.appendFeeds(appSnsResult.getGroupTopics());
            feedAdapter.notifyDataSetChanged();
            showNoMoreTip();
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                showLoadFailTip();
            }
        } else if (NetworkUtils.isNetworkConnected(getActivity())) {
            nextPageUrl = null;
        } else {
            showLoadFailTip();
        }

    }

    /**
     * Only dynamic mode shows the count tip, with the given text formatted into the title string.
     */
    public void showTitleCount(String title){
        if (this.isFromDynamic()) {
            // 未处理消息数
            tipView.setText(getString(R.string.sns_dynamic_count_title, title));
            tipView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Handles a feed delete on the viewer's own profile. Success removes the item at the event's
     * position and lowers the share count by one; for example "10" becomes "9". An unparsable
     * count or missing header returns before the toast; otherwise the result message is shown for
     * success and failure alike.
     */
    public void onEventMainThread(SnsFetchResultEvent bridge) {
        if (bridge == null || !isOwnProfile()) {
            return;
        }
        if (bridge.result != null && feedAdapter != null) {
            WebServiceResult result = bridge.result;
            if (result.isSuccess()) {
                feedAdapter.removeAt(bridge.position);
                feedAdapter.notifyDataSetChanged();
                SnsUserModel userModel = getUserModel();
                if (userModel == null || homePageHeader == null) {
                    return;
                }
                try {
                    int count = Integer.parseInt(userModel.getShareCount()) - 1;
                    userModel.setShareCount(String.valueOf(count));
                    homePageHeader.bindUser(userModel);
                } catch (Exception e) {
                    return;
                }

            }
            DialogHelper.showToast(result.getMessage(), Gravity.BOTTOM, getContext());
        }
    }

    /**
     * Resets the header's switch based on success. On success the dynamics state becomes "1" for a
     * refresh request and "0" otherwise, and the header is rebound.
     */
    public void onEventMainThread(SnsRequestResult requestResult) {
        if (requestResult == null || homePageHeader == null) {
            return;
        }
        if (requestResult.getResult() != null) {
            WebServiceResult result = requestResult.getResult();
            homePageHeader.restoreSwitch(result.isSuccess());
            SnsUserModel userModel = getUserModel();
            if (result.isSuccess() && userModel != null) {
                String state = requestResult.isRefresh() ? "1" : "0";
                userModel.setDynamicsState(state);
                homePageHeader.bindUser(userModel);
            }
            DialogHelper.showToast(result.getMessage(), Gravity.BOTTOM, getContext());
        }
    }

    /**
     * Returns whatever user the load handlers last wrote into the arguments, starting with the one
     * from newInstance.
     */
    private SnsUserModel getUserModel() {
        return this.getArguments().getParcelable("arg_dynamic_user_key");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDevelopmentClick() {
        // Position 1 is the first row after the single header, reached over 300 ms.
        listView.smoothScrollToPositionFromTop(1, 0, 300);
    }

    /**
     * In home-page mode, a matching uid flips the stored follow flag only when it differs, then
     * updates the fan count. In doyen mode every adapter item of that uid is updated.
     */
    public void onEventMainThread(UserFollowState followState) {
        SnsUserModel userModel = followState.user;
        boolean isFollow = followState.following;
        // 本地更新关注状态
        if (this.isFromHomePage()) {
            SnsUserModel currentModel = getUserModel();
            if (currentModel != null && userModel.getUid().equals(currentModel.getUid())) {
                if (currentModel.isFollow() != isFollow) {
                    currentModel.reversalFollow();
                }
                homePageHeader.updateFansCount(isFollow);
            }
        }

        if (this.isFromDoyen()) { // 达人关注
            feedAdapter.updateFollowState(userModel.getUid(), isFollow);
        }
    }

    public void hideTipView() {
        tipView.setVisibility(View.GONE);
    }

    public void onEventMainThread(VisibilityState visibilityState) {
        // The refresh spinner is shown only when the event reports visible.
        this.pullToRefresh(visibilityState.visible);
    }

    public void onEventMainThread(HideTipEvent marker) {
        this.hideTipView();
    }

    /**
     * Handles a comment deletion: title holds the feed id and link holds the comment id. Each
     * matching writer is removed and the count lowered; for example "3" becomes "2". The clone is
     * then put back into the adapter.
     */
    public void onEventMainThread(LinkedItem item) {
        WebServiceResult result = item.kind;
        String feedId = item.title;
        String commentId = item.link;
        if (result != null && result.isSuccess()) {
            int feedPosition = feedAdapter.findPositionByFeedId(feedId);
            if (feedPosition == -1 || feedAdapter.getItem(feedPosition) == null) {
                return;
            }
            FeedModel feedModel = feedAdapter.getItem(feedPosition);
            SnsCommentProModel commentProModel = (SnsCommentProModel) feedModel.getCommentModels().clone();
            ArrayList<ArticleWriterProModel> commentWriteList = commentProModel.getCommentWriters();
            for (int i = 0; i < commentWriteList.size(); i++) {
                if (commentWriteList.get(i).getPk().equals(commentId)) {
                    commentWriteList.remove(commentWriteList.get(i));
                    int num = 0;
                    try {
                        num = Integer.valueOf(commentProModel.getComment_num());
                    } catch (Exception ignored) {
                    }
                    num--;
                    commentProModel.setComment_num("" + num);
                }
            }
            feedModel.setCommentModels(commentProModel);
            feedAdapter.replaceAt(feedPosition, feedModel);
            feedAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Removes the feed by id and redraws only when something was removed.
     */
    public void onEventMainThread(FeedItemHolder holder) {
        if (feedAdapter == null || holder == null || holder.feed == null) {
            return;
        }
        if (feedAdapter.removeByFeedId(holder.feed.getFeed_id())) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds new comments immediately. The DLOSEDID action with flag 3 only sets a flag, so the
     * refresh waits for onResume.
     */
    private class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            int flag = intent.getIntExtra("intent_action_dlosedid_flag_key", -1);
            if ("com.zalrito.SYLATO_Phone.Views.sns.comment".equals(action)) {
                addCommentToFeed(intent);
            } else if ("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING".equals(action)) {
                if (flag == 3) {
                    DynamicFragment.this.needsRefresh2 = true;
                }
            }

        }
    }

    /**
     * Stored in the arguments, which the loader receives. onLoadFinished sets it back to false
     * after each load.
     */
    public void setLoadFromNet(boolean loadFromNet) {
        this.getArguments().putBoolean("arg_load_from_net", loadFromNet);
    }

    /**
     * Stored in the arguments. A new comment clears it, and result code 3 in onActivityResult
     * fills it.
     */
    public void setRestoredReplyContent(String restoredReplyContent) {
        this.getArguments().putString("restoredReplyContent", restoredReplyContent);
    }

    @Override
    public boolean onTopicClicked(TopicDataObject data, int position) {
        return false;
    }

    @Override
    public boolean onTopicLongClicked(TopicDataObject data, int position) {
        return false;
    }

    @Override
    public boolean isSubscribed() {
        return false;
    }

    @Override
    protected String getPageMonitorName() {
        return "SNSPostGoodFriendPage";
    }

    @Override
    protected boolean getPageMonitorOtherOptions() {
        return isFromDoyen() ||isFromDynamic();
    }

    protected boolean isLoggedInUser() {
        // Reads the login state from AppSettings on each call, so it reflects changes made
        // elsewhere.
        return AppSettings.getInstance(this.getActivity()).isLoggedIn();
    }

    @Override
    public boolean isEmpty2() {
        return false;
    }
}

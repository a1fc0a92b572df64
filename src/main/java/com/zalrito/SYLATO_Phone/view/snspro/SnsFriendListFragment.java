/*
 * A fragment that shows a paged list of users, either a follow list, a fans list or a blocked
 * list, chosen by its arguments. Data comes from three loaders (first page, next page, refresh),
 * and all three are dispatched through the same LoaderCallbacks. The arguments bundle does double
 * duty: it holds the list type and uid, and it is passed to every loader call. Each successful
 * load writes the next-page URL and the last item's id back into that bundle, so the next restart
 * sees them. Follow taps need a login; if the user is not logged in, the follow is retried in
 * onActivityResult. Two event handlers keep the list in step with follow and block changes made
 * elsewhere.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsFriendInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppSnsFriendResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.analytics.StatsManager;
import app.config.AppSettings;
import app.event.SnsUserState;
import app.event.UserFollowState;
import app.login.SnsLoginLauncher;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.ViewUtils;

/**
 * Serves as the callback for all three loader ids, and onLoadFinished tells them apart by the
 * loader id.
 */
public class SnsFriendListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object> {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private GlobalTipText topTipText;
    private GlobalTipText bottomTipText;
    private GlobalLoadingView loadingView;

    /**
     * A null or empty value means there is no further page. Each successful load overwrites it,
     * and it is mirrored into the arguments under next_url_key, where the next loader call picks
     * it up.
     */
    private String nextUrl;

    /**
     * Read from the arguments in onCreateView before any view is built, because the adapter, its
     * follow buttons and the footer all depend on it.
     */
    private SnsFriendActivity.FragmentType fragmentType;

    /**
     * Holds the last user whose follow button was tapped, so the same follow can be retried after
     * the login screen returns.
     */
    private SnsUserModel currentUser;

    /**
     * When true, every onResume restarts the refresh loader.
     */
    private boolean refreshOnResume = false;

    private SnsUserListAdapter adapter;

    /**
     * Decides from scroll positions whether the list has reached its bottom. It is fed the size of
     * each next page.
     */
    private final RefreshLimitChecker refreshLimitChecker = new RefreshLimitChecker();

    private View footerView;
    private SylatoLoading footerLoading;
    private TextView footerTextView;

    /**
     * Every scroll callback passes the first visible index, the visible count and the total item
     * count on to checkIsBottom.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            checkIsBottom(i, i2, i3);
        }
    };

    /**
     * On follow and fans lists, follow buttons are shown only when the listed uid is the logged-in
     * user. The blocked list hides them and switches the adapter to blocked mode. Any other type
     * leaves the adapter defaults.
     */
    private void applyAdapterMode() {
        switch (fragmentType) {
            case isFollowFragment: {
                adapter.setShowFollow(isCurUser(getArguments().getString("sns_friend_uid_key")));
                break;
            }
            case isFansFragment: {
                adapter.setShowFollow(isCurUser(getArguments().getString("sns_friend_uid_key")));
                break;
            }
            case isBlackListFragment: {
                adapter.setShowFollow(false);
                adapter.setBlockedMode();
                break;
            }
        }
    }
    /**
     * Turns the stored int back into the enum through fromValue.
     */
    private void readFragmentType() {
        fragmentType = SnsFriendActivity.FragmentType.fromValue(getArguments().getInt("sns_friend_fragment_type_key"));
    }

    /**
     * The type is stored as its int value next to the uid. These keys are read throughout this
     * class and reach the loader, because the whole bundle is passed as loader args.
     */
    public static SnsFriendListFragment newInstance(SnsFriendActivity.FragmentType fragmentType, String uid) {
        SnsFriendListFragment fragment = new SnsFriendListFragment();
        Bundle args = new Bundle();
        args.putInt("sns_friend_fragment_type_key", fragmentType.value);
        args.putString("sns_friend_uid_key", uid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores the feed id and the feed author uid. This class never reads those two keys
     * itself; they reach SnsFriendLoader only as part of the arguments bundle.
     */
    public static SnsFriendListFragment newLikeInstance(SnsFriendActivity.FragmentType fragmentType, String uid, String feedId, String feedAuthorUid) {
        SnsFriendListFragment fragment = new SnsFriendListFragment();
        Bundle args = new Bundle();
        args.putInt("sns_friend_fragment_type_key", fragmentType.value);
        args.putString("sns_friend_uid_key", uid);
        args.putString("sns_like_feed_id_key", feedId);
        args.putString("sns_like_feed_uid_key", feedAuthorUid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty state. Only the logged-in user's own follow list gets the add-friend picture and
     * button, which opens friend search. Every other case shows a plain empty view with no retry.
     */
    private void showAddFriendEntry() {
        if (isCurUser(getArguments().getString("sns_friend_uid_key")) && fragmentType == SnsFriendActivity.FragmentType.isFollowFragment) {
            loadingView.showCustomResult(R.drawable.sns_pro_add_friend_icon, R.drawable.sns_pro_add_friend_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SnsNavigator.openFriendSearch(getActivity(), 0, null);

                }
            });
        } else {
            loadingView.showEmptyNoRetry();
        }
    }

    /**
     * Loads the next page only when the checker reports the bottom. onNextLoaderStart ignores
     * repeated calls while a loader is running.
     */
    private void checkIsBottom(int i, int i2, int i3) {
        if (refreshLimitChecker.checkIsBottom(i, i2, i3)) {
            onNextLoaderStart();
        }
    }

    /**
     * createContentView calls this after ensureFooterV, so addFooterView runs before setAdapter,
     * which older ListView versions require.
     */
    private void ensureContentLv() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pullToRefresh(false) returns false only when the fragment is detached. In that
                // case nothing will stop the spinner, so it is stopped here. Otherwise
                // onLoadFinished stops it.
                if (!pullToRefresh(false)) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Reapplied in switchAppSkin when the theme changes.
        swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());

        adapter = new SnsUserListAdapter(getActivity(), fragmentType);
        adapter.setListener(itemListener);
        adapter.setFragmentManager(getActivity().getSupportFragmentManager());
        applyAdapterMode();
        listView.setAdapter(adapter);

        ViewUtils.disableOverScroll(listView);
    }


    /**
     * The footer starts hidden and first appears through resetFooterAfterLoading. Tapping it asks
     * for the next page, just as scrolling to the bottom does.
     */
    private void ensureFooterV(LayoutInflater layoutInflater) {
        footerView = layoutInflater.inflate(R.layout.footerview_contentlist_layout, listView, false);
        footerView.setVisibility(View.GONE);
        footerTextView = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextLoaderStart();
            }
        });
        listView.addFooterView(footerView);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Returns false only when there is no activity. Without a network the refresh still starts;
     * only the top banner is added. Pass true to show the spinner for a refresh not started by a
     * swipe gesture.
     */
    private boolean pullToRefresh(boolean setRefresh) {
        if (getActivity() == null) return false;

        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            // Posted to the UI thread before the banner text is shown.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBannerTip(true, getResources().getString(R.string.alverix_loading_result_no_net));
                }
            });
        }
        if (setRefresh) {
           swipeRefreshLayout.setRefreshing(setRefresh);
        }
        onRefreshLoaderStart();
        return true;
    }

    /**
     * The top banner is used for refresh and no-network messages, and the bottom one for a failed
     * next page.
     */
    private void showBannerTip(boolean isTop, String text) {

        if (isTop) {
            topTipText.showText(0, text);
        } else {
            bottomTipText.showText(2, text);
        }
    }

    /**
     * Finds the views, builds the footer and then the adapter, and only then starts the first
     * load. That load needs both loadingView and the adapter to be ready.
     */
    View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sns_friend_list_fragment_layout, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_container);
        listView = (ListView) view.findViewById(R.id.list_view_container);
        topTipText = (GlobalTipText) view.findViewById(R.id.top_tip_text_view);
        bottomTipText = (GlobalTipText) view.findViewById(R.id.bottom_tip_text_view);
        loadingView = (GlobalLoadingView) view.findViewById(R.id.loading_view);
        // Retry reruns the first-page load, which shows the loading state again.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFirstLoaderStart();
            }
        });

        ensureFooterV(inflater);
        ensureContentLv();
        onFirstLoaderStart();
        return view;
    }


    /**
     * For a follow or fans list, a row tap logs a click event named after the list type before the
     * user's homepage opens. For any other type the event id stays an empty string.
     */
    SnsUserListAdapter.UserItemListener itemListener = new SnsUserListAdapter.UserItemListener() {
        @Override
        public void onItemClick(SnsUserModel user) {
            String eventId = "";
            if(fragmentType==SnsFriendActivity.FragmentType.isFollowFragment){
                eventId="AttentionListClick";
            }else if(fragmentType==SnsFriendActivity.FragmentType.isFansFragment){
                eventId="FansListClick";
            }
            StatsManager.getInstance().logEvent(getContext(),eventId,eventId);
            //跳转用户详情页
            SnsNavigator.openHomepage(getActivity(), user);
        }

        @Override
        public void onAttentionClick(SnsUserModel user, int position) {
            handleAttentionClick(user, position);
        }
    };

    /**
     * Stores the user before checking the login, so that onActivityResult can retry the follow for
     * this same user.
     */
    void handleAttentionClick(SnsUserModel user, int position) {
        currentUser = user;
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        if (appSettings.isLoggedIn()) {
            startFollowTask(user);
        } else {
            // 登录页面
            SnsLoginLauncher.startSnsLogin(getActivity(), 1, 15);
        }
    }

    /**
     * Passes the user's current follow flag to the task. Its callback holds only weak references.
     */
    void startFollowTask(SnsUserModel user) {
        if (getActivity() == null) return;
        if (user == null) return;

        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String curLoginUid = appSettings.getLoginUid();
        SnsFollowTask task = new SnsFollowTask(getActivity(), user, curLoginUid, user.getUid(), user.isFollow());
        task.setListener(new FollowCallback(getActivity(), user, adapter));
        task.execute();
    }

    /**
     * Static, with weak references, so a pending task does not keep the activity, the user model
     * or the adapter alive. Each callback returns silently once any of them has been collected.
     */
    private static class FollowCallback implements SnsFollowTask.FollowListener {

        private WeakReference<Context> contextRef;
        private WeakReference<SnsUserModel> userRef;
        private WeakReference<SnsUserListAdapter> adapterRef;

        public FollowCallback(Context context, SnsUserModel user, SnsUserListAdapter adapter) {
            contextRef = new WeakReference<>(context);
            userRef = new WeakReference<SnsUserModel>(user);
            adapterRef = new WeakReference<>(adapter);
        }

        /**
         * Marks the user as changing and redraws, so the row can show that a request is running.
         */
        @Override
        public void onStart() {
            if (userRef == null || userRef.get() == null) return;
            if (adapterRef == null || adapterRef.get() == null) return;

            userRef.get().setChange(true);
            adapterRef.get().notifyDataSetChanged();
        }

        /**
         * Clears the changing flag and redraws. A network-error toast appears only when the
         * request failed and there is no connection.
         */
        @Override
        public void onResult(boolean success) {
            if (contextRef == null || contextRef.get() == null) return;
            if (userRef == null || userRef.get() == null) return;
            if (adapterRef == null || adapterRef.get() == null) return;

            userRef.get().setChange(false);
            if (!success && !NetworkUtils.isNetworkConnected(contextRef.get())) {
                DialogHelper.showResToast(R.string.net_error,  Gravity.BOTTOM, contextRef.get());
            }
            adapterRef.get().notifyDataSetChanged();
        }
    }

    /**
     * Each load type uses its own loader id. The first use calls initLoader; later uses call
     * restartLoader, so the loader gets fresh args carrying the latest next_url_key and min-id
     * values. When the uid is the string "0", no loader starts: the empty state is shown and the
     * spinner is stopped.
     */
    void startLoader(SnsFriendLoader.LoaderType loadType) {
        LoaderManager loaderManager = getLoaderManager();
        Loader loader = loaderManager.getLoader(loadType.value);

        String userID = getArguments().getString("sns_friend_uid_key");
        if (TextUtils.equals(userID, "0")) {
            showAddFriendEntry();
            swipeRefreshLayout.setRefreshing(false);
        } else {

            if (loader == null) {
                loaderManager.initLoader(loadType.value, getArguments(), this);
            } else {
                loaderManager.restartLoader(loadType.value, getArguments(), this);
            }
        }
    }


    /**
     * Returns false when either id is empty, including when no one is logged in; otherwise it
     * compares the two strings exactly.
     */
    boolean isCurUser(String userID) {
        if (TextUtils.isEmpty(userID)) return false;

        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String curLoginUid = appSettings.getLoginUid();

        if (TextUtils.isEmpty(curLoginUid)) return false;
        return curLoginUid.equals(userID);
    }

    /**
     * Retries the stored follow only for requestCode 15 with resultCode 1, the code values used
     * when the login screen is launched from handleAttentionClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1: {
                switch (requestCode) {
                    case 15: {
                        startFollowTask(currentUser);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * readFragmentType must run before createContentView, since the adapter constructor and
     * applyAdapterMode read fragmentType.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        readFragmentType();
        return createContentView(inflater, container, savedInstanceState);
    }

    /**
     * If the changed user is already listed, only its follow flag is synced. If not, a newly
     * followed user is put at position 0, but only on the logged-in user's own follow list; an
     * unfollow of a user not shown adds nothing.
     */
    public void onEventMainThread(UserFollowState event) {

        SnsUserModel changedUser = event.user;
        boolean isFollow = event.following;

        SnsUserModel user = adapter.findUserByUid(changedUser.getUid());
        SnsFriendActivity.FragmentType curFragmentType = SnsFriendActivity.FragmentType.fromValue(getArguments().getInt("sns_friend_fragment_type_key"));
        if (user != null) {
            if (user.isFollow() != isFollow) {
                user.reversalFollow();
            }

            if (isCurUser(getArguments().getString("sns_friend_uid_key"))) {
                SnsFriendActivity.FragmentType curType = SnsFriendActivity.FragmentType.isFollowFragment;
            }

            adapter.notifyDataSetChanged();
        } else {           //没找到，添加到第一项

            // Types and uids other than the own follow list ignore users that are not in the list.
            if (isCurUser(getArguments().getString("sns_friend_uid_key")) && curFragmentType == SnsFriendActivity.FragmentType.isFollowFragment) {

                if (changedUser.isFollow() != isFollow) {
                    changedUser.reversalFollow();
                }

                if (isFollow) {
                    adapter.addUser(changedUser, 0);
                }
                adapter.notifyDataSetChanged();
                // For example, inserting into an empty list gives a count of 1, which hides the
                // empty state.
                if (adapter.getCount() > 0) {
                    loadingView.hideWithAnimation();
                } else {
                    showAddFriendEntry();
                }
            }
        }
    }

    // 取消屏蔽
    public void onEventMainThread(SnsUserState event) {

        // Removes the event's user from the adapter only when the event reports that user as not
        // following. A null event is ignored.
        if (event != null && !event.isFollowing()) {

            adapter.removeUser(event.getUser());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Every id builds the same loader class from the args bundle passed to startLoader.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new SnsFriendLoader(getActivity(), args);
    }

    /**
     * Nothing is applied once the fragment is detached.
     */
    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if (getActivity() == null) return;

        SnsFriendLoader.LoaderType loadType = SnsFriendLoader.LoaderType.fromValue(loader.getId());
        switch (loadType){
            case isFriendFirstLoader:{
                onFirstLoaderCompleted(data);
                break;
            }
            case isFriendNextLoader:{
                onNextLoaderCompleted(data);
                break;
            }
            case isFriendRefreshLoader:{
                onRefreshLoaderCompleted(data);
                break;
            }
        }
        // Whatever the load type, the spinner stops and the footer is reset afterwards.
        swipeRefreshLayout.setRefreshing(false);

        this.resetFooterAfterLoading();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * Shows the full-screen loading state until onFirstLoaderCompleted hides it or replaces it.
     */
    void onFirstLoaderStart(){
        loadingView.showLoading();
        startLoader(SnsFriendLoader.LoaderType.isFriendFirstLoader);
    }

    /**
     * Appends to the adapter instead of clearing it. On success it stores the next URL and the id
     * of the last user as the min id; with 20 users that is the id at index 19. On failure it
     * shows the network-error view, whose retry reruns this load.
     */
    void onFirstLoaderCompleted(Object data) {

        AppSnsFriendResult result = (AppSnsFriendResult) data;
        if (AppBasicProResult.isNormal(result)) {

            SnsFriendInfoModel info = result.getInfo();

            nextUrl = info != null ? info.getNextUrl() : null;
            getArguments().putString("next_url_key", nextUrl);

            ArrayList<SnsUserModel> friendList = result.getUsers();
            adapter.addUsers(friendList);

            adapter.notifyDataSetChanged();

            if (friendList != null && !friendList.isEmpty()) {
                int index = friendList.size() - 1;
                getArguments().putString("sns_friend_min_id_key", friendList.get(index).getId());
            }
            if (friendList != null && !friendList.isEmpty()) {
                loadingView.hideWithAnimation();
            } else {
                showAddFriendEntry();
            }

        } else {
            loadingView.showNetError();
        }
    }

    /**
     * Returns early while any loader is running, so repeated scroll callbacks cannot start
     * duplicate page requests. With no next URL, only the footer is reset.
     */
    void onNextLoaderStart() {

        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        if (TextUtils.isEmpty(nextUrl)) {
            //没有下一页了
            resetFooterAfterLoading();
        } else {
            if (footerTextView != null) {
                footerTextView.setVisibility(View.INVISIBLE);
            }
            if (footerLoading != null) {
                footerLoading.setVisibility(View.VISIBLE);
            }
            startLoader(SnsFriendLoader.LoaderType.isFriendNextLoader);
        }
    }

    /**
     * Adds the page and updates the scroll limit only when the page is not empty. On failure
     * nextUrl is left unchanged, so the footer offers another tap.
     */
    void onNextLoaderCompleted(Object data) {

        AppSnsFriendResult result = (AppSnsFriendResult) data;

        if (AppBasicProResult.isNormal(result)) {
            SnsFriendInfoModel info = result.getInfo();

            nextUrl = info != null ? info.getNextUrl() : null;
            getArguments().putString("next_url_key", nextUrl);

            ArrayList<SnsUserModel> friendList = result.getUsers();
            if (friendList != null && !friendList.isEmpty()) {
                refreshLimitChecker.updateRefreshLimit(friendList.size());
                adapter.addUsers(friendList);
                adapter.notifyDataSetChanged();
                int index = friendList.size() - 1;
                getArguments().putString("sns_friend_min_id_key", friendList.get(index).getId());

            }

        } else {
            showBannerTip(false, getActivity().getResources().getString(R.string.alverix_loading_result_cannot_get));
        }
    }

    /**
     * The refresh loader id is separate from the first-page id, so a refresh does not show the
     * full-screen loading view.
     */
    void onRefreshLoaderStart() {
       startLoader(SnsFriendLoader.LoaderType.isFriendRefreshLoader);
    }

    /**
     * Replaces the list entirely: it clears first and then adds the users. An empty result shows
     * the empty state, and a failure keeps the old rows and shows the top banner.
     */
    void onRefreshLoaderCompleted(Object data) {

        AppSnsFriendResult result = (AppSnsFriendResult) data;

        if (AppBasicProResult.isNormal(result)) {

            SnsFriendInfoModel info = result.getInfo();
            nextUrl = info != null ? info.getNextUrl() : null;
            getArguments().putString("next_url_key", nextUrl);
            ArrayList<SnsUserModel> friendList = result.getUsers();
            adapter.clearUsers();
            adapter.addUsers(friendList);
            adapter.notifyDataSetChanged();

            if (adapter.getCount() == 0) {
                showAddFriendEntry();
            }

        } else {
            showBannerTip(true, getActivity().getResources().getString(R.string.alverix_loading_result_cannot_get));
        }
    }

    /**
     * The refresh runs only when refreshOnResume is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            onRefreshLoaderStart();
        }
    }

    /**
     * The blocked list never shows a footer. With a next URL the footer shows tap-to-load text in
     * place of the spinner; without one the whole footer is hidden.
     */
    protected void resetFooterAfterLoading(){
        if (footerView == null || SnsFriendActivity.FragmentType.isBlackListFragment == fragmentType) return;
        footerView.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(nextUrl)) {
            footerLoading.setVisibility(View.INVISIBLE);
            footerTextView.setVisibility(View.VISIBLE);
            footerTextView.setText(R.string.feature_channel_loading_text);
        }else{
            footerView.setVisibility(View.GONE);
            footerTextView.setVisibility(View.GONE);

            footerLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped if the views were never created, since swipeRefreshLayout is null until
     * createContentView runs.
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        }
    }
}

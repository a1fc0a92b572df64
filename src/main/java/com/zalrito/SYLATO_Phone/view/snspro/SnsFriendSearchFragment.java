/*
 * Drives a friend-search screen that runs in one of two modes, chosen by the
 * friend_search_type_key argument. Type 1 shows search results for friend_search_text_key; any
 * other value shows an entry page with invite rows in a list header. Every load goes through
 * startLoader, which starts an SnsFriendLoader by LoaderType id and hands it the fragment's own
 * arguments Bundle, so each query input (search text, uid_key, act_key, next_url_key) is written
 * into that Bundle before the loader starts. onLoadFinished routes the result by loader id to the
 * first-load, search or next-page handler; each handler feeds groups into SnsSearchResultAdapter
 * and updates nextUrl and shareInfo. Paging comes from the scroll listener and footer taps through
 * loadMoreIfIdle, and follow taps and the sina invite can pass through login screens whose outcome
 * returns in onActivityResult.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.FriendShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFriendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsFriendMoreResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.JudgeInstallUtil;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchHeadBar;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.lang.ref.WeakReference;
import java.util.List;

import wechat.CallbackRegistry;

import app.config.AppSettings;
import app.config.SettingsStore2;
import app.event.UserFollowState;
import app.login.SnsLoginLauncher;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.PrivacyGate;
import app.util.ViewUtils;

/**
 * The fragment is itself the LoaderCallbacks passed to initLoader and restartLoader, so every
 * loader result arrives in onLoadFinished here.
 */
public class SnsFriendSearchFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object> {

    private View rootView;
    private ListView listView;
    private View headerView;
    private TextView footerText;
    private SylatoLoading footerLoading;
    private View footerView;

    private GlobalLoadingView loadingView;
    private SearchHeadBar searchHeadBar;

    private SnsSearchResultAdapter adapter;

    /**
     * Any value other than 1, including the default 0, runs the entry page with the invite header.
     */
    private int searchType = 0;//1：搜索结果页
    private String searchText;
    /**
     * Paging cursor taken from the latest response's share info. When it is null or empty there is
     * no further page: the footer is hidden and loadNextPage stops.
     */
    private String nextUrl;

    /**
     * Invitation text, URL and image from the latest successful load. It is null until then, and
     * both invite handlers do nothing while it is null.
     */
    private FriendShareInfoModel shareInfo;
    /**
     * Decides from scroll positions when the list bottom is reached; handleNextPage feeds it the
     * size of each non-empty page.
     */
    private final RefreshLimitChecker loadMoreHelper = new RefreshLimitChecker();
    private GlobalTipText topTipText;
    private GlobalTipText bottomTipText;


    /**
     * Copies the mode and the initial query out of the Bundle that newInstance builds.
     */
    private void readArguments() {
        searchType = getArguments().getInt("friend_search_type_key");
        searchText = getArguments().getString("friend_search_text_key");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read first because the header, the search bar and the first load all
        // branch on searchType. Header and footer are added before ensureContentLv calls
        // setAdapter, which is the order older ListView versions require.
        super.onCreateView(inflater, container, savedInstanceState);
        readArguments();
        View contentView = createContentView(inflater, container, savedInstanceState);
        initHeaderView(inflater);
        initFooterView(inflater);
        ensureContentLv();
        // Results mode searches at once with the text already in the arguments; the entry mode
        // loads the first page of its list.
        if (searchType == 1) {
            searchFriends();
        } else {
            loadFirstPage();
        }
        initSearchBar(contentView);
        return contentView;
    }

    private View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.sns_friend_search_fragment_layout, container, false);
        rootView = contentView.findViewById(R.id.search_sns_friend_rootv);
        listView = (ListView) contentView.findViewById(R.id.list_view_container);
        loadingView = (GlobalLoadingView) contentView.findViewById(R.id.loading_view);
        topTipText = contentView.findViewById(R.id.top_tip_text_view);
        bottomTipText = contentView.findViewById(R.id.bottom_tip_text_view);
        // Retry repeats whichever initial load this mode started with.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchType == 1) {
                    searchFriends();
                } else {
                    loadFirstPage();
                }
            }
        });
        return contentView;
    }

    /**
     * The keys written here are the ones readArguments and the loader read back. Search type 1
     * opens results mode.
     */
    public static SnsFriendSearchFragment newInstance(int searchType, String searchText) {
        SnsFriendSearchFragment fragment = new SnsFriendSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("friend_search_type_key", searchType);
        bundle.putString("friend_search_text_key", searchText);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 前去搜索
     */
    public void startSearch(String input) {
        // Does not search in place: it opens a new SnsFriendSearchActivity in mode 1 with the
        // input, leaving the current page below it. Empty input is ignored.
        if (TextUtils.isEmpty(input)) {
            return;
        }
        if (searchHeadBar != null) {
            searchHeadBar.hideKeyboard();
        }
        startActivity(SnsFriendSearchActivity.createIntent(getActivity(), 1, input));
    }

    /**
     * 检查是否在底部
     */
    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll fires many times, so loadMoreIfIdle drops repeat requests while a page is still
        // loading.
        if (loadMoreHelper.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadMoreIfIdle();
        }

    }

    private void shareInvitation() {
        // Reads both invite URLs from the common API info at click time and passes the post URL
        // first and the friends URL second.
        String invitFriendsUrl = SnsApi.getInstance().getCommonApi().getInfo().getSns_weibo_friends_url();
        String invitUrl = SnsApi.getInstance().getCommonApi().getInfo().getSns_weibo_post_url();
        shareInvitationTo(invitUrl, invitFriendsUrl);
    }

    private void shareInvitationTo(String url, String urlClip) {
        // Nothing is shared until a load has filled shareInfo. The shared text is the invitation
        // text followed directly by the invitation URL, with no separator.
        if (this.shareInfo != null) {
            String imgUrl = this.shareInfo.getInvitation_img_link();
            String shareInfo = this.shareInfo.getInvitation_text() + this.shareInfo.getInvitation_url();
            String shareTitle = getString(R.string.sns_invite_sina_tip);
            ShareHelper.shareSinaPost(getActivity(), url, shareInfo, shareTitle, imgUrl, urlClip);
        }
    }

    private void showBannerTip(boolean topPosition, String tip) {
        // Only the bottom position is used in this fragment, by handleNextPage when a page fails.
        if (topPosition) {
            topTipText.showText(0, tip);
        } else {
            bottomTipText.showText(2, tip);
        }
    }

    /**
     * Entry-page bar: the search button hands the text to startSearch, which opens a results
     * screen instead of loading here.
     */
    View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewID = v.getId();
            if (viewID == R.id.back_view) {
                finishActivity();
            } else if (viewID == R.id.scan_button) {
                startSearch(searchHeadBar.getSearchEditText());
            } else if (viewID == R.id.search_clean_button) {
                searchHeadBar.setSearchEditText("");
                searchHeadBar.requestEditFocus();
            }
        }
    };

    /**
     * Results-page bar: the search button searches in place within this fragment.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewID = v.getId();
            if (viewID == R.id.back_view) {
                finishActivity();
            } else if (viewID == R.id.scan_button) {
                String input = searchHeadBar.getSearchEditText();
                if (!TextUtils.isEmpty(input)) {
                    // The loader reads the query from the arguments Bundle, so the new text must
                    // be stored there before searchFriends restarts it. The searchText field is
                    // not updated.
                    getArguments().putString("friend_search_text_key", input);
                    searchFriends();
                    searchHeadBar.hideKeyboard();
                }
            } else if (viewID == R.id.search_clean_button) {
                searchHeadBar.setSearchEditText("");
                searchHeadBar.requestEditFocus();
            }
        }
    };

    /**
     * Handles the keyboard action on the search field the same way the search button does for the
     * given mode. The fragment and the bar are held through weak references.
     */
    class SearchEditorActionListener implements TextView.OnEditorActionListener {
        private WeakReference<SnsFriendSearchFragment> fragmentRef;
        private WeakReference<SearchHeadBar> searchBarRef;
        private int searchType;

        SearchEditorActionListener(SnsFriendSearchFragment fragment, SearchHeadBar searchHeadBar, int searchType) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.searchBarRef = new WeakReference<>(searchHeadBar);
            this.searchType = searchType;
        }

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Returns false, leaving the action unhandled, once the bar is no longer reachable.
            if (searchBarRef == null || searchBarRef.get() == null || searchBarRef == null || searchBarRef.get() == null) {
                return false;
            }

            // Mode 1 searches in place like searchClickListener; any other mode opens a results
            // screen through startSearch, which ignores empty input. Both branches return true,
            // marking the action as consumed.
            switch (searchType) {
                case 1:
                    String input = searchBarRef.get().getSearchEditText();
                    if (!TextUtils.isEmpty(input)) {
                        fragmentRef.get().getArguments().putString("friend_search_text_key", input);
                        fragmentRef.get().searchFriends();
                        searchHeadBar.hideKeyboard();
                    }
                    return true;
                default:
                    fragmentRef.get().startSearch(searchBarRef.get().getSearchEditText());
                    return true;
            }
        }
    }

    /**
     * Only onScroll is used; it runs the bottom check on every scroll callback.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    /**
     * Item taps open the user's homepage. Follow taps go through onFollowClick so that a login can
     * happen first.
     */
    SnsUserListAdapter.UserItemListener userActionListener = new SnsUserListAdapter.UserItemListener() {
        @Override
        public void onItemClick(SnsUserModel userModel) {
            SnsNavigator.openHomepage(getActivity(), userModel);
        }

        @Override
        public void onAttentionClick(SnsUserModel userModel, int position) {
            onFollowClick(userModel, position);
        }
    };

    void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The footer starts hidden and is shown by resetFooterAfterLoading only while nextUrl is
     * non-empty. Tapping it also requests the next page. This must run after createContentView has
     * set listView.
     */
    void initFooterView(LayoutInflater inflater) {
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, listView, false);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreIfIdle();
            }
        });
        listView.addFooterView(footerView);
        listView.setOnScrollListener(scrollListener);
    }

    void initHeaderView(LayoutInflater inflater) {
        // Results mode has no header. The entry page adds one holding the sina_rl and weixin_rl
        // invite rows.
        if (searchType == 1) {
            return;
        }
        headerView = inflater.inflate(R.layout.sns_friend_search_header_layout, listView, false);
        listView.addHeaderView(headerView);
        bindSinaInviteClick(headerView);
        initWeixinInvite(headerView);
    }

    void bindSinaInviteClick(View header) {
        View sinaRow = header.findViewById(R.id.sina_rl);
        sinaRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSinaInviteClick();
            }
        });
    }

    void initWeixinInvite(View header) {
        final View wechat_row = header.findViewById(R.id.weixin_rl);
        View divider = header.findViewById(R.id.divider1);

        // The weixin row and its divider are shown only when the package com.tencent.mm is
        // installed.
        if (JudgeInstallUtil.isInstallApp(getContext(), "com.tencent.mm")) {//安装
            divider.setVisibility(View.VISIBLE);
            wechat_row.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            wechat_row.setVisibility(View.GONE);
        }
        wechat_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a load supplies shareInfo, and stopped by the privacy check.
                // setWechatShare(false) is called before the invitation text and URL are shared.
                if (shareInfo == null) {
                    return;
                }
                //隐私政策检查
                if (!PrivacyGate.checkPrivacyAgreed(context)) return;
                CallbackRegistry callbackRegistry = new CallbackRegistry(getActivity());
                SettingsStore2.getInstance(getActivity()).setWechatShare(false);
                callbackRegistry.shareText(shareInfo.getInvitation_text() + shareInfo.getInvitation_url());
            }
        });
    }

    /**
     * Runs after the first load has started. In results mode it prefills the field with searchText
     * and wires searchClickListener; otherwise it wires toolbarClickListener. The editor action
     * listener gets the same mode.
     */
    void initSearchBar(View contentView) {
        searchHeadBar = (SearchHeadBar) contentView.findViewById(R.id.top_bar);
        searchHeadBar.bindViews();
        searchHeadBar.setEditTextHint(R.string.sns_friend_search_edit_hint);

        if (searchType == 1) {//搜索结果页面
            if (!TextUtils.isEmpty(searchText)) {
                searchHeadBar.setEditText(searchText);
            }
            searchHeadBar.setBackButtonOnClickListener(searchClickListener);
            searchHeadBar.setSearchButtonOnClickListener(searchClickListener);
            searchHeadBar.setCleanButtonOnClickListener(searchClickListener);
        } else {
            searchHeadBar.setBackButtonOnClickListener(toolbarClickListener);
            searchHeadBar.setSearchButtonOnClickListener(toolbarClickListener);
            searchHeadBar.setCleanButtonOnClickListener(toolbarClickListener);
        }

        searchHeadBar.setSearchEditOnEdittorActionListener(new SearchEditorActionListener(this, searchHeadBar, searchType));
        searchHeadBar.setEditBackground();
        rootView.setBackgroundColor(Color.WHITE);
    }

    private void bindSinaAccount() {
        // Request code 120 brings the result back to onActivityResult, which shares the invite
        // when the result code is 1.
        SnsLoginLauncher.startSsoLogin(context, 120);
    }

    private void onSinaInviteClick() {
        // With no bound account under key "100000", it binds first and the share continues from
        // onActivityResult. With a bound account, it shares at once.
        if (SocialAccountUtils.getBindAccountByPk(getActivity(), "100000") == null) {//没有绑定，先绑定，然后邀请
            bindSinaAccount();
        } else {//直接分享
            shareInvitation();
        }
    }

    /**
     * Returns the act_key String from the arguments, or "daren" when there are no arguments, the
     * key is absent or its value is not a String. loadFirstPage writes this result back under
     * act_key.
     */
    public String getActType() {
        if (getArguments() != null) {
            Object actObj = getArguments().get("act_key");
            if (actObj != null && actObj instanceof String) {
                return (String) actObj;
            }
        }
        return "daren";
    }

    /**
     * 关注用户
     */
    void onFollowClick(SnsUserModel userModel, int position) {
        // Remembers the user so that a login started here with request code 15 can resume the
        // follow in onActivityResult. Logged-in users follow at once.
        selectedUser = userModel;
        AppSettings settings = AppSettings.getInstance(getActivity());
        if (settings.isLoggedIn()) {
            followUser(userModel);
        } else {
            SnsLoginLauncher.startSnsLogin(getActivity(), 1, 15);
        }
    }

    /**
     * Runs an SnsFollowTask with the login uid, the target uid and the current follow state. The
     * row is marked changing in onStart and cleared in onResult. A toast appears only when the
     * task fails and no network is connected. A null user or a detached fragment does nothing.
     */
    void followUser(final SnsUserModel userModel) {
        if (getActivity() == null) return;
        if (userModel != null) {
            String loginUid = AppSettings.getInstance(getActivity()).getLoginUid();
            SnsFollowTask task = new SnsFollowTask(getActivity(), userModel, loginUid, userModel.getUid(), userModel.isFollow());
            task.setListener(new SnsFollowTask.FollowListener() {
                @Override
                public void onStart() {
                    userModel.setChange(true);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onResult(boolean result) {
                    userModel.setChange(false);
                    if (!result) {
                        if (!NetworkUtils.isNetworkConnected(getActivity())) {
                            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, getActivity());
                        }
                    }

                    adapter.notifyDataSetChanged();
                }

            });
            task.execute();
        }
    }


    /**
     * Writes the login uid and act type into the arguments the loader reads, then starts the
     * first-page loader. The loading view covers the list until handleFirstLoad hides it or shows
     * the net error.
     */
    void loadFirstPage() {
        loadingView.showLoading();
        getArguments().putString("uid_key", AppSettings.getInstance(getActivity()).getLoginUid());
        getArguments().putString("act_key", getActType());
        this.startLoader(SnsFriendLoader.LoaderType.isSearchCurrentInteractionFirstLoader);
    }

    void loadNextPage() {
        // Without a next page, the footer is reset (which hides it) and the loading flag stays
        // unset.
        if (TextUtils.isEmpty(nextUrl)) {
            resetFooterAfterLoading();
            return;
        }
        getArguments().putString("next_url_key", nextUrl);
        if (footerText != null) {
            footerText.setVisibility(View.INVISIBLE);
        }
        if (footerLoading != null) {
            footerLoading.setVisibility(View.VISIBLE);
        }
        // Set before the loader starts so that loadMoreIfIdle ignores further bottom hits; it is
        // cleared in handleNextPage.
        loading = true;
        // The two next-page loader types differ by mode, but both are routed to handleNextPage.
        if (searchType == 1) {
            this.startLoader(SnsFriendLoader.LoaderType.isSearchLoaderNext);
        } else {
            this.startLoader(SnsFriendLoader.LoaderType.isSearchCurrentInteractionNextLoader);
        }
    }

    /**
     * The first request of a type uses initLoader. Later requests need restartLoader, because
     * initLoader on an existing id reuses that loader and its old result instead of loading with
     * the current arguments.
     */
    void startLoader(SnsFriendLoader.LoaderType loaderType) {
        Loader loader = getLoaderManager().getLoader(loaderType.value);
        if (loader == null) {
            getLoaderManager().initLoader(loaderType.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.value, getArguments(), this);
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The same loader class is built for every id, with the Bundle given to initLoader or
        // restartLoader.
        return new SnsFriendLoader(getActivity(), args);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * Uses the query stored under friend_search_text_key. handleSearchResult replaces the list
     * contents instead of appending.
     */
    public void searchFriends() {
        loadingView.showLoading();
        this.startLoader(SnsFriendLoader.LoaderType.isSearchLoader);
    }

    /**
     * True from loadNextPage until handleNextPage runs. First loads and searches never set it.
     */
    private boolean loading;

    void loadMoreIfIdle() {
        if (loading) {
            return;
        }
        loadNextPage();
    }

    /**
     * User whose follow tap led to a login. If it was never set, followUser receives null and does
     * nothing.
     */
    private SnsUserModel selectedUser;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 continues: request 15 resumes the follow after login, and request 120
        // shares the invite after account binding.
        if (resultCode == 1) {
            switch (requestCode) {
                case 15:
                    followUser(selectedUser);
                    break;
                case 120:
                    shareInvitation();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Mirrors a follow change onto the matching adapter row, found by uid. The state is flipped
     * only when it differs from the event, so a repeated event does not toggle it back. Events
     * without a user are ignored.
     */
    public void onEventMainThread(UserFollowState followStateEvent) {
        SnsUserModel sendUserModel = followStateEvent.user;
        if (sendUserModel == null) return;
        boolean isFollow = followStateEvent.following;
        SnsUserModel userModel = adapter.findUserByUid(sendUserModel.getUid());

        if (userModel != null) {
            if (userModel.isFollow() != isFollow) {
                userModel.reversalFollow();
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // A result that arrives after the fragment has left its activity is dropped, and so is the
        // footer reset.
        if (getActivity() == null) {
            return;
        }
        SnsFriendLoader.LoaderType loaderType = SnsFriendLoader.LoaderType.fromValue(loader.getId());
        switch (loaderType) {
            case isSearchCurrentInteractionFirstLoader:
                handleFirstLoad(data);
                break;
            case isSearchLoader:
                handleSearchResult(data);
                break;
            case isSearchCurrentInteractionNextLoader:
            case isSearchLoaderNext:
                handleNextPage(data);
                break;
            default:
                break;
        }
        // Runs after every handler so the footer matches the nextUrl just stored: a loading prompt
        // when more pages exist, hidden otherwise.
        resetFooterAfterLoading();
    }

    /**
     * 处理 首次加载 数据
     */
    void handleFirstLoad(Object data) {
        // Appends groups without clearing, unlike handleSearchResult. On failure the loading view
        // shows its net error, whose retry button reruns the initial load.
        SnsFriendMoreResult result = (SnsFriendMoreResult) data;
        if (AppBasicProResult.isNormal(result)) {
            // Stores shareInfo for the invite rows, and its next URL for the next page.
            shareInfo = result.getmFriendShareInfoModel();
            if (shareInfo != null) {
                nextUrl = shareInfo.getNextUrl();
            }
            List<SnsFriendItemModel> itemModelList = result.getDatas();
            if (itemModelList != null && itemModelList.size() > 0) {
                for (SnsFriendItemModel friendItemModel : itemModelList) {
                    adapter.addFriendGroup(friendItemModel);
                }
                adapter.notifyDataSetChanged();
            }
            loadingView.hideWithAnimation();
        } else {
            loadingView.showNetError();
        }
    }

    /**
     * 处理下一页加载数据
     */
    void handleNextPage(Object data) {
        // Cleared first so that even a failed page lets the next bottom hit try again.
        loading = false;
        SnsFriendMoreResult result = (SnsFriendMoreResult) data;

        if (AppBasicProResult.isNormal(result)) {
            // Both modes take the next URL from this response. Only the results page replaces
            // shareInfo; the entry page keeps the first load's for its invite rows.
            if (searchType == 1) {
                shareInfo = result.getmFriendShareInfoModel();
                if (shareInfo != null) {
                    nextUrl = shareInfo.getNextUrl();
                }
            } else if (result.getmFriendShareInfoModel() != null) {
                nextUrl = result.getmFriendShareInfoModel().getNextUrl();
            }
            List<SnsFriendItemModel> itemModelList = result.getDatas();
            if (itemModelList != null && itemModelList.size() > 0) {
                // Only non-empty pages update the bottom checker's limit. For example, a page of 5
                // groups passes 5.
                loadMoreHelper.updateRefreshLimit(itemModelList.size());
                for (SnsFriendItemModel sectionModel : itemModelList) {
                    adapter.addFriendGroup(sectionModel);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // A failed page leaves the list unchanged and shows a bottom banner instead of the
            // full-screen error.
            String tip = getActivity().getResources().getString(R.string.alverix_loading_result_cannot_get);
            showBannerTip(false, tip);
        }
    }

    /**
     * 处理搜索结果
     */
    void handleSearchResult(Object data) {
        SnsFriendMoreResult result = (SnsFriendMoreResult) data;
        if (AppBasicProResult.isNormal(result)) {
            // A new search replaces the earlier results; for example, 3 old groups followed by 2
            // new ones leaves 2. The list then scrolls back to the first row, but only when rows
            // arrived.
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            shareInfo = result.getmFriendShareInfoModel();
            if (shareInfo != null) {
                nextUrl = shareInfo.getNextUrl();
            }

            List<SnsFriendItemModel> itemModelList = result.getDatas();
            if (itemModelList != null && itemModelList.size() > 0) {
                for (SnsFriendItemModel friendItemModel : itemModelList) {
                    adapter.addFriendGroup(friendItemModel);
                }
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
            }
            loadingView.hideWithAnimation();
        } else {
            loadingView.showNetError();
        }
    }

    /**
     * The footer is made visible first and hidden again in the no-more-pages branch. With a
     * nextUrl, the spinner that loadNextPage showed gives way to the loading text.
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
     * Builds a new adapter, so any earlier contents are dropped. It runs once from onCreateView,
     * after the header and footer are added.
     */
    void ensureContentLv() {
        adapter = new SnsSearchResultAdapter(getActivity());
        adapter.setListener(userActionListener);
        listView.setAdapter(adapter);
        //去除overscroll
        ViewUtils.disableOverScroll(listView);
    }

    /**
     * Reapplies the edit background, toolbar color and back icon from BoxStyleAttrs when the skin
     * changes. This is skipped before initSearchBar has run.
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        //更换皮肤重新设置背景图
        if (searchHeadBar != null) {
            searchHeadBar.setEditBackground();
            searchHeadBar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
            Context context = searchHeadBar.getContext();
            if (context != null) {
                searchHeadBar.setBackIcon(context.getResources().getDrawable(BoxStyleAttrs.drawableToolbarNavigationIcon));
            }
        }
    }
}

/*
 * Lets the user pick one person to tag while writing a post, either from a paged list shown on
 * open or from a search result. An instance with a search type other than 1 shows that list; when
 * the user searches, it stacks a new instance of this fragment with type 1 and the typed text, and
 * that type-1 instance runs the search itself. Both modes start loaders through startLoader, which
 * passes the arguments Bundle as each loader's input, and onLoadFinished routes each result by
 * loader id to the first-page, search or next-page handler. nextUrl holds the paging state: when
 * it is empty there are no more pages, and it also decides what the list footer shows. Choosing an
 * allowed user stores it in UserCache and finishes the host activity.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AddFriendListItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppAddFriendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchHeadBar;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import app.social.AddFriendAdapter;
import app.social.UserCache;

import app.util.DialogHelper;
import app.util.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * 写帖时添加关注的人
 */
public class WriteAddFriendFragment extends BaseFragment  implements LoaderManager.LoaderCallbacks<Object>{
    private GlobalLoadingView loadingView; //loadingview
    private StickyListHeadersListView listView;
    private AddFriendAdapter adapter;
    private GlobalTipText topTipView;//top tip bar
    private GlobalTipText bottomTipView;//bottom tip bar
    /**
     * Next-page address from the latest successful load; null or empty ends paging and hides the
     * footer.
     */
    private String nextUrl;
    /**
     * 1 marks a search-result instance and any other value the initial list; it is read once from
     * the arguments in onCreateView.
     */
    private int searchType;
    private String searchText;
    /**
     * footer view textView
     */
    private TextView footerText;
    /**
     * Footer row added to the list in setupFooter; it is null until then, which
     * resetFooterAfterLoading checks.
     */
    private View footerView;
    /**
     * Decides in onScroll whether the list is close enough to its end to load more;
     * onNextLoadFinished passes it each page's item count.
     */
    private final RefreshLimitChecker loadMoreHelper = new RefreshLimitChecker();
    private SylatoLoading footerLoading;
    private TextView subtextView;
    /**
     * 顶部搜索栏控件
     */
    private SearchHeadBar searchBar;

    /**
     * ListView的滑动监听
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs on every scroll callback; loadNextPage then drops the request while any loader
            // is running or no next URL is known.
            checkIsBottom(firstVisibleItem,visibleItemCount,totalItemCount);
        }
    };

    /**
     * 搜索栏点击事件
     */
    View.OnClickListener searchBarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Used in initial-list mode: back here finishes the whole host activity, not just this
            // fragment.
            switch (v.getId()) {
                case R.id.back_view: //返回键
                    finishHost();
                    break;
                case R.id.scan_button: //跳转到搜索页面
                    // Stacks a search-result instance; openSearchFragment ignores empty text.
                    openSearchFragment(searchBar.getSearchEditText());
                    break;
                case R.id.search_clean_button: //清空键
                    searchBar.setSearchEditText("");
                    searchBar.requestEditFocus();
                    break;
            }
        }
    };

    /**
     * 顶部搜索栏点击事件
     */
    View.OnClickListener topBarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Used in search-result mode: this instance was added over the initial list with a
                // back-stack entry, so back removes only this instance.
                case R.id.back_view: //返回键
                    closeFragment();
                    break;
                case R.id.scan_button: //开始搜索
                    String searchContent = searchBar.getSearchEditText();
                    if(!TextUtils.isEmpty(searchContent)){
                        // The query is written into the arguments before startSearch because
                        // startLoader hands that Bundle to the loader.
                        getArguments().putString("add_friend_search_text_key",searchContent);
                        startSearch();
                        searchBar.hideKeyboard();
                    }
                    break;
                case R.id.search_clean_button: //清空键
                    searchBar.setSearchEditText("");
                    searchBar.requestEditFocus();
                    break;
            }
        }
    };

    /**
     * ListView的每一项点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AddFriendListItemModel itemModel =  (AddFriendListItemModel)parent.getItemAtPosition(position);
            SnsUserModel userModel = itemModel.getModel();
            // Rows whose model has no user are ignored.
            if (null == userModel) {
                return;
            }
            String blacklistDirection = userModel.getBlacklistDirection();
            // Blocked users cannot be picked. "1" and "3" show the first blacklist message and "2"
            // shows the second. Any other non-zero value shows a toast with empty text and still
            // blocks the pick. "0" or an empty value lets the pick through.
            if(!TextUtils.isEmpty(blacklistDirection) && !"0".equals(blacklistDirection)){ //拉黑后不可点击
                String is_in_black_model_toast = "";
                switch (blacklistDirection){
                    case "1":
                    case "3":
                        is_in_black_model_toast = getContext().getResources().getString(R.string.sns_blacklist_message1);
                        break;
                    case "2":
                        is_in_black_model_toast = getContext().getResources().getString(R.string.sns_blacklist_message2);
                        break;
                }

                DialogHelper.showToast(is_in_black_model_toast, Gravity.BOTTOM,getContext());
                return;
            }
            // Clears the cached friend picks, stores this user as the search pick, then closes the
            // host activity.
            UserCache.clearFriends();
            UserCache.addSearchUser(userModel);
            finishHost();
        }
    };

    /**
     * 解析参数
     */
    private void readArguments() {
        // Read before setupTopBar and the first load, because both branch on searchType.
        searchType = getArguments().getInt("add_friend_search_type_key");
        searchText = getArguments().getString("add_friend_search_text_key");
    }

    /**
     * 配置标题栏
     */
    private void setupTopBar(View rootView) {
        searchBar=(SearchHeadBar)rootView.findViewById(R.id.top_bar);
        searchBar.bindViews();
        searchBar.setEditTextHint(R.string.add_friend_search_hint);
        // In search-result mode the bar is prefilled with the query and uses topBarClickListener;
        // otherwise it uses searchBarClickListener, so the same three buttons act differently in
        // each mode.
        if (searchType == 1){
            if (!TextUtils.isEmpty(searchText)) {
                searchBar.setEditText(searchText);
            }
            searchBar.setBackButtonOnClickListener(topBarClickListener);
            searchBar.setSearchButtonOnClickListener(topBarClickListener);
            searchBar.setCleanButtonOnClickListener(topBarClickListener);
        }else {
            searchBar.setBackButtonOnClickListener(searchBarClickListener);
            searchBar.setSearchButtonOnClickListener(searchBarClickListener);
            searchBar.setCleanButtonOnClickListener(searchBarClickListener);
        }
        // The keyboard action follows the same mode split through the searchType captured here.
        searchBar.setSearchEditOnEdittorActionListener(new SearchEditorActionListener(this,searchBar,searchType));
        searchBar.setEditBackground();
    }

    /**
     * Handles the keyboard search action. It holds the fragment and the bar through weak
     * references so the listener does not keep them reachable, and it returns false once the bar
     * is gone. Its searchType is fixed when it is constructed.
     */
    private class SearchEditorActionListener implements TextView.OnEditorActionListener{
        private WeakReference<WriteAddFriendFragment> fragmentRef;
        private WeakReference<SearchHeadBar> barRef;
        private int searchType;

        public SearchEditorActionListener(WriteAddFriendFragment writeAddFriendFragment, SearchHeadBar searchBar, int searchType) {
            this.fragmentRef = new WeakReference<>(writeAddFriendFragment);
            barRef = new WeakReference<>(searchBar);
            this.searchType = searchType;
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if(barRef != null && barRef.get()!=null){
                // Type 1 reruns the search in place and consumes the action even when the text is
                // empty.
                if (searchType == 1){ //第1种form,autosearch
                    if(barRef!=null && barRef.get()!=null){
                        String searchContent = barRef.get().getSearchEditText();
                        if(!TextUtils.isEmpty(searchContent)){
                            fragmentRef.get().getArguments().putString("add_friend_search_text_key",searchContent);
                            fragmentRef.get().startSearch();
                            searchBar.hideKeyboard();
                        }
                        return true;
                    }
                }else { //第2种form,按键search
                    // Other types stack a search-result instance with the current text.
                    fragmentRef.get().openSearchFragment(barRef.get().getSearchEditText());
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 创建内容View
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return return 返回加载的布局
     */
    private View createContentView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View fragment_write_user=inflater.inflate(R.layout.fragment_write_user,container, false);
        listView = (StickyListHeadersListView)fragment_write_user.findViewById(R.id.list_view_container);
        loadingView = (GlobalLoadingView)fragment_write_user.findViewById(R.id.global_loading_view);
        topTipView = (GlobalTipText)fragment_write_user.findViewById(R.id.top_tip_text_view);
        bottomTipView = (GlobalTipText)fragment_write_user.findViewById(R.id.bottom_tip_text_view);
        subtextView = (TextView)fragment_write_user.findViewById(R.id.add_friend_subtext);
        // The hint line stays hidden until a load returns no users.
        subtextView.setVisibility(View.GONE);
        // Retry repeats the first load this mode uses: the search for type 1, the friend list
        // otherwise. searchType is read at click time, after readArguments has set it.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {//loading view来重试
            @Override
            public void onClick(View view) {
                if (searchType==1){
                    startSearch();
                }else {

                    onFirstLoaderStart();
                }
            }
        });
        // The adapter must exist before any load completes, because every result handler adds to
        // it.
        ensureContentLv();
        return fragment_write_user;
    }

    /**
     * 关闭界面
     */
    void closeFragment() {
        FragmentManager fm = getFragmentManager();
        // commitAllowingStateLoss allows the removal even after state is saved, but the change can
        // then be lost if that state is restored.
        fm.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * 新建实例
     * @param searchType type
     * @param searchText text
     * @return return
     */
    public static WriteAddFriendFragment newInstance(int searchType, String searchText) {
        // Both values travel in the arguments, where readArguments reads them and startLoader
        // passes them along with the rest of the Bundle.
        WriteAddFriendFragment fragment = new WriteAddFriendFragment();
        Bundle args = new Bundle();
        args.putInt("add_friend_search_type_key", searchType);
        args.putString("add_friend_search_text_key", searchText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 开始搜索
     */
    private void startSearch() {
        // The progress indicator is dismissed in onSearchLoadFinished.
        showProgressLoading();
        subtextView.setVisibility(View.GONE);
        // Destroys any next-page loader so a page from the previous result cannot be appended
        // after the new search results.
        getLoaderManager().destroyLoader(WritePostLoader.LoaderType.isFriendNextLoader.value);
        startLoader(WritePostLoader.LoaderType.isSearchLoader);
        // Scrolls back to the top for the new results.
        listView.setSelection(0);
    }

    /**
     * 打开搜索界面
     * @param searchText 搜索框文本
     */
    private void openSearchFragment(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        WriteAddFriendFragment fragment = WriteAddFriendFragment.newInstance(1, searchText);
        FragmentManager fm = getFragmentManager();
        // Added on top with a back-stack entry so back on the result page returns to this list.
        fm.beginTransaction().addToBackStack(null).add(in.srain.cube.R.id.content, fragment).commitAllowingStateLoss();
    }

    /**
     * 判断列表是否滑到底部，是则加载更多
     * @param firstVisibleItem firstVisibleItem
     * @param visibleItemCount visibleItemCount
     * @param totalItemCount totalItemCount
     */
    private void checkIsBottom(int firstVisibleItem,int visibleItemCount,int totalItemCount){
        if (loadMoreHelper.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadMore();
        }
    }

    /**
     * 初始化内容列表
     */
    private void ensureContentLv(){
        adapter=new AddFriendAdapter(this.getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        ViewUtils.disableOverScroll(listView);
    }

    /**
     * 加载回调
     * @param loader
     * @param o
     */
    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // A load can finish after the fragment is detached; without this guard, getString and the
        // views below would be used without a host.
        if (getActivity()==null){//避免fragment被卸载出现的问题
            return;
        }
        WritePostLoader.LoaderType loaderType= WritePostLoader.LoaderType.fromValue(loader.getId());
        switch (loaderType){
            case isFriendFirstLoader:
                onFirstLoaderCompleted(o);
                break;
            case isSearchLoader:
                onSearchLoadFinished(o);
                break;
            case isFriendNextLoader:
                onNextLoadFinished(o);
                break;
        }
        // The footer is refreshed from the new nextUrl after every load type.
        resetFooterAfterLoading();
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        Loader resultLoader= null;
        // The same loader class serves every LoaderType; it receives the arguments Bundle that
        // startLoader passes in.
        resultLoader = new WritePostLoader(this.getActivity(),bundle);
        return resultLoader;
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * 在数据加载完成之后更新Footer view，更新textView或者loadview之类
     */
    protected void resetFooterAfterLoading() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            // With a next URL, the footer shows its text and hides the spinner so a scroll or a
            // tap can request the page. Without one, the whole footer is hidden.
            if(!TextUtils.isEmpty(nextUrl)){
                footerLoading.setVisibility(View.INVISIBLE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.feature_channel_loading_text);
            }else{
                footerView.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);
                footerLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 首页加载完成更新UI
     * @param o 加载数据回来的
     */
    private void onFirstLoaderCompleted(Object o) {
        AppAddFriendResult firstData = (AppAddFriendResult) o;
        // On a failed result, nextUrl keeps its previous value and the loading view shows the
        // network error with its retry button.
        if (AppBasicProResult.isNormal(firstData)) {
            if (firstData.getInfo()!=null){
                nextUrl = firstData.getInfo().getNextUrl();
            }else {
                nextUrl = null;
            }
            // Stored in the arguments so the next loader started with this Bundle carries the
            // paging address.
            getArguments().putString("add_next_url_key",nextUrl);
            firstData.handleData();
            // An empty first page shows the hint instead of list rows.
            if (firstData.getModels() == null || firstData.getModels().size() == 0){
                subtextView.setText(R.string.add_friend_subtext);
                subtextView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }else {
                adapter.addItems(firstData.getModels());
                String title = getString(R.string.add_friend_concern);
                // Only rows whose title equals the concern-section string get header id 0; other
                // rows keep whatever header id they already had.
                for (AddFriendListItemModel itemModel:firstData.getModels()
                        ) {
                    if (title.equals(itemModel.getTitle())){
                        itemModel.setHeaderId(0);
                    }

                }
                adapter.notifyDataSetChanged();
            }
            //无错误时隐藏全局loading view
            loadingView.hideWithAnimation();
        } else {
            loadingView.showNetError();
        }
    }

    /**
     * 开始加载数据
     */
    private void onFirstLoaderStart(){
        // The full-screen loading view covers the list until onFirstLoaderCompleted hides it on
        // success.
        loadingView.showLoading();
        startLoader(WritePostLoader.LoaderType.isFriendFirstLoader);
    }

    private void showBannerTip(boolean isTopTip, String text) {
        // Only the bottom variant is called in this class, for next-page failures.
        if (isTopTip) {
            topTipView.showText(0, text);
        }else {
            bottomTipView.showText(2, text);
        }
    }

    /**
     * 向FragmentView中添加Footerview
     * @param layoutInflater
     */
    void setupFooter(LayoutInflater layoutInflater) {
        // Inflated with the list as parent but not attached, then added with addFooterView; this
        // must run after createContentView has set listView.
        this.footerView=layoutInflater.inflate(R.layout.footerview_contentlist_layout,listView,false);
        // Hidden until the first load completes and resetFooterAfterLoading sets its state.
        footerView.setVisibility(View.GONE);
        footerText=(TextView)footerView.findViewById(R.id.footerview_text);
        footerLoading=(SylatoLoading)footerView.findViewById(R.id.footerview_loading);
        // Tapping the footer requests the next page the same way scrolling does.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMore();
            }
        });
        // The scroll listener is set only once the footer exists, so bottom checks start after
        // this point.
        listView.addFooterView(footerView);
        //listview滚动监听事件
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * finish
     */
    void finishHost(){
        // getActivity can be null when the fragment is detached.
        Activity hostActivity = getActivity();
        if (hostActivity != null) {
            hostActivity.finish();
        }
    }

    /**
     * 下一页加载完成，加载更多列表数据
     * @param resultData 加载数据集合
     */
    void onNextLoadFinished(Object resultData) {
        AppAddFriendResult nextPageModels = (AppAddFriendResult)resultData;
        // A failed next page shows a bottom banner and keeps nextUrl, so a later scroll or footer
        // tap requests the same page again.
        if (!AppBasicProResult.isNormal(nextPageModels)) {
            showBannerTip(false, getActivity().getResources().getString(R.string.alverix_loading_result_cannot_get));
        } else {
            if (AppBasicProResult.isNormal(nextPageModels)) {
                nextPageModels.handleData();
                if (nextPageModels.getInfo()!=null){
                    nextUrl = nextPageModels.getInfo().getNextUrl();
                }else {
                    nextUrl = null;
                }
                getArguments().putString("add_next_url_key",nextUrl);
                if (nextPageModels.getModels()!=null) {
                for (AddFriendListItemModel itemModel:nextPageModels.getModels()
                        ) {

                        // Every row of a later page joins header 0.
                        itemModel.setHeaderId(0);

                }
                adapter.addItems(nextPageModels.getModels());
                }
                adapter.notifyDataSetChanged();
                // Null models count as zero items.
                int itemCount = nextPageModels.getModels()!=null ?nextPageModels.getModels().size() : 0;
                loadMoreHelper.updateRefreshLimit(itemCount);
            }
        }
    }

    /**
     * 搜索加载完成
     * @param resultData 搜索完成返回加载数据集合
     */
    void onSearchLoadFinished(Object resultData) {
        // Dismissed before the result is checked, so the progress indicator also closes on
        // failure.
        dismissProgressLoading();
        AppAddFriendResult firstData = (AppAddFriendResult) resultData;
        if (AppBasicProResult.isNormal(firstData)) {//正常模式
            if (firstData.getInfo()!=null){
                nextUrl = firstData.getInfo().getNextUrl();
            }else {
                nextUrl = null;
            }
            getArguments().putString("add_next_url_key",nextUrl);
            // Earlier rows are removed so the results replace the list instead of extending it.
            adapter.clearItems();
            firstData.handleData();
            if (firstData.getModels() == null || firstData.getModels().size() == 0){
                // A search with no users shows its own hint text.
                subtextView.setText(R.string.add_friend_no_user_subtext);
                subtextView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }else {
                adapter.addItems(firstData.getModels());
                for (AddFriendListItemModel itemModel:firstData.getModels()
                        ) {
                    itemModel.setHeaderId(0);
                }
                adapter.notifyDataSetChanged();
            }
            //无错误时隐藏全局loading view
            loadingView.hideWithAnimation();
        } else {
            loadingView.showNetError();
        }
    }

    /**
     * 加载更多
     */
    void loadMore(){
        loadNextPage();
    }

    /**
     * 加载下一页
     */
    void loadNextPage() {
        // Only one load runs at a time: a running first-page, search or next-page loader makes
        // this call do nothing.
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        // With no next URL, only the footer is refreshed, which hides it.
        if(TextUtils.isEmpty(nextUrl)){
            resetFooterAfterLoading();
            return;
        }
        // The footer swaps its text for the spinner while the page loads.
        if(footerText!=null){
            footerText.setVisibility(View.INVISIBLE);
        }
        if (footerLoading!=null){
            footerLoading.setVisibility(View.VISIBLE);
        }
        startLoader(WritePostLoader.LoaderType.isFriendNextLoader);
    }

    void startLoader(WritePostLoader.LoaderType loaderType){
        //没有loader时初始化，已有时重新启动
        Loader wursFirstLoader =(Loader) getLoaderManager().getLoader(loaderType.value);
        // A new id gets initLoader and an existing one gets restartLoader, because initLoader on
        // an existing loader would reuse its old data instead of loading with the current
        // arguments.
        if(wursFirstLoader==null){
            getLoaderManager().initLoader(loaderType.value, getArguments(), this);
        }else{
            getLoaderManager().restartLoader(loaderType.value, getArguments(), this);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views first, then arguments, then the footer (needs listView), then the
        // top bar (needs searchType), and the first load last.
        View rootView = createContentView(inflater,container,savedInstanceState);
        rootView.setBackgroundColor(Color.WHITE);
        readArguments();
        setupFooter(inflater);
        setupTopBar(rootView);
        if (searchType == 1){
            startSearch();
        }else {
            onFirstLoaderStart();
        }
        return rootView;
    }

    @Override
    public void switchAppSkin() {
        // Reapplies the search bar background, the toolbar color and the back icon from the
        // current skin values; nothing happens before the bar is set up.
        super.switchAppSkin();
        if(searchBar!=null){
            searchBar.setEditBackground();
            searchBar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
            Context context=searchBar.getContext();
            if(context!=null){
                Drawable backIcon=context.getResources().getDrawable(BoxStyleAttrs.drawableToolbarNavigationIcon);
                searchBar.setBackIcon(backIcon);
            }
        }
    }
}

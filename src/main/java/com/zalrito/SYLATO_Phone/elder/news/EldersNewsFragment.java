/*
 * A fragment that shows a news list. onCreate builds the data source, adapter, list mirror and
 * event handler from the fragment arguments, and onCreateView wires them to the RecyclerView and
 * swipe layout. onViewCreated shows the loading view, requests the first page and routes bus list
 * events to the event handler. There are three request paths: a full first-page load, a
 * pull-to-refresh that fetches newer items from the previous URL, and a load-more when the list
 * reaches its bottom. All three share the loading flag, which setLoadState sets and
 * onRequestFinished clears through doFinally, so only one request runs at a time. Work runs on the
 * IO scheduler and results come back on the main thread into the adapter's item manager.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.AlphaGlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.analytics.StatsManager;
import app.elders.ArticleListMirror;
import app.elders.ListEvent;
import events.ArticleProPageChangeEvent;
import io.reactivex.schedulers.Schedulers;
import skin.ColorUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class EldersNewsFragment extends BaseContentFragment {

    private EldersNewsAdapter adapter;
    /**
     * Wraps the adapter and is registered as its data observer in onCreate, then unregistered in
     * onDestroy. onEventMainThread uses it to look up visible articles by position.
     */
    ArticleListMirror loadMoreWrapper;
    ElderNewsDataSource dataLoader;

    private RecyclerView contentList;
    private GlobalLoadingView loadingView;
    private AlphaGlobalTipText topTipView;
    private GlobalTipText bottomTipView;
    private InterceptSwipeRefreshLayout swipeRefreshLayout;

    private View toolbarGroup;
    private View toolbar;
    private TextView toolbarTitle;
    private View searchButton;

    private LinearLayoutManager layoutManager;
    private ElderNewsEventHandler eventHandler;
    private NewsItemDecoration itemDecoration;

    /**
     * Holds the request subscriptions, which live until onDestroy rather than onDestroyView.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds the bus subscription for the current view. It is recreated in each onViewCreated and
     * disposed in onDestroyView.
     */
    private CompositeDisposable viewDisposables;
    private boolean firstResume = true;
    /**
     * Passed to loadNewData. It stays "1" until the fragment resumes a second time, then becomes
     * "2" and is never reset.
     */
    private String refreshType = "1";
    /**
     * Guards every request path. It is true from setLoadState until the doFinally callback of that
     * request runs onRequestFinished.
     */
    private boolean loading = false;
    /**
     * Kept final so the same instance added in onCreateView can be removed in onDestroyView.
     */
    private final GoDownToBottomListener bottomScrollListener = new GoDownToBottomListener(this::onBottomReached);

    /**
     * 1 is pull-to-refresh: it adds the loading item and shows the spinner. 2 is load-more: it
     * shows the footer loading state. Any other value, such as the 0 that requestData passes, only
     * sets the flag, because the full-page loading view is shown by its callers.
     */
    private void setLoadState(int from) {
        loading = true;
        switch (from) {
            case 1:
                adapter.getItemManager().setLoadingState(true);
                swipeRefreshLayout.setRefreshing(true);
                break;
            case 2:
                adapter.getDataSource().showLoading();
                break;
        }
    }

    private ElderNewsType getPageType() {
        Bundle arguments = getArguments();
        // Missing arguments fall back to code 0.
        return ElderNewsType.fromCode(arguments == null ? 0 : arguments.getInt("args_page_type_key"));
    }

    private void onRetryClicked(View view) {
        loadingView.showLoading();
        requestData();
    }

    private boolean isListAtTop() {
        LinearLayoutManager layoutManager = this.layoutManager;
        // The swipe layout queries this. Before onCreateView creates the layout manager, it
        // answers false.
        if (layoutManager == null) return false;
        return layoutManager.findFirstVisibleItemPosition() == 0;
    }

    private void onRefreshSuccess(Bundle bundle) throws Exception {
        List<Bundle> articleItemList;
        List<Bundle> topArticleItemList;
        articleItemList = bundle.getParcelableArrayList("pal_article_item_list_key");
        topArticleItemList = bundle.getParcelableArrayList("pal_top_article_item_list_key");

        // The channel URL is stored before the lists are checked, so it is updated even when the
        // page comes back empty.
        if (eventHandler != null) {
            ChannelUrlModel channelUrlModel = bundle.getParcelable("p_channel_url_obj_key");
            eventHandler.setChannelUrlModel(channelUrlModel);
        }

        // The empty view is shown only when both the article list and the top list are null or
        // empty. Otherwise the whole list content is replaced.
        if (ElderNewsUtils.isNullOrEmpty(articleItemList) && ElderNewsUtils.isNullOrEmpty(topArticleItemList)) {
            loadingView.showEmptyView(true);
        } else {
            loadingView.hideWithAnimation();
            adapter.getItemManager().replaceAll(articleItemList, topArticleItemList);
        }
    }

    private void onLoadMoreSuccess(Bundle bundle) throws Exception {
        List<Bundle> loadMoreList = bundle.getParcelableArrayList("pal_article_item_list_key");
        // A null or empty page shows the no-more text in the bottom tip and marks the footer
        // empty.
        if (loadMoreList == null || loadMoreList.isEmpty()) {
            showTip(2, this.getString(R.string.alverix_loading_result_no_more));
            adapter.getDataSource().showEmpty();
        } else {
            adapter.getDataSource().showSuccess();
            adapter.getItemManager().appendItems(loadMoreList);

            bundle.getParcelableArrayList("pal_pager_article_item_list_key");
        }
    }

    private void onRefreshResult(Bundle bundle) throws Exception {
        List<Bundle> uniqueList = bundle.getParcelableArrayList("pal_article_item_list_key");
        List<Bundle> topUniqueList = bundle.getParcelableArrayList("pal_top_article_item_list_key");
        // Null lists become empty lists so their sizes can be summed below.
        if (uniqueList == null) uniqueList = new ArrayList<>();
        if (topUniqueList == null) topUniqueList = new ArrayList<>();
        if (ElderNewsUtils.isNullOrEmpty(uniqueList) && ElderNewsUtils.isNullOrEmpty(topUniqueList)) {
            showTip(1, getString(R.string.alverix_loading_result_no_more));
            adapter.getItemManager().removeLoadingItem();
        } else {
            // For example, 3 new articles and 1 new top article give a count of 4. That count is
            // shown in the top tip and passed to insertItemAt.
            int articleCount = uniqueList.size() + topUniqueList.size();
            loadingView.hideWithAnimation();
            if (articleCount == 0) {
                adapter.getItemManager().removeLoadingItem();
            } else {
                adapter.getItemManager().insertItems(uniqueList, topUniqueList);
            }
            // New items are inserted at the top, so the list jumps there to show them.
            layoutManager.scrollToPosition(0);
            showTip(1,
                    context.getResources().getString(R.string.alverix_loading_result, articleCount));
            adapter.getItemManager().insertItemAt(articleCount);
        }
    }

    private void onRefreshError(Throwable e) throws Exception {
        showTip(1, getString(R.string.alverix_loading_result_cannot_get));
        // Removes the loading item that setLoadState(1) added. The full-page loading view is left
        // unchanged.
        adapter.getItemManager().removeLoadingItem();
    }

    /**
     * The two argument keys written here are read back by getPageType and onCreate.
     */
    public static EldersNewsFragment newInstance(ElderNewsType type,
                                                 ChannelModel channelModel) {
        Bundle bundle = new Bundle();
        bundle.putInt("args_page_type_key", type.code);
        bundle.putParcelable("args_channel_model_key", channelModel);
        EldersNewsFragment fragment = new EldersNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void requestData() {
        // Skips while any request is in flight, including a refresh or load-more.
        if (loading) return;

        setLoadState(0);

        ElderNewsType pageType = getPageType();
        // Mechanism views are off only for HOT_DAILY, matching the flag given to the adapter in
        // onCreate.
        boolean showMech = pageType != ElderNewsType.HOT_DAILY;

        // doFinally runs after either success or error, so the loading flag is always cleared and
        // INIT_DATA_COMPLETE is posted even when the first load fails.
        disposables.add(dataLoader.loadFirstPage(showMech)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onRefreshFinally)
                .subscribe(this::onRefreshSuccess, throwable -> onRefreshFailed(throwable)));
    }

    /**
     * 0 ends a first-page load: it stops the spinner and tells bus listeners the initial data is
     * done. 1 ends a refresh and stops the spinner. 2 ends a load-more and only clears the flag.
     */
    private void onRequestFinished(int from) {
        loading = false;
        switch (from) {
            case 0:
                swipeRefreshLayout.setRefreshing(false);
                RxEventBus.forFragment(this).post(ListEvent.INIT_DATA_COMPLETE, Bundle.EMPTY);
                break;
            case 1:
                swipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public boolean handleBubble(MessageBubbleModel messageBubbleModel) {
        super.handleBubble(messageBubbleModel);
        // An empty adapter gets a full first-page load. Otherwise only newer items are fetched.
        if (adapter.getItemCount() == 0) {
            requestData();
        } else {
            refresh();
        }
        return true;
    }

    @Nullable
    public EldersNewsAdapter.ItemManager getItemActions() {
        // Returns null before onCreate and after onDestroy, while the adapter field is unset.
        if (adapter == null) return null;
        return adapter.getItemManager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The data source, adapter and mirror are built here, before any view exists, because
        // onCreateView attaches the adapter to the list.
        ElderNewsType type = getPageType();

        Bundle arguments = getArguments();
        ChannelModel channelModel =
                arguments != null ? (ChannelModel) arguments.getParcelable("args_channel_model_key")
                        : null;

        ReadStateRecoder recorder = ReadStateRecoder.getInstance(type.getCode());

        dataLoader = new ElderNewsDataSource(RxEventBus.fragmentIdentity(this), recorder,
                channelModel, type);

        boolean showMech = type != ElderNewsType.HOT_DAILY;
        adapter = new EldersNewsAdapter(RxEventBus.fragmentIdentity(this), showMech);
        loadMoreWrapper = new ArticleListMirror(adapter);
        // Registered so the mirror tracks every adapter change. onDestroy unregisters the same
        // observer.
        adapter.registerAdapterDataObserver(loadMoreWrapper.getDataObserver());

        FragmentActivity activity = getActivity();
        // Without an activity there is no event handler, and the bus consumer in onViewCreated
        // then drops list events.
        if (activity != null) {
            eventHandler = new ElderNewsEventHandler(this, activity, adapter, recorder);
        }

        // 将 fragment 绑定到 RxEventBus
        RxEventBus.forFragment(this).bindLifecycle(getLifecycle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume keeps refreshType at "1". Every later resume sets it to "2".
        if (firstResume) {
            firstResume = false;
        } else {
            refreshType = "2";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.elders_news_fragment, container, false);

        contentList = rootView.findViewById(R.id.content_list);
        loadingView = rootView.findViewById(R.id.alverix_load_area);
        topTipView = rootView.findViewById(R.id.alverix_top_tip);
        bottomTipView = rootView.findViewById(R.id.alverix_bottom_tip);
        swipeRefreshLayout = rootView.findViewById(R.id.prohotdaily_swipe_container);

        searchButton = rootView.findViewById(R.id.news_search_btn);
        toolbarGroup = rootView.findViewById(R.id.news_toolbar_group);
        toolbar = rootView.findViewById(R.id.news_toolbar);
        toolbarTitle = rootView.findViewById(R.id.news_toolbar_title);

        // 搜索按钮点击事件
        searchButton.setOnClickListener(this::onSearchClicked);
        // 重试按钮点击事件
        loadingView.setRetryButtonOnClickListener(this::onRetryClicked);

        // Lets the swipe layout ask whether the list is at its first item.
        swipeRefreshLayout.setListener(this::isListAtTop);
        swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        // Pull-to-refresh goes through refresh, not requestData.
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        // 设置 recyclerview 相关属性
        contentList.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(context);
        contentList.setLayoutManager(layoutManager);
        // Load-more is triggered by this listener through onBottomReached.
        contentList.addOnScrollListener(bottomScrollListener);
        contentList.setItemAnimator(null);
        itemDecoration = new NewsItemDecoration();
        contentList.addItemDecoration(itemDecoration);

        ElderNewsType newsType = getPageType();
        // Only HOT_DAILY keeps the tips and toolbar and animates the search button on scroll.
        // Other types hide them, so later showTip calls set text on hidden views.
        switch (newsType) {
            case HOT_DAILY:
                contentList.addOnScrollListener(new SearchBtnAnimator(searchButton));
                break;
            default:
                topTipView.setVisibility(View.GONE);
                bottomTipView.setVisibility(View.GONE);
                toolbarGroup.setVisibility(View.GONE);
                break;
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置界面皮肤
        switchAppSkin();
        // 显示加载动效
        loadingView.showLoading();
        // 请求数据
        requestData();
        // A separate container lets the bus subscription end with the view while request
        // subscriptions keep running until onDestroy.
        viewDisposables = new CompositeDisposable();
        viewDisposables.add(
                RxEventBus.forFragment(this)
                        .observe(ListEvent.class)
                        .subscribe(new RxEventBus.EventConsumer<ListEvent>() {
                            @Override
                            public void onEvent(@NonNull ListEvent event, @NonNull Bundle data) throws Exception {
                                // Events are dropped when no activity was present in onCreate.
                                if (eventHandler == null) return;
                                eventHandler.handleItemAction(event, data);
                            }
                        })
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing first stops pending callbacks before the adapter and mirror fields are cleared
        // below.
        disposables.dispose();

        adapter.unregisterAdapterDataObserver(loadMoreWrapper.getDataObserver());
        adapter = null;
        loadMoreWrapper = null;
        eventHandler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view-level bus subscription is also ended here. A new one is created if the view is
        // recreated.
        contentList.removeOnScrollListener(bottomScrollListener);
        if (viewDisposables != null) viewDisposables.dispose();
    }

    public void onEventMainThread(ArticleProPageChangeEvent event) {
        new StringBuilder().append("ArticleProPageChangeEvent: ").append(event.getPosition());
        ArticleModel articleModel;
        try {
            // A position outside the visible articles throws, which is caught so the event is
            // ignored.
            articleModel = loadMoreWrapper.getVisibleArticles().get(event.getPosition());
        } catch (Exception e) {
            return;
        }
        // The article found at that position is passed to the event handler together with the
        // position.
        eventHandler.removeArticle(event.getPosition(), articleModel);
    }

    private void onBottomReached() {
        // Called on every scroll-state change where the last item is visible. loadMore's own
        // guards keep this from stacking requests.
        loadMore();
    }

    private void onSearchClicked(View view) {
        // The toolbar search button posts the same event that search-bar rows dispatch, so both
        // are handled in one place.
        RxEventBus.forFragment(this).post(ListEvent.HOT_DAILY_SEARCH_BAR_CLICK, Bundle.EMPTY);
    }

    private void onRefreshFinally() throws Exception {
        onRequestFinished(0);
    }

    private void onRefreshFailed(Throwable e) throws Exception {
        // A failed first load replaces the list with the network-error view, and its retry button
        // calls requestData again.
        loadingView.showNetError();
    }

    private void onLoadMoreFinally() throws Exception {
        onRequestFinished(2);
    }

    private void onLoadMoreFailed(Throwable e) throws Exception {
        // A failed page keeps the loaded items and shows the error state in the footer only.
        adapter.getDataSource().showError(null);
    }

    private void onFeedFinally() throws Exception {
        onRequestFinished(1);
    }

    void loadMore() {
        // Skips while a request runs or once the footer is marked empty.
        if (loading || adapter.getDataSource().isEmpty()) return;

        String url = dataLoader.getNextUrl();
        // An empty next URL means there are no more pages, so the footer is marked empty without a
        // network call.
        if (TextUtils.isEmpty(url)) {
            adapter.getDataSource().showEmpty();
            return;
        }

        setLoadState(2);
        disposables.add(dataLoader.loadNextPage(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onLoadMoreFinally)
                .subscribe(this::onLoadMoreSuccess, throwable -> onLoadMoreFailed(throwable)));
    }

    /**
     * fragment 切换皮肤
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Before the fragment is attached to an activity, only the base skin switch runs.
        if (getActivity() == null) return;
        // 更换 title 颜色
        toolbarTitle.setTextColor(ColorUtils2.getColor(getActivity(), R.color.sylato_main_title_color));
        // 更换 toolbar 背景色
        toolbar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
        // 更换 divider 颜色
        itemDecoration.updateColors();

        // Rebinds every row so items pick up the new skin colours, and redraws the dividers whose
        // colours were just changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * 执行刷新操作
     */
    void refresh() {
        // A busy fragment stops the spinner that the swipe gesture just started and ignores the
        // refresh.
        if (loading) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // Without a previous URL there is nothing to fetch "newer than", so a full reload is done
        // instead.
        String preUrl = dataLoader.getPreUrl();
        if (TextUtils.isEmpty(preUrl)) {
            requestData();
            return;
        }

        setLoadState(1);
        // refreshType tells the data source whether this is the first visit or a return to the
        // page.
        disposables.add(dataLoader.loadNewData(preUrl, refreshType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onFeedFinally)
                .subscribe(this::onRefreshResult, this::onRefreshError));
    }

    /**
     * 显示顶部或底部提示
     */
    protected void showTip(int from, String message) {
        // Any value except 2 goes to the top tip. The bottom tip is used for 2, or when the top
        // tip is null. For example, showTip(1, …) shows at the top and showTip(2, …) at the
        // bottom.
        if (from != 2 && null != this.topTipView) {
            topTipView.showText(0, message);
        } else if (null != this.bottomTipView) {
            bottomTipView.showText(2, message);
        }
    }

    @Override
    protected boolean handleBubbleMessage(MessageBubbleModel message, boolean isAnimating,
                                          boolean isScrollToTop) {
        // 仅用于统计
        StatsManager.getInstance().logEvent(getContext(), "BoxAlveRixTabClick", "BoxAlveRixTabClick");
        // Only logs the tab-click event and reports the message handled, without reloading.
        return true;
    }

    @Nullable
    public ChannelUrlModel getChannelUrl() {
        // Reads from the data source created in onCreate.
        return dataLoader.getInfoUrlModel();
    }
}

/*
 * Shows one channel's article list in a ListView that is filled by three kinds of loader: first
 * page, pull-to-refresh and next page. All three run with the fragment's own arguments bundle, and
 * onLoadFinished routes each result to a handler by loader id. The handlers fill the adapter,
 * record where each page starts, and write the next URL and batch number back into that bundle for
 * the following run. Visibility callbacks (setUserVisibleHint, onHiddenChanged, onResume, onPause)
 * drive the deferred first load, video autoplay, exposure and read statistics, and
 * StackLayoutStateEvent posts on EventBus. Ad (DSP) articles come from a separate ArticleLoadTask,
 * one at a time, and are set into or merged with the adapter's DSP result.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocalTabMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.tools.AudioTypeArticleUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleLoadTask;
import com.zalrito.SYLATO_Phone.view.articlepro.ImmersiveOptions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxActivityController;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.local.LocalTabHeaderView;
import com.zalrito.SYLATO_Phone.view.newsitem.NewsItemUtils;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxBinder;
import com.zalrito.SYLATO_Phone.view.recommend.BaseListVideoItemView;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixVideoItemView;
import com.zalrito.SYLATO_Phone.view.recommend.ReadStatTracker;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendListener;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutResetEvent;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutStateEvent;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import ads.ActionRouter;
import ads.ContentOpener;

import app.ads.TaskRegistry;

import app.analytics.StatsManager;
import app.article.data.ArticleResultCache;
import app.article.feed.ArticleListMerger;
import app.event.MainThreadEvent;
import app.event.VisiblePageEvent;
import de.greenrobot.event.EventBus;
import scroll.ScrollDispatcher;
import app.stat.ExposureStatManager;
import app.touch2.ListTouchTracker;
import app.touch2.TouchTracker;
import app.util.BitmapUtils;
import app.util.ListViewUtils;
import app.util.NetworkUtils;
import app.util.ViewUtils;

import imageutil.ImageLoaderHelper;

import evrovan.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道文章列表fragment
 */

public class ChannelArticleListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object>,SimpleCallback {
    /**
     * Set to true after the first normal result, even an empty one. From then on loadFirstPage
     * does nothing, and isRefreshExpired may report a stale list.
     */
    protected boolean hasLoaded = false;
    /**
     * Holds the last visibleItemCount and totalItemCount from onScroll. onScroll compares against
     * them to skip repeated work when nothing changed.
     */
    protected int visibleItemCount = 0;
    protected int totalItemCount = 0;
    /**
     * Non-null while an ad request is in flight, and loadDspArticles refuses to start another
     * until then. It is cleared in the task callback and in onDetach.
     */
    private ArticleLoadTask dspArticleTask;
    private ArticleLoadTask.ResultCallback dspArticleTaskListener;
    /**
     * An empty or null value means there are no more pages. The footer then shows its end state
     * and loadNextPage stops early.
     */
    protected String nextUrl;
    private TouchTracker touchListener;
    /**
     * Set when onActivityResult sees request code 10. The next isRefreshExpired call consumes it,
     * so that one resume does not trigger a stale-list refresh.
     */
    private boolean skipNextRefresh;
    private String channelPk;
    private boolean needsSort;
    /**
     * Starts as [0] after a first load or a refresh, and gets the adapter's count appended after
     * each next page. For example, pages of 20 and 20 give [0, 40]. onScroll turns
     * firstVisibleItem into a page index with this list.
     */
    protected ArrayList<Integer> pageStartIndexes = new ArrayList<>();
    /**
     * Created in initFromArguments. It records item shows and clicks, and it is flushed when the
     * fragment becomes invisible.
     */
    private ExposureStatManager statHelper;

    /**
     * Holds the last value given to setUserVisibleHint. onDetach releases the exposure stats only
     * when this is true.
     */
    private boolean userVisibleHint;

    final String logTag = "ChannelArticleListFragment";
    /**
     * Set when the fragment becomes visible before the list view exists. initFromArguments then
     * runs loadFirstPage once the adapter is in place.
     */
    protected boolean pendingFirstLoad = false;
    /**
     * Rebuilt from the adapter's articles after every load. openArticle maps a clicked adapter
     * index through this list to the position used for the content pager.
     */
    ArrayList<Integer> articleIndexes;
    /**
     * Filled together with articleIndexes. openArticle copies it into the result cache as the full
     * content set for the pager.
     */
    ArrayList<ArticleModel> articles;

    /**
     * Created in createContentView. It reports visible reads on scroll and resume, and flushes
     * pending URLs on pause or when hidden.
     */
    private ReadStatTracker streamVideoHelper; 
    protected ArticleListAdapter adapter;
    protected LocalTabHeaderView headerView;
    protected ListView listView;
    protected GlobalTipText topTip;
    protected GlobalTipText bottomTip;
    /**
     * Holds the last first visible position seen in onScroll. playVisibleVideos reads it as the
     * start of its range.
     */
    protected int firstVisibleItem;
    /**
     * True between onPageStarted and onPageEnded, but only when the stack is shown and fromType is
     * not 5. It is combined with visibility in every StackLayoutStateEvent.
     */
    private boolean pendingPageStart;
    /**
     * Becomes true at the end of the first onResume. Read reports in setUserVisibleHint and
     * onResume therefore start only from the second visible phase.
     */
    private boolean resumedOnce=false;
    /**
     * initFromArguments overwrites this with the argument, which defaults to -1. applyResultHeader
     * then overwrites it with the first block color of a result's first ipad config, when that
     * color parses.
     */
    private int themeColor = -4;
    
    /**
     * Registered in onResume and removed in onPause, so it is present only while the fragment is
     * resumed.
     */
    private TaskRegistry.Task channelListener;
    protected ArticleTabInfoModel tabInfo;
    protected ChannelModel channel;
    protected View footerView;
    protected TextView footerText;
    protected SylatoLoading footerLoading;
    protected InterceptSwipeRefreshLayout refreshLayout;
    /**
     * Holds the latest normal result from a first load or a refresh. Opening articles and promote
     * items takes the info URL model and shares from it.
     */
    protected AppGetCacheArticlesResult cacheResult;
    /**
     * Holds -1 until the first pause, and again after a stale refresh fires. Otherwise it holds
     * the time of the latest pause or hide.
     */
    private long lastPauseTime = -1;

    protected GlobalLoadingView loadingView;
    /**
     * The delayed video task plays videos only while this is false, then sets it to true, so each
     * schedule plays at most once. Hiding the fragment sets it to true, which cancels the effect
     * of any pending task.
     */
    protected boolean wasHidden = false;
    protected Runnable delayedTask=null;
    /**
     * Fans scroll events out to articleScrollListener. onComplete also passes it to the scroll
     * helper so that a programmatic scroll reaches the same listener.
     */
    private ScrollDispatcher scrollListener;
    /**
     * The default of 5 is also the fallback when the argument is missing. With fromType 5,
     * onPageStarted never sets pendingPageStart.
     */
    private int fromType = 5;
    /**
     * Learns the first page's size through updateRefreshLimit, then decides on each scroll whether
     * the bottom is reached and a next page should load.
     */
    private final RefreshLimitChecker loadMoreTrigger = new RefreshLimitChecker();

    /**
     * Packs everything into the arguments bundle that initFromArguments reads. The same bundle
     * later goes to every loader and gains the next URL and batch keys. tagName reaches the
     * adapter as belongTagPk.
     */
    public static ChannelArticleListFragment newInstance(ArticleTabInfoModel tabInfo, ChannelModel channel, int themeColor, String tagName,int fromType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("loader_article_tab_info_model_key", tabInfo);
        bundle.putSerializable("channel_model_key", channel);
        bundle.putInt("channel_theme_color_key", themeColor);
        bundle.putString("belong_tag_name_key", tagName);
        bundle.putInt("from_type_key", fromType);
        ChannelArticleListFragment channelArticleListFragment = new ChannelArticleListFragment();
        channelArticleListFragment.setArguments(bundle);
        return channelArticleListFragment;
    }

    /**
     * The adapter's autoplay stays disabled until onLoadFinished re-enables it, so videos do not
     * start while the list is being replaced.
     */
    protected void refreshData() {
        refreshLayout.setRefreshing(true);
        adapter.setAutoPlayDisabled(true);
        startLoader(ChannelArticleListLoader.LoaderType.isArticleListRefreshLoader);
    }

    /**
     * Mirrors !hidden from onHiddenChanged. initFromArguments passes it to the adapter as the
     * autoplay flag.
     */
    boolean displayed = true;

    /**
     * Removes any pending task first, so only the latest 1200 ms timer runs. Callers that become
     * visible reset wasHidden to false before calling, so the task can play videos.
     */
    protected void scheduleVideoCheck() {
        if (listView == null) {
            return;
        }
        if (delayedTask != null) {
            listView.removeCallbacks(delayedTask);
        }
        delayedTask = new Runnable() {
            @Override
            public void run() {
                if (!wasHidden) {
                    wasHidden = true;
                    playVisibleVideos();
                }
            }
        };
        listView.postDelayed(delayedTask, 1200);
    }

    /**
     * Calls autoPlay on every AlveRixVideoItemView child from firstVisibleItem up to a clamped
     * last index. For example, first 2 with 3 visible and 8 children gives 5 < 7, so children 2 to
     * 5 are checked. With 4 children the range stops at 3.
     */
    protected void playVisibleVideos() {
        if (listView == null) return;
        int last;

        if (firstVisibleItem + visibleItemCount < listView.getChildCount()-1){
            last = firstVisibleItem + visibleItemCount;
        }else {
            last = listView.getChildCount() - 1;
        }
        for (int i = firstVisibleItem; i <= last; i++) {
            View childAt = listView.getChildAt(i);
            if (childAt instanceof AlveRixVideoItemView) {
                AlveRixVideoItemView view=(AlveRixVideoItemView)childAt;
                view.autoPlay();
            }
        }

    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Every loader id builds the same loader class from the bundle passed by startLoader,
        // which is getArguments(). The loader id tells it which kind of load to run.
        return new ChannelArticleListLoader(context, args);
    }

    @Override
    public void onLoaderReset(Loader<Object> arg0) {
    }

    public void onEventMainThread(MainThreadEvent event) {
        throw null;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object result) {
        if (getActivity() == null) {
            return;
        }
        ChannelArticleListLoader.LoaderType loaderType = ChannelArticleListLoader.LoaderType.fromCode(loader.getId());
        switch (loaderType) {
            case isArticleListFirstLoader:
                onFirstLoaderCompleted(result);
                // Only the first load and refresh change the header and theme color. A next page
                // leaves them as they are.
                applyResultHeader(result);
                break;
            case isArticleListRefreshLoader:
                handleRefresh(result);
                applyResultHeader(result);
                break;
            case isArticleListNextLoader:
                // Requests more ad articles from the parent's DSP next URL with refresh false, so
                // they merge into the existing DSP result instead of replacing it.
                loadParentDspArticles(false);
                handleNextPage(result);
                break;
            default:
                break;
        }
        scheduleVideoCheck();
        List<ArticleModel> articleModels = adapter.getArticles();
        updateSortedArticles(articleModels);
        refreshLayout.setRefreshing(false);
        resetFooterAfterLoading();
        adapter.setAutoPlayDisabled(false);
    }

    protected void onFirstLoaderCompleted(Object result) {
        handleFirstLoad(result, 0);
    }

    /**
     * Builds fresh lists on every call, so lists handed out earlier are not changed by later
     * loads.
     */
    private void updateSortedArticles(List<ArticleModel> articleModels) {
        articles = new ArrayList<>();
        articleIndexes = new ArrayList<>();
        NewsItemUtils.collectPagingArticles(articleModels, articles, articleIndexes);
    }

    /**
     * 加载广告位文章
     */
    private void loadAdArticles(ChannelUrlModel channelUrls) {
        if (channelUrls == null) {
            return;
        }
        loadDspArticles(true, channelUrls.getAd_url());
    }

    /**
     * Ignores results of any other type. The header is kept when either the column menu has items
     * or the local gallery is non-empty, and is removed otherwise.
     */
    private void applyResultHeader(Object result) {
        AppGetCacheArticlesResult articlesResult = (result instanceof AppGetCacheArticlesResult) ? (AppGetCacheArticlesResult) result : null;
        if (articlesResult == null) {
            return;
        }
        List<IpadConfigModel> ipadconfigs = articlesResult.getIpadconfigs();
        IpadConfigModel ipadConfigModel = ipadconfigs != null && ipadconfigs.size() > 0 ? ipadconfigs.get(0) : null;

        if (ipadConfigModel != null){
            try{
                List<String> article_block_colors = ipadConfigModel.getArticle_block_colors();
                // If the color list is null or the string does not parse, the exception is caught
                // and themeColor keeps its previous value.
                if (article_block_colors.size() > 0){
                    themeColor = Color.parseColor(article_block_colors.get(0));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        LocalTabMenuModel column_menu = articlesResult.getColumn_menu();
        List<RecommendItemModel> localGallery = articlesResult.getLocalgallery();
        if ((column_menu != null && column_menu.getList() != null && !column_menu.getList().isEmpty()) || (localGallery != null && !localGallery.isEmpty())) {
            ensureHeaderView();
            headerView.setGallery(localGallery);
            headerView.updateMenu(column_menu);
        } else {
            removeHeaderView();
        }
    }

    /**
     * The content view comes first because the footer and header need listView and refreshLayout.
     * The header and footer are added before initFromArguments calls setAdapter, which older
     * Android ListView versions require.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = createContentView(inflater, container, savedInstanceState);
        initFooterView(inflater);
        ensureHeaderView();
        initRefreshLayout();
        initFromArguments();
        switchAppSkin();
        return view;
    }

    /**
     * The loading view starts in its loading state. Its retry button calls loadFirstPage, which
     * does nothing once hasLoaded is true.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.channel_article_list_fragment_layout, container, false);
        refreshLayout = (InterceptSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (ListView) view.findViewById(R.id.content_lv);
        streamVideoHelper = new ReadStatTracker(context);
        ViewUtils.disableOverScroll(listView);
        loadingView = (GlobalLoadingView)view.findViewById(R.id.load_area);
        loadingView.showLoading();
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        topTip = (GlobalTipText) view.findViewById(R.id.top_tip);
        bottomTip = (GlobalTipText) view.findViewById(R.id.bottom_tip);
        return view;
    }

    /**
     * The footer stays hidden until resetFooterAfterLoading runs after the first load, and tapping
     * it requests the next page. When rows are scrapped, their parallax bindings are destroyed and
     * their VR views are paused.
     */
    protected void initFooterView(LayoutInflater inflater) {
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, listView, false);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);
        scrollListener = new ScrollDispatcher();
        scrollListener.addListener(articleScrollListener);
        listView.setOnScrollListener(scrollListener);
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                ParallaxBinder.destroyView(view);
                NewsItemUtils.pauseVRView(view);
            }
        });
    }

    /**
     * When pullToRefresh returns false (no activity or no network), the spinner the user pulled is
     * stopped at once.
     */
    protected void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!pullToRefresh(false)) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        );
        refreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
    }

    public int getImmersiveColor() {
        return themeColor;
    }

    /**
     * Does nothing if a header already exists. Only when it creates one does it install the
     * intercept rule, which lets the refresh layout take a gesture only while position 0 is first
     * visible.
     */
    protected void ensureHeaderView() {
        if (headerView == null) {
            headerView = new LocalTabHeaderView(getContext());
            headerView.setOnPromoteItemClickListener(promoteClickListener);
            refreshLayout.setListener(new InterceptSwipeRefreshLayout.ScrollInterceptListener() {
                @Override
                public boolean canIntercept() {
                    return listView.getFirstVisiblePosition() == 0;
                }
            });
            listView.addHeaderView(headerView);
        }
    }

    /**
     * Clears the gallery and menu before detaching the header. Nulling the field lets
     * ensureHeaderView build a new one later.
     */
    private void removeHeaderView() {
        if (headerView != null) {
            headerView.setGallery(null);
            headerView.updateMenu(null);
            listView.removeHeaderView(headerView);
            headerView = null;
        }
    }

    /**
     * Null items are ignored. Before any result exists, the info URL model passed on is null.
     */
    BannerPagerAdapter.OnItemClickListener promoteClickListener = new BannerPagerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(RecommendItemModel item) {
            if (item == null) {
                return;
            }
            ContentOpener.openItem(item, getActivity(), cacheResult == null ? null : cacheResult.getInfoUrlModel());
        }
    };

    /**
     * Returns early when the tab info is missing, which leaves adapter, touchListener, statHelper
     * and channelPk unset.
     */
    protected void initFromArguments() {
        tabInfo = getArguments().getParcelable("loader_article_tab_info_model_key");
        channel = (ChannelModel) getArguments().getSerializable("channel_model_key");
        themeColor = getArguments().getInt("channel_theme_color_key",-1);
        if (tabInfo == null) {
            return;
        }
        fromType = getArguments().getInt("from_type_key", 5);

        BlockInfoModel blockInfoModel = tabInfo.getBlock_info();
        String belongTagPk =getArguments().getString("belong_tag_name_key");
        adapter = new ArticleListAdapter(getActivity(),blockInfoModel,belongTagPk, fromType);
        listView.setAdapter(adapter);
        setAdapterAutoPlay(displayed);
        listView.setOnItemClickListener(itemClickListener);
        touchListener = new ListTouchTracker(listView,context);
        // Each touch goes to the tracker first. Returning false still lets the ListView scroll and
        // deliver clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchListener.onTouch(view, motionEvent);
                return false;
            }
        });
        // Runs a first load that was deferred because the fragment became visible before the view
        // existed.
        if (pendingFirstLoad) {
            loadFirstPage();
        }

        if (statHelper == null){
            statHelper = new ExposureStatManager(getContext());
        }

        channelPk = tabInfo.getPk();
        // The two pinned columns get side and top padding with clipping off, and no scroll bar.
        if (isPinnedColumn(channelPk)) {
            listView.setPadding(BitmapUtils.dpToPx(getContext(),4),BitmapUtils.dpToPx(getContext(), 18),BitmapUtils.dpToPx(getContext(), 4),BitmapUtils.dpToPx(getContext(),0));
            listView.setVerticalScrollBarEnabled(false);
            listView.setClipToPadding(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (listView != null) {
            for (int i = 0, count = listView.getCount(); i < count; i++) {
                View childAt = listView.getChildAt(i - listView.getFirstVisiblePosition());
                if (childAt != null && childAt.getTag() instanceof ArticleListAdapter.CardViewHolder) {
                    if (((ArticleListAdapter.CardViewHolder) childAt.getTag()).cardView != null) {
                        ((ArticleListAdapter.CardViewHolder) childAt.getTag()).cardView.destroy();
                        ((ArticleListAdapter.CardViewHolder) childAt.getTag()).cardView = null;
                    }
                    ((ArticleListAdapter.CardViewHolder) childAt.getTag()).tipView = null;
                } else if (childAt != null && childAt.getTag() instanceof ArticleListAdapter.VideoViewHolder) {
                    AlveRixVideoItemView videoItemView = ((ArticleListAdapter.VideoViewHolder) childAt.getTag()).videoView;
                    if (videoItemView != null) {
                        videoItemView.destroy();
                    }
                }
            }
            listView.setOnScrollListener((AbsListView.OnScrollListener) null);
        }
        if (pageStartIndexes != null) {
            pageStartIndexes.clear();
        }
        if (footerLoading != null) {
            footerLoading.stopAnimation();
        }
        if (articles != null) {
            articles.clear();
        }
        if (articleIndexes != null) {
            articleIndexes.clear();
        }
        if (refreshLayout != null) {
            refreshLayout.removeAllViews();
        }

        if (topTip != null){
            topTip.reset();
        }
        if (headerView != null) {
            headerView.destroy();
        }

        // Exposure stats are released only if the fragment was last marked visible to the user. An
        // empty pk is used when there is no channel.
        if (statHelper != null && userVisibleHint) {
            statHelper.release(channel==null? "":channel.getPk());
        }
        if (listView != null) {
            if (delayedTask != null){
                listView.removeCallbacks(delayedTask);
                delayedTask= null;
            }
        }
        // Cancels the ad task and drops its callback, so a late result cannot touch the released
        // adapter.
        if (dspArticleTask!=null){
            dspArticleTask.cancel(false);
            dspArticleTask.setCallback(null);
            dspArticleTask =null;
            dspArticleTaskListener =null;
        }
    }

    /**
     * Has three states. With a next URL, the text shows the loading string and the animation is
     * made INVISIBLE, which keeps its space. With no next URL, a pinned column shows a no-more
     * text and any other column hides the footer.
     */
    protected void resetFooterAfterLoading() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(nextUrl)) {
                footerLoading.setVisibility(View.INVISIBLE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.feature_channel_loading_text);
            } else {
                footerLoading.setVisibility(View.GONE);
                if (isPinnedColumn(channelPk)) {
                    footerText.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.topic_read_list_no_more);
                }else {
                    footerView.setVisibility(View.GONE);
                    footerText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Needs a non-null special info, and holds only when both type and openType are "web3" and the
     * video is not inside.
     */
    protected boolean isWeb3Special(String openType, String type, SpecialInfoModel speciaInfo) {
        return "web3".equals(type) && "web3".equals(openType) && !speciaInfo.isVideoInside();
    }

    /**
     * 处理第一次加载列表数据
     */
    protected void handleFirstLoad(Object result, int currentIndex) {
        AppGetCacheArticlesResult articlesResult = (AppGetCacheArticlesResult) result;
        if (AppGetBasicResult.isNormalResult(articlesResult)) {
            this.cacheResult = articlesResult;
            updateChannelFromBlock(cacheResult.getBlockInfo());
            applyDspResults();
            List<ArticleModel> articles = articlesResult.getArticles();
            // Set even when the page is empty, so later visibility changes or a retry do not load
            // the first page again.
            hasLoaded = true;
            if (articles != null && articles.size() > 0) {
                needsSort = isSortNeeded(cacheResult.getBlockInfo());
                if (needsSort) {
                    articles = adapter.moveReadToEnd(articles);
                }
                loadMoreTrigger.updateRefreshLimit(articles.size());
                adapter.addArticles(articles);
                adapter.notifyDataSetChanged();
                loadingView.hideWithAnimation();
            } else {
                loadingView.showEmptyView(true);
            }

            pageStartIndexes.clear();
            pageStartIndexes.add(0);
            updateNextUrl(articlesResult);
            updateBatchNum(articlesResult.getBatchNum());
            //跳到指定位置
            if (currentIndex > 0 && currentIndex < adapter.getCount()) {
                listView.setSelection(currentIndex);
            }

            if (statHelper != null && articlesResult.getInfoUrlModel() != null){
                statHelper.setUrl(articlesResult.getInfoUrlModel().getBlockStatUrl());
            }
            // Records exposure for the rows laid out right after the data is set.
            reportVisibleItems();

        } else {
            loadingView.showNetError();
        }
    }

    /**
     * Acts only when the parent is a ChannelIntegrationFragment with fragment data. It copies both
     * DSP results and sets the DSP state to true.
     */
    private void applyDspResults() {
        if (getParentFragment() instanceof ChannelIntegrationFragment) {
            BaseNewsFragmentData baseNewsFragmentData = ((ChannelIntegrationFragment) getParentFragment()).fragmentData;
            if (baseNewsFragmentData != null) {
                AppDSPArticleResult dspResult = baseNewsFragmentData.getDSPResult();
                AppDSPArticleResult dspSecondResult = baseNewsFragmentData.getFixedDSPResult();
                adapter.setDspArticleResult(dspResult);
                adapter.setSecondDspArticleResult(dspSecondResult);
                adapter.setDspState(true);
            }
        }
    }

    /**
     * An empty page shows the bottom no-more tip, and a failed one shows a bottom error tip.
     * Either normal case still appends the adapter count to pageStartIndexes, so an empty page
     * repeats it, as in [0, 40, 40].
     */
    protected void handleNextPage(Object result) {
        AppGetCacheArticlesResult articlesResult = (AppGetCacheArticlesResult) result;
        if (AppGetBasicResult.isNormalResult(articlesResult)) {
            List<ArticleModel> articles = articlesResult.getArticles();
            if (articles != null && articles.size() > 0) {
                needsSort = isSortNeeded(articlesResult.getBlockInfo());
                if (needsSort) {
                    articles = adapter.moveReadToEnd(articles);
                }
                adapter.addArticles(articles);
                adapter.notifyDataSetChanged();
            } else {
                showBannerTip(false, getResources().getString(R.string.no_more_data_title));
            }
            pageStartIndexes.add(adapter.getCount());
            updateNextUrl(articlesResult);
            updateBatchNum(articlesResult.getBatchNum());
        } else {
            showBannerTip(false, getResources().getString(R.string.alverix_loading_result_cannot_get));
        }
    }

    /**
     * Requests fresh ad articles from the new ad URL first. The list is replaced only when the
     * result has articles: an empty refresh keeps the old rows but still resets the next URL, the
     * page starts and the batch, and scrolls to the top. A failure shows a top tip and changes
     * nothing.
     */
    protected void handleRefresh(Object result) {
        AppGetCacheArticlesResult articlesResult = (AppGetCacheArticlesResult) result;
        if (AppGetBasicResult.isNormalResult(articlesResult)) {
            loadAdArticles(articlesResult.getInfoUrlModel());
            cacheResult = articlesResult;
            updateChannelFromBlock(cacheResult.getBlockInfo());
            List<ArticleModel> articles = articlesResult.getArticles();
            if (articles != null && articles.size() > 0) {
                needsSort = isSortNeeded(articlesResult.getBlockInfo());
                if (needsSort) {
                    articles = adapter.moveReadToEnd(articles);
                }
                adapter.clearArticles();
                adapter.addArticles(articles);
                adapter.notifyDataSetChanged();
            }
            updateNextUrl(articlesResult);
            loadingView.hideWithAnimation();

            pageStartIndexes.clear();
            pageStartIndexes.add(0);
            updateBatchNum(articlesResult.getBatchNum());
            listView.setSelection(0);

            if (statHelper != null && articlesResult.getInfoUrlModel() != null){
                statHelper.setUrl(articlesResult.getInfoUrlModel().getBlockStatUrl());
            }
            reportVisibleItems();
        } else {
            showBannerTip(true, getResources().getString(R.string.alverix_loading_result_cannot_get));
        }
    }

    /**
     * Refresh problems use the top tip and next-page problems use the bottom tip.
     */
    protected void showBannerTip(boolean isTop, String content) {
        if (isTop) {
            topTip.showText(0, content);
        } else {
            bottomTip.showText(2, content);
        }
    }

    /**
     * The block pk comes from the article's app ids, falling back to the channel pk. A topic
     * clears the cached result and opens the block. A plain, web3 or open-type-less item opens
     * either alone (forbid-slide audio) or in a pager fed from the cache. Any other open type
     * opens the special page when a result exists.
     */
    public void openArticle(ArticleModel articleModel, int position) {
        if (articleModel != null && getActivity() != null) {
            BoxActivityController boxActivityController = new BoxActivityController(getActivity());
            SpecialInfoModel special_info = articleModel.getSpecial_info();
            String blockPk = articleModel.getApp_ids();
            if (TextUtils.isEmpty(blockPk)) {
                blockPk = channel.getPk();
            }

            //点击文章后上报点击链接
            ArticleListFragmentActivity.requestArticleSpecialClickStatUrl(getActivity().getApplicationContext(), articleModel, blockPk,touchListener);
            if (articleModel.isTopic()) {
                ArticleResultCache.removeResult(blockPk);
                boxActivityController.openBlock(articleModel, blockPk);

            } else if (special_info == null || isWeb3Special(special_info.getOpen_type(), articleModel.getType(), special_info) || TextUtils.isEmpty(special_info.getOpen_type())) {
                if (AudioTypeArticleUtils.isForbidSlide(articleModel)) {
                    // 语音类文章：文章点击打开文章内容
                    openBlockArticle(articleModel, blockPk);
                } else {
                    BaseArticleContentResult articleContentResult = new BaseArticleContentResult();
                    articleContentResult.setAllContent(new ArrayList<>(articles));
                    articleContentResult.setmChannelUrlModel(cacheResult.getInfoUrlModel());
                    articleContentResult.setmPk(blockPk);
                    ArticleResultCache.putResult(articleContentResult, blockPk);

                    //查找当前点击文章在列表中的index。
                    int currentIndex = articleIndexes.indexOf(position) + 1;
                    ImmersiveOptions immersiveOptions = new ImmersiveOptions();
                    immersiveOptions.setImmersiveColor(getImmersiveColor());
                    String pos = (tabInfo != null && !TextUtils.isEmpty(tabInfo.getPos())) ? tabInfo.getPos() : "Block";
                    boxActivityController.openArticleContent(channel, channel.getPk(), blockPk, currentIndex, immersiveOptions, pos);
                }
            } else if (cacheResult != null){
                //文章点击跳转到文章专题的界面
                boxActivityController.openArticleSpecial(articleModel, channel, cacheResult.getInfoUrlModel(), cacheResult.getChannelShares(), "Block", blockPk,touchListener);
            }

            // Falls back to "0" when there is no special info or no item type. The click is
            // recorded on every branch while statHelper exists.
            String itemType = (special_info == null || TextUtils.isEmpty(special_info.getItem_type())) ? "0": special_info.getItem_type();
            if (statHelper != null){
                statHelper.recordClick(channel.getPk(),articleModel.getPk(),itemType);
            }
        }
    }

    /**
     * 打开文章内容界面
     */
    private void openBlockArticle(@NonNull ArticleModel articleModel, @NonNull String blockPk) {
        if (cacheResult == null || TextUtils.isEmpty(blockPk)) {
            return;
        }
        RecommendItemModel recommendItemModel = new RecommendItemModel();
        recommendItemModel.setArticle(articleModel);
        recommendItemModel.setChannelPkOfPvStat(blockPk);
        ContentOpener.openArticle(getActivity(), recommendItemModel, cacheResult.getInfoUrlModel(), "Block", blockPk);
    }

    /**
     * 更新加载结果后的下一页地址
     */
    private void updateNextUrl(AppGetCacheArticlesResult result) {
        if (result.getInfoUrlModel() != null) {
            nextUrl = result.getInfoUrlModel().getNext_url();
        } else {
            nextUrl = null;
        }
        getArguments().putString("loader_next_url_key", nextUrl);
    }

    /**
     * Stores the parsed batch plus one as a string, so "3" becomes "4". A null or non-numeric
     * value throws, the exception is swallowed, and the previous bundle value stays.
     */
    private void updateBatchNum(String batchNum) {
        try {
            int batch = Integer.valueOf(batchNum);
            getArguments().putString("loader_batch_num_key", String.valueOf(batch + 1));
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the channel with one built from the block info, and keeps the previous pk when the
     * new channel has none. The stat user id then follows the current channel pk.
     */
    private void updateChannelFromBlock(BlockInfoModel blockInfoModel) {
        if (blockInfoModel != null){
            String Pk = channel != null? channel.getPk():"";
            channel = ActionRouter.toChannelModel(blockInfoModel);
            if (channel != null && TextUtils.isEmpty(channel.getPk())){
                channel.setPk(Pk);
            }
        }
        if (channel != null && statHelper != null){
            statHelper.setUserId(channel.getPk());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request code 10, the next stale check is skipped and rows are redrawn.
        if (requestCode == 10) {
            skipNextRefresh = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //点击底部加载更多，显示加载动画。
            if (null != view && view == footerView) {
                loadNextPage();
                return;
            }

            // List positions include headers, so the header count is subtracted. With one header,
            // position 3 becomes adapter index 2.
            int index = position - listView.getHeaderViewsCount();
            ArticleModel articleModel = adapter.getItem(index);
            if (articleModel == null) return;
            ReadStateRecoder.getInstance().setPkList(view,articleModel.getPk());
            openArticle(articleModel, index);
        }
    };

    /**
     * Does nothing after a successful first load. Autoplay is disabled until onLoadFinished.
     */
    protected void loadFirstPage() {
        if (hasLoaded) {
            return;
        }
        loadingView.showLoading();
        adapter.setAutoPlayDisabled(true);
        startLoader(ChannelArticleListLoader.LoaderType.isArticleListFirstLoader);
    }

    /**
     * The first time it creates the loader, and later runs restart it, so each run gets the
     * arguments bundle with the current next URL and batch.
     */
    protected void startLoader(ChannelArticleListLoader.LoaderType loaderType) {
        Loader<Object> oldLoader = getLoaderManager().getLoader(loaderType.code);
        if (oldLoader == null) {
            getLoaderManager().initLoader(loaderType.code, getArguments(), ChannelArticleListFragment.this);
        } else {
            getLoaderManager().restartLoader(loaderType.code, getArguments(), ChannelArticleListFragment.this);
        }
    }

    /**
     * Returns while any loader runs, so a next-page load never overlaps a first load or a refresh.
     * With no next URL it only shows the footer's end state.
     */
    protected void loadNextPage() {
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }

        if (TextUtils.isEmpty(nextUrl)) {
            resetFooterAfterLoading();
            return;
        }

        if (footerText != null) {
            footerText.setVisibility(View.INVISIBLE);
        }
        if (footerLoading != null) {
            footerLoading.setVisibility(View.VISIBLE);
        }
        adapter.setAutoPlayDisabled(true);
        startLoader(ChannelArticleListLoader.LoaderType.isArticleListNextLoader);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleHint = isVisibleToUser;
        // When shown, it loads now if the view exists and otherwise defers the load to
        // initFromArguments. It then re-arms the video check, and reports reads if the fragment
        // has resumed before.
        if (isVisibleToUser){
            if (listView != null){
                pendingFirstLoad = false;
                loadFirstPage();
            }else{
                pendingFirstLoad = true;
            }
            wasHidden = false;
            scheduleVideoCheck();
            if(resumedOnce){
                streamVideoHelper.reportVisibleReads(listView);    
            }
            
        }else{
            if (listView != null){
                // When hidden, it records the pause time for the stale check and flushes exposure.
                // Passing (0, 0) gives every stack view the range 0 to 0.
                recordPauseTime();
                if (statHelper != null) {
                    statHelper.flushAndClear();
                }
            }
            wasHidden = true;
            updateStreamVideoPlayback(0, 0);
            if(resumedOnce){
                streamVideoHelper.flushPendingUrls();   
            }
        }
        // Posts a stack state only once the stack is shown. The state is true only while visible
        // to the user, between page start and end, and actually visible.
        if (isAdapterReady()) {
            EventBus.getDefault().post(new StackLayoutStateEvent(isVisibleToUser && pendingPageStart && isVisible(), fromType));
        }
    }

    /**
     * Marks a page start only when the stack is shown and fromType is not 5, then logs the column
     * view.
     */
    @Override
    protected void onPageStarted() {
        super.onPageStarted();
        pendingPageStart = isAdapterReady() && fromType != 5;
        reportColumnView();
    }

    @Override
    protected void onPageEnded() {
        super.onPageEnded();
        if (isAdapterReady() && fromType != 5) {
            pendingPageStart = false;
        }
    }

    /**
     * Flushes reads and records the pause time, which refreshIfStale compares against on resume.
     * It also stops the header loop and leaves the task registry.
     */
    @Override
    public void onPause() {
        super.onPause();
        streamVideoHelper.flushPendingUrls();
        recordPauseTime();
        setHeaderLoopShow(false);
        unregisterChannelListener();
    }

    /**
     * Reads are reported only on second and later resumes. The stale check runs, the header loop
     * resumes only at the top of the list, and exposure and the registry task are set up again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(resumedOnce){
            streamVideoHelper.reportVisibleReads(listView);
        }
        resumedOnce = true;
        refreshIfStale();
        setHeaderLoopShow(listView != null && listView.getFirstVisiblePosition() == 0);
        if (isAdapterReady()) {
            EventBus.getDefault().post(new StackLayoutStateEvent(!isHidden() && isVisible() && pendingPageStart, fromType));
        }

        reportVisibleItems();
        registerChannelListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().post(new StackLayoutStateEvent(false, fromType));
    }

    /**
     * Returns false without an activity, or without a network after posting a top tip on the UI
     * thread. refreshData turns the spinner on anyway, so useLoading only sets it earlier.
     */
    public boolean pullToRefresh(boolean useLoading) {
        if (getActivity() == null) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBannerTip(true,getResources().getString(R.string.alverix_loading_result_no_net));
                }
            });
            return false;
        }
        if (useLoading) {
            refreshLayout.setRefreshing(useLoading);
        }
        refreshData();
        return true;
    }

    private void refreshIfStale() {
        if (isRefreshExpired()) {
            refreshData();
        }
    }

    /**
     * Consumes skipNextRefresh first. Otherwise, after a load, it fires when more than
     * refreshIntervalMs has passed since the last pause: a pause at T and a resume at T+31 min
     * gives 31 > 30. While lastPauseTime is -1, the difference is about the current epoch time and
     * always exceeds the interval.
     */
    private boolean isRefreshExpired() {
        if (skipNextRefresh) {
            skipNextRefresh = false;
            return false;
        }
        if (hasLoaded && Math.abs(lastPauseTime - System.currentTimeMillis()) > refreshIntervalMs) {
            lastPauseTime = -1;
            return true;
        }
        return false;
    }

    private void recordPauseTime() {
        // The latest pause is recorded, so the interval is measured from it.
        lastPauseTime = System.currentTimeMillis();
    }

    /**
     * Logs the event only for one column pk. A null pk logs nothing.
     */
    private void reportColumnView() {
        if ("zk_app_column_440000".equals(channelPk)) {
            StatsManager.getInstance().logEvent(getContext(),"JingduView","JingduView");
        }
    }

    /**
     * Delegates the bottom test to loadMoreTrigger on every scroll callback, and loadNextPage's
     * own guards stop repeat loads.
     */
    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadMoreTrigger.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }
    }

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes.
     */
    private static long refreshIntervalMs = 30 * 60 * 1000;

    /**
     * Matches exactly two column pks, which get the padded layout and the no-more footer text. A
     * null pk fails both comparisons.
     */
    private boolean isPinnedColumn(@NonNull String channelPk) {
        return "zk_app_column_440000".equals(channelPk) || "zk_app_column_13799".equals(channelPk);
    }

    private boolean isAdapterReady() {
        return adapter != null && adapter.isStackShown();
    }

    /**
     * A null block info counts as no sorting.
     */
    private boolean isSortNeeded(BlockInfoModel blockInfoModel) {
        return blockInfoModel != null && blockInfoModel.isNeedSort();
    }

    /**
     *  页面是否显示部分回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setHeaderLoopShow(!hidden && listView != null && listView.getFirstVisiblePosition() == 0);
        displayed = !hidden;
        setAdapterAutoPlay(displayed);

        if (displayed) {
            wasHidden = false;
            scheduleVideoCheck();
        } else {
            wasHidden = true;
            updateStreamVideoPlayback(0, 0);
        }

        if (isAdapterReady()) {
            EventBus.getDefault().post(new StackLayoutStateEvent(!hidden && pendingPageStart, fromType));
        }
    }

    /**
     * Image loading is paused during touch scrolls and flings. At idle it resumes and the exposure
     * of the rows now visible is recorded.
     */
    AbsListView.OnScrollListener articleScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // 停止滚动后继续加载
                    ImageLoaderHelper.resumeLoading();
                    reportVisibleItems();
                    break;
                case SCROLL_STATE_FLING:
                case SCROLL_STATE_TOUCH_SCROLL:
                    // 滑动过程中停止图片加载
                    ImageLoaderHelper.pauseLoading();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Read reports, the page event and stack playback update run only when one of the
            // three values changed. The header loop and the bottom check run on every callback.
            if (ChannelArticleListFragment.this.firstVisibleItem != firstVisibleItem || ChannelArticleListFragment.this.visibleItemCount != visibleItemCount || ChannelArticleListFragment.this.totalItemCount != totalItemCount) {
                ChannelArticleListFragment.this.firstVisibleItem = firstVisibleItem;
                ChannelArticleListFragment.this.visibleItemCount = visibleItemCount;
                ChannelArticleListFragment.this.totalItemCount = totalItemCount;
                streamVideoHelper.reportVisibleReads(listView);
                int pageIndex = 0;
                // Takes the first page start greater than firstVisibleItem. With [0, 40], item 10
                // gives page 1, and item 45 matches nothing and stays 0.
                for (int i = 0; i < pageStartIndexes.size(); i++) {
                    new StringBuilder().append("i:").append(i).append(",mFirstVisibleItem: ").append(firstVisibleItem).append(",mArticleIndexInPager:").append(pageStartIndexes.get(i));
                    if (firstVisibleItem < pageStartIndexes.get(i)) {
                        pageIndex = i;
                        new StringBuilder().append("pageIndex : ").append(pageIndex);
                        break;
                    }

                }
                EventBus.getDefault().post(new VisiblePageEvent(firstVisibleItem, totalItemCount, pageIndex));
                updateStreamVideoPlayback(firstVisibleItem, visibleItemCount);
            }

            setHeaderLoopShow(listView.getFirstVisiblePosition() == 0);
            checkIsBottom(firstVisibleItem,visibleItemCount,totalItemCount);
        }
    };

    private void setHeaderLoopShow(boolean isShow){
        if (headerView != null){
            headerView.setLoopShow(isShow);
        }
    }

    /**
     * Scrolls to the top through the scroll helper with the dispatcher, so the scroll listeners
     * see the programmatic scroll.
     */
    @Override
    public void onComplete() {
        if (listView != null) {
            ListViewUtils.scrollToPositionFromTop(listView,0,scrollListener);
        }
    }

    /**
     * Also runs once from onCreateView. It applies the accent colors, the day or night card
     * background and the loading background, then redraws the rows.
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        }
        final int res = AppThemeManager.currentTheme.isNightMode() ? R.color.cardview_night_background : R.color.cardview_light_background;
        if (listView != null) {
            listView.setBackgroundColor(getResources().getColor(res));
        }
        if (loadingView != null) {
            loadingView.updateBackground();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The position argument is ignored, and the list always jumps to position 0.
     */
    public void scrollToTop(int position) {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    private void setAdapterAutoPlay(boolean displayed) {
        if (adapter != null) {
            new StringBuilder().append("热点 setAdapterAutoPlay ").append(displayed);
            adapter.setAutoPlayEnabled(displayed);
        }
    }

    /**
     * Gives every stack view a first and last visible position, with the last clamped to the
     * list's final position, headers and footer included. For example, first 10 with 5 visible and
     * a count of 14 gives 15 ≥ 13, so the last is 13.
     */
    private void updateStreamVideoPlayback(int firstVisibleItem, int visibleItemCount) {
        if (listView == null || adapter == null) {
            return;
        }

        List<RecommendListener> stackViews = adapter.getStackViews();
        if (stackViews == null || stackViews.size() == 0) {
            return;
        }

        int lastIndex = listView.getCount() - 1;
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (lastVisibleItem >= lastIndex) {
            lastVisibleItem = lastIndex;
        }

        new StringBuilder().append("streamVideoPauseHelper ").append(firstVisibleItem).append(" ").append(lastVisibleItem).append(" ").append(lastIndex);
        for (RecommendListener videoListener : stackViews) {
            videoListener.onPositionChanged(firstVisibleItem, lastVisibleItem);
        }
    }

    /**
     * Converts each visible list position to an adapter index by subtracting the header count, and
     * records only rows whose item is non-null. Carousel-type items also post a stack reset.
     */
    private void reportVisibleItems() {
        if (statHelper == null){
            return;
        }
        if (listView == null || adapter == null){
            return;
        }

        int firstVisible = listView.getFirstVisiblePosition();
        int lastVisible = listView.getLastVisiblePosition();
        // When no rows are laid out, the ListView reports a last position below the first, so
        // nothing is recorded.
        if (firstVisible > lastVisible){
            return;
        }

        firstVisible = (firstVisible < 0) ? 0 : firstVisible;
        lastVisible = lastVisible < 0? 0 : lastVisible;
        for (int i = firstVisible; i <= lastVisible; i ++){
            int index = i - listView.getHeaderViewsCount();
            ArticleModel articleModel = adapter.getItem(index);
            if (articleModel != null) {
                SpecialInfoModel special_info = articleModel.getSpecial_info();
                String itemType = (special_info == null || TextUtils.isEmpty(special_info.getItem_type())) ? "0" : special_info.getItem_type();
                handleSpecialItem(special_info);
                statHelper.recordShow(articleModel.getPk(), itemType);
            }
        }
    }

    private void handleSpecialItem(SpecialInfoModel specialInfo) {
        if (specialInfo == null) {
            return;
        }
        // A reset is posted when the open type is "carousel" or the item type is "1_c".
        boolean isCarouselType = "carousel".equals(specialInfo.getOpen_type()) || "1_c".equals(specialInfo.getItem_type());
        if (isCarouselType) {
            EventBus.getDefault().post(new StackLayoutResetEvent());
        }
    }

    /**
     * Unregisters first so repeated resumes never leave two tasks in the
     * "integration_channel_list" registry.
     */
    private void registerChannelListener(){
        unregisterChannelListener();
        channelListener = new TaskRegistry.DialogTask(getContext(), 1);
        TaskRegistry.getOrCreate("integration_channel_list").add(channelListener);
    }

    private void unregisterChannelListener(){
        if (channelListener == null){
            return;
        }
        TaskRegistry.getOrCreate("integration_channel_list").remove(channelListener);
        channelListener = null;
    }

    public static Fragment createFragment(ArticleTabInfoModel tabInfoModel, ChannelModel channel, int themeColor, String belongTagPk,int fromType) {
        return newInstance(tabInfoModel,channel,themeColor, belongTagPk, fromType);
    }

    /**
     * Does nothing while a task runs, without an adapter, or without a URL. When the result
     * arrives, refresh true replaces the adapter's DSP result and refresh false merges it with the
     * current one, and the DSP state is set to the refresh flag. The task field is cleared even
     * when the result is null.
     */
    private void loadDspArticles(boolean refresh, String nextUrl) {
        if (dspArticleTask != null || adapter == null || TextUtils.isEmpty(nextUrl)) {
            return;
        }

        dspArticleTask = new ArticleLoadTask(getActivity());
        dspArticleTask.setCancelOnTimeout(true);
        dspArticleTask.setCallback(new ArticleLoadTask.ResultCallback() {
            @Override
            public void onResult(AppDSPArticleResult dspArticleResult) {
                if (dspArticleResult != null && adapter != null) {
                    if (!refresh) {
                        dspArticleResult = ArticleListMerger.mergeDspResults(adapter.getDspArticleResult(), dspArticleResult);
                    }
                    adapter.setDspArticleResult(dspArticleResult);
                    adapter.setDspState(refresh);
                }
                dspArticleTask = null;
            }
        });
        dspArticleTask.setArticleId(nextUrl);
        dspArticleTask.execute();
    }

    /**
     * Acts only under a ChannelIntegrationFragment whose data has a DSP result. It loads from that
     * result's next URL.
     */
    private void loadParentDspArticles(boolean refresh) {
        if (!(getParentFragment() instanceof ChannelIntegrationFragment) || dspArticleTask != null || adapter == null) {
            return;
        }

        ChannelIntegrationFragment fragment = (ChannelIntegrationFragment) getParentFragment();
        BaseNewsFragmentData fragmentData = fragment.fragmentData;
        if (fragmentData == null || fragmentData.getDSPResult() == null) {
            return;
        }

        loadDspArticles(refresh, fragment.fragmentData.getDSPResult().getNext_url());
    }

}

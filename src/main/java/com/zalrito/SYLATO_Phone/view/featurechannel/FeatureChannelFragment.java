/*
 * Shows one topic channel as a date-grouped list fed by three loaders that share this fragment's
 * arguments bundle. An init load runs behind a full-page loading view, a pull-to-refresh load
 * replaces the rows, and a next-page load runs on scrolling to the bottom or tapping the footer.
 * Each successful handler stores the response's next url in nextUrl and in the arguments under
 * "next_url_key", so every later loader started with those arguments carries it, and an empty next
 * url hides the footer. The first result may add an info header whose title the scroll listener
 * pushes to the host toolbar once it scrolls away.
 */
package com.zalrito.SYLATO_Phone.view.featurechannel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppFeatureChannelResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.util.ArrayList;
import java.util.HashMap;

import app.block.BlockManager;
import de.greenrobot.event.EventBus;
import app.executor.AppSettings;
import app.event.CheckedState;
import app.login.LoginRemindHelper;
import app.stat.StatisticsScheduler;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.ViewUtils;

/**
 * <p> 专题频道列表类
 */
public class FeatureChannelFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Object> {
    private View listBackground;
    private SwipeRefreshLayout swipeRefresh;
    private GlobalLoadingView loadingView;
    private StickyListHeadersListView contentList;
    private FeatureChannelListAdapter adapter;
    private View footerView;
    private TextView footerText;
    private SylatoLoading footerLoading;
    private FeatureChannelInfoView infoView;
    private GlobalTipText topTip;
    private GlobalTipText bottomTip;
    private View addBlockLayout;//添加到我的看点栏
    private View addBlockButton;
    private ChannelModel channel;
    private LoginRemindHelper.RemindEventSubscriber pageHelper;
    private String title;

    //滚动翻页计数器
    private final RefreshLimitChecker scrollPager = new RefreshLimitChecker(0.0F, 2);

    /**
     * When this is empty or null, resetFooterAfterLoading hides the footer, so paging by footer
     * tap ends.
     */
    private String nextUrl;//下页的url

    /**
     * Flattens the server's date groups into adapter rows, giving each row its group's date as the
     * group key. For example, a group dated D1 with 3 topics followed by one dated D2 with 2 gives
     * 5 rows: 3 keyed D1, then 2 keyed D2. A group with a null topic list adds nothing. This only
     * adds rows, so callers call notifyDataSetChanged afterwards.
     */
    private void addTopicsToAdapter(ArrayList<FeatureChannelModel> topics) {
        for (FeatureChannelModel feature : topics) {
            String groupKey = feature.getDate();
            ArrayList<FeatureChannelListModel> topicList = feature.getTopicList();
            if (topicList != null) {
                for (FeatureChannelListModel listModel : topicList) {
                    listModel.setGroupKey(groupKey);
                    adapter.addItem(listModel);
                }
            }
        }
    }

    /**
     * The bar is set to GONE only when the slide-out ends, so it stays visible while it moves.
     */
    private void animateHideAddBlock() {
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_push_down_out);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addBlockLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        addBlockLayout.startAnimation(a);
    }

    private void addInfoHeader(FeatureInfoModel infoModel) {
        // With no info from the server there is no header, so infoView stays null and the scroll
        // listener never changes the toolbar title.
        if (infoModel == null) return;

        infoView = new FeatureChannelInfoView(getActivity());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        infoView.setLayoutParams(lp);
        //统计参数
        HashMap<String, String> stat_params = new HashMap<>();
        // The info view sends these params each time its push switch changes, tagged with this
        // channel's pk.
        stat_params.put("id", getArguments().getString("pk_key"));
        stat_params.put("event_id", "TopicDetailPushClick");
        infoView.bindModel(infoModel, stat_params);
        infoView.refreshSkin();
        // It is added after the spacer from onCreateView, so the list then has two headers, which
        // is the count the scroll listener checks for.
        this.contentList.addHeaderView(infoView);
        this.title = infoModel.getTitle();
        // A channel that has an info header never shows the add bar, even when initAddBlockButton
        // made it visible.
        if (addBlockLayout != null) {
            addBlockLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化列表顶部间隙
     */
    void addHeaderSpacer() {
        // A blank header 1 pixel high that holds header position 0 for the whole life of the list.
        View spacerView = new View(this.getActivity());
        AbsListView.LayoutParams spacerLp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                1);
        spacerView.setLayoutParams(spacerLp);
        this.contentList.addHeaderView(spacerView);
    }

    /**
     * pk_key, api_url_key and channel_model_key are the keys the rest of this class reads back.
     * The same Bundle later also receives next_url_key and is handed to every loader.
     */
    public static FeatureChannelFragment newInstance(String pk, String api_url, ChannelModel channel) {
        FeatureChannelFragment fragment = new FeatureChannelFragment();
        Bundle args = new Bundle();
        args.putString("pk_key", pk);
        args.putString("api_url_key", api_url);
        args.putSerializable("channel_model_key", channel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This runs on every scroll event, and loadNextPage is what stops overlapping loads.
     */
    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {//检查是否滑至列表底部
        boolean isBottom = scrollPager.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        if (isBottom) {//加载更多
            this.loadNextPage();
        }
    }

    /**
     * Returns whether a refresh loader was started. It returns false when there is no activity,
     * and also when there is no network, in which case the no-net tip is shown in the top banner
     * on the UI thread. onRefresh uses false to stop the spinner at once, because onLoadFinished
     * will not run.
     */
    private boolean tryRefresh() {
        if (this.getActivity() != null) {
            if (!NetworkUtils.isNetworkConnected(this.getActivity())) {
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FeatureChannelFragment.this.showBannerTip(true, FeatureChannelFragment.this.getResources().getString(R.string.alverix_loading_result_no_net));
                    }
                });
                return false;
            } else {
                startRefreshLoader();
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns false only for a null channel. Otherwise the block is added at once through
     * BlockManager, passing "hand_add", and true lets the button hide the bar.
     */
    public boolean addBlock(ChannelModel channelModel) {
        if (channelModel == null) return false;

        BlockManager.getInstance().addBlock(getContext(), "hand_add", new AppGetBlockResult(channelModel));
        //未登录，需要登录。等待登录成功后自动添加到我的看点
        if (LoginRemindHelper.showLoginRemindIfNeeded(getContext().getApplicationContext(), 4)) {
            // When the login reminder is shown, the channel is also kept as pending for after
            // login. Otherwise a success toast appears.
            LoginRemindHelper.setPendingChannel(channelModel);
        } else {
            DialogHelper.showToast(getString(R.string.article_order_result_success), Gravity.BOTTOM, getActivity());
        }
        //通知添加结果
        CheckedState checkedState = new CheckedState(true, channelModel.getPk());
        checkedState.setChecked(true);
        EventBus.getDefault().post(checkedState);
        return true;
    }

    void initAddBlockButton() {
        String channelPk = getArguments().getString("pk_key");
        channel = (ChannelModel) getArguments().getSerializable("channel_model_key");
        // A missing pk is looked up as the empty string, so isBlocked never gets null.
        if (channelPk == null) channelPk = "";
        if (!BlockManager.getInstance().isBlocked(channelPk)) {
            addBlockLayout.setVisibility(View.VISIBLE);
        } else {
            addBlockLayout.setVisibility(View.GONE);
        }
        addBlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap uses the channel read from the arguments, so if that channel is null,
                // addBlock returns false and the bar stays.
                boolean res = addBlock(channel);
                if (res) {
                    animateHideAddBlock();
                }
            }
        });
    }

    /**
     * 初始化ListView
     */
    void initListView() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A true result leaves the spinner running until onLoadFinished stops it.
                boolean needRefresh = tryRefresh();
                if (!needRefresh) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        this.swipeRefresh.setColorSchemeResources(AppThemeManager.getAccentColors());//刷新图标颜色
        adapter = new FeatureChannelListAdapter(getActivity());
        contentList.setAreHeadersSticky(false);
        this.contentList.setAdapter(this.adapter);
        // Each scroll event both checks for the end of the list and updates the toolbar title.
        this.contentList.setOnScrollListener(this.scrollListener);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new FeatureChannelLoader(getActivity(), args);
    }

    //首次加载
    void handleInitResult(Object data) {
        // A result that arrives after the fragment has lost its activity is dropped.
        if (this.getActivity() == null) return;

        // Null data and an abnormal result both show the network error state, and its retry button
        // restarts the init loader.
        if (data == null) {
            loadingView.showNetError();
            return;
        }
        AppFeatureChannelResult resultData = (AppFeatureChannelResult) data;
        if (AppBasicProResult.isNormal(resultData)) {
            this.nextUrl = resultData.getNextUrl();
            // Kept in the arguments so the next-page loader, started with getArguments(), receives
            // the url of the following page.
            this.getArguments().putString("next_url_key", nextUrl);
            ArrayList<FeatureChannelModel> topics = resultData.getList();
            if (topics != null) {
                addTopicsToAdapter(topics);
                scrollPager.updateRefreshLimit(topics.size());
            }
            FeatureInfoModel infoModel = resultData.getInfo();
            addInfoHeader(infoModel);
            adapter.notifyDataSetChanged();
            // The loading page is hidden only on success. On failure it stays up with the error
            // state.
            loadingView.hideWithAnimation();
        } else {
            loadingView.showNetError();
        }
    }

    //加载下一页
    void handleNextResult(Object data) {
        // Appends to the current rows. A failed page keeps the list and shows a bottom banner tip
        // rather than the full-page error.
        AppFeatureChannelResult resultData = (AppFeatureChannelResult) data;
        if (AppBasicProResult.isNormal(resultData)) {
            this.nextUrl = resultData.getNextUrl();
            this.getArguments().putString("next_url_key", nextUrl);
            ArrayList<FeatureChannelModel> topics = resultData.getList();
            if (topics != null) {
                addTopicsToAdapter(topics);
                scrollPager.updateRefreshLimit(topics.size());
            }
            adapter.notifyDataSetChanged();
        } else {
            showBannerTip(false, getResources().getString(R.string.alverix_loading_result_cannot_get));
        }
    }

    //刷新
    void handleRefreshResult(Object data) {
        // Replaces the rows rather than appending. The adapter is cleared only when a topic list
        // came back, so a normal result without a list keeps the old rows. A failure shows a top
        // banner tip.
        AppFeatureChannelResult resultData = (AppFeatureChannelResult) data;
        if (AppBasicProResult.isNormal(resultData)) {
            this.nextUrl = resultData.getNextUrl();
            this.getArguments().putString("next_url_key", nextUrl);
            ArrayList<FeatureChannelModel> topics = resultData.getList();
            if (topics != null) {
                adapter.clear();
                addTopicsToAdapter(topics);
            }
            adapter.notifyDataSetChanged();
        } else {
            showBannerTip(true, getResources().getString(R.string.alverix_loading_result_cannot_get));
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object result) {
        // The footer is reset even without an activity, so it does not stay in its loading state.
        if (this.getActivity() == null) {
            resetFooterAfterLoading();
            return;
        }

        // All three loaders share this callback, and the loader id tells which request finished.
        FeatureChannelLoader.LoaderType type = FeatureChannelLoader.LoaderType.fromLoaderId(loader.getId());
        switch (type) {
            case isInitLoader:
                this.handleInitResult(result);
                break;
            case isRefreshLoader:
                this.handleRefreshResult(result);
                break;
            case isNextLoader:
                this.handleNextResult(result);
                break;
            default:
                break;
        }
        // Runs after every handled result, so the pull spinner and the footer loading state both
        // stop whether the load worked or not.
        this.swipeRefresh.setRefreshing(false);
        resetFooterAfterLoading();
    }

    protected void resetFooterAfterLoading() {
        if (this.footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            // With a next url the footer shows its load prompt again in place of the indicator.
            // With null or "" the whole footer goes GONE.
            if (!TextUtils.isEmpty(this.nextUrl)) {//有下页
                this.footerLoading.setVisibility(View.INVISIBLE);
                this.footerText.setVisibility(View.VISIBLE);
                this.footerText.setText(R.string.feature_channel_loading_text);
            } else {//无下页
                this.footerView.setVisibility(View.GONE);
                this.footerLoading.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void showBannerTip(boolean top, String msg) {
        if (top) {
            this.topTip.showText(0, msg);
        } else {
            this.bottomTip.showText(2, msg);
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Each view is null-checked, so views that do not exist yet are skipped. onCreateView
        // calls this once after binding them.
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setColorSchemeResources(AppThemeManager.getAccentColors());//刷新图标颜色
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (loadingView != null) {
            loadingView.updateBackground();
        }
        if (this.topTip != null) this.topTip.updateColors();
        if (this.bottomTip != null) this.bottomTip.updateColors();
        if (AppSettings.isNightModel(this.getContext())) {//夜间
            if (this.listBackground != null) {
                this.listBackground.setBackgroundColor(this.getColor(R.color.hot_daily_night_background));
            }
        } else {//日间
            if (this.listBackground != null) {
                this.listBackground.setBackgroundColor(this.getColor(R.color.channel_list_search_bar_bg));
            }
        }
        if (this.infoView != null) {
            this.infoView.refreshSkin();
        }
    }

    void initRetryButton() {
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadInitialData();
            }
        });
    }

    void loadInitialData() {
        startInitLoader();
    }

    protected int getColor(int colorRes) {
        // Resolves colors through the context field rather than getActivity().
        return context.getResources().getColor(colorRes);
    }

    void startInitLoader() {
        // The loading page is shown first, so a retry from the error state shows the spinner
        // again.
        loadingView.showLoading();
        // Once a loader exists, initLoader would reuse it and hand back its old result. So after
        // the first run the init loader is restarted, which fetches again with the current
        // arguments.
        if (getLoaderManager().getLoader(FeatureChannelLoader.LoaderType.isInitLoader.value) == null) {
            getLoaderManager().initLoader(FeatureChannelLoader.LoaderType.isInitLoader.value,
                    getArguments(), this);
        } else {
            getLoaderManager().restartLoader(FeatureChannelLoader.LoaderType.isInitLoader.value,
                    getArguments(), this);
        }
    }

    void ensureFooterV(LayoutInflater inflater) {
        // The footer starts GONE and is added as not selectable. resetFooterAfterLoading shows it
        // after a load when more pages exist.
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout,
                contentList, false);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNextPage();
            }
        });
        contentList.addFooterView(footerView, null, false);
    }

    void loadNextPage() {
        // Returns early while any loader runs, including init and refresh, so repeated
        // bottom-scroll events or footer taps during a load start only one request.
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        if (this.footerText != null) {
            // The prompt text is swapped for the loading indicator until resetFooterAfterLoading
            // swaps them back.
            this.footerText.setVisibility(View.INVISIBLE);
        }
        if (this.footerLoading != null) {
            this.footerLoading.setVisibility(View.VISIBLE);
        }
        // Uses the same init-then-restart rule as startInitLoader, so every later page is a fresh
        // request with the newest next_url_key.
        if (getLoaderManager().getLoader(FeatureChannelLoader.LoaderType.isNextLoader.value) == null) {
            getLoaderManager().initLoader(FeatureChannelLoader.LoaderType.isNextLoader.value,
                    getArguments(), this);
        } else {
            getLoaderManager().restartLoader(FeatureChannelLoader.LoaderType.isNextLoader.value,
                    getArguments(), this);
        }
    }

    void startRefreshLoader() {
        if (getLoaderManager().getLoader(FeatureChannelLoader.LoaderType.isRefreshLoader.value) == null) {
            getLoaderManager().initLoader(FeatureChannelLoader.LoaderType.isRefreshLoader.value,
                    getArguments(), this);
        } else {
            getLoaderManager().restartLoader(FeatureChannelLoader.LoaderType.isRefreshLoader.value,
                    getArguments(), this);
        }
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Paging is checked before the early return, so it still works when there is no info
            // header.
            FeatureChannelFragment.this.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
            if (infoView == null || contentList == null) {
                return;
            }
            boolean scrolledPast = false;
            int headerCount = contentList.getHeaderViewsCount();
            // Two headers means the spacer plus the info header. firstVisibleItem counts headers,
            // so a value above 1 means both are off screen. For example, 2 shows the topic title,
            // while 0 or 1 sets an empty title.
            if (headerCount == 2) {
                if (firstVisibleItem > (headerCount - 1)) {
                    scrolledPast = true;
                }
            }
            String tmpTitle = scrolledPast ? title : "";
            // In any other host activity the title is left alone.
            if (getActivity() instanceof FeatureChannelActivity) {
                ((FeatureChannelActivity) getActivity()).setToolbarTitle(tmpTitle);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, so the TopicDetailOpen stat is sent for each new or
        // re-created fragment.
        String channelPk = getArguments().getString("pk_key");
        //统计：打开话题
        HashMap<String, String> stat_params = new HashMap<>();
        stat_params.put("id", channelPk);
        stat_params.put("event_id", "TopicDetailOpen");
        StatisticsScheduler.getInstance(context).sendEventStat(stat_params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.feature_channel_fragment_layout, container, false);
        this.listBackground = view.findViewById(R.id.feature_channel_list_background_rl);
        contentList = view.findViewById(R.id.feature_channel_content);
        ViewUtils.disableOverScroll(contentList);//禁用越界阴影
        this.swipeRefresh = view.findViewById(R.id.feature_channel_swipe_container);
        this.loadingView = view.findViewById(R.id.feature_channel_loadingv);
        addBlockLayout = view.findViewById(R.id.add_block_linear_layout);
        addBlockButton = addBlockLayout.findViewById(R.id.add_block_button);
        this.topTip = view.findViewById(R.id.feature_channel_top_tip);
        this.bottomTip = view.findViewById(R.id.feature_channel_bottom_tip);
        // Order matters here. The spacer comes first, so the info header added later is the second
        // header. Footer and spacer exist before initListView sets the adapter. The bar's
        // visibility is set before the first load, so addInfoHeader can then hide it.
        this.addHeaderSpacer();
        this.ensureFooterV(inflater);
        this.initListView();
        this.initRetryButton();
        this.initAddBlockButton();
        this.switchAppSkin();
        this.loadInitialData();
        //添加到我的看点加入登录相关引导
        pageHelper = new LoginRemindHelper.RemindEventSubscriber(4,
                this.getActivity(),
                this.getChildFragmentManager());
        // The subscriber stays registered until onDetach unregisters it.
        pageHelper.register();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        if (swipeRefresh != null) {
            swipeRefresh.removeAllViews();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (footerLoading != null) {
            footerLoading.stopAnimation();
        }
        //释放列表item持有的子view
        if (contentList != null) {
            // getCount includes headers and footer. Subtracting the first visible position turns a
            // list position into a child index, and getChildAt gives null outside the attached
            // children, so only on-screen rows are touched. For example, with first visible 10,
            // position 12 is child 2 and position 3 gives null.
            int itemCount = contentList.getCount();
            for (int i = 0; i < itemCount; i++) {
                View view = contentList.getChildAt(i - contentList.getFirstVisiblePosition());
                if (view != null && view.getTag() != null) {
                    // A tagged child is cast to an ItemViewHolder, and its card and recycler
                    // containers are emptied so they drop their child views.
                    FrameLayout cardView = ((FeatureChannelListAdapter.ItemViewHolder) view.getTag()).cardView;
                    if (cardView != null) {
                        cardView.removeAllViews();
                    }
                    ViewGroup recyclerView = ((FeatureChannelListAdapter.ItemViewHolder) view.getTag()).recyclerView;
                    if (recyclerView != null) {
                        recyclerView.removeAllViews();
                    }
                }
            }
        }
        //关闭login remind
        if (pageHelper != null) {
            pageHelper.unregister();
            // Set to null so that a later onDetach skips the unregister.
            pageHelper = null;
        }
    }
}

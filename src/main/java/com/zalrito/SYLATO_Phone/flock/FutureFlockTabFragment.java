/*
 * Shows a paged list of flock items in a RecyclerView, with pull-to-refresh, load-more, theming
 * and read-position tracking. onAttach sets up dataLoader (a FlockPostAdHolder) with the channel's
 * API URL and pk and registers this fragment as its listener. Refresh and retry call reloadPage,
 * and load-more calls sendFlockItems with loadMoreUrl and dspNextUrl. Replies come back through
 * onResult: types 0 and 1 rebind the whole list via bindFlockResult, and type 2 appends a page via
 * appendFlockPage. flockItems holds the model list behind the adapter's UI models and is handed to
 * flockPresenter after each change. onResume and onPause drive tracking, and onDestroy and
 * onDetach release and null out the views, after which late results are dropped by the adapter
 * null checks.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.zalrito.future.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockCustomStyleModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ArticleListSaveInfoRunable;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;

import java.util.ArrayList;

import ads.ActionRouter;
import app.event.CheckedState;
import app.event.SortState;
import app.event.StringHolder;
import app.executor.AppSettings;
import app.executor.ThreadPoolManager;
import app.flock.FlagHolder;
import app.flock.FlockAdHelper;
import app.flock.FlockClickEvent;
import app.flock.FlockEvent;
import app.flock.FlockDestroyEvent;
import app.flock.FlockIdHolder;
import app.flock.FlockLikePrefs;
import app.flock.FlockLoadMoreView;
import app.flock.FlockQuitEvent;
import app.flock.FlockUtils;
import app.flock.LikeChangedEvent;
import app.flock.PostLinkPrefs;
import app.links.ClipboardVisibilityEvent;
import app.util.NetworkUtils;
import app.util.DialogHelper;
import de.greenrobot.event.EventBus;

/**
 * LoadCallback delivers onResult from dataLoader, and RequestLoadMoreListener delivers
 * onLoadMoreRequested from the adapter.
 */
public final class FutureFlockTabFragment extends BaseFragment implements FlockAdLoader.LoadCallback, BaseQuickAdapter.RequestLoadMoreListener {
    @Nullable
    private View rootView;
    private RecyclerView recyclerView;

    @Nullable
    private View insetsView;

    @Nullable
    private View offlineView;

    protected SwipeRefreshLayout refreshLayout;

    private FlockLinearLayoutManager layoutManager;
    private FlockFullscreenHelper exposureHelper;
    @Nullable
    private View footerView;
    private FlockAdapter adapter;
    private GlobalLoadingView loadingView;
    private FlockPostErrView postErrView;
    /**
     * Declared as FlockAdHelper but built as FlockPostAdHolder. Several methods cast it back to
     * reach reloadPage, setGroupInfo, setListener and sendFlockItems, so the concrete type must
     * stay FlockPostAdHolder or those casts throw ClassCastException.
     */
    @NonNull
    private final FlockAdHelper dataLoader = new FlockPostAdHolder();

    /**
     * An empty value means there is no next page, and onLoadMoreRequested then ends loading.
     */
    private String loadMoreUrl;
    /**
     * When empty at load-more time, it falls back to the channel's ad URL.
     */
    private String dspNextUrl;
    private BlockInfoModel blockInfo;
    private ChannelModel channelModel;
    private TopicModel discussion;
    private FlockStatTracker tracker;
    private boolean isMedia;
    private ChannelModel currentChannel;

    /**
     * A default in pixels, replaced in onStart by a dimension resource. The runnable posted in
     * initRefreshLayout reads whatever value the field holds when it runs.
     */
    private int headerOffset = 256;
    /**
     * When non-empty at bind time, showFlockItems prepends these entries to the new list.
     */
    private ArrayList<FlockItemModel> pendingItems;


    private FlockItemController flockPresenter;

    /**
     * 最新数据
     */
    private ArrayList<FlockItemModel> flockItems = new ArrayList<>();

    private Handler handler;
    /**
     * Removed from handler in onDetach.
     */
    private Runnable pendingRunnable;

    @NonNull
    private final FlockPlayGifHelper actionListener = new FlockPlayGifHelper();

    /**
     * 阅读位置记录
     */
    @NonNull
    private final FlockLinkageHelper trackingHelper = new FlockLinkageHelper();
    /**
     * Kept from the last bind that carried a ChannelUrlModel and reused by every reportEvent call.
     */
    private String readStatUrl;
    private String position;

    /**
     * Used only when brandStyle is true and night mode is off; see applyTheme.
     */
    private int bgColor = Color.WHITE;
    private boolean brandStyle;

    private AlertDialog dialog;

    /**
     * 设置ChannelUrlModel
     */
    private void appendFlockPage(@NonNull AppFlockResult flockResult) {
        // Both are null after onDetach, so a page that arrives late is ignored.
        if (adapter == null || flockItems == null) {
            return;
        }
        // Updated even when the page turns out to be empty.
        this.dspNextUrl = flockResult.getDspNextUrl();
        // Clears the adapter's loading state before loadMoreEnd may switch it to the end state.
        adapter.loadMoreComplete();
        //保存channelUrl
        ChannelUrlModel channelUrlModel = flockResult.getInfo();
        if (channelUrlModel != null) {
            this.loadMoreUrl = channelUrlModel.getNext_url();
        } else {
            // An empty URL makes the next load-more request end the list.
            this.loadMoreUrl = "";
        }
        ArrayList<FlockItemModel> flockItemModels = flockResult.getFlockItemModels();
        // An empty page ends paging without touching flockItems or the presenter.
        if (flockItemModels == null || flockItemModels.isEmpty()) {
            adapter.loadMoreEnd();
            return;
        }
        ArrayList<FlockItemUIModel> flockItemUIModels = flockResult.getFlockItemUIModels();
        if (!flockItemModels.isEmpty()) {
            flockItems.addAll(flockItemModels);
            // UI models from the server are used as sent; only when they are missing are they
            // derived, and only from this page's models.
            if (flockItemUIModels == null || flockItemUIModels.isEmpty()) {
                //如果为空,则直接解析
                flockItemUIModels = FlockUtils.toFlockItemUIModels(flockItemModels, isMedia);
            }
            if (flockItemUIModels != null && flockItemUIModels.size() > 0) {
                //追加页的第一条不是列表首条
                FlockItemUIModel newFirstItemModel = flockItemUIModels.get(0);
                newFirstItemModel.setFirstItem(false);
                adapter.addData(flockItemUIModels);
            }
        }
        if (flockPresenter != null) {
            // The presenter receives the whole accumulated list, not just the new page.
            flockPresenter.setItems(this.flockItems);
        }
    }

    /**
     * 加载FlockItemModel数据
     *
     * @param flockIntroInfoModel
     */
    private void bindFlockResult(@NonNull AppFlockResult flockIntroInfoModel, int type) {
        //设置DSP地址
        if (refreshLayout != null) {
            // Stopped first so the spinner clears on every return path below.
            refreshLayout.setRefreshing(false);
        }
        this.dspNextUrl = flockIntroInfoModel.getDspNextUrl();
        String blockPk = "";
        //模板布局处理
        this.blockInfo = flockIntroInfoModel.getBlockInfo();
        // A block's own channel replaces the one from the arguments, and getCurrentPk also prefers
        // the block's pk.
        if (blockInfo != null) {
            channelModel = ActionRouter.toChannelModel(blockInfo);
            blockPk = blockInfo.getPk();
        }

        discussion = flockIntroInfoModel.getDiscussionInfo();
        FlockIntroInfoModel introInfo = flockIntroInfoModel.getIntroInfo();
        // Without intro info, only the error view changes: the list, URLs and tracking helper keep
        // their earlier state.
        if (introInfo == null) {
            if (loadingView != null) {
                loadingView.showNetError();
            }
            return;
        }
        FlockCustomStyleModel customStyleModel = introInfo.getCustomStyleModel();
        // Without a custom style, the colour and flag go back to white and false, so a previous
        // brand style does not carry over.
        if (customStyleModel != null) {
            brandStyle = customStyleModel.isBrandStyle();
            bgColor = customStyleModel.getBgColorInt();
        } else {
            bgColor = Color.WHITE;
            brandStyle = false;
        }
        // Applied before the offline check so the offline view is also recoloured.
        applyTheme();
        boolean isFlockOffline = introInfo.isOffline();
        if (offlineView != null) {
            offlineView.setVisibility(isFlockOffline ? View.VISIBLE : View.GONE);
        }
        // An offline flock returns here, leaving loadMoreUrl and the previously bound items
        // unchanged.
        if (isFlockOffline) {
            return;
        }

        isMedia = introInfo.isMedia();
        // Replaced by an empty TopicModel so setFlockInfo never receives null.
        if (discussion == null) {
            discussion = new TopicModel();
        }
        adapter.setEnableLoadMore(true);
        adapter.loadMoreComplete();
        String currentPk = getCurrentPk();
        String agreeUrl = "";
        String pullBlackUrl = "";
        ChannelUrlModel channelUrlModel = flockIntroInfoModel.getInfo();
        // readStatUrl changes only when this block is present; otherwise the previous value stays
        // in use for reporting.
        if (channelUrlModel != null) {
            this.loadMoreUrl = channelUrlModel.getNext_url();
            agreeUrl = channelUrlModel.getAgreeUrl();
            pullBlackUrl = channelUrlModel.getPullBlackUrl();
            readStatUrl = channelUrlModel.getFlockReadStatUrl();
            if (tracker != null) {
                tracker.setPageInfo(readStatUrl, position);
            }
        } else {
            this.loadMoreUrl = "";
        }
        //设置数据
        if (flockPresenter != null) {
            flockPresenter.setFlockInfo(introInfo, discussion, currentPk, agreeUrl, pullBlackUrl, blockPk);
        }

        //绑定数据
        ArrayList<FlockItemModel> items = flockIntroInfoModel.getFlockItemModels();
        ArrayList<FlockItemUIModel> uiModels = flockIntroInfoModel.getFlockItemUIModels();
        showFlockItems(introInfo, items, uiModels);

        //阅读位置记录
        trackingHelper.setChannel(channelModel);
        trackingHelper.setChannelUrl(flockIntroInfoModel.getInfo());
    }

    private void showFlockItems(@NonNull final FlockIntroInfoModel introInfo, ArrayList<FlockItemModel> items, ArrayList<FlockItemUIModel> uiModels) {
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        // With no context nothing is bound, not even the empty-state footer.
        if (context == null) {
            return;
        }
        // In the empty case the footer is inflated once and reused, the model list is cleared, and
        // the adapter is given an empty list.
        if (items == null || items.isEmpty()) {
            if (footerView == null) {
                footerView = LayoutInflater.from(getContext()).inflate(R.layout.flock_layout_loadmore, null);
                footerView.findViewById(R.id.flock_load_more_parent).setBackgroundColor(AppSettings.isNightModel(getContext()) ? ContextCompat.getColor(getContext(), R.color.flock_item_divider_night_color) : ContextCompat.getColor(getContext(), R.color.flock_item_divider_day_color));
                footerView.findViewById(R.id.footer_loadingv).setVisibility(View.GONE);
                adapter.addFooterView(footerView);
                footerView.setVisibility(View.VISIBLE);
                TextView footTextView = footerView.findViewById(R.id.tv_end);
                // The layout's default text stays unless the intro info supplies its own
                // empty-state text.
                if (footTextView != null && !TextUtils.isEmpty(introInfo.getNoDataTxt())) {
                    footTextView.setText(introInfo.getNoDataTxt());
                    footTextView.setTextColor(AppSettings.isNightModel(getContext()) ? ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color) : ContextCompat.getColor(getContext(), R.color.flock_item_content_default_color));
                }
            } else {
                footerView.setVisibility(View.VISIBLE);
            }
            if (this.flockItems != null) {
                this.flockItems.clear();
            }
            adapter.replaceData(new ArrayList<FlockItemUIModel>());
            return;
        }
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
        // From here on, flockItems refers to the result's own list.
        this.flockItems = items;
        if (uiModels == null || uiModels.isEmpty()) {
            //如果为空，直接解析
            uiModels = FlockUtils.toFlockItemUIModels(this.flockItems, isMedia);
        }
        //合并待插入的数据
        if (this.pendingItems != null && !this.pendingItems.isEmpty() && !FlockUtils.containsSamePk(this.flockItems, this.pendingItems)) {
            this.pendingItems = FlockUtils.excludeItemsWithSamePk(this.flockItems, this.pendingItems);
            this.flockItems.addAll(0, this.pendingItems);
            uiModels = FlockUtils.toFlockItemUIModels(this.flockItems, isMedia);
        }

        //绑定数据
        adapter.replaceData(uiModels);
        // The display state is set after replaceData, and the full notify then redraws every row
        // with the current brand style and colour.
        adapter.setDisplayState(brandStyle, bgColor);
        adapter.notifyDataSetChanged();

        new StringBuilder().append(" mFlockModels size : ").append(this.flockItems.size());
        if (flockPresenter != null) {
            flockPresenter.setItems(this.flockItems);
        }
        // Media flocks skip read timing and reporting, both here and in onVisibilityChanged.
        if (tracker != null && !isMedia) {
            tracker.startTiming();
            tracker.reportEvent(readStatUrl, position);
        }

        //统计当前打开的位置
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tracker != null) {
                    tracker.onScrolled(recyclerView);
                }
            }
        }, 800);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Set to null even when it was already null, so a later call is a no-op.
        dialog = null;
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // An existing adapter is reused, but the header is replaced and the load-more view is
        // attached again on every call.
        if (adapter == null) {
            // Created with no data. Data arrives later through replaceData and addData.
            adapter = new FlockAdapter(null, dataLoader, true);
        }
        if (postErrView != null) {
            adapter.removeAllHeaderView();
            adapter.addHeaderView(postErrView);
        }
        adapter.setLoadMoreView(new FlockLoadMoreView());
        Activity activity = getActivity();
        if (activity != null) {
            // Only with an attached activity does the presenter get wired to the tracking helper
            // and the image click listener; otherwise flockPresenter keeps its previous value.
            flockPresenter = new FlockItemController(activity, adapter);
            flockPresenter.setCallback(trackingHelper);
            flockPresenter.setImageClickListener(actionListener);
        }
        // Binding comes before the load-more settings, which act on the bound RecyclerView.
        adapter.bindToRecyclerView(this.recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnLoadMoreListener(this, recyclerView);
        // With BaseQuickAdapter, a value of 2 asks for the next page when the list is scrolled to
        // within two items of its end.
        adapter.setPreLoadNumber(2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, including a cancelled result with null data, goes to
        // checkPosition.
        if (requestCode == 12) {
            actionListener.startPlayGif();
        } else {
            trackingHelper.checkPosition(data, getContext());
        }
    }

    private void applyTheme() {
        if (getContext() == null) {
            return;
        }
        boolean isNight = AppSettings.isNightModel(getContext());
        // Night mode wins. Otherwise the brand colour is used only when brandStyle is set, else
        // white. For example, brandStyle true with bgColor 0xFFF5F5F5 gives 0xFFF5F5F5 by day and
        // the night resource colour at night.
        int displayBgColor = isNight ? ContextCompat.getColor(getContext(), R.color.flock_night_default_bg_color) : brandStyle ? bgColor : Color.WHITE;
        // Expects rootView to be inflated already; onCreateView calls this only after inflating
        // it.
        rootView.setBackgroundColor(displayBgColor);
        if (offlineView != null) {
            offlineView.setBackgroundColor(displayBgColor);
        }
        if (adapter != null) {
            adapter.refreshLoadMoreColors();
            adapter.notifyDataSetChanged();
        }
        if (loadingView != null) {
            loadingView.updateBackground();
        }
        if (postErrView != null) {
            postErrView.switchAppSkin();
        }
        // The footer exists only after an empty bind, and its colours follow the current mode.
        if (footerView != null) {
            footerView.findViewById(R.id.flock_load_more_parent).setBackgroundColor(isNight ? ContextCompat.getColor(getContext(), R.color.flock_night_default_bg_color) : ContextCompat.getColor(getContext(), R.color.flock_item_divider_day_color));
            TextView footTextView = footerView.findViewById(R.id.tv_end);
            footTextView.setTextColor(isNight ? ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color) : ContextCompat.getColor(getContext(), R.color.flock_item_content_default_color));
        }
    }

    private void initRefreshLayout() {
        if (refreshLayout == null) {
            return;
        }
        // Posted so that insetsView has been laid out and reports its real height. For example, a
        // height of 60 and a headerOffset of 256 make the indicator travel from 60 to 316.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (insetsView != null && isAdded()) {
                    int baseHeight = insetsView.getHeight();
                    int refOffset = baseHeight + headerOffset;
                    refreshLayout.setProgressViewOffset(false, baseHeight, refOffset);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //加载最新的Flock信息
                requestFlockData();
                // Cleared right away; bindFlockResult clears it again when the reply arrives.
                refreshLayout.setRefreshing(false);
            }
        });
        refreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
    }

    /**
     * Prefers the block's pk, then the channel's pk, and falls back to an empty string.
     */
    private String getCurrentPk() {
        if (blockInfo != null) {
            return blockInfo.getPk();
        } else if (channelModel != null) {
            return channelModel.getPk();
        }
        return "";
    }

    /**
     * onAttach reads the keys flock_channel_model_key and flock_position_key from these arguments.
     */
    public static FutureFlockTabFragment newInstance(@Nullable Bundle args) {
        FutureFlockTabFragment fragment = new FutureFlockTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onResume passes true and onPause passes false.
     */
    private void onVisibilityChanged(boolean visible) {
        if (visible) {
            // The read position is restored each time the page becomes visible.
            trackingHelper.scrollToReadPosition(adapter, layoutManager);
            // FlagHolder(true) is posted only in fullscreen, while FlagHolder(false) is posted on
            // every hide.
            if (isTrackingEnabled()) {
                EventBus.getDefault().post(new FlagHolder(true));
            }
            if (tracker != null && !isMedia) {
                tracker.startTiming();
                tracker.reportEvent(readStatUrl, position);
            }
            if (!isMedia) {
                onPageStarted();
            }
            if (exposureHelper != null) {
                exposureHelper.attachRecyclerView(recyclerView);
            }
            onInitComplete();
        } else {
            if (!isMedia) {
                onPageEnded();
            }

            // Read info is saved on the thread pool rather than on the main thread.
            ThreadPoolManager.getInstance().execute(new ArticleListSaveInfoRunable(getContext()));
            EventBus.getDefault().post(new FlagHolder(false));
            if (exposureHelper != null) {
                exposureHelper.onPause();
            }
            if (tracker != null && !isMedia) {
                tracker.stopTiming();
            }
        }
    }

    /**
     * 获取Flock数据
     */
    private void requestFlockData() {
        // When offline and loadingView exists, a toast and the error view are shown and no request
        // is sent.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            if (loadingView != null) {
                DialogHelper.showToast(getString(R.string.check_your_network_setting), Gravity.BOTTOM, getContext());
                loadingView.showNetError();
                return;
            }
        }
        ((FlockPostAdHolder) this.dataLoader).reloadPage();
    }

    public boolean isTrackingEnabled() {
        // True only while exposureHelper exists and reports fullscreen.
        return exposureHelper != null && exposureHelper.isFullscreen();
    }

    private void trackPageEvent(String type) {
        if (tracker != null) {
            // tracker is only a gate here. The event goes through the static trackEvent with an
            // empty extra value.
            FlockStatTracker.trackEvent(context, type, "");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // A missing channel leaves channelModel null, so setGroupInfo is skipped and
            // dataLoader keeps no channel URL or pk.
            this.channelModel = getArguments().getParcelable("flock_channel_model_key");
            this.position = getArguments().getString("flock_position_key", "");
        }
        if (this.channelModel != null) {
            ((FlockPostAdHolder) this.dataLoader).setGroupInfo(this.channelModel.getApi_url(), this.channelModel.getPk());
        }
        ((FlockPostAdHolder) this.dataLoader).setListener(this);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException.
        this.dataLoader.attach((Activity) context);
        currentChannel = channelModel;
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        applyTheme();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and nulled in onDestroy, so every use checks it for null.
        tracker = new FlockStatTracker(getContext());
        handler = new Handler();
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation and inflated only once. Later calls find
        // the same children and rebuild the layout manager, header, adapter binding and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_future_flock_layout, container, false);
        }
        insetsView = rootView.findViewById(R.id.flock_insets_view);
        recyclerView = rootView.findViewById(R.id.flock_content_rv);
        //禁止adapter item动画
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations makes notifyItemChanged, for example after a like, redraw
        // the row in place without a crossfade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        offlineView = rootView.findViewById(R.id.flock_offline_v);
        refreshLayout = rootView.findViewById(R.id.flock_swipeRefreshLayout);
        initRefreshLayout();
        layoutManager = new FlockLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Built before initAdapter, which installs it as the only header.
        this.postErrView = new FlockPostErrView(getContext());
        this.postErrView.setVisibility(View.GONE);
        initAdapter();
        // Needs the adapter, so it must come after initAdapter.
        this.exposureHelper = new FlockFullscreenHelper(getActivity(), rootView, adapter);
        ViewGroup parentView = rootView.findViewById(R.id.flock_parent);
        loadingView = rootView.findViewById(R.id.flock_loading_v);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                requestFlockData();
            }
        });
        // Stays visible until onResult hides it.
        loadingView.showLoading();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure resumes and the visible position is reported only once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (exposureHelper != null) {
                        exposureHelper.onResume();
                    }
                    if (tracker != null) {
                        tracker.onScrolled(recyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollY;
                // Refresh is enabled only while the first laid-out child's top is at or below the
                // list top. For example, top -40 disables refresh, and an empty list counts as 0
                // and enables it.
                if (recyclerView.getChildCount() == 0) {
                    scrollY = 0;
                } else {
                    scrollY = recyclerView.getChildAt(0).getTop();
                }
                refreshLayout.setEnabled(scrollY >= 0);
                if (exposureHelper != null) {
                    exposureHelper.attachRecyclerView(recyclerView);
                }
            }
        });
        // Applies the theme once all views referenced by applyTheme exist.
        switchAppSkin();
        return rootView;
    }

    public void onEventMainThread(FlockFlag event) {
    }

    public void onEventMainThread(StringHolder event) {
    }

    public void onEventMainThread(FullScreenEvent event) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs before onDetach, so getContext below is still available.
        dismissDialog();
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        loadingView = null;
        if (adapter != null) {
            adapter.removeAllFooterView();
            adapter.removeAllHeaderView();
        }
        adapter = null;
        PostLinkPrefs.create(getContext()).clear();
        if (pendingItems != null) {
            pendingItems.clear();
        }
        pendingItems = null;
        if (tracker != null) {
            tracker.clearStats();
        }
        tracker = null;
        if (flockPresenter != null) {
            flockPresenter.release();
        }
        flockPresenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Other subscribers are told the view is gone; the rest of the cleanup happens in
        // onDestroy and onDetach.
        EventBus.getDefault().post(new FlockDestroyEvent());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, adapter, recyclerView and flockItems are null, and the null checks in the
        // result handlers make late replies no-ops.
        dataLoader.dismiss();
        if (layoutManager != null) {
            layoutManager.removeAllViews();
        }
        if (adapter != null) {
            adapter.clearAll();
            adapter.removeAllHeaderView();
        }
        if (flockItems != null) {
            flockItems.clear();
        }
        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }
        if (handler != null) {
            // Removing the callback before dropping the handler keeps a queued runnable from
            // running after detach.
            if (pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable);
                pendingRunnable = null;
            }
            handler = null;
        }
        adapter = null;
        layoutManager = null;
        recyclerView = null;
        flockItems = null;
    }

    public void onEventMainThread(SortState event) {
        // The read position is stored together with the new sort order.
        int sortState = event.getSortOrder();
        //保存阅读位置
        trackingHelper.recordReadInfo(sortState, getContext());
    }

    public void onEventMainThread(ClipboardVisibilityEvent event) {
    }

    public void onEventMainThread(CheckedState event) {
    }

    public void onEventMainThread(LikeChangedEvent event) {
        if (adapter != null && event != null) {
            int itemPosition = event.getPosition();
            String pk = event.getPk();
            // A position of -1 means the position is unknown, so the item is looked up by pk. A
            // lookup that also gives -1 means the item is not in the list, and the event is
            // ignored.
            if (itemPosition == -1) {
                if (TextUtils.isEmpty(pk)) {
                    return;
                }
                //没有位置时按pk查找
                itemPosition = adapter.indexOfPk(event.getPk());
            }
            if (itemPosition == -1) {
                return;
            }
            // The like state is stored as 1 or 0 under the event's pk.
            int likeState = event.isLiked() ? 1 : 0;
            FlockLikePrefs.getInstance(getActivity()).putLikeState(pk, likeState);
            // Headers come before items in adapter positions. For example, item 3 with one header
            // redraws adapter position 4.
            adapter.notifyItemChanged(itemPosition + adapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void onResult(AppFlockResult flockResult, int type) {
        // The loading view is hidden for every reply, including a null one.
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (flockResult == null) {
            if (loadingView != null) {
                loadingView.showNetError();
            }
            return;
        }
        // Type 2 appends a page, type 1 rebinds, and type 0 records a list event before rebinding.
        // Any other type is ignored.
        switch (type) {
            case 2://拉取下一页数据
                appendFlockPage(flockResult);
                return;
            case 1:
                bindFlockResult(flockResult, type);
                return;
            case 0:
                trackPageEvent("ZhaduiListView");
                bindFlockResult(flockResult, type);
                return;
        }

    }

    public void onEventMainThread(FlockClickEvent event) {
        //立即停止
        if (exposureHelper != null && event != null) {
            // Exposure pauses as soon as an item is clicked and resumes at the next scroll idle or
            // onResume.
            exposureHelper.onPause();
        }
    }

    public void onEventMainThread(FlockIdHolder holder) {
    }

    public void onEventMainThread(FlockEvent event) {
    }

    public void onEventMainThread(FlockQuitEvent event) {
    }

    private void onInitComplete() {

    }

    @Override
    protected String getPageMonitorName() {
        // Same name as the event recorded for type 0 results in onResult.
        return "ZhaduiListView";
    }

    @Override
    public void onLoadMoreRequested() {
        // An empty next URL ends paging instead of sending a request.
        if (TextUtils.isEmpty(loadMoreUrl)) {
            if (adapter != null) {
                adapter.loadMoreEnd();
                return;
            }
        }
        if (TextUtils.isEmpty(dspNextUrl)) {
            if (channelModel != null) {
                dspNextUrl = channelModel.getAdUrl();
            }
        }
        ((FlockPostAdHolder) dataLoader).sendFlockItems(loadMoreUrl, dspNextUrl, flockItems);
    }

    @Override
    public void onPause() {
        super.onPause();
        onVisibilityChanged(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisibilityChanged(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置下拉刷新的箭头偏移量
        if (isAdded()) {
            // Replaces the default offset used for the refresh indicator's travel.
            headerOffset = getResources().getDimensionPixelOffset(R.dimen.default_swipe_refresh_offset);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both this fragment's dialog and the presenter's dialog are closed when the fragment
        // stops.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (flockPresenter != null) {
            flockPresenter.dismissDialog();
        }
    }
}

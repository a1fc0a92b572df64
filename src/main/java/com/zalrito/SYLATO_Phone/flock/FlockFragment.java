/*
 * Shows a channel's list of flock posts and keeps it in step with server pages, locally sent posts
 * and app-wide events. During onAttach the presenter (a FlockPostAdHolder) is given the channel's
 * API URL, pk and this fragment as its listener. It later delivers each page to onResult with a
 * load type: types 0 and 1 replace the whole list through handleRefreshResult, and type 2 appends
 * a page through handleLoadMoreResult. flockItems mirrors the adapter's rows, while recentItems
 * holds posts sent in this session so they stay at the top across refreshes. The helper
 * controllers share these lists and the header, floating post area and stats tracker, and the
 * lifecycle methods create, pause and release them in order.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockContributionExpansionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ArticleListSaveInfoRunable;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;

import java.util.ArrayList;
import java.util.Iterator;

import app.executor.AppSettings;
import app.executor.ThreadPoolManager;
import ads.ActionRouter;
import event.JoinStatusEvent;
import app.event.SortState;
import app.event.StringHolder;
import app.flock.FlagHolder;
import app.flock.FlockAdHelper;
import app.flock.FlockAwardPrefs;
import app.flock.FlockClickEvent;
import app.flock.FlockEvent;
import app.flock.FlockIdHolder;
import app.flock.FlockLoadMoreView;
import app.flock.FlockPostHolder;
import app.flock.FlockQuitEvent;
import app.flock.FlockReadPrefs;
import app.flock.FlockStringHolder;
import app.flock.FlockUtils;
import flock.FlockViewDestroyEvent;
import app.flock.GroupPostInfo;
import app.flock.LikeChangedEvent;
import app.flock.PostLinkPrefs;
import app.links.ClipboardVisibilityEvent;
import app.ads.TaskRegistry;
import app.social.PostSendTask;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import de.greenrobot.event.EventBus;

/**
 * Implementing LoadCallback lets the presenter hand results back through onResult, and
 * implementing RequestLoadMoreListener lets the adapter call onLoadMoreRequested as the list nears
 * its end.
 */
public final class FlockFragment extends com.zalrito.SYLATO_Phone.view.BaseFragment implements FlockAdLoader.LoadCallback, com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * The StringHolder event handler compares incoming text to this key and, on a match, starts
     * the post flow from the floating area.
     */
    public static java.lang.String FLOCK_LIST_EVENT_KEY = "FlockList";

    /**
     * Read from the "flock_position_key" argument, with "" as the default, and handed to the stats
     * tracker together with readStatUrl.
     */
    private java.lang.String position;
    /**
     * Starts as the channel from the arguments, but handleRefreshResult replaces it with one built
     * from the server's block info whenever that is present.
     */
    private com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel channelModel;
    /**
     * A snapshot of the argument channel taken in onAttach, so the subscribe button setting and
     * the contribution toast keep following the arguments even after channelModel is replaced.
     */
    private com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel initChannelModel;
    private com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel blockInfo;
    protected com.zalrito.SYLATO_Phone.view.components.SwipeRefreshLayout swipeRefreshLayout;
    private androidx.recyclerview.widget.RecyclerView recyclerView;
    private android.view.View rootView;
    /**
     * Page cursor taken from the result info's next_url. An empty value makes the next
     * onLoadMoreRequested end paging instead of fetching.
     */
    private java.lang.String loadMoreUrl;
    /**
     * Taken from each result's getDspNextUrl. When it is empty at load-more time,
     * onLoadMoreRequested falls back to the channel's ad URL.
     */
    private java.lang.String nextUrl;
    private java.lang.String readStatUrl;
    private android.view.View headerView;
    private android.view.View offlineView;
    private com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView loadingView;
    private FlockLinearLayoutManager layoutManager;
    private FlockAdapter adapter;
    private android.view.View loadMoreFooterView;
    private FlockPostController floatingHelper;
    private FlockPostFloatingArea postFloatingArea;
    private FlockPostErrView postErrView;
    private FlockHeaderController headerHelper;
    private com.zalrito.SYLATO_Phone.view.post.TopicModel topicModel;
    private FlockItemController listHelper;
    private FlockFullscreenHelper exposureHelper;
    /**
     * Posts sent from this screen, newest first. handleBackPress reads its first entry, and
     * showFlockItems re-inserts its entries ahead of fresh server data.
     */
    private java.util.ArrayList<com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel> recentItems;
    /**
     * The data models behind the adapter rows. After each change it is passed to listHelper and,
     * on removals, to statsHelper.
     */
    private java.util.ArrayList<com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel> flockItems;
    private FlockStatTracker cacheHelper;
    /**
     * The distance between the start and end offsets of the refresh spinner. The default of 256 is
     * replaced in onStart by the default_swipe_refresh_offset dimension.
     */
    private int refreshOffset = 256;
    private boolean brandStyle;
    /**
     * Background colour sent by the server's custom style. It is only applied while brandStyle is
     * true, and -1 is the fallback when no style is given.
     */
    private int bgColor;
    private android.os.Handler handler;
    private AlertDialog dialog;
    private boolean isMedia;
    private android.view.View insetsView;
    /**
     * Kept so onDetach can cancel the delayed post click scheduled by handleContributionExpansion.
     */
    private java.lang.Runnable delayedRunnable;
    @NonNull
    private final FlockPlayGifHelper actionListener;
    @NonNull
    private final FlockLinkageHelper statsHelper;
    private TaskRegistry.Task flockEventListener;
    /**
     * Declared as FlockAdHelper but always built as FlockPostAdHolder, which is what makes the
     * casts in onAttach, refreshData and onLoadMoreRequested hold.
     */
    private final FlockAdHelper presenter = new FlockPostAdHolder();

    /**
     * The background colour starts at -1 and flockItems at an empty list, so the list methods can
     * run before the first result arrives.
     */
    public FlockFragment() {
        this.bgColor = -1;
        this.flockItems = new java.util.ArrayList<com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel>();
        this.actionListener = new FlockPlayGifHelper();
        this.statsHelper = new FlockLinkageHelper();
    }

    /**
     * Appends one server page. Both URLs are updated first, then the page's models are added to
     * flockItems and its UI rows to the adapter, and the whole list is handed to listHelper.
     */
    private void handleLoadMoreResult(@androidx.annotation.NonNull com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult flockResult) {
        if ((this.adapter != null) && (this.flockItems != null)) {
            this.nextUrl = flockResult.getDspNextUrl();
            // The adapter's loading state is completed before the page is checked, so the footer
            // stops spinning even when this page turns out to be the last.
            this.adapter.loadMoreComplete();
            com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel info = flockResult.getInfo();
            if (info != null) {
                this.loadMoreUrl = info.getNext_url();
            } else {
                // Clearing the cursor when info is missing makes the next load-more request call
                // loadMoreEnd without fetching.
                this.loadMoreUrl = "";
            }

            java.util.ArrayList<com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel> newData = flockResult.getFlockItemModels();
            if ((newData == null) || (newData.isEmpty())) {
                // An empty page only ends paging; existing rows and flockItems stay as they were.
                this.adapter.loadMoreEnd();
            } else {
                java.util.ArrayList<com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel> uiData = flockResult.getFlockItemUIModels();
                if (!newData.isEmpty()) {
                    // The data models are always appended, whether or not the server also sent
                    // ready-made UI rows.
                    this.flockItems.addAll(newData);
                    if ((uiData != null) && (!uiData.isEmpty())) {
                        // nothing
                    } else {
                        // UI rows are built from this page's models only when the server sent
                        // none.
                        uiData = FlockUtils.toFlockItemUIModels(newData, this.isMedia);
                    }

                    if ((uiData != null) && (uiData.size() > 0)) {
                        // The appended page does not start the list, so its first row is marked as
                        // not the first item.
                        uiData.get(0).setFirstItem(false);
                        this.adapter.addData(uiData);
                    }
                }

                if (this.listHelper != null) {
                    this.listHelper.setItems(this.flockItems);
                }
            }
        }
    }

    /**
     * Handles a full reload for load types 0 and 1. It stops the spinner, stores the block, topic
     * and URL info, applies the server style, and either shows the offline view or binds the
     * header, floating area and new rows.
     */
    private void handleRefreshResult(@androidx.annotation.NonNull com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult flockResult, int loadType) {
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
        this.nextUrl = flockResult.getDspNextUrl();
        // blockInfo is stored before the intro check, so getCurrentPk already sees the new block
        // even when the method later shows a network error.
        this.blockInfo = flockResult.getBlockInfo();
        java.lang.String blockPk = "";
        if (this.blockInfo != null) {
            // The server block replaces the channel, and its pk is later passed to listHelper as
            // blockPk.
            this.channelModel = ActionRouter.toChannelModel(this.blockInfo);
            blockPk = this.blockInfo.getPk();
        }

        this.topicModel = flockResult.getDiscussionInfo();
        com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel introInfoModel = flockResult.getIntroInfo();
        // Without intro info, only a network error is shown. nextUrl, blockInfo and topicModel
        // have already been updated, but the list and paging stay untouched.
        if (introInfoModel == null) {
            if (this.loadingView != null) {
                this.loadingView.showNetError();
            }
        } else {
            com.zalrito.SYLATO_Phone.model.appresult.FlockCustomStyleModel customStyle = introInfoModel.getCustomStyleModel();
            if (customStyle != null) {
                this.brandStyle = customStyle.isBrandStyle();
                this.bgColor = customStyle.getBgColorInt();
            } else {
                // Both fields are reset when no style is sent, so a brand colour from an earlier
                // refresh is not carried over.
                this.brandStyle = false;
                this.bgColor = -1;
            }

            // The theme is applied before the offline view is shown, so the root and offline
            // backgrounds already match the new style.
            this.applyTheme();
            boolean isOffline = introInfoModel.isOffline();
            if (this.offlineView != null) {
                // 0 and 8 are View.VISIBLE and View.GONE.
                this.offlineView.setVisibility(isOffline ? 0 : 8);
            }

            if (this.headerHelper != null) {
                this.headerHelper.bindHeader(flockResult);
            }

            if (isOffline) {
                // For an offline channel only the header is bound. The floating area, paging state
                // and rows keep their previous contents.
                return;
            }

            if (this.floatingHelper != null) {
                this.floatingHelper.bindResult(flockResult);
            }

            this.isMedia = introInfoModel.isMedia();
            if (this.topicModel == null) {
                // An empty TopicModel is created so listHelper always gets one and the 1638 branch
                // of onActivityResult can continue.
                this.topicModel = new com.zalrito.SYLATO_Phone.view.post.TopicModel();
            }

            // Load-more is switched back on, because an earlier loadMoreEnd may have turned it
            // off.
            this.adapter.setEnableLoadMore(true);
            this.adapter.loadMoreComplete();
            java.lang.String agreeUrl = "";
            java.lang.String pullBlackUrl = "";

            com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel info = flockResult.getInfo();
            // When info is missing, loadMoreUrl and readStatUrl keep their values from the
            // previous result, and the agree and pull-black URLs are passed as empty.
            if (info != null) {
                this.loadMoreUrl = info.getNext_url();
                agreeUrl = info.getAgreeUrl();
                pullBlackUrl = info.getPullBlackUrl();
                this.readStatUrl = info.getFlockReadStatUrl();
                if (this.cacheHelper != null) {
                    this.cacheHelper.setPageInfo(this.readStatUrl, this.position);
                }
            }

            if (this.listHelper != null) {
                this.listHelper.setFlockInfo(introInfoModel, this.topicModel, this.getCurrentPk(), agreeUrl, pullBlackUrl, blockPk);
            }
            this.showFlockItems(introInfoModel, flockResult.getFlockItemModels(), flockResult.getFlockItemUIModels());
            this.statsHelper.setChannel(this.channelModel);
            this.statsHelper.setChannelUrl(flockResult.getInfo());
            // This reads initChannelModel, not the channel just rebuilt from blockInfo. It runs on
            // every successful non-offline refresh, so the delayed post click can be scheduled
            // again each time posting is allowed.
            this.handleContributionExpansion(this.initChannelModel);
            return;
        }
    }

    /**
     * Replaces the adapter's rows with a fresh server list. When the list is empty, it shows a
     * one-time end footer instead and leaves the old rows and flockItems in place.
     */
    private void showFlockItems(
            @androidx.annotation.NonNull com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel flockIntroInfoModel,
            java.util.ArrayList<com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel> newItems,
            java.util.ArrayList<com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel> uiItems) {
        if ((this.adapter == null) || (this.getContext() == null)) {
            return;
        }

        if ((newItems == null) || newItems.isEmpty()) {
            if (this.loadMoreFooterView == null) {
                // The footer is inflated only once and then reused on later empty refreshes, so
                // its text is set only the first time.
                this.loadMoreFooterView = android.view.LayoutInflater.from(this.getContext()).inflate(R.layout.flock_layout_loadmore, null);
                this.loadMoreFooterView.findViewById(R.id.flock_load_more_parent).setBackgroundColor(
                        AppSettings.isNightModel(this.getContext())
                                ? ContextCompat.getColor(this.getContext(), R.color.flock_item_divider_night_color)
                                : ContextCompat.getColor(this.getContext(), R.color.flock_item_divider_day_color));
                // The footer's loading indicator is hidden, so only the end text shows.
                this.loadMoreFooterView.findViewById(R.id.footer_loadingv).setVisibility(View.GONE);
                this.adapter.addFooterView(this.loadMoreFooterView);
                this.loadMoreFooterView.setVisibility(View.VISIBLE);
                android.widget.TextView tvEnd = (android.widget.TextView) this.loadMoreFooterView.findViewById(R.id.tv_end);
                // The no-data text is applied only when the server sent one; otherwise the
                // layout's own text remains.
                if ((tvEnd != null) && (!TextUtils.isEmpty(flockIntroInfoModel.getNoDataTxt()))) {
                    tvEnd.setText(flockIntroInfoModel.getNoDataTxt());
                    tvEnd.setTextColor(AppSettings.isNightModel(this.getContext())
                            ? ContextCompat.getColor(this.getContext(), R.color.flock_night_default_text_color)
                            : ContextCompat.getColor(this.getContext(), R.color.flock_item_content_default_color));
                }
            }

            if (this.headerHelper != null) {
                this.headerHelper.setToolbarShown(false);
            }

            return;
        } else {
            if (this.loadMoreFooterView != null) {
                this.loadMoreFooterView.setVisibility(View.GONE);
            }

            // The result's own list is assigned here, so the addAll below adds recent posts
            // directly into it.
            this.flockItems = newItems;

            if ((uiItems != null) && (!uiItems.isEmpty())) {
                // nothing
            } else {
                uiItems = FlockUtils.toFlockItemUIModels(this.flockItems, this.isMedia);
            }

            // Unless FlockUtils.containsSamePk reports a match between the two lists, recentItems
            // is first filtered against flockItems by excludeItemsWithSamePk and then placed at
            // index 0. The UI rows are then rebuilt from the merged list, and any server-sent UI
            // rows are dropped.
            if ((this.recentItems != null) && (!this.recentItems.isEmpty()) && (!FlockUtils.containsSamePk(this.flockItems, this.recentItems))) {

                this.recentItems = FlockUtils.excludeItemsWithSamePk(this.flockItems, this.recentItems);
                this.flockItems.addAll(0, this.recentItems);
                //把 recentItems 插入到 flockItems的首位, 然后转化成 uiItems
                uiItems = FlockUtils.toFlockItemUIModels(this.flockItems, this.isMedia);
            }

            // The rows are replaced first, then the display state is set and a full rebind runs,
            // so every row is drawn with the current brand style and colour.
            adapter.replaceData(uiItems);
            this.adapter.setDisplayState(this.brandStyle, this.bgColor);
            this.adapter.notifyDataSetChanged();
            new StringBuilder().append(" mFlockModels size : ").append(this.flockItems.size());
            if (this.listHelper != null) {
                this.listHelper.setItems(this.flockItems);
            }

            // Read timing and the stat report apply to non-media channels only, the same condition
            // used in onVisibilityChanged.
            if ((this.cacheHelper != null) && (!this.isMedia)) {
                this.cacheHelper.startTiming();
                this.cacheHelper.reportEvent(this.readStatUrl, this.position);
            }

            // A local Handler, not the field, posts an exposure check 800 ms later, once the new
            // rows are laid out. This callback is not stored in delayedRunnable, so the null check
            // on cacheHelper covers it running after onDestroy has cleared the tracker.
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(
                    new java.lang.Runnable() {
                        public void run() {
                            if (FlockFragment.this.cacheHelper != null) {
                                FlockFragment.this.cacheHelper.onScrolled(FlockFragment.this.recyclerView);
                            }
                        }
                    }, 800L);
        }
    }

    /**
     * Refreshes the floating post area when the page becomes visible, but not while this
     * fragment's dialog is on screen.
     */
    private void showFloatingGuide() {
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            return;
        }

        if (this.floatingHelper != null) {
            this.floatingHelper.refreshPresenter();
        }
    }

    /**
     * Removes one post from the adapter and both lists. A non-null post also starts a
     * PostActionTask on the thread pool. A position above 0 removes by index, while 0 or a
     * negative position removes by pk. For example, -1 leads to
     * removeItemByPk(removedPkOfBroadcastEvent).
     */
    private void removeItem(int position, @Nullable com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel post, @NonNull java.lang.String removedPkOfBroadcastEvent) {
        if ((this.adapter != null) && (this.flockItems != null) && (position < this.adapter.getData().size())) {
            if (post != null) {
                PostActionTask task = new PostActionTask(this.getContext(), post.getPk(), post.getGroupId());
                ThreadPoolManager.getInstance().execute(task);
            }

            if (position > 0) {
                this.adapter.remove(position);
            } else {
                this.adapter.removeItemByPk(removedPkOfBroadcastEvent);
            }

            // Every model with this pk is also removed from flockItems and recentItems, keeping
            // them in step with the adapter.
            this.removeItemFromList(removedPkOfBroadcastEvent);
        }
    }

    /**
     * The field is cleared even when no dialog exists, so later isShowing checks start from null.
     */
    private void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.dialog = null;
    }

    /**
     * The adapter outlives view recreation. A second call removes its old headers and then re-adds
     * the header view followed by the error banner, so the banner always sits below the header.
     * listHelper is rebuilt on each call and only when an activity is attached.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new FlockAdapter(null, presenter);
        } else {
            adapter.removeAllHeaderView();
        }

        if (headerView != null) {
            adapter.addHeaderView(headerView);
        }

        if (postErrView != null) {
            adapter.addHeaderView(postErrView);
        }

        adapter.setLoadMoreView(new FlockLoadMoreView());
        if (getActivity() != null) {
            listHelper = new FlockItemController(getActivity(), adapter);
            listHelper.setCallback(statsHelper);
            listHelper.setImageClickListener(actionListener);
        }
        // The adapter is bound to the RecyclerView first, because disableLoadMoreIfNotFullPage and
        // the load-more listener act on that bound list.
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnLoadMoreListener(this, recyclerView);
        // With a preload number of 2, BaseQuickAdapter asks for the next page when two rows remain
        // below the visible area.
        adapter.setPreLoadNumber(2);
    }

    /**
     * Recolours every themed view. In night mode the night background is used. In day mode the
     * server colour is used only when brandStyle is set, and -1 otherwise. For example, with
     * brandStyle true, the root shows bgColor by day and flock_night_default_bg_color by night.
     */
    private void applyTheme() {
        if (this.getContext() == null) {
            return;
        }

        boolean isNightMode = AppSettings.isNightModel(this.getContext());
        int defaultBgColor = (this.brandStyle) ? this.bgColor : -1;
        this.rootView.setBackgroundColor(isNightMode ? ContextCompat.getColor(this.getContext(), R.color.flock_night_default_bg_color) : defaultBgColor);

        if (this.offlineView != null) {
            int color = isNightMode ? ContextCompat.getColor(this.getContext(), R.color.flock_night_default_bg_color) : defaultBgColor;
            this.offlineView.setBackgroundColor(color);
        }

        if (this.adapter != null) {
            // The adapter refreshes its load-more colours and then rebinds all rows so they pick
            // up the new mode.
            this.adapter.refreshLoadMoreColors();
            this.adapter.notifyDataSetChanged();
        }

        if (this.loadingView != null) {
            this.loadingView.updateBackground();
        }

        if (this.headerHelper != null) {
            this.headerHelper.refreshTheme();
        }

        if (this.floatingHelper != null) {
            this.floatingHelper.switchSkin();
        }

        if (this.postErrView != null) {
            this.postErrView.switchAppSkin();
        }

        if (this.loadMoreFooterView != null) {
            // In day mode the footer uses the divider colour, matching how showFlockItems inflated
            // it. In night mode it switches to the night background.
            this.loadMoreFooterView.findViewById(R.id.flock_load_more_parent).setBackgroundColor(isNightMode ? ContextCompat.getColor(this.getContext(), R.color.flock_night_default_bg_color) : ContextCompat.getColor(this.getContext(), R.color.flock_item_divider_day_color));
            ((android.widget.TextView) this.loadMoreFooterView.findViewById(R.id.tv_end)).setTextColor(isNightMode ? ContextCompat.getColor(this.getContext(), R.color.flock_night_default_text_color) : ContextCompat.getColor(this.getContext(), R.color.flock_item_content_default_color));
        }
    }

    /**
     * Configures the pull-to-refresh spinner below the insets view. The offset is posted so it
     * runs after layout, when insetsView has a height. For example, an insets height of 100 with
     * refreshOffset 256 gives offsets of 100 and 356.
     */
    private void setupRefresh() {
        ViewGroup refreshLayout = swipeRefreshLayout;
        if (refreshLayout == null) {
            return;
        }

        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // isAdded guards the posted runnable in case the fragment is detached before it
                // runs.
                if (insetsView != null && isAdded()) {
                    int top = insetsView.getHeight();
                    int bottom = top + refreshOffset;
                    swipeRefreshLayout.setProgressViewOffset(false, top, bottom);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                // The spinner is hidden at once; the loading state comes from the presenter's
                // callback, and handleRefreshResult also turns refreshing off.
                FlockFragment.this.swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
    }

    /**
     * Uses the server block's pk first and the channel's pk second, returning "" when neither
     * exists.
     */
    private java.lang.String getCurrentPk() {
        java.lang.String currentPk;
        if (this.blockInfo != null) {
            currentPk = this.blockInfo.getPk();
        } else {
            currentPk = "";
            if (this.channelModel != null) {
                currentPk = this.channelModel.getPk();
            }
        }
        return currentPk;
    }

    /**
     * Applies a sent post's state to the screen. A failure shows the banner. Any other state
     * records the task id, puts the post at the head of flockItems and recentItems, updates its
     * row and scrolls to the top.
     */
    private void handlePostResult(@androidx.annotation.NonNull com.zalrito.SYLATO_Phone.view.post.PostMenuHelper.PendingPostItem postTaskModel) {
        if (this.floatingHelper != null) {
            // The post button is enabled only for STATE_SUCCESS and disabled for every other
            // state.
            this.floatingHelper.updateButtonState(PostSendTask.TaskState.STATE_SUCCESS == postTaskModel.getState());
        }

        // A failed post, whatever its failure state, shows the error banner with its status text
        // and hides the header divider. Every other state hides the banner.
        if (String.valueOf(postTaskModel.getState()).startsWith(PostSendTask.TaskState.STATE_FAIL.name())) {
            this.postErrView.setVisibility(View.VISIBLE);
            this.postErrView.setTipsTv(postTaskModel.getStatusText());
            // The retry control appears only when the pending item reports itself visible.
            this.postErrView.setRetryViewShow(postTaskModel.isVisible());
            if (this.headerHelper != null) {
                this.headerHelper.setDividerVisible(false);
            }
        } else {
            if (this.headerHelper != null) {
                this.headerHelper.setDividerVisible(true);
            }

            this.postErrView.setVisibility(View.GONE);
            String taskPk = postTaskModel.getPk();
            // The last task id is stored in PostLinkPrefs, which onDestroy clears.
            PostLinkPrefs.create(this.getContext()).setLastTaskId(taskPk);
            FlockItemModel postModel = postTaskModel.getFlockItem();
            // contains depends on FlockItemModel.equals, so the same post arriving again is not
            // inserted twice.
            boolean isExistItem = this.flockItems != null && this.flockItems.contains(postModel);
            if (this.flockItems != null && !isExistItem && postModel != null) {
                FlockItemModel firstFlockItem = this.flockItems.isEmpty() ? null : this.flockItems.get(0);
                // If the list is non-empty but its head or the head's pk is null, the method
                // returns here. That also skips the adapter update, the recentItems insert and the
                // scroll to the top.
                if (!this.flockItems.isEmpty() && ((firstFlockItem == null) || (firstFlockItem.getPk() == null))) {
                    return;
                }

                // A post whose pk matches the current head also returns early, with the same
                // skipped steps.
                if ((firstFlockItem != null) && firstFlockItem.getPk().equals(postModel.getPk())) {
                    return;
                }

                // A normal post removes every non-normal item from flockItems before it is
                // inserted.
                if (postModel.isNormal()) {
                    Iterator<FlockItemModel> it = flockItems.iterator();
                    while (it.hasNext()) {
                        FlockItemModel item = it.next();
                        if (!item.isNormal()) {
                            it.remove();
                        }
                    }
                }
                // The model list gains the post at index 0, while the adapter's row is handled
                // separately by updatePost below.
                flockItems.add(0, postModel);
                if (listHelper != null) {
                    listHelper.setItems(flockItems);
                }
            }

            if (adapter != null) {
                adapter.updatePost(postTaskModel);
            }

            // recentItems is created on the first sent post and set back to null in onDestroy.
            if (recentItems == null) {
                recentItems = new ArrayList<>();
            }

            boolean notExistInRecent = !recentItems.contains(postModel);
            if (notExistInRecent && postModel != null) {
                // The same pruning applies to recentItems, so after a normal post only normal
                // entries remain there.
                if (!recentItems.isEmpty() && postModel.isNormal()) {
                    Iterator<FlockItemModel> it = recentItems.iterator();
                    while (it.hasNext()) {
                        FlockItemModel info = it.next();
                        if (!info.isNormal()) {
                            it.remove();
                        }
                    }
                }
                // The newest post is placed at index 0, which is the entry handleBackPress checks.
                recentItems.add(0, postModel);
            }

            if (this.recyclerView != null) {
                this.recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Acts on the channel's contribution-expansion settings only when they ask for a toast. If
     * posting is allowed, it schedules a post click 100 ms later. It then shows the toast once per
     * app id and marks that id in FlockAwardPrefs so the toast is not repeated.
     */
    private void handleContributionExpansion(ChannelModel channelModel) {
        if (channelModel == null) {
            return;
        }

        FlockContributionExpansionModel expansionModel = channelModel.getFlockContributionExpansionModel();
        if (expansionModel == null || !expansionModel.isShowToast()) {
            return;
        }


        if (floatingHelper != null && floatingHelper.isPostAllowed()){
            delayedRunnable = new Runnable() {

                @Override
                public void run() {
                if (floatingHelper != null) {
                    floatingHelper.onPostClick();
                }
                }
            };
            // The handler field is created in onCreate and set to null in onDetach, and the
            // runnable is stored so onDetach can cancel it.
            handler.postDelayed(delayedRunnable, 100L);
        }

        String appId = expansionModel.getAppId();
        // The toast appears only while the app id is unmarked and the text is non-empty, and it is
        // marked right after showing.
        boolean shouldShowToast = !FlockAwardPrefs.create(getContext()).isPostAwarded(appId);
        String toastTxt = expansionModel.getToastTxt();
        if (shouldShowToast && !TextUtils.isEmpty(toastTxt)) {
            DialogHelper.showToast(toastTxt, Gravity.BOTTOM, this.getContext());
            FlockAwardPrefs.create(this.getContext()).markPostAwarded(appId);
        }

    }

    /**
     * onAttach reads the arguments through the keys "flock_channel_model_key" and
     * "flock_position_key".
     */
    public static FlockFragment newInstance(@androidx.annotation.Nullable Bundle arguments) {
        FlockFragment fragment = new FlockFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Called with true from onResume and false from onPause. Showing restores the read position,
     * starts stats and exposure tracking and refreshes the floating area. Hiding ends the page,
     * saves list info on the thread pool, pauses exposure and stops timing.
     */
    private void onVisibilityChanged(boolean visible) {
        if (visible) {
            this.statsHelper.scrollToReadPosition(this.adapter, this.layoutManager);
            if (this.isFlockMediaPlaying()) {
                // FlagHolder(true) is posted only while media is fullscreen, whereas hiding always
                // posts FlagHolder(false).
                EventBus.getDefault().post(new FlagHolder(true));
            }

            if ((this.cacheHelper != null) && (!this.isMedia)) {
                this.cacheHelper.startTiming();
                this.cacheHelper.reportEvent(this.readStatUrl, this.position);
            }

            if (!this.isMedia) {
                // The base class's page start and end hooks run for non-media channels only.
                this.onPageStarted();
            }

            if (this.exposureHelper != null) {
                this.exposureHelper.attachRecyclerView(this.recyclerView);
            }

            this.showFloatingGuide();
        } else {
            if (!this.isMedia) {
                this.onPageEnded();
            }

            ThreadPoolManager.getInstance().execute(new ArticleListSaveInfoRunable(this.getContext()));
            EventBus.getDefault().post(new FlagHolder(false));
            if (this.exposureHelper != null) {
                this.exposureHelper.onPause();
            }

            if ((this.cacheHelper != null) && (!this.isMedia)) {
                this.cacheHelper.stopTiming();
                return;
            }
        }
    }

    /**
     * When offline, a toast and the network error are shown, but only if loadingView exists. With
     * a null loadingView, the reload goes ahead regardless of the network.
     */
    private void refreshData() {
        if (!NetworkUtils.isNetworkConnected(this.getContext()) && this.loadingView != null) {
            DialogHelper.showToast(this.getString(R.string.check_your_network_setting), Gravity.BOTTOM, this.getContext());
            this.loadingView.showNetError();
            return;
        } else {
            FlockPostAdHolder adHolder = (FlockPostAdHolder) this.presenter;
            adHolder.reloadPage();
            return;
        }
    }

    /**
     * Removing the old task first means repeated onResume calls keep a single DialogTask in the
     * "flock_list" registry.
     */
    private void registerFlockListener() {
        this.unregisterFlockListener();
        this.flockEventListener = new TaskRegistry.DialogTask(this.getContext(), 1);
        TaskRegistry.getOrCreate("flock_list").add(this.flockEventListener);
    }

    /**
     * Removes every entry whose pk equals the given one from both lists; an empty pk changes
     * nothing. Only flockItems is passed back to listHelper and statsHelper.
     */
    private void removeItemFromList(java.lang.String pk) {
        if (!TextUtils.isEmpty(pk)) {
            if ((this.flockItems != null) && (!this.flockItems.isEmpty())) {
                java.util.Iterator<FlockItemModel> it = this.flockItems.iterator();

                while (it.hasNext()) {
                    if (pk.equals(it.next().getPk())) {
                        it.remove();
                    }
                }

                if (this.listHelper != null) {
                    this.listHelper.setItems(this.flockItems);
                }

                this.statsHelper.setFlockItems(this.flockItems);
            }

            if ((this.recentItems != null) && (!this.recentItems.isEmpty())) {
                java.util.Iterator<FlockItemModel> it = this.recentItems.iterator();

                while (it.hasNext()) {
                    if (pk.equals(it.next().getPk())) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Reports the page name through the static FlockStatTracker.trackEvent, and only while a
     * tracker instance exists.
     */
    private void reportExposure(java.lang.String pageName) {
        if (this.cacheHelper != null) {
            FlockStatTracker.trackEvent(context, pageName, "");
        }
    }

    /**
     * Replaces any showing dialog with a non-cancelable quit prompt. Cancel leaves the screen as
     * it is. Confirm clears recentItems, so the prompt does not return, and finishes the activity.
     * Dismissal in either case re-enables swipe-back on a FlockActivity host.
     */
    private void showQuitDialog() {
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        java.lang.String txtMsg = this.getResources().getString(R.string.flock_quit_alert_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setCancelable(false);
        builder.setMessage(txtMsg);
        builder.setNegativeButton(R.string.flock_quit_dialog_cancel_btn, new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialogInterface, int which) {
            }
        });

        builder.setPositiveButton(R.string.flock_pull_black_dialog_sure_btn, new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialogInterface, int which) {
                if (FlockFragment.this.recentItems != null) {
                    FlockFragment.this.recentItems.clear();
                }

                FlockFragment.this.getActivity().finish();
            }
        });

        builder.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            public void onDismiss(android.content.DialogInterface dialogInterface) {
                if (FlockFragment.this.getActivity() instanceof FlockActivity) {
                    ((FlockActivity) FlockFragment.this.getActivity()).setSwipeBackEnable(true);
                }
            }
        });

        this.dialog = builder.create();
        this.dialog.show();
    }

    /**
     * Returns early when nothing is registered, so onPause can call it without a matching
     * onResume.
     */
    private void unregisterFlockListener() {
        if (this.flockEventListener == null) {
            return;
        }

        TaskRegistry.getOrCreate("flock_list").remove(this.flockEventListener);
        this.flockEventListener = null;
    }

    /**
     * The loading view is hidden before the null check, so a null result swaps it straight to the
     * network error.
     */
    @Override
    public void onResult(com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult flockResult, int loadType) {
        if (this.loadingView != null) {
            this.loadingView.hideWithAnimation();
        }

        if (flockResult == null) {
            if (this.loadingView != null) {
                this.loadingView.showNetError();
            }
            return;
        }

        // Type 0 also reports the "ZhaduiListView" exposure before the refresh; any load type
        // outside 0 to 2 is ignored.
        switch (loadType) {
            case 0: {
                this.reportExposure("ZhaduiListView");
                this.handleRefreshResult(flockResult, loadType);
                break;
            }
            case 1: {
                this.handleRefreshResult(flockResult, loadType);
                break;
            }
            case 2: {
                this.handleLoadMoreResult(flockResult);
                break;
            }
        }
    }

    /**
     * Returns true when the back press is used here. If the newest recent post is not normal, the
     * quit dialog is shown; an empty recentItems or a normal head lets the activity handle back.
     */
    public boolean handleBackPress() {
        if ((this.recentItems != null) && (!this.recentItems.isEmpty())) {
            if (this.recentItems.get(0).isNormal()) {
                return false;
            } else {
                this.showQuitDialog();
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Forwards the flag to the fullscreen helper's position event and does nothing before
     * onCreateView creates it.
     */
    public void setExposureEnabled(boolean enabled) {
        if (this.exposureHelper != null) {
            this.exposureHelper.postPositionEvent(enabled);
        }
    }

    /**
     * Sets the helper's fullscreen state directly, which isFlockMediaPlaying then reports.
     */
    public void setPlaybackEnabled(boolean enabled) {
        if (this.exposureHelper != null) {
            this.exposureHelper.setFullscreen(enabled);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1638: {
                // The post flow resumes only when an account is bound and a topic model exists.
                if ((this.getActivity() != null) && (FlockUtils.isAccountBound(this.getActivity())) && (this.topicModel != null)) {
                    if (this.floatingHelper != null) {
                        this.floatingHelper.onPostClick();
                    }
                }
                break;
            }
            case 2184: {
                if (resultCode == 2457) {
                    // The channel is read from the extra under the same key used by the fragment
                    // arguments, then passed to the contribution handling.
                    ChannelModel model = data.getParcelableExtra("flock_channel_model_key");
                    handleContributionExpansion(model);
                }
                break;
            }
            case 12: {
                this.actionListener.startPlayGif();
                break;
            }
            default: {
                // Any request code not matched above passes its data to statsHelper.checkPosition.
                this.statsHelper.checkPosition(data, this.getContext());
                break;
            }
        }
    }

    /**
     * Reads the arguments, gives the presenter the channel's API URL and pk, sets this fragment as
     * its listener, and attaches it to the host activity. The context is cast to Activity, so the
     * host must be one.
     */
    @Override
    public void onAttach(@androidx.annotation.NonNull Context context) {
        super.onAttach(context);
        if (this.getArguments() != null) {
            this.channelModel = this.getArguments().getParcelable("flock_channel_model_key");
            this.position = this.getArguments().getString("flock_position_key", "");
        }

        if (this.channelModel != null) {
            ((FlockPostAdHolder) presenter).setGroupInfo(this.channelModel.getApi_url(), this.channelModel.getPk());
        }

        ((FlockPostAdHolder) presenter).setListener(this);
        this.presenter.attach(((android.app.Activity) context));
        // The snapshot is taken after arguments are read, so it holds the argument channel or
        // null.
        this.initChannelModel = this.channelModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stats tracker and handler exist from onCreate, before onCreateView and every
        // callback that uses them.
        this.cacheHelper = new FlockStatTracker(this.getContext());
        this.handler = new android.os.Handler();
    }

    @Override
    @androidx.annotation.NonNull
    public View onCreateView(android.view.LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the view is recreated, although its
        // child views and helpers are looked up and rebuilt each time.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_flock_layout, container, false);
        }

        this.insetsView = this.rootView.findViewById(R.id.flock_insets_view);
        this.recyclerView = this.rootView.findViewById(R.id.flock_content_rv);
        //防止动画导致闪动
        androidx.recyclerview.widget.RecyclerView.ItemAnimator animator = this.recyclerView.getItemAnimator();
        if (animator instanceof androidx.recyclerview.widget.SimpleItemAnimator) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        this.offlineView = this.rootView.findViewById(R.id.flock_offline_v);
        this.swipeRefreshLayout = this.rootView.findViewById(R.id.flock_swipeRefreshLayout);
        // The refresh setup only needs swipeRefreshLayout, so it runs as soon as that view is
        // found.
        this.setupRefresh();
        this.layoutManager = new FlockLinearLayoutManager(this.getContext());
        this.recyclerView.setLayoutManager(this.layoutManager);

        this.headerView = inflater.inflate(R.layout.flock_header_pro_layout, null);

        this.postErrView = new FlockPostErrView(this.getContext());
        this.postErrView.setVisibility(View.GONE);
        // setupAdapter reads headerView, postErrView and recyclerView, so it must come after all
        // three are set.
        this.setupAdapter();
        // Both helpers take the adapter or header view created just above.
        this.exposureHelper = new FlockFullscreenHelper(this.getActivity(), this.rootView, this.adapter);
        this.headerHelper = new FlockHeaderController(this.getActivity(), this.rootView, this.headerView);
        if (this.initChannelModel != null) {
            CarTabThemeHelper.log("flock mInitChannelModel isSubscribeBtnVisible: " + this.initChannelModel.isSubscribeBtnVisible());
            // The subscribe button follows the argument channel, not any channel from a later
            // refresh.
            this.headerHelper.setSubscribeBtnEnabled(this.initChannelModel.isSubscribeBtnVisible());
        }
        this.postFloatingArea = this.rootView.findViewById(R.id.flock_post_area);
        android.view.ViewGroup parent = this.rootView.findViewById(R.id.flock_parent);
        this.floatingHelper = new FlockPostController(this.postFloatingArea, this.getActivity(), parent);
        this.headerHelper.refreshJoinButton();
        this.loadingView = this.rootView.findViewById(R.id.flock_loading_v);
        this.loadingView.setRetryButtonOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(android.view.View view) {
                        FlockFragment.this.loadingView.showLoading();
                        FlockFragment.this.refreshData();
                    }
                });

        // The loading view stays up until onResult hides it.
        this.loadingView.showLoading();

        this.recyclerView.addOnScrollListener(
                new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
                    public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView view, int newState) {
                        super.onScrollStateChanged(view, newState);
                        // 0 is RecyclerView.SCROLL_STATE_IDLE, so header, exposure and stats
                        // updates run once a scroll settles.
                        if (newState == 0) {
                            if ((FlockFragment.this.layoutManager != null) && (FlockFragment.this.headerHelper != null)) {
                                FlockFragment.this.headerHelper.updateHeaderScroll(FlockFragment.this.layoutManager.findFirstVisibleItemPosition());
                            }

                            if (FlockFragment.this.exposureHelper != null) {
                                FlockFragment.this.exposureHelper.onResume();
                            }

                            if (FlockFragment.this.cacheHelper != null) {
                                FlockFragment.this.cacheHelper.onScrolled(view);
                            }
                        }
                    }

                    public void onScrolled(@androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView view, int dx, int dy) {
                        super.onScrolled(view, dx, dy);
                        int scrollYPos = 0;
                        int childCount = view.getChildCount();
                        if (childCount != 0) {
                            scrollYPos = view.getChildAt(0).getTop();
                        }
                        // Pull-to-refresh is enabled only while the first attached child's top is
                        // at or below the list's top edge. For example, a top of -40 means the
                        // list is scrolled and refresh is disabled.
                        FlockFragment.this.swipeRefreshLayout.setEnabled(scrollYPos >= 0);
                        if ((FlockFragment.this.layoutManager != null) && (FlockFragment.this.headerHelper != null)) {
                            FlockFragment.this.headerHelper.updateHeaderScroll(FlockFragment.this.layoutManager.findFirstVisibleItemPosition());
                        }

                        if (FlockFragment.this.exposureHelper != null) {
                            FlockFragment.this.exposureHelper.attachRecyclerView(view);
                        }
                    }
                });

        // The theme is applied once the views exist, so a reused root view also picks up mode
        // changes.
        this.switchAppSkin();
        return this.rootView;
    }

    /**
     * Releases the floating area, loading view, adapter headers and footers, recent posts, stats
     * tracker and list controller. It also clears PostLinkPrefs, setting each reference to null so
     * later callbacks see their null checks fail.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.dismissDialog();
        if (this.postFloatingArea != null) {
            this.postFloatingArea.release();
        }

        if (this.loadingView != null) {
            this.loadingView.hideWithAnimation();
        }

        this.loadingView = null;
        if (this.floatingHelper != null) {
            this.floatingHelper.release();
        }

        this.floatingHelper = null;
        if (this.adapter != null) {
            this.adapter.removeAllFooterView();
            this.adapter.removeAllHeaderView();
        }

        this.adapter = null;

        PostLinkPrefs.create(this.getContext()).clear();
        if (this.recentItems != null) {
            this.recentItems.clear();
        }

        this.recentItems = null;
        if (this.cacheHelper != null) {
            this.cacheHelper.clearStats();
        }

        this.cacheHelper = null;
        if (this.listHelper != null) {
            this.listHelper.release();
        }

        this.listHelper = null;
    }

    /**
     * The header controller is released before the base teardown, and then a FlockViewDestroyEvent
     * is posted on the default bus.
     */
    @Override
    public void onDestroyView() {
        if (this.headerHelper != null) {
            this.headerHelper.release();
        }

        super.onDestroyView();
        EventBus.getDefault().post(new FlockViewDestroyEvent());
    }

    /**
     * Dismisses the presenter, clears views and lists, cancels the pending post click and sets
     * view fields to null. The handler is set to null too, which handleContributionExpansion
     * relies on having been created in onCreate.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.presenter.dismiss();
        if (this.layoutManager != null) {
            this.layoutManager.removeAllViews();
        }

        if (this.adapter != null) {
            this.adapter.clearAll();
            this.adapter.removeAllHeaderView();
        }

        if (this.flockItems != null) {
            this.flockItems.clear();
        }

        if (this.recyclerView != null) {
            this.recyclerView.removeAllViews();
        }

        if (this.handler != null) {
            if (this.delayedRunnable != null) {
                this.handler.removeCallbacks(this.delayedRunnable);
                this.delayedRunnable = null;
            }

            this.handler = null;
        }

        this.adapter = null;
        this.layoutManager = null;
        this.recyclerView = null;
        this.headerView = null;
        this.flockItems = null;
    }

    /**
     * The quit is applied only when the event's pk matches the current channel's pk.
     */
    public void onEventMainThread(FlockQuitEvent event) {
        if ((this.headerHelper != null) && (event != null) && (this.channelModel != null)
                && TextUtils.equals(event.getPk(), this.channelModel.getPk())) {
            this.headerHelper.quitFlock();
        }
    }

    /**
     * Ends paging when there is no cursor. Otherwise it asks the presenter for the next page with
     * the current list, and that page returns through onResult as type 2.
     */
    @Override
    public void onLoadMoreRequested() {
        if (TextUtils.isEmpty(this.loadMoreUrl) && this.adapter != null) {
            this.adapter.loadMoreEnd();
            return;
        }

        if (TextUtils.isEmpty(this.nextUrl) && this.channelModel != null) {
            // The fallback fills nextUrl from the channel's ad URL, and it is kept until a result
            // replaces it.
            this.nextUrl = this.channelModel.getAdUrl();
        }

        FlockPostAdHolder adHolder = (FlockPostAdHolder) this.presenter;
        adHolder.sendFlockItems(this.loadMoreUrl, this.nextUrl, this.flockItems);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.onVisibilityChanged(false);
        // Unregistered here and registered again in onResume, so the listener exists only while
        // resumed.
        this.unregisterFlockListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.onVisibilityChanged(true);
        this.registerFlockListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.isAdded()) {
            // The resource offset replaces the default of 256 for the spinner placement set in
            // setupRefresh.
            this.refreshOffset = this.getResources().getDimensionPixelOffset(R.dimen.default_swipe_refresh_offset);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            // Both this fragment's dialog and the list controller's dialog are dismissed when the
            // fragment stops.
            this.dialog.dismiss();
        }

        this.dialog = null;
        if (this.listHelper != null) {
            this.listHelper.dismissDialog();
        }

    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Runs the base skin switch, then recolours this screen's own views.
        this.applyTheme();
    }

    public void onEventMainThread(FlockClickEvent event) {
        if ((this.exposureHelper != null) && (event != null)) {
            // Any click event pauses the fullscreen helper, the same action taken when the page is
            // hidden.
            this.exposureHelper.onPause();
        }
    }

    public void onEventMainThread(FlockEvent event) {
    }

    public void onEventMainThread(FlockFlag event) {
        if (this.headerHelper != null) {
            // The header hides or shows its insets according to the event's flag.
            this.headerHelper.setInsetsHidden(event.getFlag());
        }

    }

    public void onEventMainThread(com.zalrito.SYLATO_Phone.video.FullScreenEvent event) {
        if (this.isAdded() && this.exposureHelper != null && event.type == 16) {
            // For type 16 events this toggles fullscreen, because isFlockMediaPlaying returns the
            // helper's current fullscreen state.
            this.exposureHelper.setFullscreen(!this.isFlockMediaPlaying());
        }

    }

    public void onEventMainThread(ClipboardVisibilityEvent event) {
        if ((this.floatingHelper != null) && (event != null)) {
            // The floating area is refreshed whenever clipboard visibility changes.
            this.floatingHelper.refreshFloatingArea();
        }
    }

    public void onEventMainThread(SortState event) {
        int sort = event.getSortOrder();
        // The event's sort order is passed with the context to record read info.
        this.statsHelper.recordReadInfo(sort, this.getContext());
    }

    public void onEventMainThread(StringHolder event) {
        // The text must equal FLOCK_LIST_EVENT_KEY exactly, so events meant for other lists are
        // ignored.
        if (event != null && FlockFragment.FLOCK_LIST_EVENT_KEY.equals(event.text) && this.floatingHelper != null) {
            this.floatingHelper.onPostClick();
        }

    }

    /**
     * Updates one row's like state. A position of -1 is resolved through the pk, and the event is
     * dropped if the pk is empty or not found. The flag is stored as 1 or 0 under the pk in
     * FlockReadPrefs.
     */
    public void onEventMainThread(LikeChangedEvent event) {
        if ((this.adapter != null) && (event != null)) {
            int itemPosition = event.getPosition();
            java.lang.String pk = event.getPk();
            if (itemPosition == -1) {
                if (TextUtils.isEmpty(pk)) {
                    return;
                }

                itemPosition = this.adapter.indexOfPk(event.getPk());
            }

            if (itemPosition == -1) {
                return;
            }

            int liked = event.isLiked() ? 1 : 0;
            FlockReadPrefs.create(this.getActivity()).putInt(pk, liked);
            // Adapter positions include header views, so the header count is added. For example,
            // data index 3 with two headers rebinds position 5.
            this.adapter.notifyItemChanged(itemPosition + this.adapter.getHeaderLayoutCount());
        }
    }

    public void onEventMainThread(JoinStatusEvent event) {
        if ((this.headerHelper != null) && (event != null)) {
            // The join button is redrawn from current membership whenever the join status changes.
            this.headerHelper.refreshJoinButton();
        }
    }

    public void onEventMainThread(FlockIdHolder event) {
        if ((this.headerHelper != null) && (event != null)) {
            this.headerHelper.refreshJoinButton();
        }
    }

    public void onEventMainThread(FlockPostHolder event) {
        // The post result is handled unless both the adapter and the event's post view are null,
        // and the end footer is hidden once a post arrives.
        if ((this.adapter == null) && (event.getPostView() == null)) {
            // nothing
        } else {
            this.handlePostResult(event.getPostView());
            if (this.loadMoreFooterView != null) {
                this.loadMoreFooterView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The value is a pk whose row and model entries are removed. The header divider and post
     * button are restored whatever the value is.
     */
    public void onEventMainThread(FlockStringHolder event) {
        if (this.headerHelper != null) {
            this.headerHelper.setDividerVisible(true);
        }

        if (this.floatingHelper != null) {
            this.floatingHelper.updateButtonState(true);
        }

        if ((this.adapter != null) && (!TextUtils.isEmpty(event.getValue()))) {
            this.adapter.removeItemByPk(event.getValue());
            this.removeItemFromList(event.getValue());
        }
    }

    /**
     * Removes the post whose pk is the event tag. It first clears the lists, then resolves the
     * position from the event or from the pk. It rejects positions past the end and, for
     * non-negative positions, rows whose pk differs. A negative position still reaches removeItem,
     * which then removes the row by pk.
     */
    public void onEventMainThread(GroupPostInfo event) {
        FlockItemUIModel item;
        if ((TextUtils.isEmpty(event.getTag()))
                || (this.adapter.getData().isEmpty())) {

            // nothing
        } else {
            this.removeItemFromList(event.getTag());
            int position = event.getPosition();
            if (position < 0) {
                position = this.adapter.indexOfPk(event.getTag());
            }

            if (position >= this.adapter.getData().size()) {
                return;
            }

            if (position < 0) {
                // nothing
            } else {
                item = this.adapter.getItem(position);
                if ((item == null) || (!event.getTag().equals(item.getPk()))) {
                    return;
                }
            }

            if (this.adapter != null) {
                this.removeItem(position, event.getPost(), event.getTag());
            }
        }
    }

    /**
     * Reports the fullscreen helper's state, which is false until onCreateView has created the
     * helper.
     */
    public boolean isFlockMediaPlaying() {
        if ((this.exposureHelper != null) && (this.exposureHelper.isFullscreen())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same name that onResult reports as the exposure for load type 0.
     */
    @Override
    protected java.lang.String getPageMonitorName() {
        return "ZhaduiListView";
    }
}

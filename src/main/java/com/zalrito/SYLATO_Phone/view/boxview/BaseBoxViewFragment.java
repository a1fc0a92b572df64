/*
 * Shows the subscribed blocks as a three-column grid with a banner carousel laid over the grid's
 * header row. Data flows from PromoteDataSource into BoxSubscribedAdapter, which BoxGridAdapter
 * wraps for WrapperGridView. BannerPagerAdapter reads the same data source for AutoLoopSwitchView.
 * Lifecycle callbacks, scroll state, local broadcasts about block init/add/delete/sync, and
 * EventBus events all feed shared flags such as resumed, scrollLocked, blockInitDone and
 * pendingBannerRefresh. The banner is driven through a weakly-referenced Handler, and edit mode
 * (long press, drag, multi-select delete) persists any reordering when it ends. onCreateView must
 * build the data source and adapters before onStart registers the receiver, and the banner is only
 * wired once the header is attached.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.modules.boxview.ui.scrollview.OverScrollLayout;
import com.zalrito.SYLATO_Phone.modules.boxview.ui.waterdroplistview.view.WaterDropListViewFooter;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxCellView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxGridAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxSubscribedAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.DisableEventRelativieLayout;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.HeaderViewParent;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.PromoteDataSource;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.PromoteListener;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.WrapperGridView;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;
import com.zalrito.SYLATO_Phone.view.components.LoopSwitchView;
import com.zalrito.SYLATO_Phone.view.components.dynamicgrid.DynamicGridView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.sylato.support.imerssive.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.OpenSource;
import app.analytics.StatsManager;
import app.block.BlockManager;
import app.config.AppSettings;
import app.config.EditModePrefs;
import app.config.SettingsStore2;
import event.ErrorEvent;
import event.ForceRefreshEvent;
import app.event.HeightHolder;
import event.SyncSettingEvent;
import callback.AddButtonCallback;
import app.event.RefreshEvent;
import app.login.LoginRemindHelper;
import promote.AddButtonEvent;
import app.rom.RomUtils;
import app.stat.StatisticsScheduler;
import app.subscribe.ChannelAddButton;
import app.touch.GestureCallback;
import app.util.AppUtils;
import app.util.DateUtils;
import ads.ContentOpener;
import embed.video.AutoLoopSwitchController;
import imageutil.ImageLoaderHelper;
import de.greenrobot.event.EventBus;

/**
 * function:订阅主页Tab布局.
 */
public class BaseBoxViewFragment extends BaseContentFragment implements AbsListView.OnScrollListener, PromoteListener, BannerPagerAdapter.OnItemClickListener, WrapperGridView.OnHeaderVisibilityListener, LoopSwitchView.OnDisableRequestLayoutListener, HeaderViewParent.OnHeaderAttachedListener, BoxSubscribedAdapter.ItemActionListener, View.OnLayoutChangeListener {
    private static final String TAG = BaseBoxViewFragment.class.getSimpleName();
    /**
     * Null until initBannerLayout looks it up from rootLayout. While it is null, handler message 4
     * only records pendingBannerRefresh and every other banner message is dropped.
     */
    private AutoLoopSwitchView loopSwitchView;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Built in initBanner from the carousel view and bannerAdapter, and handed back to the adapter
     * as its video helper.
     */
    private AutoLoopSwitchController bannerSwitchHelper;
    /**
     * Holds the inverse of the last hidden flag seen by onHiddenChanged. onStart reads it to
     * decide whether to send the start message once more.
     */
    private boolean hiddenChangedVisible;
    /**
     * Created once in initEditHelper and released in releaseResources. stopEditHelper and
     * refreshBlockList do nothing while it is null.
     */
    private ForceBlockManager forceBlockManager;
    private ChannelAddButton footerHelper;
    /**
     * Scroll bookkeeping for onScroll, carried from one callback to the next: the last top child's
     * top, the first visible position and the child height.
     */
    private int scrollOffset;
    private int lastFirstVisible;
    private int lastChildHeight;
    /**
     * Forced refresh posted on the grid 8 seconds after loadBlocks consumes the reset flag.
     * onDetach removes it from the grid before dropping it.
     */
    private Runnable retryRunnable;

    /**
     * Grid positions are adapter positions plus 3, because the first three grid slots form the
     * header row the banner sits over.
     */
    protected WrapperGridView gridView;
    /**
     *  订阅页面根布局
     */
    protected DisableEventRelativieLayout rootLayout = null;
    /**
     *  订阅加载页面
     */
    protected GlobalLoadingView loadingView = null;
    /**
     *  盒子数据源
     */
    protected PromoteDataSource blockDataSource = null;
    /**
     *  盒子适配器
     */
    protected BoxSubscribedAdapter blockAdapter = null;
    /**
     *  wrapperAdapter
     */
    protected BoxGridAdapter wrapperAdapter = null;
    /**
     *  上下文
     */
    protected Context appContext = null;
    /**
     *  滚动位置
     */
    protected int scrollPosition = 0;
    /**
     *  是否可见
     */
    protected boolean visibleHint = true;
    /**
     *  上一次的隐藏状态
     */
    boolean hiddenFlag = false;
    /**
     *  block广播receiver
     */
    private BlockActionReceiver blockReceiver = null;
    /**
     *  列宽度
     */
    private int columnWidth = 0;
    /**
     *  同步开关是否打开
     */
    private boolean syncEnabled = true;

    /**
     * Parent of the grid that reports vertical overscroll. initViews wires its callbacks, and
     * setEditMode turns bottom overscroll off while editing.
     */
    private OverScrollLayout overScrollLayout;

    /**
     * Points at whichever footer view updateFooterVisibility looked up last: the one in rootLayout
     * under the grid, or the one supplied by wrapperAdapter.
     */
    private WaterDropListViewFooter footerView;
    /**
     * Set to true when computeContentHeight is at least the status bar height; recomputed on load
     * and after a block is deleted.
     */
    private boolean footerVisible;
    /**
     * Set when a released pull with a ready footer posts a RefreshEvent, and cleared on the next
     * release.
     */
    private boolean pullDownTriggered;
    /**
     * Gates updateFooterVisibility in loadBlocks until the add button's layout is ready;
     * onCreateView sets it initially.
     */
    private boolean layoutReady;
    /**
     * Recreated for the current activity in each onStart. Until then, item clicks skip navigation
     * but still log their stats.
     */
    BoxActivityController blockCallback;

    /**
     * Account settings used for login checks before syncing. Set in onCreateView and nulled in
     * releaseResources.
     */
    private AppSettings userAccount;
    private boolean resumed = false;
    /**
     * Last night-mode state that was applied. refreshNightMode compares against it so that
     * repeated calls without a change do no work.
     */
    private boolean nightMode = false;
    /**
     * Outcome of the last forwardToReaderView call: either the open flag when a sync ran, or the
     * consumed reload flag.
     */
    private boolean forwardSynced = false;
    // 缓存加载回调之前，数据变化时需要加载缓存
    private boolean cacheLoadPending = true;

    /**
     * Holds the fragment only weakly, so queued delayed messages do not keep it reachable. A
     * message that arrives after the fragment is collected is ignored.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<BaseBoxViewFragment> fragmentRef;

        private FragmentHandler(BaseBoxViewFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WeakReference<BaseBoxViewFragment> weakReference = this.fragmentRef;
            if (weakReference != null && weakReference.get() != null) {
                BaseBoxViewFragment fragment = this.fragmentRef.get();
                // Codes 1, 2, 4 and 5 are forwarded to the carousel. 1 is sent on start or when
                // the header row returns to view, 2 on stop, hide or scrolling away, 4 by
                // scheduleBannerUpdate, and 5 by onPause.
                switch (msg.what) {
                    case 1:
                    case 2:
                    case 4:
                    case 5: {
                        new StringBuilder().append(" == == ==:what: ").append(msg.what);
                        // Only code 1 is filtered, and only while isPendingFlag returns true;
                        // codes 2, 4 and 5 always pass this check.
                        if (!fragment.isPendingFlag() || msg.what != 1) {
                            // Remembers a banner update that arrived before the carousel existed,
                            // so that initBannerLayout or onResume can schedule it again.
                            if (fragment.loopSwitchView == null && msg.what == 4) {
                                // 轮播图还没有创建，记下等创建后再刷新
                                fragment.pendingBannerRefresh = true;
                            }

                            if (fragment.loopSwitchView != null) {
                                fragment.loopSwitchView.handleMessage(msg.what, msg.obj);
                            }
                        }
                        break;
                    }

                    // Posted 2 seconds after a HeightHolder event whose height is 100.
                    case 100:
                        LoginRemindHelper.saveBlockedChannel(fragment.getContext());
                        break;
                }
            }
        }
    }

    /**
     * Edge trigger so that BoxViewAddMoreShow is logged once each time the trailing add-more cell
     * comes into view. It is re-armed when the cell leaves view or the fragment is hidden.
     */
    private boolean addMoreReady = true;

    /**
     *  Banner是否还需要初始化
     */
    private boolean bannerInited = true;

    /**
     * Starts forceBlockManager's cache load. Called from onPromoteChanged while the first cache
     * load is still pending, and from restore.
     */
    private void stopEditHelper(){
        if (forceBlockManager == null) {
            return;
        }
        forceBlockManager.startCacheLoad();
    }

    /**
     * Guarded by the null check, so the repeated calls from every onStart register only one
     * receiver. releaseResources and onDetach unregister it and null it.
     */
    private void registerBlockReceiver() {
        if (blockReceiver == null) {
            blockReceiver = new BlockActionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("INTENT_BLOCK_INIT_ACTION");
            intentFilter.addAction("intent.block.add");
            intentFilter.addAction("intent.block.delete");
            intentFilter.addAction("BLOCK_SYNC_ACTION");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(blockReceiver, intentFilter);
        }
    }

    /**
     * Reads the banner sizes written by onSaveInstanceState; a missing key keeps the current
     * value. Restored non-negative values stop initBannerLayout from overwriting them with fresh
     * measurements.
     */
    private void restoreSizes(Bundle bundle){
        if (bundle != null) {
            portraitWidth = bundle.getInt(Key_AS_Potrait_Width, portraitWidth);
            portraitHeight = bundle.getInt(Key_AS_Potrait_Height, portraitHeight);
            marginTop = bundle.getInt(Key_GV_P_MarginTopHeight, marginTop);
        }
    }

    /** 退出编辑模式 */
    private void leaveEditMode(boolean animate) {
        // 编辑退出
        if (!animate) {
            // Only the non-animated path (from setEditMode) takes the grid out of edit mode and
            // clears the selection. The animated path, used when the fragment is hidden, only
            // persists the order.
            gridView.setActionEditModel(false);
            blockAdapter.clearSelection();
            blockAdapter.notifyDataSetChanged();
        }
        // A drag reorder marks the index as changed. Persisting the blocks, stamping the
        // manual-sort and auto-sort times, and then clearing the flag means each reorder is saved
        // once.
        if (wrapperAdapter.isIndexChanged()) {
            BlockManager.getInstance().persistBlocks();
            SettingsStore2.getInstance(appContext).saveDlosedidManualSortTime(DateUtils.getCurrentTimeSeconds());
            SettingsStore2.getInstance(appContext).setAutoSortToggleChanged(false);
            SettingsStore2.getInstance(appContext).saveAutoSortChangeTime(DateUtils.getCurrentTimeSeconds());
            AppSettings.getInstance(context).setBooleanValue("dlosedid_change_action_key", true);
            wrapperAdapter.setIndexChanged(false);
        }
    }

    // 刷新当前选中的Block，是否刷新当前的页面...
    private void refreshBlockResult(boolean refreshUi, AppGetBlockResult appGetBlockResult) {
        // Toggles the given block's selection when asked, then enables the activity's delete
        // button only if the selection is non-empty. For example, selecting one item gives a count
        // of 1 and enables it; toggling it off gives 0 and disables it.
        if (blockAdapter != null && getActivity() != null) {
            if (refreshUi) {
                blockAdapter.toggleSelected(appGetBlockResult);
            }
            // 是否按钮使能
            ((BoxViewActivity) getActivity()).setDeleteEnabled(blockAdapter.getSelectedCount() > 0);
        }
    }

    /**
     * Sends a CategoryClick event carrying the clicked channel's pk immediately, rather than
     * batching it.
     */
    private void statCategoryClick(@NonNull ChannelModel clickedChannelModel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event_id", "CategoryClick");
        params.put("cid", clickedChannelModel.getPk());
        StatisticsScheduler.getInstance(getContext()).scheduleImmediateWithParams("http://stats.example/stat_event.php", params);
    }

    // 初始化盒子的Banner
    private void initBanner() {
        // Requires loopSwitchView to be non-null, which only initBannerLayout guarantees. The
        // adapter receives its listener, resume state and video controller before it is set on the
        // view, so the view never sees a partly wired adapter.
        bannerAdapter = new BannerPagerAdapter(getActivity(), blockDataSource);
        bannerAdapter.setViewStyle(true);
        bannerAdapter.setClickListener(BaseBoxViewFragment.this);
        // 如果是首次设置新的Banner的时候，还是当前的界面状态
        bannerAdapter.setOnResume(resumed);

        // 创建新的视频控制器
        bannerSwitchHelper = new AutoLoopSwitchController(loopSwitchView, bannerAdapter);
        bannerAdapter.setVideoHelper(bannerSwitchHelper);

        loopSwitchView.setAdapter(bannerAdapter);
    }

    /**
     * The add button is shown exactly when the argument is false. Callers pass footerVisible, so
     * the button is hidden while the footer view is meant to show.
     */
    private void setFooterEnabled(boolean invisible) {
        if (footerHelper != null) {
            footerHelper.setButtonVisible(!invisible);
        }
    }

    // 显示添加更多盒子的按钮的状态的控制
    private void updateFooterVisibility(boolean visible) {
        // Two footer views exist: one in rootLayout below the grid and one at the end of the grid
        // from wrapperAdapter. Visible hides the former and shows the latter; hidden hides the
        // grid footer and collapses the outer one to zero bottom height.
        if (visible) {
            footerView = rootLayout.findViewById(R.id.channel_under_footer_view);
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
            if (wrapperAdapter != null) {
                footerView = wrapperAdapter.getFooterView();
            }
            if (footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (wrapperAdapter != null) {
                footerView = wrapperAdapter.getFooterView();
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
            }
            footerView = rootLayout.findViewById(R.id.channel_under_footer_view);
            if (footerView != null) {
                footerView.setBottomHeight(0);
            }
        }
        // Whichever footer was looked up last receives the current night-mode flag.
        if (footerView != null) {
            footerView.setNightMode(nightMode);
        }
    }

    /**
     *  编辑删除对话框
     **/
    private void showDeleteConfirm() {
        // Builds the dialog on appContext, the activity, with a non-cancelable prompt whose
        // message includes the selected count. Cancel only dismisses it; OK deletes the selection.
        if (blockAdapter != null && appContext != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            builder.setCancelable(false);
            builder.setTitle(R.string.box_sub_edit_delete_title);
            builder.setMessage(getString(R.string.box_sub_edit_delete_message, blockAdapter.getSelectedCount()));
            builder.setNegativeButton(getString(R.string.box_sub_edit_delete_cancel_tv), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton(R.string.box_sub_edit_delete_ok_tv, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteSelectedBlocks();
                }

            });
            builder.create().show();
        }
    }

    // 设置编辑模式的具体的更改
    private void setEditMode(boolean editMode) {
        // The activity part only runs when hosted by BoxViewActivity. Entering edit mode supplies
        // a listener for the bar's cancel and delete buttons; leaving edit mode passes null after
        // leaveEditMode(false) clears the grid state.
        if (getActivity() instanceof BoxViewActivity) {
            View.OnClickListener onDoneClickListener = null;
            if (editMode) {
                onDoneClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();
                        if (viewId == R.id.box_sub_edit_cancel_ll) {
                            setEditMode(false);
                        } else if (viewId == R.id.box_sub_edit_delete_ll) {
                            // Delete is ignored while a drag animation is running, so the
                            // confirmation is never shown mid-move.
                            if (!gridView.isAnimating()) {
                                showDeleteConfirm();
                            }
                        }
                    }
                };
            } else {
                leaveEditMode(false);
            }
            ((BoxViewActivity) getActivity()).setSubEditMode(editMode, onDoneClickListener);
        }


        // 编辑模式下面不显示adderBtn
        if (footerHelper != null) {
            // Entering edit mode disables bottom overscroll, hides the footer and resets the add
            // button. Leaving restores the add button, re-enables overscroll, and shows the footer
            // only if footerVisible.
            if (editMode) {
                overScrollLayout.setBottomOverScrollEnable(false);
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                if (footerHelper != null) {
                    footerHelper.reset();
                }
            } else {
                // 当前最后一个Item可见
                if (isLastItemFullyVisible(gridView)) {
                    overScrollLayout.setBottomOverScrollEnable(true);
                    if (footerView != null && footerVisible) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    if (footerHelper != null) {
                        footerHelper.restore();
                        setFooterEnabled(footerVisible);
                    }
                } else {
                    overScrollLayout.setBottomOverScrollEnable(true);
                    if (footerView != null && footerVisible) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    if (footerHelper != null) {
                        footerHelper.restore();
                        setFooterEnabled(footerVisible);
                    }
                }
            }
        }
    }

    // Banner图片的切换
    private void scheduleBannerUpdate() {
        // Does nothing unless resumed, in which case pendingBannerRefresh stays set for onResume.
        // Otherwise it replaces any queued message 4 with one 2 seconds later, so a burst of
        // promote changes produces a single banner update.
        if (handler != null && resumed) {
            pendingBannerRefresh = false;

            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(4, 2000L);
        }
    }

    /**
     * A sync runs only when BlockManager reports blocks available and the account is logged in;
     * then forwardSynced takes the open flag. Otherwise, when open is true, the reload-sync flag
     * is copied and cleared so it is consumed once. loadBlocks passes true; an item click passes
     * false.
     */
    private void forwardToReaderView(boolean open, boolean fromSettings) {
        boolean isCanSync = BlockManager.getInstance()
                .isBlockAvailable(appContext.getApplicationContext(), fromSettings);
        isCanSync = isCanSync && userAccount != null && userAccount.isLoggedIn();
        new StringBuilder().append("BoxViewActivity's forwardToReaderView isCanSync: ").append(isCanSync);
        if (isCanSync) {
            forwardSynced = open;
            BlockManager.getInstance().syncWithAccount(appContext.getApplicationContext(), "0");
        } else {
            if (open) {
                forwardSynced = AppSettings.getInstance(appContext).isNeedSyncFromReload();
                if (forwardSynced) {
                    AppSettings.getInstance(appContext).setNeedSyncFromReload(false);
                }
            }
        }
    }

    /**
     * Safe to call twice: the second call finds the receiver already nulled.
     */
    private void unregisterBlockReceiver() {
        if (blockReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(blockReceiver);
            blockReceiver = null;
        }
    }

    // 如果设置有更改的话需要刷新一下
    private void refreshSyncSetting() {
        // Pushes the auto-sort setting to the adapter only when it differs from the adapter's
        // current local-cache mode, so unchanged settings cause no relayout.
        syncEnabled = SettingsStore2.getInstance(context).isAutoSortEnabled();
        // 如果有更新的话需要更新整个页面的布局
        if (blockAdapter != null && syncEnabled != blockAdapter.isUseLocalCache()) {
            blockAdapter.setUseLocalCache(syncEnabled);
        }
    }

    /*
   * 页面未隐藏时，刷新盒子数据
   */
    private void reloadSubscribed() {
        // onHiddenChanged updates hiddenFlag before calling this, so a hide does not trigger a
        // reload.
        if (!hiddenFlag && blockDataSource != null) {
            blockDataSource.load();
        }
    }

    /**
     * One-shot flag: a pending forced reset is reported true once and then cleared, so the next
     * call returns false.
     */
    private boolean consumeScrollFlag() {
        ChannelUpdatePrefs channelUpdatePrefs = ChannelUpdatePrefs.create(getContext());
        boolean scrollToTopFlag = channelUpdatePrefs.checkForceReset();
        if (scrollToTopFlag) {
            channelUpdatePrefs.setCurrentForce(false);
            return true;
        }
        return false;
    }

    /**
     * Dereferences userAccount directly, so it must run between onCreateView and releaseResources.
     * The sync is also held back until the block database has reported its init.
     */
    private void syncOnResume() {
        boolean isCanSync = BlockManager.getInstance().isBlockAvailable(appContext.getApplicationContext(), false);
        isCanSync = isCanSync && userAccount.isLoggedIn();

        new StringBuilder().append("onResume========================== isCanSync = ").append(isCanSync);

        if (blockInitDone && isCanSync) {
            BlockManager.getInstance().syncWithAccount(getContext(), "0");
        }
    }

    /**
     * Releases what onCreateView built: the adapter, receiver, force manager, data source, stored
     * channel actions and the add button. The adapter, manager and data source fields are nulled
     * so the guarded methods treat them as gone.
     */
    private void releaseResources() {
        if (blockAdapter != null) {
            blockAdapter.release();
            blockAdapter = null;
        }

        unregisterBlockReceiver();

        if (forceBlockManager != null) {
            forceBlockManager.release();
            forceBlockManager = null;
        }

        if (blockDataSource != null) {
            blockDataSource.cancel();
            blockDataSource = null;
        }
        if (appContext != null) {
            ChannelActionStore.getInstance(appContext.getApplicationContext()).clear();
        }
        if (userAccount != null) {
            userAccount = null;
        }
        if (footerHelper != null) {
            footerHelper.destroy();
        }
    }

    // 删除选中的盒子的Item
    private void deleteSelectedBlocks() {
        // Passes the adapter's own selection list with the "hand_del" reason, then clears that
        // same list. For example, deleting three selected blocks leaves the list at size 0, and
        // the delete button is greyed out.
        if (blockAdapter == null || blockDataSource == null || blockAdapter.getSelectedList() == null) {
            return;
        }

        List<AppGetBlockResult> selected = blockAdapter.getSelectedList();
        BlockManager.getInstance().deleteBlocks(getContext(), "hand_del", selected);
        selected.clear();
        // 置灰删除按钮
        ((BoxViewActivity) getActivity()).setDeleteEnabled(false);
    }

    /**
     * The spinner is only dismissed after the block database has reported it is initialized.
     */
    private void hideLoadingIfShown() {
        if (blockInitDone && loadingView.isLoading()) {
            loadingView.hideWithAnimation();
        }
    }

    /**
     * Created once. The first onCacheLoaded clears cacheLoadPending, so later promote changes stop
     * restarting the cache load; a force-block result redraws only when something changed.
     */
    private void initEditHelper() {
        if (forceBlockManager == null) {
            forceBlockManager = new ForceBlockManager(appContext, blockAdapter);
            forceBlockManager.setCallback(new ForceBlockManager.ForceBlockCallback() {
                @Override
                public void onCacheLoaded() {
                    cacheLoadPending = false;
                    notifyDataSetChanged();
                }

                @Override
                public void onForceBlockResult(boolean changed) {
                    if (changed) {
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Makes sure the banner is laid out, then shows the loop only if the fragment is the one the
     * user sees.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        initBannerLayout();
        setLoopShow(getUserVisibleHint());
    }

    /**
     * 长按订阅item进入编辑模式.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        // Positions outside the adapter, such as the add-more cell, are ignored. Adapter position
        // 4 drags grid position 7. Outside edit mode, a long press records that edit mode was
        // used, starts the drag, enters edit mode and selects the pressed block.
        if (position >= 0 && position < blockAdapter.getCount()) {
            if (gridView.isEditMode()) {
                if (!gridView.isAnimating()) {
                    gridView.startDragAt(position + 3);
                }
            } else {
                EditModePrefs.getInstance(getContext()).setEditModeUsed(true);
                gridView.startDragAt(position + 3);
                gridView.setActionEditModel(true);
                setEditMode(true);
                refreshBlockResult(true, (AppGetBlockResult) blockDataSource.getItem(position));
            }
        }
    }

    @Override
    public boolean canRefresh() {
        // While editing, a refresh request is used up to leave edit mode, and no refresh happens.
        if (gridView != null && gridView.isEditMode()) {
            setEditMode(false);
            return false;
        }
        return super.canRefresh();
    }

    /**
     * Sends code 3 straight to the carousel, not through the handler, so it is neither delayed nor
     * filtered.
     */
    public void notifyLoopSwitchView() {
        if (loopSwitchView != null) {
            loopSwitchView.handleMessage(3, null);
        }
    }

    protected void setLoopShow(boolean isShow) {
        if (loopSwitchView != null) {
            loopSwitchView.setShow(isShow);
            new StringBuilder().append("setLoopShow == ").append(isShow);
        } else {
            new StringBuilder().append("mAutoLoopSwitchView == null setLoopShow == ").append(isShow);
        }
    }
    /**
     * 点击订阅轮播图中推广内容事件处理.
     *
     */
    @Override
    public void onItemClick(RecommendItemModel recommendItemModel) {
        // Ignored in edit mode. Block recommendations go through the activity controller; any
        // other recommendation is reported and opened as a subscription promotion keyed by its pk.
        if (recommendItemModel == null) {
            return;
        }
        if (gridView.isEditMode()) {
            return;
        }
        if (recommendItemModel.isBlock()) {
            if (blockCallback != null) {
                blockCallback.openRecommend(recommendItemModel);
            }
        } else {
            ContentOpener.reportClickAndOpen(
                    recommendItemModel,
                    getActivity(), null,
                    OpenSource.OpenAfterSubscriptionPromotion, "SubscriptionPromote",
                    recommendItemModel.getPk()
            );
        }
    }

    /**
     * 安全退出编辑模式
     */
    public boolean exitEditModeIfActive() {
        // Returns true only when it actually left edit mode, which lets callers such as onPause
        // know whether an edit was ended.
        if (gridView != null && gridView.isEditMode()) {
            setEditMode(false);
            return true;
        }
        return false;
    }

    protected void refreshNightMode() {
        if (appContext == null) {
            return;
        }
        // Only a change since the last call does work: the adapter's image cache is dropped before
        // redrawing, and the grid, overscroll parent and footer take the matching background.
        if (nightMode != app.executor.AppSettings.isNightModel(getContext())) {
            nightMode = app.executor.AppSettings.isNightModel(getContext());
            if (blockAdapter != null) {
                blockAdapter.releaseImageCache();
                blockAdapter.notifyDataSetChanged();
            }

            int id = nightMode ? R.color.sylato_main_background_night : R.color.sylato_main_background;
            if (gridView != null) {
                gridView.setBackgroundColor(ContextCompat.getColor(appContext, id));
            }
            if (overScrollLayout != null) {
                overScrollLayout.setBackgroundColor(ContextCompat.getColor(appContext, id));
            }
            if(footerView != null) {
                footerView.setNightMode(nightMode);
            }
        }
    }

    /**
     * Read through isPendingFlag to hold back handler message 1.
     */
    private boolean bannerPending = false;

    /**
     * 刷新BannerLayout
     * 要设置显示状态的boolean值.
     */
    public void setBannerFullScreen(boolean fullScreen, boolean delay) {
        // True restores the saved inline sizes and lets the grid scroll. False sets scrollLocked,
        // stops the loop, freezes the grid and stretches the banner box to the display's height
        // plus 2 by its width plus 2.
        scrollLocked = !fullScreen;
        if (loopSwitchView != null) {
            loopSwitchView.setSwitchCanScroll(fullScreen);
            loopSwitchView.setPageShowViewVisible(fullScreen);
            if (!fullScreen) {
                loopSwitchView.stopLoop();
            }
        }

        if (gridView != null && rootLayout != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            // True gives a 16:9 height from the grid width, so 1080 becomes 607. False uses the
            // display width, which then becomes the grid's top margin plus 1.
            int height = fullScreen ? (int) (gridView.getWidth() / 1.7777777777777777f) : displayMetrics.widthPixels;

            RelativeLayout rl = rootLayout.findViewById(R.id.box_banner_parent_relatvie);
            ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
            // The fallback size only matters when the box has no params yet; its width and height
            // are overwritten right after.
            if (layoutParams == null) {
                int w = fullScreen ? displayMetrics.widthPixels : displayMetrics.heightPixels + 2;
                int h = fullScreen ? height : displayMetrics.widthPixels + 2;
                layoutParams = new ViewGroup.LayoutParams(w, h);
            }

            layoutParams.width = fullScreen ? portraitWidth : displayMetrics.heightPixels + 2;
            layoutParams.height = fullScreen ? portraitHeight : displayMetrics.widthPixels + 2;
            rl.setLayoutParams(layoutParams);
            rl.requestLayout();
            gridView.smoothScrollToPosition(0);
            gridView.setCanScroll(fullScreen);

            // 切换Banner广告的改变
            // 需要设置相应的Padding值
            gridView.setMarginTop(fullScreen ? marginTop : height + 1);

            // Tells the carousel about the change with code 6 carrying the expanded state, sent
            // directly rather than through the handler.
            if (delay && loopSwitchView != null) {
                loopSwitchView.handleMessage(6, !fullScreen);
            }
        }
    }

    /**
     * 点击订阅item事件处理.
     */
    @Override
    public void onItemClick(View view, int position) {
        // In edit mode, the add-more cell (position == count) is skipped. A tap toggles selection
        // and rebinds the visible cell: position 2 with first visible 3 rebinds child 2 + 3 - 3 =
        // 2.
        if (gridView.isEditMode()) {
            if (position < 0 || position == blockAdapter.getCount()) {
                return;
            }
            AppGetBlockResult blockResult = (AppGetBlockResult) blockDataSource.getItem(position);
            refreshBlockResult(true, blockResult);
            blockAdapter.bindCell(gridView.getChildAt(position + 3 - gridView.getFirstVisiblePosition()), null, position);
        } else {
            // Outside edit mode, position == count is the trailing add-more cell, which opens the
            // channel list and logs a click. Any other position opens its channel, runs the
            // non-opening sync check and logs the category; a block without a channel returns
            // before any of this.
            if (position >= 0 && position == blockAdapter.getCount()) {
                // 添加订阅按钮
                if (blockCallback != null) {
                    blockCallback.openChannelList();
                }
                StatsManager.getInstance().logEvent(appContext, "SubscribeMoreClick", "SubscribeMoreClick");
            } else if (position >= 0) {
                // 普通的点击
                AppGetBlockResult blockResult = (AppGetBlockResult) blockDataSource.getItem(position);
                ChannelModel clickedChannelModel = blockResult.getmChannel();
                if (clickedChannelModel == null) {
                    return;
                }
                // 需要执行跳转动作
                if (blockCallback != null) {
                    blockCallback.openChannel(clickedChannelModel);
                }

                forwardToReaderView(false, false);

                statCategoryClick(clickedChannelModel);
            }
        }
    }

    @Override
    public void onHeaderVisibilityChanged(boolean visible) {
        // Only records the header's visibility; nothing else reads a change here.
        if (visibleHint == visible) {
            return;
        }
        visibleHint = visible;
    }

    /**
     * Counts the add-more cell as shown when the last position is visible and its top sits above
     * the screen height minus the tab height minus two thirds of its height. With a screen of
     * 2340, tab 150 and cell 360, the threshold is 1950, so a top of 1900 logs once.
     */
    public void updateAddMoreState(AbsListView view) {
        if (view == null) {
            return;
        }
        boolean isAddMoreOut = view.getLastVisiblePosition() == view.getCount() - 1;
        if (isAddMoreOut) {
            View v = view.getChildAt(view.getChildCount() - 1);
            if (v == null) {
                return;
            }
            int[] listPosition = new int[2];//view在屏幕中左上角的坐标位置
            v.getLocationOnScreen(listPosition);
            int top = listPosition[1];
            int height = getResources().getDimensionPixelSize(R.dimen.newboxwview_tab_height);
            if (top < AppUtils.getScreenSize(getContext())[1] - height - 2 * v.getMeasuredHeight() / 3) {
                if (addMoreReady) {
                    StatsManager.getInstance().logEvent(getActivity(), "BoxViewAddMoreShow", "BoxViewAddMoreShow");
                }
                addMoreReady = false;
            } else {
                addMoreReady = true;
            }
        } else {
            addMoreReady = true;
        }
    }

    /**
     * 释放内存.
     */
    @Override
    public void freeMemory() {
        // Loops over every position, but positions off screen map to child indexes outside the
        // grid, where getChildAt returns null. Only attached BoxCellViews have their images
        // cleared.
        if (blockAdapter != null) {
            blockAdapter.freeMemory();
        }
        if (gridView != null) {
            int visibleItemNum = gridView.getCount();
            for (int i = 0; i < visibleItemNum; i++) {
                View v = gridView.getChildAt(i - gridView.getFirstVisiblePosition());
                if (v instanceof BoxCellView) {
                    ((BoxCellView) v).clearImages();
                }
            }
            gridView.destroyDrawingCache();
        }
    }

    /**
     * 推广数据变化时刷新Banner.
     */
    @Override
    public void onPromoteChanged() {
        // The flag is set first so that, if there is no banner adapter yet or the fragment is
        // paused, initBannerLayout or onResume schedules the update later.
        pendingBannerRefresh = true;
        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
            scheduleBannerUpdate();
        }

        if (cacheLoadPending) {
            stopEditHelper();
        }
    }

    /**
     * 强制刷新盒子列表
     */
    public void refreshBlockList(boolean shouldGetNewBlocks) {
        // Skipped until the block database is initialized, after the view or activity is gone, and
        // during edit mode. shouldGetNewBlocks is passed through to the force manager.
        if (forceBlockManager == null || !blockInitDone || blockDataSource == null
                || getActivity() == null || isDetached() || getActivity().isFinishing() || gridView.isEditMode()) {
            return;
        }
        forceBlockManager.executeForceBlock(shouldGetNewBlocks);
    }

    /**
     * Also invalidates the overscroll parent so it redraws around the grid's new contents.
     */
    public void notifyDataSetChanged() {
        if (blockAdapter != null) {
            blockAdapter.notifyDataSetChanged();
        }
        if (overScrollLayout != null) {
            overScrollLayout.invalidate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (appContext instanceof BoxViewActivity) {
            boolean isLocked = ((BoxViewActivity) appContext).isFullScreen();
            if (isLocked) return;
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateColumnWidth(true);
        }
    }

    /**
     * appContext must be set first because every later step reads it. The data source comes before
     * the adapter that wraps it, the adapter before BoxGridAdapter and ForceBlockManager, and the
     * grid gets its adapter before the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Note: appContext is most probably an Activity.
        appContext = getActivity();

        syncEnabled = SettingsStore2.getInstance(context).isAutoSortEnabled();
        userAccount = AppSettings.getInstance(appContext.getApplicationContext());

        initViews(inflater);
        // Create the data source.
        blockDataSource = new PromoteDataSource(appContext.getApplicationContext());
        blockDataSource.setListener(this);

        // Three equal columns: a 1080-pixel-wide display gives 360-pixel cells, and setColumnCount
        // below matches.
        columnWidth = getResources().getDisplayMetrics().widthPixels / 3;

        // Attach the data source to the adapter.
        blockAdapter = new BoxSubscribedAdapter(blockDataSource, appContext.getApplicationContext(), columnWidth, syncEnabled);
        blockAdapter.setActionListener(this);
        blockAdapter.setColumnCount(3);

        wrapperAdapter = new BoxGridAdapter(blockAdapter, appContext.getApplicationContext());
        wrapperAdapter.setAttachListener(this);
        wrapperAdapter.setGridView(gridView);

        gridView.setAdapter(wrapperAdapter);
        blockDataSource.load();
        refreshNightMode();

        initEditHelper();
        restoreSizes(savedInstanceState);

        footerHelper = new ChannelAddButton(rootLayout, context, new AddButtonCallback() {
            @Override
            public void onLayoutReady() {
                layoutReady = true;
                if (!gridView.isEditMode()) {
                    updateFooterVisibility(footerVisible);
                }
            }
        });
        // Ready now if the add button has nothing left to show (its animation is off or has already
        // run); otherwise onLayoutReady sets it.
        layoutReady = !footerHelper.isFeatureEnabled();
        // Removed again by onLayoutChange once BlockManager is initialized; onBlockListChanged
        // re-adds it.
        gridView.addOnLayoutChangeListener(this);
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        // releaseResources runs before the cached-bitmap check that follows.
        super.onDestroyView();
        releaseResources();
        new StringBuilder().append("onDestroyView==========================").append(blockDataSource == null);

        // 回收缓存的图片
        if (blockAdapter != null && blockAdapter.getBitmapCache().size() > 0) {
            for (Map.Entry<String, Bitmap> entry : blockAdapter.getBitmapCache().entrySet()) {
                entry.getValue().recycle();
                entry.setValue(null);
            }
            blockAdapter.getBitmapCache().clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (wrapperAdapter != null) {
            wrapperAdapter.release();
        }
        if (bannerAdapter != null) {
            bannerAdapter.destroy();
        }
        if (loopSwitchView != null) {
            loopSwitchView.destroy();
        }
        if (blockAdapter != null) {
            blockAdapter.destroy();
        }

        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (gridView != null) {
            gridView.removeCallbacks(retryRunnable);
            int visibleItemNum = gridView.getCount();
            for (int i = 0; i < visibleItemNum; i++) {
                View v = gridView.getChildAt(i - gridView.getFirstVisiblePosition());
                if (v instanceof ReleasableResource) {
                    ((ReleasableResource) v).destroy();
                }
            }
            gridView.destroyDrawingCache();
        }
        unregisterBlockReceiver();

        retryRunnable = null;
        if (blockDataSource != null) {
            blockDataSource.cancel();
        }
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
    }

    /**
     * EventBus dispatches each onEventMainThread on the main thread by parameter type while this
     * object is registered; a BoxViewMarker only redraws.
     */
    public void onEventMainThread(BoxViewMarker boxViewMarker) {
        notifyDataSetChanged();
    }

    public void onEventMainThread(ForceRefreshEvent event) {
        BaseBoxViewFragment.this.refreshBlockList(true);
    }

    /**
     * A height of 100 queues handler message 100 two seconds later, which saves the blocked
     * channel.
     */
    public void onEventMainThread(HeightHolder holder) {
        if (holder == null) return;
        if (holder.height == 100) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(100, 2000);
            }
        }
    }

    public void onEventMainThread(SyncSettingEvent event) {
        refreshSyncSetting();
    }

    public void onEventMainThread(ErrorEvent event) {
        throw null;
    }

    /**
     * Hands the add-button action and its extra to footerHelper, if it still exists.
     */
    public void onEventMainThread(AddButtonEvent event) {
        if (footerHelper != null) {
            footerHelper.handleEvent(event.getAction(), event.getExtra());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        hiddenChangedVisible = !hidden;
        if (this.scrollLocked) {
            return;
        }
        if (!hidden) {
            updateAddMoreState(gridView);
            if (footerHelper != null) {
                footerHelper.restore();
                setFooterEnabled(footerVisible);
            }
        } else {
            addMoreReady = true;
            if (footerHelper != null) {
                footerHelper.reset();
            }
        }

        // 隐藏状态变化时重新读取同步设置
        if (this.hiddenFlag != hidden) {
            this.hiddenFlag = hidden;
            refreshSyncSetting();
        }

        reloadSubscribed();

        refreshBlockList(false);

        // Hiding ends an edit with leaveEditMode(true), which persists any reorder but leaves the
        // grid's edit state alone.
        if (hidden) {
            if (gridView != null && gridView.isEditMode()) {
                leaveEditMode(true);
            }
        }

        // Hidden stops the loop and sends stop code 2 after 300 ms. Shown enables the loop only
        // while the header row (grid positions 0 to 2) is on screen, and sends code 1 at once.
        if (hidden) {
            setLoopShow(false);

            if (bannerAdapter != null) {
                bannerAdapter.setOnResume(false);
            }

            handler.sendEmptyMessageDelayed(2, 300L);
        } else {
            setLoopShow(gridView != null && gridView.getFirstVisiblePosition() < 3);

            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Keeps listening until BlockManager is initialized, then detaches itself once
        // footerHelper exists.
        if (!BlockManager.getInstance().isInitialized()) {
            return;
        }

        if (gridView != null && footerHelper != null) {
            gridView.removeOnLayoutChangeListener(this);
        }
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Perform low memory activities.
        if (blockAdapter != null) {
            blockAdapter.freeMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (rootLayout != null) {
            rootLayout.setResume(false);
        }
        resumed = false;
        if (loopSwitchView != null) {
            loopSwitchView.setOnResume(false);
        }

        if (bannerAdapter != null) {
            bannerAdapter.setOnResume(false);
        }

        if (!scrollLocked) {
            handler.sendEmptyMessage(5);
        }

        new StringBuilder().append("onPause==========================").append(blockDataSource == null);

        exitEditModeIfActive();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        rootLayout.setResume(true);
        if (loopSwitchView != null) {
            loopSwitchView.setOnResume(resumed);
        }

        if (pendingBannerRefresh) {
            scheduleBannerUpdate();
        }

        if (!scrollLocked) {
            syncOnResume();
            hideLoadingIfShown();
            reloadSubscribed();
            refreshBlockList(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt(Key_AS_Potrait_Width, portraitWidth);
            outState.putInt(Key_AS_Potrait_Height, portraitHeight);
            outState.putInt(Key_GV_P_MarginTopHeight, marginTop);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scrollPosition = firstVisibleItem;
        blockAdapter.setFirstLoad(false);
        if (totalItemCount > visibleItemCount) {
            View topChild = view.getChildAt(0);
            if (topChild == null) {
                return;
            }
            int childTop = topChild.getTop();
            int childHeight = topChild.getHeight();
            // Moving down adds whole rows times the previous top child's height; moving up
            // subtracts rows times the current one. For example, going from row 2 to row 4 with
            // height 360 adds 720.
            if (firstVisibleItem > lastFirstVisible) {
                scrollOffset += (firstVisibleItem - lastFirstVisible) * lastChildHeight;
            } else if (firstVisibleItem < lastFirstVisible) {
                scrollOffset += (firstVisibleItem - lastFirstVisible) * childHeight;
            }

            boolean ok = Math.abs(childTop - scrollOffset) >= 30;
            if (ok && footerHelper != null) {
                gridView.isEditMode();
            }

            // Saved for the next callback, so each comparison is against the previous call's top
            // row.
            lastFirstVisible = firstVisibleItem;
            scrollOffset = childTop;
            lastChildHeight = childHeight;
        }
    }



    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                updateAddMoreState(view);

                // 开始加载图片
                ImageLoaderHelper.resumeLoading();
                // 根据列表滚动情况定时显示Banner
                setLoopShow(gridView.getFirstVisiblePosition() < 3);
                handler.sendEmptyMessage(gridView.getFirstVisiblePosition() < 3 ? 1 : 2);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ImageLoaderHelper.pauseLoading();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!scrollLocked) {
            refreshColumnMetrics();
        }
        handler.sendEmptyMessage(BLOCK_VIEW_STATE_START);
        blockCallback = new BoxActivityController(getActivity());
        if (hiddenChangedVisible) {
            handler.sendEmptyMessage(BLOCK_VIEW_STATE_START);
        }

        registerBlockReceiver();

        boolean blockAvailable = BlockManager.getInstance().isInitialized();
        if (!blockAvailable) {
            BlockManager.getInstance().syncBlocks(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        new StringBuilder().append("onStop==========================").append(blockDataSource == null);

        handler.removeMessages(BLOCK_VIEW_STATE_STOP);
        handler.sendEmptyMessageDelayed(BLOCK_VIEW_STATE_STOP, 300L);
    }


    private void initViews(LayoutInflater inflater) {
        // Inflated without a parent; onCreateView returns it as the fragment's view. The gesture
        // callbacks below use footerHelper, which is assigned after this returns, before any touch
        // can reach them.
        rootLayout = (DisableEventRelativieLayout) inflater.inflate(R.layout.box_fragment, null);

        overScrollLayout = rootLayout.findViewById(R.id.box_grid_view_scroll_helper);
        overScrollLayout.setOverScrollYListener(new GestureCallback() {
            @Override
            public void onMove(float x, float y) {
                // A negative y, meaning overscroll past the bottom, reveals the add button outside
                // edit mode.
                if (y < 0F) {
                    if (!gridView.isEditMode()) {
                        footerHelper.show();
                    }
                }
            }

            @Override
            public void onRelease() {
                if(pullDownTriggered) {
                    pullDownTriggered = false;
                }
                if(footerView == null) {
                    return;
                }
                if(footerVisible) {
                    footerView.setBottomHeight(0);
                } else {
                    footerView.setBottomHeight(0);
                }
            }

            // The footer's bottom height follows the overscroll index while dragging, and
            // onRelease sets it back to 0.
            @Override
            public void onIndexChange(int index) {
                if(footerView == null) {
                    return;
                }
                if(footerVisible) {
                    footerView.setBottomHeight(index);
                } else {
                    footerView.setBottomHeight(index);
                }
            }

            @Override
            public void onCancel() {
                // A pull released with the footer ready posts a RefreshEvent and marks the pull as
                // triggered.
                if(footerView != null && footerView.isReady()) {
                    pullDownTriggered = true;
                    EventBus.getDefault().post(new RefreshEvent());
                }
            }
        });
        overScrollLayout.setOnBoxGestrueListener(new WrapperGridView.OnBoxGestureListener() {
            @Override
            public void onBoxGesture() {
                // The overscroll gesture opens the block page unless editing or the banner is
                // looping.
                if(!gridView.isEditMode() && !(loopSwitchView.isLooping())){
                    openBlockPage();
                }
            }
        });

        loadingView = (GlobalLoadingView) rootLayout.findViewById(R.id.box_loading_view);

        gridView = rootLayout.findViewById(R.id.box_fragment_grid_view);
        gridView.setOnScrollListener(this);
        gridView.setOnHeaderVisibilityListener(this);
        gridView.setOnBoxGestrueListener(new WrapperGridView.OnBoxGestureListener() {
            @Override
            public void onBoxGesture() {
                new StringBuilder().append("onPullDownGestrue=======scrollY =  ").append(gridView.getScrollY());
                // The grid's own gesture opens the block page only when the grid is scrolled to
                // its top, within 1 pixel.
                if(gridView.getScrollY() <= 1 ){
                    openBlockPage();
                }
            }
        });
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                gridView.stopDrag();
            }
        });

        // If BlockManager is not initialized yet, the spinner shows and blockInitDone stays false
        // until an init broadcast arrives.
        boolean blockAvailable = BlockManager.getInstance().isInitialized();
        if (!blockAvailable) {
            showLoading();
        } else {
            blockInitDone = true;
        }
    }

    private void openBlockPage() {
        // Ignored while the banner is expanded (scrollLocked).
        if (scrollLocked) {
            return;
        }
        BoxActivityController.openCover(this.getActivity(),false);
    }

    private void refreshColumnMetrics() {
        // One third of the current display width, pushed to the adapter when one exists.
        columnWidth = appContext.getResources().getDisplayMetrics().widthPixels / 3;
        if (blockAdapter != null) {
            blockAdapter.setColumnWidth(columnWidth);
        }
    }

    /**
     * Inner receiver, so it reaches the fragment's fields and methods. Init, add, delete and sync
     * broadcasts each drive a different refresh path.
     */
    private class BlockActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            final String action = intent.getAction();
            switch (action) {
                case "INTENT_BLOCK_INIT_ACTION": {
                    // A missing state defaults to UNKNOWN, which onBlockInitState handles only by
                    // setting blockInitDone.
                    int currentState = intent.getIntExtra("INTENT_BLOCK_INIT_ACTION_STATE", BLOCK_DB_INIT_ACTION_UNKNOWN);
                    onBlockInitState(currentState);
                    break;
                }

                case "intent.block.add":
                    onBlockListChanged();
                    break;

                // After a delete, the content height is recomputed to decide whether the footer
                // fits, and the footer views are updated without a data reload.
                case "intent.block.delete": {
                    notifyDataSetChanged();
                    int height = computeContentHeight();
                    int diff = StatusBarUtil.getStatusBarHeight(appContext);
                    footerVisible = height >= diff;
                    updateFooterVisibility(footerVisible);
                    break;
                }

                case "BLOCK_SYNC_ACTION":
                    // Only sync type 2 acts: it reloads the blocks, then requests a forced
                    // refresh.
                    int type = intent.getIntExtra("BLOCK_SYNC_TYPE_KEY", -1);
                    switch (type) {
                        case 2:
                            onBlockListChanged();
                            refreshBlockList(true);
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void restore() {
        if (blockAdapter != null) {
            blockAdapter.notifyDataSetChanged();
            this.stopEditHelper();
        }
        if (loopSwitchView != null && bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
        }
        if (gridView != null && wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
        }
        this.refreshNightMode();
    }

    /**
     * True only when the last position is on screen and its bottom lies within the list's height.
     * With 10 items, last visible 9 and first visible 6, child 3 is checked.
     */
    public boolean isLastItemFullyVisible(@NonNull AbsListView listView) {

        if (listView == null) {
            return false;
        }

        int topVisibleItemIndex = listView.getFirstVisiblePosition();
        int bottomVisibleItemIndex = listView.getLastVisiblePosition();

        if (bottomVisibleItemIndex == listView.getCount() - 1) {
            View bottomItem = listView.getChildAt(bottomVisibleItemIndex - topVisibleItemIndex);
            if (bottomItem != null && listView.getHeight() >= bottomItem.getBottom()) {
                return true;
            }
        }
        return false;
    }

    // 如果删除的高度减小到了可视范围的高度之后，要显示添加订阅按钮
    private int computeContentHeight() {
        // Rows are the block count divided by 3, rounded up: 7 blocks give 3 rows, so with
        // 360-pixel columns that is 1080 plus the banner height plus the footer's minimum height.
        // portraitHeight is still -1 before the banner has been measured.
        int blockCount = blockDataSource.getCount();
        int row = blockCount / 3 + (blockCount % 3 > 0 ? 1 : 0);
        return columnWidth * row + portraitHeight + wrapperAdapter.getFooterMinHeight();
    }

    /**
     * Any init broadcast marks the database as initialized. LOAD_DATA shows the spinner, FINISHED
     * loads the blocks, and other states do nothing more.
     */
    private void onBlockInitState(int currentState) {
        blockInitDone = true;
        switch (currentState) {
            case BLOCK_DB_INIT_ACTION_LOAD_DATA:
                showLoading();
                break;
            case BLOCK_DB_INIT_ACTION_FINISHED:
                loadBlocks();
                break;
        }
    }

    /**
     * Runs the opening sync check, redraws, and decides the footer from the content height; the
     * footer views are only touched once the add button's layout is ready. The spinner is then
     * hidden.
     */
    public void loadBlocks() {
        forwardToReaderView(true, false);
        if (blockAdapter != null) {
            blockAdapter.notifyDataSetChanged();

            int height = computeContentHeight();
            int diff = StatusBarUtil.getStatusBarHeight(appContext);
            footerVisible = height >= diff;

            setFooterEnabled(footerVisible);
            if (layoutReady) {
                updateFooterVisibility(footerVisible);
            }
        }

        if (loadingView.isLoading()) {
            loadingView.hideWithAnimation();
        }

        // A pending forced reset schedules a forced refresh after 8 seconds, reusing one runnable;
        // otherwise a non-forced refresh runs at once.
        if (consumeScrollFlag()) {
            if (retryRunnable == null) {
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        refreshBlockList(true);
                    }
                };
            }
            if (gridView != null) {
                gridView.postDelayed(retryRunnable, 8000);
            }
        } else {
            refreshBlockList(false);
        }
    }

    /**
     * Re-arms the layout listener that onLayoutChange removed, then reloads the blocks.
     */
    public void onBlockListChanged() {
        if (gridView == null) {
            return;
        }

        gridView.addOnLayoutChangeListener(this);

        loadBlocks();
    }

    /**
     * Avoids restarting the spinner when it is already showing.
     */
    public void showLoading() {
        if (!loadingView.isLoading()) {
            loadingView.showLoading();
        }
    }

    private boolean isPendingFlag() {
        return bannerPending;
    }

    @Override
    public void onDisableRequestLayout(boolean attached) {
    }

    @Override
    public void onHeaderAttached() {
        // The grid's header row is the banner's place: the banner laid over it gets its size now.
        initBannerLayout();
    }

    /**
     * State values carried in the init broadcast's extra.
     */
    private static final int BLOCK_DB_INIT_ACTION_LOAD_DATA = 0x1;
    private static final int BLOCK_DB_INIT_ACTION_FINISHED = 0x3;
    private static final int BLOCK_DB_INIT_ACTION_UNKNOWN = 0x4;
    /**
     * Set when initViews finds BlockManager initialized or when any init broadcast arrives. It
     * gates the spinner hide, the resume sync and refreshBlockList.
     */
    private boolean blockInitDone = false;

    /**
     * Bundle keys for the banner sizes, shared by onSaveInstanceState and restoreSizes.
     */
    private static final String Key_AS_Potrait_Width = "AS_Potrait_Width";
    private static final String Key_AS_Potrait_Height = "AS_Potrait_Height";
    private static final String Key_GV_P_MarginTopHeight = "GV_P_MarginTopHeight";

    /**
     * Handler codes matching the carousel's start and stop cases in FragmentHandler.
     */
    private static final int BLOCK_VIEW_STATE_START = 1;
    private static final int BLOCK_VIEW_STATE_STOP = 2;

    /**
     * -1 means not yet measured. initBannerLayout fills all three together only when all are still
     * -1, and setBannerFullScreen restores them.
     */
    private int portraitWidth = -1;
    private int portraitHeight = -1;
    private int bannerHeight = -1;
    private int marginTop = -1;

    /**
     * True while the banner is expanded. It short-circuits onHiddenChanged, openBlockPage and most
     * of onStart, onPause and onResume.
     */
    private boolean scrollLocked = false;

    // 轮播图还没有创建或页面未恢复时，暂缓刷新Banner
    private boolean pendingBannerRefresh = false;

    /**
     * Created with the fragment, so lifecycle callbacks can post before any view exists.
     */
    private FragmentHandler handler = new FragmentHandler(this);

    /**
     * Normally runs once: it returns when there is no root yet or the carousel has already been
     * found. Under the RomUtils check it re-runs, but after the first setup it only reattaches the
     * adapter.
     */
    protected void initBannerLayout() {

        if (rootLayout == null || (loopSwitchView != null && !RomUtils.isFlymeNougat())) {
            return;
        }
        loopSwitchView = rootLayout.findViewById(R.id.box_grid_loopswitch);

        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();

        RelativeLayout rl = rootLayout.findViewById(R.id.box_banner_parent_relatvie);
        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        // 16:9 from the grid width: 1080 gives 607. The box width is the display width plus its
        // remainder modulo 3, so 1080 stays 1080 and 1081 becomes 1082.
        bannerHeight = (int) (gridView.getWidth() / 1.7777777777777777f);
        if (layoutParams != null) {
            layoutParams.width = displayMetrics.widthPixels + displayMetrics.widthPixels % 3;
            layoutParams.height = bannerHeight;
        } else {
            layoutParams = new ViewGroup.LayoutParams(displayMetrics.widthPixels, bannerHeight);
        }
        rl.setLayoutParams(layoutParams);
        rl.requestLayout();

        // Banner已初始化过时只重新设置适配器
        if (RomUtils.isFlymeNougat() && !bannerInited) {
            if (bannerAdapter != null) {
                loopSwitchView.setAdapter(bannerAdapter);
            }
            return;
        }

        // A banner retry reloads the whole data source, which refreshes both the grid and the
        // banner.
        loopSwitchView.setOnBannerRetryListener(new AutoLoopSwitchView.OnBannerRetryListener() {
            @Override
            public void onBannerRetry(View v) {
                blockDataSource.load();
            }
        });

        initBanner();

        // The first measured box size and banner height become the portrait values that
        // setBannerFullScreen restores and onSaveInstanceState keeps.
        if (portraitWidth == -1 && portraitHeight == -1 && marginTop == -1) {
            portraitWidth = layoutParams.width;
            portraitHeight = layoutParams.height;
            marginTop = bannerHeight;
        }

        // The grid leaves room at the top for the banner laid over it.
        gridView.setMarginTop(bannerHeight);

        // Picks up an update that arrived before the carousel existed.
        if (pendingBannerRefresh) {
            scheduleBannerUpdate();
        }
        bannerInited = false;
    }

    /**
     * Does nothing when passed false. Otherwise it recomputes the column width and redraws only if
     * the width changed, for example from 360 to 640 after the display width goes from 1080 to
     * 1920.
     */
    public void updateColumnWidth(boolean action) {
        if (!action) {
            return;
        }

        int oldWidth = this.columnWidth;
        refreshColumnMetrics();
        if (oldWidth != columnWidth) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}

/*
 * Hosts the subscription grid tab. onCreateView sets up the bubble anchor, the move guide and a
 * refresh runnable, then starts a background refresh when there is no channel cache or the last
 * one is over six hours old. On resume it shows a tip bubble until a show succeeds, and dismisses
 * it on pause or hide. EventBus position events and scroll states show, hide or highlight the move
 * guide over grid cells.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxCellView;
import com.zalrito.SYLATO_Phone.view.components.PopupHelper;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;

import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.config.SettingsStore2;
import app.event.AlveRixTipClickEvent;
import app.event.PositionState;
import app.executor.ThreadPoolManager;
import app.util.ChannelSync;
import app.util.ListViewUtils;

import de.greenrobot.event.EventBus;

public class BoxViewFragment extends BaseBoxViewFragment {


    private PopupHelper guidePopup;
    View anchorView;//气泡挂载的位置
    private SubscribeMoveGuide guideWindow;
    private boolean initialized = false;
    private View.OnClickListener popupClickListener;
    private Runnable refreshRunnable;

    /**
     * Refreshes when the last update is more than 21,600,000 ms old. For example, an update 7
     * hours ago (25,200,000 ms) triggers it, while one 5 hours ago does not unless the cache is
     * missing.
     */
    private void scheduleRefresh() {
        ChannelUpdatePrefs channelUpdatePrefs = ChannelUpdatePrefs.create(getContext());
        long updateTime = channelUpdatePrefs.getUpdateTime();
        long currentTime = System.currentTimeMillis();

        long oldTime = currentTime- updateTime;
        boolean isAdditionalRefresh = oldTime > 6 * 3600 * 1000;//6Hours
        boolean hasChannelCache = ChannelSync.hasChannelCache();
        if (isAdditionalRefresh || !hasChannelCache) {
            // The time is stored before running, so further calls within six hours skip the
            // refresh.
            channelUpdatePrefs.setUpdateTime(currentTime);
            ThreadPoolManager.getInstance().execute(refreshRunnable);
        }
    }

    @Override
    public void onComplete() {
        if(null == gridView){
            return;
        }
        // Scrolls the grid back to its first item.
        ListViewUtils.scrollToPositionFromTop(gridView, 0, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setFragmentIsCreated(true);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        anchorView = view.findViewById(R.id.buble_popup_anchor_v);
        guideWindow = new SubscribeMoveGuide(getContext());
        // The runnable must exist before scheduleRefresh, which hands it to the thread pool.
        refreshRunnable = new AppInitRunnable(getContext());
        scheduleRefresh();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (refreshRunnable != null) {
            // Removes the runnable from the pool on destroy, then clears the field.
            ThreadPoolManager.getInstance().removeTask(refreshRunnable);
        }
        refreshRunnable = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the references tied to the view and the popup.
        anchorView = null;
        guidePopup = null;
        popupClickListener = null;
    }

    public void onEventMainThread(PositionState state) {
        // Only events with position 2 act, and only once the grid and guide exist.
        if (state.getPosition() == 2 && gridView != null && guideWindow != null) {
            if (!state.isPinned()) {
                // The selected position is used as a child index. Out of range gives null, which
                // fails the instanceof check.
                View view = gridView.getChildAt(state.getSelectedPosition());
                if (view instanceof BoxCellView) {
                    View cellTitleView = view.findViewById(R.id.box_cell_title);
                    guideWindow.showGuidePopupWindow(cellTitleView);
                }
            } else {
                guideWindow.hideGuidePopupWindow();
            }
        }
    }

    @Override
    public void onHeaderVisibilityChanged(boolean visible) {
        super.onHeaderVisibilityChanged(visible);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding both dismisses the tip bubble and ends page tracking; showing starts it.
        if (!hidden) {
            onPageStarted();
        } else {
            dismissPopup();
            onPageEnded();
        }
    }

    @Override
    protected String getPageMonitorName() {
        return "SubscriptionView";
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissPopup();
    }

    public void dismissPopup() {
        if (guidePopup != null) {
            try {
                guidePopup.dismiss();
            } catch (Exception e) {
            }
            guidePopup = null;
        }
    }

    @Override
    public void onPromoteChanged() {
        super.onPromoteChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        showAlveRixTip();
    }

    public void showAlveRixTip() {
        SettingsStore2 settingsStore2 = SettingsStore2.getInstance(context.getApplicationContext());
        if (settingsStore2.isHotMovedTipShown()) {
            return;
        }
        // Created before showPopup, which attaches this listener to the bubble.
        popupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AlveRixTipClickEvent());
                dismissPopup();
            }
        };
        String tip = context.getResources().getString(R.string.alverix_moved_tip);
        // The shown flag is written only when showPopup returns true, so the tip is shown only once.
        if (this.showPopup(tip)) {
            settingsStore2.saveHotMovedTipShown(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (guideWindow != null) {
                    guideWindow.hideGuidePopupWindow();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Once the gif dialog has been shown, idle scrolls no longer highlight a cell.
                if(SettingsStore2.getInstance(getContext()).hasShownGifDialog()){
                    break;
                }
                if (guideWindow != null && guideWindow.isNeedShow()) {
                    SubscribeMoveGuide.highlightCenterCell(this.gridView, this.wrapperAdapter);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示气泡
     *
     * @param tips 内容字符串
     */
    protected boolean showPopup(String tips) {
        dismissPopup(); //先消掉以前的气泡
        // A zero height means the anchor is not laid out yet. Returning false leaves the tip
        // unmarked, so it is tried again on a later resume.
        if (anchorView == null || anchorView.getHeight() == 0) {
            return false;
        }

        if (guidePopup == null) {
            guidePopup = new PopupHelper(context);
            guidePopup.setOutsideTouchable(true);
        }
        try {
            // The x offset is the index times the tab width dimension; for example, index 2 with a
            // 60 px width gives 120 px.
            int deltaX = (int) (NewsIntegrationFragment.INDEX_OF_HOT_DAILY * getResources().getDimension(R.dimen.tab_news_hot_moved_width));
            guidePopup.setClickListener(popupClickListener);
            guidePopup.showAtAnchor(anchorView, tips, deltaX, 0);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the promotion bubble each time the fragment starts.
        MessageBubbleManager2.getInstance(context).refreshForItem(MessageBubbleType.MS_PROMOTION);
    }

    @Override
    public boolean hasSupportEggs() {
        return true;
    }

    @Override
    public boolean enableShowEggs(LocationModel locationModel) {
        // Eggs are allowed only for subscription locations.
        return locationModel.isSubscription();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility from the pager is routed through onHiddenChanged, so page tracking and bubble
        // dismissal follow it as well.
        onHiddenChanged(!isVisibleToUser);

        StringBuilder sb = new StringBuilder();
        sb.append("setUserVisibleHint ").append(isVisibleToUser);
        mIsFragmentRunning = isVisibleToUser;
    }
}

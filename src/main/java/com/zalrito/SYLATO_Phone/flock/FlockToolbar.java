/*
 * Drives the flock page's top bar. bind fills the title and logo from the channel and intro info,
 * applyTheme sets day or night colors, and updateIcons shows a settings icon on the right button
 * for a joined channel and a join icon otherwise. That button opens the quit popup for joined
 * channels and subscribes otherwise; the back button forwards to the activity, and both log click
 * events. The constructor registers with EventBus so a FlockQuitEvent for this channel quits it,
 * and release unregisters. pageModel is set only by bind, so bind must run before clicks or events
 * arrive.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.block.BlockManager;
import de.greenrobot.event.EventBus;
import app.event.CheckedState;
import app.executor.AppSettings;
import app.flock.FlockChannelInfo;
import app.flock.FlockQuitEvent;
import app.flock.FlockUtils;
import app.login.LoginRemindHelper;
import app.util.DialogHelper;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

/**
 * 扎堆顶部 Toolbar 控制器。
 */
public class FlockToolbar {

    private final View rootView;
    /**
     * Cleared by release; most methods that need it return early when it is null.
     */
    @Nullable
    private Activity activity;
    private TextView titleView;
    private RoundedImageView iconView;
    private View titleArea;

    /**
     * Reloaded from resources on every updateIcons call and dropped by release.
     */
    private Drawable settingIcon;
    private Drawable joinIcon;
    private Drawable backIcon;

    private ImageView backButton;
    private View divider;
    private ImageView shareButton;
    private View shareRedDot;
    private ImageView moreButton;
    private View bgView;
    /**
     * Channel and intro info wrapped together by bind, then read by clicks, icon updates and the
     * quit event handler.
     */
    private FlockChannelInfo pageModel;

    private FlockStatTracker statTracker;

    public FlockToolbar(@Nullable Activity activity, @NonNull View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        titleView = rootView.findViewById(R.id.flock_toolbar_title);
        iconView = rootView.findViewById(R.id.flock_header_toolbar_icon);
        titleArea = rootView.findViewById(R.id.flock_toolbar_title_area);
        backButton = rootView.findViewById(R.id.flock_tool_bar_back_btn);
        divider = rootView.findViewById(R.id.flock_header_toolbar_divider);
        shareButton = rootView.findViewById(R.id.flock_tool_bar_share_btn);
        shareRedDot = rootView.findViewById(R.id.flock_tool_bar_share_red);
        moreButton = rootView.findViewById(R.id.flock_tool_bar_more_btn);
        bgView = rootView.findViewById(R.id.flock_tool_bar_bg_view);

        // The share button and its red dot start hidden, and nothing in this class shows them
        // again.
        titleArea.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);
        shareRedDot.setVisibility(View.GONE);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The join state is checked on each click, so the button acts on the current
                // subscription, not the state at bind time.
                boolean isJoined = FlockUtils.isChannelJoined(pageModel.getChannelPk());
                if (isJoined) {
                    showMorePopup();
                    trackClick("ZhaduiMoreClick", "");
                } else {
                    addChannel();
                    trackClick("ZhaduiAddClick", "Toprightcorner");
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("ZhaduiBackClick", "");
                goBack();
            }
        });

        // 注册事件接收
        EventBus.getDefault().register(this);
    }


    private void goBack() {
        if (activity == null) return;
        activity.onBackPressed();
    }

    /**
     * Returns if any button or the activity is missing, and picks the settings icon for a joined
     * channel and the join icon otherwise.
     */
    private void updateIcons(boolean isDarkMode) {
        if (backButton == null || moreButton == null || shareButton == null) {
            return;
        }
        if (activity == null) return;
        settingIcon = activity.getResources().getDrawable(R.drawable.ic_toolbar_setting_white_theme);
        joinIcon = activity.getResources().getDrawable(R.drawable.flock_header_join);
        backIcon = activity.getResources().getDrawable(R.drawable.ic_toolbar_back_white_theme);
        boolean isJoined = FlockUtils.isChannelJoined(pageModel.getChannelPk());
        if (backButton != null) {
            backButton.setImageDrawable(backIcon);
        }
        Drawable settingDrawable = isJoined ? settingIcon : joinIcon;
        if (moreButton != null) {
            moreButton.setImageDrawable(settingDrawable);
        }
    }

    private boolean isDarkMode() {
        if (activity == null) return false;
        return AppSettings.isNightModel(activity);
    }

    /**
     * Subscribes with the source tag "hand_add". If a login reminder is shown, the channel is kept
     * as pending instead of a success toast. A CheckedState with the channel pk is then posted for
     * other subscribers, and the icons refresh to the new join state.
     */
    private void addChannel() {
        ChannelModel mChannelModel = pageModel.getChannel();
        if (mChannelModel == null) return;
        if (activity == null) return;
        BlockManager.getInstance().addBlock(activity, "hand_add",
                new AppGetBlockResult(mChannelModel));//订阅数据
        boolean isShowLoginRemind = LoginRemindHelper.showLoginRemindIfNeeded(activity, 1);
        if (isShowLoginRemind) {
            LoginRemindHelper.setPendingChannel(mChannelModel);
        } else {
            DialogHelper.showToast(activity.getString(R.string.article_order_result_success), Gravity.BOTTOM, activity);
        }
        CheckedState cs = new CheckedState(true, mChannelModel.getPk());
        cs.setChecked(true);
        EventBus.getDefault().post(cs);
        updateIcons(isDarkMode());
    }

    /**
     * Logs through the static FlockStatTracker.trackEvent and does nothing without an activity.
     */
    private void trackClick(String eventId, String eventLabel) {
        if (activity == null) return;
        if (statTracker == null) {
            statTracker = new FlockStatTracker(activity);
        }
        FlockStatTracker.trackEvent(activity, eventId, eventLabel);
    }

    private void showMorePopup() {
        final FlockQuitPopup quitPopup = new FlockQuitPopup(activity, pageModel.getChannelPk(), pageModel.getIntroInfo());
        // The dimension is negated, so the popup is pulled up by that many pixels from its
        // drop-down spot under the button, aligned to the button's end.
        int yOffSet = -activity.getResources().getDimensionPixelOffset(R.dimen.flock_tab_header_bubble_y_offset);
        quitPopup.showAsDropDown(moreButton, 0, yOffSet, Gravity.END);
    }

    /**
     * 设置频道信息和数据驱动头部内容。
     */
    /* package */void bind(ChannelModel channelModel, FlockIntroInfoModel introInfo) {
        // pageModel must be set before applyTheme and updateIcons, since updateIcons reads the
        // join state from it. The title is still set without an activity.
        this.pageModel = new FlockChannelInfo(channelModel, introInfo);
        boolean isDarkMode = isDarkMode();
        applyTheme(isDarkMode);
        updateIcons(isDarkMode);
        titleView.setText(pageModel.getChannelTitle());
        // activity 为空时不加载图标
        if (activity == null) return;
        FlockUtils.loadImage(activity, iconView, pageModel.getLogoUrl());
    }

    /**
     * 应用白天/夜间主题。
     *
     * @param isDarkMode true 为夜间模式，false 为白天模式
     */
    public void applyTheme(boolean isDarkMode) {
        // Day mode uses a white background and black title, and night mode takes both colors from
        // resources. Nothing changes without an activity.
        if (activity == null) return;
        int nightColor = ContextCompat.getColor(activity, R.color.flock_tab_night_default_bg_color);
        int textColorToUse = ContextCompat.getColor(activity, R.color.flock_night_default_text_color);
        int bgColor = isDarkMode ? nightColor : Color.WHITE;
        if (bgView != null) {
            bgView.setBackgroundColor(bgColor);
        }
        if (titleView != null) {
            titleView.setTextColor(isDarkMode ? textColorToUse : Color.BLACK);
        }
    }

    /**
     * 释放资源：注销事件接收，清空引用。
     */
    public void release() {
        // Views and pageModel are kept; dropping the activity makes the methods that check it
        // return early afterwards.
        EventBus.getDefault().unregister(this);
        settingIcon = null;
        backIcon = null;
        joinIcon = null;
        statTracker = null;
        activity = null;
    }

    /**
     * 退出当前频道并刷新图标。
     */
    /* package */void refreshAfterChannelChange() {
        // Quits the channel using the quit toast text from pageModel, then refreshes icons to the
        // current join state.
        ChannelModel mChannelModel = pageModel.getChannel();
        if (mChannelModel == null) return;
        if (activity == null) return;
        FlockUtils.quitChannel(activity, mChannelModel, pageModel.getQuitToast());
        updateIcons(isDarkMode());
    }

    /**
     * 收到 {@link FlockQuitEvent} 后退出频道并刷新图标。
     */
    public void onEventMainThread(FlockQuitEvent event) {
        // Null events and those of another flock are ignored.
        if (event != null && TextUtils.equals(event.getPk(), pageModel.getChannelPk())) {
            refreshAfterChannelChange();
        }
    }

}

/*
 * A follow/entry button for one flock block that switches between two looks. One is a wide rounded
 * shape with an add icon; the other has its width set to buttonHeight and corner radius half of
 * that, showing an entry icon. bindBlock records canSubscribe and the block, reads
 * BlockManager.isBlocked for its pk as the subscribed flag, and refreshState picks the look from
 * those two flags. A click either follows the block and animates to the entry look, or logs an
 * access click and opens the block through ActionRouter. The collapsed flag records which width is
 * applied, so showState and resetState act only on a real change.
 */
package com.zalrito.SYLATO_Phone.view.recommend.hotflock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import ads.ActionRouter;

import java.util.HashMap;
import java.util.Map;

import ui.LayoutParamsUtil;

import app.executor.AppSettings;

import app.flock.FlockUtils;

import app.analytics.StatsManager;

import app.block.BlockManager;

import app.stat.StatisticsScheduler;

public class HotFlockEntryButtonView extends ConstraintLayout {
    private ImageView addIcon;
    private ImageView entryIcon;
    /**
     * Null until bindBlock; follow and open do nothing before then.
     */
    private BlockInfoModel blockInfo;
    /**
     * The three dimensions are read once in initViews and drive both the static and animated width
     * and radius changes.
     */
    private int buttonWidth;
    private int buttonHeight;
    private int cornerRadius;
    /**
     * Owned GradientDrawable so its color and corner radius can be changed and animated at
     * runtime.
     */
    private GradientDrawable background;
    /**
     * Not set by the constructors. AlveRixFlockItemView calls setOpenFrom before each bindBlock.
     */
    @NonNull
    private String openFrom;
    /**
     * True while the wide add-icon width is in effect. It starts true, animateToState clears it,
     * and resetState sets it again.
     */
    private boolean collapsed = true;
    /**
     * Set from BlockManager in bindBlock and set true locally by followBlock.
     */
    private boolean subscribed;
    /**
     * Default true until the first bindBlock replaces it.
     */
    private boolean canSubscribe = true;

    public HotFlockEntryButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HotFlockEntryButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Writes buttonHeight into the width, not the height, which gives the narrow entry look.
     */
    private ViewGroup.LayoutParams applyButtonHeight(ViewGroup.LayoutParams params){
        params.width = buttonHeight;
        return params;
    }

    private ViewGroup.LayoutParams applyButtonWidth(ViewGroup.LayoutParams params){
        params.width = buttonWidth;
        return params;
    }

    /**
     * Joins the channel and flips subscribed locally, so the next click opens the block instead of
     * following it again.
     */
    private void followBlock() {
        if(blockInfo == null){
            return;
        }
        ChannelModel channelModel = ActionRouter.toChannelModel(blockInfo);
        FlockUtils.joinChannel(getContext(),channelModel,"");
        subscribed = true;
    }

    /**
     * Used by both constructors. The background starts at cornerRadius with the day or night color
     * chosen at creation; applyTheme recolors it later.
     */
    private void initViews() {
        inflate(getContext(), R.layout.retract_button_layout, this);
        addIcon = findViewById(R.id.retract_button_add_icon);
        entryIcon = findViewById(R.id.retract_button_entry_icon);
        buttonWidth = getResources().getDimensionPixelOffset(R.dimen.hot_daily_flock_entry_btn_width);
        buttonHeight = getResources().getDimensionPixelOffset(R.dimen.hot_daily_flock_entry_btn_height);
        cornerRadius = getResources().getDimensionPixelOffset(R.dimen.hot_daily_flock_entry_btn_radius);
        background = new GradientDrawable();
        int bgColor = AppSettings.isNightModel(getContext())
                ? ContextCompat.getColor(getContext(), R.color.hot_daily_flock_entry_btn_night_bg)
                : ContextCompat.getColor(getContext(), R.color.hot_daily_flock_entry_btn_bg);
        background.setColor(bgColor);
        background.setCornerRadius(cornerRadius);
        setBackground(background);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
    }

    /**
     * Runs the transition only from the wide look, so repeated refreshes do not restart it.
     */
    private void showState(boolean animate) {
        if (collapsed) {
            animateToState(animate);
            collapsed = false;
        }
    }

    /**
     * Without animation this snaps the alphas, radius and width. With animation the add icon fades
     * out in 50 ms and the entry icon fades in over 300 ms, while width and radius change together
     * over 250 ms.
     */
    private void animateToState(boolean animate) {
        collapsed = false;
        if (!animate) {
            if (addIcon != null) {
                addIcon.setAlpha(0);
            }
            if (entryIcon != null) {
                entryIcon.setAlpha(1);
            }
            if (background != null) {
                background.setCornerRadius(buttonHeight/2f);
                LayoutParamsUtil.modifyParams(this,params -> HotFlockEntryButtonView.this.applyButtonHeight(params));
            }
            return;
        }
        if (addIcon != null) {
            ObjectAnimator addIconHideAnimator = ObjectAnimator.ofFloat(addIcon, View.ALPHA, 1, 0);
            AnimatorSet addIconHideAnimatorSet = new AnimatorSet();
            addIconHideAnimatorSet.setDuration(50);
            addIconHideAnimatorSet.play(addIconHideAnimator);
            addIconHideAnimatorSet.start();
        }
        if (entryIcon != null) {
            ObjectAnimator entryIconShowAnimator = ObjectAnimator.ofFloat(entryIcon, View.ALPHA, 0, 1);
            AnimatorSet entryIconShowAnimatorSet = new AnimatorSet();
            entryIconShowAnimatorSet.setDuration(300);
            entryIconShowAnimatorSet.play(entryIconShowAnimator);
            entryIconShowAnimatorSet.start();
        }
        if (background != null) {
            // Each frame writes the animated int into the layout params. Example: width 200 px and
            // height 80 px shrink the width from 200 to 80.
            ValueAnimator buttonWidthAnimator = ValueAnimator.ofInt(buttonWidth, buttonHeight);
            buttonWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int value = (int) animation.getAnimatedValue();
                    LayoutParamsUtil.modifyParams(HotFlockEntryButtonView.this, params -> applyWidth(value,params));
                }
                private ViewGroup.LayoutParams applyWidth(int value,ViewGroup.LayoutParams params){
                    params.width = value;
                    return params;
                }
            });
            // Drives GradientDrawable.setCornerRadius by property name. buttonHeight/2 is integer
            // division here, so a height of 81 ends at 40, while the non-animated path uses 40.5.
            ObjectAnimator cornerRadiusAnimator = ObjectAnimator.ofFloat(background, "cornerRadius", cornerRadius, buttonHeight/2);
            AnimatorSet buttonWidthAnimatorSet = new AnimatorSet();
            buttonWidthAnimatorSet.setDuration(250);
            buttonWidthAnimatorSet.playTogether(buttonWidthAnimator, cornerRadiusAnimator);
            buttonWidthAnimatorSet.start();
        }
    }

    /**
     * Sends the server access-click report, then opens the block's channel with openFrom as the
     * source.
     */
    private void openBlockDetail() {
        if (blockInfo == null) {
            return;
        }
        reportAccessClick();
        ActionRouter actionRouter = new ActionRouter(getContext());
        ChannelModel channelModel = ActionRouter.toChannelModel(blockInfo);
        actionRouter.openFlock(channelModel, openFrom);
    }

    /**
     * If subscribing is off, or the block is already subscribed, the click logs an access click
     * and opens the block. Otherwise it logs a follow click, starts the animation, and then
     * follows.
     */
    private void onButtonClick() {
        if(!canSubscribe){
            trackEvent("FlockCard_Access_Click");
            openBlockDetail();
            return;
        }
        if (subscribed) {
            trackEvent("FlockCard_Access_Click");
            openBlockDetail();
        } else {
            trackEvent("FlockCard_Follow_Click");
            animateToState(true);
            followBlock();
        }

    }

    private void trackEvent(String eventId) {
        StatsManager.getInstance().logEvent(getContext(), eventId, "");
    }

    /**
     * Recolors the background and swaps both icons for the current mode; width, radius and alphas
     * are left unchanged.
     */
    public void applyTheme() {
        if (background != null){
            int bgColor = AppSettings.isNightModel(getContext())
                    ? ContextCompat.getColor(getContext(), R.color.hot_daily_flock_entry_btn_night_bg)
                    : ContextCompat.getColor(getContext(), R.color.hot_daily_flock_entry_btn_bg);
            background.setColor(bgColor);
        }
        if (addIcon != null) {
            int addIconRes = AppSettings.isNightModel(getContext()) ? R.drawable.hot_daily_flock_add_night_icon : R.drawable.hot_daily_flock_add_icon;
            addIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), addIconRes));
        }
        if (entryIcon != null) {
            int entryIconRes = AppSettings.isNightModel(getContext()) ? R.drawable.hot_daily_flock_entry_night_icon : R.drawable.hot_daily_flock_entry_icon;
            entryIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), entryIconRes));
        }
    }

    /**
     * Alphas are set directly first, so the icons are right even when showState skips its
     * transition because the narrow look is already applied. With subscribing off, the switch is
     * instant; for a subscribed block it animates.
     */
    public void refreshState() {
        if (addIcon == null || entryIcon == null) {
            return;
        }
        if(!canSubscribe){
            addIcon.setAlpha(0);
            entryIcon.setAlpha(1);
            showState(false);
            return;
        }
        if (subscribed) {
            addIcon.setAlpha(0);
            entryIcon.setAlpha(1);
            showState(true);
        } else {
            addIcon.setAlpha(1);
            entryIcon.setAlpha(0);
            resetState();
        }
    }

    /**
     * Snaps back to the wide look with no animation, only when the narrow look is in effect.
     */
    public void resetState() {
        if (background != null && !collapsed) {
            background.setCornerRadius(cornerRadius);
            LayoutParamsUtil.modifyParams(this,params -> HotFlockEntryButtonView.this.applyButtonWidth(params));
            collapsed = true;
        }
    }

    public void setOpenFrom(@NonNull String openFrom) {
        this.openFrom = openFrom;
    }

    /**
     * Subscription is re-read from BlockManager on every bind before refreshState applies the
     * look.
     */
    public void bindBlock(@NonNull BlockInfoModel blockInfo,boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
        this.blockInfo = blockInfo;
        subscribed = BlockManager.getInstance().isBlocked(blockInfo.getPk());
        refreshState();
    }

    /**
     * Builds event_id from openFrom plus the block's pk and schedules an immediate post to the
     * stat_flock_url from the common API info.
     */
    private void reportAccessClick(){
        if (blockInfo == null) {
            return;
        }
        String statFlockUrl = SnsApi.getInstance().getCommonApi().getInfo().getStat_flock_url();
        HashMap<String, String> eventParams = new HashMap<>();
        String eventID = "ArticleFlockRecommend".equals(openFrom ) ? "ArticleFlockRecommendCardAccessClick" : "HotFlockRecommendCardAccessClick" ;
        eventParams.put("event_id", eventID);
        eventParams.put("item_pk", blockInfo.getPk());
        StatisticsScheduler.getInstance(getContext()).scheduleImmediateWithParams(statFlockUrl, eventParams);
    }
}

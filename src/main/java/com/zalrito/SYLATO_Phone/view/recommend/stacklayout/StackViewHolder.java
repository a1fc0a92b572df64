/*
 * Binds one card of the stack: the constructor places a promotion view and a colour overlay inside
 * the card, and bind fills it with either an embedded video or an image loaded through Glide.
 * Outside scroll events reach onScrollStateChanged, which uses updateVideoPlayback to start or
 * reset the video, pauses or cancels the shake started in bind, and sends the read stat once each
 * time this card becomes the settled one. Mute and auto-play state recorded by updateVideoPlayback
 * is read back by unmuteVisibleVideo when the player reports a start. A click stops video and
 * shake, opens the content and sends a click stat.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.video.ListVideoCallbacks;
import com.zalrito.SYLATO_Phone.video.VideoStateEvent;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.DspStatMerger;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.LoadGifImageView;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsNativeVideoView;
import com.zalrito.SYLATO_Phone.view.nativevideo.StreamVideoView;

import ads.ContentOpener;

import app.analytics.OpenSource;
import app.stat.StatisticsScheduler;
import app.util.AppUtils;

import common.GlideHelper;

import imageutil.ImageLoaderHelper;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class StackViewHolder extends RecyclerView.ViewHolder implements ListVideoCallbacks {

    private Context context;
    /**
     * Position of the last bind, -1 before any; compared with the settled position in
     * onScrollStateChanged and used by bind's duplicate check.
     */
    private int boundPosition = -1;
    /**
     * Position whose read stat was sent on settling; reset to -1 when another card settles, so
     * coming back sends it again.
     */
    private int reportedPosition = -1;
    private RecommendItemModel itemModel;
    private CardView cardView;
    private BoxPromoteItemView promoteItemView;
    private View backgroundView;
    /**
     * Gates auto-play in prepareEmbedVideo as well as the read stat and shake in bind.
     */
    private boolean shouldAnimate;
    /**
     * Built on the first startShakeAnimation from animators; cancelAnimations discards both so the
     * next shake builds afresh.
     */
    private AnimatorSet animatorSet;
    private ArrayList<Animator> animators;
    private String readStatUrl;

    /**
     * Peak leftward shift of the shake, a tenth of the card width: width 1000 gives -100 px.
     */
    private int shakeOffset;
    // 记录视频静音状态
    private boolean muted = true;
    // 记录视频是否自动播放.
    private boolean videoAutoPlaying;

    // 仅在第一次播放时重新静音
    private boolean firstPlayPending = true;

    StackViewHolder(@NonNull View itemView) {
        super(itemView);
        // initViews casts itemView's layout params to MarginLayoutParams, so the inflated view
        // must already carry them.
        initViews();
    }


    /**
     * Runs on player start for a shown StreamVideoView only, when the recorded state is muted or
     * not auto-playing: auto-playing video gets its auto-mute reapplied, any other gets sound on.
     */
    private void unmuteVisibleVideo(){
        if (itemModel != null && promoteItemView != null && itemModel.isEmbedVideo() && (muted || !videoAutoPlaying)) {

            StreamVideoView streamVideoView = null;
            if (this.promoteItemView.getAdsNativeVideoView() instanceof StreamVideoView) {
                streamVideoView = (StreamVideoView) this.promoteItemView.getAdsNativeVideoView();
            }
            if (streamVideoView != null && streamVideoView.isShown()) {
                if (videoAutoPlaying) {
                    streamVideoView.applyAutoMute();
                }else{
                    streamVideoView.setMute(false);
                }

            }
        }
    }

    /**
     * Registers this holder for player callbacks so onVideoStarted arrives. A player that can run
     * without Wi-Fi and is not playing starts only if the model asks for auto-play and bind
     * allowed animation; auto-mute is applied either way.
     */
    private void prepareEmbedVideo() {

        if (itemModel != null && promoteItemView != null && itemModel.isEmbedVideo()) {

            AdsNativeVideoView adsNativeVideoView = promoteItemView.getAdsNativeVideoView();
            if (adsNativeVideoView == null) {
                return;
            }

            adsNativeVideoView.setListVideoCallbacks(this);

            EmbedVideoModel embedVideoModel = adsNativeVideoView.getEmbedVideoModel();
            boolean isVideoAutoPlay = embedVideoModel != null && embedVideoModel.isAutoPlay();

            if (adsNativeVideoView.isPlayableWithoutWifi() && !adsNativeVideoView.isPlaying()) {
                if (isVideoAutoPlay && shouldAnimate) {
                    adsNativeVideoView.startPlay();
                }
                adsNativeVideoView.applyAutoMute();
            }
        }

    }

    /**
     * Plays two endless 1300 ms animators together on the view, tilting 0 to 3 to 0 degrees and
     * shifting 0 to shakeOffset to 0; the set takes the animator list as it stands when first
     * created.
     */
    private void startShakeAnimation(View imageView) {

        if (animators == null) {
            animators = new ArrayList<>();
        }

        // shake the view
        ObjectAnimator rotation = ObjectAnimator.ofFloat(imageView, "rotation", 0.0f, 3.0f, 0.0f);
        rotation.setDuration(1300);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(rotation);

        ObjectAnimator translation = ObjectAnimator.ofFloat(imageView, "translationX", 0.0f, shakeOffset, 0.0f);
        translation.setDuration(1300);
        translation.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(translation);

        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
        }
        animatorSet.start();
    }

    private void initViews() {

        context = itemView.getContext();

        cardView = itemView.findViewById(R.id.stack_card_view);
        // One MATCH_PARENT params object serves both children; the overlay is added second, so it
        // draws above the promotion view and setContentAlpha fades it over the content.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);

        promoteItemView = new BoxPromoteItemView(context, false, true);
        promoteItemView.setBackgroundColor(ContextCompat.getColor(context, R.color.boxview_tab_bg));
        promoteItemView.setLayoutParams(params);
        promoteItemView.setDrawLine(false);
        cardView.addView(promoteItemView);

        backgroundView = new View(context);
        backgroundView.setLayoutParams(params);
        cardView.addView(backgroundView);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        int width = AppUtils.getScreenSize(context)[0] - marginLayoutParams.leftMargin - marginLayoutParams.rightMargin;
        // Height is written into itemView's own params at 16:9 of the screen width less side
        // margins: screen 1080 with margins 40 and 40 gives width 1000 and height 562.
        marginLayoutParams.height = (int) (width / (16.0f / 9));

        shakeOffset = -width / 10;

        promoteItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick();
            }
        });
    }

    private void loadPromotionImage(String imageUrl, @NonNull final LoadGifImageView contentImageView) {

        // Empty URLs leave the view's previous drawable in place; otherwise the centre-cropped
        // result is disk-cached as a resource and set when ready.
        if (!TextUtils.isEmpty(imageUrl) && context != null) {
            ImageLoaderHelper.attachListener(context, GlideHelper.withContext(context).load(imageUrl)).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            contentImageView.setImageDrawable(resource);
                        }
                    });
        }
    }

    /**
     * The video is reset as a non-settled card before the content opens, then the click stat is
     * sent; the shake is cancelled even when no model is bound.
     */
    private void onItemClick() {
        if (itemModel != null && context != null) {

            /***
             * 执行点击stat操作
             */

            updateVideoPlayback(false, false);
            ContentOpener.reportClickAndOpen(
                    itemModel,
                    context,
                    null,
                    OpenSource.OpenDefault,
                    "",
                    ""
            );
            reportClickStat(itemModel.getStatClickUrl());
        }
        // 点击停止动画
        cancelAnimations();
    }

    // 滚动的时候暂停动画
    private void pauseAnimation() {
        if (animatorSet != null) {
            animatorSet.pause();
        }
    }

    private void reportClickStat(String statClickUrl) {
        if (!TextUtils.isEmpty(statClickUrl) && context != null) {
            StatisticsScheduler.getInstance(context).scheduleImmediate(statClickUrl);
        }
    }

    private void cancelAnimations() {

        // end() moves the animators to their final values before cancel(); translation and
        // rotation are reset only when a set existed.
        if (animatorSet != null) {

            // 停止运行
            animatorSet.end();
            animatorSet.cancel();

            // 动画复位
            itemView.setTranslationX(0);
            itemView.setRotation(0);
        }

        // Dropping both references makes the next startShakeAnimation build a new list and set.
        animatorSet = null;

        if (animators != null) {
            animators.clear();
        }

        animators = null;

    }

    public void bind(@NonNull RecommendItemModel itemModel, int position, String colorString, boolean shouldAnimate) {

        // Returns early when the model is equal to the current one and the position is unchanged.
        // The fields are updated only after this check.
        if ((itemModel.equals(this.itemModel) && boundPosition == position) || promoteItemView == null) {
            return;
        }

        this.itemModel = itemModel;
        boundPosition = position;
        this.shouldAnimate = shouldAnimate;

        String imageUrl = itemModel.getPromotion_img();
        if (itemModel.isShowMask()) {
            promoteItemView.setShadeViewVisibility(View.VISIBLE);
        }else {
            promoteItemView.setShadeViewVisibility(View.GONE);
        }
        if (itemModel.isEmbedVideo()) {

            EmbedVideoModel embedVideo = itemModel.getEmbedVideo();
            // An embed item without video data returns here, skipping the read stat, shake and
            // background colour below.
            if(embedVideo == null) {
                return;
            }

            embedVideo = DspStatMerger.mergeDspStat(itemModel, embedVideo);
            promoteItemView.playVideo(embedVideo, itemModel.getPk());
            // prepareEmbedVideo runs after playVideo and reads the player through
            // getAdsNativeVideoView.
            prepareEmbedVideo();

        } else {

            promoteItemView.hideVideo();
            LoadGifImageView promotionImageView = promoteItemView.getContentImageView();
            if (promotionImageView != null) {
                loadPromotionImage(imageUrl, promotionImageView);
            }
        }


        readStatUrl = itemModel.getStat_read_url();
        // Animated binds send the read stat at once and shake the whole item view.
        if (shouldAnimate && cardView != null) {
            reportReadStat();
            startShakeAnimation(itemView);
        }

        if (!TextUtils.isEmpty(colorString) && backgroundView != null) {
            // Color.parseColor throws IllegalArgumentException on an unknown string; it is caught
            // and the overlay keeps its previous colour.
            try {
                backgroundView.setBackgroundColor(Color.parseColor(colorString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Touches only a shown StreamVideoView with a video model: auto-play models start, others
     * reset, and resumeIfAutoPlay runs in both cases.
     */
    public void autoPlayVideo() {

        if (itemModel != null && promoteItemView != null && itemModel.isEmbedVideo()) { // for video

            StreamVideoView streamVideoView = null;
            if (this.promoteItemView.getAdsNativeVideoView() instanceof StreamVideoView) {
                streamVideoView = (StreamVideoView) this.promoteItemView.getAdsNativeVideoView();
            }
            if (streamVideoView == null || !streamVideoView.isShown()) {
                return;
            }

            EmbedVideoModel embedVideoModel = streamVideoView.getEmbedVideoModel();
            if (embedVideoModel == null) {
                return;
            }

            if (embedVideoModel.isAutoPlay()) {
                streamVideoView.startPlay();
            } else {
                streamVideoView.resetPlayer2();
            }
            streamVideoView.resumeIfAutoPlay();
        }

    }

    /***
     * 根据滑动值更新当前viewholder状态
     * @param promotedItemIsBound 当前 item 是否为停靠的 item
     * @param muted 静音状态
     */
    public void updateVideoPlayback(boolean promotedItemIsBound, boolean muted) {

        if (itemModel != null && promoteItemView != null && itemModel.isEmbedVideo()) { // for video

            StreamVideoView streamVideoView = null;
            if (this.promoteItemView.getAdsNativeVideoView() instanceof StreamVideoView) {
                streamVideoView = (StreamVideoView) this.promoteItemView.getAdsNativeVideoView();
            }
            if (streamVideoView == null) {
                return;
            }
            if (streamVideoView.getPlayerStatus() == 3) {
                //处于暂停状态的用户行为之外的情况下，保持原状
                return;
            }

            streamVideoView.setCanAutoPlayWithOutWiFi(false);

            // 视频自动播放条件：1、视频自动播放开关打开；2、StreamVideoView.isPlayableWithoutWifi()
            boolean isNeedAutoPlay = false;
            EmbedVideoModel embedVideoModel = streamVideoView.getEmbedVideoModel();
            if (embedVideoModel != null && embedVideoModel.isAutoPlay() && streamVideoView.isPlayableWithoutWifi()) {
                isNeedAutoPlay = true;
            }
            // 保存当前的静音状态.
            this.muted = muted;
            // The mute and auto-play state is stored before the settled check, so non-settled
            // cards record it for unmuteVisibleVideo too.
            videoAutoPlaying = isNeedAutoPlay && streamVideoView.isPlayableWithoutWifi();

            // A card that is not the settled one is reset, and then returns.
            if (!promotedItemIsBound) {
                streamVideoView.resetPlayer2();
                streamVideoView.resumeIfAutoPlay();
                return;
            }

            // A settled card already playing or not shown is left alone; otherwise it starts when
            // auto-play applies or resets, and the first such pass in the holder's life applies
            // auto-mute.
            if (!streamVideoView.isPlaying() && streamVideoView.isShown()) {
                if (isNeedAutoPlay && streamVideoView.isPlayableWithoutWifi()) {
                    streamVideoView.startPlay();
                }else{
                    streamVideoView.resetPlayer2();
                    streamVideoView.resumeIfAutoPlay();
                }

                // 仅在第一次时重新静音
                if (firstPlayPending) {
                    streamVideoView.applyAutoMute();  // re-mute for auto play
                    firstPlayPending = false;
                }
            }
        }

    }

    /**
     * States 0 and 1 are RecyclerView's idle and dragging values; settling, 2, falls to default
     * and changes nothing. Read stats fire once per arrival: settling on 3 with this card bound at
     * 3 reports and stores 3, settling on 3 again is silent, settling on 4 resets it to -1, and
     * returning to 3 reports again.
     */
    public void onScrollStateChanged(int scrollableItemPosition, int state) {

        switch (state) {
            case 0:
                updateVideoPlayback(boundPosition == scrollableItemPosition, false);
                //滚动结束时，取消动画
                cancelAnimations();

                if (boundPosition == scrollableItemPosition && reportedPosition != scrollableItemPosition) {
                    reportedPosition = boundPosition;
                    reportReadStat();
                }
                if (boundPosition != scrollableItemPosition) {
                    reportedPosition = -1;
                }
                break;
            case 1:
                // While dragging, every card's video is reset as non-settled and the shake is
                // paused, not cancelled.
                updateVideoPlayback(false, false);
                //在滚动过程中，暂停动画
                pauseAnimation();
                break;
            default:
                break;
        }

    }

    public void detachVideo() {

        if (itemModel != null && promoteItemView != null && itemModel.isEmbedVideo()) {

            StreamVideoView streamVideoView = null;
            if (this.promoteItemView.getAdsNativeVideoView() instanceof StreamVideoView) {
                streamVideoView = (StreamVideoView) this.promoteItemView.getAdsNativeVideoView();
            }
            if (streamVideoView == null) {
                return;
            }
            // The embed player is rewound to the start before release.
            streamVideoView.resetToStart();
        }

    }

    /**
     * Resets the player and calls resumeIfAutoPlay, the pair updateVideoPlayback uses for
     * non-settled cards.
     */
    public void pauseVideo() {

        if (itemModel != null && promoteItemView != null && itemModel.isEmbedVideo()) {

            StreamVideoView streamVideoView = null;
            if (this.promoteItemView.getAdsNativeVideoView() instanceof StreamVideoView) {
                streamVideoView = (StreamVideoView) this.promoteItemView.getAdsNativeVideoView();
            }
            if (streamVideoView != null) {
                streamVideoView.resetPlayer2();
                streamVideoView.resumeIfAutoPlay();
            }
        }

    }

    /**
     * Sends the last bound model's read URL; bind and a settle in onScrollStateChanged both call
     * it, so one card can report from each.
     */
    public void reportReadStat() {

        if (!TextUtils.isEmpty(readStatUrl) && itemView != null && context != null) {
            StatisticsScheduler.getInstance(context).scheduleImmediate(readStatUrl);
        }

    }

    /**
     * Only the overlay's alpha changes; the promotion content under it is untouched.
     */
    public void setContentAlpha(float alpha) {

        if (backgroundView == null) {
            return;
        }

        backgroundView.setAlpha(alpha);
    }

    /**
     * Of the player callbacks only onVideoStarted does anything; the others are empty.
     */
    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void onVideoPaused() {

    }

    @Override
    public void onVideoCompleted() {

    }

    @Override
    public void onVideoError() {

    }

    @Override
    public void onVideoStarted() {
        // Posts a new VideoStateEvent on the default EventBus before adjusting this card's sound.
        EventBus.getDefault().post(new VideoStateEvent());

        unmuteVisibleVideo();
    }

    @Override
    public void onVideoStopped() {

    }

    @Override
    public void onVideoReleased() {

    }

}

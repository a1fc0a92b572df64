/*
 * Drives a vertical live-stream screen by turning the article's status flag into one of three
 * layouts (live, playback or offline) and wiring an ExoPlayer, bullet comments, emoji likes, shop
 * tips and subscription UI into the shared player view. startLive stores the article in
 * VerticalLiveData and dispatches a layout, and onLiveDetailUpdated re-dispatches whenever the
 * data layer reports a status change. Polling results come back as EventBus bundles, are filtered
 * by presenter id and applied to the data layer, which then calls back into this presenter.
 * Lifecycle events pause and resume playback and polling, and ON_DESTROY tears down every helper
 * and the player.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import ads.ActionRouter;

import app.event.BundleHolder;

import app.ads.StatSender;

import app.util.CommonParams;

import cn.zalrito.future.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleLiveModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveDetailInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiMsgModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopApiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.live.LiveActivity;
import com.zalrito.SYLATO_Phone.view.live.LiveFragment;
import com.zalrito.SYLATO_Phone.view.live.LiveHostHeadView;
import com.zalrito.SYLATO_Phone.view.live.LiveWriteCommentActivity;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 垂直直播页面控制器：负责直播流、互动与悬浮 UI 的整体编排。
 */
public final class VerticalLivePresenter implements LifecycleObserver, Player.EventListener,
        VerticalLivePlayerView.ItemClickListener,
        VerticalLiveData.LiveDataCallback,
        LiveEmojiManager.MessageCallback {
    /**
     * Shared with the fragment and helpers; every layout method writes directly into its public
     * child views.
     */
    @NonNull
    public final VerticalLivePlayerView playerView;
    /**
     * Built once per presenter from the application context; it is attached to the view lazily in
     * initPlayer and released in onLiveDestroy.
     */
    @NonNull
    private ExoPlayer player = new SimpleExoPlayer.Builder(SYLATOApplication.getInstance())
            .build();
    /**
     * Kept so onLiveDestroy can remove this observer from the same lifecycle that create
     * registered it on.
     */
    @NonNull
    private final Lifecycle lifecycle;
    /**
     * 持有的上层承载 Fragment（用于弹出分享菜单）。
     */
    @Nullable
    private LiveFragment fragment;

    /**
     * Unique per instance through System.nanoTime; the same id is given to LiveDataPoller, and
     * onEventMainThread drops any bundle whose s_presenter_id_key differs from it.
     */
    private final String presenterId;
    @NonNull
    private final VerticalImageLoader imageLoader = new VerticalImageLoader();
    @Nullable
    private VerticalLiveSubscribeHelper nonLivingHelper;
    @Nullable
    private LiveShopsDialog shopDialog;
    @Nullable
    private LiveEmojiManager emojiHelper;
    /**
     * Created on the first live layout and reused; the comment helper is built on top of it, so it
     * must exist before commentHelper.
     */
    @Nullable
    private BulletEmitter bulletHelper = null;
    @Nullable
    private LiveCommentHelper commentHelper;

    /**
     * 负责接口模型拆分、节奏调度的数据层。
     */
    @NonNull
    private final VerticalLiveData liveDataManager = new VerticalLiveData();
    /**
     * Owns the polling timers and the delayed shop animation and auto-hide tasks; cleared on pause
     * and stopped on destroy.
     */
    @NonNull
    private final LiveDataPoller pollingHelper;
    /**
     * True once loadLiveDataIfReady has started polling; stopPollingTasks resets it so a later
     * resume can start polling again.
     */
    private boolean liveDataLoaded = false;
    /**
     * Set only by the live layout; playback and offline layouts clear it, so resuming from those
     * states never starts polling.
     */
    private boolean liveReady = false;
    /**
     * 控制 onResume 是否需要恢复播放
     */
    private boolean canAutoPlayOnResume = true;
    /**
     * Cleared while the comment-writing activity is opened so the resulting pause does not stop
     * playback; onLiveResume sets it back to true.
     */
    private boolean canAutoStopOnPause = true;

    /**
     * Private so every instance is built through create, which also registers it as a lifecycle
     * observer.
     */
    private VerticalLivePresenter(@NonNull VerticalLivePlayerView playerView, @NonNull Lifecycle lifecycle, @NonNull LiveFragment fragment) {
        this.playerView = playerView;
        this.lifecycle = lifecycle;
        this.fragment = fragment;
        this.presenterId = "v-live-presenter:" + System.nanoTime();
        this.pollingHelper = new LiveDataPoller(presenterId);
    }

    /**
     * 显示回放布局：暂停无直播 UI，构建播放内容，隐藏互动按钮。
     */
    private void showPlaybackLayout(@NonNull ArticleLiveModel articleLiveModel) {
        // 关闭暂停无直播ui
        playerView.nonLivingContainer.setVisibility(View.GONE);
        // Prepares the stream before the interaction entries are hidden, so a playback recording
        // plays even though liking, sending and sharing are unavailable.
        this.initPlayer(articleLiveModel);
        this.playerView.showController();
        this.playerView.controllerStrip.setVisibility(View.VISIBLE);

        this.updateHostInfo(articleLiveModel);
        // Registers for data callbacks in every layout so status changes keep arriving after
        // switching layouts.
        this.liveDataManager.setListener(this);
        // Keeps loadLiveDataIfReady from starting comment or shop polling while a recording is
        // shown.
        this.liveReady = false;
        // 隐藏互动入口
        this.playerView.setLikeVisibility(View.GONE);
        this.playerView.setShopsEntranceVisibility(View.GONE);
        this.playerView.sendEntranceView.setVisibility(View.GONE);
        this.playerView.bulletContainer.setVisibility(View.GONE);
        this.playerView.infoAreaAnchor.setVisibility(View.GONE);
        // 隐藏分享按钮
        this.playerView.shareButton.setVisibility(View.GONE);
    }

    /**
     * Stops any attached stream, then fills the paused screen with the host's head view and
     * avatar, the status text and a cover image.
     */
    private void showOfflineLayout(@NonNull ArticleLiveModel articleLiveModel) {
        this.playerView.hideController();
        this.playerView.nonLivingContainer.setVisibility(View.VISIBLE);
        Player p = this.playerView.getPlayer();
        // The view has no player until initPlayer first attaches one, so a first dispatch straight
        // into offline skips the stop and the polling reset.
        if (p != null) {
            p.stop(true);
            this.stopPollingTasks();
        }

        // Cleared regardless of whether a player existed, so a later resume cannot restart polling
        // in this state.
        liveReady = false;
        LiveHostHeadView nonLivingHostHead = this.playerView.nonLivingHostHead;
        ImageView nonLivingIconView = this.playerView.nonLivingIconView;
        SnsUserModel snsUserModel = articleLiveModel.getSnsInfo();
        if (snsUserModel == null) {
            nonLivingHostHead.setVisibility(View.GONE);
            nonLivingIconView.setVisibility(View.GONE);
        } else {
            // 处理暂停状态下的主播信息
            nonLivingHostHead.setVisibility(View.VISIBLE);
            nonLivingHostHead.bindUserInfo(snsUserModel, false);
            nonLivingHostHead.setSnsHomePageInfo(articleLiveModel.getSnsHomePageInfo());

            // 处理暂停状态下的头像
            nonLivingIconView.setVisibility(View.VISIBLE);
            VerticalImageLoader.loadCircleImage(nonLivingIconView, snsUserModel.getIcon());
        }
        // Runs after the host header so the status text and subscribe button reflect the current
        // detail info.
        updateNonLivingUI();
        this.updateCoverImage(articleLiveModel);
    }

    /**
     * 展示直播中的 UI：
     * 1. 隐藏无直播页面
     * 2. 初始化播放器
     * 3. 显示互动入口
     */
    private void showLiveLayout(@NonNull ArticleLiveModel articleLiveModel) {
        // Helpers are created lazily and kept across repeated live dispatches, so bullets already
        // on screen survive a status change between live states.
        this.playerView.nonLivingContainer.setVisibility(View.GONE);
        LiveBulletScreenAdapter adapter = playerView.bulletAdapter;
        if (this.bulletHelper == null) {
            this.bulletHelper = new BulletEmitter(adapter, this.playerView);
        }
        if (this.commentHelper == null) {
            this.commentHelper = new LiveCommentHelper(this.bulletHelper, this.liveDataManager);
        }
        // 初始化直播流
        this.initPlayer(articleLiveModel);
        this.playerView.showController();
        // 仅在状态 "3" 时显示控制条
        this.playerView.controllerStrip.setVisibility("3".equals(liveDataManager.liveStatusFlag) ? View.VISIBLE : View.GONE);

        this.updateHostInfo(articleLiveModel);
        this.updateBannerImages(articleLiveModel);
        this.liveDataManager.setListener(this);
        LiveEmojiConfigModel emojiConfig = articleLiveModel.getEmojiConfig();
        // The emoji manager is created only the first time a config is present; later configs from
        // a re-dispatch are not applied to it.
        if (emojiConfig != null && this.emojiHelper == null) {
            this.emojiHelper = new LiveEmojiManager(emojiConfig, this::updateLikeState, this);
        }
        this.updateCommentInput(articleLiveModel);
        // Must be set before loadLiveDataIfReady, whose guard returns early while liveReady is
        // false.
        liveReady = true;
        this.loadLiveDataIfReady();
        // 显示互动入口
        this.playerView.setLikeVisibility(View.VISIBLE);
        this.playerView.sendEntranceView.setVisibility(View.VISIBLE);
        this.playerView.bulletContainer.setVisibility(View.VISIBLE);
        this.playerView.infoAreaAnchor.setVisibility(View.VISIBLE);
        // 显示分享按钮
        this.playerView.shareButton.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a fresh media source from the current article on every call, which lets the retry
     * button re-prepare after an error.
     */
    private void preparePlayback() {
        SYLATOApplication.getInstance();
        // A null source leaves the player untouched, so nothing plays and no loading state
        // changes.
        MediaSource mediaSource = this.liveDataManager.buildMediaSource();
        if (mediaSource != null) {
            this.player.prepare(mediaSource);
            this.player.setPlayWhenReady(true);
        }
    }

    /**
     * 直播状态就绪后启动轮询。
     */
    private synchronized void loadLiveDataIfReady() {
        // Runs polling start-up once per loaded period; a second call while liveDataLoaded is
        // true, or any call outside the live layout, returns without effect.
        if (liveDataLoaded || !liveReady) {
            return;
        }
        ArticleLiveModel article = liveDataManager.getArticle();
        if (article == null) {
            return;
        }
        startShopPolling(article);
        startCommentPolling(article);
        updateShopsEntrance(article);

        // Set even when neither comment nor shop config had a valid URL, so a later call still
        // returns early until stopPollingTasks resets the flag.
        liveDataLoaded = true;
    }

    /**
     * Does nothing unless polling was started, which keeps repeated pauses from clearing the
     * poller twice.
     */
    private void stopPollingTasks() {
        if (!liveDataLoaded) {
            return;
        }
        pollingHelper.clearPending();
        liveDataLoaded = false;
    }

    /**
     * Starts comment polling only when the config exists and its API URL is a valid URL; otherwise
     * bullets are never loaded.
     */
    private void startCommentPolling(@NonNull ArticleLiveModel article) {
        LiveTabInfoModel commentConfig = article.getCommentConfig();
        if (commentConfig == null) {
            return;
        }
        int refreshInterval = commentConfig.getRefreshInterval();
        String apiUrl = commentConfig.getApiUrl();

        if (URLUtil.isValidUrl(apiUrl)) {
            // The refresh interval is also stored as the page size, which onBulletsLoaded later
            // passes to startShoot; for an interval of 5 both values are 5.
            liveDataManager.setPageSize(refreshInterval);
            this.pollingHelper.startPolling(apiUrl, refreshInterval, "*.view.live.vertical-bullet");
        }
    }

    /**
     * Polls the shop tips API under its own tag, separate from the bullet polling, with the shop
     * config's own refresh interval.
     */
    private void startShopPolling(@NonNull ArticleLiveModel article) {
        LiveShopApiInfoModel shopApiInfo = article.getShopApiInfo();
        if (shopApiInfo == null) {
            return;
        }
        String tipApi = shopApiInfo.getTipsApiUrl();

        // The explicit null check comes before the URL check, so a missing tips URL simply skips
        // shop polling.
        if (tipApi != null && URLUtil.isValidUrl(tipApi)) {
            this.pollingHelper.startPolling(tipApi, shopApiInfo.getRefreshInterval(), "*.view.live.vertical-shops");
        }
    }

    /**
     * Maps the status flag to an internal type and picks a layout from it; with no article set it
     * does nothing.
     */
    private void dispatchLayoutByType() {
        ArticleLiveModel article = this.liveDataManager.getArticle();
        if (article == null) {
            return;
        }
        // Any flag not listed leaves type at -1, which falls through to the offline layout.
        int type = -1;
        switch (this.liveDataManager.liveStatusFlag) {
            case "1":
                type = 0;
                break;
            case "2":
                type = 4;
                break;
            case "3":
                type = 1;
                break;
            case "4":
                type = 3;
                break;
            case "5":
                type = 2;
                break;
            case "6":
                type = 6;
                break;
            case "0":
                type = 5;
                break;
            default:
                break;
        }

        // Traced cases: "4" gives 3 and the playback layout; "1", "3" and "5" give 0, 1 and 2 and
        // the live layout; "2", "6" and "0" give 4, 6 and 5 and the offline layout.
        switch (type) {
            case 3: {
                // 展示回放布局
                this.showPlaybackLayout(article);
                break;
            }
            case 0:
            case 1:
            case 2: {
                this.showLiveLayout(article);
                break;
            }
            // Offline also covers the preview flag "0", whose cover comes from the video's cover
            // media in updateCoverImage.
            default: {
                this.showOfflineLayout(article);
            }
        }
    }

    private void disableSwipeBack() {
        if (this.getLiveActivity() == null) return;
        if (this.getLiveActivity() != null) {
            this.getLiveActivity().setSwipeBackEnable(false);
        }
    }

    private void updateCoverImage(@NonNull ArticleLiveModel article) {
        String url;
        // 封面
        if ("0".equals(this.liveDataManager.liveStatusFlag)) {
            // For flag "0" the background is the video's cover image; if the video or its cover
            // media is missing, the method returns without loading anything.
            VideoModel videoModel = article.getVideo();
            if (videoModel == null) return;
            ArticleMediaModel articleMediaModel = videoModel.getCover_media();
            if (articleMediaModel == null) return;
            url = articleMediaModel.getUrl();
        } else {
            SnsUserModel snsInfo = article.getSnsInfo();
            if (snsInfo == null) return;
            url = snsInfo.getIcon();
        }

        // For every other flag the host's avatar is used as the blurred background source; a
        // missing host leaves the previous image.
        VerticalImageLoader.loadCenterCropImage(
                this.playerView.nonLivingBgView, url
        );
    }

    /**
     * Needs a LiveActivity for the font manager; without one it leaves the paused UI as is.
     */
    private void updateNonLivingUI() {
        if (this.getLiveActivity() == null) return;
        logDebug("ensureNonLivingUI ---> in");
        // The "0" flag is the preview case, where the overlay is hidden and a subscribe prompt
        // with a clock icon is shown instead.
        boolean isRehearsal = "0".equals(this.liveDataManager.liveStatusFlag);
        // 遮挡暂停和直播封面
        this.playerView.nonLivingOverView.setVisibility(isRehearsal ? View.GONE : View.VISIBLE);

        View clockIcon = this.playerView.nonLivingClockIcon;
        TextView describeView = this.playerView.nonLivingDescribeView;

        // Without detail info both the text and clock are hidden, and the subscribe button is not
        // created or refreshed.
        LiveDetailInfoModel detailInfo = this.liveDataManager.getDetailInfoOrDefault();
        if (detailInfo == null) {
            describeView.setVisibility(View.GONE);
            clockIcon.setVisibility(View.GONE);
            return;
        }

        logDebug("ensureNonLivingUI ---> in 2");
        // The subscribe helper is created on first use here or on a subscribe click, and refreshes
        // its button for the current state.
        this.ensureNonLivingHelper();
        if (this.nonLivingHelper != null) {
            this.nonLivingHelper.ensureSubscribeBtnUi();
        }
        // 预热状态显示的内容
        if (isRehearsal) {
            String[] textArr = this.liveDataManager.getSubscribeToolbarTexts();
            // The description is the third entry of the toolbar texts; a null array or a null
            // third entry hides the text and the clock.
            String describeText = textArr == null ? null : textArr[2];
            if (describeText == null) {
                describeView.setVisibility(View.GONE);
                clockIcon.setVisibility(View.GONE);
            } else {
                describeView.setVisibility(View.VISIBLE);
                describeView.setText(describeText);
                clockIcon.setVisibility(View.VISIBLE);
            }

            // 预告 粗体
            describeView.setTypeface(FontManager.getInstance(this.getLiveActivity()).getBoldTypeface());
        } else {
            // 非预告显示的内容
            String statText = detailInfo.getStatText();

            describeView.setVisibility(View.VISIBLE);
            describeView.setText(statText);
            clockIcon.setVisibility(View.GONE);

            // 暂停 regular
            describeView.setTypeface(FontManager.getInstance(this.getLiveActivity()).getRegularTypeface());
        }
    }

    /**
     * The send-bullet entry is enabled only when a comment config exists and asks for an input
     * field.
     */
    private void updateCommentInput(@NonNull ArticleLiveModel article) {
        LiveTabInfoModel commentConfig = article.getCommentConfig();
        this.playerView.setSupportSendBullet(commentConfig != null && commentConfig.isShowInput());
    }

    /**
     * The entrance is shown only when the shop list API URL is valid; the entrance animation is
     * scheduled in both cases.
     */
    private void updateShopsEntrance(@NonNull ArticleLiveModel article) {
        LiveShopApiInfoModel shopApiInfo = article.getShopApiInfo();
        if (shopApiInfo == null) {
            this.playerView.setShopsEntranceVisibility(View.GONE);
            return;
        }
        String apiUrl = shopApiInfo.getApiUrl();
        this.playerView.setShopsEntranceVisibility(URLUtil.isValidUrl(apiUrl) ? View.VISIBLE : View.GONE);
        // The poller owns this delayed task, so clearing or stopping it also cancels the
        // animation.
        this.pollingHelper.scheduleShopsAnimation(this.playerView::playShopsEntranceAnimation);
    }

    /**
     * Lazily builds the subscribe helper on the shared data layer and view; called from both the
     * paused UI and the subscribe click.
     */
    private void ensureNonLivingHelper() {
        if (this.nonLivingHelper == null) {
            this.nonLivingHelper = new VerticalLiveSubscribeHelper(
                    this.liveDataManager,
                    this.playerView
            );
        }
    }

    /**
     * Returns null whenever the view's context is not a LiveActivity, and many methods below use
     * that to skip work.
     */
    @Nullable
    private LiveActivity getLiveActivity() {
        Context context = playerView.getContext();
        if (context instanceof LiveActivity) {
            return ((LiveActivity) context);
        }
        return null;
    }

    /**
     * Fills the top host header and the attendance text used by live and playback layouts.
     */
    private void updateHostInfo(@NonNull ArticleLiveModel article) {
        LiveHostHeadView headView = this.playerView.hostHeadView;
        SnsUserModel snsUserModel = article.getSnsInfo();
        if (snsUserModel == null) {
            // INVISIBLE rather than GONE keeps the header's space in the layout when no host info
            // exists.
            headView.setVisibility(View.INVISIBLE);
        } else {
            headView.setVisibility(View.VISIBLE);
            headView.setUser(snsUserModel);
            headView.setSnsHomePageInfo(article.getSnsHomePageInfo());
        }

        // 显示参与人数
        TextView attendanceCountView = this.playerView.attendanceCountView;
        // A missing detail model, a null text or an empty text all hide the attendance count while
        // keeping its space.
        LiveDetailInfoModel detailInfo = this.liveDataManager.getDetailInfoOrDefault();
        if (detailInfo == null) {
            attendanceCountView.setVisibility(View.INVISIBLE);
            return;
        }
        String statText = detailInfo.getStatText();
        if (statText == null || TextUtils.isEmpty(statText)) {
            attendanceCountView.setVisibility(View.INVISIBLE);
        } else {
            attendanceCountView.setVisibility(View.VISIBLE);
            attendanceCountView.setText(statText);
        }
    }

    /**
     * Both banners go through the instance loader so cancelLoads in onLiveDestroy can stop them.
     */
    private void updateBannerImages(@NonNull ArticleLiveModel article) {
        if (this.getLiveActivity() == null) {
            return;
        }

        String topBannerPicUrl = article.getTopBannerPicUrl();
        this.imageLoader.loadImage(this.playerView.topBannerView, topBannerPicUrl);

        String bottomBannerPicUrl = article.getBottomBannerPicUrl();
        this.imageLoader.loadImage(this.playerView.bottomBannerView, bottomBannerPicUrl);
    }

    /**
     * Sets the resize mode from the video model, attaches the player on first use and prepares the
     * stream; without a video model nothing of this runs.
     */
    private void initPlayer(@NonNull ArticleLiveModel article) {
        VideoModel videoModel = article.getVideo();
        if (videoModel == null) {
            logDebug("initLiveUIByData videoModel is null !!");
            return;
        }

        logDebug("getVideoResizeMode: " + videoModel.getVideoResizeMode() + " isResizeZoomMode: " + videoModel.isResizeZoomMode());
        if (videoModel.isResizeZoomMode()) {
            // RESIZE_MODE_ZOOM
            this.playerView.setResizeMode(4);
        } else {
            // RESIZE_MODE_FIT
            this.playerView.setResizeMode(0);
        }

        // The listener is added only when the view has no player yet, so repeated layouts do not
        // register this presenter twice.
        if (this.playerView.getPlayer() == null) {
            this.player.addListener(this);
            this.playerView.setPlayer(this.player);
        }
        // Preparing again on every layout dispatch restarts the stream from the current article's
        // media source.
        this.preparePlayback();
    }

    /**
     * 工厂方法：创建 Presenter，并自动注册生命周期 Observer。
     */
    @NonNull
    public static VerticalLivePresenter create(@NonNull VerticalLivePlayerView playerView,
                                               @NonNull Lifecycle lifecycle,
                                               @NonNull LiveFragment fragment) {
        // The observer is added right after construction; a lifecycle already past CREATED
        // immediately replays ON_CREATE, which registers with EventBus.
        VerticalLivePresenter presenter = new VerticalLivePresenter(playerView, lifecycle, fragment);
        lifecycle.addObserver(presenter);
        return presenter;
    }

    /**
     * Works only after a live layout has created the comment helper; before that, or after destroy
     * clears it, the text is dropped.
     */
    public void sendComment(@Nullable String text) {
        if (this.commentHelper == null) {
            logDebug("sendComment is error because mCommentHelper is null");
            return;
        }
        this.commentHelper.sendComment(text);
    }

    /**
     * Clears the emoji area's old drawables before the manager delivers each emoji's icon through
     * updateEmojiIcon.
     */
    public void updateEmojiConfig(@NonNull ArrayList<LiveEmojiInfoModel> emojiInfoModels) {
        if (this.emojiHelper != null) {
            logDebug("updateEmojiConfig emojiInfoModels size: " + emojiInfoModels.size());
            this.playerView.emojiArea.clearDrawables();
            this.emojiHelper.dispatchEmojis(emojiInfoModels, this::updateEmojiIcon);
        }
    }

    /**
     * Callback for the emoji manager: enabling shows the like button and passes the server limits,
     * disabling hides it.
     */
    private void updateLikeState(boolean enable, @Nullable int[] serverLimit) {
        if (enable) {
            this.playerView.setLikeVisibility(View.VISIBLE);
            this.playerView.setServerLimitation(serverLimit);
        } else {
            this.playerView.setLikeVisibility(View.GONE);
        }
    }

    /**
     * A local resource id wins over a downloaded bitmap; if both are null the emoji code is not
     * registered.
     */
    private void updateEmojiIcon(String emojiCode, @Nullable Integer resId, @Nullable Bitmap remoteImage) {
        if (resId != null) {
            this.playerView.emojiArea.registerEmoji(emojiCode, resId);
        } else if (remoteImage != null) {
            this.playerView.emojiArea.registerBitmap(emojiCode, remoteImage);
        }
    }

    /**
     * Only a reported status change triggers a new layout, so repeated identical detail updates do
     * not re-prepare the player.
     */
    public void onLiveDetailUpdated(@NonNull LiveDetailInfoModel detailInfo) {
        // 变化了需要更新ui
        if (this.liveDataManager.updateLiveStatus(detailInfo)) {
            this.dispatchLayoutByType();
        }
    }

    /**
     * Routes clicks from the player view by view id; every case needs a LiveActivity, so all
     * clicks are ignored without one.
     */
    @Override
    public void onItemClick(int id) {
        if (this.getLiveActivity() == null) return;
        switch (id) {
            // Sends the emoji shown in the like area; nothing is sent without an emoji manager or
            // with no area text.
            case R.id.v_like_btn: {
                if (this.emojiHelper != null) {
                    String emojiText = this.playerView.getEmojiAreaText();
                    if (emojiText != null) {
                        this.emojiHelper.sendEmoji(emojiText);
                    }
                }
                break;
            }
            // Opens a new shop dialog on each click, replacing the stored one that onLiveDestroy
            // dismisses.
            case R.id.v_live_shops_entrance: {
                String shopListApi = this.liveDataManager.getShopApiUrl();
                if (URLUtil.isValidUrl(shopListApi)) {
                    this.shopDialog = new LiveShopsDialog(this.getLiveActivity(), shopListApi);
                    this.shopDialog.setShopCount(this.liveDataManager.getShopCount());
                    this.shopDialog.show();
                }

                // 发送统计
                String shopStatClickUrl = this.liveDataManager.getShopStatClickUrl();
                // The click stat is sent whether or not the dialog was opened, as long as its own
                // URL is valid.
                if (URLUtil.isValidUrl(shopStatClickUrl)) {
                    StatSender.sendStat(shopStatClickUrl, CommonParams.getBaseParams(this.getLiveActivity()));
                }
                break;
            }
            // Opens the current product's page and reports the click, each only when its URL is
            // valid.
            case R.id.v_live_cur_shop_container: {
                // 跳转商品详情
                String goodUrl = this.liveDataManager.getCurShopDetailUrl();
                if (URLUtil.isValidUrl(goodUrl)) {
                    new ActionRouter(getLiveActivity()).openWebUrl(goodUrl, false, null, null);
                }

                // 发送统计
                String statClickUrl = this.liveDataManager.getCurShopStatClickUrl();
                if (URLUtil.isValidUrl(statClickUrl)) {
                    StatSender.sendStat(statClickUrl, CommonParams.getBaseParams(this.getLiveActivity()));
                }
                break;
            }
            // Opens the comment writer with request code 1 after turning off auto-stop and
            // swipe-back, so the covering activity leaves playback running.
            case R.id.v_live_send_entrance:
                // 进入评论页时不在 onPause 中自动停止播放
                canAutoStopOnPause = false;
                disableSwipeBack();
                String placeHolder = this.getLiveActivity().getString(R.string.send_bullet_tip_text);
                this.getLiveActivity().startActivityForResult(LiveWriteCommentActivity.createIntent(this.getLiveActivity(), placeHolder, "default_comment_id"), 1);
                LiveWriteCommentActivity.overridePendingTransition(this.getLiveActivity());
                break;
            // Subscribes from the paused screen, creating the helper first if the paused UI never
            // did.
            case R.id.non_living_subscribe_btn: {
                this.ensureNonLivingHelper();
                if (this.nonLivingHelper != null) {
                    this.nonLivingHelper.changeSubscribeState(true);
                }
                break;
            }
            case R.id.v_live_share_btn: {
                if (this.fragment != null) {
                    this.fragment.showShareMenu();
                }
                break;
            }
            // Closes the whole activity; the destroy callback then releases everything.
            case R.id.v_live_back_btn: {
                this.getLiveActivity().finish();
                break;
            }
            // Only forwards the tap to the bullet emitter; before a live layout there is no
            // emitter and the tap is ignored.
            case R.id.v_live_to_bottom_container: {
                if (this.bulletHelper == null) break;
                this.bulletHelper.markHasMoreData();
                break;
            }
            // These two cases only record the user's choice; the player controls themselves start
            // or pause playback.
            case R.id.exo_play: {
                canAutoPlayOnResume = true;
                break;
            }
            // A manual pause disables auto-play on resume, so returning from background keeps the
            // stream paused until play is tapped.
            case R.id.exo_pause: {
                canAutoStopOnPause = true;
                canAutoPlayOnResume = false;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called by the data layer after bullet polling; empty lists and a missing activity are
     * ignored.
     */
    @Override
    public void onBulletsLoaded(@NonNull ArrayList<BulletViewHolder.BulletItem> bulletItems) {
        logDebug("onAppendBulletCommentData bulletData size: " + bulletItems.size());
        if (bulletItems.isEmpty()) {
            return;
        }

        // 页面已关闭时不再追加数据
        if (this.getLiveActivity() == null) {
            return;
        }

        // The page size here is the comment refresh interval stored by startCommentPolling.
        int pageSize = this.liveDataManager.getPageSize();
        if (this.bulletHelper != null) {
            this.bulletHelper.startShoot(bulletItems, pageSize);
        }
    }

    /**
     * Forwards the emoji list from a received emoji message to the view; messages without emoji
     * info are skipped.
     */
    @Override
    public void onMessage(@NonNull LiveEmojiMsgModel msgModel) {
        if (msgModel.getEmojiInfo() == null) {
            return;
        }

        this.playerView.setEmojiList(msgModel.getEmojiInfo());
    }

    /**
     * Shows the current product card and schedules it to hide later; a null current product hides
     * it and the shop count is only logged.
     */
    @Override
    public void onShopCountChanged(@Nullable LiveShopModel current, int shopCount) {
        boolean hasNotCurShop = current == null;
        logDebug("onChangeCurShopData hasNotCurShop: " + hasNotCurShop + " shopsCount: " + shopCount);
        if (hasNotCurShop) {
            this.playerView.setCurShopContainerVisibility(View.GONE);
        } else {
            this.playerView.curShopDescribe.setText(current.getTitle());
            this.playerView.curShopPrice.setText(current.getPrice());
            VerticalImageLoader.loadShopIcon(this.playerView.curShopIcon, current.getFirstImageUrl());
            this.playerView.setCurShopContainerVisibility(View.VISIBLE);

            // 延时自动隐藏
            this.pollingHelper.scheduleTimingHide(this::hideCurShop);
        }
    }

    /**
     * Run by the poller's delayed hide task scheduled in onShopCountChanged.
     */
    private void hideCurShop() {
        this.playerView.setCurShopContainerVisibility(View.GONE);
    }

    /**
     * 接收轮询事件并交给数据层处理。
     */
    public void onEventMainThread(@NonNull BundleHolder holder) {
        // Receives EventBus posts on the main thread as long as the presenter is registered
        // between ON_CREATE and ON_DESTROY.
        Bundle bundle = holder.bundle;
        String taskAttachPresenterId = bundle.getString("s_presenter_id_key");

        // 需要过滤一下
        logDebug(" onEventMainThread VLivePollingTaskEvent taskAttachPresenterId ----> " + taskAttachPresenterId + " receiver id: " + this.presenterId);
        // A missing key gives null, which never equals the presenter id, so such bundles are
        // dropped as well.
        if (!this.presenterId.equals(taskAttachPresenterId)) {
            return;
        }

        // The data layer parses the bundle and reports back through the callbacks above, such as
        // onBulletsLoaded or onShopCountChanged.
        this.liveDataManager.applyData(bundle);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onLiveCreate() {
        logDebug(" onLiveCreate ----> ");

        // Registration enables onEventMainThread; it must be matched by the unregister in
        // onLiveDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Resumes playback and polling unless the user paused manually; polling restarts only if a
     * live layout set liveReady.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onLiveResume() {
        logDebug(" onLiveResume ----> canAutoPlayOnResume: " + canAutoPlayOnResume);
        // Reset on every resume, so leaving the comment writer restores normal auto-stop
        // behaviour.
        canAutoStopOnPause = true;
        // 需要判断一下
        if (canAutoPlayOnResume) {
            this.player.setPlayWhenReady(true);
            this.loadLiveDataIfReady();
        }
    }

    /**
     * 页面暂停时按需暂停播放器与轮询任务。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onLivePause() {
        // Pauses playback and clears pending polling unless the comment writer is being opened.
        logDebug(" onLivePause ----> canAutoStopOnPause: " + canAutoStopOnPause);
        // 需要判断一下
        if (canAutoStopOnPause) {
            this.player.setPlayWhenReady(false);
            this.stopPollingTasks();
        }
    }

    /**
     * Releases everything in an order where event delivery and click handling stop before helpers
     * and the player are freed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLiveDestroy() {
        logDebug(" onLiveDestroy ----> ");

        EventBus.getDefault().unregister(this);
        // Runs before the player is released below, while it still holds the last frame.
        this.playerView.captureVideoFrame();
        this.playerView.setOnItemClickListener(null);
        this.playerView.stopShopsEntranceAnimation();

        // 退出页面也要停止图片加载
        this.imageLoader.cancelLoads();
        // Stopping the poller also drops the delayed animation and auto-hide tasks it scheduled.
        this.pollingHelper.stop();
        if (this.nonLivingHelper != null) {
            this.nonLivingHelper.cancelTask();
        }
        if (this.commentHelper != null) {
            this.commentHelper.cancelRequests();
            // Cleared so any later sendComment call logs and returns instead of using a cancelled
            // helper.
            this.commentHelper = null;
        }
        if (this.shopDialog != null) {
            this.shopDialog.dismiss();
        }
        if (this.emojiHelper != null) {
            this.emojiHelper.disconnect();
        }
        if (this.bulletHelper != null) {
            this.bulletHelper.release();
        }
        this.liveDataManager.setListener(null);
        // The listener is removed before release so no further player callbacks reach this
        // presenter.
        this.player.removeListener(this);
        this.player.release();
        // Dropping the fragment makes later share clicks a no-op.
        this.fragment = null;
        // Removing the observer ends lifecycle callbacks for this instance.
        this.lifecycle.removeObserver(this);
    }

    /**
     * Any playback error switches the view to a loading state with a retry action that re-prepares
     * the stream.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        logDebug(" in onPlayerError -- ");
        this.playerView.showLoadingState(this::retryPlayback);

        if (error != null) {
            logDebug(" onPlayerError type: " + error.type + " msg: " + error.getMessage());
        }
    }

    /**
     * Ignores the clicked view and rebuilds the media source from the current article.
     */
    private void retryPlayback(View view) {
        this.preparePlayback();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only READY with playWhenReady hides the loading UI, and BUFFERING shows the buffering
        // UI; other states are only logged.
        switch (playbackState) {
            case Player.STATE_READY: {
                if (playWhenReady) {
                    // 开始播放，隐藏加载动画
                    this.playerView.hideLoadingState();
                }
                break;
            }
            case Player.STATE_BUFFERING: {
                this.playerView.showBufferingState();
                break;
            }
        }

        logDebug(" onPlayerStateChanged playWhenReady:  " + playWhenReady + " playbackState: " + playbackState);
    }

    /**
     * Has an empty body, so every debug message in this class produces no output.
     */
    public static void logDebug(@NonNull String msg) {
    }

    /**
     * Entry point for a new article: turns off orientation tracking, stores the article, shows the
     * matching layout and then takes over click handling.
     */
    public void startLive(@NonNull ArticleLiveModel mArticle) {
        if (getLiveActivity() != null) {
            // 关闭方向监听
            OrientationEventListener orientationEventListener = getLiveActivity().getOrientationListener();
            if (orientationEventListener != null) {
                logDebug("orientationEventListener.disable is run");
                orientationEventListener.disable();
            }
        }
        // The article must be set before dispatch, which returns without doing anything while no
        // article is present.
        this.liveDataManager.setArticle(mArticle);
        this.dispatchLayoutByType();

        // Set last, so clicks are only handled once the first layout is in place.
        this.playerView.setOnItemClickListener(this);
    }

    /**
     * Exposes the subscribe helper, which stays null until the paused UI or a subscribe click
     * creates it.
     */
    @Nullable
    public VerticalLiveSubscribeHelper getNonLivingHelper() {
        return nonLivingHelper;
    }
}

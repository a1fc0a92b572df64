/*
 * Drives an embedded native video on top of the PlayNativeVideoPresenter base. initNativeVideo
 * inflates the layout, picks one of two controller views, wires the shutter, rounded mask and
 * touch handling, then initialises the player and may restore a saved position. The controller
 * kind, video key and auto-resume setters take effect only if called before initNativeVideo, and
 * full-screen-only mode only if set before configPlayer. Player callbacks update shutter status
 * codes, save positions through NativeVideoHelper under videoKey, and tell an AutoSwitchListener
 * when automatic switching may happen. Progress quarter milestones, playback end, play duration
 * and button clicks are turned into macro-filled tracking URLs handed to StatisticsScheduler.
 */
package embed.video;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;

import cn.zalrito.future.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;
import com.zalrito.SYLATO_Phone.video.PlayNativeVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayVideoShutterView;
import com.zalrito.SYLATO_Phone.video.VideoIntCallback;
import com.zalrito.SYLATO_Phone.view.ad.MagicTransitionHelper;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsPlayControllerView;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsPlayVideoShutterView;
import com.zalrito.SYLATO_Phone.view.nativevideo.StackPlayControllerView;
import com.zalrito.SYLATO_Phone.view.nativevideo.VideoRoundMaskView;

import ads.ContentOpener;

import app.touch2.UrlMacroReplacer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ad.ProgressStep;

import app.ad.cache.AdVideoPreCacheTask;

import app.stat.StatisticsScheduler;

public class EmbedNativeVideoPresenter extends PlayNativeVideoPresenter implements VideoIntCallback {
    /**
     * Set by preparePlayer; onConnectivityChanged only pauses a player that has been prepared at
     * least once.
     */
    private boolean isPrepared = false;
    /**
     * Once true, onVideoSizeChanged leaves the shutter status alone; set by handlePlayState and
     * restorePlaybackPosition and never cleared here.
     */
    private boolean shutterLocked = false;
    private EmbedVideoModel embedVideoModel;
    private boolean autoResume = false;
    private AutoSwitchListener eventListener;
    /**
     * Wall-clock milliseconds of the last start or resume; 0 means no open play period, which
     * reportPlayDuration checks so a period is not reported twice.
     */
    private long playStartTime = 0;
    /**
     * Key under which NativeVideoHelper stores the playback position; an empty key disables
     * restoring.
     */
    private String videoKey;
    /**
     * Full-screen-only mode installs its own full-screen toggle in configPlayer, leaves full
     * screen through setFullScreen3 at the end, and skips the relayout in updateFullScreenStatus.
     */
    private boolean fullScreenOnly = false;
    /**
     * Read in initNativeVideo to choose between the stack and the ads controller view.
     */
    private boolean stackControllerEnabled = false;
    private VideoStateCallback fullScreenListener;
    private AdVideoPreCacheTask adTracker;
    /**
     * Last quarter milestone reported; null until the first progress callback, so the first value
     * always counts as a change.
     */
    private ProgressStep progressMilestone;
    /**
     * Requested mask visibility; the mask is actually shown only while not full screen.
     */
    private boolean coverVisible = false;
    private VideoRoundMaskView roundMaskView;

    /**
     * Applies coverVisible; before initNativeVideo has found the mask this does nothing.
     */
    private void updateCoverVisibility() {
        if (roundMaskView == null) {
            return;
        }
        if (coverVisible && !mIsFullScreen) {
            roundMaskView.setVisibility(View.VISIBLE);
        } else {
            roundMaskView.setVisibility(View.GONE);
        }
    }

    /**
     * With animate false the view updates at once; with animate true only the flag is stored and
     * takes effect at the next updateCoverVisibility call, such as the one in initNativeVideo.
     */
    public void setCoverVisible(boolean visible, boolean animate) {
        coverVisible = visible;
        if (!animate) {
            updateCoverVisibility();
        }
    }

    /**
     * Passes false for animate, so the change is applied immediately.
     */
    public void setCoverVisibleAnimated(boolean visible) {
        setCoverVisible(visible, false);
    }

    public void applyShutterStatus(int status) {
        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(status);
        }
    }

    /**
     * showLite true turns the volume state off on either known controller type; any other
     * controller is ignored.
     */
    public void setControllerVisibleMode(boolean showLite) {
        if (mPlayControllerView instanceof AdsPlayControllerView) {
            ((AdsPlayControllerView) mPlayControllerView).setVolumeState(!showLite);
        } else if (mPlayControllerView instanceof StackPlayControllerView) {
            ((StackPlayControllerView) mPlayControllerView).setVolume(!showLite);
        }
    }

    /**
     * Shows the controller with -1 and prepares without auto-start; nothing happens before a
     * controller exists.
     */
    public void restartPlayer() {
        if (mPlayControllerView != null) {
            mPlayControllerView.show(-1);
            preparePlayer(false);
        }
    }

    /**
     * Recolours only a visible mask, picking the night or light card background from the current
     * theme, then invalidates so the new colour is drawn.
     */
    public void refreshCoverColor() {
        if (mAttachContext != null && roundMaskView != null && roundMaskView.getVisibility() == View.VISIBLE) {
            int coverResId = AppThemeManager.currentTheme.isNightMode()
                    ? R.color.cardview_night_background
                    : R.color.cardview_light_background;
            roundMaskView.setCoverColor(mAttachContext.getResources().getColor(coverResId));
            roundMaskView.invalidate();
        }
    }

    /**
     * Changes the layout state through updateFullScreenStatus and then notifies the listener,
     * without the base class button path; used by the full-screen-only toggle and at playback end.
     */
    public void setFullScreen3(boolean isFullScreen) {
        updateFullScreenStatus(isFullScreen);
        if (fullScreenListener != null) {
            fullScreenListener.onStateChanged(isFullScreen);
        }
    }

    @Override
    public void onStatusChanged(int percentage) {
        // Reports only when the milestone changes, e.g. progress 10, then 30, then 40 reports the
        // 00 list once and the 25 list once; a jump from 10 to 80 reports just the 75 list.
        if (updateProgressMilestone(percentage)) {
            switch (progressMilestone) {
                case PERCENTAGE_00:
                    reportUrls(mPlayVideoModel.urlListFirst, buildStatParams());
                    break;
                case PERCENTAGE_25:
                    reportUrls(mPlayVideoModel.tagsFirst, buildStatParams());
                    break;
                case PERCENTAGE_50:
                    reportUrls(mPlayVideoModel.tagsSecond, buildStatParams());
                    break;
                case PERCENTAGE_75:
                    reportUrls(mPlayVideoModel.extraInfo, buildStatParams());
                    break;
            }
        }
    }

    @Override
    protected void configPlayer() {
        super.configPlayer();
        // Runs after the base configuration, so the controller view it sets the toggle on already
        // exists.
        if (fullScreenOnly) {
            installFullScreenControl();
        }
    }

    @Override
    public int getShutterStatus() {
        // Without a shutter view this reports 1, the same value the shutter gets when playback
        // becomes ready.
        return mPlayShutterView != null ? mPlayShutterView.getShutterStatus() : 1;
    }

    @Override
    protected void initNativeVideo() {
        mShowControlViewWhilePause = false;
        LayoutInflater.from(mAttachContext).inflate(R.layout.play_ads_native_video_layout, mAttachView);
        mVideoFrame = (AspectRatioFrameLayout) mAttachView.findViewById(R.id.play_video_frame);
        mVideoTextureView = (TextureView) mAttachView.findViewById(R.id.play_video_surface);
        mVideoTextureView.setSurfaceTextureListener(this);
        mSubtitleLayout = (SubtitleView) mAttachView.findViewById(R.id.play_video_subtitles);

        // The controller kind is fixed here; changing stackControllerEnabled afterwards does not
        // swap this view.
        if (stackControllerEnabled) {
            mPlayControllerView = (StackPlayControllerView) mAttachView.findViewById(R.id.stack_video_controller);
            mPlayControllerView.setVisibility(View.VISIBLE);
        } else {
            mPlayControllerView = (AdsPlayControllerView) mAttachView.findViewById(R.id.play_video_controller);
            mPlayControllerView.setVisibility(View.VISIBLE);
        }
        mPlayControllerView.setPlayVideoInnerCallbacks(mInnerCallbacks);
        mPlayControllerView.setPlayMonitorCallbacks(this);
        mPlayControllerView.hideController();

        // initPlayShutterView runs before the model is handed over, and the ads controller then
        // receives this same shutter.
        mPlayShutterView = (AdsPlayVideoShutterView) mAttachView.findViewById(R.id.play_video_shutter2);
        initPlayShutterView();
        ((AdsPlayVideoShutterView) mPlayShutterView).setEmbedVideoModel(embedVideoModel);

        if (mPlayControllerView instanceof AdsPlayControllerView) {
            ((AdsPlayControllerView) mPlayControllerView).setShutterView(mPlayShutterView);
            ((AdsPlayControllerView) mPlayControllerView).setPlayProgressCallbacks(this);
        }

        // Clicks on the container and on the shutter's play-position view both route to
        // handleScreenButtonClick.
        mAttachView.setOnClickListener(clickListener);
        ((AdsPlayVideoShutterView) mPlayShutterView).setPreParePlayPositionClickListener(clickListener);
        mMonitorPlayProgressHandler = new PlayNativeVideoPresenter.PlayProgressHandler(this);

        // 初始化遮罩
        roundMaskView = (VideoRoundMaskView) mAttachView.findViewById(R.id.round_v);
        // The same radius is used for all four corners.
        int radius = mAttachContext.getResources().getDimensionPixelSize(R.dimen.img_round_radius);
        roundMaskView.setCornerRadii(radius, radius, radius, radius);
        // Applies any cover state requested before the mask existed.
        updateCoverVisibility();

        // The player is initialised before the controller is bound to the model and before a saved
        // position is restored, since restoring calls preparePlayer; touch listeners come last
        // because they need the shutter and controller views assigned above.
        onlyInitPlayer();
        bindAdsController();
        restorePlaybackPosition();
        bindTouchListeners();
    }

    /**
     * The parameter means hide: true removes the texture view from layout, and when the player
     * status is 1 or 2 the shutter moves to status 256.
     */
    public void setVideoVisible(boolean invisible) {
        if (mVideoTextureView != null) {
            mVideoTextureView.setVisibility(invisible ? View.GONE : View.VISIBLE);
        }
        if (mPlayer != null && (mVideoPlayerStatus == 1 || mVideoPlayerStatus == 2)) {
            if (mPlayShutterView != null && invisible) {
                mPlayShutterView.setShutterStatus(256);
            }
        }
    }

    @Override
    public void onConnectivityChanged(boolean hasNetwork) {
        // Status 3 is what this class assigns on STATE_ENDED, so an ended video is left as it is;
        // otherwise regaining a network pauses a prepared player and shows shutter status 512.
        if (hasNetwork && isPrepared && mVideoPlayerStatus != 3) {
            pausePlayer();
            if (mPlayShutterView != null) {
                mPlayShutterView.setShutterStatus(512);
            }
        }
    }

    @Override
    protected void onFullScreenBtnClicked() {
        super.onFullScreenBtnClicked();
        // The click statistic is sent after the base handling, only when the model has a
        // full-screen button.
        reportFullScreenStat();
    }

    @Override
    public void onPauseWaitPlayer(boolean isWiFi) {
        super.onPauseWaitPlayer(isWiFi);
        // reportPlayDuration closes the open play period; auto-switch is allowed again only
        // outside full screen.
        reportPlayDuration();
        if (eventListener != null && !mIsFullScreen) {
            eventListener.allowAutoSwitch(embedVideoModel);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        super.onPlayerError(error);
        // Clearing the saved position keeps restorePlaybackPosition, which acts only on positions
        // above zero, from resuming at the failing point.
        NativeVideoHelper.putPlayPosition(videoKey, 0);
        if (mPlayControllerView != null) {
            mPlayControllerView.hideController();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        new StringBuilder().append(getClass().getSimpleName()).append("onStateChanged playWhenReady: ").append(playWhenReady)
                .append(" playbackState: ").append(playbackState);

        // releasePlayer nulls both views, so callbacks arriving after release stop here.
        if (mPlayControllerView == null || mPlayShutterView == null) {
            return;
        }

        // handlePlayState consumes some states before the switch below sees them.
        if (handlePlayState(playWhenReady, playbackState)) {
            return;
        }

        switch (playbackState) {
            case Player.STATE_ENDED:
                // Marks the end with status 3 and zeroes the stored position.
                mVideoPlayerStatus = 3;
                mPlayerPositionMs = 0;
                mPlayControllerView.setEndState(true);
                mPlayShutterView.setShutterStatus(1);
                hidePlayButton(false);
                if (eventListener != null) {
                    eventListener.allowAutoSwitch(embedVideoModel);
                }
                // An ended video leaves full screen: full-screen-only mode uses its own toggle,
                // otherwise the base button path runs, which also notifies fullScreenListener
                // through the override below.
                if (mIsFullScreen) {
                    if (fullScreenOnly) {
                        setFullScreen3(false);
                    } else {
                        performFullscreenBtnClicked();
                    }
                }
                if (mPlayControllerView instanceof AdsPlayControllerView) {
                    ((AdsPlayControllerView) mPlayControllerView).applyPendingVolume();
                }
                // Progress monitoring stops before the end statistics are sent.
                stopMonitor();
                statPlayEnd();
                break;

            case Player.STATE_IDLE:
                if (mPlayControllerView != null) {
                    mPlayControllerView.hideController();
                }
                stopMonitor();
                break;

            case Player.STATE_BUFFERING:
                mPlayShutterView.setShutterStatus(32);
                stopMonitor();
                break;

            case Player.STATE_READY:
                // Only a ready player that is meant to play clears the shutter, starts progress
                // monitoring and calls onReady.
                if (playWhenReady) {
                    mPlayShutterView.setShutterStatus(1);
                    startMonitor();
                    onReady();
                }
                break;
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int rotation, float pixelWidthHeightRatio) {
        new StringBuilder().append("PlayVideoView onVideoSizeChanged width: ").append(width).append(" height: ").append(height)
                .append(" pixelWidthHeightRatio: ").append(pixelWidthHeightRatio);
        if (mVideoFrame != null && mPlayShutterView != null && mPlayControllerView != null) {
            // Width is scaled by the pixel ratio; e.g. 1920 by 1080 with ratio 1.0 gives about
            // 1.78, and a zero height falls back to 1 to avoid dividing by zero.
            float aspectRatio = (height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
            mVideoFrame.setAspectRatio(aspectRatio);
            // Once handlePlayState or a restore has locked the shutter, a size change no longer
            // resets it.
            if (!shutterLocked) {
                mPlayShutterView.setShutterStatus(1);
            }
            if (mPlayControllerView != null) {
                mPlayControllerView.show(2);
            }
        }
    }

    @Override
    public void pausePlayer() {
        // After the base pause, the position is saved under videoKey for restorePlaybackPosition
        // and the play period is reported.
        super.pausePlayer();
        if (eventListener != null && !mIsFullScreen) {
            eventListener.allowAutoSwitch(embedVideoModel);
        }
        NativeVideoHelper.putPlayPosition(videoKey, mPlayerPositionMs);
        reportPlayDuration();
    }

    @Override
    protected void performFullscreenBtnClicked() {
        // fullScreenListener receives the state as it stands after the base handling.
        super.performFullscreenBtnClicked();
        if (fullScreenListener != null) {
            fullScreenListener.onStateChanged(mIsFullScreen);
        }
    }

    @Override
    public void preparePlayer(boolean startWhenReady) {
        isPrepared = true;
        super.preparePlayer(startWhenReady);
    }

    public boolean isAdsReady() {
        // True only with the ads controller and its volume open; the stack controller always gives
        // false.
        return mPlayControllerView instanceof AdsPlayControllerView && ((AdsPlayControllerView) mPlayControllerView).isVolumeOpen();
    }

    @Override
    public void releasePlayer() {
        // Views are detached from the container before it is dropped, then the surface texture,
        // shutter and controller are released and nulled.
        if (mAttachView != null) {
            mAttachView.removeView(roundMaskView);
            mAttachView.removeView(mPlayShutterView);
            mAttachView.removeView(mVideoFrame);
            mAttachView.removeView(mPlayControllerView);
            mAttachView = null;
        }
        if (mVideoTextureView != null) {
            SurfaceTexture surfaceTexture = mVideoTextureView.getSurfaceTexture();
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            mVideoTextureView = null;
        }
        if (mPlayShutterView != null) {
            mPlayShutterView.release();
            mPlayShutterView = null;
        }
        if (mPlayControllerView != null) {
            mPlayControllerView.release();
            mPlayControllerView = null;
        }
        stopMonitor();
        resetPlayer();
        hasPressStart = false;
        hasReachEnd = false;
        // Cancels any pre-cache task started by bindEmbedModel.
        if (adTracker != null) {
            adTracker.cancel();
        }
    }

    @Override
    public void requestWithWifiPlayStatus() {
        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(128);
        }
    }

    @Override
    public void resetPlayerToStart() {
        super.resetPlayerToStart();
        hidePlayButton(false);
        // Clears the saved position so a later restore does not jump back into the video.
        NativeVideoHelper.putPlayPosition(videoKey, 0);
    }

    @Override
    public void resumePlayer() {
        // The texture view may have been hidden by setVideoVisible, so it is shown again before
        // the base resume; the play period started here is what reportPlayDuration measures.
        if (mVideoTextureView != null) {
            mVideoTextureView.setVisibility(View.VISIBLE);
        }
        super.resumePlayer();
        if (eventListener != null) {
            eventListener.blockAutoSwitch(embedVideoModel);
        }
        playStartTime = System.currentTimeMillis();
    }

    public void ensureFullScreen(boolean fullScreen) {
        // Acts only when the state differs, so repeated calls with the same value do nothing.
        if (mIsFullScreen == fullScreen) return;
        performFullscreenBtnClicked();
    }

    @Override
    public void startPlayer() {
        if (mVideoTextureView != null) {
            mVideoTextureView.setVisibility(View.VISIBLE);
        }
        super.startPlayer();
        if (eventListener != null) {
            eventListener.blockAutoSwitch(embedVideoModel);
        }
        playStartTime = System.currentTimeMillis();
    }

    /**
     * Sends the share URL at once and the second URL list through reportUrls with the current
     * timestamp and duration.
     */
    void statPlayEnd() {
        if (mAttachContext != null && mPlayVideoModel != null) {
            StatisticsScheduler.getInstance(mAttachContext).scheduleImmediate(mPlayVideoModel.shareUrl);
            reportUrls(mPlayVideoModel.urlListSecond, buildStatParams());
        }
    }

    /**
     * Each URL gets its macros replaced from params, then the whole list is scheduled in one call;
     * a null or empty list does nothing.
     */
    void reportUrls(List<String> urls, Map<String, String> params) {
        if (urls == null || urls.isEmpty()) return;
        List<String> replacedUrls = new ArrayList<>();
        for (String url : urls) {
            replacedUrls.add(UrlMacroReplacer.replaceMacros(url, params));
        }
        StatisticsScheduler.getInstance(mAttachContext).scheduleAll(replacedUrls);
    }

    @Override
    protected void updateFullScreenStatus(boolean isFullScreen) {
        // Without a controller or container, for example after releasePlayer, the state is not
        // changed at all.
        if (mPlayControllerView == null || mAttachView == null) return;
        mIsFullScreen = isFullScreen;
        mPlayControllerView.updateFullScreenLayout();
        if (!fullScreenOnly) {
            mAttachView.requestLayout();
        }
        if (mPlayShutterView != null) {
            mPlayShutterView.setWaitIconFullscreen(isFullScreen);
        }
        // Recomputes whether auto-switching is allowed for the new state.
        dispatchPlaybackState();
    }

    public void bindFullScreenControl(PlayControllerView.FullScreenClickListener listener) {
        if (mPlayControllerView != null) {
            mPlayControllerView.setFullScreenControl(listener);
        }
    }

    /**
     * May be called before or after initNativeVideo: an existing shutter is updated at once, while
     * the ads controller receives the model only in initNativeVideo.
     */
    public void bindEmbedModel(EmbedVideoModel videoModel) {
        this.embedVideoModel = videoModel;
        if (mPlayShutterView instanceof AdsPlayVideoShutterView) {
            ((AdsPlayVideoShutterView) mPlayShutterView).setEmbedVideoModel(videoModel);
        }
        String videoUrl = MagicTransitionHelper.getVideoUrl(embedVideoModel);
        // A pre-cache task starts only when the helper reports both a video and a cached URL; it
        // is kept so releasePlayer can cancel it.
        if (MagicTransitionHelper.hasVideo(embedVideoModel) && MagicTransitionHelper.isCached(videoUrl)) {
            adTracker = new AdVideoPreCacheTask();
            adTracker.startPreCache(videoUrl);
        }
    }

    public void setFullScreenListener(VideoStateCallback listener) {
        fullScreenListener = listener;
    }

    public void setFullScreenOnly(boolean only) {
        fullScreenOnly = only;
    }

    public void setStackControllerEnabled(boolean enable) {
        stackControllerEnabled = enable;
    }

    public void setEventListener(AutoSwitchListener listener) {
        this.eventListener = listener;
    }

    /**
     * Read only by restorePlaybackPosition during initNativeVideo, so set it before that runs.
     */
    public void setAutoResume(boolean resume) {
        this.autoResume = resume;
    }

    public void setVideoKey(String key) {
        this.videoKey = key;
    }

    public void disposeMonitor() {
        stopMonitor();
    }

    @Override
    public long getCurrentPosition() {
        // Reads the live player position, or 0 when there is no player.
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    protected void hideListVideoControllView() {

    }

    public boolean isPrepared() {
        return isPrepared;
    }

    @Override
    public void setCurrentPosition(long positionMs) {
        // Only records the position; the player itself is not touched here.
        this.mPlayerPositionMs = positionMs;
    }

    @Override
    public void startPlayerNoContinue() {
        // Goes through this class's startPlayer so the texture, auto-switch and play-period steps
        // also run.
        startPlayer();
    }

    private View.OnClickListener clickListener = (v) -> handleScreenButtonClick();

    @SuppressLint("ClickableViewAccessibility")
    private void bindTouchListeners() {
        // In full screen the parent is told not to intercept and the touch is consumed, so on
        // Android the view's own click handling does not run either; outside full screen
        // interception is allowed and the event passes on.
        View.OnTouchListener disallowInterceptTouchEvent = (v, event) -> {
            if (mAttachView != null && mAttachView.getParent() != null) {
                if (mIsFullScreen) {
                    mAttachView.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    mAttachView.getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
            return false;
        };
        // Needs initNativeVideo to have assigned the container, shutter and controller.
        mAttachView.setOnTouchListener(disallowInterceptTouchEvent);
        mPlayShutterView.setOnTouchListener(disallowInterceptTouchEvent);
        mPlayControllerView.setOnTouchListener(disallowInterceptTouchEvent);
    }

    private void dispatchPlaybackState() {
        if (eventListener == null || mPlayer == null) return;
        // Auto-switching is blocked while full screen or when player status is 2 and allowed
        // otherwise; nothing is sent without a listener or player.
        if (mIsFullScreen || getPlayerStatus() == 2) {
            eventListener.blockAutoSwitch(embedVideoModel);
        } else {
            eventListener.allowAutoSwitch(embedVideoModel);
        }
    }

    private Map<String, String> buildStatParams() {
        long currentTimestamp = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("__TS__", String.valueOf(currentTimestamp));
        // __TS__ is the current time in milliseconds and __DURATION__ whole seconds since
        // playStartTime, e.g. start 1,000,000 and now 1,012,500 gives 12.
        long duration = (currentTimestamp - playStartTime) / 1000L;
        params.put("__DURATION__", String.valueOf(duration));
        return params;
    }

    private void installFullScreenControl() {
        if (mPlayControllerView != null) {
            // The controller is told it is never full screen, while clicks toggle through
            // setFullScreen3 using this presenter's own mIsFullScreen.
            mPlayControllerView.setFullScreenControl(new PlayControllerView.FullScreenClickListener() {
                @Override
                public boolean isFullScreen() {
                    return false;
                }

                @Override
                public void onFullScreenClicked() {
                    setFullScreen3(!mIsFullScreen);
                }
            });
        }
    }

    private void bindAdsController() {
        if (mPlayControllerView instanceof AdsPlayControllerView) {
            ((AdsPlayControllerView) mPlayControllerView).bindEmbedVideoModel(embedVideoModel);
        }
    }

    /**
     * Strict comparisons pick the bucket: 80 gives 75, 51 gives 50, exactly 50 gives 25, and 0 to
     * 25 give 00. True only when the bucket differs from the stored one, so each bucket fires once
     * per entry, and seeking back into a lower bucket fires it again.
     */
    private boolean updateProgressMilestone(int progressPercent) {
        if ((progressPercent - 75) > 0) {
            if (progressMilestone != ProgressStep.PERCENTAGE_75) {
                progressMilestone = ProgressStep.PERCENTAGE_75;
                return true;
            }
        } else if ((progressPercent - 50) > 0) {
            if (progressMilestone != ProgressStep.PERCENTAGE_50) {
                progressMilestone = ProgressStep.PERCENTAGE_50;
                return true;
            }
        } else if ((progressPercent - 25) > 0) {
            if (progressMilestone != ProgressStep.PERCENTAGE_25) {
                progressMilestone = ProgressStep.PERCENTAGE_25;
                return true;
            }
        } else if (progressMilestone != ProgressStep.PERCENTAGE_00) {
            progressMilestone = ProgressStep.PERCENTAGE_00;
            return true;
        }
        return false;
    }

    /**
     * The raw values are ExoPlayer's Player states: 1 idle, 2 buffering, 3 ready, 4 ended.
     * Buffering, and ready without playWhenReady, return true so the caller stops; every other
     * path locks the shutter and lets the caller's switch run.
     */
    private boolean handlePlayState(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case 2: return true;
            case 3: if (playWhenReady) { shutterLocked = true; } else { return true; } break;
            case 1: case 4: shutterLocked = true; return false;
            default: shutterLocked = true; return false;
        }
        return false;
    }

    private void handleScreenButtonClick() {
        if (embedVideoModel == null) return;
        // The magic transition is tried first; the screen button's click statistic is sent whether
        // or not it ran, and only when it did not run is the open info used.
        boolean magicActivated = MagicTransitionHelper.openMagicTransition(embedVideoModel, mAttachContext, null, this, mPlayShutterView);
        ButtonStatisticsModel screenButton = embedVideoModel.getScreenButton();
        if (screenButton == null) return;
        NativeVideoHelper.reportSimpleEvent(mAttachContext, screenButton.getStatClickUrl());
        if (magicActivated) return;
        RecommendItemModel itemModel = screenButton.getOpenInfo();
        if (itemModel != null) {
            // Full screen is left before opening the item; with the stack controller, playback is
            // also paused and the item's own click URL reported.
            if (mIsFullScreen) {
                performFullscreenBtnClicked();
            }
            ContentOpener.openItem(itemModel, mAttachContext, null);
            if (mPlayControllerView instanceof StackPlayControllerView) {
                pausePlayer();
                reportStatUrl(itemModel.getStatClickUrl());
            }
        }
    }

    private void restorePlaybackPosition() {
        // Needs a non-empty key and autoResume; only a saved position above zero leads to
        // preparing without auto-start at that position, shutter status 256 and a locked shutter
        // so size changes keep that status.
        if (TextUtils.isEmpty(videoKey) || !autoResume) return;
        long lastPosition = NativeVideoHelper.getPlayPosition(videoKey);
        if (lastPosition > 0) {
            shutterLocked = true;
            mPlayerPositionMs = lastPosition;
            mPlayControllerView.show(-1);
            preparePlayer(false);
            if (mPlayShutterView != null) {
                mPlayShutterView.setShutterStatus(256);
            }
        }
    }

    private void reportStatUrl(String url) {
        // An empty URL or a missing context sends nothing.
        if (TextUtils.isEmpty(url) || mAttachContext == null) return;
        StatisticsScheduler.getInstance(mAttachContext).scheduleImmediate(url);
    }

    private void reportFullScreenStat() {
        if (embedVideoModel == null) return;
        ButtonStatisticsModel fullScreenButton = embedVideoModel.getFullScreenButton();
        if (fullScreenButton != null) {
            NativeVideoHelper.reportSimpleEvent(mAttachContext, fullScreenButton.getStatClickUrl());
        }
    }

    private void reportPlayDuration() {
        // Nothing is sent without a model or an open play period; zeroing playStartTime at the end
        // closes the period, so a second call without a new start reports nothing.
        if (embedVideoModel == null || playStartTime <= 0) return;
        long durationMs = System.currentTimeMillis() - playStartTime;
        // Duration goes out as float seconds, e.g. 12,500 ms gives "12.5".
        float durationSec = durationMs / 1000.0f;
        ButtonStatisticsModel playButton = embedVideoModel.getPlayButton();
        if (playButton != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("duration", durationSec + "");
            NativeVideoHelper.reportEvent(mAttachContext, playButton.getStatPlayDurationUrl(), params);
        }
        playStartTime = 0;
    }
}

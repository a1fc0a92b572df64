/*
 * Presenter that builds a native video view inside the attach view, drives a SimpleExoPlayer and
 * keeps a shutter overlay and a controller view in step with the player's state. initNativeVideo
 * inflates the layout and wires the views; startPlayer or startPlayerNoContinue call
 * preparePlayer, which creates the player lazily, seeks to the saved position and binds the
 * TextureView's surface. Player callbacks, chiefly onPlayerStateChanged, then set the shutter
 * status, start or stop the one-second progress monitor that fires stat URLs, enable drag-to-seek
 * gestures and send play and end stats. mPlayerPositionMs and mVideoPlayerStatus are shared by the
 * pause, reset, resume and error paths, and releasePlayer tears everything down.
 */
package com.zalrito.SYLATO_Phone.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.zalrito.SYLATO_Phone.model.apimodel.StreamInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoStatModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoController;
import com.zalrito.SYLATO_Phone.view.live.LivePlayControllerView;
import com.zalrito.SYLATO_Phone.view.live.VideoLiveView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import app.stat.StatisticsScheduler;
import app.util.UrlUtils;
import common2.ValueHolder;
import de.greenrobot.event.EventBus;

/**
 * Listens to the player for state, metadata, subtitle cues and video size. It also listens to the
 * TextureView for surface lifecycle and to the controller's seek bar for tracking start and stop.
 */
public class PlayNativeVideoPresenter extends AbstractVideoAttacher implements
        MetadataOutput,
        TextOutput,
        Player.EventListener,
        com.google.android.exoplayer2.video.VideoListener,
        TextureView.SurfaceTextureListener,
        SeekBarTrackingListener {
    /**
     * UI
     **/
    private Bitmap mCachedScreenshot;
    /**
     * Holds a LivePlayControllerView for live video and a plain PlayControllerView otherwise. It
     * is chosen once in initNativeVideo and set to null by releasePlayer, so most methods check it
     * for null first.
     */
    protected PlayControllerView mPlayControllerView;
    protected PlayVideoShutterView mPlayShutterView;
    protected AspectRatioFrameLayout mVideoFrame;
    /**
     * Its surface listener is this presenter, so a surface that becomes available after the player
     * exists is bound in onSurfaceTextureAvailable.
     */
    protected TextureView mVideoTextureView;
    /**
     * Owned by the presenter. attachVideoSurface releases the previous instance, and
     * releaseVideoSurface releases it when the texture is destroyed.
     */
    private Surface mVideoSurface;
    protected SubtitleView mSubtitleLayout;
    protected GestureDetector mGestureDetector;
    /**
     * Player part
     **/
    protected SimpleExoPlayer mPlayer;
    /**
     * Set to true once listeners are attached to a new player and to false when resetPlayer
     * releases it.
     */
    boolean mPlayerNeedsPrepare;
    /**
     * Resume position in milliseconds. Pause, wait and reset paths save it, the end of playback
     * and resetPlayerToStart zero it, and preparePlayer seeks to it.
     */
    protected long mPlayerPositionMs;

    /**
     * True while the finger has stayed within 10 px of the down point; setDragOrientation clears
     * it as soon as a drag direction is chosen.
     */
    boolean isSingleTap = false;
    /**
     * Makes sure the synthetic ACTION_DOWN is forwarded to the controller only once per gesture;
     * resetTouchGesture clears it on up or cancel.
     */
    boolean isDownEventSent = false;
    /**
     * The only message code the monitor handler uses, so removeMessages in stopMonitor cancels
     * every pending tick.
     */
    private static final int ONLY_FOR_MONITOR = 0;
    /**
     * Static, so one handler is shared by every presenter. close() only removes this presenter's
     * callbacks from it.
     */
    protected static Handler mHandler = new Handler();
    /**
     * Picks the live controller in initNativeVideo. Unless isReplayLiveVideo is set, it also keeps
     * drag-to-seek off in onPlayerStateChanged.
     */
    boolean isLiveVideo = false;
    private boolean isReplayLiveVideo = false;
    protected boolean mIsFullScreen = false;
    /**
     * When true, onPlayerError shows shutter status 1024 or 64, chosen by isChangeVideoStream,
     * instead of 4.
     */
    private boolean mNeedShowLeaveAwaitStatus = false;
    private boolean isChangeVideoStream;
    /**
     * Cleared by startPlayerNoContinue; while false, the delayed controller runnable does not call
     * show(2).
     */
    private boolean isNeedAutoDismissController = true;
    /**
     * Holds the playback position captured by resetPlayer, which getVideoCurrentPosition returns
     * while no player exists.
     */
    private long mPlayDuration = 0;
    /**
     * Duration captured by resetPlayer, returned by getVideoDuration while no player exists.
     */
    private long mVideoTime = 0;
    /**
     * Wall-clock time of the last play stat; callStartStat needs more than 2000 ms to have passed
     * since then.
     */
    private long mLastTimeStartStat;
    /**
     * X of the previous touch event; each move's drag delta is measured from it and then it is
     * advanced.
     */
    float mOldDragX = 0L;
    float mDownX = 0L;
    float mDownY = 0L;
    private boolean isShowWaitInsteadTraffic = false;
    /**
     * Finger movement is divided by this before it reaches seekByTouch, so a 30 px move becomes a
     * drag of 10.
     */
    final int DEFAULT_DRAG_SEEKBAR_RATIO = 3;
    /**
     * Together with isVerticalDrag it locks the drag direction for the rest of a gesture once
     * setDragOrientation picks it.
     */
    boolean isHorizontalDrag = false;
    boolean isVerticalDrag = false;
    /**
     * Ticks once per second while monitoring. The weak reference means a queued message does not
     * keep the presenter reachable, and once the presenter is collected the tick returns without
     * reposting, which ends the loop.
     */
    public static final class PlayProgressHandler extends Handler{
        private final WeakReference<PlayNativeVideoPresenter> presenterRef;
        public PlayProgressHandler(PlayNativeVideoPresenter presenter){
            presenterRef = new WeakReference<>(presenter);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayNativeVideoPresenter presenter = presenterRef.get();
            if (presenter == null){
                return;
            }
            // With no player the tick does nothing but still reposts, so the loop runs until
            // stopMonitor removes it.
            SimpleExoPlayer player = presenter.mPlayer;
            if (player!= null) {
                long currentPosition = player.getCurrentPosition();
                presenter.onMonitorPlayProgress(currentPosition);
            }
            sendEmptyMessageDelayed(ONLY_FOR_MONITOR, 1000L);
        }
    }
    /**
     * Created in initNativeVideo; until then startMonitor and stopMonitor do nothing.
     */
    protected PlayProgressHandler mMonitorPlayProgressHandler;

    /**
     * Non-live presenter.
     */
    public PlayNativeVideoPresenter() {
        isLiveVideo = false;
        init();
    }

    public PlayNativeVideoPresenter(boolean isLiveVideo) {
        this.isLiveVideo = isLiveVideo;
        init();
    }

    /**
     * Recreates the shared handler if it has been set to null.
     */
    private void init(){
        if (mHandler == null){
            mHandler = new Handler();
        }
    }

    /**
     * The runnable is removed from the shared handler. After this, onVideoSizeChanged skips
     * the delayed controller display because the runnable is null.
     */
    public void close(){
        if (mHandler != null){
            mHandler.removeCallbacks(mDisPlayControllerRunnable);
            mDisPlayControllerRunnable = null;
        }
    }

    /**
     * The AspectRatioFrameLayout that holds the video; null until initNativeVideo has run.
     */
    public View getVideoContentView() {
        return mVideoFrame;
    }

    @Override
    public View getVideoPreviewImageView() {
        // Needs the shutter view, so it works only between initNativeVideo and releasePlayer.
        return mPlayShutterView.getPlayPreviewIv();
    }

    @Override
    public PlayControllerView getControllerView() {
        return mPlayControllerView;
    }


    @Override
    public boolean isMute() {
        // Returns isSoundVideo as it is; onVolumeClicked sets it to true when the volume is set to
        // 1.
        return isSoundVideo;
    }

    @Override
    public boolean ismIsFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Returns 0 while no player exists, unlike getVideoCurrentPosition, which falls back to the
     * last saved position.
     */
    public long getCurrentPosition(){
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    public long getPlayDuration(){
        return mPlayDuration;
    }

    public void cleanScreenshotCache() {
        mCachedScreenshot = null;
    }

    /**
     * Freezes the current frame so that later getScreenshot calls return it until
     * cleanScreenshotCache clears it.
     */
    public void saveScreenshot() {
        mCachedScreenshot = getScreenshot();
    }


    /**
     * Prefers the frozen frame and otherwise copies the frame now on screen.
     */
    public Bitmap getScreenshot() {
        if (mCachedScreenshot != null) {
            return mCachedScreenshot;
        } else {
            return getLatestScreenshot();
        }
    }

    /**
     * Null before the views are inflated and after releasePlayer.
     */
    private Bitmap getLatestScreenshot() {
        if (mVideoTextureView == null) {
            return null;
        }
        // Make a copy from a latest frame.
        mVideoTextureView.setDrawingCacheEnabled(true);
        // TextureView.getBitmap returns a new Bitmap holding the texture's current content.
        return mVideoTextureView.getBitmap();
    }

    @Override
    public void attachView(@NonNull Context context, @NonNull PlayVideoView playVideoView,
                           @NonNull PlayVideoModel data,VideoController videoController) {
        super.attachView(context, playVideoView, data, videoController);
    }

    /**
     * Sets the flag that initNativeVideo passes to the controller and that preparePlayer and
     * resumePlayer check before applying volume, so call it before inflation for the controller to
     * reflect it.
     */
    public void setVideoVolumeSetting() {
        this.mIsShowVolumeController =true;
    }

    @Override
    protected void inflateAttachView() {
        initNativeVideo();
    }

    /**
     * After inflation only the controller's type changes; the controller instance picked in
     * initNativeVideo stays the same.
     */
    public void setIsLiveVideo(boolean isLiveVideo) {
        this.isLiveVideo = isLiveVideo;
        if (mPlayControllerView != null) {
            mPlayControllerView.setControllerType(isLiveVideo);
        }
    }

    public void setShowLiveVideoProgress(boolean isShow,int reduceTotalQualityDuration) {
        if (mPlayControllerView != null){
            mPlayControllerView.updatePlayStatus(isShow,reduceTotalQualityDuration);
        }
    }

    /**
     * Stream data applies only to the live controller and is ignored otherwise.
     */
    public void setVideoStreamDatas(StreamInfoModel streamInfoModel) {
        if (mPlayControllerView instanceof LivePlayControllerView) {
            ((LivePlayControllerView) mPlayControllerView).setVideoStreamDatas(streamInfoModel);
        }
    }

    /**
     * Read only by onPlayerError to choose the shutter status shown after a failure.
     */
    public void setNeedShowLeaveAwaitStatus(boolean mNeedShowLeaveAwaitStatus,boolean isChangeVideoStream) {
        this.mNeedShowLeaveAwaitStatus = mNeedShowLeaveAwaitStatus;
        this.isChangeVideoStream = isChangeVideoStream;
    }

    public void setReplayLiveVideo(boolean replayLiveVideo) {
        isReplayLiveVideo = replayLiveVideo;
    }

    public void setFullScreen(boolean fullScreen) {
        this.mIsFullScreen = fullScreen;
    }

    private long lastJumpSeconds = -1;

    /**
     * judge progress change mill seconds,send stat
     *
     * @param currentMillSeconds
     */
    private void onMonitorPlayProgress(long currentMillSeconds) {
        if (withoutStatData()) return;
        // Rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
        long curChangeTime = Math.round(currentMillSeconds / 1000f);
        if (curChangeTime == lastJumpSeconds) return;
        lastJumpSeconds = curChangeTime;
        for (VideoStatModel videoStatModel : mPlayVideoModel.statModels) {
            if (videoStatModel == null) continue;
            try {
                // A time that is not a number, or a null one, throws NumberFormatException and
                // skips only that entry.
                long secondsOfStatistics = Long.valueOf(videoStatModel.getTime());
                String statReadUrl = videoStatModel.getStatReadUrl();
                new StringBuilder().append("onMonitorPlayProgress secondsOfStatistics: ").append(secondsOfStatistics).append(" curChangeTime: ").append(curChangeTime);
                if (curChangeTime == secondsOfStatistics && !TextUtils.isEmpty(statReadUrl)) {
                    StatisticsScheduler.getInstance(mAttachContext).scheduleDefault(statReadUrl);
                }
            } catch (NumberFormatException e) {
                new StringBuilder().append("onMonitorPlayProgress videoStatModel.getTime(): ").append(videoStatModel.getTime()).append(" is error!");
            }
        }
    }

    /**
     * init native video
     */
    protected void initNativeVideo() {
        LayoutInflater.from(mAttachContext).inflate(R.layout.play_native_video_layout, mAttachView);

        mVideoFrame = (AspectRatioFrameLayout) mAttachView.findViewById(R.id.play_video_frame);

        mVideoTextureView = (TextureView) mAttachView.findViewById(R.id.play_video_surface);
        mVideoTextureView.setSurfaceTextureListener(this);

        mSubtitleLayout = (SubtitleView) mAttachView.findViewById(R.id.play_video_subtitles);

        if (isLiveVideo) {
            // With this true, pausePlayerHandler() passes false as its argument, so that pause
            // path does not call show(-1).
            mShowControlViewWhilePause = true;
            mPlayControllerView = (LivePlayControllerView) mAttachView.findViewById(R.id.live_play_video_controller);
        } else {
            mPlayControllerView = (PlayControllerView) mAttachView.findViewById(R.id.play_video_controller);
        }
        mPlayControllerView.setControllerType(isLiveVideo);
        mPlayControllerView.setPlayVideoInnerCallbacks(mInnerCallbacks);
        mPlayControllerView.setPlayMonitorCallbacks(this);
        // The controller starts hidden; playback callbacks and taps show it later.
        mPlayControllerView.hideController();
        mPlayControllerView.setInitVolumeView(mIsShowVolumeController);
        mPlayShutterView = (PlayVideoShutterView) mAttachView.findViewById(R.id.play_video_shutter2);
        mPlayShutterView.setLive(isLiveVideo);
        initPlayShutterView();
        // Must exist before startMonitor, which otherwise sends nothing.
        mMonitorPlayProgressHandler = new PlayProgressHandler(this);
        onlyInitPlayer();
    }

    /**
     * init PlayShutterView
     */
    protected void initPlayShutterView() {
        // A cover preview is set only when the model has a non-empty coverUrl; callbacks are set
        // whether or not a model exists.
        if (mPlayVideoModel != null) {

            String coverUrl = mPlayVideoModel.coverUrl;
            if(!TextUtils.isEmpty(coverUrl)){
                mPlayShutterView.setPreviewImage(coverUrl);
            }

            String timeDescribe = mPlayVideoModel.videoUrl;
            if (!TextUtils.isEmpty(timeDescribe)) {
                mPlayShutterView.setPreviewTimeDescribe(timeDescribe);
            }
        }
        mPlayShutterView.setPlayVideoInnerCallbacks(mInnerCallbacks);
    }

    @Override
    public void onlyInitPlayer() {
        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(2);
        }
        mVideoPlayerStatus = 0;
    }

    /** true when there is no video model or it has no stat entries **/

    private boolean withoutStatData(){
        PlayVideoModel videoModel = mPlayVideoModel;
        return videoModel == null
                || videoModel.statModels == null
                || videoModel.statModels.isEmpty();
    }


    /**
     * First tick runs right away; startDelayMonitor waits 1000 ms instead and is used after the
     * seek bar is released.
     */
    protected void startMonitor(){
        if (withoutStatData()) return;
        if (mMonitorPlayProgressHandler != null){
            mMonitorPlayProgressHandler.sendEmptyMessage(ONLY_FOR_MONITOR);
        }
    }

    private void startDelayMonitor(){
        if (withoutStatData()) return;
        if (mMonitorPlayProgressHandler != null){
            mMonitorPlayProgressHandler.sendEmptyMessageDelayed(ONLY_FOR_MONITOR, 1000);
        }
    }

    /**
     * Removing the pending message breaks the self-reposting loop, because handleMessage reposts
     * only when it runs.
     */
    protected void stopMonitor(){
        if (mMonitorPlayProgressHandler != null){
            mMonitorPlayProgressHandler.removeMessages(ONLY_FOR_MONITOR);
        }
    }

    /**
     * Needs mPlayer and mPlayControllerView to be non-null. It is called from preparePlayer(Uri),
     * so each new player gets this presenter as its listener once.
     */
    protected void configPlayer(){
        mPlayControllerView.setPlayer(mPlayer);
        mPlayer.addListener(this);
        mPlayer.addMetadataOutput(this);
        mPlayer.addTextOutput(this);
        mPlayer.addVideoListener(this);
        mPlayerNeedsPrepare = true;
        mPlayControllerView.setFullScreenControl(new PlayControllerView.FullScreenClickListener() {
            @Override
            public void onFullScreenClicked() {
                onFullScreenBtnClicked();
            }
            @Override
            public boolean isFullScreen() {
                return mIsFullScreen;
            }
        });
    }


    /**
     * Flips full screen before telling the callbacks, so onFullScreenToggled sees the new
     * mIsFullScreen.
     */
    protected void performFullscreenBtnClicked() {
        toggleFullScreen();
        if(mInnerCallbacks != null){
            mInnerCallbacks.onFullScreenToggled();
         }
    }

    @Override
    public int getPlayerStatus() {
        boolean isActuallyPlaying = mPlayControllerView != null && mPlayControllerView.isPlaying();
        if (isActuallyPlaying) {
            mVideoPlayerStatus = 2;
        }
        return mVideoPlayerStatus;
    }


    public long getVideoCurrentPosition() {
        // Without a player it returns the position saved by the last resetPlayer.
        return mPlayer != null ? mPlayer.getCurrentPosition() : mPlayDuration;
    }

    public long getVideoDuration() {
        return mPlayer != null ? mPlayer.getDuration() : mVideoTime;
    }

    @Override
    public void startPlayer() {
        VideoLiveView.isVideoPlaying = true;
        if (mAttachView != null) {
            mAttachView.setKeepScreenOn(true);
        }
        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(8);
        }

        preparePlayer(true);
        if (mPlayControllerView != null) {
            mPlayControllerView.setEndState(false);
            hideListVideoControllView();
        }
        mVideoPlayerStatus = 1;
        hasPressStart = true;
    }

    @Override
    public void resetPlayer(){
        if (mAttachView != null) {
            mAttachView.setKeepScreenOn(false);
        }
        if (mPlayer != null) {
            // Pauses first so the saved position and the screen-on flag are settled before
            // release.
            pausePlayer();
            if (mPlayControllerView != null){
                mPlayDuration = mPlayer.getCurrentPosition();
                mVideoTime = mPlayer.getDuration();
                if (mPlayControllerView.isEndState()){
                    mPlayerPositionMs = 0;
                }else {
                    mPlayerPositionMs = mPlayer.getCurrentPosition();
                }

            }
            mPlayer.release();
            mPlayerNeedsPrepare = false;
            mPlayer = null;
            mVideoPlayerStatus = 0;
        }
    }

    @Override
    public void resetPlayerToStart() {
        // mPlayerPositionMs is zeroed after resetPlayer because resetPlayer may have just stored
        // the current position.
        resetPlayer();
        mPlayerPositionMs = 0;
    }

    /**
     * Returns quietly without a model, a videoId or a TextureView. An existing player is reused,
     * and a new one is built only when mPlayer is null. If the surface texture is not ready yet,
     * onSurfaceTextureAvailable binds it later.
     */
    public void preparePlayer(boolean playWhenReady) {

        if (mPlayVideoModel == null || TextUtils.isEmpty(mPlayVideoModel.videoId) || mVideoTextureView == null) {
            return;
        }
        Uri playerUri = null;
        try {
            playerUri = Uri.parse(mPlayVideoModel.videoId);
        } catch (Exception e) {
            e.printStackTrace();
            //Maybe not Uri format. Ignore this.
        }
        // A missing URI shows shutter status 4 and stops before any player is created.
        if (playerUri == null) {
            if (mPlayShutterView != null) {
                mPlayShutterView.setShutterStatus(4);
            }
            return;
        }

        if (mPlayer==null){
            preparePlayer(playerUri);
        }
        // Resumes from the saved position, which is 0 after playback ended or after
        // resetPlayerToStart.
        mPlayer.seekTo(mPlayerPositionMs);

        SurfaceTexture surfaceTexture = mVideoTextureView.getSurfaceTexture();
        if(surfaceTexture != null) {
            attachVideoSurface(surfaceTexture);
        }
        mPlayer.setPlayWhenReady(playWhenReady);
    }

    /**
     * The new Surface is handed to the player before the old one is released, so the player never
     * holds a released surface. mPlayer must be non-null.
     */
    protected void attachVideoSurface(SurfaceTexture texture) {
        Surface oldSurface = mVideoSurface;
        mVideoSurface = new Surface(texture);
        mPlayer.setVideoSurface(mVideoSurface);
        if (oldSurface != null) {
            oldSurface.release();
        }
    }

    protected void releaseVideoSurface() {
        if (mVideoSurface != null) {
            mVideoSurface.release();
            mVideoSurface = null;
        }
    }

    /**
     * Creates the player, builds a media source from the model's mode and the URI with the shared
     * handler for its events, and prepares it. It then applies the stored volume choice and
     * finally attaches listeners and controller wiring in configPlayer.
     */
    void preparePlayer(Uri videoUri){
        mPlayer = VideoPlayerUtils.createPlayer(mAttachContext);

        MediaSource mediaSource = VideoPlayerUtils.createMediaSource2(mAttachContext, mPlayVideoModel.mode,videoUri, mHandler);
        mPlayer.prepare(mediaSource);

        new StringBuilder().append(" preparePlayer mIsShowVolumeController: ").append(mIsShowVolumeController);
        if (mIsShowVolumeController && mPlayer!=null){
            mPlayer.setVolume(isSoundVideo ? 1 : 0);
            ensureVolumeView();
        }
        configPlayer();
    }

    @Override
    public void pausePlayer() {
        pausePlayerHandler();
        if (mPlayControllerView != null) {
            mPlayControllerView.show(-1);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void releasePlayer() {
        if (mAttachView != null){
            mAttachView.setKeepScreenOn(false);
        }
        if (mAttachView != null) {
            mAttachView.removeView(mPlayShutterView);
            mAttachView.removeView(mVideoFrame);
            mAttachView.setOnTouchListener(null);
            mAttachView.setOnClickListener(null);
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
            mPlayShutterView.setOnTouchListener(null);
            mPlayShutterView.release();
            mPlayShutterView = null;
        }

        if (mPlayControllerView != null) {
            mPlayControllerView.release();
            mPlayControllerView = null;
        }

        stopMonitor();
        resetPlayer();
        hasReachEnd = false;
        hasPressStart = false;
    }

    @Override
    public void handleNetworkChange() {
        pausePlayerHandler();
        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(2048);
        }
    }

    @Override
    public void onShowWifiTips() {
        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(2048);
            mPlayShutterView.setOnClickListener(new PlayVideoShutterView.ClickAction(65536, mPlayShutterView));
        }
    }


    @Override
    public void onVolumeClicked(boolean isOpen){
        isSoundVideo = isOpen;
        if(mPlayer != null) {
            mPlayer.setVolume(isOpen ? 1 : 0);
            ensureVolumeView();
        }
    }

    private void ensureVolumeView() {
        if (mPlayControllerView != null) {
            mPlayControllerView.setVolumeViewState(isSoundVideo);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setFastForwardGesture(boolean isEnable) {
        if (!isEnable) {
            if (mAttachView != null) {
                mAttachView.setOnTouchListener(null);
                mAttachView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleControllerView();
                    }
                });
            }

            if (mPlayShutterView != null) {
                mPlayShutterView.setOnTouchListener(null);
            }
            return;
        }

        // Created once and reused each time gestures are switched on again.
        if (mGestureDetector == null) {
            GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    toggleControllerView();
                    isSingleTap = false;
                    return super.onSingleTapUp(e);
                }
            };
            mGestureDetector = new GestureDetector(mAttachContext, mSimpleOnGestureListener);
        }

        if (mAttachView != null) {
            mAttachView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float mCurrentDragX = 0;
                    // The listener can outlive releasePlayer; then the event is passed on with a
                    // zero drag and no parent calls.
                    if(mAttachView == null) {
                        handleTouchEvent(event, mCurrentDragX, true);
                        return true;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Stops the parent from intercepting the gesture, such as a scrolling
                            // list taking a horizontal drag; it is allowed again on up or cancel.
                            mAttachView.getParent().requestDisallowInterceptTouchEvent(true);
                            mDownX = event.getX();
                            mDownY = event.getY();
                            mOldDragX = mDownX;
                            isSingleTap = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moving from x = 100 to x = 130 gives a drag of 10, and x = 130
                            // becomes the new reference.
                            mCurrentDragX = (event.getX() - mOldDragX) / (float) DEFAULT_DRAG_SEEKBAR_RATIO;
                            mOldDragX = event.getX();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            mAttachView.getParent().requestDisallowInterceptTouchEvent(false);
                            mCurrentDragX = (event.getX() - mOldDragX) / (float) DEFAULT_DRAG_SEEKBAR_RATIO;
                            mOldDragX = 0;
                            break;
                        default:
                            break;
                    }
                    handleTouchEvent(event, mCurrentDragX, true);
                    return true;
                }
            });
        }

        if (mPlayShutterView != null) {
            // Acts only while the shutter status is 32 or 8. Otherwise it returns false so the
            // shutter's own click handling gets the event.
            mPlayShutterView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mPlayShutterView == null || mPlayShutterView.getShutterStatus() != 32
                            && mPlayShutterView.getShutterStatus() != 8) {
                        return false;
                    }

                    float mCurrentDragX = 0;
                    if (mAttachView != null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // The loading indicator is hidden while the finger drags and shown
                                // again on release.
                                mPlayShutterView.setLoadingVisible(false);
                                mAttachView.requestDisallowInterceptTouchEvent(true);
                                mDownX = event.getX();
                                mDownY = event.getY();
                                mOldDragX = mDownX;
                                isSingleTap = true;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                mPlayShutterView.setLoadingVisible(false);
                                mCurrentDragX = (event.getX() - mOldDragX) / (float) DEFAULT_DRAG_SEEKBAR_RATIO;
                                mOldDragX = event.getX();
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                mPlayShutterView.setLoadingVisible(true);
                                mAttachView.requestDisallowInterceptTouchEvent(false);
                                mCurrentDragX = (event.getX() - mOldDragX) / (float) DEFAULT_DRAG_SEEKBAR_RATIO;
                                mOldDragX = 0;
                                break;
                            default:
                                break;
                        }
                    }
                    // Passes false, so the tap detector is not fed and a tap on the shutter does
                    // not toggle the controller.
                    handleTouchEvent(event, mCurrentDragX, false);
                    return true;
                }
            });
        }
    }

    /**
     * The wait status, 1024 for a stream change and 64 otherwise, is shown even when nothing is
     * playing. The player is paused and its position saved only when the status is 2.
     */
    public void onPauseWaitPlayer(boolean isChangeStream){
        if (mAttachView != null){
            mAttachView.setKeepScreenOn(false);
        }
        if(mPlayShutterView != null) {
            int status =  isChangeStream ? 1024 : 64;
            mPlayShutterView.setShutterStatus(status);
        }
        if(getPlayerStatus() != 2) {
            return;
        }

        if (mPlayer != null) {
            mPlayerPositionMs = mPlayer.getCurrentPosition();
            mPlayer.setPlayWhenReady(false);
            mVideoPlayerStatus = 1;
        }

        if (mPlayControllerView != null) {
            mPlayControllerView.hideController();
        }
    }

    /**
     * Runs only on reconnect and when the status is not 3, the value set when playback ended; it
     * pauses and puts the shutter back to status 2.
     */
    public void onConnectivityChanged(boolean connected){
        if(connected && mVideoPlayerStatus != 3) {
            pausePlayer();

            if(mPlayShutterView != null) {
                mPlayShutterView.setShutterStatus(2);
            }
            if(mPlayControllerView != null) {
                mPlayControllerView.hideController();
            }
        }
    }

    @Override
    public void startPlayerNoContinue() {
        isNeedAutoDismissController = false;
        preparePlayer(false);
        if (mAttachView != null){
            mAttachView.setKeepScreenOn(false);
        }
        mVideoPlayerStatus = 1;
        if(mPlayControllerView != null) {
            mPlayControllerView.setPlayActionVisibility(View.VISIBLE);
            mPlayControllerView.show(-1);
        }
        if(mPlayShutterView != null) {
            mPlayShutterView.setShowBufferLoading(false);
        }
    }

    @Override
    public void resumePlayer() {
        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(1);
        }

        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
            mVideoPlayerStatus = 2;
        }
        if (mAttachView != null){
            mAttachView.setKeepScreenOn(true);
        }
        if (mPlayControllerView != null) {
            mPlayControllerView.show(2);
            hideListVideoControllView();

        }

        new StringBuilder().append(" resumePlayer mIsShowVolumeController: ").append(mIsShowVolumeController).append(" isSoundVideo: ").append(isSoundVideo);
        if (mIsShowVolumeController && mPlayer!=null){
            mPlayer.setVolume(isSoundVideo ? 1 : 0);
            ensureVolumeView();
        }
    }

    /**
     * One-shot flag read by requestWithWifiPlayStatus.
     */
    public void setShowWaitInsteadTraffic(boolean showWaitInsteadTraffic) {
        isShowWaitInsteadTraffic = showWaitInsteadTraffic;
    }

    /**
     * Shows status 128 when Wi-Fi play is allowed. Otherwise, if the one-shot flag is set, it
     * shows status 2 and clears the flag; if neither holds, the shutter is left as it is.
     */
    public void requestWithWifiPlayStatus() {
        if(mPlayShutterView != null) {
            if (ArticleVideoController.isWifiPlayAllowed()) {
                mPlayShutterView.setShutterStatus(128);
            } else if (isShowWaitInsteadTraffic) {
                mPlayShutterView.setShutterStatus(2);
                isShowWaitInsteadTraffic = false;
            }
        }
        if (mPlayControllerView != null) {
            mPlayControllerView.hideController();
        }
    }

    public void showMobileWait() {
        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(128);
        }
    }

    public int getShutterStatus() {
        // Reports 1 while there is no shutter view.
        return mPlayShutterView != null ? mPlayShutterView.getShutterStatus() : 1;
    }

    /**
     * Posted one second after a live video's size is known. It enables the live controller's
     * actions and shows the controller unless auto-dismiss was turned off. close sets it to null,
     * which stops later posts.
     */
    private Runnable mDisPlayControllerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayControllerView instanceof LivePlayControllerView) {
                ((LivePlayControllerView) mPlayControllerView).setActionEnabled(true, true);
            }
            if (mPlayControllerView != null && isNeedAutoDismissController) {
                mPlayControllerView.show(2);
            }
        }
    };

    void resetTouchGesture() {
        // Called on up or cancel so the next gesture starts with no drag direction and no
        // synthetic down sent.
        isSingleTap = false;
        isHorizontalDrag = false;
        isVerticalDrag = false;
        isDownEventSent = false;
    }

    protected void setDragOrientation(boolean isHDrag, boolean isVDrag) {
        isSingleTap = false;
        // The first direction wins for the whole gesture; later calls only clear isSingleTap.
        if (isHorizontalDrag || isVerticalDrag) {
            return;
        }
        isHorizontalDrag = isHDrag;
        isVerticalDrag = isVDrag;
    }

    protected void handleTouchEvent(MotionEvent event, float currentDragX, boolean isBuiltIn) {
        // Movement under 10 px on both axes counts as a tap and unlocks the direction. A diagonal
        // move, e.g. dx 25 and dy 12, counts as horizontal. Seeking runs only for a horizontal
        // drag while getPlayerStatus is neither 128 nor 512: the controller first gets one
        // synthetic down at mDownX with drag 0, then each event's drag delta.
        if (isBuiltIn && mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }

        float fabsx = Math.abs(event.getX() - mDownX);
        float fabsy = Math.abs(event.getY() - mDownY);
        // A finger that comes back within 10 px of the down point clears a locked direction, so a
        // later move can choose again.
        if (fabsx < 10.0F && fabsy < 10.0F) {
            isSingleTap = true;
            isHorizontalDrag = false;
            isVerticalDrag = false;
        } else if (fabsx >= 10.0F && fabsy < 10.0F) {
            setDragOrientation(true, false);
        } else if (fabsx < 10.0F && fabsy >= 10.0F) {
            setDragOrientation(false, true);
        } else {
            setDragOrientation(true, false);
        }

        new StringBuilder().append(event.getAction()).append(" ").append(event.getX()).append(" ").append(mDownX).append(" ").append(mOldDragX).append(" ").append(currentDragX).append(" ").append(isSingleTap).append(" ").append(isDownEventSent);

        if (!isSingleTap && mPlayControllerView != null && isHorizontalDrag
                && getPlayerStatus() != 128 && getPlayerStatus() != 512) {
            if (!isDownEventSent) {
                isDownEventSent = true;
                // The synthetic down uses the original x so the controller measures the seek from
                // where the finger first touched.
                MotionEvent down = MotionEvent.obtain(event.getDownTime(),
                        event.getEventTime(),
                        MotionEvent.ACTION_DOWN,
                        mDownX,
                        event.getY(),
                        event.getMetaState());
                mPlayControllerView.seekByTouch(down, 0.0f);
            }
            mPlayControllerView.seekByTouch(event, currentDragX);
        }

        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {
            resetTouchGesture();
        }

    }


    protected void onFullScreenBtnClicked() {
        performFullscreenBtnClicked();
    }
    /**
     * Sends the model's shareUrl as the end-of-play stat at once.
     */
    void statPlayEnd(){
        if(mAttachContext != null && mPlayVideoModel != null){
            StatisticsScheduler.getInstance(mAttachContext).scheduleImmediate(mPlayVideoModel.shareUrl);
        }
    }


    private void callStartStat(){
        // Sends the play stat only when playback is within 500 ms of the start, more than 2 s have
        // passed since the last one and startPlayer set hasPressStart. For example, READY at 300
        // ms after a start sends it, while a resume at 5000 ms does not. Both flags are then
        // cleared, so another READY does not resend until the next startPlayer.
        if (mAttachContext != null && mPlayVideoModel != null && getCurrentPosition() < 500 && System.currentTimeMillis() - mLastTimeStartStat > 2000 && hasPressStart){
            new StringBuilder().append(mVideoPlayerStatus).append(" ").append(hasReachEnd);
            String playReadUrl = mPlayVideoModel.playType;
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "play");
            playReadUrl = UrlUtils.appendParams(mAttachContext, playReadUrl, params);
            StatisticsScheduler.getInstance(mAttachContext).scheduleImmediate(playReadUrl);
            mLastTimeStartStat = System.currentTimeMillis();
            hasPressStart = hasReachEnd = false;
        }
    }

    /**
     * Inverted into pausePlayerHandler's argument: true means the no-arg pause does not call
     * show(-1).
     */
    protected boolean mShowControlViewWhilePause = true;

    /**
     * Pauses, optionally puts the shutter in status 2, sets the wait icon and the live
     * stream-change flag, hides the controller and stops monitoring. It does nothing without a
     * shutter view.
     */
    public void hidePlayButton(boolean showLoading, boolean needSetShow, boolean isChangeVideoStream) {
        if (mPlayShutterView == null) {
            return;
        }
        VideoLiveView.isVideoPlaying = false;
        pausePlayerHandler();
        if (needSetShow) {
            mPlayShutterView.setShutterStatus(2);
        }
        if (mPlayControllerView instanceof LivePlayControllerView) {
            ((LivePlayControllerView) mPlayControllerView).setChangeVideoStream(isChangeVideoStream);
        }
        mPlayShutterView.setWaitIconVisible(showLoading);
        if (mPlayControllerView != null) {
            mPlayControllerView.hideController();
        }
        stopMonitor();
    }

    @Override
    public void onStartTrackingTouch() {
        // Monitoring stops while the user drags the seek bar so no stat fires for seconds that are
        // passed over.
        stopMonitor();
    }

    @Override
    public void onStopTrackingTouch() {
        startDelayMonitor();
    }

    /**
     * Toggles only while getPlayerStatus is 2; when paused or ended a tap leaves the controller as
     * it is.
     */
    protected void toggleControllerView() {
        if (mPlayControllerView == null) {
            return;
        }
        if (getPlayerStatus() != 2) {
            return;
        }
        if (mPlayControllerView.isStarted()) {
            mPlayControllerView.hideController();
        } else {
            mPlayControllerView.show(2);
        }
    }

    public void hidePlayButton(boolean showLoading) {
        hidePlayButton(showLoading, true, false);
    }

    /**
     * mPlayControllerView is not checked here, so callers must ensure it is non-null.
     */
    protected void hideListVideoControllView() {
        if (!isLiveVideo) {
            SimpleExoPlayer exoPlayer = mPlayer;
            //视频开始后1秒内，隐藏控制条
            if (exoPlayer != null && exoPlayer.getCurrentPosition() < 1000) {
                mPlayControllerView.hideController();
            }
        }
    }

    private void pausePlayerHandler(){
        pausePlayerHandler(!mShowControlViewWhilePause);
    }

    /**
     * Always lets the screen sleep, but pauses only when the status is 2, saving the position and
     * setting the status to 1. A true argument then calls show(-1) on the controller.
     */
    private void pausePlayerHandler(boolean hide) {
        if (mAttachView != null){
            mAttachView.setKeepScreenOn(false);
        }

        if (getPlayerStatus() != 2) {
            return;
        }

        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(16);
        }

        if (mPlayer != null) {
            mPlayerPositionMs = mPlayer.getCurrentPosition();
            mPlayer.setPlayWhenReady(false);
            mVideoPlayerStatus = 1;
        }

        if (mPlayControllerView != null && hide) {
            mPlayControllerView.show(-1);
        }
    }

    //region player event
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // These player callbacks pass through to the interface defaults or do nothing.
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

    @Override
    public void onLoadingChanged(boolean isLoading) {}

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

    @Override
    public void onCues(List<Cue> cues) {
        if (mSubtitleLayout != null) {
            mSubtitleLayout.setCues(cues);
        }
    }

    @Override
    public void onMetadata(Metadata metadata) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        new StringBuilder().append(getClass().getSimpleName()).append(" onError e: ").append(e.getMessage());
        if (mPlayControllerView instanceof LivePlayControllerView) {
            ((LivePlayControllerView) mPlayControllerView).setActionEnabled(false, true);
        }
        if (mPlayControllerView != null) {
            mPlayControllerView.hideController();
        }
        resetPlayer();
        if (mPlayShutterView != null) {
            int status = 4;
            if (mNeedShowLeaveAwaitStatus) {
                status = isChangeVideoStream ? 1024 : 64;
            }
            mPlayShutterView.setShutterStatus(status);
        }
    }

    /**
     * Sound choice; volume 1 when true and 0 when false wherever the player volume is applied.
     */
    private boolean isSoundVideo = true;
    private boolean mIsShowVolumeController = true;

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        new StringBuilder().append(getClass().getSimpleName()).append("onStateChanged playWhenReady: ").append(playWhenReady).append(" playbackState: ").append(playbackState);
        if (mPlayControllerView == null || mPlayShutterView == null) {
            return;
        }

        if (mPlayControllerView instanceof LivePlayControllerView) {
            // Live actions are disabled whenever the player is not ready and enabled only when it
            // is ready and playing.
            if (playbackState != Player.STATE_READY) {
                ((LivePlayControllerView) mPlayControllerView).setActionEnabled(false, true);
            } else if (playWhenReady) {
                ((LivePlayControllerView) mPlayControllerView).setActionEnabled(true, false);
            }
        }

        if (playbackState == Player.STATE_ENDED) {
            EventBus.getDefault().post(new ValueHolder(2));
            statPlayEnd();
            hasReachEnd = true;
            if (mAttachView != null) {
                mAttachView.setKeepScreenOn(false);
            }
            mVideoPlayerStatus = 3;
            mPlayerPositionMs = 0;
            if (isLiveVideo) {
                mPlayControllerView.setEndState(true);
                hidePlayButton(false);
            } else if (playbackState == Player.STATE_ENDED) {
                mPlayControllerView.setEndState(true);
                mPlayShutterView.setPreviewTimeDescribe(mAttachContext.getResources().getString(R.string.video_replay_tip));
                mPlayShutterView.setShutterStatus(4096);
                stopMonitor();
                // Drag-to-seek stays enabled after the end for on-demand video and for live
                // replays.
                setFastForwardGesture(!isLiveVideo || isReplayLiveVideo);
            }
        } else if (playbackState == Player.STATE_IDLE) {
            stopMonitor();
            setFastForwardGesture(false);

        } else if (playbackState == Player.STATE_BUFFERING) {
            mPlayShutterView.setShutterStatus(32);
            stopMonitor();
            setFastForwardGesture(!isLiveVideo || isReplayLiveVideo);
        } else if (playbackState == Player.STATE_READY && playWhenReady) {
            mPlayShutterView.setShutterStatus(1);
            startMonitor();
            setFastForwardGesture(!isLiveVideo || isReplayLiveVideo);
            onReady();
        }
    }

    /**
     * Hook run on each READY-with-autoplay state; by default it tries to send the play stat.
     */
    protected void onReady() {
        callStartStat();
    }


    /**
     * Set by startPlayer and cleared by callStartStat and releasePlayer, so at most one play stat
     * is sent per start.
     */
    protected boolean hasPressStart = false;
    protected boolean hasReachEnd = false;

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        new StringBuilder().append("PlayVideoView onVideoSizeChanged width: ").append(width).append(" height: ").append(height).append(" pixelWidthHeightRatio: ").append(pixelWidthHeightRatio);
        if (mVideoFrame == null || mPlayShutterView == null || mPlayControllerView == null) {
            return;
        }
        float videoRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
        mVideoFrame.setAspectRatio(videoRatio);
        mPlayShutterView.setShutterStatus(1);
        if (mPlayControllerView != null && isLiveVideo) {
            // The runnable is null after close, so a closed presenter posts nothing.
            if (mHandler != null && mDisPlayControllerRunnable != null){
                mHandler.postDelayed(mDisPlayControllerRunnable, 1000);
            }
        }
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        com.google.android.exoplayer2.video.VideoListener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mPlayer != null) {
            attachVideoSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mPlayer != null){
            mPlayer.clearVideoSurface();
        }
        releaseVideoSurface();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    //endregion

    public void setCurrentPosition(long mPlayerPositionMs) {
        // Takes effect at the next preparePlayer seek; a running player is not moved.
        this.mPlayerPositionMs = mPlayerPositionMs;
    }
    @Override
    public void toggleFullScreen() {
        updateFullScreenStatus(!mIsFullScreen);
    }

    /**
     * Before inflation or after release it does nothing and mIsFullScreen keeps its old value.
     * Otherwise it stores the flag, updates the controller layout and the wait icon, and requests
     * a new layout of the attach view.
     */
    protected void updateFullScreenStatus(boolean isFullScreen) {
        if (mPlayControllerView == null || mAttachView == null) {
            return;
        }
        mIsFullScreen = isFullScreen;
        mPlayControllerView.updateFullScreenLayout();
        if (mPlayShutterView != null) {
            mPlayShutterView.setWaitIconFullscreen(mIsFullScreen);
        }
        mAttachView.requestLayout();
    }
}

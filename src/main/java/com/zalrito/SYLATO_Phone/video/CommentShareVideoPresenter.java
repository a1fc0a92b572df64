/*
 * Builds and drives an inline video player inside the attached container. initNativeVideo inflates
 * the layout and finds the texture view, the controller, the shutter, the comment/share overlay,
 * the volume and detail overlays and the rounded-corner mask. ExoPlayer state callbacks then
 * switch the shutter status, progress polling, touch handling and overlay visibility. Touch
 * listeners turn horizontal drags into seeks on the controller and taps into controller toggles.
 * The flockVideo flag picks which overlay set is used: volume and detail, or comment/share.
 * releasePlayer tears everything down and clears mAttachView, so the presenter must be attached
 * again before reuse.
 */
package com.zalrito.SYLATO_Phone.video;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import cn.zalrito.future.R;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.VideoCommentShareView;
import com.zalrito.SYLATO_Phone.view.live.LivePlayControllerView;
import com.zalrito.SYLATO_Phone.view.nativevideo.VideoRoundMaskView;

import app.event.FlagWithCount;

import app.flock.PlaybackEndEvent;
import de.greenrobot.event.EventBus;

/**
 * 具有播放控制、声音开启/关闭、评论/分享的播放器控制层。
 */
public class CommentShareVideoPresenter extends PlayNativeVideoPresenter {
    private boolean showControls = true;

    private VideoCommentShareView commentShareView;
    private FirstFrameListener firstFrameListener;//用来判断第一帧

    /**
     * The live flag chosen here decides which end-of-playback branch onPlayerStateChanged takes.
     */
    public CommentShareVideoPresenter() {
        isLiveVideo = false;
    }

    public CommentShareVideoPresenter(boolean isLiveVideo) {
        this.isLiveVideo = isLiveVideo;
    }

    public void performFullscreenClick(){
        super.performFullscreenBtnClicked();
    }

    private VideoVolumeView volumeView;
    private FlockVideoDetailView detailView;
    /**
     * When true, the volume and detail overlays replace the comment/share overlay in state
     * changes, toggles and full-screen updates.
     */
    private boolean flockVideo;

    public void setFlockVideo(boolean flockVideo) {
        this.flockVideo = flockVideo;
    }

    private VideoRoundMaskView roundMaskView;
    private boolean roundMaskVisible = false;

    /**
     * The mask shows only when it was requested and the player is not full screen. For example, a
     * requested mask in full screen stays GONE until full screen ends.
     */
    private void updateRoundMaskVisibility(){
        if(roundMaskView==null) return;
        if(roundMaskVisible && !mIsFullScreen){
            roundMaskView.setVisibility(View.VISIBLE);
        }else{
            roundMaskView.setVisibility(View.GONE);
        }
    }

    public void setRoundMaskVisibleDefault(boolean show){
        setRoundMaskVisible(show,false);
    }
    /**
     *
     * @param skipCheck 是否略过判断，直接设置
     */
    public void setRoundMaskVisible(boolean show,boolean skipCheck) {
        this.roundMaskVisible = show;
        if(!skipCheck){
            updateRoundMaskVisibility();
        }
    }

    @Override
    public void configPlayer() {
        // Status 8 is also one of the two shutter states in which the shutter's touch listener
        // handles drags.
        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(8);
        }
        // With no player yet, preparePlayer(true) creates one and starts playback; otherwise this
        // presenter is removed as a player listener before the base configuration runs.
        if (mPlayer == null) {
            preparePlayer(true);
        } else {
            mPlayer.removeListener(this);
            super.configPlayer();
        }
    }

    public void restartPlayback() {
        if (mPlayerNeedsPrepare) {
            mPlayerNeedsPrepare = false;
        }
        // Steps back 10 ms from the current position, for example from 5000 to 4990, then resumes.
        long p = getCurrentPosition();
        mPlayer.seekTo(p - 10);// backward
        // Playback is resumed only when the texture already has a surface; otherwise only the seek
        // and keep-screen-on take effect.
        SurfaceTexture st = mVideoTextureView.getSurfaceTexture();
        if (st != null) {
            attachVideoSurface(st);
            mPlayer.setPlayWhenReady(true);
        }
        mAttachView.setKeepScreenOn(true);
    }

    public String getVideoUrl() {
        if (mPlayVideoModel != null) {
            return mPlayVideoModel.videoId;
        }
        return null;
    }

    /**
     * Prepares the player, enables drag gestures, clears the comment/share listeners, makes the
     * controller unavailable and stores the one-shot first-frame listener. Below Android M,
     * restartPlayback also reattaches the surface and forces play.
     */
    public void startVideo(FirstFrameListener firstFrameListener) {
        configPlayer();
        setFastForwardGesture(true);
        setCommentShareListeners(null, null);
        setControllerAvailable(false);
        setFirstFrameListener(firstFrameListener);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            restartPlayback();
        }

        // Once set, updateFullScreenStatus passes false to setControllerAvailable on every later
        // call.
        initialized = true;
    }

    private boolean initialized = false;

    /**
     * The same flag sets both the comment/share overlay's availability and the controller's fade
     * delay.
     */
    public void setControllerAvailable(final boolean state) {
        if (commentShareView != null) {
            commentShareView.setAvailable(state);
        }
        if (mPlayControllerView != null) {
            mPlayControllerView.setFadeDelay(state);
        }
    }



    public void setCommentShareListeners(final View.OnClickListener commentCallback, final View.OnClickListener shareCallback) {
        if (commentShareView != null) {
            commentShareView.setButtonListeners(commentCallback, shareCallback);
        }
    }

    @Override
    protected void handleTouchEvent(MotionEvent event, float dragX, boolean needGestureDetect) {
        if (needGestureDetect && mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        final float dX = Math.abs(event.getX() - mDownX);
        final float dY = Math.abs(event.getY() - mDownY);
        if (dX < 10f && dY < 50f) {
            isSingleTap = true;
            isHorizontalDrag = false;
            isVerticalDrag = false;
        } else if (dX >= 10f && dY < 50f) {
            setDragOrientation(true, false);
        } else if (dX < 10f && dY >= 50f) {
            setDragOrientation(false, true);
        } else {
            setDragOrientation(true, true);
        }
        StringBuilder sb = new StringBuilder()
                .append(event.getAction())
                .append(" ")
                .append(event.getX())
                .append(" ")
                .append(mDownX)
                .append(" ")
                .append(mOldDragX)
                .append(" ")
                .append(dragX)
                .append(" ")
                .append(isSingleTap)
                .append(" ")
                .append(isDownEventSent);
        if (!isSingleTap) {
            // Seeking runs only for horizontal drags, and only while the player status is neither
            // 128 nor 512.
            if (mPlayControllerView != null
                    && isHorizontalDrag
                    && getPlayerStatus() != 128
                    && getPlayerStatus() != 512) {
                // The first seek step of a gesture sends a synthetic ACTION_DOWN at the original
                // down X, so the controller sees the drag begin where the finger first landed.
                // isDownEventSent keeps it from being sent again while the flag stays set.
                if (!isDownEventSent) {
                    isDownEventSent = true;
                    MotionEvent downEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                            MotionEvent.ACTION_DOWN, mDownX, event.getY(), event.getMetaState());
                    mPlayControllerView.seekByTouch(downEvent, 0);
                }
                mPlayControllerView.seekByTouch(event, dragX);
            }
        }
        // The gesture state is reset on ACTION_UP and ACTION_CANCEL, so the next touch starts
        // classifying from scratch.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            resetTouchGesture();
        }
    }

    public void setCommentShareVisible(boolean show) {
        if (commentShareView == null) return;
        if (show) {
            commentShareView.setVisibility(View.VISIBLE);
        } else {
            commentShareView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initNativeVideo() {
        // Inflates the layout directly into the container. The controller starts hidden and is
        // wired to the internal and monitor callbacks.
        LayoutInflater.from(mAttachContext).inflate(R.layout.list_native_video_layout, mAttachView);
        mVideoFrame = (AspectRatioFrameLayout) mAttachView.findViewById(R.id.play_video_frame);
        mVideoTextureView = (TextureView) mAttachView.findViewById(R.id.play_video_texture);
        mVideoTextureView.setSurfaceTextureListener(this);
        mSubtitleLayout = (SubtitleView) mAttachView.findViewById(R.id.play_video_subtitles);

        mPlayControllerView = (PlayControllerView) mAttachView.findViewById(R.id.play_video_controller);
        mPlayControllerView.setVisibility(View.GONE);
        mPlayControllerView.setPlayVideoInnerCallbacks(mInnerCallbacks);
        mPlayControllerView.setPlayMonitorCallbacks(this);
        mPlayControllerView.hideController();

        mPlayShutterView = (PlayVideoShutterView) mAttachView.findViewById(R.id.play_video_shutter2);

        initPlayShutterView();

        commentShareView = (VideoCommentShareView) mAttachView.findViewById(R.id.comment_share_button);
        // Each overlay is bound to the controller by the controller's view id turned into a
        // string.
        commentShareView.setBoundControllerId(String.valueOf(mPlayControllerView.getId()));

        volumeView = (VideoVolumeView) mAttachView.findViewById(R.id.play_video_volume_view);
        volumeView.setBoundControllerId(String.valueOf(mPlayControllerView.getId()));

        detailView = (FlockVideoDetailView) mAttachView.findViewById(R.id.play_video_detail_tv);
        detailView.setBoundControllerId(String.valueOf(mPlayControllerView.getId()));

        // The progress handler is given this presenter, and startMonitor and stopMonitor in the
        // state callbacks turn its polling on and off.
        mMonitorPlayProgressHandler = new PlayProgressHandler(this);

        roundMaskView = (VideoRoundMaskView) mAttachView.findViewById(R.id.round_v);
        int roundRadius = mAttachContext.getResources().getDimensionPixelSize(R.dimen.img_round_radius);
        roundMaskView.setCornerRadii(roundRadius, roundRadius, roundRadius, roundRadius); //设置圆角半径
        updateRoundMaskVisibility();

        onlyInitPlayer();

        // updateRoundMaskColor acts only on a visible mask, so it has to come after
        // updateRoundMaskVisibility.
        updateRoundMaskColor();
    }

    public void setDetailAvailable(boolean available) {
        if (detailView != null) {
            detailView.setAvailable(available);
        }
    }

    public void setDetailClickListener(View.OnClickListener listener) {
        if (detailView != null) {
            detailView.setOnClickListener(listener);
        }
    }

    public void setDetailText(String text) {
        if (detailView != null) {
            detailView.setText(text);
        }
    }

    public void setDetailVisible(boolean show) {
        if (detailView != null) {
            detailView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setDragOrientation(boolean horizontal, boolean vertical) {
        isSingleTap = false;
        isHorizontalDrag = horizontal;
        isVerticalDrag = vertical;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        new StringBuilder().append(getClass().getSimpleName()).append("onStateChanged playWhenReady: ").append(playWhenReady)
                .append(" playbackState: ").append(playbackState);
        // Returns early once releasePlayer has nulled the controller or the shutter.
        if (mPlayControllerView == null || mPlayShutterView == null) return;

        // On a live controller, actions are disabled whenever the player is not ready and enabled
        // only when it is ready and playing. Ready but paused leaves them as they were.
        if (mPlayControllerView instanceof LivePlayControllerView) {
            if (playbackState != Player.STATE_READY) {
                ((LivePlayControllerView) mPlayControllerView).setActionEnabled(false, true);
            } else {
                if (playWhenReady) {
                    ((LivePlayControllerView) mPlayControllerView).setActionEnabled(true, false);
                }
            }
        }

        // Resetting mPlayerPositionMs to 0 makes the next preparePlayer seek back to the start.
        if (playbackState == Player.STATE_ENDED) {
            statPlayEnd();
            hasReachEnd = true;
            if (mAttachView != null) {
                mAttachView.setKeepScreenOn(false);
            }

            mVideoPlayerStatus = 3;
            mPlayerPositionMs = 0;
            //播放结束后的逻辑处理
            if (isLiveVideo) {
                mPlayControllerView.setEndState(true);
                hidePlayButton(false);
            } else {
                mPlayControllerView.setEndState(true);

                mPlayShutterView.setPreviewTimeDescribe(mAttachContext.getResources().getString(R.string.video_replay_tip));
                mPlayShutterView.setShutterStatus(4096);
                EventBus.getDefault().post(new PlaybackEndEvent());
                //隐藏
                if (commentShareView != null) {
                    commentShareView.hideAnimated();
                }
                if (volumeView != null) {
                    volumeView.hide();
                }
                if (detailView != null) {
                    detailView.hide();
                }
                //取消轮询
                stopMonitor();
                setFastForwardGesture(true);
            }
        } else if (playbackState == Player.STATE_IDLE) {
            stopMonitor();
            setFastForwardGesture(true);
            //隐藏ui状态
            if(commentShareView!=null){
                commentShareView.hideAnimated();
            }
            if (volumeView != null) {
                volumeView.hide();
            }
            if (detailView != null) {
                detailView.hide();
            }

        } else if (playbackState == Player.STATE_BUFFERING) {//进入缓冲
            mPlayShutterView.setShutterStatus(32);
            stopMonitor();
            // Passing false here removes the touch listeners, unless the player is full screen, so
            // a plain click toggles the controller while buffering.
            setFastForwardGesture(false);
        } else if (playbackState == Player.STATE_READY) {//准备就绪
            mPlayShutterView.setShutterStatus(1);
            startMonitor();
            setFastForwardGesture(true);
            onReady();
            // Overlays appear only while playing with the controller hidden. Flock videos use the
            // volume and detail pair, and others use comment/share.
            if (flockVideo && volumeView != null && detailView != null) {
                if (playWhenReady && !mPlayControllerView.isStarted()) {
                    volumeView.show();
                    detailView.show();
                } else {
                    volumeView.hide();
                    detailView.hide();
                }
            } else if (commentShareView != null) {
                if (playWhenReady && !mPlayControllerView.isStarted()) {
                    commentShareView.showAnimated();
                } else {
                    commentShareView.hideAnimated();
                }
            }
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        super.onRenderedFirstFrame();
        if (firstFrameListener != null) {
            firstFrameListener.onDisplay(0);
            firstFrameListener = null;
        }
    }

    /**
     * 根据日夜间模式更新圆角遮罩的颜色。
     */
    public void updateRoundMaskColor() {
        // Only a visible mask is recoloured, using the night or light card background colour from
        // the current theme.
        if (mAttachContext != null) {
            if (roundMaskView != null) {
                if (roundMaskView.getVisibility() == View.VISIBLE) {
                    int bgColor;
                    if (AppThemeManager.currentTheme.isNightMode()) {
                        bgColor = R.color.cardview_night_background;
                    } else {
                        bgColor = R.color.cardview_light_background;
                    }
                    roundMaskView.setCoverColor(mAttachContext.getResources().getColor(bgColor));
                    roundMaskView.invalidate();
                }
            }
        }
    }

    @Override
    public void preparePlayer(boolean shouldAutoPlay) {
        if (mPlayVideoModel == null || TextUtils.isEmpty(mPlayVideoModel.videoId)) return;
        if (mVideoTextureView == null) return;
        Uri uri = null;
        try {
            uri = Uri.parse(mPlayVideoModel.videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            if (mPlayShutterView != null) {
                mPlayShutterView.setShutterStatus(4);
            }
            return;
        }
        // A player is created only when none exists; an existing one is reused, sought to the
        // saved position and given the new play-when-ready flag.
        if (mPlayer == null) {
            preparePlayer(uri);
        }
        mPlayer.seekTo(mPlayerPositionMs);
        if (mPlayerNeedsPrepare) {
            mPlayerNeedsPrepare = false;
        }
        mPlayer.setPlayWhenReady(shouldAutoPlay);
        // The surface is attached here only if the texture is already available.
        if (mVideoTextureView.getSurfaceTexture() != null) {
            attachVideoSurface(mVideoTextureView.getSurfaceTexture());
        }
    }

    /**
     * Teardown order: detach views and listeners, release the surface texture and shutter, stop
     * polling, reset the player and video surface, release the controller, then empty and drop the
     * container.
     */
    @Override
    public void releasePlayer() {
        //移除视图
        if (mAttachView != null) {
            mAttachView.setKeepScreenOn(false);
            mAttachView.removeView(mPlayShutterView);
            mAttachView.removeView(mVideoFrame);
            mAttachView.removeView(mPlayControllerView);
            mAttachView.setOnTouchListener(null);
            mAttachView.setOnClickListener(null);
        }
        if (mVideoTextureView != null) {
            SurfaceTexture sf = mVideoTextureView.getSurfaceTexture();
            if (sf != null) {
                sf.release();
            }
            mVideoTextureView.setSurfaceTextureListener(null);
            mVideoTextureView = null;
        }

        if (mPlayShutterView != null) {
            mPlayShutterView.setOnTouchListener(null);
            mPlayShutterView.release();
            mPlayShutterView = null;
        }

        //移除timer task
        stopMonitor();
        resetPlayer();
        releaseVideoSurface();

        //移除控制器
        if (mPlayControllerView != null) {
            mPlayControllerView.release();
            mPlayControllerView = null;
        }
        //最后移除所有的视图
        if (mAttachView != null) {
            mAttachView.setKeepScreenOn(false);
            mAttachView.removeAllViews();
            mAttachView = null;
        }

        // Clearing these flags makes the next attach start as fresh playback rather than as ended
        // or started.
        hasReachEnd = false;
        hasPressStart = false;
    }

    public void setVolumeClickListener(View.OnClickListener listener) {
        if (volumeView != null) {
            volumeView.setOnClickListener(listener);
        }
    }

    public void setFirstFrameListener(FirstFrameListener firstFrameListener) {
        this.firstFrameListener = firstFrameListener;
    }

    @Override
    public void setFastForwardGesture(final boolean fastForward) {
        if (fastForward || mIsFullScreen) {
            if (mGestureDetector == null) {
                GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // A completed tap toggles the controller and clears isSingleTap.
                        toggleControllerView();
                        isSingleTap = false;
                        return super.onSingleTapUp(e);
                    }
                };
                mGestureDetector = new GestureDetector(mAttachContext, listener);
            }
            if (mAttachView != null) {
                mAttachView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Touch tracking runs only while the container has a parent. When
                        // detached, dragDelta stays 0 but handleTouchEvent still runs.
                        boolean canReceiveEvent = mAttachView != null && mAttachView.getParent() != null;
                        float dragDelta = 0.0f;
                        if (canReceiveEvent) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // On down, a FlagWithCount(true, container id) is posted and
                                    // the parent is stopped from intercepting, so the drag is not
                                    // taken by an enclosing scroll. Up or cancel posts false and
                                    // gives interception back.
                                    EventBus.getDefault().post(new FlagWithCount(true, mAttachView.getId()));
                                    mAttachView.getParent().requestDisallowInterceptTouchEvent(true);
                                    mDownX = event.getX();
                                    mDownY = event.getY();
                                    mOldDragX = mDownX;
                                    isSingleTap = true;
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    EventBus.getDefault().post(new FlagWithCount(false, mAttachView.getId()));
                                    mAttachView.getParent().requestDisallowInterceptTouchEvent(false);
                                    // The seek delta is one third of the horizontal move since the
                                    // last event. For example, moving from 100 to 130 gives 10.
                                    dragDelta = (event.getX() - mOldDragX) / 3.0f;
                                    mOldDragX = 0;
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    dragDelta = (event.getX() - mOldDragX) / 3.0f;
                                    mOldDragX = event.getX();
                                    break;
                            }
                        }
                        handleTouchEvent(event, dragDelta, true);
                        // In full screen every event is consumed.
                        if (mIsFullScreen) {
                            return true;
                        }
                        //垂直滑动时取消提交滑动，返回false，反之，则不往下传递事件，屏蔽列表上下滑动
                        if (isVerticalDrag && canReceiveEvent) {
                            mAttachView.getParent().requestDisallowInterceptTouchEvent(false);
                            return false;
                        }
                        return true;
                    }
                });
            }
            if (mPlayShutterView != null) {
                mPlayShutterView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mPlayShutterView == null) return false;
                        // The shutter handles drags only in status 32 or 8, the values set while
                        // buffering and in configPlayer. The loading indicator is hidden while the
                        // finger is down and shown again on release.
                        if (mPlayShutterView.getShutterStatus() == 32
                                || mPlayShutterView.getShutterStatus() == 8) {
                            float dragDelta = 0.0f;
                            if (mAttachView != null) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        mPlayShutterView.setLoadingVisible(false);
                                        mAttachView.requestDisallowInterceptTouchEvent(true);
                                        mDownX = event.getX();
                                        mDownY = event.getY();
                                        mOldDragX = mDownX;
                                        isSingleTap = true;
                                        break;
                                    case MotionEvent.ACTION_CANCEL:
                                    case MotionEvent.ACTION_UP:
                                        mPlayShutterView.setLoadingVisible(true);
                                        mAttachView.requestDisallowInterceptTouchEvent(false);
                                        dragDelta = (event.getX() - mOldDragX) / 3.0f;
                                        mOldDragX = 0;
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        mPlayShutterView.setLoadingVisible(false);
                                        dragDelta = (event.getX() - mOldDragX) / 3.0f;
                                        mOldDragX = event.getX();
                                        break;
                                }
                            }
                            // The gesture detector is skipped here, so taps on the shutter do not
                            // toggle the controller.
                            handleTouchEvent(event, dragDelta, false);
                        } else {
                            if (mAttachView != null) {
                                // In other shutter states the event is passed on, and the parent
                                // may intercept it except in full screen.
                                mAttachView.requestDisallowInterceptTouchEvent(mIsFullScreen);
                            }
                            return false;
                        }
                        return true;
                    }
                });
            }
        } else {
            if (mAttachView != null) {
                mAttachView.setOnTouchListener(null);
                mAttachView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleControllerView();
                    }
                });
            }
            if (mPlayShutterView != null) {
                mPlayShutterView.setOnTouchListener(null);
            }
        }
    }

    @Override
    public void toggleControllerView() {
        if (mPlayControllerView == null) return;
        if (getPlayerStatus() != 2 && getPlayerStatus() != 0) {
            return;
        }
        if (mPlayControllerView.isStarted() && !mPlayControllerView.isAnimating()) {
            mPlayControllerView.hideController();
            if (flockVideo && volumeView != null && detailView != null) {
                volumeView.show();
                detailView.show();
            } else if (commentShareView != null) {
                commentShareView.showAnimated();
            }
        } else if (!flockVideo && !mPlayControllerView.isStarted() && !commentShareView.isTransitioning()) {
            commentShareView.hideAnimated();
            mPlayControllerView.show(2);
        } else if (flockVideo && !mPlayControllerView.isStarted() && !detailView.isAnimatingShow()) {
            volumeView.hide();
            detailView.hide();
            mPlayControllerView.show(2);
        }
    }

    public void setVolumeAvailable(boolean available) {
        if (volumeView != null) {
            volumeView.setAvailable(available);
        }
    }

    public void setVolumeVisible(boolean show) {
        if (volumeView != null) {
            volumeView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setVolumeState(boolean state) {
        if (volumeView != null) {
            volumeView.setVolumeIcon(state);
        }
    }


    @Override
    protected void updateFullScreenStatus(boolean state) {
        super.updateFullScreenStatus(state);
        updateRoundMaskVisibility();
        setControllerAvailable(!state && !initialized && !flockVideo);
        if (!flockVideo) {
            if (commentShareView != null && !state && mPlayControllerView != null && !mPlayControllerView.isStarted()) {
                commentShareView.showAnimated();
            }
        } else {
            if (volumeView != null && detailView != null && !state && mPlayControllerView != null && !mPlayControllerView.isStarted()) {
                volumeView.show();
                detailView.show();
            }
        }
    }
}

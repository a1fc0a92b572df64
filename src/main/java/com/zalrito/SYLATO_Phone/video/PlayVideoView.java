/*
 * A FrameLayout that hosts a video player presenter, forces itself to a set width-to-height ratio
 * and forwards playback commands from its owner and from EventBus events to that presenter.
 * playVideoModel stores the model and builds one of three presenter kinds (web for mode 3, list
 * item, or native), then attaches it. Most other methods forward to the presenter, many only when
 * it is the native one, and return or give a default when there is none. The fields pausedByLeave,
 * autoPlay and playDuration carry state across calls, so pauseWhenLeaving and resumeFromPause work
 * as a pair. Player events reach ListVideoCallbacks, and audio focus is requested or abandoned
 * around play, pause and stop.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.zalrito.future.R;

import app.event.NetworkChangeEvent;
import app.event.PushSettingState;
import de.greenrobot.event.EventBus;

import com.zalrito.SYLATO_Phone.model.apimodel.StreamInfoModel;
import com.zalrito.SYLATO_Phone.view.live.ActivityLifeUtils;
import embed.video.EmbedNativeVideoPresenter;

public class PlayVideoView extends FrameLayout implements VideoController {

    /**
     * Null until playVideoModel or setPlayPresenter runs, and null again after releasePlayer or
     * clearPresenter.
     */
    protected PlayerControl<PlayVideoModel> presenter;

    protected PlayVideoModel videoModel;

    /**
     * FullScreenEvent ids are matched against this. playVideoModel replaces it only when the
     * model's shareUrl is non-empty, so otherwise the earlier value or one from setPlayVideoId
     * stays.
     */
    protected String playVideoId;

    private String statUrl;

    private String statParam;

    /**
     * onMeasure keeps width divided by height at this value. The default 16/9f is about 1.778, and
     * 0 turns the adjustment off.
     */
    private float widthHeightRatio = 16/9f;

    protected ListVideoCallbacks listCallbacks;

    private VideoControlHandler playCallbacks;

    private FirstFrameListener displayListener;

    /**
     * Set by pauseWhenLeaving and cleared by resumeFromPause, so resumeFromPause only acts after a
     * leave pause.
     */
    protected boolean pausedByLeave = false;

    /**
     * Set by onShown and onHidden. onVisibilityChanged, startPlay and togglePlayPause pass it to
     * playCallbacks.setFullScreenState.
     */
    private boolean hidden = false;

    /**
     * When false, the next startPlay calls startPlayerNoContinue instead of startPlayer and sets
     * this back to true, so a false value lasts for one start only.
     */
    boolean autoPlay = true;

    private boolean isLive;

    /**
     * Refreshed only from a native presenter, by storeLastPlayDuration and getCurrentPlayDuration.
     * With other presenters the last stored value is kept.
     */
    private long playDuration = 0L;//保存的播放位置

    private boolean showRoundMask = false;

    /**
     * createPresenter reads this, so it must be set before playVideoModel for the list presenter
     * to be chosen.
     */
    private boolean inList;

    /**
     * When true, dispatchTouchEvent stops the parent from intercepting from a down event until the
     * matching up or cancel.
     */
    private boolean disallowInterceptTouch = false;

    private boolean volumeSettingEnabled = true;
    
    private AudioManager audioManager;
    
    /**
     * Built only on Android O and later. Below that it stays null and the legacy audio focus calls
     * are used.
     */
    private AudioFocusRequest audioFocusRequest;

    public void enableVolumeSetting() {
        this.volumeSettingEnabled = true;
    }

    public void setDisallowInterceptTouch(boolean disallowInterceptTouch) {
        this.disallowInterceptTouch = disallowInterceptTouch;
    }

    public boolean hasNoPresenter() {
        return presenter == null;
    }

    public PlayVideoView(Context context) {
        super(context);
        initView();
    }

    public PlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors end here. The focus request is built once, so requestAudioFocus and
     * abandonAudioFocus pass the same object, and the O+ API needs that object to pair an abandon
     * with its request.
     */
    protected void initView() {
        setFocusable(true);
        setBackgroundResource(R.color.black);
        
        this.audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .build();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // greenrobot EventBus throws when a subscriber that is already registered registers again,
        // and a view can be attached more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Applies showRoundMask to whichever of the two presenter kinds has a mask or cover, and
     * leaves any other presenter alone. createPresenter calls it right after assigning a list
     * presenter, so a new presenter starts with the current setting.
     */
    private void refreshRoundMask() {
        if (getPresenter() instanceof CommentShareVideoPresenter) {
            ((CommentShareVideoPresenter) getPresenter()).setRoundMaskVisibleDefault(this.showRoundMask);
        } else if (getPresenter() instanceof EmbedNativeVideoPresenter) {
            ((EmbedNativeVideoPresenter) getPresenter()).setCoverVisibleAnimated(showRoundMask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter field is not cleared here; only a native presenter is closed.
        setKeepScreenOn(false);
        EventBus.getDefault().unregister(this);
        if (presenter instanceof PlayNativeVideoPresenter) {//这里主动释放presenter
            ((PlayNativeVideoPresenter) presenter).close();
        }
    }

    public boolean isMuted() {
        return presenter != null && presenter.isMute();
    }

    public void onEventMainThread(FullScreenEvent event){
        if(isLive && ActivityLifeUtils.isActivityAlive(this.getContext())){
            return;
        }
        if (presenter == null) return;
        if (videoModel == null) return;
        // An event with an empty id, or one that does not match playVideoId, is dropped, so only
        // the view that holds that video reacts.
        if(TextUtils.isEmpty(event.getVideoId())) return;
        if(!event.getVideoId().equals(this.playVideoId)) return;
        //按事件类型分发
        switch (event.type) {
            case 64:
                onVisibilityChanged();
                break;
            case 32:
                startPlay();
                break;
            case 1024:
                togglePlayPause();
                break;
            case 2048:
                onlyInitPlayer();
                break;
            case 4096:
                exitFullScreen();
                break;
            case 512:
                // Unlike this view's releasePlayer, this keeps the presenter and the model fields
                // set.
                presenter.releasePlayer();
                break;
            case 256:
                onPlayerPausedByUser();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // No adjustment is made with a ratio of 0 or in full screen; only the first measure stands
        // then.
        if (widthHeightRatio == 0) return;
        if (isFullScreen()) return;
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Example: width 1080 and height 1000 give a current ratio of 1.08, and 1.778 / 1.08 - 1
        // is about 0.65, which is above the 1% tolerance. At height 605, 1080 / 605 is about 1.785
        // and the difference is about 0.004, so no change is made.
        float currentRatio = measuredWidth / (1.0f * measuredHeight);
        float diff = Math.abs(widthHeightRatio / currentRatio - 1);
        if (diff <= 0.01f) return;//当宽高等于预期比例时就不再处理
        // For width 1080 at 16/9 this is 1080 * 9 / 16 = 607.5, truncated to 607. The view is then
        // measured again with both sizes exact.
        measuredHeight = (int) ((1.0f * measuredWidth) / widthHeightRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void onShown() {
        hidden = false;
    }

    @Override
    public void onHidden() {
        hidden = true;
    }

    public void onEventMainThread(PushSettingState event) {
        if(isLive && ActivityLifeUtils.isActivityAlive(this.getContext())){
            return;
        }

        // Only a selected event acts, and only on a native presenter, by toggling its controller
        // view.
        if (event.selected) {
            if (presenter instanceof PlayNativeVideoPresenter) {
                ((PlayNativeVideoPresenter) presenter).toggleControllerView();
            }
        }
    }

    public void onEventMainThread(NetworkChangeEvent event) {
        if (isPlaying()) {//仅在播放时处理网络变化
            this.presenter.handleNetworkChange();
        }
    }

    /**
     * 恢复因离开而暂停的视频
     */
    public void resumeFromPause() {
        if (presenter == null) return;
        if (pausedByLeave) {//只有因离开而暂停的才会执行恢复操作
            pausedByLeave = false;
            // After pauseWhenLeaving, a native presenter was reset and autoPlay is false, so
            // startPlay here goes through startPlayerNoContinue. Other presenters were only
            // paused, so they just resume.
            if (presenter instanceof PlayNativeVideoPresenter) {
                startPlay();//本地视频重新走播放流程
            } else {
                presenter.resumePlayer();
            }
        }
    }

    public void resetToStart(){
        if(presenter instanceof PlayNativeVideoPresenter){
            ((PlayNativeVideoPresenter)presenter).resetPlayerToStart();
        }
    }

    public void enableLiveMode(){
        if(presenter instanceof PlayNativeVideoPresenter){
            ((PlayNativeVideoPresenter)presenter).setIsLiveVideo(true);
        }
    }

    public void setLeaveAwaitStatus(boolean needShowLeaveAwaitStatus, boolean needReAttach) {
        if (presenter instanceof PlayNativeVideoPresenter) {
            ((PlayNativeVideoPresenter) presenter).setNeedShowLeaveAwaitStatus(needShowLeaveAwaitStatus, needReAttach);
        }
    }


    public void setLiveProgressVisible(boolean visible, int streamStatus) {
        if(presenter instanceof PlayNativeVideoPresenter){
            ((PlayNativeVideoPresenter)presenter).setShowLiveVideoProgress(visible, streamStatus);
        }
    }

    public void resetLiveState() {
        if(presenter instanceof CommentShareVideoPresenter){
            ((CommentShareVideoPresenter)presenter).updateRoundMaskColor();
        }

    }
    
    /**
     * 视频停止播放时的回调
     */
    @Override
    public void onPlayerStop(){
        if(listCallbacks != null){
            listCallbacks.onPlayerStop();
        }
        abandonAudioFocus();
    }

    /**
     * 暂停视频
     */
    @Override
    public void onPlayerPausedByUser(){
        if (presenter == null) return;
        if (presenter instanceof PlayNativeVideoPresenter) {
            presenter.pausePlayer();
            if (listCallbacks != null) listCallbacks.onPlayerPause();
        }else{//非本地视频只初始化播放器
            presenter.onlyInitPlayer();
            if (listCallbacks != null) listCallbacks.onPlayerInit();
        }
        abandonAudioFocus();
    }
    
    /**
     * Mirrors requestAudioFocus: on O+ it gives up the stored request, and otherwise it uses the
     * legacy call with a null listener.
     */
    public void abandonAudioFocus() {
        if(this.audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.audioFocusRequest != null) {
                this.audioManager.abandonAudioFocusRequest(this.audioFocusRequest);
            } else {
                this.audioManager.abandonAudioFocus(null);
            }
        }
    }
    
    /**
     * 把当前隐藏状态通知给播放回调
     */
    @Override
    public void onVisibilityChanged(){
        if(playCallbacks != null){
            // The boolean that setFullScreenState returns is ignored here.
            playCallbacks.setFullScreenState(hidden);
        }
    }

    /**
     * 通知全屏已切换 (onFullScreenToggled)
     */
    @Override
    public void onVideoStarted(){
        // The screens handle type 16 as their full-screen switch; the views' own
        // onEventMainThread(FullScreenEvent) has no case for it.
        EventBus.getDefault().post(new FullScreenEvent(16, this.playVideoId));
        if(listCallbacks != null){
            listCallbacks.onVideoStarted();
        }
    }

    /**
     * 视频播放完成时的回调
     */
    @Override
    public void onPlayerCompleted(){
        if(listCallbacks != null){
            listCallbacks.onPlayerCompleted();
        }
    }
    
    /**
     * 重置播放器并记录播放位置
     */
    public void resetPlayer(){
        // The position is read after the reset, and only from a native presenter.
        if (presenter == null) return;
        presenter.resetPlayer();
        storeLastPlayDuration();
    }
    
    /**
     * 释放资源
     */
    public void releasePlayer(){
        // Unlike clearPresenter, this releases the player first. It also drops the model and
        // playCallbacks, so a later setPlayPresenter attaches with a null model until
        // playVideoModel runs again.
        if (presenter != null) {
            presenter.releasePlayer();
            presenter = null;
        }
        this.playCallbacks = null;
        this.videoModel = null;
    }
    
    /**
     * 退出全屏
     */
    public void exitFullScreen(){
        if (presenter == null) return;
        if(presenter.ismIsFullScreen()){
            presenter.toggleFullScreen();
        }
    }

    /**
     * Drops the presenter without releasing its player and removes the child views it added.
     */
    public void clearPresenter() {
        this.presenter = null;
        this.removeAllViews();
    }
    
    /**
     * 当前是否处于全屏状态
     */
    private boolean isFullScreen(){
        return presenter != null && presenter.ismIsFullScreen();
    }

    /**
     * 设置视频数据并创建播放器
     * isLive 标识是否是直播
     */
    public void playVideoModel(PlayVideoModel videoModel, boolean isLive){
        // Returns early when there is no new model.
        if (videoModel == null) {
            return;
        }
        this.videoModel = videoModel;
        this.isLive = isLive;
        float ratio = videoModel.aspectRatio;
        this.statUrl = videoModel.videoUrl;
        this.statParam = videoModel.extraUrl;
        // setAspectRatio requests a new layout only when the ratio actually changes.
        this.setAspectRatio(ratio);
        if (!TextUtils.isEmpty(videoModel.shareUrl)) {
            this.playVideoId = videoModel.shareUrl;
        }
        // createPresenter reads videoModel, isLive and inList, so all three must be assigned
        // first. The new presenter is then attached with this view, passed twice, and the model.
        createPresenter();
        presenter.attachView(getContext(),this, this.videoModel, this);
    }

    protected void createPresenter() {
        // Mode 3 gets the web presenter. List items get CommentShareVideoPresenter with the
        // current round mask. Everything else gets the native presenter.
        if(videoModel.mode == 3){
            this.presenter = new PlayWebVideoView();
        }else if(inList){
            this.presenter = new CommentShareVideoPresenter(isLive);
            this.refreshRoundMask();
        }else{
            this.presenter = new PlayNativeVideoPresenter(isLive);
            if (this.volumeSettingEnabled) {
                ((PlayNativeVideoPresenter) this.presenter).setVideoVolumeSetting();
            }
        }
    }

    /**
     * Updates the same fields as playVideoModel but keeps the current presenter, which is not
     * given the new model. setPlayVideoModel passes a model on to a native presenter.
     */
    public void updateVideoModel(PlayVideoModel videoModel, boolean isLive){
        if (videoModel == null) {
            return;
        }
        this.videoModel = videoModel;
        this.isLive = isLive;
        float ratio = videoModel.aspectRatio;
        this.statUrl = videoModel.videoUrl;
        this.statParam = videoModel.extraUrl;
        this.setAspectRatio(ratio);
        if (!TextUtils.isEmpty(videoModel.shareUrl)) {
            this.playVideoId = videoModel.shareUrl;
        }
    }

    /**
     * 以非直播方式设置视频数据
     */
    public void playVideo(PlayVideoModel dataModel){
        playVideoModel(dataModel, false);
    }

    public void setPlayVideoModel(PlayVideoModel videoModel){
        if(presenter instanceof PlayNativeVideoPresenter){
            ((PlayNativeVideoPresenter)presenter).setPlayVideoModel(videoModel);
        }
    }

    public void setReplayLiveVideo(boolean isReplay) {
        if(presenter instanceof PlayNativeVideoPresenter){
            ((PlayNativeVideoPresenter)presenter).setReplayLiveVideo(isReplay);
        }
    }

    public void setShowVideoRoundMask(boolean showRoundMask){
        // The flag is stored as well as applied, so a list presenter created later also gets it.
        this.showRoundMask = showRoundMask;
        this.refreshRoundMask();
    }


    
    /**
     * 设置视频比例
     */
    public void setAspectRatio(float aspectRatio){
        // An exact float comparison; a layout is requested only on a change, so onMeasure applies
        // the new ratio. setWidthHeightRatio, by contrast, requests no layout and takes effect at
        // the next measure.
        if (widthHeightRatio != aspectRatio){
            widthHeightRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setFullScreen(boolean isFullScreen){
        if(presenter instanceof PlayNativeVideoPresenter){
            ((PlayNativeVideoPresenter)presenter).setFullScreen(isFullScreen);
        }
    }

    public long getCurrentPlayDuration(){
        // A native presenter supplies its current position. Any other presenter, or none, returns
        // the last stored playDuration.
        if(presenter instanceof PlayNativeVideoPresenter){
            playDuration = ((PlayNativeVideoPresenter)presenter).getCurrentPosition();
        }
        return playDuration;
    }

    public void storeLastPlayDuration(){
        if(presenter instanceof PlayNativeVideoPresenter){
            playDuration = ((PlayNativeVideoPresenter)presenter).getPlayDuration();
        }
    }

    public long getVideoCurrentPosition() {
        if (presenter instanceof PlayNativeVideoPresenter) {
            return ((PlayNativeVideoPresenter) presenter).getVideoCurrentPosition();
        }
        // Without a native presenter this returns 0, as getVideoDuration does.
        return 0L;
    }

    public long getVideoDuration() {
        if (presenter instanceof PlayNativeVideoPresenter) {
            return ((PlayNativeVideoPresenter) presenter).getVideoDuration();
        }
        return 0L;
    }

    public String getStatUrl() {
        return statUrl;
    }

    public float getWidthHeightRatio() {
        return widthHeightRatio;
    }

    public void setWidthHeightRatio(float widthHeightRatio) {
        this.widthHeightRatio = widthHeightRatio;
    }

    public void setInList(boolean inList){
        this.inList = inList;
    }

    public void setPlayVideoId(String videoId){
        this.playVideoId = videoId;
    }

    public String getPlayVideoId() {
        return playVideoId;
    }

    public PlayerControl<PlayVideoModel> getPresenter() {
        return presenter;
    }
    
    public int getPlayerStatus(){
        if (presenter == null){
            // -1 means there is no presenter. Otherwise the presenter's own code is returned, and
            // isPlaying compares that code with 2.
            return -1;
        }
        return presenter.getPlayerStatus();
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public void setVideoDisplayListener(FirstFrameListener listener){
        this.displayListener = listener;
    }
    
    public void setListVideoCallbacks(ListVideoCallbacks listCallbacks){
        this.listCallbacks = listCallbacks;
    }
    
    public void setPlayVideoCallbacks(VideoControlHandler playCallbacks){
        this.playCallbacks = playCallbacks;
    }

    public boolean isPlaying(){
        return presenter != null && presenter.getPlayerStatus() == 2;
    }

    public void requestAudioFocus(){
        if(this.audioManager != null) {
            // O+ uses the stored transient-gain request. Older versions use the legacy call on the
            // music stream with transient gain and no listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.audioFocusRequest != null) {
                this.audioManager.requestAudioFocus(this.audioFocusRequest);
            } else {
                this.audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    }
    
    
    @Override
    public void togglePlayPause() {
        if(presenter == null) return;
        
        // The player pauses only when playCallbacks exist, setFullScreenState(hidden) returns
        // false and isLiveStream is false. In every other case, including when playCallbacks is
        // null, it resumes.
        if ( playCallbacks != null && !playCallbacks.setFullScreenState(hidden) && !playCallbacks.isLiveStream() ){
            presenter.pausePlayer();
            if (listCallbacks != null) listCallbacks.onPlayerPause();
        } else {
            presenter.resumePlayer();
            if (listCallbacks != null) listCallbacks.onPlayerResume();
        }
        if (isMuted()) {
            requestAudioFocus();
        }
    }
    
    /**
     * 播放视频，检测网络
     */
    @Override
    public void startPlay(){
        if (isLive && ActivityLifeUtils.isActivityAlive(this.getContext())) return;
        if(presenter == null){//presenter未创建时不播放
            return;
        }
        //不满足直接播放条件时先显示流量提示
        boolean noContinue = playCallbacks != null && !playCallbacks.setFullScreenState(hidden) && playCallbacks.isControllerShown();
        if(noContinue){
            presenter.onShowWifiTips();
            return;
        }

        // The usual path calls the presenter's onVolumeClicked(false) before starting and reports
        // onPlayerStart. The other path, taken once after pauseWhenLeaving, uses
        // startPlayerNoContinue and reports nothing.
        if(autoPlay) {
            presenter.onVolumeClicked(false);
            presenter.startPlayer();
            if (presenter instanceof PlayNativeVideoPresenter) {//只有本地视频处理此码流提示
                ((PlayNativeVideoPresenter) presenter).setShowWaitInsteadTraffic(true);
            }

            if(listCallbacks != null){
                listCallbacks.onPlayerStart();
            }
        }else {
            presenter.startPlayerNoContinue();
            autoPlay = true;
        }
        if (isMuted()) {
            requestAudioFocus();
        }
    }

    /**
     * 只初始化播放器
     */
    public void onlyInitPlayer(){
        if(presenter == null) return;
        presenter.onlyInitPlayer();
        if(listCallbacks != null){
            listCallbacks.onPlayerInit();
        }

    }

    public void pauseWithWait(boolean needInit) {
        if (presenter == null) {
            return;
        }
        // A native presenter handles needInit itself. Any other presenter only initializes,
        // whatever needInit is.
        if(presenter instanceof PlayNativeVideoPresenter){
            ((PlayNativeVideoPresenter)presenter).onPauseWaitPlayer(needInit);
        }else {
            presenter.onlyInitPlayer();
        }
    }

    public void pauseWhenLeaving() {
        if (presenter == null) return;
        pausedByLeave = true;
        //下次播放时不续播
        this.autoPlay = false;
        // A native presenter is reset, which also stores playDuration through resetPlayer, instead
        // of paused. resumeFromPause undoes either case.
        if(presenter instanceof PlayNativeVideoPresenter){
            resetPlayer();
        }else{
            presenter.pausePlayer();
        }

    }

    @Override
    public void startPlayerDirectly() {
        // Skips startPlay's live, tip and autoPlay checks, and does not touch audio focus.
        if (presenter == null) return;
        presenter.startPlayer();
        if(listCallbacks != null){
            listCallbacks.onPlayerStart();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!this.disallowInterceptTouch) {
            return super.dispatchTouchEvent(ev);
        }
        // The event is always passed on normally afterwards; only the parent's intercept
        // permission changes, and move events leave it as it is.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下事件 父布局不拦截
                if (this.getParent() != null) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                // 抬起或取消事件 父布局可拦截
            case MotionEvent.ACTION_CANCEL:
                if (this.getParent() != null) {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setPlayPresenter(PlayerControl<PlayVideoModel> presenter) {
        // The old player is released and the child views are removed before the new presenter
        // attaches with the current model, which may be null. Passing null leaves the view empty
        // with no presenter.
        if (this.presenter != null) {
            this.presenter.releasePlayer();
            this.presenter = null;
        }
        this.removeAllViews();
        if (presenter != null) {
            this.presenter = presenter;
            this.presenter.attachView(getContext(), this, videoModel, this);
        }
    }

    public void hidePlayButtonWithDelay(boolean hideNetTip, boolean hideBtn, boolean hidePlayBar, boolean hideLoading) {
        // Only a native presenter has a play button to hide; for any other presenter nothing
        // happens.
        if (!(presenter instanceof PlayNativeVideoPresenter)) {
            return;
        }
        PlayNativeVideoPresenter videoPresenter = ((PlayNativeVideoPresenter) presenter);
        videoPresenter.hidePlayButton(hideNetTip, hideBtn, hidePlayBar);
        if (hideLoading && videoPresenter.mPlayControllerView != null) {
            // After 400 ms the controller is shown. The controller view is checked again because
            // it may have been cleared in the meantime.
            videoPresenter.mPlayControllerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(videoPresenter.mPlayControllerView != null){
                        videoPresenter.mPlayControllerView.show(2);
                    }
                }
            }, 400);
        }

    }

    public void setVideoStreamDatas(StreamInfoModel streamInfoModel) {
        if(presenter instanceof PlayNativeVideoPresenter){
            ((PlayNativeVideoPresenter)presenter).setVideoStreamDatas(streamInfoModel);
        }
    }

    public void setFullScreenState(boolean isFullScreen) {
        if(presenter == null) return;
        // Toggles only when the current state differs, so repeated calls with the same value do
        // nothing.
        if(presenter.ismIsFullScreen() == isFullScreen) return;
        presenter.toggleFullScreen();
    }

    public void hidePlayButton2(boolean hide) {
        if (presenter instanceof PlayNativeVideoPresenter) {
            ((PlayNativeVideoPresenter) presenter).hidePlayButton(hide);
        }
    }

    public View getVideoPreviewImageView() {
        if (presenter != null) {
            return presenter.getVideoPreviewImageView();
        }
        return null;
    }

    @Override
    public void onVolumeClicked(boolean mute) {
        if (this.presenter != null) {
            this.presenter.onVolumeClicked(mute);
        }
        // Focus is requested only when mute is true and the view is playing; every other case
        // abandons it.
        if (mute && isPlaying()) {
            requestAudioFocus();
        } else {
            abandonAudioFocus();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

}

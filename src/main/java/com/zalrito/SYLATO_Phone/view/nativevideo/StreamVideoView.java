/*
 * A feed video view that picks its presenter from the video mode and takes back position and play
 * state from a FullScreenEvent addressed to it when the full-screen page exits. Flags set through
 * the constructor and setInStream feed createPresenter, so they must be in place before the
 * presenter is built. Most of its actions check for an EmbedNativeVideoPresenter and do nothing
 * for the web presenter.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.video.PlayWebVideoView;

import dsp.DspPlayListener;

import embed.video.EmbedNativeVideoPresenter;

/**
 * 资讯流视频控件
 */
public class StreamVideoView extends AdsNativeVideoView {

    public StreamVideoView(Context context, boolean canPlayWithoutWifi) {
        super(context);
        // Only this constructor sets autoPlayEnabled. The XML constructor leaves it false, so such
        // a view gets an auto-resuming presenter without the stack controller.
        autoPlayEnabled = canPlayWithoutWifi;
    }

    public StreamVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanAutoPlayWithOutWiFi(boolean canAutoPlay){
        // Writes forceCellularPlay, a flag separate from autoPlayEnabled; it does not change what
        // createPresenter builds.
        forceCellularPlay = canAutoPlay;
    }

    // dsp 播放监听
    private DspPlayListener dspPlayListener;
    // 是否在流里
    private boolean inStream = false;
    // 是否支持自动播放
    private boolean autoPlayEnabled;


    public void setDspVideoPlayListener(DspPlayListener dspPlayListener) {
        this.dspPlayListener = dspPlayListener;
    }


    @Override
    public void onAdsStart() {
        // Only an embed presenter's cover color is refreshed.
        if(presenter instanceof EmbedNativeVideoPresenter){
            ((EmbedNativeVideoPresenter)presenter).refreshCoverColor();
        }
    }

    @Override
    public void onVideoStarted() {
        super.onVideoStarted();
        // The DSP listener is notified after the parent's handling, and only if one was set.
        if (dspPlayListener != null) {
            dspPlayListener.onPlay();
        }
    }

    /**
     * 回到初始状态
     */
    public void resetPlayer2(){
        // Acts only for an embed presenter, even though the reset call is made on the base
        // presenter type.
        if(presenter instanceof EmbedNativeVideoPresenter) {
            presenter.resetPlayerToStart();
        }
    }
    /**
     * 设置是否在流里
     * @param inStream
     */
    public void setInStream(boolean inStream){
        this.inStream = inStream;
    }

    /**
     * 手动销毁监听
     */
    public void resumeIfAutoPlay() {
        // Does nothing unless the presenter is an embed one and the view was built with
        // autoPlayEnabled true.
        if (presenter instanceof EmbedNativeVideoPresenter && autoPlayEnabled){
            ((EmbedNativeVideoPresenter)presenter).disposeMonitor();
        }
    }

    @Override
    public void createPresenter() {
        // Mode 3 selects the web view player; any other value builds the embed presenter.
        // inStream and autoPlayEnabled are read only here, so they must be set before this runs.
        if(videoModel.mode != 3){
            // autoPlayEnabled turns the stack controller on and auto-resume off, and inStream
            // turns full-screen-only on.
            presenter = new EmbedNativeVideoPresenter();
            ((EmbedNativeVideoPresenter)presenter).setStackControllerEnabled(autoPlayEnabled);
            ((EmbedNativeVideoPresenter)presenter).setVideoKey(playVideoId);
            ((EmbedNativeVideoPresenter)presenter).bindEmbedModel(embedVideoModel);
            ((EmbedNativeVideoPresenter)presenter).setFullScreenOnly(inStream);
            ((EmbedNativeVideoPresenter)presenter).setCoverVisibleAnimated(true);
            ((EmbedNativeVideoPresenter)presenter).setAutoResume(!autoPlayEnabled);
            ((EmbedNativeVideoPresenter)presenter).setEventListener(helperListener);
            // 初始化音量设置
            ((EmbedNativeVideoPresenter)presenter).setVideoVolumeSetting();
        } else {
            presenter = new PlayWebVideoView();
        }
    }

    @Override
    public void onEventMainThread(FullScreenEvent event) {
        // The key is the view id as text followed by playVideoId; for example, id 2131 and video
        // "abc" give "2131abc". An event whose key differs is ignored, so this view reacts only to
        // events meant for it.
        String currentEventId = String.valueOf(this.getId()) + playVideoId;
        String eventVideoId = event.getVideoKey();
        if(!currentEventId.equals(eventVideoId)){
            return;
        }
        if(getPresenter() instanceof EmbedNativeVideoPresenter){
            ((EmbedNativeVideoPresenter) getPresenter()).setCurrentPosition(event.getPosition());
            ((EmbedNativeVideoPresenter)getPresenter()).setControllerVisibleMode(event.isControllerVisible());
            // Type 1024 resumes playback. Any other type starts and then pauses, so the view ends
            // up paused at the new position before the shutter status is applied.
            if(event.eventType != 1024){
                // 先播放再暂停
                getPresenter().startPlayer();
                getPresenter().pausePlayer();
                ((EmbedNativeVideoPresenter) getPresenter()).applyShutterStatus(event.getShutterStatus());
            } else {
                getPresenter().startPlayer();
            }
        }
        // Runs for any matching event, even when the presenter is not an embed one.
        setFullScreen(false);
    }

    public void setMute(boolean mute){
        if(presenter instanceof EmbedNativeVideoPresenter){
            ((EmbedNativeVideoPresenter)presenter).setControllerVisibleMode(mute);
        }
    }

    /**
     * 是否静音
     */
    @Override
    public boolean isMuted() {
        // Reports true only while an embed presenter is not ads-ready; with a web presenter it
        // always reports false.
        if(presenter instanceof EmbedNativeVideoPresenter && !((EmbedNativeVideoPresenter)presenter).isAdsReady()){
            return true;
        }
        return false;
    }
}

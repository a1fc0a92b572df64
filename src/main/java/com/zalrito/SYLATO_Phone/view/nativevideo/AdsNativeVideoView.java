/*
 * Plays an ad video inside a PlayVideoView with one of two presenters chosen in createPresenter: a
 * PlayWebVideoView when the video model's mode is 3, otherwise an EmbedNativeVideoPresenter set up
 * from fields assigned beforehand. Most public methods check the presenter's type and forward only
 * to the embed presenter, so the web player is left alone. Playback is gated by
 * isPlayableWithoutWifi: startPlay and togglePlayPause start or resume only off mobile data or
 * after onAdsStart has set forceCellularPlay, and otherwise the embed presenter is asked for the
 * wifi play status. The pausedByLeave flag ties pauseWhenLeaving, setUserPaused and
 * resumeFromPause together.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayNativeVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.video.PlayWebVideoView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoController;

import app.event.NetworkChangeEvent;
import app.util.Md5Utils;
import app.util.NetworkUtils;

import embed.video.AutoSwitchListener;
import embed.video.EmbedNativeVideoPresenter;
import embed.video.VideoStateCallback;

/**
 * 用于广告的两种类型视频（一种使用EmbedNativeVideoPresenter播放，一种用PlayWebVideoView）
 */
public class AdsNativeVideoView extends PlayVideoView {
    protected EmbedNativeVideoPresenter adsPresenter;
    protected ArticleVideoController presenter2;

    protected EmbedVideoModel embedVideoModel;
    protected String videoPk;

    protected AutoSwitchListener helperListener;
    protected VideoStateCallback fullScreenListener;
    /**
     * Set by onAdsStart and never cleared in this class; once true, isPlayableWithoutWifi stays
     * true even on mobile data.
     */
    protected boolean forceCellularPlay = false;

    /**
     * Given to the embed presenter as its auto-resume flag, both when it is created and on each
     * later change through setNeedPreparePlayPosition.
     */
    protected boolean needPreparePlayPosition = false;

    public AdsNativeVideoView(Context context) {
        super(context);
    }

    public AdsNativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPlayableWithoutWifi() {
        // For example, on mobile data with forceCellularPlay false this is false, so startPlay
        // does not start the player and togglePlayPause pauses instead of resuming.
        return forceCellularPlay || !NetworkUtils.isMobileNetwork(getContext());
    }

    @Override
    public void resetToStart(){
        // Only the embed presenter is rewound before the release; the web player is released
        // without a rewind.
        if(presenter instanceof EmbedNativeVideoPresenter){
            presenter.resetPlayerToStart();
        }

        releasePlayer();
    }

    public void applyAutoMute(){
        // Without a model there is no auto-mute setting to apply, so the controller mode stays as
        // it was.
        if(embedVideoModel == null){
            return;
        }
        // The model's auto-mute flag drives the embed presenter's controller visibility mode; the
        // web player gets nothing.
        if(presenter instanceof EmbedNativeVideoPresenter){
            ((EmbedNativeVideoPresenter) presenter).setControllerVisibleMode(embedVideoModel.isAutoMute());
        }
    }

    public boolean isAdsMuted() {
        if(presenter instanceof EmbedNativeVideoPresenter){
            return (((EmbedNativeVideoPresenter)presenter).isPrepared());
        }
        return false;
    }

    public void setPresenterVisible(boolean visible) {
        if(presenter instanceof EmbedNativeVideoPresenter){
            ((EmbedNativeVideoPresenter)presenter).setVideoVisible(visible);
        }
    }

    public void setFullScreenEnsured(boolean ensured){
        if(presenter instanceof EmbedNativeVideoPresenter){
            ((EmbedNativeVideoPresenter)presenter).ensureFullScreen(ensured);
        }
    }

    public void setPresenterFullScreen(boolean isFullScreen) {
        if(presenter instanceof EmbedNativeVideoPresenter){
            ((EmbedNativeVideoPresenter)presenter).setFullScreen3(isFullScreen);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Built after super.initView so this view is set up when the controller receives it;
        // network change events go through it.
        presenter2 = new ArticleVideoController(getContext(),this);
    }

    public void onEventMainThread(NetworkChangeEvent currentEvent) {
        if (currentEvent != null) {
            // Only a PlayNativeVideoPresenter that is playing right now is passed to the
            // controller's connectivity check; paused videos and the web player are not touched on
            // a network change.
            if (presenter instanceof PlayNativeVideoPresenter) {
                if (isPlaying()) {
                    if (presenter2 != null) {
                        presenter2.onConnectivityChangedCheck((PlayNativeVideoPresenter) presenter);
                    }
                }
            }
        }
    }

    @Override
    public void createPresenter() {
        // Mode 3 selects the web player and every other value the embed presenter. The embed
        // presenter reads playVideoId, the model, the helper listener and the other fields at
        // creation, so setEmbedVideoModel and setNativeVideoHelperListener must be called before
        // this. Only the full-screen listener and auto-resume setters also update a live
        // presenter.
        if (videoModel.mode == 3) {
            presenter = new PlayWebVideoView();
        } else {
            presenter = new EmbedNativeVideoPresenter();

            ((EmbedNativeVideoPresenter)presenter).setVideoKey(playVideoId);
            ((EmbedNativeVideoPresenter)presenter).bindEmbedModel(embedVideoModel);
            ((EmbedNativeVideoPresenter)presenter).setEventListener(helperListener);
            
            ((EmbedNativeVideoPresenter)presenter).setFullScreenListener(fullScreenListener);

            ((EmbedNativeVideoPresenter)presenter).setAutoResume(needPreparePlayPosition);
        }
    }

    public EmbedVideoModel getEmbedVideoModel() {
        return embedVideoModel;
    }

    public void setEmbedVideoModel(EmbedVideoModel embedVideoModel) {
        this.embedVideoModel = embedVideoModel;
        // The key is an MD5 of the video URL; a null model or empty URL keeps the previous key
        // instead of clearing it.
        if (embedVideoModel != null && !TextUtils.isEmpty(embedVideoModel.getVideoUrl())) {
            videoPk = Md5Utils.md5(embedVideoModel.getVideoUrl());
        }
    }

    public String getVideoPkInDifferentPosition() {
        return videoPk;
    }

    public void setAdsNativieVideoPresenter(EmbedNativeVideoPresenter adsPresenter) {
        this.adsPresenter = adsPresenter;
    }


    public void setNativeVideoHelperListener(AutoSwitchListener helper){
        this.helperListener = helper;
    }

    public void setFullScreenListener(VideoStateCallback listener) {
        this.fullScreenListener = listener;
        if(presenter instanceof EmbedNativeVideoPresenter){
            ((EmbedNativeVideoPresenter)presenter).setFullScreenListener(listener);
        }
    }

    public void setNeedPreparePlayPosition(boolean needPreparePlayPosition) {
        this.needPreparePlayPosition = needPreparePlayPosition;
        if(presenter instanceof EmbedNativeVideoPresenter){
            ((EmbedNativeVideoPresenter)presenter).setAutoResume(needPreparePlayPosition);
        }
    }

    @Override
    public void resumeFromPause() {
        // Only a pause made by pauseWhenLeaving is undone, and the flag is cleared first, so a
        // second call does nothing.
        if (presenter != null && pausedByLeave) {
            pausedByLeave = false;
            // The embed presenter was reset when leaving, so it goes through startPlay, which also
            // applies the network check; the web player just resumes.
            if (presenter instanceof EmbedNativeVideoPresenter) {
                startPlay();
            }else{
                presenter.resumePlayer();
            }
        }
    }

    /**
     * A pause the user made is not undone by resumeFromPause. Clearing the mark lets the next
     * resumeFromPause start the video again; it does not start playback itself.
     */
    public void setUserPaused(boolean userPaused) {
        pausedByLeave = !userPaused;
    }

    @Override
    public void pauseWhenLeaving() {
        if (presenter == null) return;
        pausedByLeave = true;

        // The embed player is reset rather than paused, which is why resumeFromPause starts it
        // again instead of resuming.
        if (presenter instanceof EmbedNativeVideoPresenter) {
            resetPlayer();
        } else {
            presenter.pausePlayer();
        }
    }

    @Override
    public void togglePlayPause() {
        if (presenter == null) return;

        // A playing video is paused. Otherwise, when playback is allowed this resumes; if not,
        // it pauses and, for the embed presenter, asks for wifi play status.
        boolean playing = isPlaying();
        if (!playing && isPlayableWithoutWifi()) {
            presenter.resumePlayer();
            if (listCallbacks != null) {
                listCallbacks.onVideoResume();
            }
        } else {
            presenter.pausePlayer();
            if (listCallbacks != null) {
                listCallbacks.onVideoPause();
            }

            // playing holds the state from before the pause, so the wifi request is made only when
            // a resume was refused, not when a playing video is paused.
            if(!playing && presenter instanceof EmbedNativeVideoPresenter){
                ((EmbedNativeVideoPresenter) presenter).requestWithWifiPlayStatus();
            }
        }
        // Audio focus is requested after either branch, whenever the view is not muted.
        if (!isMuted()) {
            requestAudioFocus();
        }
    }

    @Override
    public void startPlay() {
        if (presenter == null) return;

        // On mobile data without forced cellular play nothing starts and no start callback fires.
        if (isPlayableWithoutWifi()) {
            presenter.startPlayer();
            if (listCallbacks != null) {
                listCallbacks.onVideoStart();
            }
        } else {
            if (presenter instanceof EmbedNativeVideoPresenter) {
                ((EmbedNativeVideoPresenter) presenter).requestWithWifiPlayStatus();
            }
        }
        if (!isMuted()) {
            requestAudioFocus();
        }
    }

    public void onAdsStart() {
        // Lets later start and resume calls play on mobile data; it only reports the start and
        // does not start the player.
        forceCellularPlay = true;

        if (listCallbacks != null) {
            listCallbacks.onVideoStart();
        }
    }
}

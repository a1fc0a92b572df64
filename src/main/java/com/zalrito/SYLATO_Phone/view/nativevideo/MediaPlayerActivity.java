/*
 * Shows one video full screen, restoring the position, play state, mute flag and shutter status
 * passed in the launching intent, and on exit posts them back over EventBus as a FullScreenEvent
 * keyed by the "pk" extra. onCreate only reads the extras and sets the layout; the player is
 * started in onPostCreate, after the view exists. Presenter-specific steps run only when the
 * view's presenter is an EmbedNativeVideoPresenter, which is recorded in hasPresenter. The
 * full-screen button and the state callback both leave through onBackPressed, which reports state
 * and then releases the player.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.os.Bundle;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

import de.greenrobot.event.EventBus;

import embed.video.EmbedNativeVideoPresenter;
import embed.video.NativeVideoHelper;
import embed.video.VideoStateCallback;

/**
 * 全屏视频播放页
 */
public class MediaPlayerActivity extends BaseActivity implements VideoStateCallback{

    /**
     * Set in onPostCreate; onBackPressed reports state back only when this is true.
     */
    private boolean hasPresenter = false;
    private StreamVideoView playerView;

    private EmbedVideoModel videoModel;

    /**
     * Start position from the "position" extra, defaulting to 0; it is also the lower bound for
     * the position reported on exit.
     */
    private long position;
    private String videoKey;
    private boolean isPlaying = true;
    private boolean mute = false;
    private int shutterStatus = 1;

    @Override
    public void onBackPressed() {
        if(hasPresenter){
            // This local shadows the field, and the larger of the two is kept. If the presenter
            // reports 0 because playback never began but the page was opened at 12000, then 12000
            // is sent back.
            long position = ((EmbedNativeVideoPresenter)playerView.getPresenter()).getCurrentPosition();
            position = position > this.position ? position : this.position;
            mute = playerView.isMuted();
            // After the shutter status is read, the full-screen listener is cleared, so the state
            // callback, which itself calls onBackPressed, is not invoked again while leaving.
            shutterStatus = ((EmbedNativeVideoPresenter)playerView.getPresenter()).getShutterStatus();
            ((EmbedNativeVideoPresenter)playerView.getPresenter()).setFullScreenListener(null);
            // 把播放进度和状态回传给来源页面
            if(position > 0){
                // Reached only when the reported position is above zero. A playing
                // player reports type 1024; otherwise 4096 is sent together with the shutter
                // status.
                if(playerView.isPlaying()){
                    EventBus.getDefault().post(new FullScreenEvent(1024, videoKey, position, mute));
                } else {
                    EventBus.getDefault().post(new FullScreenEvent(4096, videoKey, position, mute, shutterStatus));
                }

            }
        }
        // Runs whether or not a presenter was found. The player is released here; onStop only
        // pauses it.
        playerView.releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 装载播放器页面
        setFullScreen(true);
        toggleHideyBar(false);
        setContentView(R.layout.media_player_activity_layout);
        playerView = (StreamVideoView) findViewById(R.id.player_view);
        // Extras that are absent keep their defaults: position 0, playing true, not muted, shutter
        // status 1.
        videoModel = getIntent().getParcelableExtra("video_model");
        position = getIntent().getLongExtra("position", 0);
        videoKey = getIntent().getStringExtra("pk");
        isPlaying = getIntent().getBooleanExtra("is_playing", true);
        mute = getIntent().getBooleanExtra("is_mute", false);
        shutterStatus = getIntent().getIntExtra("shutter_status", 1);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Returns early if the layout had no player_view.
        if (playerView == null) return;
        playerView.setEmbedVideoModel(videoModel);
        // With false here, an embed presenter built by this view is given
        // setFullScreenOnly(false).
        playerView.setInStream(false);
        PlayVideoModel playVideoModel = NativeVideoHelper.buildPlayVideoModel(videoModel);
        playerView.playVideo(playVideoModel);

        if(playerView.getPresenter() instanceof EmbedNativeVideoPresenter){
            // The controller's full-screen button works as an exit: isFullScreen reports false and
            // a click runs onBackPressed.
            hasPresenter = true;
            ((EmbedNativeVideoPresenter)playerView.getPresenter()).bindFullScreenControl(new PlayControllerView.FullScreenClickListener() {
                @Override
                public boolean isFullScreen() {
                    return false;
                }

                @Override
                public void onFullScreenClicked() {
                    onBackPressed();
                }
            });
            ((EmbedNativeVideoPresenter)playerView.getPresenter()).setFullScreenListener(null);
            ((EmbedNativeVideoPresenter)playerView.getPresenter()).setFullScreen3(true);
            ((EmbedNativeVideoPresenter)playerView.getPresenter()).setCurrentPosition(position);
            ((EmbedNativeVideoPresenter)playerView.getPresenter()).setCoverVisibleAnimated(false);
            // 之前在播放则直接播放
            if(this.isPlaying){
                // If the video was playing before, it resumes at once from the position set above.
                playerView.getPresenter().startPlayer();
            }else if(this.position > 0){
                ((EmbedNativeVideoPresenter)playerView.getPresenter()).restartPlayer();
                // Reached only for a paused video with progress, which is restarted, allowed on
                // cellular and given back its shutter status; a paused video at position 0 enters
                // neither branch.
                playerView.setCanAutoPlayWithOutWiFi(true);

                ((EmbedNativeVideoPresenter)playerView.getPresenter()).applyShutterStatus(shutterStatus);
            }
            ((EmbedNativeVideoPresenter)playerView.getPresenter()).setFullScreenListener(this);
            // The mute flag from the intent is applied last, after any start or restart.
            playerView.setMute(mute);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(playerView != null && playerView.getPresenter() != null){
            // Only pauses; the player is not released here.
            playerView.getPresenter().pausePlayer();
        }
    }

    @Override
    public void onStateChanged(boolean visible) {
        // Any state change closes the page; the visible flag is not read.
        onBackPressed();
    }
}

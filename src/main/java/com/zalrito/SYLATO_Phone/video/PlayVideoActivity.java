/*
 * Hosts one PlayVideoView for a PlayVideoModel passed as a Parcelable extra under "PARAMS_URL_KEY"
 * and ties playback to the activity lifecycle: playVideo in onCreate, startPlay in onPostCreate,
 * resumeFromPause in onStart, pauseWhenLeaving in onStop and releasePlayer in onDestroy.
 * Full-screen state is not stored but read back from the requested orientation, with landscape
 * meaning full screen.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class PlayVideoActivity extends BaseActivity {
    private PlayVideoView playVideoView;

    /**
     * Builds the intent onCreate expects, with the model under the same key that
     * getParcelableExtra reads back.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull PlayVideoModel model) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("PARAMS_URL_KEY", model);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.background_dark);

        setContentView(R.layout.play_video_layout);
        playVideoView = (PlayVideoView) findViewById(R.id.play_video_view);

        PlayVideoModel model = (PlayVideoModel) getIntent().getParcelableExtra("PARAMS_URL_KEY");
        playVideoView.playVideo(model);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playVideoView != null) {
            playVideoView.releasePlayer();
        }
    }

    /**
     * EventBus calls this on the main thread by its method name while the activity is registered;
     * only events with code 16 toggle full screen.
     */
    public void onEventMainThread(FullScreenEvent event) {
        if (event.code == 16) {
            toggleFullScreen();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (playVideoView != null) {
            playVideoView.startPlay();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playVideoView != null) {
            playVideoView.resumeFromPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playVideoView != null) {
            playVideoView.pauseWhenLeaving();
        }
    }

    public void toggleFullScreen() {
        // isFullScreen is read before the orientation request changes, so toggleHideyBar receives
        // the state being left, and the orientation then flips between portrait and landscape.
        toggleHideyBar(isFullScreen());
        if (isFullScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public boolean isFullScreen() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}

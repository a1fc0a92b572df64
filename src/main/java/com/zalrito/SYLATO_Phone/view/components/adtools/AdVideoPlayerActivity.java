/*
 * Plays a video full screen from the URL passed in the "EXTRA_VIDEO_URL" intent extra. onCreate
 * registers the activity as the VideoView's prepared, completion and error listener, attaches a
 * disabled MediaController and hands the parsed URI to the view. Once the media is prepared, the
 * progress bar is hidden and playback starts. Completion closes the screen, and an error only
 * shows a toast. Pausing the activity pauses the video, and back finishes it and stops playback.
 */
package com.zalrito.SYLATO_Phone.view.components.adtools;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class AdVideoPlayerActivity extends BaseActivity  implements  MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private VideoView videoView;
    private MediaController mediaController;
    private ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        finish();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // mediaController is created in onCreate before any URI is set, so it exists by the time
        // playback can complete.
        if (mediaController != null) {
            try {
                // show(0) keeps the controller up with no timeout, then the activity finishes. If
                // either call throws, the exception is printed and the activity stays open.
                mediaController.show(0);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.box_sidebar_video);
        videoView = (VideoView)findViewById(R.id.box_sidebar_videov);
        progressBar = (ProgressBar)findViewById(R.id.box_sidebar_video_progressbar);


        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        mediaController = new MediaController(this);
        // The controller is disabled, so its buttons do not respond, but it stays attached so
        // onCompletion can still show it.
        mediaController.setEnabled(false);
        mediaController.setAnchorView(videoView);
        videoView.setOnPreparedListener(this);
        videoView.setMediaController(mediaController);

        String videoUrl = this.getIntent().getStringExtra("EXTRA_VIDEO_URL");
        // A missing extra makes Uri.parse throw on null. That is caught and printed, leaving the
        // progress bar spinning with nothing loaded.
        try{
            Uri uri = Uri.parse(videoUrl);
            videoView.setVideoURI(uri);
            videoView.requestFocus();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.destroyDrawingCache();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(getApplicationContext(),
                R.string.video_error,
                Toast.LENGTH_SHORT).show();
        // Returning true marks the error as handled, so VideoView shows no dialog of its own,
        // onCompletion is not called, and the screen stays open behind the toast.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
        videoView.start();
    }

}

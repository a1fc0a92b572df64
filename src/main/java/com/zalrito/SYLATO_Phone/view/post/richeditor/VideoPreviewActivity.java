/*
 * Plays one video, passed in as a PlayVideoModel through start, with the toolbar title hidden. The
 * player view follows the activity lifecycle: playVideo with the model in onCreate, startPlay in
 * onPostCreate, resumeFromPause in onStart, pauseWhenLeaving in onStop and releasePlayer in
 * onDestroy.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

import nightmode.NightModeHost;

public class VideoPreviewActivity extends BaseToolbarActivity implements NightModeHost {
    private PlayVideoView videoPlayerView;


    /**
     * The extra key "PlayVideoModel" must match the one onCreate reads; the screen is started
     * without expecting a result.
     */
    public static void start(@NonNull Context context, @NonNull PlayVideoModel playVideoModel){
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("PlayVideoModel",playVideoModel);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        mToolbar.setTitleVisibility(View.GONE);


        videoPlayerView = this.findViewById(R.id.video_preview_view);

        PlayVideoModel playVideoModel = this.getIntent().getParcelableExtra("PlayVideoModel");

        videoPlayerView.playVideo(playVideoModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(videoPlayerView!=null){
            videoPlayerView.releasePlayer();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if(videoPlayerView!=null){
            // On first launch Android runs onStart before onPostCreate, so resumeFromPause is
            // called before startPlay; when the user returns later, only onStart runs.
            videoPlayerView.startPlay();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(videoPlayerView!=null){
            videoPlayerView.resumeFromPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(videoPlayerView!=null){
            // Pausing in onStop, not onPause, keeps the video playing while the activity is only
            // partly covered.
            videoPlayerView.pauseWhenLeaving();
        }
    }
}

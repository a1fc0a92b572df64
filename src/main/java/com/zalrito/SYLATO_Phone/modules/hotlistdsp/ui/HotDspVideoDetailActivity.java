/*
 * Hosts one detail fragment chosen from the launch intent: the web-only fragment when isFromDetail
 * is true, otherwise the video fragment. launch packs the article and playback state into the
 * intent and starts this activity for a result, and initData copies those values into the
 * fragment's arguments. Full screen is tracked only through the requested orientation:
 * FullScreenEvent action 16 flips it, and a back press while in landscape asks the video fragment
 * to leave full screen instead of closing. finish sends the video fragment's playback state back
 * to the caller.
 */
package com.zalrito.SYLATO_Phone.modules.hotlistdsp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

import app.widget.PlaybackListener;

public class HotDspVideoDetailActivity extends BaseActivity {

    /**
     * Set only for the video fragment, so full-screen callbacks never reach the web fragment.
     */
    private PlaybackListener videoFragment;
    private Fragment currentFragment = null;
    private ArticleModel articleModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_dsp_video_detail);
        initData();
    }

    /**
     * Missing extras fall back to position 0, sound on, playing and not ended; the same five
     * values go into the arguments whichever fragment is chosen.
     */
    private void initData() {
        Bundle bundle;
        Intent intent = getIntent();
        boolean isFromDetail = false;
        long duration = 0;
        boolean mute = false;
        boolean playEnd = false;
        boolean playing = true;

        if (intent != null) {
            isFromDetail = intent.getBooleanExtra("isFromDetail", false);
            articleModel = intent.getParcelableExtra("articleModel");
            duration = intent.getLongExtra("duration", 0);
            mute = intent.getBooleanExtra("mute", false);
            playing = intent.getBooleanExtra("playing", true);
            playEnd = intent.getBooleanExtra("playEnd", false);
        }
        if (isFromDetail) {
            currentFragment = new DspWebDetailFragment();
        } else {
            DspVideoDetailFragment fragment = new DspVideoDetailFragment();
            videoFragment = fragment;
            currentFragment = fragment;
        }
        bundle = new Bundle();
        bundle.putSerializable("articleModel", articleModel);
        bundle.putLong("duration", duration);
        bundle.putBoolean("mute", mute);
        bundle.putBoolean("playing", playing);
        bundle.putBoolean("playEnd", playEnd);

        currentFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dsp_detail_root_view, currentFragment)
                .commit();
    }


    /**
     * obj must be an Activity or a Fragment; anything else, or a fragment without a context,
     * starts nothing. Both paths use request code 153, so the caller's result handler receives the
     * extras set in finish.
     */
    public static void launch(Object obj, @NonNull ArticleModel articleModel, long duration,
                              boolean mute, boolean playing, boolean playEnd, boolean isFromWeb) {
        Intent intent = new Intent();
        intent.putExtra("articleModel", (Parcelable) articleModel);
        intent.putExtra("isFromDetail", isFromWeb);
        intent.putExtra("duration", duration);
        intent.putExtra("mute", mute);
        intent.putExtra("playing", playing);
        intent.putExtra("playEnd", playEnd);
        if (obj instanceof Activity) {
            Activity activity = (Activity) obj;
            intent.setClass(activity, HotDspVideoDetailActivity.class);
            activity.startActivityForResult(intent, 153);
        } else if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            Context context = fragment.getContext();
            if (context != null) {
                intent.setClass(context, HotDspVideoDetailActivity.class);
                fragment.startActivityForResult(intent, 153);
            }
        }
    }

    /**
     * Only the video fragment reports a result, and it must be set before super.finish(). The
     * "playEnd" extra carries isVideoEnded().
     */
    @Override
    public void finish() {
        if (articleModel != null && currentFragment instanceof DspVideoDetailFragment) {
            // video_id is the article's pk, the same id that bindVideo tags the player with.
            String videoId = articleModel.getPk();
            long duration = ((DspVideoDetailFragment) currentFragment).getCurrentPlayDuration();
            boolean mute = ((DspVideoDetailFragment) currentFragment).isMuted();
            boolean playing = ((DspVideoDetailFragment) currentFragment).isVideoPlaying();
            boolean playEnd = ((DspVideoDetailFragment) currentFragment).isVideoEnded();

            Intent resultIntent = new Intent();
            resultIntent.putExtra("video_id", videoId);
            resultIntent.putExtra("duration", duration);
            resultIntent.putExtra("mute", mute);
            resultIntent.putExtra("playing", playing);
            resultIntent.putExtra("playEnd", playEnd);
            setResult(Activity.RESULT_OK, resultIntent);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // In landscape with a video fragment, back leaves full screen through onPlaybackStopped
        // and does not close the activity.
        if (isFullScreen()) {
            if (videoFragment != null) {
                videoFragment.onPlaybackStopped();
                return;
            }
        }
        super.onBackPressed();
    }

    public void onEventMainThread(FullScreenEvent event) {
        switch (event.action) {
            case 16:
                toggleFullScreen();
                break;
        }
    }

    /**
     * Full screen means a requested landscape orientation; an unspecified or any other orientation
     * counts as not full screen.
     */
    public boolean isFullScreen() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void toggleFullScreen() {
        boolean isFullScreen = isFullScreen();
        if (isFullScreen) {
            // change to portrait
            setStatusBarColor(Color.WHITE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // change to landscape
            setStatusBarColor(Color.BLACK);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (videoFragment != null) {
            // The fragment is told the new state, which is the inverse of the state read at the
            // start of the method.
            videoFragment.onPlaybackChanged(!isFullScreen);
        }
    }

    @Override
    protected int getStatusBarDayColor() {
        return Color.WHITE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows a full-screen ad video taken from the EmbedVideoModel in its intent, with the page
 * snapshot from TransitionSnapshotCache as a cover until the first video frame is drawn. onCreate
 * builds an ExoPlayer, registers this activity as its listener and calls playVideo, which asks
 * MagicTransitionHelper for a cached-file or network URI. The end of playback leads to onOpenAd,
 * and pausing after the end leads to onQuitAd. Both share one lock and the adClosed flag, so once
 * either has set the flag the other returns at once. onDestroy releases the player, the views and
 * the shared snapshot, and clears the flag.
 */
package com.zalrito.SYLATO_Phone.view.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.zalrito.future.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FullScreenVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoShutterView;
import com.zalrito.SYLATO_Phone.video.VideoPlayerUtils;
import com.sylato.support.imerssive.ImmersiveBarUtils;

import ads.ContentOpener;

import embed.video.NativeVideoHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 无回弹动画页面
 */
public class MagicTransitionActivity extends AppCompatActivity implements Player.EventListener, com.google.android.exoplayer2.video.VideoListener {
    /**
     * Key under which createIntent stores the model and getEmbedVideoModel reads it back.
     */
    private static final String EXTRA_KEY = "extras_key";

    @Nullable
    private PlayVideoShutterView shutterView;
    @Nullable
    private PlayerView playerView;
    @Nullable
    private SimpleExoPlayer player;
    @Nullable
    private ImageView coverView;

    /**
     * Last state passed to onPlayerStateChanged; onPause reads it to decide whether to close the
     * page.
     */
    private int playbackState = Player.STATE_IDLE;

    /**
     * Becomes true when onOpenAd passes all its model checks or when onQuitAd runs first; from
     * then on both return at once. Only onDestroy sets it back to false.
     */
    @NonNull
    private final AtomicBoolean adClosed = new AtomicBoolean(false);

    /**
     * Both entry points synchronize on this, so checking the flag, setting it and finishing the
     * page happen as one step.
     */
    @NonNull
    private final Object lock = new Object();

    @NonNull
    public static Intent createIntent(@NonNull EmbedVideoModel embedVideoModel, @NonNull Context context) {
        Intent intent = new Intent(context, MagicTransitionActivity.class);
        // The cast throws ClassCastException at runtime if the model's class does not implement
        // Parcelable.
        intent.putExtra(EXTRA_KEY, (Parcelable) embedVideoModel);
        return intent;
    }

    @Nullable
    private EmbedVideoModel getEmbedVideoModel() {
        // The model is read again from the intent on every call rather than kept in a field.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }
        // getParcelable returns null when the key is absent, so callers must handle null either
        // way.
        return bundle.getParcelable(EXTRA_KEY);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersiveBarUtils.applyImmersive(getWindow());
        setContentView(R.layout.activity_magic_transition);

        shutterView = findViewById(R.id.ad_video_shutter);
        playerView = findViewById(R.id.ad_video_player);
        coverView = findViewById(R.id.ad_video_cover);

        // The player must exist before playVideo runs, because playVideo returns early when the
        // player or shutterView is null.
        player = VideoPlayerUtils.createPlayer(this);
        player.addListener(this);
        player.addVideoListener(this);
        playerView.setPlayer(player);
        // FILL stretches the video to the view's bounds and ignores its aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        // The snapshot can be null, for example when captureSnapshot skipped capture below API 26;
        // a recycled bitmap is skipped because drawing it would throw.
        Bitmap bitmap = TransitionSnapshotCache.getInstance().getSnapshot();
        if (bitmap != null && !bitmap.isRecycled()) {
            coverView.setImageBitmap(bitmap);
        }

        playVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Releasing the player stops playback and frees its decoders; the field is nulled so
            // later callbacks such as onPause and onResume skip it.
            player.release();
            player = null;
        }
        if (playerView != null) {
            playerView.setPlayer(null);
            playerView = null;
        }
        if (shutterView != null) {
            shutterView.release();
        }
        // Clearing the flag here is the only reset.
        adClosed.set(false);

        // This recycles the bitmap that coverView may still display and drops the singleton, so
        // the next getInstance starts with an empty cache.
        TransitionSnapshotCache.getInstance().release();

        if (coverView != null) {
            coverView.setImageBitmap(null);
            coverView = null;
        }
    }

    /**
     * This runs from a view click or when playback ends. The flag is set after the model checks.
     * If the open info is missing, nothing opens, and onQuitAd can still close the page afterwards.
     */
    public void onOpenAd(@Nullable View view) {
        synchronized (lock) {
            if (adClosed.get()) {
                return;
            }
            EmbedVideoModel model = getEmbedVideoModel();
            if (model == null) {
                return;
            }
            // Each step of the chain model, screen button, open info may be absent, and any gap
            // returns before the flag is set.
            ButtonStatisticsModel buttonStatisticsModel = model.getScreenButton();
            if (buttonStatisticsModel == null) {
                return;
            }
            RecommendItemModel itemModel = buttonStatisticsModel.getOpenInfo();
            if (itemModel == null) {
                return;
            }
            adClosed.set(true);
            // The item opens before this page finishes, so the new content is launched from a live
            // activity.
            ContentOpener.openItem(itemModel, this, null);

            // The click URL comes from the model's full-screen video and is null when that video
            // is missing.
            NativeVideoHelper.reportSimpleEvent(this, MagicTransitionHelper.getStatClickUrl(model));

            finish();
            // Both enter and exit use nothing_anim, so no slide or fade plays when the page
            // closes.
            overridePendingTransition(R.anim.nothing_anim, R.anim.nothing_anim);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
            // STATE_ENDED already calls onOpenAd; if that returned without setting the flag
            // because open info was missing, leaving the page afterwards closes it here.
            if (playbackState == Player.STATE_ENDED) {
                onQuitAd(null);
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Only source, renderer and unexpected errors show the retry shutter; other error types
        // are ignored.
        if (error == null) {
            return;
        }
        String msg = " onPlayerError error:  " + error + " type: " + error.type;
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
            case ExoPlaybackException.TYPE_RENDERER:
            case ExoPlaybackException.TYPE_UNEXPECTED:
                setupShutter();
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                if (shutterView != null) {
                    // While buffering, the shutter is given status 8; the same status is used for
                    // a network source in playVideo.
                    shutterView.setShutterStatus(8);
                }
                break;
            case Player.STATE_READY:
                // Status 1 is applied only when playback will actually start, not when the player
                // is ready but paused.
                if (shutterView != null && playWhenReady) {
                    shutterView.setShutterStatus(1);
                }
                break;
            case Player.STATE_ENDED:
                // Reaching the end of the video opens the ad item as if the user had tapped it.
                onOpenAd(null);
                break;
            default:
                break;
        }
        // Stored after the switch so onPause can tell whether playback had already ended.
        this.playbackState = playbackState;
        String msg = " onPlayerStateChanged playWhenReady:  " + playWhenReady + " playbackState: " + playbackState;
    }

    public void onQuitAd(@Nullable View view) {
        synchronized (lock) {
            // getAndSet makes the first caller win: a second tap on close, or a call after
            // onOpenAd set the flag, returns here.
            if (adClosed.getAndSet(true)) {
                return;
            }
            finish();

            overridePendingTransition(R.anim.nothing_anim, R.anim.nothing_anim);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        if (coverView != null) {
            // Hiding the cover on the first rendered frame keeps the snapshot visible until real
            // video pixels replace it.
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            // On a fresh start playVideo has already set this; here it mainly resumes after
            // onPause stopped playback.
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        String msg = " onLoadingChanged isLoading:  " + isLoading;
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        String msg = " onPlaybackParametersChanged speed:  " + playbackParameters.speed;
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        String msg = " onRepeatModeChanged repeatMode:  " + repeatMode;
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        com.google.android.exoplayer2.video.VideoListener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void playVideo() {
        // Both views and player are needed; this is also reached again from the retry click after
        // an error.
        if (shutterView == null || player == null) {
            return;
        }

        EmbedVideoModel model = getEmbedVideoModel();
        if (model == null) {
            return;
        }

        FullScreenVideoModel videoModel = model.getFullScreenVideo();
        if (videoModel == null) {
            return;
        }

        // The player type and URI both come from the full-screen video model and are passed
        // together to createMediaSource2.
        int type = MagicTransitionHelper.getPlayerType(videoModel);
        Pair<Uri, Boolean> pair = MagicTransitionHelper.getVideoUri(videoModel);

        // A missing URI or cache flag sets status 4 and starts no playback, leaving the cover in
        // place.
        if (pair == null || pair.first == null || pair.second == null) {
            shutterView.setShutterStatus(4);
            return;
        }

        Uri videoUri = pair.first;
        Boolean isCache = pair.second;
        String msg = "MagicTransitionActivity playVideo isFromCache: " + isCache + " videoUrl: " + videoUri;
        // For a cached file the shutter is hidden with status 1; for a network source it stays
        // visible with status 8 until STATE_READY switches it to 1.
        if (isCache) {
            shutterView.setVisibility(View.GONE);
            shutterView.setShutterStatus(1);
        } else {
            shutterView.setVisibility(View.VISIBLE);
            shutterView.setShutterStatus(8);
        }

        MediaSource videoSource = VideoPlayerUtils.createMediaSource2(this, type, videoUri, null);
        // Preparing again on a retry replaces the previous source on the same player instance.
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
    }

    private void setupShutter() {
        if (shutterView == null) {
            return;
        }
        // Status 4 is set and the shutter becomes a retry button that calls playVideo again on the
        // same player.
        shutterView.setShutterStatus(4);
        shutterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo();
            }
        });

        if (coverView != null) {
            // The cover is hidden so the shutter is not drawn beneath the snapshot.
            coverView.setVisibility(View.GONE);
        }
    }

}

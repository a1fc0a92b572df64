/*
 * Static helpers for video playback. They build an ExoPlayer with adaptive track selection, build
 * HLS or progressive media sources by numeric type, format durations as clock text, and pause or
 * resume web views.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;

import cn.zalrito.future.R;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.Formatter;
import java.util.Locale;

public class VideoPlayerUtils {

    /**
     * The bandwidth meter and the adaptive track selection factory work together, so video track
     * choices follow measured network speed.
     */
    public static SimpleExoPlayer createPlayer(Context context){
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);
        return new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
    }

    /**
     * Type 1 builds an HLS source and type 2 a progressive source, matching the values that
     * VideoFormatHelper.getVideoType returns. Any other type returns null. Requests carry a user
     * agent built from the app name, and DRM is unsupported. The handler argument is not read.
     */
    public static MediaSource createMediaSource2(Context context, int type, Uri uri, Handler handler){
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent( context, context.getString( R.string.app_name ) ) );
        DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
        MediaSource mediaSource = null;
        switch (type) {
            case 1:
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
                break;
            case 2:
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
                break;
        }
        return mediaSource;
    }

    /**
     * Integer division drops sub-second parts. For example, 3725000 ms is 3725 s, which gives
     * "1:02:05", and 65000 ms gives "01:05". Negative input is clamped field by field, so -1500 ms
     * gives "00:00".
     */
    public static String formatTime(long timeMs) {
        final StringBuilder formatBuilder = new StringBuilder();
        final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        seconds = Math.max(0, seconds);
        minutes = Math.max(0, minutes);
        hours = Math.max(0, hours);

        // The string is built before close runs in finally, so closing the formatter does not
        // affect the returned text.
        try {

            if (hours > 0) {
                return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                return formatter.format("%02d:%02d", minutes, seconds).toString();
            }
        }finally{
            formatter.close();
        }
    }

    /**
     * Null-tolerant wrapper around onPause.
     */
    public static void pauseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.onPause();
    }

    /**
     * Null-tolerant wrapper around onResume, as used by pausePlayer and resumePlayer.
     */
    public static void resumeWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.onResume();
    }
}

/*
 * Static helpers for embedded ad videos: they send statistics events, turn an EmbedVideoModel into
 * a PlayVideoModel for an AdsNativeVideoView, save playback positions by key, and decide on
 * visibility whether a video starts by itself. Two process-wide collections hold the shared state.
 * One holds the keys of videos already auto-played, so each non-empty key auto-plays at most once
 * unless the model forces it. The other maps keys to saved positions. When a visible view
 * auto-plays, the given AutoSwitchListener is told to block carousel switching; hiding a view only
 * pauses it and does not allow switching again.
 */
package embed.video;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ad.cache.AdCacheFlag;
import app.stat.StatisticsScheduler;
import app.util.CommonParams;

import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoStatModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.view.ad.MagicTransitionHelper;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceManager;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsNativeVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NativeVideoHelper {
    /**
     * Keys from getVideoPkInDifferentPosition of videos that have auto-played; nothing in this
     * class removes them.
     */
    private static ArrayList<String> autoPlayPks = new ArrayList();
    @NonNull
    private static final HashMap<String, Long> playPositions = new HashMap();

    /**
     * Caller params are laid over the base params, so an entry with the same key replaces the base
     * value, while entries with an empty key or value are skipped. A null context or empty key
     * sends nothing.
     */
    public static void reportEvent(Context context, String key, HashMap<String, String> params) {
        if (context != null && !TextUtils.isEmpty(key)) {
            HashMap<String, String> baseParams = CommonParams.buildBaseParams(context, true);
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        baseParams.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            StatisticsScheduler.getInstance(context).scheduleImmediateWithParams(key, baseParams);
        }
    }

    public static void reportSimpleEvent(Context context, String key) {
        reportEvent(context, key, null);
    }

    @Nullable
    public static PlayVideoModel buildPlayVideoModel(EmbedVideoModel embedVideoModel) {
        PlayVideoModel.Builder builder = createPlayVideoBuilder(embedVideoModel);
        if (builder != null) {
            return builder.build();
        }
        return null;
    }

    /**
     * Returns null only for a null model; otherwise the builder carries cover, aspect ratio, video
     * id, any stat models and a play mode.
     */
    public static PlayVideoModel.Builder createPlayVideoBuilder(EmbedVideoModel embedVideoModel) {
        if (embedVideoModel == null) {
            return null;
        }
        // The id is the path resolved by MagicTransitionHelper from the video URL, not the raw
        // URL.
        String adVideoUriPath = MagicTransitionHelper.getAdVideoUriPath(embedVideoModel.getVideoUrl());
        CoverResourceManager.log("getPlayVideoModel videoPath: " + adVideoUriPath);
        PlayVideoModel.Builder videoId = new PlayVideoModel.Builder().setCoverUrl(embedVideoModel.getPicUrl()).setVideoAspectRatio(embedVideoModel.getVideoSize()).setVideoId(adVideoUriPath);
        ArrayList<VideoStatModel> statInfos = embedVideoModel.getStatInfos();
        if (statInfos != null && statInfos.size() > 0) {
            videoId.addStatModels(statInfos);
        }
        // "mp4" maps to mode 2, "m3u8" to 1, and any other type, including null, to 3; comparing
        // from the literal keeps a null type from throwing.
        if ("mp4".equals(embedVideoModel.getVideoType())) {
            videoId.setMode(2);
        } else if ("m3u8".equals(embedVideoModel.getVideoType())) {
            videoId.setMode(1);
        } else {
            videoId.setMode(3);
        }
        return videoId;
    }

    public static long getPlayPosition(String videoKey) {
        if (playPositions.containsKey(videoKey)) {
            return playPositions.get(videoKey).longValue();
        }
        return 0L;
    }

    public static void putPlayPosition(String videoKey, long position) {
        playPositions.put(videoKey, Long.valueOf(position));
    }

    public static void onVisibilityChanged(AutoSwitchListener autoSwitchListener, AdsNativeVideoView adsNativeVideoView, boolean visible) {
        if (adsNativeVideoView == null) {
            return;
        }
        // Hiding only pauses; it does not call allowAutoSwitch.
        if (!visible) {
            adsNativeVideoView.pausePlay();
            return;
        }
        EmbedVideoModel embedVideoModel = adsNativeVideoView.getEmbedVideoModel();
        if (shouldAutoPlay(embedVideoModel, adsNativeVideoView)) {
            // The isPlaying check avoids restarting a running video, but mute and blocking are
            // applied on every visible check that qualifies.
            if (!adsNativeVideoView.isPlaying()) {
                adsNativeVideoView.startPlay();
            }
            adsNativeVideoView.applyAutoMute();
            if (autoSwitchListener != null) {
                autoSwitchListener.blockAutoSwitch(embedVideoModel);
            }
        }
    }

    public static void bindPlayVideoModel(AdsNativeVideoView adsNativeVideoView, EmbedVideoModel embedVideoModel) {
        if (adsNativeVideoView == null || embedVideoModel == null) {
            return;
        }
        PlayVideoModel buildPlayVideoModel = buildPlayVideoModel(embedVideoModel);
        if (buildPlayVideoModel != null) {
            adsNativeVideoView.setPlayVideoModel(buildPlayVideoModel);
        }
    }

    private static void addAutoPlayPk(String videoPk) {
        if (TextUtils.isEmpty(videoPk) || autoPlayPks.contains(videoPk)) {
            return;
        }
        autoPlayPks.add(videoPk);
    }

    private static boolean shouldAutoPlay(@Nullable EmbedVideoModel embedVideoModel, @NonNull AdsNativeVideoView adsNativeVideoView) {
        if (embedVideoModel == null) {
            return false;
        }
        // getAndSet(false) consumes the flag, so only the first check after it was set refuses
        // auto-play and later checks proceed normally.
        if (AdCacheFlag.caching.getAndSet(false)) {
            new StringBuilder().append("shouldAutoPlay getTitle: ").append(embedVideoModel.getTitle());
            return false;
        } else if (embedVideoModel.isForceAutoPlay()) {
            return adsNativeVideoView.isPlayableWithoutWifi();
        } else {
            String videoPkInDifferentPosition = adsNativeVideoView.getVideoPkInDifferentPosition();
            if (isAutoPlayed(videoPkInDifferentPosition)) {
                return false;
            }
            if (!adsNativeVideoView.isPlayableWithoutWifi() || !embedVideoModel.isAutoPlay()) {
                return false;
            }
            // The key is recorded only after every check passes, so a video refused for network or
            // model reasons can still auto-play later.
            addAutoPlayPk(videoPkInDifferentPosition);
            return true;
        }
    }

    private static boolean isAutoPlayed(String videoPk) {
        // An empty key never counts as played, so such videos can auto-play every time.
        if (TextUtils.isEmpty(videoPk)) {
            return false;
        }
        if (!autoPlayPks.contains(videoPk)) {
            return false;
        }
        new StringBuilder().append("video has auto play pk:=== ").append(videoPk).append(" === ");
        return true;
    }
}

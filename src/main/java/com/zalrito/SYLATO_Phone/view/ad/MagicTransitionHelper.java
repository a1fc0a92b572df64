/*
 * Finds a locally cached copy of an ad video and decides whether to play that file or the network
 * URL. A cache entry is stored in AdInfoPreferences under Md5Utils.md5Half of the URL, and
 * getCachedVideoPath, which most other methods build on, also clears entries whose file has gone.
 * getVideoUri returns the chosen URI with a cache flag for MagicTransitionActivity.
 * openMagicTransition pauses the caller's players, captures a page snapshot into
 * TransitionSnapshotCache and launches that activity. The remaining methods read model fields with
 * null checks.
 */
package com.zalrito.SYLATO_Phone.view.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FullScreenVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoShutterView;
import com.zalrito.SYLATO_Phone.video.VideoController;
import com.zalrito.SYLATO_Phone.video.PlayerControl;

import app.ad.cache.AdCacheFlag;
import app.ad.cache.AdInfoPreferences;
import app.executor.ThreadPoolManager;
import app.startup.TimeLogger;
import app.util.Md5Utils;

import java.io.File;

public final class MagicTransitionHelper {

    @MainThread
    public static void deleteCachedVideo(@Nullable final String videoUrl) {
        // The path is looked up on the calling thread; a null or empty URL, or no valid cache
        // entry, leaves nothing to delete.
        final String cachedPath = getCachedVideoPath(videoUrl);
        if (TextUtils.isEmpty(cachedPath)) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SYLATOApplication application = SYLATOApplication.getInstance();
                // The preference entry is cleared only when the file was really deleted and the
                // application instance exists.
                if (new File(cachedPath).delete() && application != null) {
                    String md5 = Md5Utils.md5Half(videoUrl);
                    AdInfoPreferences.create(application).put(md5, null);
                }
            }
        });
    }

    @Nullable
    public static String getCachedVideoPath(@Nullable String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        SYLATOApplication application = SYLATOApplication.getInstance();
        String md5 = Md5Utils.md5Half(videoUrl);
        // A URL with no entry yields an empty value and so null.
        String cachePath = AdInfoPreferences.create(application).get(md5);
        if (TextUtils.isEmpty(cachePath)) {
            return null;
        }
        File file = new File(cachePath);
        // A directory or a missing file counts as invalid; for example, an entry pointing to a
        // file removed from disk is cleared below and null is returned, so later calls skip the
        // file check.
        boolean isValid = file.exists() && file.isFile();
        if (isValid) {
            return cachePath;
        }
        AdInfoPreferences.create(application).put(md5, null);
        return null;
    }

    @Nullable
    public static String getAdVideoUriPath(@NonNull String fullVideoUrl) {
        try {
            // Returns the local path when one is cached and otherwise the URL itself, so null
            // comes only from an exception during lookup.
            String cacheExists = MagicTransitionHelper.getCachedVideoPath(fullVideoUrl);
            if (TextUtils.isEmpty(cacheExists)) {
                String msg = "MagicTransitionHelper getAdVideoUriPath is net";
                TimeLogger.logElapsed(msg);
                return fullVideoUrl;
            } else {
                String msg = "MagicTransitionHelper getAdVideoUriPath is local";
                TimeLogger.logElapsed(msg);
                return cacheExists;
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Nullable
    public static String getStatClickUrl(@Nullable EmbedVideoModel embedVideoModel) {
        if (embedVideoModel == null) {
            return null;
        }
        FullScreenVideoModel fullScreenVideoModel = embedVideoModel.getFullScreenVideo();
        if (fullScreenVideoModel == null) {
            return null;
        }
        return fullScreenVideoModel.getStatClickUrl();
    }

    public static int getPlayerType(@Nullable FullScreenVideoModel fullScreenVideoModel) {
        if (fullScreenVideoModel == null) {
            // With no model the type is 4; with a model, "m3u8" gives 1 and "mp4", any other value
            // or a null type give 2.
            return 4;
        }
        String videoType = fullScreenVideoModel.getVideoType();
        int playerType = 2;
        if (TextUtils.equals("mp4", videoType)) {
            playerType = 2;
        } else if (TextUtils.equals("m3u8", videoType)) {
            playerType = 1;
        }
        return playerType;
    }

    @Nullable
    public static Pair<Uri, Boolean> getVideoUri(@Nullable FullScreenVideoModel fullScreenVideoModel) {
        if (fullScreenVideoModel == null) {
            return null;
        }
        String fullVideoUrl = fullScreenVideoModel.getVideoUrl();
        // A null or empty URL means no video, and the activity then shows its error shutter
        // status.
        if (TextUtils.isEmpty(fullVideoUrl)) {
            return null;
        }
        try {
            SYLATOApplication application = SYLATOApplication.getInstance();
            String cacheExists = MagicTransitionHelper.getCachedVideoPath(fullVideoUrl);
            boolean isFromCache;
            Uri uri;
            if (TextUtils.isEmpty(cacheExists)) {
                uri = Uri.parse(fullVideoUrl);
                isFromCache = false;

                String msg = "MagicTransitionHelper getVideoUri is net";
                TimeLogger.logElapsed(msg);
            } else {
                // A cached file is exposed as a content URI through FileProvider; getUriForFile
                // throws IllegalArgumentException for a file outside the provider's configured
                // paths, which the catch turns into null.
                uri = FileProvider.getUriForFile(application, "cn.zalrito.future.provider", new File(cacheExists));
                isFromCache = true;

                String msg = "MagicTransitionHelper getVideoUri is local";
                TimeLogger.logElapsed(msg);
            }
            // Example: with no cache entry the result is the parsed network URL paired with false;
            // with a valid cached file it is a content URI paired with true.
            return Pair.create(uri, isFromCache);
        } catch (Exception e) {
            String msg = "MagicTransitionHelper getVideoUri is error !";
            TimeLogger.logElapsed(msg);
            return null;
        }
    }

    @Nullable
    public static String getVideoUrl(@Nullable EmbedVideoModel embedVideoModel) {
        if (embedVideoModel == null) {
            return null;
        }
        FullScreenVideoModel fullScreenVideoModel = embedVideoModel.getFullScreenVideo();
        if (fullScreenVideoModel == null) {
            return null;
        }
        return fullScreenVideoModel.getVideoUrl();
    }

    public static boolean hasVideo(@Nullable EmbedVideoModel embedVideoModel) {
        if (embedVideoModel == null) {
            return false;
        }
        FullScreenVideoModel fullScreenVideoModel = embedVideoModel.getFullScreenVideo();
        if (fullScreenVideoModel == null) {
            return false;
        }
        // True only when the model, its full-screen video and a non-empty URL are all present;
        // openMagicTransition depends on this check.
        if (TextUtils.isEmpty(fullScreenVideoModel.getVideoUrl())) {
            return false;
        }
        return true;
    }

    public static boolean openMagicTransition(
            @Nullable EmbedVideoModel embedVideoModel,
            @NonNull Context context,
            @Nullable VideoController videoController,
            @Nullable PlayerControl playerControl,
            @Nullable PlayVideoShutterView playVideoShutterView
    ) {
        // context 非 Activity，直接返回 false
        if (!(context instanceof Activity)) {
            return false;
        }

        // 没有广告视频，直接返回 false
        if (!hasVideo(embedVideoModel)) {
            return false;
        }

        // 暂停其他页面的播放
        if (videoController != null) {
            // Returns true only after the activity has been started; false means the caller keeps
            // its own playback state.
            videoController.pauseVideo();
        }
        if (playerControl != null) {
            playerControl.pausePlayer();
        }
        if (playVideoShutterView != null) {
            // The caller's shutter is given status 256 before this page is covered.
            playVideoShutterView.setShutterStatus(256);
        }

        // 截取当前页面快照
        View view = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null) {
            TransitionSnapshotCache.getInstance().captureSnapshot(view);
        }
        // AdCacheFlag.caching is set just before launch.
        AdCacheFlag.caching.set(true);
        Intent intent = MagicTransitionActivity.createIntent(embedVideoModel, context);
        context.startActivity(intent);
        // 无回弹动画
        ((Activity) context).overridePendingTransition(R.anim.nothing_anim, R.anim.nothing_anim);
        return true;
    }

    // 未缓存时返回 true
    public static boolean isCached(@Nullable String videoUrl) {
        // A stale entry whose file has gone is cleared as a side effect of this check.
        return TextUtils.isEmpty(getCachedVideoPath(videoUrl));
    }
}

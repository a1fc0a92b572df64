/*
 * Drives inline video playback on an article page and the mobile-data warnings around it. setData,
 * or the four-argument constructor, supplies the article and its full content. bindVideoView or
 * bindVideoViewWithoutWarn install callbacks on the PlayVideoView and start playback with a model
 * from buildPlayModel, which merges the video info with the article's special info and thumbnails.
 * Static fields hold the network type, warn time and two flags shared by every instance.
 * Per-instance fields throttle the traffic check so the resume, start and connectivity checks run
 * their mobile handling once per 10-second window. prepareAndReport is the leaving path: it
 * pauses, reports play duration and saves progress as a percentage.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleVideoInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoStatModel;
import com.zalrito.SYLATO_Phone.video.CommentShareVideoPresenter;
import com.zalrito.SYLATO_Phone.video.FirstFrameListener;
import com.zalrito.SYLATO_Phone.video.PlayNativeVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.video.PlayerControl;
import com.zalrito.SYLATO_Phone.video.VideoControlHandler;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadProgressStore;
import com.zalrito.SYLATO_Phone.view.recommend.AutoPlayManager;

import app.stat.StatisticsScheduler;
import app.util.CommonParams;
import app.util.DialogHelper;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 内容页视频控制器
 */
public class ArticleVideoController {
    private Context context;
    private ArticleModel article;
    private PlayVideoView videoView;
    private ArticleFullContentModel fullContent;
    private VideoControlHandler playbackCallbacks;

    /**
     * Static, so a value set through setNetworkType applies to every controller.
     * checkTrafficTimeout resets it to -1, and the traffic, wait and resume/start checks handle -1
     * apart from 1 and 2.
     */
    private static int networkType = -1;
    /**
     * checkTrafficTimeout is the only method that reads it, treating any value above 0 as a
     * recorded time.
     */
    private static long lastWarnTime = -1;

    // 状态
    private boolean trafficTipHandled = false;
    private boolean ready = false;

    // 流量提示显示标记
    private long lastCheckTime = -1;
    /**
     * Per instance, so the type-2 branch of checkTraffic calls showTrafficTip only once for each
     * controller.
     */
    private boolean mobileTipShown = false;
    /**
     * Static and starts true; showTrafficTip clears it after its first toast, so later calls from
     * any controller show nothing.
     */
    private static boolean trafficTipShown = true;

    // WiFi播放权限标记
    private static boolean wifiPlayAllowed = true;
    // 是否启用移动网络等待
    private static boolean mobileWaitEnabled = true;
    // 阅读进度
    private String articleId;
    /**
     * Last computed playback percentage, 0 to 100 when the position does not pass the duration.
     */
    private int progressPercent;

    /**
     * Article and full content stay null here, so buildPlayModel returns null until setData
     * supplies them.
     */
    public ArticleVideoController(Context context, PlayVideoView videoView) {
        this.context = context;
        this.videoView = videoView;
    }

    private void showTrafficTip() {
        if(trafficTipShown){
            String showStr = context.getResources().getString(R.string.video_mobile_traffic_user_tip_title);
            DialogHelper.showToast(showStr, Gravity.BOTTOM,context);
            trafficTipShown = false;
            return;
        }
    }

    /**
     * 发送请求，检查WiFi播放权限
     */
    private void requestWifiPlayStatus(int shutterStatusFlag) {
        // The request is sent only for a native presenter while wifiPlayAllowed is set, and only
        // then is the check marked handled; otherwise even the throttle timestamp stays unchanged.
        PlayerControl<PlayVideoModel> presenter = videoView.getPresenter();
        // 确保是原生背景视频播放器并且有WiFi播放权限
        if (presenter instanceof PlayNativeVideoPresenter && wifiPlayAllowed) {
            PlayNativeVideoPresenter nativePresenter = (PlayNativeVideoPresenter) presenter;
            nativePresenter.requestWithWifiPlayStatus();
            markTrafficTipHandled();
        }
    }

    /** Marks the traffic check done and starts the 10 s after which it may run again. */
    private void markTrafficTipHandled() {
        trafficTipHandled = true;
        lastCheckTime = System.currentTimeMillis();
    }

    /**
     * 刷新播放器快门状态
     */
    private void refreshShutterStatus() {
        // This can only turn the static permission on; other shutter values, or a non-native
        // presenter, leave it as it was.
        if (videoView.getPresenter() instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter nativePresenter = (PlayNativeVideoPresenter) videoView.getPresenter();
            int shutterStatus = nativePresenter.getShutterStatus();
            // 检查快门状态是否为可播放状态
            if (shutterStatus == 128 || shutterStatus == 512) {
                setWifiPlayAllowed(true);
            }
        }
    }

    /**
     * 检查网络类型超时
     */
    public static void checkTrafficTimeout() {
        // Example: a warn time 31 minutes old differs by more than 1,800,000 ms, so the network
        // type goes back to -1 for every controller. The warn time is cleared either way, so the
        // next call does nothing until setLastWarnTime stores a new positive time.
        long currentTime = System.currentTimeMillis();
        // 如果上次警告时间不为-1且超过了30分钟，则重置网络状态
        if (lastWarnTime > 0 && Math.abs(currentTime - lastWarnTime) > 30 * 60 * 1000) {
            setNetworkType(-1);
        }
        // 重置上次警告时间
        setLastWarnTime(-1);
    }

    /**
     * 检查流量弹窗是否显示
     */
    private boolean isTrafficDialogShowing() {
        // Without a FragmentActivity context there is no fragment manager to ask, so the dialog
        // counts as not showing.
        if(this.context instanceof FragmentActivity){
            return ArticleVideoTrafficWarningDialog.isShowing(((FragmentActivity)this.context).getSupportFragmentManager());
        }
        return false;
    }

    /**
     * 判断是否为Web视频
     */
    private boolean isWebVideo() {
        // Each link is null-checked, so missing content or video info just means the video is not
        // a web video.
        return fullContent != null &&
               fullContent.getVideoInfo() != null &&
               "web".equals(fullContent.getVideoInfo().getType());
    }

    /**
     * 绑定视频播放器
     */
    public void bindVideoView() {
        // Without a view, neither the callbacks nor playback are set up.
        if (videoView == null) return;

        // 设置视频播放回调
        videoView.setPlayVideoCallbacks(new VideoControlHandler() {
            @Override
            public boolean setFullScreenState(boolean isFullScreen) {
                return shouldBlockPlayback();
            }

            @Override
            public boolean isControllerShown() {
                return showMobileWaitIfNeeded();
            }

            @Override
            public boolean isLiveStream() {
                return !mobileWaitEnabled;
            }
        });

        // 延迟执行播放操作
        videoView.post(new Runnable() {
            @Override
            public void run() {
                videoView.playVideo(buildPlayModel());
                updateNetworkPlayState();
            }
        });
    }

    /**
     * 更新网络播放状态
     */
    public void updateNetworkPlayState() {
        // On mobile data only type 2 skips onlyInitPlayer; type 1, -1 and any other value
        // initialize first. Other connected networks start directly and unmute through
        // onVolumeClicked(true). With no connection the player is initialized and then started.
        if (NetworkUtils.isMobileNetwork(context)) {
            int netType = getNetworkType();
            switch (netType) {
                case 1:
                    // 初始化播放器并开始播放
                    videoView.onlyInitPlayer();
                    videoView.startPlay();
                    break;
                case 2:
                    // 开始播放
                    videoView.startPlay();
                    break;
                default:
                    // 初始化播放器并开始播放
                    videoView.onlyInitPlayer();
                    videoView.startPlay();
                    break;
            }
        } else if (NetworkUtils.isNetworkConnected(context)) {
            // WiFi网络，直接开始播放
            videoView.startPlay();
            videoView.onVolumeClicked(true);
        } else {
            // 无网络
            videoView.onlyInitPlayer();
            videoView.startPlay();
        }
    }

    /**
     * 上报播放统计
     */
    public void reportPlayStat() {
        if (videoView == null || context == null) return;

        // Milliseconds become whole seconds by integer division, so 2,999 ms reports 2.
        long duration = videoView.getPlayDuration() / 1000;
        String statUrl = videoView.getStatUrl();
        HashMap<String, String> params = CommonParams.getParamsWithReadLast(duration, context);
        StatisticsScheduler.getInstance(context).scheduleImmediateWithParams(statUrl, params);
    }

    /**
     * 设置数据模型
     */
    public void setData(Context context, PlayVideoView videoView, ArticleModel article, ArticleFullContentModel fullContent) {
        this.context = context;
        this.article = article;
        this.videoView = videoView;
        this.fullContent = fullContent;

        // A null article keeps the previous articleId, which is then passed to the new view.
        if (article != null) {
            this.articleId = article.getPk();
        }

        if (this.videoView != null) {
            this.videoView.setPlayVideoId(this.articleId);
        }
    }

    /**
     * 检查流量监控
     */
    public boolean checkTraffic(boolean requestPlay) {
        // Returns false only on mobile data with type -1 when WiFi play is allowed or mobile wait
        // is disabled, after requesting the play status. Every other path returns true, including
        // WiFi and no network. Example: on mobile data with type 2, the first call sets
        // mobileTipShown and may toast; the second returns true without a toast.
        if (NetworkUtils.isMobileNetwork(context)) {
            int netType = getNetworkType();
            if (netType != -1) {
                if (netType == 2) {
                    // 仅首次显示流量提示
                    if (!mobileTipShown) {
                        mobileTipShown = true;
                        showTrafficTip();
                    }
                    return true;
                } else {
                    // 其他移动网络，显示流量提示
                    showTrafficTip();
                    return true;
                }
            } else if (wifiPlayAllowed || !mobileWaitEnabled) {
                // 允许WiFi播放，请求播放状态
                requestWifiPlayStatus(32);
                return false;
            } else {
                // 其他移动网络，显示流量提示
                showTrafficTip();
                return true;
            }
        } else {
            // 非移动网络（WiFi或无网络）
            return true;
        }
    }

    /**
     * 附加播放控制器
     */
    public void attachPresenter(FirstFrameListener listener) {
        // Needs the shared presenter from AutoPlayManager and does nothing without it. The model
        // is updated before the presenter is swapped in, and only a CommentShareVideoPresenter is
        // started with the first-frame listener.
        if (videoView == null || AutoPlayManager.currentPresenter == null) return;

        videoView.updateVideoModel(buildPlayModel(), false);
        videoView.setVisibility(View.VISIBLE);
        videoView.setPlayPresenter(AutoPlayManager.currentPresenter);

        if (videoView.getPresenter() instanceof CommentShareVideoPresenter) {
            CommentShareVideoPresenter presenter = (CommentShareVideoPresenter) videoView.getPresenter();
            presenter.startVideo(listener);
        }
    }

    /**
     * 更新播放进度
     */
    public void updateProgress() {
        if (videoView == null || context == null) return;

        long currentPosition = videoView.getVideoCurrentPosition() / 1000; // 转换为秒
        long totalDuration = videoView.getVideoDuration() / 1000; // 转换为秒

        // A zero or negative duration stops here, which also keeps the division below from
        // dividing by zero.
        if (totalDuration <= 0) return;

        // 计算进度百分比
        progressPercent = (int) (currentPosition * 100 / totalDuration);

        // 保存阅读进度
        if (!TextUtils.isEmpty(articleId)) {
            ReadProgressStore.getInstance(context).saveReadProgress(articleId, progressPercent);
        }
    }

    /**
     * 暂停正在播放的视频
     */
    public void pauseIfPlaying() {
        // Acts only for player status 1; pauseIfStalled does the same for status 2.
        if (videoView != null && videoView.getPlayerStatus() == 1) {
            videoView.onPlayerPausedByUser();
        }
    }

    /**
     * 构建视频播放模型
     */
    public PlayVideoModel buildPlayModel() {
        // Without full content or its video info the result is null, and both playVideo and
        // updateVideoModel receive that null.
        if (fullContent == null || fullContent.getVideoInfo() == null) {
            return null;
        }

        ArticleVideoInfoModel videoInfo = fullContent.getVideoInfo();
        String videoTitle = null;
        String coverUrl = videoInfo.getPicUrl();
        ArrayList<VideoStatModel> statModels = null;

        // 从文章模型中获取视频信息
        if (article != null) {
            SpecialInfoModel specialInfo = article.getSpecial_info();
            if (specialInfo != null) {
                videoTitle = specialInfo.getVideo_label();
                statModels = specialInfo.getStatInfos();
            }

            // 如果没有封面图，尝试从缩略图中获取
            List<ArticleMediaModel> thumbnails = article.getThumbnail_medias();
            // The first thumbnail's URL replaces an empty cover; a null first element leaves the
            // cover null.
            if (TextUtils.isEmpty(coverUrl) && thumbnails != null && !thumbnails.isEmpty()) {
                ArticleMediaModel firstThumbnail = article.getThumbnail_medias().get(0);
                coverUrl = firstThumbnail != null ? firstThumbnail.getUrl() : null;
            }
        }

        // 如果视频信息中没有统计信息，使用默认的
        if (statModels == null) {
            statModels = videoInfo.getStatInfos();
        }

        // 构建播放模型
        PlayVideoModel.Builder builder = new PlayVideoModel.Builder()
                .setTitle(videoTitle)
                .setCoverUrl(coverUrl)
                .setVideoAspectRatio(videoInfo.getVideoSize())
                .setVideoId(videoInfo.getUrl())
                .setTagsFirstText(videoInfo.getStandbyVideoWebUrl())
                .addStatModels(statModels)
                .setPlayType(videoInfo.getStatPlayStartUrl())
                .setVideoUrl(videoInfo.getStatPlayDurationUrl())
                .setShareUrl(videoInfo.getStatPlayEndUrl());

        // 设置播放模式
        if ("mp4".equals(videoInfo.getType())) {
            builder.setMode(2); // MP4模式
        } else if ("m3u8".equals(videoInfo.getType())) {
            builder.setMode(1); // M3U8模式
        } else {
            builder.setMode(3); // 默认模式
        }

        return builder.build();
    }

    /**
     * 如果需要，显示流量提示 控制器
     */
    public boolean showMobileWaitIfNeeded() {
        // Returns true on mobile data with type -1 even when the presenter is not native and
        // nothing is shown, so the result reports the condition, not whether a wait appeared.
        if (NetworkUtils.isMobileNetwork(context) && getNetworkType() == -1) {
            PlayerControl<PlayVideoModel> control = videoView.getPresenter();
            if (control instanceof PlayNativeVideoPresenter) {
                ((PlayNativeVideoPresenter) control).showMobileWait();
            }
            return true;
        }
        return false;
    }

    /**
     * 恢复时检查视频状态
     */
    public void onResumeCheck() {
        // The first call on mobile data marks the check handled and runs the branches below. Later
        // calls fall to the else-if, which reopens the check once more than 10 s have passed.
        // Example: marked at 0 s, a call at 5 s does nothing; a call at 12 s clears the flag so
        // the next call runs the checks.
        if (videoView != null && NetworkUtils.isMobileNetwork(context) && !trafficTipHandled) {
            markTrafficTipHandled();

            // Web videos only get the toast; playback state is not looked at.
            if (isWebVideo()) {
                showTrafficTip();
            } else if (videoView.isPlaying()) {
                // 视频正在播放时的网络状态处理
                int netType = getNetworkType();
                if (netType != -1) {
                    // With type 1 a playing video is paused before the toast, while with type 2 it
                    // keeps playing.
                    if (netType == 1) {
                        videoView.onPlayerPausedByUser();
                        showTrafficTip();
                    } else if (netType == 2) {
                        showTrafficTip();
                    }
                } else if (!isTrafficDialogShowing()) {
                    videoView.onPlayerPausedByUser();
                    requestWifiPlayStatus(256);
                }
            } else if (videoView.getPlayerStatus() == -1) {
                showTrafficTip();
            }

            new StringBuilder().append("mPlayVideoView.getPlayerStatus():").append(videoView.getPlayerStatus());
        } else if (lastCheckTime > 0 && Math.abs(System.currentTimeMillis() - lastCheckTime) > 10 * 1000) {
            lastCheckTime = System.currentTimeMillis();
            trafficTipHandled = false;
        }
    }

    /**
     * 启动时检查视频状态
     */
    public void onStartCheck() {
        // The gating and branches are the same as in onResumeCheck, except in the type -1 case: it
        // calls hidePlayButton2(false) instead of pausing and requesting status.
        if (videoView != null && NetworkUtils.isMobileNetwork(context) && !trafficTipHandled) {
            markTrafficTipHandled();

            if (isWebVideo()) {
                showTrafficTip();
            } else if (videoView.isPlaying()) {
                int netType = getNetworkType();
                if (netType != -1) {
                    if (netType == 1) {
                        videoView.onPlayerPausedByUser();
                        showTrafficTip();
                    } else if (netType == 2) {
                        showTrafficTip();
                    }
                } else if (!isTrafficDialogShowing()) {
                    videoView.hidePlayButton2(false);
                }
            } else if (videoView.getPlayerStatus() == -1) {
                showTrafficTip();
            }

            new StringBuilder().append("mPlayVideoView.getPlayerStatus():").append(videoView.getPlayerStatus());
        } else if (lastCheckTime > 0 && Math.abs(System.currentTimeMillis() - lastCheckTime) > 10 * 1000) {
            lastCheckTime = System.currentTimeMillis();
            trafficTipHandled = false;
        }
    }

    /**
     * 网络变化时检查
     */
    public void onConnectivityChangedCheck(PlayNativeVideoPresenter presenter) {
        // The reopening test below is not an else branch, so it runs even right after marking; it
        // fails then, because lastCheckTime was just set.
        if (videoView != null && presenter != null && NetworkUtils.isMobileNetwork(context) && !trafficTipHandled) {
            markTrafficTipHandled();
            presenter.onConnectivityChanged(true);
        }

        if (lastCheckTime > 0 && Math.abs(System.currentTimeMillis() - lastCheckTime) > 10 * 1000) {
            lastCheckTime = System.currentTimeMillis();
            trafficTipHandled = false;
        }
    }

    /**
     * 暂停卡住的视频
     */
    public void pauseIfStalled() {
        if (videoView != null && videoView.getPlayerStatus() == 2) {
            videoView.onPlayerPausedByUser();
        }
    }

    /**
     * 释放视频资源
     */
    public void releaseVideo() {
        if (videoView != null) {
            videoView.releasePlayer();
        }
    }

    /**
     * 准备并上报统计数据
     */
    public void prepareAndReport() {
        // Order matters here. The shutter refresh may re-enable WiFi play before the pause, and
        // the presenter is switched to showing the wait instead of the traffic prompt. The stat
        // report and the progress then read the player after it has paused.
        if (videoView == null) return;

        // 刷新播放器快门状态
        refreshShutterStatus();

        // 暂停视频播放（离开页面时）
        videoView.pauseWhenLeaving();

        // 设置移动网络等待模式
        if (videoView.getPresenter() instanceof PlayNativeVideoPresenter) {
            ((PlayNativeVideoPresenter) videoView.getPresenter()).setShowWaitInsteadTraffic(true);
        }

        // 上报播放统计
        reportPlayStat();

        // 更新播放进度
        updateProgress();
    }

    /**
     * 绑定视频播放器（无流量提示）
     */
    public void bindVideoViewWithoutWarn() {
        // Unlike bindVideoView, playback starts at once rather than posted, and
        // updateNetworkPlayState is not called.
        if (videoView == null) return;

        // 设置视频播放回调
        videoView.setPlayVideoCallbacks(new VideoControlHandler() {
            @Override
            public boolean setFullScreenState(boolean isFullScreen) {
                // 如果有播放回调，使用回调处理
                if (playbackCallbacks != null) {
                    return playbackCallbacks.setFullScreenState(isFullScreen);
                }
                return shouldBlockPlayback();
            }

            @Override
            public boolean isControllerShown() {
                return showMobileWaitIfNeeded();
            }

            @Override
            public boolean isLiveStream() {
                return !mobileWaitEnabled;
            }
        });

        // 直接开始播放
        videoView.playVideo(buildPlayModel());
    }

    // 静态方法：设置WiFi播放权限
    public static void setWifiPlayAllowed(boolean allowed) {
        wifiPlayAllowed = allowed;
    }

    // 静态方法：设置网络类型
    public static void setNetworkType(int type) {
        networkType = type;
    }

    // 静态方法：设置最后警告时间
    public static void setLastWarnTime(long time) {
        lastWarnTime = time;
    }

    // 静态方法：设置是否启用移动网络等待
    public static void setMobileWaitEnabled(boolean enabled) {
        // Callbacks installed by either bind method read this on every call, so a change here
        // flips their live-stream answer at once.
        mobileWaitEnabled = enabled;
    }

    // 静态方法：获取网络类型
    public static int getNetworkType() {
        return networkType;
    }

    // 静态方法：获取WiFi播放权限
    public static boolean isWifiPlayAllowed() {
        return wifiPlayAllowed;
    }

    // 静态方法：获取是否启用移动网络等待
    public static boolean isMobileWaitEnabled() {
        return mobileWaitEnabled;
    }

    // 设置播放回调
    public void setPlaybackCallbacks(VideoControlHandler callbacks) {
        this.playbackCallbacks = callbacks;
    }

    // 检查是否应该阻止播放
    public boolean shouldBlockPlayback() {
        return checkTraffic(true);
    }

    // 检查是否已准备好
    public boolean isReady() {
        return ready;
    }

    // 控制器附加时的回调
    public void onAttached() {
    }

    // 带上下文和数据的构造函数
    public ArticleVideoController(Context context, PlayVideoView videoView, ArticleModel article, ArticleFullContentModel fullContent) {
        // Delegates to setData, so the view gets the article id during construction.
        setData(context, videoView, article, fullContent);
    }
}

/*
 * Shows a full-screen cover that plays a video, a GIF or an ad container, picked by an int in a
 * Bundle of string-keyed arguments, and reports progress to a CoverStateListener and a
 * CoverResourcesListener. The constructor inflates the layout and installs a touch helper.
 * play(args, type) binds views, stores the Bundle, styles the overlay controls and then branches
 * on the resource type. For video it creates an ExoPlayer and may wait on a background linkage
 * check before preparing a cached file or a network URI. Player callbacks update the shutter and,
 * when playback ends, start a linkage animation from the last frame, dismiss, or quit. pause,
 * resume and release drive the lifecycle through the shared player, prepared, paused and args
 * state.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoShutterView;
import com.zalrito.SYLATO_Phone.video.VideoPlayerUtils;
import com.zalrito.SYLATO_Phone.view.ad.MagicTransitionHelper;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.cover.CoverStateListener;

import java.io.File;
import java.util.concurrent.Callable;

import app.ads.ParamsBuilder;
import app.cover.LinkageAdGate;
import app.cover.LinkageAnimator;
import app.cover.LinkageCoordinator;
import app.cover.PositionHolder;
import pl.droidsonroids.gif.GifDrawable;
import app.cover.resource.ResourceSource;
import app.util.AppUtils;
import app.util.NetworkUtils;
import de.greenrobot.event.EventBus;

/**
 * 开机序列帧辅助类，功能如下：<br/>
 * 1、绑定视图控件<br/>
 * 2、解析视图控件<br/>
 * 3、播放视频<br/>
 * 4、控制视频播放器生命期<br/>
 * 5、视频播放器状态监听
 */
@SuppressWarnings("deprecation")
public final class CoverResourcesHelper implements
        Player.EventListener, com.google.android.exoplayer2.video.VideoListener, CoverTouchHelper.TouchCallback {

    /**
     * Owned for the helper's whole life. It is inflated in the constructor and destroyed in
     * release, so it is never null.
     */
    @NonNull
    private final CoverResourcesLayout layout;

    /**
     * View references stay null until play runs bindViews. isViewsMissing checks most of them, and
     * release nulls videoPlayer and gifPlayer, so every guarded method turns into a no-op after
     * release.
     */
    private PlayerView videoPlayer;
    private PlayVideoShutterView videoShutter;
    private ImageView muteBtn;
    private TextView sourceTip;
    private View separatorView;
    private TextView skipBtn;
    private ImageView logoView;
    private ImageView gifPlayer;

    private ImageView gdtBottomLogo;
    private FrameLayout adContainer;

    /**
     * Created only on the video path by startVideo, so it stays null for GIF and ad covers. It is
     * released and nulled in release.
     */
    private SimpleExoPlayer player;
    /**
     * Last playback state seen. It is written at the end of onPlayerStateChanged, so pause can
     * tell whether the video had already ended.
     */
    private int playerState = Player.STATE_IDLE;

    /**
     * Set once player.prepare has been called. pause and resume touch the player only when this is
     * true, and canShowLinkage returns false after it.
     */
    private boolean prepared = false;
    /**
     * Makes pause and resume idempotent, so repeated drag callbacks do not toggle playback twice.
     */
    private boolean paused = false;

    /**
     * 4 gives full volume and the unmute icon, 8 hides the button, and any other value gives zero
     * volume and the mute icon. The initial 8 therefore starts hidden and silent.
     */
    private int muteState = 8;

    /**
     * Stays null until play. isInvalid reports true while it is null, which keeps the arg-reading
     * methods from running early.
     */
    private Bundle args;

    /**
     * Stays 0 until applyStyle picks a string. setCountDown does nothing while it is 0.
     */
    private int skipTextRes = 0;
    private CoverStateListener coverController;
    private CoverResourcesListener listener;

    private GifDrawable gifDrawable;

    /**
     * Runs the background linkage readiness check. Any earlier instance is cleared before a new
     * one is made, and release clears it.
     */
    private CancelableTaskExecutor<Boolean> executor;
    private ResourceSource linkageProvider;
    /**
     * Built lazily from the first Bundle handed to getLinkageData and reused afterwards, even if
     * play later passes a different Bundle.
     */
    private LinkageAdGate linkageData;

    /** 缓存下滑统计信息*/
    private int completedCount = 0;

    /**
     * Set by play before its URL check. Linkage mode needs the value 1, while canShowLinkage and
     * the STATE_ENDED handling compare it with 3.
     */
    private int resourcesType = 1;

    /** 底部跳转引导UI部分*/
    private Group jumpTipGroup;
    private View jumpTipRefLayout;
    private View jumpTipLayout;
    private TextView jumpTipText;

    /**
     * Inflates at once so the touch helper can be attached before play. The helper gets the screen
     * height in pixels, the second element of getScreenSize.
     */
    CoverResourcesHelper(@NonNull CoverResourcesLayout layout) {
        this.layout = layout;
        layout.inflateLayout();
        // 手势处理
        int screenHeight = AppUtils.getScreenSize(layout.getContext())[1];
        CoverTouchHelper touchHelper = new CoverTouchHelper(this, screenHeight);
        layout.setTouchHelper(touchHelper);
    }

    /**
     * Called from play only when some guarded view is still unbound. The jump-tip views are looked
     * up too but are not part of isViewsMissing. Letter spacing is given in ems.
     */
    private void bindViews() {
        videoPlayer = layout.findViewById(R.id.cover_video_player);
        videoShutter = layout.findViewById(R.id.cover_video_shutter);
        muteBtn = layout.findViewById(R.id.cover_video_mute_btn);
        sourceTip = layout.findViewById(R.id.cover_video_source_tip);
        separatorView = layout.findViewById(R.id.cover_video_separator);
        skipBtn = layout.findViewById(R.id.cover_video_skip_btn);
        logoView = layout.findViewById(R.id.cover_video_logo);
        gifPlayer = layout.findViewById(R.id.cover_gif_player);
        adContainer = layout.findViewById(R.id.cover_gdt_container);
        gdtBottomLogo = layout.findViewById(R.id.cover_gdt_bottom_logo);

        // 底部跳转View
        jumpTipLayout = layout.findViewById(R.id.jumpTipLayout);
        jumpTipText = layout.findViewById(R.id.jumpTipTv);
        jumpTipText.setLetterSpacing(0.05f);
        jumpTipGroup = layout.findViewById(R.id.jumpTipGroup);
        jumpTipRefLayout = layout.findViewById(R.id.jumpTipRefLayout);
    }

    /**
     * For video, the saved state is read from args. An absent key gives getInt's default 0, which
     * lands in setMuteState's default branch: zero volume with the mute icon visible. Other types
     * just hide the button.
     */
    private void restoreMuteState(int resourceType) {
        if (isInvalid()) {
            return;
        }
        if (resourceType == CoverResourcesType.RESOURCES_OF_VIDEO) {
            setMuteState(args.getInt("i_mute_btn_state_key"));
        } else {
            layout.setMuteBtnVisibility(View.GONE);
        }
    }

    /**
     * 是否是联动模式
     *
     * @return true - 是，false - 否
     */
    private boolean isLinkageMode() {
        if (isInvalid()) {
            return false;
        }
        // Linkage mode needs both gate data and resourcesType 1. A GIF or ad cover with linkage
        // data is therefore never in linkage mode unless resourcesType is 1.
        LinkageAdGate linkageData = getLinkageData(args);
        boolean hasLinkageData = linkageData.hasLinkageData();
        return hasLinkageData && resourcesType == 1;
    }

    /**
     * Needs args to be set. Null, empty and whitespace-only texts all count as empty, e.g. "  "
     * returns true.
     */
    private boolean isJumpTipEmpty() {
        String statutoryTipTxt = args.getString("s_statutory_jump_tip_txt_key");
        return ((statutoryTipTxt == null) || "".equals(statutoryTipTxt.trim()));
    }


    /**
     * Clicks on ad covers, and clicks while a jump tip is shown, are ignored. Any other click only
     * queries the controller's full-screen state.
     */
    private void onCoverClick(int resourceType, View view) {
        if (coverController != null) {
            if (resourceType != CoverResourcesType.RESOURCES_OF_GDT && isJumpTipEmpty()) {
                coverController.isFullScreen();
            }
        }
    }

    /**
     * Attached to the jump-tip layout in play, so tapping the tip queries the controller's
     * full-screen state.
     */
    private void onSkipClick(View view) {
        if (coverController != null) {
            coverController.isFullScreen();
        }
    }

    /**
     * Fills in the tip text and resets the reference layout's bottom margin from a dimension.
     * setLayoutParams is called again so the changed margin triggers a new layout pass.
     */
    private void updateJumpTip() {
        String statutoryTipTxt = args.getString("s_statutory_jump_tip_txt_key");
        AppLogger.log("cover-jump-statutory --> in onEnsureTipVisibility  statutoryTipTxt: " + statutoryTipTxt);
        if (statutoryTipTxt == null || "".equals(statutoryTipTxt.trim())) {
            return;
        }
        if (jumpTipLayout == null) {
            return;
        }

        AppLogger.log("cover-jump-statutory --> run  onEnsureTipVisibility statutoryTipTxt: " + statutoryTipTxt);
        jumpTipText.setText(statutoryTipTxt);
        ViewGroup.LayoutParams originLayoutParams = jumpTipRefLayout.getLayoutParams();
        if (originLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            Resources resources = layout.getContext().getResources();
            ((ViewGroup.MarginLayoutParams) originLayoutParams).bottomMargin = resources.getDimensionPixelSize(R.dimen.fullscreen_cover_jump_layout_bottom_margin);
        }
        jumpTipRefLayout.setLayoutParams(originLayoutParams);
    }
    /**
     * 播放完成
     *
     * @param dismiss true - 消失，false - 退出广告
     */
    private void notifyPlaybackEnd(boolean dismiss) {
        // true lets the cover controller dismiss; false asks the helper listener to quit the ad
        // instead.
        if (dismiss) {
            if (coverController != null) {
                coverController.onDismiss();
            }
        } else {
            if (listener != null) {
                listener.onQuitAd();
            }
        }
    }

    /**
     * Drops the item silently when no provider or config is set, so the linkage side simply never
     * receives it.
     */
    private void notifyLinkageItem(@NonNull ArticleModel model) {
        if (linkageProvider == null) {
            return;
        }
        LinkageCoordinator config = linkageProvider.getResourceConfig();
        if (config == null) {
            return;
        }
        config.onLinkageItemReady(model);
    }

    /**
     * 启动联动动画
     */
    private boolean startLinkageAnimation() {
        // 如果联动数据为空，或者视图层无效，提前结束
        if (linkageProvider == null || isInvalid()) {
            return false;
        }
        // Returns false, which makes the caller dismiss, when there is no animator or the frame
        // cannot be captured.
        LinkageAnimator animator = linkageProvider.getResourceInfo();
        if (animator == null) {
            return false;
        }

        // 获取启动图数据
        View surfaceView = videoPlayer.getVideoSurfaceView();
        AppLogger.log("onStartLinkageAnimation -----> in");
        if (surfaceView instanceof TextureView) {
            AppLogger.log("onStartLinkageAnimation -----> is TextureView");
            TextureView textureView = (TextureView) surfaceView;
            Bitmap bitmap = textureView.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return false;
            }
            // Hides the video and its shutter and reuses gifPlayer as the animation target,
            // showing the captured last frame.
            videoPlayer.setVisibility(View.GONE);
            videoShutter.setVisibility(View.GONE);
            gifPlayer.setVisibility(View.VISIBLE);

            return animator.startAnimation(gifPlayer, bitmap);
        } else {
            return false;
        }
    }

    /**
     * 设置启动图背景色
     */
    private void applyBackgroundColor() {
        if (isInvalid()) {
            return;
        }
        // A null or unparsable string makes parseColor throw. The exception is swallowed and the
        // black default is kept, e.g. "#FF0000" gives red and "abc" gives black.
        String bgColor = args.getString("s_cover_bg_color_key");
        int color = Color.BLACK;
        try {
            color = Color.parseColor(bgColor);
        } catch (Exception ignore) {
        }
        layout.setBackgroundColor(color);
    }

    private void loadGif() {
        if (isInvalid()) {
            return;
        }
        // A missing path leaves gifPlayer untouched. On a decode failure the field stays null, so
        // pause and resume ignore the GIF.
        String gifPath = args.getString("s_gif_cache_path_key");
        if (TextUtils.isEmpty(gifPath)) {
            return;
        }
        try {
            GifDrawable gifDrawable = new GifDrawable(gifPath);
            // The matrix is fitted before the drawable is set, so the first frame already appears
            // width-fitted and vertically centred.
            fitImageMatrix(gifDrawable, gifPlayer);
            gifPlayer.setImageDrawable(gifDrawable);
            this.gifDrawable = gifDrawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs bound views. The volume is applied first and then the icon, so the player and the
     * button always reflect the same state.
     */
    private void setMuteState(int state) {
        if (isViewsMissing()) {
            return;
        }

        this.muteState = state;
        updateVolume();

        switch (muteState) {
            case 4:
                muteBtn.setImageResource(R.drawable.ic_cover_video_unmute);
                layout.setMuteBtnVisibility(View.VISIBLE);
                break;

            case 8:
                layout.setMuteBtnVisibility(View.GONE);
                break;

            default:
                muteBtn.setImageResource(R.drawable.ic_cover_video_mute);
                layout.setMuteBtnVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Both the retry icon and the whole shutter replay with isClick true. That makes playVideo use
     * the network even when not on Wi-Fi.
     */
    private void showRetryState() {
        if (videoShutter == null) {
            return;
        }
        videoShutter.setShutterStatus(4);
        View retryBtn = videoShutter.getPlayRetryIv();
        if (retryBtn != null) {
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(true);
                }
            });
        }

        videoShutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(true);
            }
        });
    }

    /**
     * 初始化视频播放器：创建播放器、设置播放器监听、设置播放视图控件
     */
    private void startVideo() {
        if (isViewsMissing()) {
            return;
        }

        // Registering this class as both listeners routes state, error and video callbacks back
        // here. ZOOM fills the view by cropping, and updateVolume applies the current muteState to
        // the new player.
        player = VideoPlayerUtils.createPlayer(layout.getContext());
        // 播放器状态监听
        player.addListener(this);
        player.addVideoListener(this);
        // 播放视频控件设置
        videoPlayer.setPlayer(player);
        videoPlayer.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        updateVolume();
    }

    /**
     * Reached when the video is neither cached nor allowed to stream. A bitmap already cached in
     * args is preferred, otherwise the shutter loads the URL. Without a URL or preview view,
     * nothing is shown.
     */
    private void showPreview() {
        String previewImgUrl = args.getString("s_preview_pic_url_key");

        ImageView previewImage = videoShutter.getPlayPreviewIv();
        if (previewImage == null || TextUtils.isEmpty(previewImgUrl)) {
            AppLogger.log("showPreview is error");
            return;
        }

        Bitmap previewBitmap = args.getParcelable("p_pic_resources_cache_bitmap_key");
        if (previewBitmap == null) {
            videoShutter.setPreviewImage(previewImgUrl);
        } else {
            previewImage.setImageBitmap(previewBitmap);
        }

        AppLogger.log("showPreview previewBitmap is null: " + (previewBitmap == null)
                + " previewImgUrl: " + previewImgUrl);
        videoShutter.setShutterStatus(2);

        ImageView playIv = videoShutter.getPlayWaitIv();
        if (playIv != null) {
            playIv.setVisibility(View.VISIBLE);
            playIv.setImageResource(R.drawable.ic_cover_video_play);
        }

        View timeTv = videoShutter.getPlayTimeTv();
        if (timeTv != null) {
            timeTv.setVisibility(View.GONE);
        }

        // Tapping the preview starts network playback at once and tells the listener.
        videoShutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(true);
                if (listener != null) {
                    listener.onPreviewClick();
                }
            }
        });
    }

    /**
     * 解析对齐方式
     *
     * @param gravity      对齐方式标识
     * @param defaultValue 默认对齐方式
     * @return 解析完成后的对齐值
     */
    private int parseGravity(@Nullable String gravity, int defaultValue) {
        // Maps the string codes to corner gravities, e.g. "2" becomes BOTTOM|END. Null, empty and
        // unknown codes fall back to defaultValue.
        if (TextUtils.isEmpty(gravity)) {
            return defaultValue;
        }
        switch (gravity) {
            case "0":
                return Gravity.NO_GRAVITY;
            case "1":
                return Gravity.TOP | Gravity.END;
            case "2":
                return Gravity.BOTTOM | Gravity.END;
            case "3":
                return Gravity.BOTTOM | Gravity.START;
            case "4":
                return Gravity.TOP | Gravity.START;

            default:
                return defaultValue;
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(boolean isClick) {
        // Needs startVideo to have created the player. Any exception, such as a null player, is
        // logged and swallowed.
        try {
            if (isInvalid()) {
                return;
            }
            Context context = layout.getContext();
            String adVideoUrl = args.getString("s_resources_url_key");
            if (TextUtils.isEmpty(adVideoUrl)) {
                return;
            }
            String adVideoCachePath = MagicTransitionHelper.getCachedVideoPath(adVideoUrl);
            AppLogger.log("adVideoCachePath: " + adVideoCachePath);
            boolean isUseCache = false;
            Uri videoUri = null;
            // With no cached file the remote URI is used. It plays right away only on Wi-Fi or
            // after a tap. For example, mobile data with isClick false falls to showPreview.
            if (TextUtils.isEmpty(adVideoCachePath)) {
                videoUri = Uri.parse(adVideoUrl);
                layout.setPreloadedTipVisibility(View.GONE);
                if (NetworkUtils.isWifiConnected(context) || isClick) {
                    isUseCache = true;
                }
            } else {
                try {
                    // The authority must match a FileProvider declared by the app. If
                    // getUriForFile throws, isUseCache stays false and the preview is shown
                    // instead.
                    videoUri = FileProvider.getUriForFile(
                            context
                                    , "cn.zalrito.future.provider"
                            , new File(adVideoCachePath));
                    layout.setPreloadedTipVisibility(View.VISIBLE);
                    isUseCache = true;

                } catch (Exception e) {
                    AppLogger.log("ensureAutoPlayerVideo e: " + e.getMessage());
                }
            }
            AppLogger.log("ensureAutoPlayerVideo videoUri: " + videoUri);
            // isUseCache means play now, whether from cache or from the network. prepared is set
            // only here, which enables pause and resume.
            if (isUseCache) {
                if (videoUri == null) {
                    showRetryState();
                    return;
                }
                MediaSource source = VideoPlayerUtils.createMediaSource2(
                        context, 2, videoUri, null);
                player.prepare(source);
                player.setPlayWhenReady(true);
                prepared = true;
            } else {
                showPreview();
            }
        } catch (Exception e) {
            AppLogger.log(e.getMessage());
        }
    }

    /**
     * 检查是否可以立即播放视频，联动模式下需等待联动资源就绪。<br/>
     *
     * @return true - 可以立即播放，false - 等待联动资源
     */
    private boolean ensureCanImmediatelyPlay() {
        // Non-linkage covers play immediately. In linkage mode the method either plays at once or
        // defers playback to a background check.
        if (!isLinkageMode()) {
            return true;
        }

        int[] location = new int[2];
        layout.getLocationOnScreen(location);
        AppLogger.log("coverLocationOnScreen----->: " + location[0] + " - " + location[1]);

        // Posts the cover's absolute vertical screen offset so other components can position
        // themselves relative to it.
        int localYDistance = Math.abs(location[1]);
        EventBus.getDefault().post(new PositionHolder(localYDistance));

        final LinkageAdGate linkageData = getLinkageData(args);
        // Shows the default background in gifPlayer as a placeholder. onPlayerStateChanged clears
        // it once the video is ready.
        gifPlayer.setScaleType(ImageView.ScaleType.FIT_XY);
        gifPlayer.setImageResource(R.drawable.launcher_default_bg);

        // If the prerequisites already hold, the linkage item is reported and playback starts at
        // once without a background task.
        if (linkageData.checkPrerequisites()) {
            reportLinkageData();
            return true;
        }

        AppLogger.log("------> ensureCanImmediatelyPlayVideo execute(\"linkage\"... ");
        // Clearing the old executor leaves at most one pending "linkage" check.
        if (executor != null) {
            executor.clear();
        }
        executor = new CancelableTaskExecutor<>();
        executor.execute("linkage", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return linkageData.checkResourcesReady();
            }
        }, new CancelableTaskExecutor.Callback<Boolean>() {
            @Override
            public void onComplete(@Nullable Boolean result) {
                AppLogger.log("------> ensureCanImmediatelyPlayVideo execute isSuccess: " + result);
                // Only a true result plays, with isClick false so the network rules still apply. A
                // false or null result, a cancel or an error all dismiss the cover.
                if (result != null && result) {
                    if (listener != null) {
                        listener.onLinkageReady();
                    }
                    playVideo(false);
                } else {
                    notifyPlaybackEnd(true);
                }
            }

            @Override
            public void onCancel(@NonNull String s) {
                notifyPlaybackEnd(true);
            }

            @Override
            public void onError(@NonNull String s) {
                notifyPlaybackEnd(true);
            }
        });
        // Sent only when playback is deferred. The false return keeps play from calling playVideo
        // itself.
        if (listener != null) {
            listener.onLoadStart();
        }
        return false;
    }

    /**
     * Scales to the screen width, keeps the aspect ratio and centres vertically, using screen size
     * rather than view size. Example: a 1080x2340 screen and a 540x960 GIF give sx=sy=2.0 and a
     * scaled height of 1920, so dy=(2340-1920)/2=210. A taller image gets a negative dy, cropping
     * top and bottom equally. Any zero dimension leaves the identity matrix.
     */
    private void fitImageMatrix(@Nullable Drawable drawable, @NonNull ImageView imageView) {
        if (drawable == null) {
            return;
        }
        Context context = imageView.getContext();
        int viewWidth = AppUtils.getScreenSize(context)[0];
        int viewHeight = AppUtils.getScreenSize(context)[1];
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        float sx = 1.0F, sy = 1.0F;
        float dy = 0;
        if (viewWidth * viewHeight != 0 && drawableWidth * drawableHeight != 0) {
            sx = (float) viewWidth / drawableWidth;
            sy = sx;
            dy = (viewHeight - drawableHeight * sy) / 2.0F;
        }

        AppLogger.log("ensureImageMatrix viewWidth: " + viewWidth + " viewHeight: " + viewHeight +
                "\ndrawableWidth: " + drawableWidth + " drawableHeight: " + drawableHeight +
                "\nsx: " + sx + " sy: " + sy + " dy: " + dy);

        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        matrix.postTranslate(0, dy);
        imageView.setImageMatrix(matrix);
    }

    private void applyStyle(@NonNull Bundle args) {
        // Skipped when the layout is not inflated or the views are unbound, since every step
        // writes to bound views.
        if (!layout.isInflated() || isViewsMissing()) {
            return;
        }
        // logo位置
        String logoGravity = args.getString("s_logo_gravity_key");
        // The logo defaults to the top start and the skip group to the top end when their keys are
        // absent or unknown.
        layout.setLogoGravity(parseGravity(logoGravity, Gravity.TOP | Gravity.START));

        // skip组件位置
        String skipAndTipGravity = args.getString("s_skip_and_tip_gravity_key");
        layout.setSkipAndTipGravity(parseGravity(skipAndTipGravity, Gravity.TOP | Gravity.END));

        Context context = layout.getContext();

        // 预加载提示字体颜色
        String preloadedTipStyle = args.getString("s_preloaded_tip_style_key");
        // Style "0" gives the 30%-black tint; anything else, null included, gives white. The same
        // colour is used for the separator and the tip text.
        int tipColor = getPreloadedTipColor(preloadedTipStyle, context);
        separatorView.setBackgroundColor(tipColor);

        // 跳过按钮字体颜色
        skipBtn.setTextColor(Color.WHITE);

        // 预加载提示字体颜色
        sourceTip.setTextColor(tipColor);
        // Logo
        String logoStyle = args.getString("s_logo_style_key");

        logoView.setImageResource(getLogoResource(logoStyle));

        // 设置跳过按钮
        String skipBtnTextType = args.getString("s_skip_btn_text_type_key", "1");
        // 0 表示广告跳过; 1表示关闭
        if (TextUtils.equals(skipBtnTextType, "0")) {
            skipBtn.setBackgroundResource(R.drawable.cover_cancel_ad_bg);
            skipTextRes = R.string.cover_close_ad;
        } else {
            skipBtn.setBackgroundResource(R.drawable.cover_share_bg);
            skipTextRes = R.string.cover_close;
        }
        skipBtn.setText(skipTextRes);
    }

    /**
     * Only state 4 is audible. Every other state, including the initial 8, plays at zero volume.
     */
    private void updateVolume() {
        if (player == null) {
            return;
        }
        if (muteState == 4) {
            player.setVolume(1.0f);
        } else {
            player.setVolume(0);
        }
    }

    /**
     * 将联动条目数据通知给联动配置
     */
    void reportLinkageData() {
        if (isInvalid()) {
            return;
        }
        LinkageAdGate linkageData = getLinkageData(args);
        ArticleModel linkageItem = linkageData.getLinkageItem();
        if (linkageItem != null) {
            notifyLinkageItem(linkageItem);
            AppLogger.log("------> onReadyLinkageItemData: " + linkageItem.getTitle());
        }
    }

    /**
     * Caches the gate on first use, so args is read only once.
     */
    @NonNull
    private LinkageAdGate getLinkageData(@NonNull Bundle args) {
        if (linkageData == null) {
            linkageData = new LinkageAdGate(args);
        }
        return linkageData;
    }

    private int getPreloadedTipColor(@Nullable String styleStr, @NonNull Context context) {
        if (TextUtils.equals(styleStr, "0")) {
            return ResourcesCompat.getColor(context.getResources(), R.color.transparent_30_black, null);
        } else {
            return Color.WHITE;
        }
    }

    //1. 组件部分 ----------------------------------------------------------------------

    public void pause() {
        if (paused) {
            return;
        }
        paused = true;
        if (player != null && prepared) {
            player.setPlayWhenReady(false);
            if (playerState == Player.STATE_ENDED) {
                notifyPlaybackEnd(true);
            }
        }

        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    /**
     * The player is released before being detached from the view. Nulling videoPlayer and
     * gifPlayer makes isViewsMissing true, so later play-related calls return early. Clearing the
     * executor discards any pending linkage check.
     */
    void release() {
        if (player != null) {
            player.release();
            player = null;
        }

        if (videoPlayer != null) {
            videoPlayer.setPlayer(null);
            videoPlayer = null;
        }

        if (videoShutter != null) {
            videoShutter.release();
        }

        layout.destroy();
        if (gifPlayer != null) {
            gifPlayer.setImageDrawable(null);
            gifPlayer = null;
        }
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable = null;
        }

        if (coverController != null) {
            coverController = null;
        }
        if (executor != null) {
            executor.clear();
            executor = null;
        }

    }

    /**
     * Mirrors pause and does nothing unless a pause came first. Playback resumes only after a
     * prepare.
     */
    public void resume() {
        if (!paused) {
            return;
        }

        paused = false;
        if (player != null && prepared) {
            player.setPlayWhenReady(true);
        }

        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    /**
     * Example: with the close text and time 3, the button reads that text followed by " 3". A time
     * of 0 or less restores the plain text.
     */
    void setCountDown(long time) {
        if (isInvalid() || skipTextRes == 0) {
            AppLogger.log("setCountDown is error");
            return;
        }
        if (time <= 0) { // 时间到了，直接显示
            skipBtn.setText(skipTextRes);
        } else { // 否则显示关闭广告，并且显示剩余时间
            String title = skipBtn.getResources().getString(skipTextRes) + " " + time;
            skipBtn.setText(title);
        }
    }

    /**
     * The URL must be http or https. Otherwise nothing is bound or shown, whatever the type,
     * though resourcesType has already been stored.
     */
    void play(@NonNull Bundle args, int resourcesType) {
        // 资源类型
        this.resourcesType = resourcesType;
        String resourcesUrl = args.getString("s_resources_url_key");
        if (!URLUtil.isNetworkUrl(resourcesUrl)) {
            AppLogger.log("CoverResourcesHelper play's url is error !!! ---> " + resourcesUrl);
            return;
        }

        // 视图控件未绑定时先绑定
        if (isViewsMissing()) {
            bindViews();
        }

        // 获取参数
        this.args = args;
        final int resourceType = args.getInt("i_resources_type_key", -1);
        layout.setResourcesType(resourceType, isLinkageMode());
        // 初始化组件控件
        applyStyle(args);

        switch (resourceType) {
            case 3: // video
                AppLogger.log("------> CoverResourcesType.RESOURCES_OF_VIDEO");
                // The player is created before the readiness check so that a deferred callback can
                // call playVideo on an existing player.
                startVideo();
                if (ensureCanImmediatelyPlay()) {
                    playVideo(false);
                }
                break;
            case 2: // gif
                AppLogger.log("------> CoverResourcesType.RESOURCES_OF_GIF");
                layout.setPreloadedTipVisibility(View.GONE);
                // The background colour fills the area the width-fitted GIF leaves above and below
                // it.
                applyBackgroundColor();
                loadGif();
                break;
            case 4: // gdt
                AppLogger.log("------> CoverResourcesType.RESOURCES_OF_GDT");
                layout.setPreloadedTipVisibility(View.GONE);
                layout.setMuteBtnVisibility(View.GONE);
                // 底边图片布局
                layout.setLogoGravity(Gravity.NO_GRAVITY);
                layout.setBackgroundColor(Color.WHITE);

                gdtBottomLogo.setImageResource(R.drawable.ic_cover_gdt_bottom);
                gdtBottomLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                String gdtPositionId = args.getString("s_cover_position_id_key");
                Context context = layout.getContext();
                // This return leaves play entirely, so mute restore, click listeners and jump-tip
                // setup are all skipped. The context must be an Activity.
                if (TextUtils.isEmpty(gdtPositionId) || !(context instanceof Activity)) {
                    AppLogger.log(" error -------> positionId is empty!");
                    return;
                }
                String reqStatUrl = null;
                String respStatUrl = null;
                String validClickStatUrl = null;
                // The three stat URLs stay null when no model is in args.
                QQGdtAdModel gdtAdModel = args.getParcelable("p_gdt_obj_key");
                if (gdtAdModel != null) {
                    reqStatUrl = gdtAdModel.getRequestStatUrl();
                    respStatUrl = gdtAdModel.getResponseStatUrl();
                    validClickStatUrl = gdtAdModel.getValidResponseStatUrl();
                }
                new ParamsBuilder(gdtPositionId, "cover_splash")
                        .setTitle(reqStatUrl)
                        .setDesc(respStatUrl)
                        .setLink(validClickStatUrl);

                break;
            default:
                break;
        }
        // 缓存静音状态值并展示
        restoreMuteState(resourceType);

        // 监听器
        layout.setOnClickListener(view -> CoverResourcesHelper.this.onCoverClick(resourceType, view));

        // 底部跳转引导View
        if (isJumpTipEmpty()) {
            // The tip is shown whenever text exists, but only non-ad covers make it clickable.
            jumpTipGroup.setVisibility(View.GONE);
        } else {
            jumpTipGroup.setVisibility(View.VISIBLE);
            updateJumpTip();
            if (resourceType != CoverResourcesType.RESOURCES_OF_GDT) {
                jumpTipLayout.setOnClickListener(view -> CoverResourcesHelper.this.onSkipClick(view));
            }
        }

        // The skip button reports the same full-screen change that a drag past its threshold
        // reports through onPositionChanged.
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coverController != null) {
                    coverController.onFullScreenChanged(true);
                }
            }
        });
        // Toggles only between 4 and 2. Any other value, such as 0 from an absent key, leaves the
        // click without effect.
        muteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muteState == 4) {
                    setMuteState(2);
                } else if (muteState == 2) {
                    setMuteState(4);
                }
            }
        });
    }

    /**
     * True only when the type is not 3, linkage mode is off and no video has been prepared.
     */
    boolean canShowLinkage() {
        return resourcesType != 3
                && !isLinkageMode() && !prepared;

    }

    //2. 手势动作 ----------------------------------------------------------------------
    @Override
    public void onDragEnd() {
        // Every third completed drag resets the counter and calls onShow. Drags one and two do
        // nothing; the third fires and sets the count back to 0.
        completedCount++;
        int maxCount = 3;
        if (completedCount >= maxCount) {

            completedCount = 0;
            if (coverController != null) {
                coverController.onShow();
            }
        }
    }

    @Override
    public void onPositionChanged(float tx, boolean pause, boolean onFullScreenChanged) {
        // Moves the whole cover by the drag offset. pause and resume are idempotent, so reporting
        // the same flag repeatedly is harmless.
        layout.setTranslationY(tx);
        if (pause) {
            pause();
        } else {
            resume();
        }
        if (onFullScreenChanged && coverController != null) {
            coverController.onFullScreenChanged(true);
        }
    }

    //3. 播放器SimpleExoPlayerView视频播放监听 ----------------------------------------------------------------------

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Ignored when the error is null or the helper is already invalid.
        if (error == null) {
            return;
        }
        if (isInvalid()) {
            return;
        }
        switch (error.type) {
            // 数据源错误
            case ExoPlaybackException.TYPE_SOURCE:
                // A source error deletes the cached file for this URL so the next attempt goes to
                // the network. It then falls through to the retry UI. Other error types change
                // nothing.
                MagicTransitionHelper.deleteCachedVideo(args.getString("s_resources_url_key"));
            case ExoPlaybackException.TYPE_RENDERER:
            case ExoPlaybackException.TYPE_UNEXPECTED:
                showRetryState();
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        AppLogger.log("onPlayerStateChanged playWhenReady: " + playWhenReady);
        // playerState is updated only after the switch, so inside it the previous state is still
        // stored.
        switch (playbackState) {
            case Player.STATE_READY:
                // On ready-and-playing, the shutter is hidden and the placeholder image is
                // cleared, since resource 0 removes the drawable.
                if (videoShutter != null && playWhenReady) {
                    videoShutter.setShutterStatus(1);
                    if (gifPlayer != null) {
                        gifPlayer.setImageResource(0);
                        gifPlayer.setVisibility(View.GONE);
                    }
                }
                break;
            case Player.STATE_BUFFERING:
                if (videoShutter != null) {
                    videoShutter.setShutterStatus(8);
                }
                break;

            case Player.STATE_ENDED:
                // In linkage mode, a failed animation start dismisses the cover. Outside it, type
                // 3 does nothing at the end, and every other type quits the ad.
                if (isLinkageMode()) {
                    AppLogger.log("onPlayerStateChanged Player.STATE_ENDED isLinkage");
                    if (!startLinkageAnimation()) {
                        AppLogger.log("onPlayerStateChanged Player.STATE_ENDED onStartLinkageAnimation is error");
                        notifyPlaybackEnd(true);
                    }
                } else {
                    if (resourcesType != 3) {
                        AppLogger.log("onPlayerStateChanged Player.STATE_ENDED onQuitAd");
                        notifyPlaybackEnd(false);
                    }
                }
                break;

            default:
                break;
        }
        playerState = playbackState;
    }

    /**
     * This callback and the next three are required by Player.EventListener and do nothing here.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onTracksChanged(@NonNull TrackGroupArray trackGroupArray, @NonNull TrackSelectionArray trackSelectionArray) {

    }

    /**
     * The two VideoListener callbacks do nothing here.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onRenderedFirstFrame() {

    }

    //4. 组件部分 ----------------------------------------------------------------------

    private boolean isViewsMissing() {
        // Checks seven views. The ad container, separator and jump-tip views are not included, so
        // they can be null while this returns false.
        return videoPlayer == null
                || videoShutter == null
                || muteBtn == null
                || sourceTip == null
                || skipBtn == null
                || logoView == null
                || gifPlayer == null;
    }

    /**
     * Style "0" selects the dark logo; anything else, null included, selects the white one.
     */
    private int getLogoResource(@Nullable String styleStr) {
        if (TextUtils.equals(styleStr, "0")) {
            return R.drawable.ic_cover_video_dark_logo;
        } else {
            return R.drawable.ic_cover_video_white_logo;
        }
    }

    /**
     * True before play has stored args or bound views, and after release.
     */
    private boolean isInvalid() {
        return isViewsMissing() || args == null;
    }

    /**
     * Any listener may be null, since every use is null-checked.
     */
    void setListener(CoverResourcesListener listener) {
        this.listener = listener;
    }

    void setCoverController(CoverStateListener listener) {
        this.coverController = listener;
    }

    void setLinkageProvider(ResourceSource linkageProvider) {
        this.linkageProvider = linkageProvider;
    }

    /**
     * These getters return null until play has bound the views.
     */
    ImageView getLogoView() {
        return logoView;
    }

    ImageView getMuteView() {
        return muteBtn;
    }

    TextView getSourceTipView() {
        return sourceTip;
    }

    View getSeparatorView() {
        return separatorView;
    }

    TextView getSkipView() {
        return skipBtn;
    }

    /**
     * onLoadStart fires when a linkage wait begins and onLinkageReady when that wait succeeds.
     * onPreviewClick fires when the preview is tapped, and onQuitAd when a non-linkage video of
     * any type other than 3 ends.
     */
    interface CoverResourcesListener {
        void onLoadStart();

        void onPreviewClick();

        void onQuitAd();

        void onLinkageReady();
    }
}

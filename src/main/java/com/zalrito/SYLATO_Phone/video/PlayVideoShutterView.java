/*
 * Draws an overlay over a video player and switches its children (preview image, wait, replay and
 * retry icons, time labels, loading animation and mobile-data tip) according to an integer status
 * given to setShutterStatus. Each status change runs updateLayoutStatus, which sets visibilities
 * and background and binds a ClickAction tap handler. The first switch to status 32 after leaving
 * status 8 is deferred 800 ms through UpdateLayoutTask, and status 32 then shows the loading view
 * after a further 150 ms. Taps are routed by action code to the VideoController callbacks, the
 * static ArticleVideoController flags and EventBus posts. release() cancels the pending runnables
 * and drops the preview and loading views, after which layout calls return early.
 */
package com.zalrito.SYLATO_Phone.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoController;
import com.zalrito.SYLATO_Phone.view.live.ValueHolder;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import app.flock.FlockFullscreenEvent;
import common.GlideHelper;
import imageutil.ImageLoaderHelper;
import de.greenrobot.event.EventBus;

public class PlayVideoShutterView extends RelativeLayout {
    @NonNull
    protected ImageView waitIv;
    @NonNull
    protected ImageView retryIv;
    @NonNull
    protected ImageView replayIv;
    @NonNull
    protected TextView timeTv;
    @NonNull
    protected TextView totalTimeTv;
    @NonNull
    protected VideoLoadingView loadingView;
    @NonNull
    protected ImageView previewIv;
    @NonNull
    protected ImageView wifiTipIv;
    @NonNull
    protected View previewShapeView;

    /**
     * Created once in postLoadingDelayed and then reused, so removeCallbacks can cancel the same
     * instance that was posted.
     */
    protected Runnable loadingRunnable;
    protected String previewUrl;
    /**
     * May be null; every use in the tap handlers checks it first.
     */
    protected VideoController playVideoInnerCallbacks;
    protected PlayWebShutterCallbacks playWebShutterCallbacks;
    /**
     * Starts at 8, so the first layout in initViews shows the loading view, and the first change
     * away from 8 arms the deferred update.
     */
    protected int shutterStatus = 8;
    /**
     * Delay before the loading view appears in status 32; a status change inside this window
     * cancels the pending show.
     */
    protected final long delayMillis = 150;
    /**
     * One-shot switch: false suppresses the loading view for the next status-32 layout only, after
     * which it resets to true.
     */
    private boolean showBufferLoading=true;
    
    /**
     * Read only by the layout for statuses 2 and 4096, where it decides between the wait icon and
     * the replay icon or time label.
     */
    private boolean live=false;
    /**
     * Posts a ValueHolder(-1) on EventBus; scheduled by setShutterStatus for statuses 1024 and 4,
     * and removed and nulled by release.
     */
    private Runnable liveEventRunnable;

    public PlayVideoShutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * <p>延迟显示加载动画，全屏状态下不显示</p>
     *
     * @param delayMillis 延迟毫秒数
     */
    protected void postLoadingDelayed(long delayMillis) {
        if (loadingView == null) {
            return;
        }
        if (loadingRunnable == null) {
            loadingRunnable = new Runnable() {
                @Override
                public void run() {
                    // The status may have moved to 4 during the delay; then the retry layout is
                    // up, and the loading view stays hidden.
                    if (shutterStatus == 4) {
                        return;
                    }
                    setLoadingVisible(true);
                }
            };
        }
        // Removing first keeps at most one show pending, so repeated calls restart the delay
        // instead of stacking.
        removeCallbacks(loadingRunnable);
        postDelayed(loadingRunnable, delayMillis);
    }

    /**
     * Turns an action code into a tap effect. The view is held weakly, so a listener that outlives
     * the overlay does not keep it in memory.
     */
    public static class ClickAction implements OnClickListener {
        private final int action;
        private final boolean disabled;
        private WeakReference<PlayVideoShutterView> viewRef;

        public ClickAction(int action, PlayVideoShutterView view) {
            this.viewRef = new WeakReference<>(view);
            this.action = action;
            disabled = false;
        }

        /**
         * disabled click.
         */
        public ClickAction() {
            // Used by status 32: setting a listener makes the overlay clickable, so taps are
            // consumed with no effect instead of reaching views behind it.
            action = -1;
            disabled = true;
        }

        @Override
        public void onClick(View view) {
            if (disabled) {
                return;
            }
            if (viewRef == null) {
                return;
            }
            PlayVideoShutterView playVideoShutterView = viewRef.get();
            if (playVideoShutterView == null) {
                return;
            }
            switch (action) {
                // The controller calls must run in this order (reset, prepare, start); the
                // fullscreen event and the web replay callback are sent even when no controller is
                // set.
                case 32:
                    // 重试或重新播放
                    playVideoShutterView.onStatusReset();
                    if (playVideoShutterView.playVideoInnerCallbacks != null) {
                        playVideoShutterView.playVideoInnerCallbacks.resetPlayer();
                        playVideoShutterView.playVideoInnerCallbacks.preparePlayer();
                        playVideoShutterView.playVideoInnerCallbacks.startPlayer();
                    }
                    EventBus.getDefault().post(new FlockFullscreenEvent());
                    if (playVideoShutterView.playWebShutterCallbacks != null) {
                        playVideoShutterView.playWebShutterCallbacks.onReplay();
                    }
                    break;
                case 1024:
                    if (playVideoShutterView.playVideoInnerCallbacks != null) {
                        playVideoShutterView.playVideoInnerCallbacks.onLivePauseClicked();
                    }
                    break;
                case 65536:
                    // Setting mobile wait back to enabled means the next status-128 layout binds
                    // action 16384 again, so that layout's first tap shows the tip instead of
                    // playing.
                    ArticleVideoController.setMobileWaitEnabled(true);
                    ArticleVideoController.setWifiPlayAllowed(false);
                    // 继续执行播放
                case 8192:
                case 32768:
                    // Actions 65536, 8192 and 32768 all end here: the tip is hidden, then playback
                    // continues with the volume action given true.
                    playVideoShutterView.wifiTipIv.setVisibility(GONE);
                    if (playVideoShutterView.playVideoInnerCallbacks != null) {
                        playVideoShutterView.playVideoInnerCallbacks.continuePlay();
                        playVideoShutterView.playVideoInnerCallbacks.onVolumeClicked(true);
                    }
                    break;
                // First tap in status 128 while mobile wait is enabled: it shows the tip rather
                // than playing and rebinds the overlay to 8192, so a second tap plays. Clearing
                // the flag makes later status-128 layouts bind 8192 directly.
                case 16384:
                    playVideoShutterView.wifiTipIv.setVisibility(View.VISIBLE);
                    playVideoShutterView.totalTimeTv.setVisibility(View.GONE);
                    playVideoShutterView.waitIv.setVisibility(View.GONE);
                    playVideoShutterView.setOnClickListener(new ClickAction(8192, playVideoShutterView));
                    ArticleVideoController.setMobileWaitEnabled(false);
                    ArticleVideoController.setWifiPlayAllowed(false);
                    break;
                default:
                    break;
            }
            // Runs after every enabled action, so the tip text follows the tip picture's
            // visibility as the action just left it.
            playVideoShutterView.showWifiTipWord();
        }
    }

    /**
     * Passing true hides the wait icon and removes the overlay's tap handler; passing false shows
     * it and binds the replay action 32.
     */
    public void setWaitIconVisible(boolean show) {
        if (waitIv == null) {
            return;
        }
        if (show) {
            waitIv.setVisibility(View.GONE);
            setOnClickListener(null);
        } else {
            waitIv.setVisibility(View.VISIBLE);
            setOnClickListener(new ClickAction(32, PlayVideoShutterView.this));
        }
    }

    /**
     * Starts or stops the animation along with the visibility change.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingView == null) {
            return;
        }
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.stopAnimation();
        }
    }

    /**
     * Runs a deferred layout update. The weak reference keeps a queued post from holding a
     * released view, and clearing needDelay afterwards lets the next status change lay out at
     * once.
     */
    private static final class UpdateLayoutTask implements Runnable {
        private final WeakReference<PlayVideoShutterView> viewRef;

        @Override
        public void run() {
            PlayVideoShutterView playVideoShutterView = viewRef.get();
            if (playVideoShutterView != null) {
                playVideoShutterView.updateLayoutStatus();
                playVideoShutterView.showWifiTipWord();
                playVideoShutterView.needDelay.lazySet(false);
            }
        }

        private UpdateLayoutTask(PlayVideoShutterView playVideoShutterView) {
            viewRef = new WeakReference<>(playVideoShutterView);
        }

        public WeakReference<PlayVideoShutterView> getViewRef() {
            return viewRef;
        }
    }

    /**
     * Created with the view and nulled by release; setShutterStatus posts it when a layout update
     * is deferred.
     */
    private UpdateLayoutTask updateLayoutTask = new UpdateLayoutTask(this);

    protected void initViews() {
        RelativeLayout.inflate(getContext(), R.layout.play_shutter_layout, this);
        waitIv = findViewById(R.id.shutter_wait);
        retryIv = findViewById(R.id.shutter_retry);
        replayIv = findViewById(R.id.shutter_replay);
        timeTv = findViewById(R.id.shutter_time);
        totalTimeTv = findViewById(R.id.controller_total_tv);
        loadingView = findViewById(R.id.shutter_progressBar);
        previewIv = findViewById(R.id.shutter_preview);
        wifiTipIv = findViewById(R.id.shutter_wifi_tip_iv);
        previewShapeView = findViewById(R.id.shutter_preview_shape);

        // The retry icon restarts playback through its own listener, independently of whatever
        // handler the current status binds to the overlay itself.
        retryIv.setOnClickListener(new ClickAction(32, PlayVideoShutterView.this));
        // Lays out the initial status 8, which shows the loading view.
        updateLayoutStatus();

        if (liveEventRunnable == null) {
            liveEventRunnable = new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new ValueHolder(-1));
                }
            };
        }
    }

    public void release() {
        if (updateLayoutTask != null) {
            removeCallbacks(updateLayoutTask);
            // Clearing the weak reference makes the task do nothing if it runs anyway.
            updateLayoutTask.getViewRef().clear();
            updateLayoutTask = null;
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            loadingView.stopAnimation();
            loadingView = null;
        }

        if (previewIv != null) {
            // The pending image load is cancelled and the image cleared before the view reference
            // is dropped.
            ImageLoaderHelper.cancelDisplayTask2(previewIv);
            previewIv.setImageDrawable(null);
            previewIv.setBackgroundResource(0);
            previewIv = null;
        }

        if (retryIv != null) {
            retryIv.setOnClickListener(null);
        }
        if (loadingRunnable != null) {
            removeCallbacks(loadingRunnable);
        }

        if (liveEventRunnable != null) {
            //防泄漏
            removeCallbacks(liveEventRunnable);
            liveEventRunnable = null;
        }
        setOnClickListener(null);
    }

    /**
     * Picks the fullscreen or normal button size from dimension resources.
     */
    public void setWaitIconFullscreen(boolean fullscreen) {
        int buttonSize = getContext().getResources().getDimensionPixelSize(R.dimen.play_video_shutter_layout_btn_size);
        if (fullscreen) {
            buttonSize = getContext().getResources().getDimensionPixelSize(R.dimen.play_video_shutter_layout_btn_fullscreen_size);
        }
        // Writes into the existing layout params, so the new size applies at the next layout pass.
        ViewGroup.LayoutParams layoutParams = waitIv.getLayoutParams();
        layoutParams.height = buttonSize;
        layoutParams.width = buttonSize;
    }

    /**
     * 更新本buffer状态view
     */
    protected void updateLayoutStatus() {
        // previewIv is null only after release, so this check turns every later layout update into
        // a no-op.
        if (previewIv == null) {
            return;
        }
        new StringBuilder().append("PlayVideoShutterView needDelay updateLayoutStatus : ").append(shutterStatus);
        // Each case sets children explicitly, because the previous status may have left any of
        // them visible; a status that does not touch a child leaves it as it was.
        switch (shutterStatus) {
            case 1:
                replayIv.setVisibility(GONE);
                waitIv.setVisibility(GONE);
                totalTimeTv.setVisibility(GONE);
                previewIv.setVisibility(GONE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(GONE);
                previewShapeView.setVisibility(GONE);
                setVisibility(GONE);
                setOnClickListener(null);
                break;
            // Touches only the tip, replay, wait and total-time views and the listener; the
            // preview, time label and loading view keep their previous state.
            case 2048:
                setVisibility(View.VISIBLE);
                replayIv.setVisibility(GONE);
                wifiTipIv.setVisibility(View.VISIBLE);
                totalTimeTv.setVisibility(GONE);
                waitIv.setVisibility(GONE);
                setOnClickListener(new ClickAction(8192, PlayVideoShutterView.this));
                break;
            // Statuses 2 and 4096 share the preview layout. For example, when not live, 4096 shows
            // the replay icon and 2 shows the time label; when live, both show only the wait icon.
            case 2:
            case 4096:
                previewIv.setVisibility(View.VISIBLE);
                // Reloads the stored preview URL, because statuses 64 and 1024 may have replaced
                // the image with a fixed drawable.
                setPreviewIvSource(2);
                boolean showTimeTv=!live&&4096 != shutterStatus;
                boolean showWaitIv=live;
                boolean showReplayIv=!live&&4096 == shutterStatus;
                replayIv.setVisibility(showReplayIv?VISIBLE:GONE);
                waitIv.setVisibility(showWaitIv?VISIBLE:GONE);
                timeTv.setVisibility(showTimeTv?VISIBLE:GONE);
                totalTimeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(GONE);
                previewShapeView.setVisibility(View.VISIBLE);
                // For 4096 a tap continues playback (32768); for 2 a tap replays (32).
                int action=4096 == shutterStatus?32768:32;
                setOnClickListener(new ClickAction(action, PlayVideoShutterView.this));
                setBackgroundResource(R.color.play_controller_background);
                setVisibility(View.VISIBLE);
                break;
            // The overlay itself has no tap handler here; only the retry icon responds, through
            // the listener bound in initViews.
            case 4:
                replayIv.setVisibility(GONE);
                waitIv.setVisibility(GONE);
                totalTimeTv.setVisibility(GONE);
                previewIv.setVisibility(GONE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(View.VISIBLE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(GONE);
                previewShapeView.setVisibility(GONE);
                setOnClickListener(null);
                setBackgroundResource(R.color.black);
                setVisibility(View.VISIBLE);
                break;
            // Shows the loading view at once, unlike status 32, and keeps the preview shape over a
            // transparent background.
            case 8:
                setVisibility(View.VISIBLE);
                waitIv.setVisibility(GONE);
                replayIv.setVisibility(GONE);
                totalTimeTv.setVisibility(GONE);
                previewIv.setVisibility(GONE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                setLoadingVisible(true);
                wifiTipIv.setVisibility(GONE);
                previewShapeView.setVisibility(View.VISIBLE);
                setOnClickListener(null);
                setBackgroundResource(0);
                break;
            // Hides every child and the overlay itself, and clears the background and tap handler.
            case 16:
                replayIv.setVisibility(GONE);
                waitIv.setVisibility(GONE);
                totalTimeTv.setVisibility(GONE);
                previewIv.setVisibility(GONE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(GONE);
                previewShapeView.setVisibility(GONE);
                setOnClickListener(null);
                setBackgroundResource(0);
                setVisibility(GONE);
                break;
            // Shows the loading view only after the 150 ms delay, unless showBufferLoading
            // suppressed it for this one layout.
            case 32:
                replayIv.setVisibility(GONE);
                waitIv.setVisibility(GONE);
                totalTimeTv.setVisibility(GONE);
                previewIv.setVisibility(GONE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                if (showBufferLoading){
                    postLoadingDelayed(delayMillis);
                }else {
                    setLoadingVisible(false);
                    showBufferLoading=true;//本次关闭后下一次就恢复默认值true，表示下一次需要显示loading
                }
                wifiTipIv.setVisibility(GONE);
                previewShapeView.setVisibility(GONE);
                // The disabled ClickAction consumes taps during status 32 without doing anything.
                setOnClickListener(new ClickAction());
                setBackgroundResource(R.color.play_controller_background);
                setVisibility(View.VISIBLE);
                break;
            // Shows the fixed drawable set by setPreviewIvSource(64) in place of the preview
            // image, with no tap handler.
            case 64:
                replayIv.setVisibility(GONE);
                waitIv.setVisibility(GONE);
                totalTimeTv.setVisibility(GONE);
                previewIv.setVisibility(View.VISIBLE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(GONE);
                previewShapeView.setVisibility(GONE);
                setBackgroundResource(R.color.play_controller_background);
                setVisibility(View.VISIBLE);
                setPreviewIvSource(64);
                setOnClickListener(null);
                break;
            // The tap handler depends on ArticleVideoController's mobile-wait flag: enabled binds
            // 16384, which shows the tip first; disabled binds 8192, which plays at once.
            case 128:
                replayIv.setVisibility(GONE);
                previewIv.setVisibility(View.VISIBLE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                setLoadingVisible(false);
                totalTimeTv.setVisibility(View.VISIBLE);
                waitIv.setVisibility(View.VISIBLE);
                wifiTipIv.setVisibility(GONE);
                previewShapeView.setVisibility(GONE);
                if (ArticleVideoController.isMobileWaitEnabled()) {
                    setOnClickListener(new ClickAction(16384, PlayVideoShutterView.this));
                } else {
                    setOnClickListener(new ClickAction(8192, PlayVideoShutterView.this));
                }
                setBackgroundResource(R.color.play_controller_background);
                setVisibility(View.VISIBLE);
                setPreviewIvSource(2);
                break;
            // Shows the fixed drawable set by setPreviewIvSource(1024), with no tap handler.
            case 1024:
                replayIv.setVisibility(GONE);
                waitIv.setVisibility(GONE);
                totalTimeTv.setVisibility(GONE);
                previewIv.setVisibility(View.VISIBLE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                wifiTipIv.setVisibility(GONE);
                previewShapeView.setVisibility(GONE);
                setBackgroundResource(R.color.play_controller_background);
                setVisibility(View.VISIBLE);
                setPreviewIvSource(1024);
                setOnClickListener(null);
                break;
            // An unknown status leaves the whole layout unchanged.
            default:
                break;
        }
    }

    /**
     * 缩略图显示
     *
     * @param previewUrl url
     */
    public void setPreviewImage(String previewUrl) {
        // A repeated URL is skipped, so layout refreshes do not reload the same image.
        if (previewIv == null || TextUtils.isEmpty(previewUrl) || previewUrl.equals(this.previewUrl)) {
            return;
        }
        // The URL is recorded before the destroyed check, so a later call with the same URL is
        // skipped even if this call loaded nothing.
        this.previewUrl = previewUrl;
        // Activity已销毁时不再加载图片
        Context context = getContext();
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        // Loads through Glide; a failed load shows the error drawable.
        GlideHelper.withContext(getContext()).load(previewUrl)
                .error(R.drawable.sns_load_pic_err)
                .into(previewIv);
    }

    /**
     * Only 1024, 64 and 2 change the image; any other value does nothing.
     */
    protected void setPreviewIvSource(int currentType) {
        switch (currentType) {
            case 1024:
                ImageLoaderHelper.cancelDisplayTask2(previewIv);
                previewIv.setImageBitmap(null);
                previewIv.setImageDrawable(null);
                previewIv.setImageResource(R.drawable.live_stream_pause);
                break;
            case 64:
                ImageLoaderHelper.cancelDisplayTask2(previewIv);
                previewIv.setImageBitmap(null);
                previewIv.setImageDrawable(null);
                previewIv.setImageResource(R.drawable.live_leave_wait);
                break;
            case 2:
                // Clearing previewUrl first defeats setPreviewImage's same-URL check and forces
                // the stored image to load again. For example, after status 64 showed its fixed
                // drawable, status 2 brings the preview image back.
                if (!TextUtils.isEmpty(previewUrl)) {
                    String previewImage = this.previewUrl;
                    this.previewUrl = null;
                    setPreviewImage(previewImage);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Both labels get the same text; the status decides which one shows: the time label in status
     * 2, the total-time label in status 128.
     */
    public void setPreviewTimeDescribe(String previewDescribe) {
        timeTv.setText(previewDescribe);
        totalTimeTv.setText(previewDescribe);
    }


    /**
     * 由加载状态切换到缓冲状态时，延迟更新布局
     */
    private boolean delayPending = false;
    /**
     * delayPending records that status 8 was left; needDelay is set when a 32 then arrives and is
     * cleared by UpdateLayoutTask after the deferred layout.
     */
    private AtomicBoolean needDelay = new AtomicBoolean(false);

    public void setShutterStatus(int shutterStatus) {
        // Posted before the same-status check, so each call with 1024 or 4 queues another event
        // 600 ms later, even when the status does not change.
        if (shutterStatus == 1024||shutterStatus == 4) {
            if (liveEventRunnable != null) {
                postDelayed(liveEventRunnable, 600);
            }
        }
        // Repeating the current status returns here without a relayout.
        if (this.shutterStatus == shutterStatus) {
            return;
        }
        // Any change away from 8 sets the flag, and it stays set until a 32 arrives; for example,
        // 8 → 2 → 32 also defers at the 32.
        if (this.shutterStatus == 8) {
            delayPending = true;
        }
        // For example, 8 → 32 sets needDelay, and the status-32 layout runs 800 ms later instead
        // of immediately.
        if (delayPending && shutterStatus == 32) {
            needDelay.lazySet(true);
            delayPending = false;
        }
        new StringBuilder().append(" setShutterStatus mShutterStatus : ").append(this.shutterStatus).append(" shutterStatus: ").append(shutterStatus).append(" needDelay: ").append(needDelay);
        this.shutterStatus = shutterStatus;
        // Cancelling the pending layout and the pending loading show keeps a stale status from
        // being applied after this one.
        removeCallbacks(updateLayoutTask);
        if (loadingRunnable != null) {
            removeCallbacks(loadingRunnable);
        }
        // While needDelay stays true, every further change restarts the 800 ms wait, and only the
        // last status is laid out.
        if (needDelay.get()) {
            postDelayed(updateLayoutTask, 800);
        } else {
            updateLayoutStatus();
            showWifiTipWord();
        }
    }

    /**
     * The mobile-data tip's word (a tap plays on mobile data) shows while the tip's picture does; the layout's
     * status (this class's or a subclass's) sets only the picture.
     */
    void showWifiTipWord() {
        View word = findViewById(R.id.shutter_wifi_tip_tv);
        if (word != null && wifiTipIv != null) {
            word.setVisibility(wifiTipIv.getVisibility());
        }
    }

    // 重置状态
    protected void onStatusReset() {
    }

    public ImageView getPlayPreviewIv() {
        return previewIv;
    }

    public ImageView getPlayRetryIv() {
        return retryIv;
    }

    public View getPlayTimeTv() {
        return timeTv;
    }

    public ImageView getPlayWaitIv() {
        return waitIv;
    }

    public int getShutterStatus() {
        return shutterStatus;
    }

    /**
     * Called after the replay action 32 has restarted the player through the controller.
     */
    public interface PlayWebShutterCallbacks {
        void onReplay();
    }

    /**
     * Takes effect at the next layout of status 2 or 4096; the current layout is not redrawn.
     */
    public void setLive(boolean live) {
        this.live = live;
    }

    public void setPlayVideoInnerCallbacks(VideoController playVideoInnerCallbacks) {
        this.playVideoInnerCallbacks = playVideoInnerCallbacks;
    }

    public void setPlayWebShutterCallbacks(PlayWebShutterCallbacks playWebShutterCallbacks) {
        this.playWebShutterCallbacks = playWebShutterCallbacks;
    }

    /**
     * Passing false hides the loading view for the next status-32 layout only; that layout then
     * restores true.
     */
    public void setShowBufferLoading(boolean isRejoin) {
        this.showBufferLoading = isRejoin;
    }
}

/*
 * Live-stream version of the shared player controls that slides the control bar, fades the play
 * button and shows a stream picker. show and hideController record the shown state and, unless the
 * previous animated toggle was within 300 ms, run animateControls. That method fades the play
 * image and back button and moves videoContentView between translationY 0 and 500. The stream
 * picker and its button depend on hasVideoStreams, which setVideoStreamDatas sets: the button
 * opens the picker, and a LivePositionEvent from EventBus closes it. Touches near the seek bar on
 * the content view, and calls to seekByTouch, are rewritten as events at the seek bar's vertical
 * centre and passed to the seek bar.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.StreamInfoModel;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import com.nineoldandroids.view.ViewHelper;

public class LivePlayControllerView extends PlayControllerView {
    private View videoContentView;
    private LiveVideoStreamView videoStreamView;
    /**
     * Time of the last show or hide that animated; a toggle within 300 ms of it is dropped.
     */
    private long lastToggleTime;
    /**
     * True once setVideoStreamDatas got non-null data; the picker and its button may appear only
     * while it is true.
     */
    private boolean hasVideoStreams;
    private View streamButton;
    /**
     * Set by show and hideController even when their animation is skipped.
     */
    private boolean shown;
    /**
     * When false, animateControls does not fade the play image in; changed through
     * setActionEnabled.
     */
    private boolean actionEnabled = true;
    /**
     * While true, showing the controls skips the play image and bar animations; hiding still runs
     * them.
     */
    protected boolean changeVideoStream;

    public LivePlayControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fades the picker over 300 ms. It returns without animating when the picker is already in the
     * target state, or when a show is asked with no streams; showStreamButton decides whether the
     * stream button returns after hiding.
     */
    private void animateStreamView(final boolean show, final boolean showStreamButton) {
        if (videoStreamView == null) return;
        if (show && !hasVideoStreams) return;
        if (show && videoStreamView.getVisibility() == View.VISIBLE) return;
        if (!show && videoStreamView.getVisibility() != View.VISIBLE) return;

        ObjectAnimator alpha = ObjectAnimator.ofFloat(videoStreamView, "alpha",
                show ? 0.0f : 1.0f, show ? 1.0f : 0.0f).setDuration(300);
        alpha.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // On show the picker is made visible before the fade, so the alpha ramp from 0 can
                // be seen, and the stream button is hidden at once.
                if (show) {
                    if (streamButton != null) {
                        streamButton.setVisibility(GONE);
                    }
                    if (videoStreamView != null) {
                        videoStreamView.setVisibility(VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding restores the stream button only if streams exist and the caller asked for
                // it.
                if (!show) {
                    if (streamButton != null && hasVideoStreams && showStreamButton) {
                        streamButton.setVisibility(VISIBLE);
                    }
                }
                // Final visibility is set when the fade ends.
                if (videoStreamView != null) {
                    videoStreamView.setVisibility(show ? VISIBLE : GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        alpha.start();
    }

    /**
     * Collects 300 ms animators for the requested state. Each part is added only if its view is
     * not already at the target value, so a repeated call with the same flag changes only the
     * background and the picker.
     */
    private void animateControls(final boolean toShow) {
        if (toShow) {
            setBackgroundResource(R.color.live_video_play_controller_bg_color);
        } else {
            setBackgroundResource(R.color.transparent);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        float playImageAlpha = ViewHelper.getAlpha(playImage);
        float containerY = ViewHelper.getTranslationY(videoContentView);
        // The play image is animated only when its alpha differs from the target, 1 to show or 0
        // to hide, and a show is skipped while changeVideoStream is true or actions are disabled.
        // For example, toShow true, alpha 0, changeVideoStream false and actionEnabled true fade
        // it from 0 to 1.
        if (((playImageAlpha != (toShow ? 1 : 0)) && (!toShow || !changeVideoStream))) {
            if (!toShow || actionEnabled) {
                ObjectAnimator playImageAnim = ObjectAnimator.ofFloat(playImage, "alpha",
                        toShow ? 0.0f : 1.0f, toShow ? 1.0f : 0.0f);
                playImageAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (toShow && playImage != null) {
                            playImage.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!toShow && playImage != null) {
                            playImage.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorList.add(playImageAnim);
            }
        }
        // Showing the controls hides the stream picker at once, with no fade.
        if (toShow) {
            videoStreamView.setVisibility(GONE);
        }
        // The bar is in place at translationY 0 and moved off at 500; for example, hiding from 0
        // slides it from 0 to 500 and fades the back button from 1 to 0.
        if (!(containerY == (toShow ? 0 : 500))) {//判断控制条显示和隐藏动画是否执行
            if (!toShow || !changeVideoStream) {
                ObjectAnimator containerAnim = ObjectAnimator.ofFloat(videoContentView, "translationY",
                        toShow ? 500.0f : 0.0f, toShow ? 0.0f : 500.0f);
                animatorList.add(containerAnim);
                ObjectAnimator controlsAnim = ObjectAnimator.ofFloat(backButton, "alpha",
                        toShow ? 0.0f : 1.0f, toShow ? 1.0f : 0.0f);
                animatorList.add(controlsAnim);
                // The stream button appears only while the bar is hidden and streams exist, and is
                // hidden whenever the bar is shown.
                if (!toShow && hasVideoStreams) {
                    streamButton.setVisibility(View.VISIBLE);
                } else {
                    streamButton.setVisibility(GONE);
                }
            }
        }
        // An empty list means every part was already in place, so nothing is started.
        if (animatorList.size() > 0) {
            animatorSet.playTogether(animatorList);
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    }

    /**
     * With needAction the play action's visibility changes at once; otherwise only later
     * animateControls calls see the new flag.
     */
    public void setActionEnabled(boolean toEnable, boolean needAction) {
        this.actionEnabled = toEnable;
        if (needAction) {
            this.setPlayActionVisibility(toEnable ? VISIBLE : GONE);
        }
    }

    @Override
    public void hideController() {
        // shown is updated before the 300 ms check, so it holds the latest request even when the
        // animation is dropped.
        shown = false;
        long now = System.currentTimeMillis();
        if (now - lastToggleTime <= 300) return;
        lastToggleTime = now;
        super.hideController();
        animateControls(false);
    }

    @Override
    protected void initViews() {
        // Binds the fields the base class works with: play image, time texts, seek bar, fullscreen
        // and back buttons, and handler. videoContentView must be found before setupProgressTouch,
        // which attaches its listener to that view.
        inflate(getContext(), R.layout.live_play_controller_layout, this);
        this.setBackgroundResource(R.color.live_video_play_controller_bg_color);
        videoStreamView = findViewById(R.id.live_controller_video_stream);
        streamButton = findViewById(R.id.live_controller_video_stream_button);
        streamButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                animateStreamView(true, true);
            }
        });
        videoContentView = findViewById(R.id.live_play_video_content_view);
        playActionView = playImage = (ImageView) findViewById(R.id.controller_play_iv);
        playImage.setOnClickListener(playClickListener);
        currentTimeText = (TextView) findViewById(R.id.controller_current_tv);
        totalTimeText = (TextView) findViewById(R.id.controller_total_tv);
        progressSeekBar = (SeekBar) findViewById(R.id.controller_progress_seekbar);
        // Progress uses a scale of 0 to 1000.
        progressSeekBar.setMax(1000);
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
        setupProgressTouch();
        fullScreenButton = (ImageView) findViewById(R.id.controller_fullscreen_iv);
        backButton = (ImageView) findViewById(R.id.controller_back_iv);
        backButton.setOnClickListener(new OnClickListener() {//视频退出
            @Override
            public void onClick(View view) {
                Context context = LivePlayControllerView.this.getContext();
                if (context == null) {
                    return;
                }
                // Back posts a FullScreenEvent with code 16, then refreshes the fullscreen icon
                // and back button.
                EventBus.getDefault()
                        .post(new FullScreenEvent(16, null));
                updateFullScreenLayout();
            }
        });
        fullScreenAction = fullScreenButton;
        handler = new ControllerHandler(this);
        if (currentTimeText != null) {
            currentTimeText.setTextColor(this.getResources()
                    .getColor(R.color.white));
        }
        if (totalTimeText != null) {
            totalTimeText.setTextColor(this.getResources()
                    .getColor(R.color.white));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Pairs with unregister in onDetachedFromWindow, so onEventMainThread receives events only
        // while the view is attached.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFullScreenLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Closes the picker when a LivePositionEvent arrives; the stream button is asked for only when
     * the position is -1 and the bar sits at 500, that is, hidden.
     */
    public void onEventMainThread(LivePositionEvent event) {
        if (ActivityLifeUtils.isActivityAlive(this.getContext())) return;
        float containerY = ViewHelper.getTranslationY(videoContentView);
        // For example, position -1 with containerY 500 gives true; position 2, or containerY 0,
        // gives false.
        boolean isNeedShowStreamBtn = event.getPosition() == -1 && containerY == 500.0f;
        animateStreamView(false, isNeedShowStreamBtn);
        if (streamButton != null) {
            if (hasVideoStreams) {
                streamButton.setVisibility(isNeedShowStreamBtn ? VISIBLE : GONE);
            }
        }
        StringBuilder log = new StringBuilder();
        log.append("isNeedShowStreamBtn：");
        log.append(isNeedShowStreamBtn ? "true" : "false");
        log.append(";position:");
        log.append(event.getPosition());
    }

    /**
     * Null clears hasVideoStreams and hides both picker and button; non-null data is loaded into
     * the picker and the button is shown.
     */
    public void setVideoStreamDatas(StreamInfoModel datas) {
        if (datas != null) {
            videoStreamView.setDatas(datas);
            streamButton.setVisibility(View.VISIBLE);
            hasVideoStreams = true;
        } else {
            hasVideoStreams = false;
            streamButton.setVisibility(GONE);
            videoStreamView.setVisibility(GONE);
        }
    }

    @Override
    public void seekByTouch(MotionEvent touchEvent, float deltaX) {
        if (progressSeekBar == null) return;
        Rect seekBarRect = new Rect();
        progressSeekBar.getHitRect(seekBarRect);
        final int paddingLeft = progressSeekBar.getPaddingLeft();
        final int paddingRight = progressSeekBar.getPaddingRight();
        int maxX = progressSeekBar.getWidth() - paddingLeft - paddingRight;
        float position = 0.0f;

        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long currentPosition = player.getCurrentPosition();
                long duration = player.getDuration();
                // Zero duration gives progress 0 and avoids a division by zero. For example,
                // position 30000 of 120000 ms on a 400 px track with 20 px left padding gives
                // touchPosition 120.
                float progress = duration == 0 ? 0 : (float) currentPosition / (float) duration;
                touchPosition = maxX * progress + paddingLeft;
                position = touchPosition;
                setPlayActionVisibility(GONE);
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchPosition += deltaX;
                position = touchPosition;
                setPlayActionVisibility(GONE);
                break;
            default:
                break;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(maxX).append(" ").append(touchPosition).append(" ").append(deltaX).append(" ").append(position).append(" ").append(progressSeekBar.getProgress());
        float moveX;
        // x is clamped to the track, from paddingLeft to maxX + paddingLeft, before it is sent.
        if (position < paddingLeft) {
            moveX = paddingLeft;
            builder.append("x too small ").append(moveX);
        } else if (position > maxX + paddingLeft) {
            moveX = maxX + paddingLeft;
            builder.append("x too big ").append(moveX);
        } else {
            moveX = position;
        }
        // We are not interested in the vertical position
        float moveY = seekBarRect.top + (seekBarRect.height() / 2);
        // The new event keeps the original action and times, so the seek bar sees an ordered down,
        // move and up sequence.
        MotionEvent event = MotionEvent.obtain(
                touchEvent.getDownTime(), touchEvent.getEventTime(), touchEvent.getAction(),
                moveX, moveY, touchEvent.getMetaState()
        );
        progressSeekBar.onTouchEvent(event);
        // Ending the gesture shows the controls with timeout 2 and keeps the play action hidden.
        if (touchEvent.getAction() == MotionEvent.ACTION_CANCEL
                || touchEvent.getAction() == MotionEvent.ACTION_UP) {
            show(2);
            setPlayActionVisibility(GONE);
        }
    }

    @Override
    public void show(int timeout) {
        shown = true;
        super.show(timeout);
        long now = System.currentTimeMillis();
        if (now - lastToggleTime <= 300) {
            return;
        }
        lastToggleTime = now;
        StringBuilder string = new StringBuilder();
        string.append("show：");
        string.append(timeout);
        animateControls(true);
    }

    @Override
    public void updateFullScreenLayout() {
        // Nothing changes until the fullscreen button, fullScreenControl and back button all
        // exist; the back button is visible only in fullscreen.
        if (fullScreenButton == null) return;
        if (fullScreenControl == null || backButton == null) return;
        if (fullScreenControl.isFullScreen()) {
            fullScreenButton.setImageResource(R.drawable.ic_live_video_fullscreen_shrink);
            backButton.setVisibility(VISIBLE);
        } else {
            fullScreenButton.setImageResource(R.drawable.ic_live_video_fullscreen_stretch);
            backButton.setVisibility(GONE);
        }
    }

    @Override
    protected void updatePlayButton() {
        if (playImage == null || player == null) return;
        // Shows pause while the player is set to play and playback has not ended, otherwise the
        // start icon.
        if (player.getPlayWhenReady() && !endState) {
            playImage.setImageResource(R.drawable.ic_video_pause);
        } else {
            playImage.setImageResource(R.drawable.ic_video_start);
        }
        updateFullScreenLayout();
    }

    /**
     * Lets touches on the content view drive the seek bar while it is visible and the touch is
     * within its horizontal bounds and up to 50 px above or below it; other touches return false
     * and are not consumed.
     */
    private void setupProgressTouch() {
        videoContentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect seekBarRect = new Rect();
                progressSeekBar.getHitRect(seekBarRect);
                boolean canSkipPlay = progressSeekBar.getVisibility() == View.VISIBLE;
                canSkipPlay = canSkipPlay && event.getY() >= (seekBarRect.top - 50);
                canSkipPlay = canSkipPlay && event.getY() <= (seekBarRect.bottom + 50);
                canSkipPlay = canSkipPlay && event.getX() >= seekBarRect.left;
                canSkipPlay = canSkipPlay && event.getX() <= seekBarRect.right;
                if (canSkipPlay) {
                    // x is made relative to the seek bar's left edge and clamped to the range from
                    // 0 to the width of its hit rect.
                    float moveX = event.getX() - seekBarRect.left;
                    // 避免特殊情况
                    if (moveX < 0) {
                        moveX = 0;
                    } else if (moveX > seekBarRect.width()) {
                        moveX = seekBarRect.width();
                    }
                    // We are not interested in the vertical position
                    float moveY = seekBarRect.top + (seekBarRect.height() / 2);
                    MotionEvent de = MotionEvent.obtain(
                            event.getDownTime(), event.getEventTime(), event.getAction(),
                            moveX, moveY, event.getMetaState()
                    );
                    return progressSeekBar.onTouchEvent(de);
                }
                return false;
            }
        });
    }

    @Override
    protected void fadeOut() {
    }

    @Override
    protected void fadeIn() {
    }

    public void setChangeVideoStream(boolean changeVideoStream) {
        this.changeVideoStream = changeVideoStream;
    }
}

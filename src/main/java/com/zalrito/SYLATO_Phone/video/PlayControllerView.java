/*
 * Overlay that shows playback controls for an ExoPlayer Player: a play/pause button, a seek bar
 * scaled 0 to 1000 with current and total time labels, and volume, full-screen and back buttons.
 * show() makes it visible and fades it in, and through ControllerHandler it starts a progress
 * refresh once per second and an optional auto-hide timer; hideController() stops the refresh and
 * fades it out. Dragging the seek bar pauses playback and stores a target in seekPosition, and
 * releasing it seeks and resumes; the seeking flag keeps updateProgress from moving the thumb
 * during the drag. Play, pause and replay go through the VideoController callbacks, so togglePlay
 * and progress updates do nothing until setPlayer and setPlayVideoInnerCallbacks have been called.
 * Each show and hide transition is posted on EventBus as PushSettingState, and touches are posted
 * as FlagWithCount.
 */
package com.zalrito.SYLATO_Phone.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.google.android.exoplayer2.Player;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.nineoldandroids.view.ViewHelper;
import common2.ValueHolder;
import de.greenrobot.event.EventBus;
import app.event.FlagWithCount;
import app.event.PushSettingState;

public class PlayControllerView extends FrameLayout {
    protected Player player;
    protected ImageView playImage;
    protected TextView currentTimeText;
    protected TextView totalTimeText;
    protected SeekBar progressSeekBar;
    protected FullScreenClickListener fullScreenControl;
    protected View fullScreenAction;
    protected ImageView fullScreenButton;
    protected View playStatAction;
    protected View playActionView;
    protected VideoIntCallback progressListener;
    private ImageView playStatImage;
    protected ImageView backButton;
    protected VideoController playVideoInnerCallbacks;
    private LinearLayout controllerLayout;
    protected SeekBarTrackingListener playMonitorCallbacks;
    protected ControllerHandler handler;
    protected boolean endState;//播放结束状态
    /**
     * Selects the live icon variant in updateFullScreenLayout, and when true stops seekByTouch
     * from hiding the controls at the end of a gesture.
     */
    private boolean controllerType;

    /**
     * Built from the view id at construction and sent in both PushSettingState posts to identify
     * this controller.
     */
    private String controllerId;

    public PlayControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * x coordinate on the seek bar, left padding included, into which seekByTouch adds each drag
     * delta.
     */
    protected float touchPosition =  0.0f;

    /**
     * True while a fade set runs; show skips fadeIn and hideController returns early while it is
     * set.
     */
    private boolean animating = false;

    /**
     * Target position in ms picked by a user drag, or -1 when no user change has happened since
     * tracking started.
     */
    protected int seekPosition =  -1;
    /**
     * True from start to stop of seek-bar tracking; while set, updateProgress returns 0 and the
     * handler's progress loop stops rescheduling.
     */
    private boolean seeking;
    private boolean volumeOn = true;
    private boolean fullScreenEnabled = true;
    /**
     * Whether the controls are currently shown; show posts PushSettingState(true) only when this
     * is false and hideController posts false only when it is true, so each transition is posted
     * once.
     */
    private boolean started;

    protected final OnClickListener playClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlay();
        }
    };

    protected void fadeOut() {
        fadeControls(false);
    }

    protected void fadeIn() {
        fadeControls(true);
    }

    /**
     * Fades alpha fully in or fully out over 300 ms, building an animator only for views whose
     * alpha is not already at the target, so a repeated call in the same direction starts no
     * animation and only resets the background.
     */
    private void fadeControls(boolean show) {
        if (show) {
            this.setBackgroundResource(R.color.play_controller_background);
        } else {
            this.setBackgroundResource(R.color.transparent);
        }
        AnimatorSet set = new AnimatorSet();
        List<Animator> animatorlist = new ArrayList<>();

        float alpha1 = ViewHelper.getAlpha(playActionView);
        float alpha2 = ViewHelper.getAlpha(controllerLayout);

        if (alpha1 != (show?1:0)) {//通过当前view的alpha判断view是否隐藏/显示
            // The play button becomes VISIBLE as a fade-in starts and GONE once a fade-out ends,
            // so it takes no clicks while hidden.
            Animator playActionAnim = ObjectAnimator.ofFloat(playActionView, "alpha", show ? 0 : 1, show ? 1 : 0);
            playActionAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (show) {
                        setPlayActionVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!show) {
                        setPlayActionVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorlist.add(playActionAnim);
        }

        // The controller bar and the back button share one check on the bar's alpha and always
        // fade together.
        if (alpha2 != (show?1:0)) {//通过当前view的alpha判断view是否隐藏/显示
            animatorlist.add(ObjectAnimator.ofFloat(controllerLayout, "alpha", show ? 0 : 1, show ? 1 : 0));
            animatorlist.add(ObjectAnimator.ofFloat(backButton, "alpha", show ? 0 : 1, show ? 1 : 0));
        }

        // With nothing to animate no listener runs, so the animating flag and the view's
        // visibility stay as they are.
        if (animatorlist.size() > 0) {
            set.playTogether(animatorlist);
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    // Visibility of the whole view changes only after the fade; on hide the play
                    // button is set back to VISIBLE at alpha 0, ready for the next fade-in.
                    setVisibility(show ? VISIBLE : GONE);
                    if (!show) {
                        setPlayActionVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }
            });
            set.setDuration(300L);
            // Fade-in waits 300 ms unless a drag is in progress or setFadeDelay(false) was called.
            if (show && !seeking && fadeDelay) {
                set.setStartDelay(300);
            }
            set.start();
        }
    }

    /**
     * Pushes the player's position into the listener, the seek bar and the time labels and returns
     * the position in ms. It returns 0 when there is no player, a drag is in progress or the
     * duration is not above 0. Example: duration 200000 ms, position 50000 ms and 40% buffered
     * give the listener 25, the seek bar 250 of 1000 and secondary progress 400.
     */
    private int updateProgress() {
        int position = 0;
        if (player == null || seeking) {
            return 0;
        }
        long duration = player.getDuration();
        long currentDuration = player.getCurrentPosition();
        if (duration <= 0) {
            return 0;
        }
        if (progressListener != null) {
            progressListener.onStatusChanged((int) (currentDuration * 100 / duration));
        }
        if (progressSeekBar != null) {
            progressSeekBar.setProgress((int) (currentDuration * 1000 / duration));
            int bufferedProgress = player.getBufferedPercentage();
            progressSeekBar.setSecondaryProgress(bufferedProgress * 10);
        }
        if (totalTimeText != null) {
            totalTimeText.setText(VideoPlayerUtils.formatTime(duration));
        }
        if (currentTimeText!=null) {
            // The label shows the position clamped to the duration.
            currentTimeText.setText(VideoPlayerUtils.formatTime(currentDuration > duration ? duration : currentDuration));
        }
        position = (int) currentDuration;
        return position;
    }

    /**
     * Sees every touch before the children do: it posts FlagWithCount(true) on down and
     * FlagWithCount(false) on up or cancel, tagged with the view id, and always passes the event
     * on without consuming it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                EventBus.getDefault().post(new FlagWithCount(true, getId()));
                break;
            case MotionEvent.ACTION_UP:
                // 抬手后延迟结束拖动
                if (handler != null) {
                    // The delayed message calls onStopTrackingTouch(null); the tracking flag makes
                    // that a no-op if the seek bar has already ended the drag, and a real stop
                    // removes the pending message.
                    handler.removeMessages(ControllerHandler.HANDLER_DO_SEEKBAR_TOUCH);
                    handler.sendEmptyMessageDelayed(ControllerHandler.HANDLER_DO_SEEKBAR_TOUCH, 300L);
                }
                EventBus.getDefault().post(new FlagWithCount(false, getId()));
                break;
            case MotionEvent.ACTION_CANCEL:
                EventBus.getDefault().post(new FlagWithCount(false, getId()));
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Drag start pauses playback and freezes progress updates, drag moves only record seekPosition
     * and update the time label, and release performs the one seek.
     */
    protected SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Lets the stop logic run once per drag, whether the stop comes from the seek bar or from
        // the delayed HANDLER_DO_SEEKBAR_TOUCH message.
        private boolean tracking = false;

        public void onStartTrackingTouch(SeekBar bar) {
            seekPosition = -1;
            tracking = true;
            seeking = true;
            // Progress polling stops here so it cannot move the thumb under the finger.
            handler.removeMessages(PlayControllerView.ControllerHandler.HANDLER_UPDATE_PROGRESS_FLAG);
            // A negative timeout keeps the controls up with no auto-hide during the drag.
            show(-1);
            setPlayActionVisibility(View.GONE);
            if (player != null && player.getPlayWhenReady()) {
                if (playVideoInnerCallbacks != null) {
                    playVideoInnerCallbacks.pausePlay();
                }
            }
            if (playMonitorCallbacks != null) {
                playMonitorCallbacks.onStartTrackingTouch();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (handler!=null) {
                handler.removeMessages(ControllerHandler.HANDLER_DO_SEEKBAR_TOUCH);
            }
            if (!tracking) {
                return;
            }
            tracking = false;

            // seekPosition stays -1 when no user progress change came during the drag, and then no
            // seek is made.
            if (seekPosition >= 0) {
                player.seekTo(seekPosition);
            }
            seeking = false;
            endState = false;
            // The controls stay up for 2 seconds after release, then hide themselves.
            show(2);
            if (player != null && !player.getPlayWhenReady()) {
                if (playVideoInnerCallbacks != null) {
                    playVideoInnerCallbacks.resumePlay();
                }
            }
            if (playMonitorCallbacks != null) {
                playMonitorCallbacks.onStopTrackingTouch();
            }
            // Refreshes the display and restarts the once-per-second loop now that seeking is
            // false again.
            updateProgress();
            updatePlayButton();
            if (handler != null) {
                handler.sendEmptyMessage(ControllerHandler.HANDLER_UPDATE_PROGRESS_FLAG);
            }
        }


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (player == null) {
                return;
            }

            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            long duration = player.getDuration();
            // Maps per-mille progress to ms: a duration of 200000 with progress 250 gives 50000.
            long newposition = (duration * progress) / 1000L;
            seekPosition = (int) newposition;
            if (currentTimeText != null) {
                if (newposition > duration) {
                    newposition = duration;
                }
                currentTimeText.setText(VideoPlayerUtils.formatTime(newposition));
            }
        }

    };
    /**
     * The cast requires the view's context to be an Activity; after back handling the full-screen
     * layout is refreshed.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((Activity) getContext()).onBackPressed();
            updateFullScreenLayout();
        }
    };
    /**
     * Flips the local volume flag and passes the new state to the callbacks.
     */
    View.OnClickListener volumeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            volumeOn = !volumeOn;
            playVideoInnerCallbacks.onVolumeClicked(volumeOn);
        }
    };

    /**
     * Chooses among three actions: after the end of playback it replays, while playing it pauses
     * and posts ValueHolder(1), otherwise it resumes and posts ValueHolder(0). The button and
     * progress are refreshed afterwards in every case.
     */
    public void togglePlay() {
        if (player == null || playVideoInnerCallbacks == null) {
            return;
        }
        if (endState) {
            playVideoInnerCallbacks.replay();
            onPlayingChanged(true);
        } else if (player.getPlayWhenReady()) {
            playVideoInnerCallbacks.pausePlay();
            EventBus.getDefault().post(new ValueHolder(1));
            onPlayingChanged(false);
        } else {
            playVideoInnerCallbacks.resumePlay();
            EventBus.getDefault().post(new ValueHolder(0));
            onPlayingChanged(true);
        }
        updatePlayButton();
        updateProgress();
    }

    /**
     * Empty hook for subclasses, called by togglePlay with the new play state.
     */
    protected void onPlayingChanged(boolean playing) {

    }

    /**
     * Ignored while the view is disabled or a fade is running, so a hide that arrives during a
     * fade-in is dropped. Otherwise it stops the progress loop, posts PushSettingState(false) if
     * the controls were shown and fades out; the view turns GONE when the fade ends.
     */
    public void hideController() {
        new StringBuilder().append(!animating).append(" ");
        if (!isEnabled()||animating) {
            return;
        }

        try {
            // handler is null after release(), and the exception thrown here is caught.
            handler.removeMessages(ControllerHandler.HANDLER_UPDATE_PROGRESS_FLAG);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        if (started) {
            EventBus.getDefault().post(new PushSettingState(false,controllerId ,false));
        }
        started=false;

        fadeOut();
    }
    private boolean fadeDelay=true;

    protected void initViews() {
        inflate(getContext(), R.layout.play_controller_layout, this);
        setBackgroundResource(R.color.play_controller_background);
        playImage = (ImageView) this
                .findViewById(R.id.controller_play_iv);
        playActionView = findViewById(R.id.controller_play_action);
        playActionView.setOnClickListener(playClickListener);

        volumeButton = (ImageView) this
                .findViewById(R.id.controller_sounds);
        volumeButton.setOnClickListener(volumeClickListener);

        currentTimeText = (TextView) this
                .findViewById(R.id.controller_current_tv);
        totalTimeText = (TextView) this
                .findViewById(R.id.controller_total_tv);
        progressSeekBar = (SeekBar) this
                .findViewById(R.id.controller_progress_seekbar);
        controllerLayout = (LinearLayout) this.findViewById(R.id.controller_layout);

        // Progress is per mille; updateProgress and onProgressChanged both rely on this maximum of
        // 1000.
        progressSeekBar.setMax(1000);
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // Needs controllerLayout and progressSeekBar, which are looked up above.
        setupProgressTouch();

        fullScreenButton = (ImageView) this
                .findViewById(R.id.controller_fullscreen_iv);
        fullScreenAction = findViewById(R.id.controller_fullscreen_action);
        playStatAction = findViewById(R.id.controller_playstat_action);
        playStatImage = (ImageView) this
                .findViewById(R.id.controller_playstat_iv);
        backButton = (ImageView) this.findViewById(R.id.controller_back_iv);
        backButton.setOnClickListener(backClickListener);
        handler = new ControllerHandler(this);
        // Uses the id the view has at construction time; a later setId does not change
        // controllerId.
        controllerId = String.valueOf(getId());
    }

    /**
     * A player that still wants to play but has reached the end counts as not playing.
     */
    public boolean isPlaying() {
        Player playerControl = getPlayer();
        if (playerControl == null) {
            return false;
        }
        new StringBuilder().append("PlayControllerView playerControl.isPlaying(): ").append(playerControl.getPlayWhenReady());
        return playerControl.getPlayWhenReady() && !endState;
    }

    /**
     * Hides the controls so the new type's icons are applied when they are next shown.
     */
    public void setControllerType(boolean controllerType) {
        this.controllerType = controllerType;
        hideController();
    }

    /**
     * Also enables or disables the full-screen, seek-bar and play views; while disabled, show and
     * hideController return at once.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (fullScreenAction != null) {
            fullScreenAction.setEnabled(enabled);
        }
        if (progressSeekBar != null) {
            progressSeekBar.setEnabled(enabled);
        }
        if (playActionView != null) {
            playActionView.setEnabled(enabled);
        }
    }

    /**
     * 设置结束状态,更改播放按钮显示状态
     *
     * @param endState
     */
    public void setEndState(boolean endState) {
        // An unchanged state only refreshes the button and the full-screen layout, with no timers
        // or callbacks touched.
        if (endState == this.endState) {
            updatePlayButton();
            updateFullScreenLayout();
            return;
        }
        this.endState = endState;
        // Ended: keep the controls up with no timeout and cancel any pending auto-hide and
        // progress refresh.
        if (this.endState) {
            show(-1);
            if (handler!=null) {
                handler.removeMessages(ControllerHandler.HANDLER_TIME_OUT);
                handler.removeMessages(ControllerHandler.HANDLER_UPDATE_PROGRESS_FLAG);
            }
        } else {
            // Leaving the end state shows the controls with a 2-second auto-hide.
            show(2);
        }
        // Brings back a play button left GONE by a drag or a fade.
        if (playActionView!=null && playActionView.getVisibility() == GONE) {
            playActionView.setVisibility(VISIBLE);
        }
        if (playVideoInnerCallbacks !=null) {
            playVideoInnerCallbacks.onEndStateChanged();
        }
    }

    /**
     * Does nothing, and stores no listener, if the layout has no full-screen action view. The
     * volume icon is refreshed because its drawable depends on isFullScreen().
     */
    public void setFullScreenControl(FullScreenClickListener fullScreenControl) {
        View fullScreenAction = this.fullScreenAction;
        if (fullScreenAction == null) {
            return;
        }
        this.fullScreenControl = fullScreenControl;
        fullScreenAction.setOnClickListener(fullScreenControl);
        setVolumeViewState(volumeOn);
    }

    public void setFullScreenEnabled(boolean fullScreenEnabled) {
        this.fullScreenEnabled = fullScreenEnabled;
        updateFullScreenLayout();
    }

    private ImageView volumeButton;

    /**
     * Shows or hides the volume button and refreshes its icon from the current volume flag.
     */
    public void setInitVolumeView(boolean showVolumeBtn) {
        if (volumeButton == null) {
            return;
        }
        volumeButton.setVisibility(showVolumeBtn ? VISIBLE : GONE);
        setVolumeViewState(volumeOn);
    }

    public void setPlayActionVisibility(int visibility) {
        if (playActionView != null) {
            playActionView.setVisibility(visibility);
        }
    }

    /**
     * Picks one of four icons from the volume state and the full-screen state; the flag is stored
     * only when the button exists.
     */
    public void setVolumeViewState(boolean volumeOn) {
        if (volumeButton == null) {
            return;
        }
        this.volumeOn = volumeOn;
        if (this.fullScreenControl!=null && fullScreenControl.isFullScreen()) {
            volumeButton.setBackgroundResource(volumeOn ? R.drawable.ic_video_volume_fullscreen : R.drawable.ic_video_mute_fullscreen);
        } else {
            volumeButton.setBackgroundResource(volumeOn ? R.drawable.ic_video_volume : R.drawable.ic_video_mute);
        }
    }

    /**
     * Drops the player, detaches and clears the seek bar and its listener, and cancels the timeout
     * and progress messages before clearing the handler.
     */
    public void release() {
        this.player = null;
        if (progressSeekBar != null) {
            progressSeekBar.setOnSeekBarChangeListener(null);
            seekBarListener = null;
            progressSeekBar = null;
        }
        if (handler != null) {
            handler.removeMessages(ControllerHandler.HANDLER_TIME_OUT);
            handler.removeMessages(ControllerHandler.HANDLER_UPDATE_PROGRESS_FLAG);
            handler = null;
        }
    }

    /**
     * Turns a horizontal drag elsewhere on screen into synthetic touches on the seek bar, which
     * then runs seekBarListener as for a real drag. ACTION_DOWN derives the start x from the
     * playback fraction and needs a non-null player; every later event adds deltaX to that running
     * position.
     */
    public void seekByTouch(MotionEvent event, float deltaX) {
        if (progressSeekBar == null) {
            return;
        }
        Rect hit = new Rect();
        progressSeekBar.getHitRect(hit);
        int paddingleft = progressSeekBar.getPaddingLeft();
        int paddingRight = progressSeekBar.getPaddingRight();
        // Usable track width, without the padding.
        int barWidth = progressSeekBar.getWidth() - paddingleft - paddingRight;
        float win_x = 0.0f;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int currentPostion = (int) player.getCurrentPosition();
                int totalPostion = (int) player.getDuration();
                float progress = 0.0f;
                if (totalPostion != 0) {
                    progress = currentPostion / (float) totalPostion;
                }
                // Example: paddings of 20 and 20 on a 540 px bar give barWidth 500; at 30000 of
                // 120000 ms the fraction is 0.25, so x = 20 + 125 = 145.
                touchPosition = paddingleft + (progress * barWidth);
                win_x = touchPosition;
                setPlayActionVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchPosition+=deltaX;
                win_x = touchPosition;
                setPlayActionVisibility(View.GONE);
                break;
        }

        new StringBuilder().append(barWidth)
                .append(" ").append(touchPosition)
                .append(" ").append(deltaX)
                .append(" ").append(win_x).
                        append(" ").append(progressSeekBar.getProgress());
        // Clamps to the track ends so the synthetic event never lands in the padding; for actions
        // not handled above win_x is 0 and is clamped to the left end.
        if (win_x < paddingleft) {
            win_x = paddingleft;
            //左边越界
            new StringBuilder().append("x too small ").append(win_x);
        } else if (win_x > progressSeekBar.getPaddingLeft() + barWidth) {
            win_x = paddingleft + barWidth;
            //右边越界
            new StringBuilder().append("x too big ").append(win_x);
        }
        // y is the middle of the bar's hit rectangle.
        float win_y = (hit.top + hit.height() / 2);
        float x = win_x;
        float y = win_y;
        MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(),
                event.getEventTime(), event.getAction(),
                x, y,
                event.getMetaState());
        progressSeekBar.onTouchEvent(newEvent);
        // Once the gesture ends, hide unless controllerType is set and only when seekPosition is
        // below 50, which includes the -1 left when nothing moved.
        if ((event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) && seekPosition < 50 && !controllerType) {
            hideController();
        }
    }

    public void updatePlayStatus(boolean show, int textResID) {
        // INVISIBLE keeps the labels and the seek bar in the layout while they are hidden; the
        // status image is set either way.
        int visible = show?View.VISIBLE:View.INVISIBLE;
        if (currentTimeText !=null) {
            currentTimeText.setVisibility(visible);
        }
        if (totalTimeText !=null) {
            totalTimeText.setVisibility(visible);
        }
        if (progressSeekBar !=null) {
            progressSeekBar.setVisibility(visible);
        }
        if (playStatImage !=null) {
            playStatImage.setImageResource(textResID);
        }
    }


    /**
     * 展示控件
     * @param timeout
     */
    public void show(int timeout) {
        // timeout is in seconds before auto-hide, and 0 or less keeps the controls up. Example:
        // show(2) posts HANDLER_TIME_OUT 2000 ms later and replaces any pending one.
        if (!isEnabled()) {
            return;
        }

        // Only on the move from hidden to shown: fills in progress at once instead of waiting for
        // the handler.
        if (!started) {
            updateProgress();
            if (playImage != null) {
                playImage.requestFocus();
            }
        }

        setVisibility(View.VISIBLE);
        updatePlayButton();

        updateFullScreenLayout();

        // In the end state neither the progress loop nor an auto-hide timer starts.
        if (handler!=null && !endState) {
            handler.sendEmptyMessage(ControllerHandler.HANDLER_UPDATE_PROGRESS_FLAG);
            if (timeout > 0) {
                Message msg = handler.obtainMessage(ControllerHandler.HANDLER_TIME_OUT);
                handler.removeMessages(ControllerHandler.HANDLER_TIME_OUT);
                handler.sendMessageDelayed(msg, timeout*1000L);
            } else {
                handler.removeMessages(ControllerHandler.HANDLER_TIME_OUT);
                // Clearing the flag lets fadeIn below run even if a fade is still under way.
                this.animating=false;
            }
        }

        if (!started) {
            EventBus.getDefault().post(new PushSettingState(true, controllerId ,false));
        }
        started=true;

        if (!animating) {
            fadeIn();
        }
    }

    /**
     * Needs the full-screen listener. Full screen gets the quit or shrink icon, full-screen volume
     * icons, the taller bar, 18sp labels and a visible back button; otherwise the stretch icon,
     * normal volume icons, the normal height, 11sp labels and no back button. controllerType picks
     * the live icon variants.
     */
    public void updateFullScreenLayout() {
        if (fullScreenButton == null || fullScreenControl == null || backButton == null) {
            return;
        }
        fullScreenButton.setVisibility(fullScreenEnabled?VISIBLE:INVISIBLE);
        int controllerHeight;

        if (fullScreenControl.isFullScreen()) {
            int fullScreenImage=controllerType? R.drawable.ic_live_video_fullscreen_shrink:R.drawable.ic_video_fullscreen_quit;
            fullScreenButton.setImageResource(fullScreenImage);
            volumeButton.setBackgroundResource(volumeOn ? R.drawable.ic_video_volume_fullscreen : R.drawable.ic_video_mute_fullscreen);
            controllerHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.play_controller_layout_fullscreen_height);
            backButton.setVisibility(View.VISIBLE);
            currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            totalTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        } else {
            int fullScreenImage=controllerType? R.drawable.ic_live_video_fullscreen_stretch:R.drawable.ic_video_fullscreen_stretch;
            fullScreenButton.setImageResource(fullScreenImage);
            volumeButton.setBackgroundResource(volumeOn ? R.drawable.ic_video_volume : R.drawable.ic_video_mute);
            controllerHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.play_controller_layout_height);
            currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            totalTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            backButton.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams layoutParams = controllerLayout.getLayoutParams();
        // The height is written into the bar's existing layout params object.
        layoutParams.height = controllerHeight;
    }

    protected void updatePlayButton() {
        if (playImage == null || player==null) {
            return;
        }
        // Pause icon only while the player wants to play and playback has not ended; otherwise the
        // start icon.
        if ( player.getPlayWhenReady() && !endState) {
            playImage.setImageResource(R.drawable.ic_video_pause);
        } else {
            playImage.setImageResource(R.drawable.ic_video_start);
        }
    }


    /**
     * Static, with a weak reference, so queued messages do not keep the view alive; every message
     * is dropped once the view is gone or has no player.
     */
    public static final class ControllerHandler extends Handler {
        public static final int HANDLER_TIME_OUT = 0;
        public static final int HANDLER_UPDATE_PROGRESS_FLAG = 1;
        private static final int HANDLER_DO_SEEKBAR_TOUCH = 6;
        private WeakReference<PlayControllerView> viewRef;

        public ControllerHandler(PlayControllerView view) {
            this.viewRef=new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef == null) {
                return;
            }
            PlayControllerView controllerView = viewRef.get();
            if (controllerView == null || controllerView.player == null) {
                return;
            }
            int pos;
            switch (msg.what) {
                case HANDLER_DO_SEEKBAR_TOUCH:
                    // Delayed end of a drag, scheduled by dispatchTouchEvent on ACTION_UP.
                    if (controllerView.seekBarListener != null) {
                        controllerView.seekBarListener.onStopTrackingTouch(null);
                    }
                    break;
                case HANDLER_TIME_OUT:
                    controllerView.hideController();
                    break;
                case HANDLER_UPDATE_PROGRESS_FLAG:
                    pos = controllerView.updateProgress();
                    new StringBuilder().append("PlayControllerView PlayControllerHandler HANDLER_UPDATE_PROGRESS_FLAG isPlaying: ").append(controllerView.player.getPlayWhenReady());
                    // Reschedules itself only while the controls are shown, no drag is running and
                    // the player wants to play, so pausing, dragging or hiding ends the loop.
                    if (!controllerView.seeking && controllerView.started && controllerView.player.getPlayWhenReady()) {
                        Message mesg = obtainMessage(HANDLER_UPDATE_PROGRESS_FLAG);
                        // Aims the next tick at the next whole second of playback: a position of
                        // 12345 ms gives a delay of 655 ms, landing at 13000.
                        sendMessageDelayed(mesg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }

    public void setFadeDelay(boolean fadeDelay) {
        this.fadeDelay = fadeDelay;
    }


    public FullScreenClickListener getFullScreenControl() {
        return fullScreenControl;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isEndState() {
        return endState;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Lets touches on the controller bar drive the seek bar when they fall inside its horizontal
     * extent and no more than 20 px above or below it, which makes its touch area taller.
     */
    private void setupProgressTouch() {
        //增加滑动快进功能
        controllerLayout.setOnTouchListener(new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (progressSeekBar == null) {
                    return false;
                }
                Rect rect = new Rect();
                progressSeekBar.getHitRect(rect);
                if (event.getY() < (rect.top - 20)) {
                    return false;
                }
                if (event.getY() > rect.bottom + 20) {
                    return false;
                }
                if (event.getX() < rect.left) {
                    return false;
                }
                if (event.getX() > rect.right) {
                    return false;
                }

                // The event is rewritten into seek-bar terms: x measured from its left edge and
                // clamped to its width, y at the middle of its hit rectangle.
                final float y = rect.top + rect.height()/2;
                final float offsetX = event.getX() - rect.left;
                final float x;
                if (offsetX < 0) {
                    x = 0;
                } else if (offsetX > rect.width()) {
                    x = rect.width();
                } else {
                    x = offsetX;
                }

                MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(),
                        event.getEventTime(), event.getAction(), x,
                        y, event.getMetaState());
                // The seek bar's result decides whether the layout consumes the event.
                return progressSeekBar.onTouchEvent(newEvent);
            }
        });
    }

    public void setPlayMonitorCallbacks(SeekBarTrackingListener playMonitorCallbacks) {
        this.playMonitorCallbacks = playMonitorCallbacks;
    }

    public void setPlayVideoInnerCallbacks(VideoController playInnerCallbacks) {
        this.playVideoInnerCallbacks = playInnerCallbacks;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Subclasses supply isFullScreen, which picks icons and layout here, and onFullScreenClicked;
     * from Android N on, clicks are ignored while the Activity is in multi-window mode.
     */
    public static abstract class FullScreenClickListener implements View.OnClickListener{
        public abstract boolean isFullScreen();
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                Context context = v.getContext();
                if(context instanceof Activity){
                    if (((Activity) context).isInMultiWindowMode()) {
                        return;
                    }
                }
            }
            onFullScreenClicked();

        }

        public abstract void onFullScreenClicked();
    }

}

/*
 * Stacks an HtmlWebView with a full-size CoverH5ButtonView and, when collapsing is enabled, lets
 * the user drag both upward. dispatchTouchEvent watches each gesture without consuming it: moves
 * shift startY, which is capped at 0, and applyPosition copies startY into the views' translation.
 * On release, a fast upward fling or a drag past a third of the height animates the content off
 * the top and reports onDismiss. Any other release springs the content back to 0, and every third
 * spring-back reports onShow. The shared animator writes its frames back into startY, so a new
 * drag continues from where the animation stopped.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import com.nineoldandroids.view.ViewHelper;

public class CoverH5ContentView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    HtmlWebView webView;
    CoverH5ButtonView buttonView;
    /**
     * 是否允许上拉收起
     */
    private boolean canCollapse;
    /**
     * 当前位移
     */
    private float startY = 0;
    private float lastY = 0;
    /**
     * Last offset written to the views, used to skip redundant translation updates.
     */
    private float appliedY = 0;
    /**
     * Moved along with the content when non-null and released in reset.
     */
    private ImageView tagView;
    /**
     * 闪屏上拉收起的展示事件监听
     */

    CoverStateListener coverEventListener;

    /**
     * 历史速度
     */
    VelocityTracker velocityTracker;

    /**
     * 0 无，1 收起，2 回弹
     */
    int swipeState = 0;

    /**
     * 动画
     */
    ValueAnimator positionAnimator = null;

    public CoverH5ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CoverH5ContentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        try {
            // An Exception or Error here is only logged, which can leave webView or buttonView
            // null; applyPosition checks for that.
            webView = new HtmlWebView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(layoutParams);
            addView(webView);

            buttonView = new CoverH5ButtonView(context);
            // The overlay is MATCH_PARENT so its onMeasure receives the full size it positions
            // buttons against.
            LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            buttonView.setLayoutParams(buttonLayoutParams);
            addView(buttonView);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public HtmlWebView getHtmlWebView(){
        return this.webView;
    }

    public CoverH5ButtonView getCoverH5ButtonView(){
        return this.buttonView;
    }

    public ImageView getTagView(){
        return tagView;
    }

    private void applyPosition() {
        if (appliedY != startY) {
            // If either view is missing, appliedY is not updated, so the next call tries again.
            if (webView == null || buttonView == null){
                return;
            }
            appliedY = startY;
            ViewHelper.setTranslationY(webView, appliedY);
            ViewHelper.setTranslationY(buttonView, startY);
            if (tagView != null){
                ViewHelper.setTranslationY(tagView, startY);
            }
            new StringBuilder().append("position:").append(startY);
        }
    }

    /**
     * 执行动画
     */
    private void startAnimation() {
        // Created once with listeners registered on it and reused for each release until reset
        // discards it.
        if (positionAnimator == null) {
            positionAnimator = ValueAnimator.ofFloat(startY, 0);
            positionAnimator.setDuration(1000);
            positionAnimator.setInterpolator(new SlideInterpolator());
            positionAnimator.addUpdateListener(this);
            positionAnimator.addListener(this);
        }
        // State 1 runs from the current offset to -height in 350 ms so the content leaves the top;
        // state 2 returns to 0 over 1000 ms with SlideInterpolator.
        switch (swipeState) {
            case 1:
                positionAnimator.setFloatValues(startY, -getHeight());
                positionAnimator.setDuration(350);
                positionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case 2:
                positionAnimator.setFloatValues(startY, 0);
                positionAnimator.setDuration(1000);
                positionAnimator.setInterpolator(new SlideInterpolator());
                break;
        }
        positionAnimator.start();
    }

    void trackMotion(MotionEvent event) {
        // Obtained lazily on the first event of a gesture and recycled when that gesture ends.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    public void reset() {
        if (positionAnimator != null) {
            // Listeners are removed before cancelling, so onAnimationCancel does not fire;
            // swipeState is therefore reset by hand.
            positionAnimator.removeAllListeners();
            positionAnimator.removeAllUpdateListeners();
            positionAnimator.cancel();

        }
        positionAnimator = null;
        swipeState = 0;

        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }

        if (tagView != null) {
            tagView.setImageDrawable(null);
            tagView = null;
        }
    }

    public void setCoverEventListener(CoverStateListener listener) {
        coverEventListener = listener;
    }

    /**
     * 回弹次数，满3次通知监听
     */
    int collapseCount = 0;

    /**
     * Counts spring-backs: on the third one onShow fires and the count restarts at 0.
     */
    protected void onCollapseStep() {
        collapseCount += 1;
        if (collapseCount >= 3) {
            collapseCount = 0;
            if (coverEventListener != null) {
                coverEventListener.onShow();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float currentY = event.getY();
        new StringBuilder().append("currentY:").append(currentY);
        // While collapsing is off or a collapse is animating, events go straight to the children
        // and are not tracked.
        if (!canCollapse || swipeState == 1) {
            return super.dispatchTouchEvent(event);
        }
        // Runs before the switch, so the tracker exists when UP or CANCEL reads it.
        trackMotion(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (positionAnimator != null) {
                    // Cancelling a running spring-back lets the finger continue from the current
                    // offset; onAnimationCancel sets swipeState to 0.
                    positionAnimator.cancel();
                }
                lastY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging from y 500 to 420 gives dely -80, so startY moves from 0 to -80;
                // downward drags past the rest position are clamped at 0.
                float dely = currentY - lastY;
                startY += dely;
                if (startY > 0) {
                    startY = 0;
                }
                lastY = currentY;
                applyPosition();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                VelocityTracker tracker = velocityTracker;
                // Velocity is in pixels per second, so an upward fling faster than 800 px/s
                // collapses. Otherwise, with a height of 1800, an offset below -600 collapses and
                // -500 springs back.
                tracker.computeCurrentVelocity(1000);
                float yv = tracker.getYVelocity();
                if (yv < -800) {
                    swipeState = 1;
                } else if (startY < -getHeight() / 3) {
                    swipeState = 1;
                } else {
                    swipeState = 2;
                }
                startAnimation();
                // Only spring-backs count toward onShow.
                if (swipeState != 1) {
                    onCollapseStep();
                }
                recycleTracker();
                break;
        }
        // Events are always passed on, so the web page and buttons still receive touches during a
        // drag.
        return super.dispatchTouchEvent(event);
    }

    void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Ignores animators other than the current one.
        if (animation != positionAnimator) {
            return;
        }
        switch (swipeState) {
            case 1:
                if (coverEventListener != null) {
                    // Case 1 falls through to case 2 after onDismiss, so both states end at 0.
                    coverEventListener.onDismiss();
                }
            case 2:
                swipeState = 0;
                break;
            default:

                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        swipeState = 0;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame writes its value into startY, so a drag starting mid-animation begins from
        // the on-screen offset.
        startY = ((float) animation.getAnimatedValue());
        applyPosition();
    }

    public void setCanCollapse(boolean can) {
        // Drags are handled only while this is true.
        this.canCollapse = can;
    }
}

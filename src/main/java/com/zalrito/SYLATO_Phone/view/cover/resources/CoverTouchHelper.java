/*
 * Turns vertical drags on the cover into an offset that can move only upward (zero or negative)
 * and reports each change of at least 2 px to a TouchCallback. On release, a fast upward fling or
 * a drag past one fifth of maxOffsetY starts a 350 ms animation to -maxOffsetY that ends with a
 * skip callback; otherwise a 1000 ms bounce animation returns the offset to 0. A single
 * ValueAnimator is reused, with this helper as both its update listener and its lifecycle
 * listener. reset() detaches and drops the animator, the velocity tracker and the callback.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.cover.BounceInterpolator;

public class CoverTouchHelper implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    private ValueAnimator animator;

    /**
     * The current cover offset; 0 is the resting position and negative values mean dragged upward.
     */
    private float mPositionY = 0;
    /**
     * The raw Y of the previous touch event, used to compute per-move deltas.
     */
    private float mTouchY = 0;
    /**
     * The last offset sent to the callback; it is compared with mPositionY to suppress jitter
     * below 2 px.
     */
    private float mLastDispatchedY = 0;
    /**
     * Set once a move has actually been dispatched, returned from onTouchEvent, and cleared
     * whenever an animation ends or is cancelled.
     */
    private boolean mIsDragging = false;

    private VelocityTracker mVelocityTracker;
    /**
     * The platform's scaled minimum is multiplied by display density, so at density 3 the
     * threshold is three times ViewConfiguration's value.
     */
    private final int mMinFlingVelocity;

    /**
     * The target offset for a snap is its negative. One fifth of it is the release threshold, for
     * example -200 when this is 1000.
     */
    private final int mMaxOffsetY;

    private TouchCallback mCallback;

    private int mState = NONE;

    // 无状态，恢复封面默认状态
    private static final int NONE = 0;
    // 拖动到指定位置，开始弹射动画，松手后跳转至详文页
    private static final int SNAP_TO_DETAIL = 1;
    // 松手后跳回封面默认状态
    private static final int BOUNCE_BACK = 2;

    interface TouchCallback {

        /**
         * animation is true for live drag frames and animation frames and false for the final
         * reports. skip is true only once, when a snap finishes.
         */
        void onPositionChanged(float positionY, boolean animation, boolean skip);

        void onDragEnd();
    }

    CoverTouchHelper(TouchCallback callback, int maxOffsetY) {
        this.mMaxOffsetY = maxOffsetY;
        this.mCallback = callback;
        Context context = SYLATOApplication.getInstance();
        ViewConfiguration config = ViewConfiguration.get(context);
        float scale = context.getResources().getDisplayMetrics().density;
        this.mMinFlingVelocity = (int) (config.getScaledMinimumFlingVelocity() * scale);

        AppLogger.log("CoverTouchHelper maxOffsetY: " + mMaxOffsetY);
    }

    private void trackMovement(@NonNull MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private boolean dispatchPosition() {
        // For example, with the last value at -10, a position of -11 is not sent (difference 1),
        // while -12 is sent.
        if (mLastDispatchedY != mPositionY && !(Math.abs(mLastDispatchedY - mPositionY) < 2f)) {
            mLastDispatchedY = mPositionY;
            if (null != mCallback) {
                mCallback.onPositionChanged(mLastDispatchedY, true, false);
                return true;
            }
        }
        return false;
    }

    private void recycleVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void onAnimationFinished() {
        // 判断用户上滑松手是否需要直接跳转至详文页，需要则进行跳转操作
        switch (mState) {
            // After the skip report, execution falls through, so the callback also receives a
            // normal final report and the state returns to NONE.
            case SNAP_TO_DETAIL:
                if (null != mCallback) {
                    mCallback.onPositionChanged(mPositionY, false, true);
                }
                // 继续执行复位
            case BOUNCE_BACK:
                mState = NONE;
                if (null != mCallback) {
                    mCallback.onPositionChanged(mPositionY, false, false);
                }
                break;
        }
        // Cleared in every state, including cancellation triggered by a new ACTION_DOWN.
        mIsDragging = false;
    }

    private void startAnimation() {
        if (null == animator) {
            // The start values and duration given here are replaced below for SNAP_TO_DETAIL and
            // BOUNCE_BACK.
            animator = ValueAnimator.ofFloat(mPositionY, 0).setDuration(1000);
            animator.setInterpolator(new BounceInterpolator());
            animator.addUpdateListener(this);
            animator.addListener(this);
        }
        switch (mState) {
            case SNAP_TO_DETAIL:
                animator.setFloatValues(mPositionY, -mMaxOffsetY);
                animator.setDuration(350);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case BOUNCE_BACK:
                animator.setFloatValues(mPositionY, 0);
                animator.setDuration(1000);
                animator.setInterpolator(new BounceInterpolator());
                break;
        }
        AppLogger.log("startAnimation mState: " + mState);
        animator.start();
    }

    void reset() {
        if (null != animator) {
            // Listeners are removed before cancel so that cancelling does not call
            // onAnimationFinished and report to a callback that is being dropped.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mCallback = null;
    }

    boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while a snap is running, so the jump to the detail page cannot be
        // interrupted.
        if (SNAP_TO_DETAIL == mState || null == event) {
            return false;
        }
        // Raw screen coordinates stay stable while the cover view itself moves with the drag.
        float curTouchY = event.getRawY();
        trackMovement(event);
        switch (event.getAction()) {
            // 点按下表示用户有意愿操作此时封面，立刻结束任何封面动画
            case MotionEvent.ACTION_DOWN: {
                if (null != animator) {
                    // Cancelling a running animation calls onAnimationCancel, which sends final
                    // reports at the current offset and clears mIsDragging.
                    animator.cancel();
                }
                mTouchY = curTouchY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float deltaY = curTouchY - mTouchY;
                float criticalPosition = mPositionY + deltaY;
                // 临界判断
                if (criticalPosition <= 0) {
                    mPositionY = mPositionY + deltaY;
                }
                mTouchY = curTouchY;
                if (dispatchPosition()) {
                    // 是否需要拦截
                    mIsDragging = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Velocity is in pixels per second. The tracker is non-null because trackMovement
                // ran above for this event.
                mVelocityTracker.computeCurrentVelocity(1000);
                float vy = mVelocityTracker.getYVelocity();
                AppLogger.log("$$$$$$$$$$$$$--> yVelocity: " + vy + " minFlingVelocity: " + mMinFlingVelocity + " mPositionY: " + mPositionY + " -mMaxOffsetY / 5: " + (-mMaxOffsetY / 5));
                // 此处逻辑判断用户松手后应进行什么动画
                // 1. 拖动距离未达到临界值，封面恢复原状
                // 2. 快扯，切出去且到达标准后进行跳转铺满效果
                // 3. 拖动距离超过临界值，跳转
                if (vy < -mMinFlingVelocity) {
                    mState = SNAP_TO_DETAIL;
                } else {
                    // With maxOffsetY 1000, a release at -150 bounces back, while a release at
                    // -250 snaps to the detail page.
                    if (mPositionY >= -mMaxOffsetY / 5.0f) {
                        mState = BOUNCE_BACK;
                    } else {
                        mState = SNAP_TO_DETAIL;
                    }
                }
                startAnimation();
                // 处理此处取消拖动回调
                if (SNAP_TO_DETAIL != mState && null != mCallback && mIsDragging) {
                    mCallback.onDragEnd();
                }
                // A new tracker is obtained on the next event, so velocity never spans two
                // gestures.
                recycleVelocityTracker();
                break;
            }
        }
        return mIsDragging;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        AppLogger.log("onAnimationCancel mState: " + mState + " mPositionY: " + mPositionY);
        onAnimationFinished();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationFinished();
        AppLogger.log("onAnimationEnd mState: " + mState + " mPositionY: " + mPositionY);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        AppLogger.log("onAnimationStart mState: " + mState + " mPositionY: " + mPositionY);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // ignored
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (null == animation) {
            return;
        }
        Object obj = animation.getAnimatedValue();
        if (obj instanceof Float) {
            // The animator was built with ofFloat, so values arrive as Float. Frames that move
            // less than 2 px from the last report are not sent on.
            mPositionY = (float) obj;
            dispatchPosition();
        }
    }
}

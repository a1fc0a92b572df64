/*
 * attach must come before onPostCreate, which moves the decor view's first child into a
 * SwipeBackLayout and puts that layout in its place. The inner layout claims a touch that starts
 * in the left edge band and moves right. It shifts the content with the finger and reports
 * progress, then animates the content either off to the right or back to zero. Listeners are
 * called over copies of the list. When the close animation ends, completeSwipe polls them and may
 * finish the activity. destroy cancels any running animation and drops the activity, the layout
 * and the listeners.
 */
package com.sylato.support.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The SwipeBackPresenter: puts a layer between the window's decor view and its content that
 * follows a drag from the left edge and finishes the activity when the page is dragged past a
 * third of its width or flung to the right.
 */
public class SwipeBackController implements SwipeBackPresenter {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int EDGE_LEFT = 1;

    /**
     * On a 1080 px page, a release with more than 324 px of translation closes it.
     */
    private static final float CLOSE_FRACTION = 0.3f;

    private Activity activity;
    private SwipeBackLayout layout;
    /**
     * The default band is 54 px on a 1080 px page, but it is never narrower than the touch slop
     * (see the ACTION_DOWN test).
     */
    private float edgeFraction = 0.05f;
    private boolean enabled = true;
    private final List<SwipeBackListener> listeners = new ArrayList<>();

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostCreate() {
        // Returns when nothing is attached, or when the layer is already installed, so a second
        // call does not wrap the content twice.
        if (activity == null || layout != null || activity.getWindow() == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return;
        }
        // The content is detached first because a view can have only one parent at a time.
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout = new SwipeBackLayout(activity);
        layout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setEdgeSize(float fraction) {
        this.edgeFraction = fraction;
    }

    @Override
    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setOnSwipeListener(SwipeBackListener listener) {
        // After the clear, a null listener leaves the list empty.
        listeners.clear();
        addListener(listener);
    }

    @Override
    public void addListener(SwipeBackListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            // The listener gets the activity known at this moment, so one added before attach sees
            // null from getActivity.
            listener.activity = activity;
            listeners.add(listener);
        }
    }

    @Override
    public void destroy() {
        listeners.clear();
        if (layout != null) {
            // cancelAnimation strips the end listener first, so no completeSwipe runs on a
            // destroyed controller.
            layout.cancelAnimation();
        }
        layout = null;
        activity = null;
    }

    private List<SwipeBackListener> snapshot() {
        // Iterating a copy lets a callback call setOnSwipeListener or addListener without a
        // ConcurrentModificationException.
        return new ArrayList<>(listeners);
    }

    private void notifyState(int state) {
        for (SwipeBackListener l : snapshot()) {
            l.onStateChanged(state);
        }
    }

    private void notifyProgress(float progress) {
        for (SwipeBackListener l : snapshot()) {
            l.onSwipeProgress(progress, EDGE_LEFT);
        }
    }

    /**
     * The page went past the close point: each listener decides, and the activity finishes when
     * all of them let onSwipeBack(int) run through.
     */
    private boolean completeSwipe() {
        boolean close = true;
        for (SwipeBackListener l : snapshot()) {
            l.onSwipeBack();
            // proceed is reset before each call, so it ends up true only if that listener's
            // onSwipeBack(int) runs the base implementation. A single veto keeps the activity
            // open. With no listeners, close stays true and the activity finishes.
            l.proceed = false;
            l.onSwipeBack(EDGE_LEFT);
            close &= l.proceed;
        }
        if (close && activity != null && !activity.isFinishing()) {
            activity.finish();
            // The page has already slid off, so the window exit animation is turned off.
            activity.overridePendingTransition(0, 0);
        }
        return close;
    }

    private class SwipeBackLayout extends FrameLayout {
        private final int touchSlop;
        private final int minFlingVelocity;
        private float downX;
        private float downY;
        private boolean edgeTouched;
        private boolean dragging;
        private VelocityTracker velocityTracker;
        private ValueAnimator animator;

        SwipeBackLayout(Context context) {
            super(context);
            ViewConfiguration config = ViewConfiguration.get(context);
            touchSlop = config.getScaledTouchSlop();
            // Flings must be eight times the platform minimum. For example, a 50 px/s minimum
            // gives 400 px/s.
            minFlingVelocity = config.getScaledMinimumFlingVelocity() * 8;
        }

        private View content() {
            return getChildCount() > 0 ? getChildAt(0) : null;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!enabled || content() == null) {
                return super.onInterceptTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    // With width 1080 and fraction 0.05, the band is 54 px. If the touch slop were
                    // larger than that, the slop would set the band width.
                    edgeTouched = getWidth() > 0 && downX <= Math.max(touchSlop, getWidth() * edgeFraction);
                    if (edgeTouched) {
                        for (SwipeBackListener l : snapshot()) {
                            l.onEdgeTouch(EDGE_LEFT);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (edgeTouched && enabled) {
                        float dx = ev.getX() - downX;
                        float dy = Math.abs(ev.getY() - downY);
                        // Needs rightward travel beyond the slop that is also more horizontal than
                        // vertical. With a slop of 16, dx 30 and dy 10 start a drag, while dx 30
                        // and dy 40 leave the event to the children.
                        if (dx > touchSlop && dx > dy) {
                            startDrag();
                            return true;
                        }
                    }
                    break;
                default:
                    // Up, cancel and the other actions end the edge candidacy, so a later move
                    // cannot start a drag.
                    edgeTouched = false;
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }

        private void startDrag() {
            dragging = true;
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            if (getParent() != null) {
                // Stops ancestors from taking the gesture once the drag has begun.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            notifyState(STATE_DRAGGING);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragging) {
                // Reached when no child consumed the down, so moves arrive here directly instead
                // of through onInterceptTouchEvent.
                if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && edgeTouched && enabled
                        && ev.getX() - downX > touchSlop) {
                    startDrag();
                } else {
                    // Returning true for an edge touch keeps the event stream coming here, so a
                    // later move can still start the drag.
                    return edgeTouched || super.onTouchEvent(ev);
                }
            }
            // The tracker exists only from startDrag on, so velocity is measured from the drag's
            // first move.
            if (velocityTracker != null) {
                velocityTracker.addMovement(ev);
            }
            View content = content();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    // Leftward movement clamps to 0. With dx 540 on a 1080 px page, progress is
                    // 0.5, and it caps at 1 past the right edge.
                    float dx = Math.max(0f, ev.getX() - downX);
                    content.setTranslationX(dx);
                    notifyProgress(getWidth() == 0 ? 0f : Math.min(1f, dx / getWidth()));
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    float velocity = 0f;
                    if (velocityTracker != null) {
                        // Units of 1000 give pixels per second for the fling comparison.
                        velocityTracker.computeCurrentVelocity(1000);
                        velocity = velocityTracker.getXVelocity();
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    dragging = false;
                    edgeTouched = false;
                    // A cancel always springs back. For example, on a 1080 px page an up with 200
                    // px translation and 100 px/s velocity returns to 0, while 400 px of
                    // translation closes.
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (content.getTranslationX() > getWidth() * CLOSE_FRACTION || velocity > minFlingVelocity);
                    settle(close);
                    return true;
                }
                default:
                    return true;
            }
        }

        private void settle(final boolean close) {
            final View content = content();
            notifyState(STATE_SETTLING);
            cancelAnimation();
            // Runs from the current position to the full width or to 0 over 200 ms, reporting
            // progress on each frame.
            animator = ValueAnimator.ofFloat(content.getTranslationX(), close ? getWidth() : 0f);
            animator.setDuration(200);
            animator.addUpdateListener(a -> {
                float x = (float) a.getAnimatedValue();
                content.setTranslationX(x);
                notifyProgress(getWidth() == 0 ? 0f : Math.min(1f, x / getWidth()));
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animator = null;
                    notifyState(STATE_IDLE);
                    // When a listener vetoes, the page that slid fully off is put back at 0 and
                    // progress is reset.
                    if (close && !completeSwipe()) {
                        content.setTranslationX(0f);
                        notifyProgress(0f);
                    }
                }
            });
            animator.start();
        }

        void cancelAnimation() {
            if (animator != null) {
                // The field is cleared and the listeners removed before cancel, because cancel
                // fires onAnimationEnd, which would otherwise report idle and run completeSwipe.
                ValueAnimator a = animator;
                animator = null;
                a.removeAllListeners();
                a.cancel();
            }
        }
    }
}

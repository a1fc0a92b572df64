/*
 * Lets a view be dragged sideways and dismissed with a fade-out. A gesture is tracked only if
 * callbacks.canDismiss approves it on ACTION_DOWN. From then on the VelocityTracker being non-null
 * marks a tracked gesture, and later events are ignored while it is null. A move past the touch
 * slop starts swiping, which translates and fades the view. ACTION_UP either animates the view off
 * and then calls onDismiss, or animates it back. ACTION_UP or ACTION_CANCEL resets all per-gesture
 * state.
 */
package app.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeDismissTouchListener implements View.OnTouchListener {
    /**
     * Current drag offset, reapplied to each event's location and reset to 0 when a gesture ends.
     */
    private float translationX;
    private float downX;
    private float downY;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animDuration;
    private VelocityTracker velocityTracker;

    private boolean swiping;
    /**
     * Always 0, so the view's translation equals the horizontal delta.
     */
    private int slopOffset;

    private View view;
    private Object token;

    private SwipeCallbacks callbacks;

    /**
     * Starts at 1 so the alpha division never divides by zero before layout; onTouch re-reads the
     * width while it is below 2.
     */
    private int viewWidth = 1;

    public interface SwipeCallbacks {
        boolean canDismiss(Object token);
        void onDismiss(View view, Object token);
        void setSwiping(boolean swiping);
    }

    public SwipeDismissTouchListener(View view, Object token, SwipeCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // Sixteen times the system minimum, so a fling dismisses without a half-width drag only if
        // it is that fast.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // offset because the view is translated during swipe
        event.offsetLocation(translationX, 0);

        if (viewWidth < 2) {
            viewWidth = view.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();
                if (callbacks.canDismiss(token)) {
                    callbacks.setSwiping(true);
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // Returns false so the view still gets the down event and starts its normal press
                // handling.
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                callbacks.setSwiping(false);
                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                // Velocities are in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Drag rule, with integer division: width 400 and deltaX -250 gives 250 > 200, so
                // the view is dismissed to the left.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX
                        && absVelocityY < absVelocityX && swiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                if (dismiss) {
                    // dismiss
                    view.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animDuration)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    notifyDismiss();
                                }
                            });
                } else if (swiping) {
                    // cancel
                    view.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animDuration)
                            .setListener(null);
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // translationX must return to 0, or the next gesture's events would be offset.
                translationX = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // Example: slop 24, deltaX 40, deltaY 15; 15 < 20, so swiping starts. Once set,
                // swiping stays true until the gesture ends.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    slopOffset = 0;
                    if (view.getParent() != null) {
                        // Stops a scrolling parent from taking over the gesture.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    // cancel current click
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    int actionIndex = event.getActionIndex();
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (actionIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    // The cancel event stops the view's pending press or click from firing after
                    // the swipe.
                    view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    translationX = deltaX;
                    view.setTranslationX(deltaX - slopOffset);
                    // Alpha falls linearly to 0 at half the width, clamped to [0, 1]: with width
                    // 400 and deltaX 100, it is 0.5.
                    view.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                callbacks.setSwiping(false);
                // A cancelled gesture always snaps back, even past the dismiss distance.
                view.animate()
                        .translationX(0)
                        .alpha(1)
                        .setDuration(animDuration)
                        .setListener(null);

                velocityTracker.recycle();
                velocityTracker = null;
                translationX = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }
        }
        // Up, cancel and non-swiping moves are not consumed.
        return false;
    }

    private void notifyDismiss() {
        callbacks.onDismiss(view, token);
    }
}

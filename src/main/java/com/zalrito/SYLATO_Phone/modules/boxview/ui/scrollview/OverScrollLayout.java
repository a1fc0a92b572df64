/*
 * onInterceptTouchEvent watches each gesture and takes it over only once the finger has moved past
 * the touch slop toward an end the child cannot scroll past. From then on, onTouchEvent turns
 * finger movement into offset, the child's vertical translation. pullingUp and pullingDown say
 * which pull owns the gesture; they are cleared on the next down and on release. springBack
 * animates offset back to zero and is kept in a field so a new touch can stop it. A stopped
 * spring-back is finished from its current offset when that touch ends without a pull.
 */
package com.zalrito.SYLATO_Phone.modules.boxview.ui.scrollview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.view.boxview.subscribed.WrapperGridView;

import app.touch.GestureCallback;

/**
 * Lets the scrolling view inside it be pulled on past its ends. Pulled up at its bottom (when
 * enabled) the content follows the finger at half speed and the listener hears the move (a
 * negative y) and the pull distance in pixels; on release it hears onCancel, then the content
 * springs back and it hears onRelease. Pulled down at its top far enough, the box gesture
 * listener hears a gesture when the finger lifts.
 */
public class OverScrollLayout extends FrameLayout {

    /**
     * The content moves half the finger distance, so a 60 px drag moves it 30 px.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final long SPRING_BACK_MS = 200;

    /**
     * Movement up to this platform distance from the down point is not treated as a drag.
     */
    private final int touchSlop;
    /**
     * 80 dp in pixels, which is 160 px at density 2. Because the offset is half the finger travel,
     * the finger must move about 320 px after the pull starts.
     */
    private final int gestureDistance;
    private GestureCallback overScrollYListener;
    private WrapperGridView.OnBoxGestureListener boxGestureListener;
    private boolean bottomOverScrollEnable = true;
    private float downY;
    private float lastY;
    private boolean pullingUp;
    private boolean pullingDown;
    /**
     * Current translation of the content in pixels: negative during an up pull, positive during a
     * down pull, zero at rest.
     */
    private float offset;
    private ValueAnimator springBack;

    public OverScrollLayout(Context context) {
        this(context, null);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDistance = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public void setOverScrollYListener(GestureCallback listener) {
        this.overScrollYListener = listener;
    }

    public void setOnBoxGestrueListener(WrapperGridView.OnBoxGestureListener listener) {
        this.boxGestureListener = listener;
    }

    public void setBottomOverScrollEnable(boolean enable) {
        this.bottomOverScrollEnable = enable;
    }

    private View content() {
        // Only the first child is checked for scrollability and moved.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                pullingUp = pullingDown = false;
                if (springBack != null) {
                    // Stops a running spring-back at its current offset. Android still calls
                    // onAnimationEnd on cancel, so a stopped up spring-back reports onRelease at
                    // this point.
                    springBack.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not from the last move, so a child that reaches
                // its end mid-gesture can still start a pull.
                float dy = ev.getY() - downY;
                if (Math.abs(dy) <= touchSlop) {
                    break;
                }
                // canScrollVertically(1) false means the child is at its bottom;
                // canScrollVertically(-1) false means it is at its top.
                if (dy < 0 && bottomOverScrollEnable && !content.canScrollVertically(1)) {
                    pullingUp = true;
                } else if (dy > 0 && !content.canScrollVertically(-1)) {
                    pullingDown = true;
                }
                // The pull's offset counts from this point on, so the slop distance is not added
                // to it.
                lastY = ev.getY();
                return pullingUp || pullingDown;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A spring-back stopped by this touch left the content off its rest place, and
                // with no pull taking over it restarts from there. Only a negative offset, left by
                // an up pull, reports release.
                if (!pullingUp && !pullingDown && offset != 0) {
                    springBack(offset < 0);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullingUp && !pullingDown) {
            // With no pull, the event gets normal FrameLayout handling.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // When the finger moves up 40 px, offset drops by 20.
                offset += (ev.getY() - lastY) * DRAG_RATE;
                lastY = ev.getY();
                // A pull keeps its direction: it stops at the resting place instead of crossing it.
                offset = pullingUp ? Math.min(offset, 0) : Math.max(offset, 0);
                applyOffset();
                if (pullingUp && overScrollYListener != null) {
                    overScrollYListener.onMove(0, offset);
                    // The listener gets the distance as a positive pixel count, so an offset of
                    // -20 gives 20.
                    overScrollYListener.onIndexChange((int) -offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullingUp && overScrollYListener != null) {
                    overScrollYListener.onCancel();
                }
                // Only a real lift counts. A cancelled gesture, or a down pull shorter than
                // gestureDistance, springs back without a gesture.
                if (pullingDown && offset >= gestureDistance && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && boxGestureListener != null) {
                    boxGestureListener.onBoxGesture();
                }
                springBack(pullingUp);
                // The flags are cleared after the spring-back starts, so later events fall back to
                // normal handling.
                pullingUp = pullingDown = false;
                return true;
            default:
                return true;
        }
    }

    private void applyOffset() {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    private void springBack(final boolean reportRelease) {
        // Each call replaces the field, so a touch-down cancels only the latest spring-back.
        springBack = ValueAnimator.ofFloat(offset, 0f);
        springBack.setDuration(SPRING_BACK_MS);
        springBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                applyOffset();
                if (reportRelease && overScrollYListener != null) {
                    overScrollYListener.onIndexChange((int) -offset);
                }
            }
        });
        springBack.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (reportRelease && overScrollYListener != null) {
                    overScrollYListener.onRelease();
                }
            }
        });
        springBack.start();
    }
}

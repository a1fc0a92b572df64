/*
 * Lets horizontal drags reach the children of a swipe-to-refresh layout. dispatchTouchEvent
 * watches each gesture with a VelocityTracker before the parent sees it. Once the listener allows
 * it and horizontal speed exceeds vertical speed, intercepting is set, and onInterceptTouchEvent
 * stops claiming the gesture until it ends. Without a listener the layout behaves exactly like its
 * superclass.
 */
package com.zalrito.SYLATO_Phone.view.local;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.zalrito.SYLATO_Phone.view.components.SwipeRefreshLayout;

public class InterceptSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Asked on every move event whether the horizontal check may run at all.
     */
    public interface ScrollInterceptListener {
        boolean canIntercept();
    }

    private ScrollInterceptListener listener;
    /**
     * Stays true from the first qualifying move until up or cancel.
     */
    boolean intercepting = false;
    VelocityTracker velocityTracker = null;

    public InterceptSwipeRefreshLayout(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    velocityTracker.addMovement(ev);
                    // Units are pixels per 10 ms. Only the two magnitudes are compared, so the
                    // unit does not change the outcome; for example, x -3 with y 1 sets
                    // intercepting.
                    velocityTracker.computeCurrentVelocity(10);
                    //水平滑动时不拦截，交给子view处理
                    if (listener.canIntercept()
                            && Math.abs(velocityTracker.getXVelocity()) > Math.abs(velocityTracker.getYVelocity())) {
                        intercepting = true;
                    }
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // Resets for the next gesture. The tracker is cleared and kept for reuse.
                    intercepting = false;
                    if(velocityTracker != null) {
                        velocityTracker.clear();
                    }
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returning false hands the rest of the gesture to the child. Otherwise the refresh layout
     * decides as usual.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercepting) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }


    public void setListener(ScrollInterceptListener listener) {
        this.listener = listener;
    }
}

/*
 * Serves as both the gesture detector's listener and the list's scroll listener, because onFling
 * needs the scroll state that only onScrollStateChanged records. It must therefore be set as the
 * list's OnScrollListener as well, or a fling of the list itself is never seen. The list's own
 * scroll listener goes in through setScrollListener and still gets every scroll call. The distance
 * and speed limits are read from ViewConfiguration once, so they follow the screen density.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * Watches a list for a swipe to the right: a fling that is mostly horizontal, while the list is
 * not scrolling, counts as swipe-back and is reported through the Callback. Scroll events are
 * passed on to the list's own scroll listener.
 */
public class SwipeBackGestureListener extends GestureDetector.SimpleOnGestureListener implements AbsListView.OnScrollListener {

    public interface Callback {
        void onIdle();
    }

    private final int minDistance;
    private final int minVelocity;
    private AbsListView.OnScrollListener scrollListener;
    private Callback backListener;
    private int scrollState = SCROLL_STATE_IDLE;

    public SwipeBackGestureListener(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        // With a touch slop of 8 px, the finger must travel more than 32 px to the right.
        minDistance = config.getScaledTouchSlop() * 4;
        minVelocity = config.getScaledMinimumFlingVelocity() * 4;
    }

    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setBackListener(Callback backListener) {
        this.backListener = backListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false leaves the down event unclaimed, so the list can still take the touch.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A swipe made while the list is still flinging is a scroll, not a swipe-back; with no
        // callback there is nothing to report.
        if (e1 == null || e2 == null || backListener == null || scrollState == SCROLL_STATE_FLING) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = Math.abs(e2.getY() - e1.getY());
        // Only rightward motion passes, since dx and velocityX must be positive. For example, dx
        // 150 with dy 60 passes (150 > 120), while dy 80 fails (150 < 160).
        if (dx > minDistance && dx > 2 * dy && velocityX > minVelocity) {
            backListener.onIdle();
            return true;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}

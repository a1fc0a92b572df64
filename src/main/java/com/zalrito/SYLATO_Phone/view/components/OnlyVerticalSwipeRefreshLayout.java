/*
 * SwipeRefreshLayout that stops intercepting a gesture once the finger has moved sideways more
 * than the touch slop, so horizontal drags go to the children.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Summary : only response to vertical swipe
 */

public class OnlyVerticalSwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {
    private float lastX;
    private int touchSlop;
    /**
     * Set on the first move past the slop and kept for the rest of that gesture; only the next
     * down clears it.
     */
    private boolean blockIntercept;

    public OnlyVerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            //记录当前点击的横坐标值
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                blockIntercept = false;
                break;
            //在没有被拦截的情况下判断横坐标值，当位移大于最小滑动距离，标记此点击事件后面不用拦截
            case MotionEvent.ACTION_MOVE:
                float deltaX = Math.abs(ev.getX() - lastX);
                // The sideways distance is taken from the down point; for example, with a slop of
                // 16, a move 20 px to the side blocks interception even if the finger then goes
                // straight down.
                if (blockIntercept || deltaX > touchSlop) {
                    blockIntercept = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

/*
 * Two flags change how the pager handles touches. With noScroll set, it neither intercepts nor
 * consumes touches, so children and parents get them and swiping does nothing. With
 * requestDisallowIntercept set, the parent is told before every event not to intercept. An
 * IllegalArgumentException thrown by ViewPager's touch handling is swallowed, and the event counts
 * as not handled.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off (setNoScroll), and which can ask its parents not
 * to take its gestures (setRequestDisallowIntercept).
 */
public class CanScrollViewPager extends ViewPager {

    private boolean noScroll = false;
    private boolean requestDisallowIntercept = false;

    public CanScrollViewPager(Context context) {
        super(context);
    }

    public CanScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public boolean isNoScroll() {
        return noScroll;
    }

    public void setRequestDisallowIntercept(boolean disallow) {
        this.requestDisallowIntercept = disallow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (requestDisallowIntercept && getParent() != null) {
            // The request is repeated on each event because a parent clears it when a new gesture
            // begins.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            // Returning false without calling the superclass also keeps the pager from starting a
            // drag.
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}

/*
 * Blocks the pager's own touch handling so a swipe never turns the page; only setCurrentItem
 * changes it.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** ViewPager that does not page on swipes; its pages change only through setCurrentItem. */
public class NoHorizontalScrollerViewPager extends ViewPager {

    public NoHorizontalScrollerViewPager(Context context) {
        super(context);
    }

    public NoHorizontalScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so the page views still receive their touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes nothing, so drags that reach the pager itself do not page.
        return false;
    }
}

/*
 * A ViewPager for photo pages that setForbid can freeze and that can turn a mostly vertical
 * downward swipe into a back gesture reported to an OnGestureListener. onInterceptTouchEvent
 * records the touch-down point and compares it with the release point on touch-up. Every event
 * still goes on to ViewPager, so normal paging keeps working. The back check is skipped for a
 * PhotoBaseAdapter whose shouldFitLongScreen returns true.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.util.DensityUtils;

/**
 * 图片查看控件
 */
public class PhotoViewPager extends ViewPager {

    /**
     * When true, both interception and touch handling return false, so pages cannot be swiped.
     */
    private boolean forbidden = false;
    private PhotoViewPager.OnGestureListener gestureListener;
    private int downY = 0;
    private int downX = 0;
    private int upY;
    private int upX = 0;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isAdapterSwipeEnabled() {
        // False for any adapter that is not a PhotoBaseAdapter, and when there is no adapter, so
        // those cases get the back-gesture check.
        return getAdapter() instanceof PhotoBaseAdapter && ((PhotoBaseAdapter<?>) getAdapter()).shouldFitLongScreen();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (forbidden) {
            //不支持滑动
            return false;
        } else if (isAdapterSwipeEnabled()) {
            // An IllegalArgumentException from ViewPager is swallowed and the event is not
            // intercepted, so the child view keeps it.
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                return false;
            }
        } else {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = (int) event.getY();
                    downX = (int) event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    //判断数据处理
                    upY = (int) event.getY();
                    upX = (int) event.getX();
                    // Deltas are in pixels in this view's coordinates; a positive oldY means the
                    // finger moved down.
                    int oldY = upY - downY;
                    int oldX = upX - downX;
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    float density = dm.density;
                    int touchSlopDp = DensityUtils.dpToPx(this.getContext(), 10);
                    // Example at density 2: the swipe must go more than 100 px down. With oldY
                    // 150, the integer oldY/3 is 50, so horizontal drift must stay under 50 px,
                    // and getScrollY must be 0. An upward swipe always fails because oldY must be
                    // positive.
                    if ((Math.abs(oldY) > touchSlopDp || Math.abs(oldX) > touchSlopDp)
                            && Math.abs(oldX) < Math.abs(oldY / 3) //x轴滑动的距离要小
                            && oldY > 50 * density //y轴像下滑动  这个标准要根据density 计算
                            && getScrollY() < 1 //y轴要在顶部
                            ) {
                        if (gestureListener != null) {
                            gestureListener.onBackGesture();
                        }
                    }
                    break;
            }
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // When forbidden, super is never called. If ViewPager throws, the stack trace is
            // printed and the event is passed to super once more.
            return !forbidden && super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return super.onTouchEvent(ev);
        }
    }

    public PhotoViewPager.OnGestureListener getmOnZKGestureListener() {
        return gestureListener;
    }

    /**
     * 禁用或接开滑动(默认为可滑动)
     */
    public void setForbid(boolean forbidden) {
        this.forbidden = forbidden;
    }

    /**
     * 设置手势监听器
     */
    public void setmOnZKGestureListener(PhotoViewPager.OnGestureListener onGestureListener) {
        this.gestureListener = onGestureListener;
    }

    /**
     * 手势监听器的接口
     */
    public interface OnGestureListener {
        /**
         * 返回手势
         */
        void onBackGesture();
    }

}

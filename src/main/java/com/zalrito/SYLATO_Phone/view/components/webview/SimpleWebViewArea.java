/*
 * Watches touches passing through to its web view child without taking them, and asks the
 * registered listener to close on one of two gestures. The first is a mostly vertical downward
 * swipe that starts and ends while the page is scrolled to its top. The second is a double tap
 * while the quit-read setting is on. The two-argument constructor reads the screen height and
 * creates the gesture detector that every intercepted event is fed to. Down records the start
 * point and scroll offset, and up measures against them.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import app.util.AppUtils;

/**
 * 简单网页浏览区域声明
 */
public class SimpleWebViewArea extends RelativeLayout {
    /**
     * Delegates to the two-argument constructor so the screen height and gesture detector are
     * always set up.
     */
    public SimpleWebViewArea(Context context) {
        this(context, null);
    }

    private int downY = 0; //touch事件down事件的y坐标
    private int downScrollY = 0; //down点下webview的y坐标
    private int downX = 0;
    private int lastUpY = 0;   //touch事件up事件的y坐标
    private int lastUpX = 0;
    private int screenHeight = 0; //屏幕的高度
    GestureDetector gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                downX = (int) ev.getX();
                // Assumes a child with this id exists; its scroll offset at touch-down decides
                // whether a later swipe may close.
                View view = findViewById(R.id.simple_webview);
                downScrollY = view.getScrollY();
                break;
            case MotionEvent.ACTION_UP:
                this.lastUpY = (int) ev.getY();
                this.lastUpX = (int) ev.getX();
                int dy = this.lastUpY - this.downY;
                int dx = this.lastUpX - this.downX;
                // Both operands are int, so the rate is a whole number. A 1920-pixel screen gives
                // 4, so the swipe must pass 400 pixels. Heights under 480 give 0, so any downward
                // drag passes this test.
                float rate = screenHeight / 480;
                // dy must be positive (a downward drag) and |dx| below a third of dy; for example,
                // dy 600 allows |dx| up to 199.
                if (downScrollY == 0 && Math.abs(dx) < Math.abs(dy / 3) && (dy > rate * 100)) {
                    View view1 = findViewById(R.id.simple_webview);
                    if (view1.getScrollY() < 1) { //未滚动时滑动才有效果
                        if (this.onEventListener != null) {
                            this.onEventListener.close();
                        }
                    }
                }
                break;
        }
        // Only observes the stream and leaves interception to the parent behaviour, so the web
        // view still gets every touch.
        return super.onInterceptTouchEvent(ev);
    }

    public class GestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

        public boolean onDoubleTap(MotionEvent arg0) {
            // Closes only when the setting is enabled; returning false leaves the tap unconsumed.
            boolean isOptionD = AppSettings.isQuitReadEnabled(SimpleWebViewArea.this.getContext());
            if (isOptionD && onEventListener != null) {
                onEventListener.close();
            }
            return false;
        }

        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            return false;
        }

        public void onLongPress(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    public SimpleWebViewArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.screenHeight = AppUtils.getScreenSize(context)[1];
        this.gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    /**
     * Null until set; each close request checks for null first.
     */
    SimpleWebViewAreaListener onEventListener;

    SimpleWebViewAreaListener getmOnSimpleWebViewAreaEvent() {
        return onEventListener;
    }

    void setmOnSimpleWebViewAreaEvent(SimpleWebViewAreaListener mOnSimpleWebViewAreaEvent) {
        this.onEventListener = mOnSimpleWebViewAreaEvent;
    }

    public interface SimpleWebViewAreaListener {
        void close();
    }
}

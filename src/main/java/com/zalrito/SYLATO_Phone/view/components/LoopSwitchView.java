/*
 * Horizontal pager that lays its children side by side and keeps the resting page at index
 * currentScreen (1 by default), so its neighbours are children 0 and 2. When a snap lands on a
 * neighbour, children are rotated inside the group (first moved to the end, or last moved to the
 * front), and the scroller starts from a scroll offset re-expressed for the new order. As a
 * result, the same slot stays in the middle and paging can loop. onInterceptTouchEvent claims
 * horizontal drags past the touch slop, and onTouchEvent follows the finger with scrollBy. On
 * release, it picks a page by fling speed or by the nearest half page. onMeasure resets the scroll
 * to currentScreen times the width. The optional OnDisableRequestLayoutListener is told true at
 * the start of each snap and false after its duration.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * <P>
 * Description: 循环滚动小区'View',更换顺序都统一在viewgroup之内,而不影响外部
 * </P>
 */
public class LoopSwitchView extends ViewGroup {
    private static final String TAG = LoopSwitchView.class.getSimpleName();
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Index of the page the view rests on; this class never reassigns it, so moving between pages
     * is done by rotating children around this slot.
     */
    protected int currentScreen = 1;
    private float lastTouchX;
    private int touchSlop;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Becomes scrolling once a drag passes the slop or a down lands while a snap is still running;
     * while not at rest, onInterceptTouchEvent takes the gesture from the children.
     */
    private int touchState = TOUCH_STATE_REST;
    /**
     * Cached from getWidth only by updatePageWidth, which runs in the snap methods; until the
     * first snap it is 0, so setToScreen before then scrolls to 0.
     */
    private int pageWidth;
    private Camera camera;
    private Matrix matrix;
    private float rotationAngle = 90f;
    /**
     * Milliseconds per pixel of travel for an animated snap; for example, a 400 px snap lasts 200
     * ms.
     */
    private float scrollDurationFactor = 0.5f;
    /**
     * Net number of rotations: plus one per moveFirstToEnd and minus one per moveLastToFront,
     * updated before onChildCountChanged runs so a subclass sees the new value.
     */
    protected int shiftCount = 1;
    /**
     * When false, requestParentDisallowIntercept does nothing, so ancestors can still take over a
     * gesture.
     */
    private boolean disallowParentIntercept = false;

    public interface OnSwitchListener {
    }

    ;

    /**
     * Told true when a snap starts and false when resetRequestLayoutTask runs after the snap's
     * duration.
     */
    public interface OnDisableRequestLayoutListener {
        public void onDisableRequestLayout(boolean disableLayout);
    }

    ;
    /**
     * Posted by snapToScreen for the snap's duration, to turn layout requests back on once the
     * scroll has had time to finish.
     */
    Runnable resetRequestLayoutTask = new Runnable() {
        @Override
        public void run() {
            if (onDisableRequestLayoutListener != null) {
                onDisableRequestLayoutListener.onDisableRequestLayout(false);
            }
        }
    };
    protected OnSwitchListener onSwitchListener = null;//切换监听
    private OnDisableRequestLayoutListener onDisableRequestLayoutListener = null;

    public LoopSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new DecelerateInterpolator());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        camera = new Camera();
        matrix = new Matrix();
    }

    /**
     * Gated by disallowParentIntercept; with no parent yet, the request is dropped.
     */
    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        if (!disallowParentIntercept) {
            return;
        }
        ViewParent parent = this.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * With children A, B, C and currentScreen 1, this gives C, A, B, so A, the left neighbour, now
     * sits in the resting slot. The hook gets the count taken before the move, which is the same
     * as after it.
     */
    private void moveLastToFront() {
        int childCount = getChildCount();
        shiftCount--;
        onChildCountChanged(childCount);

        int childIndex = childCount - 1;
        View view = getChildAt(childIndex);
        if (view != null) {
            removeViewAt(childIndex);
            addView(view, 0);
        }
    }


    /**
     * With A, B, C this gives B, C, A, so C, the right neighbour, moves into the resting slot;
     * after removal, index childCount - 1 is the end of the list.
     */
    private void moveFirstToEnd() {
        int childCount = getChildCount();
        shiftCount++;
        onChildCountChanged(childCount);
        View firstView = getChildAt(0);
        if (firstView != null) {
            removeViewAt(0);
            addView(firstView, childCount - 1);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    public void addView(View child, LayoutParams params) {
        super.addView(child, params);
    }

    @Override
    protected void attachViewToParent(View child, int index, LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    /**
     * Called on each frame; while the scroller runs, it applies the current position and asks for
     * another frame, so the snap advances until the scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.dispatchWindowFocusChanged(hasFocus);
    }

    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        super.dispatchWindowVisibilityChanged(visibility);
    }

    /***
     * 设置切换监听
     *
     * @param listener
     *            The {@link OnSwitchListener} to use
     */
    public void setOnSwitchListener(OnSwitchListener listener) {
        this.onSwitchListener = listener;
        onChildCountChanged(getChildCount());
    }

    /***
     * 调整大小
     */
    private void updatePageWidth() {
        if (pageWidth != getWidth()) {
            pageWidth = getWidth();
        }
    }

    /***
     * 根据引力吸附到最近一个页面
     */
    public void snapToDestination() {
        updatePageWidth();
        final int screenWidth = pageWidth;
        // Adding half a page before the integer division rounds to the nearest page; for example,
        // with a width of 1000, a scrollX of 1400 gives page 1 and 1600 gives page 2.
        int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
        snapToScreen(whichScreen, true);
    }

    /**
     * 吸附到一个页面
     *
     * @param whichScreen 要到的屏幕号
     * @param animate 是否动画
     */
    public void snapToScreen(int whichScreen, boolean animate) {
        // Clamps the target to 0 through the last child index, so a request past either end snaps
        // to the edge page.
        whichScreen = Math.min(whichScreen, getChildCount() - 1);
        whichScreen = Math.max(0, whichScreen);// 范围控制
        updatePageWidth();
        int scrollX = getScrollX();
        int startWidth = pageWidth * whichScreen;
        // Only a scroll that is not already aligned to the target starts a snap; the aligned case
        // is handled by the branch at the end.
        if (scrollX != startWidth) {
            int delta;// 移动偏移量
            int startX = scrollX;// 起始移动点
            if (onDisableRequestLayoutListener != null) {
                onDisableRequestLayoutListener.onDisableRequestLayout(true);
            }
            // Moving forward rotates first, which shifts all content one page left, so the start
            // point is re-expressed. For example, with a width of 1000, currentScreen 1, target 2
            // and scrollX 1600, the values are startWidth 2000, delta 400 and startX 600, so the
            // scroll ends at 1000 on the same slot.
            if (whichScreen > currentScreen) {
                moveFirstToEnd();
                delta = startWidth - scrollX;// 偏移量
                startX = pageWidth - startWidth + scrollX;// 起始点
            } else if (whichScreen < currentScreen) {
                // Moving back rotates the last child in front, which shifts content one page
                // right. For example, scrollX 400 becomes startX 1400 and delta -400 makes it end
                // at 1000, the currentScreen offset.
                moveLastToFront();
                delta = -scrollX;
                startX = pageWidth + scrollX;
            } else {
                // Same page: a plain slide back to that page's offset with no rotation.
                delta = startWidth - scrollX;// 偏移量
            }
            new StringBuilder().append("snapToScreen  delta = ").append(delta).append("   width  = ").append(getWidth())
                    .append("  startWidth ").append(startWidth).append("   scrollX=").append(scrollX).append("  startX = ")
                    .append(startX);
            new StringBuilder().append("snapToScreen after amend delta = ").append(delta);
            int duration = 0;
            if (animate) {
                // With animate false, the duration stays 0 and the scroller reaches its end at
                // once.
                duration =(int) (Math.abs(delta) * scrollDurationFactor);// 偏移量*因子
            }
            scroller.startScroll(startX, 0, delta, 0, duration);// 开始移动

            invalidate();
            // Layout requests are turned back on once the snap's duration has passed; with no
            // animation (a duration of 0) on the next pass of the main loop.
            this.postDelayed(resetRequestLayoutTask,duration);
        } else if (!animate) {
            if (whichScreen == 0) {
                moveLastToFront();
            } else {
                moveFirstToEnd();
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Empty hook for subclasses, called with the child count before every rotation and when a
     * switch listener is set.
     */
    protected void onChildCountChanged(int childCount) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int childCount = getChildCount();
        // With zero or one child there is nothing to page, so interception is left to ViewGroup.
        if (childCount <= 1) {
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getAction();
        // Once a drag is under way, further moves are claimed without rechecking the distance.
        if (action == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_REST) {
            return true;
        }
        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                // A down while a snap is still moving is claimed at once, so the finger takes over
                // the moving page.
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                requestParentDisallowIntercept(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is measured from the down point, because lastTouchX is not updated
                // by moves here.
                int xDiff = (int) Math.abs(lastTouchX - x);
                if (xDiff > 0) {
                    requestParentDisallowIntercept(true);
                }
                if (xDiff > touchSlop) {// 超出偏移量,执行
                    touchState = TOUCH_STATE_SCROLLING;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_UP:
                touchState = TOUCH_STATE_REST;
                break;
            default:
                break;
        }
        return touchState != TOUCH_STATE_REST;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right from x 0 at their measured widths, and GONE children
        // take no space; with full-width pages, page i starts at i times the width.
        int childLeft = 0;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child gets the group's own specs, so every page is as wide as the pager.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);

        // Every measure puts the scroll back on the resting page; for example, with a width of
        // 1000 this is scrollX 1000. A measure during a snap therefore moves the page to that
        // spot.
        if (childCount > 1) {// 多于一个,
            scrollTo(currentScreen * width, 0);
        } else {
            scrollTo(0, 0);
        }
    }

    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while a snap runs or with fewer than two children, yet true is still
        // returned, so the gesture is not handed elsewhere.
        if (scroller.isFinished() && getChildCount() > 1) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);

            final float x = event.getX();
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        requestParentDisallowIntercept(true);
                    }
                    lastTouchX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger moves left, which scrolls the content left with it.
                    int deltaX = (int) (lastTouchX - x);
                    lastTouchX = x;
                    if (Math.abs(deltaX) > 0) {
                        requestParentDisallowIntercept(true);
                    }
                    scrollBy(deltaX, 0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    final VelocityTracker vt = velocityTracker;
                    // Velocity is in pixels per second.
                    vt.computeCurrentVelocity(1000);
                    final int velocityX = (int) vt.getXVelocity();// 计算滚动的速度
                    new StringBuilder().append("velocityX:").append(velocityX).append("; event : up");
                    // A release faster than 600 px/s to the right goes one page back, and faster
                    // than 600 px/s to the left goes one page forward, each only if that index
                    // exists. Slower releases snap to whichever page is nearest.
                    if (velocityX > 600 //
                            && currentScreen > 0)// 600长度指的即用户手指随便滑一下
                    {
                        requestParentDisallowIntercept(true);
                        snapToScreen(currentScreen - 1, true);
                    } else if (velocityX < -600 && currentScreen < getChildCount() - 1) {
                        requestParentDisallowIntercept(true);
                        snapToScreen(currentScreen + 1, true);
                    } else {
                        snapToDestination();
                    }
                    // Recycled at the end of each gesture; the next event obtains a fresh tracker.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    touchState = TOUCH_STATE_REST;
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /***
     * 调整到第几页,吸附
     *
     * @param screen 页号
     */
    public void setToScreen(int screen) {
        // Jumps without animation using the cached pageWidth, then rotates once by the sign of the
        // difference, even if the target is more than one page away.
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        scrollTo(pageWidth * screen, 0);
        int i = screen - currentScreen;
        if (i > 0) {
            moveFirstToEnd();
        } else if (i < 0) {
            moveLastToFront();
        }

    }

    /**
     * Returns the child in the resting slot, which changes as rotations reorder children.
     */
    public View getCurScreen() {
        return getChildAt(currentScreen);
    }

    public int getCurrentItem() {
        return currentScreen;
    }

    public OnSwitchListener getOnSwitchListener() {
        return onSwitchListener;
    }

    public void setDisallowParentInterceptEventEnable(boolean enable) {
        disallowParentIntercept = enable;
    }

    public OnDisableRequestLayoutListener getOnDisableRequestLayout() {
        return onDisableRequestLayoutListener;
    }

    public void setOnDisableRequestLayout(OnDisableRequestLayoutListener onDisableRequestLayoutListener) {
        this.onDisableRequestLayoutListener = onDisableRequestLayoutListener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }
}

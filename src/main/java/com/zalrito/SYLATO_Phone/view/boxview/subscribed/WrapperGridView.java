/*
 * A DynamicGridView that needs a HeaderListAdapter, tracks whether a header item is on screen and
 * whether the list sits at its very top, and turns a steep downward pull that starts at the top
 * into a box-gesture callback fired once per touch. initView installs an internal scroll listener.
 * Any other listener given to setOnScrollListener is stored and called from inside it, so the
 * internal state keeps updating. onScroll updates firstVisibleItem, headerVisible and isAtTop, and
 * ACTION_DOWN copies isAtTop into touchStartedAtTop for the drag check. Column width, count and
 * spacing are cached by their setters and read back by the getters.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.dynamicgrid.DynamicGridView;

import java.util.Objects;

/*
 * 抽象的带有headerview的GridView封装
 * 使用方式
 * 1 Adapter需要实现HeaderListAdapter
 */
public class WrapperGridView extends DynamicGridView {
    private static final String TAG = WrapperGridView.class.getSimpleName();
    private int columnWidth;
    private int numColumns;
    private int horizontalSpacing;
    /**
     * True when position 0 is the first visible item and the first child's top is not above the
     * view's top.
     */
    private boolean isAtTop = false;
    private boolean touchStartedAtTop = false;
    /**
     * Cleared on each ACTION_DOWN, so the box gesture fires at most once per touch.
     */
    boolean boxGestureTriggered = false;
    /**
     * When true, onLayout skips the base layout and children keep their old positions.
     */
    private boolean disableRequestLayout = false;
    private boolean canScroll = true;
    /**
     * Caller's scroll listener, called first by the internal listener.
     */
    private OnScrollListener userScrollListener = null;
    Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float touchDownY = 0;
    float touchDownX = 0;
    float lastTouchY = 0;
    float lastTouchX = 0;
    /**
     * Registered on each new adapter and removed from the old one in setAdapter.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
        }


        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    public WrapperGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WrapperGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private int firstVisibleItem = 0;

    /**
     * Internal listener: it forwards each callback to the caller's listener, then updates the top
     * and header state.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
            // Unlike onScroll, a missing first child leaves isAtTop unchanged here rather than
            // setting it true.
            if (firstVisibleItem == 0) {
                View v = getChildAt(0);
                if (v != null) {
                    int scrollTop = v.getTop();
                    isAtTop = scrollTop >= 0;
                }
            } else {
                isAtTop = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            WrapperGridView.this.firstVisibleItem = firstVisibleItem;
            // The visibility listener is called only when the header goes from hidden to shown or
            // back, not on every scroll.
            int findHeadPos = findHeaderPosition(firstVisibleItem, visibleItemCount);
            if (findHeadPos != -1) {
                if (!headerVisible) {
                    notifyHeaderVisibility(true);
                }
                headerVisible = true;
            } else {
                if (headerVisible) {
                    notifyHeaderVisibility(false);
                }
                headerVisible = false;
            }
            if (firstVisibleItem == 0) {
                View v = getChildAt(0);
                if (v != null) {
                    int scrollTop = v.getTop();
                    isAtTop = scrollTop >= 0;
                } else {
                    isAtTop = true;
                }
            } else {
                isAtTop = false;
            }
        }
    };


    /*
     * 根据Visible ItemCount查找当前Visibel item中是否有headerView type
     */
    private int findHeaderPosition(int firstVisibleItem, int visibleItemCount) {
        // The cast holds because setAdapter rejects adapters that are not HeaderListAdapter. The
        // result is the first header position among the visible ones, or -1.
        HeaderListAdapter mAdapter = (HeaderListAdapter) getAdapter();
        int pos = -1;
        for (int i = 0; i < visibleItemCount; i++) {
            pos = firstVisibleItem + i;
            if (mAdapter.isHeaderPosition(pos)) {
                return pos;
            }
        }
        return -1;
    }

    private OnHeaderVisibilityListener onHeaderVisibilityListener = null;
    private boolean headerVisible = false;
    private OnBoxGestureListener onBoxGestureListener = null;

    private boolean isHorizontalScroll(float deltaX, float deltaY, float currentX, float currentY) {

        // A move counts as horizontal when |dy|/|dx| is below tan 30° (about 0.577); dx 10, dy 5
        // gives 0.5. Float division by a zero dx gives infinity, which is not horizontal.
        float tan = Math.abs(deltaY) / Math.abs(deltaX);
        double protracTan = Math.tan(Math.PI / 6);
        if (tan < protracTan) {//水平滑动，拦截事件
            return true;
        }
        return false;
    }

    private boolean handleVerticalDrag(float deltaX, float deltaY, float currentX, float currentY) {

        // Fires for a downward move steeper than 60° (ratio above about 1.732) that is more than
        // 50 px from the down point, but only if the touch began at the top. Once the list leaves
        // the top, touchStartedAtTop is cleared and later pulls in the same touch cannot fire.
        if (deltaY > 0 && touchStartedAtTop) {
            float tan = Math.abs(deltaY) / Math.abs(deltaX);
            double protracTan = Math.tan(Math.PI / 3);
            if ((tan > protracTan) && Math.abs(currentY - touchDownY) > 50) {//垂直滑动
                if (onBoxGestureListener != null && !boxGestureTriggered) {
                    boxGestureTriggered = true;
                    onBoxGestureListener.onBoxGesture();
                }
                return true;

            }
        } else if (!isAtTop) {
            touchStartedAtTop = false;
        }
        return false;
    }

    @SuppressLint("NewApi")
    private void initView() {
        setOnScrollListener(scrollListener);
        setFastScrollEnabled(false);
        setVerticalScrollBarEnabled(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        dividerPaint.setColor(getResources().getColor(R.color.sylato_list_divider_color));
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.sylato_block_line));
    }

    private void notifyHeaderVisibility(boolean headerVisibility) {
        if (onHeaderVisibilityListener != null) {
            onHeaderVisibilityListener.onHeaderVisibilityChanged(headerVisibility);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Down state is also recorded here, because a child that takes ACTION_DOWN keeps it from
        // reaching this view's onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartedAtTop = isAtTop;
            boxGestureTriggered = false;
            touchDownY = event.getY();
            touchDownX = event.getX();
            lastTouchY = touchDownY;
            lastTouchX = touchDownX;
        }
        if (canScroll) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!disableRequestLayout) {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll) {
            return false;
        }
        // In edit mode the base handling runs with no gesture tracking.
        if (isEditMode()) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        float y = event.getY();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartedAtTop = isAtTop;
                boxGestureTriggered = false;
                touchDownY = event.getY();
                touchDownX = event.getX();
                lastTouchY = touchDownY;
                lastTouchX = touchDownX;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = y - lastTouchY;
                float deltaX = x - lastTouchX;
                // Returning early for a horizontal move also skips updating lastTouch, so the next
                // delta is taken from the older point.
                if (isHorizontalScroll(deltaX, deltaY, x, y)) {
                    return false;
                }
                handleVerticalDrag(deltaX, deltaY, x, y);
                lastTouchY = y;
                lastTouchX = x;
                break;
            // Clears the coordinates so the next gesture starts from its own down event.
            case MotionEvent.ACTION_UP:
                lastTouchY = 0;
                lastTouchX = 0;
                touchDownY = 0;
                touchDownX = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                lastTouchY = 0;
                lastTouchX = 0;
                touchDownY = 0;
                touchDownX = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * These getters return the cached values, which stay 0 until the matching setter is called.
     */
    @Override
    public int getColumnWidth() {
        return columnWidth;
    }

    @Override
    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    @Override
    public int getNumColumns() {
        return numColumns;
    }

    @Override
    public void setColumnWidth(int columnWidth) {
        super.setColumnWidth(columnWidth);
        this.columnWidth = columnWidth;
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
    }

    /**
     * The internal listener goes to the base class; any other listener, null included, only
     * replaces the stored caller listener.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        if (l == scrollListener) {
            super.setOnScrollListener(l);
        } else {
            this.userScrollListener = l;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Throws unless the adapter is non-null, implements HeaderListAdapter and reports at least
        // two view types, one for headers and one for items.
        Objects.requireNonNull(adapter, " the adapter is null");
        if (adapter instanceof HeaderListAdapter) {
        } else {
            throw new IllegalArgumentException("Does your adapter implements HeaderListAdapter?");
        }
        if (adapter.getViewTypeCount() < 2) {
            throw new IllegalArgumentException("Does your adapter handle at least two types of views  a header view and  normal Item view");
        }
        ListAdapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(adapterObserver);
        }
        adapter.registerDataSetObserver(adapterObserver);
        super.setAdapter(adapter);
    }

    public OnHeaderVisibilityListener getOnHeaderVisibilityListener() {
        return onHeaderVisibilityListener;
    }

    public void setOnHeaderVisibilityListener(OnHeaderVisibilityListener onHeaderVisibilityListener) {
        this.onHeaderVisibilityListener = onHeaderVisibilityListener;
    }

    public OnBoxGestureListener getOnBoxGestrueListener() {
        return onBoxGestureListener;
    }

    public void setOnBoxGestrueListener(OnBoxGestureListener onBoxGestrueListener) {
        this.onBoxGestureListener = onBoxGestrueListener;
    }

    public void setDisableRequestLaout(boolean disableRequestLaout) {
        this.disableRequestLayout = disableRequestLaout;
    }

    public void setCanScroll(boolean isCanScroll) {
        this.canScroll = isCanScroll;
    }

    public interface OnHeaderVisibilityListener {
        void onHeaderVisibilityChanged(boolean visibility);
    }

    public interface OnBoxGestureListener {
        void onBoxGesture();
    }

    public interface HeaderListAdapter extends ListAdapter {

        /*
         * return whether the postion is headerview
         */
        boolean isHeaderPosition(int position);
    }

}

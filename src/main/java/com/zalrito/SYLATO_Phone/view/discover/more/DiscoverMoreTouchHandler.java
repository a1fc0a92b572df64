/*
 * Gives the category grid a pressed-state highlight, driven by touch events forwarded from
 * DiscoverCategoryMoreView. On a down event it finds the visible item under the finger and
 * highlights it after a 100 ms timer. Moving more than 5 px before then cancels the timer, and
 * moving off a highlighted item removes the highlight. On an up event any pending highlight is
 * cancelled, and the current one is cleared after another 100 ms timer. Timers share one
 * CompositeDisposable, and the highlighted view is kept in selectedTextView, which only the timer
 * callback sets to an item.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class DiscoverMoreTouchHandler {

    //判断为touch move的距离
    private final static int TOUCH_MOVE_DISTANCE_LIMIT = 5;
    //判断touch选中的延迟
    private final static int TOUCH_DELAY = 100;

    /**
     * clear() disposes every pending timer but keeps the container usable, so later scheduleSelect
     * calls can still add timers.
     */
    @NonNull
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final RecyclerView recyclerView;

    private int downX = 0, downY = 0;
    private long downTime = 0L;
    private boolean moved = false;

    private DiscoverCategoryMoreItemTextView selectedTextView = null;


    DiscoverMoreTouchHandler(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Straight-line distance: a move from (0,0) to (3,4) is exactly 5 and still counts as a tap,
     * while (4,4) gives about 5.66 and counts as a move.
     */
    private double calcDistance(int x1, int y1, int x2, int y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    private void checkMoveDistance(int currentX, int currentY) {
        //判断是否移动了
        double touchDistance = calcDistance(downX, downY, currentX, currentY);
        //move距离超过移除，则认为进行move了，不进行item的高亮显示了，同时取消延迟的延迟选中
        if (touchDistance > TOUCH_MOVE_DISTANCE_LIMIT && !moved) {
            // Only the first crossing of the limit in a gesture clears the pending timers; moved
            // is reset on the next down event.
            moved = true;
            long subTime = System.currentTimeMillis() - downTime;
            StringBuilder builder = new StringBuilder();
            builder.append("touchDistance : ").append(touchDistance).append("  ,TOUCH_MOVE_DISTANCE_LIMIT : ").append(TOUCH_MOVE_DISTANCE_LIMIT).append("   , subTime : ").append(subTime).append("  ,TOUCH_DELAY : ").append(TOUCH_DELAY);
            disposables.clear();
        }
    }

    /**
     * Only down, move and up actions are handled, and the incoming dispatch result is returned
     * unchanged whatever happens.
     */
    boolean handleTouch(MotionEvent event, boolean dispatchTouchEvent) {
        int currentX;
        int currentY;
        int action = event.getAction();
        switch (action) {
            //手指按下
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                // Cancels any un-highlight still pending from the previous gesture before this one
                // starts.
                disposables.clear();
                moved = false;
                currentX = (int) event.getRawX();
                currentY = (int) event.getRawY();
                downX = currentX;
                downY = currentY;
                // The previous highlight is removed, except on the cell of the currently selected
                // category, which keeps its selected style.
                if (null != selectedTextView && !selectedTextView.getIsSelectingTextView()) {
                    //取消所有高亮
                    selectedTextView.applyStyle(false);
                }
                selectedTextView = null;


                //查找处于touch点的item view，并修改字体颜色为高亮
                for (int i = 0, visibleChildCount = recyclerView.getChildCount(); i < visibleChildCount; i++) {
                    View visibleView = recyclerView.getChildAt(i);
                    if (isTouchPointInView(visibleView, currentX, currentY)) {
                        //hit view
                        DiscoverCategoryMoreItemTextView textView = visibleView.findViewById(R.id.discover_category_more_item_title);
                        // Touching the already selected category stops the search and schedules
                        // nothing, since that cell is already styled as selected.
                        if (textView.getIsSelectingTextView()) {
                            //选中当前已经选中的text view
                            break;
                        }
                        scheduleSelect(textView, true);
                    }
                }
            }
            break;
            //手指离开
            case MotionEvent.ACTION_UP: {
                // Cancels a highlight that has not fired yet, so a tap shorter than 100 ms never
                // shows the delayed highlight.
                disposables.clear();
                // selectedTextView may be null here; the timer then just leaves it null.
                scheduleSelect(selectedTextView, false);
            }
            break;
            //手指移动
            case MotionEvent.ACTION_MOVE: {
                currentX = (int) event.getRawX();
                currentY = (int) event.getRawY();
                StringBuilder builder = new StringBuilder();
                builder.append("isTouchPointInView:  ,x : ").append(currentX)
                        .append(" ,y : ").append(currentY);
                //判断是否移动了
                checkMoveDistance(currentX, currentY);

                // Leaving the highlighted cell clears it for the rest of the gesture, while
                // staying inside re-applies the highlight on every move.
                if (null != selectedTextView) {
                    //有选中的textview
                    if (!isTouchPointInView(selectedTextView, currentX, currentY)) {
                        //不在选中的textview范围内,取消所有高亮
                        selectedTextView.applyStyle(false);
                        selectedTextView = null;
                    } else {
                        //修改子view的字体颜色
                        selectedTextView.applyStyle(true);
                    }
                }
            }
            break;
        }

        return dispatchTouchEvent;
    }

    private void scheduleSelect(final DiscoverCategoryMoreItemTextView textView, boolean selectedStyle) {
        // The delay is a literal 100 ms, the same value as TOUCH_DELAY. The timer emits once, and
        // observeOn delivers onNext on the main thread, so styles change on the UI thread.
        io.reactivex.observers.DisposableObserver<Object> selectDisposable = Observable.timer(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The view becomes selectedTextView only when the timer fires; with
                        // selectedStyle false it is un-highlighted and then cleared again.
                        selectedTextView = textView;
                        //点击选中效果
                        if (null != selectedTextView) {
                            selectedTextView.applyStyle(selectedStyle);
                        }
                        if (!selectedStyle) {
                            selectedTextView = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        disposables.add(selectDisposable);
    }

    /**
     * Compares raw screen coordinates with the view's screen position plus its measured size. Both
     * edges are inclusive, and a null view is never hit.
     */
    private boolean isTouchPointInView(View v, int x, int y) {
        boolean isInView = false;
        if (v == null) {
            return false;
        }
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();

        StringBuilder builder = new StringBuilder();
        builder.append("isTouchPointInView:  ,x : ").append(x)
                .append(" ,y : ").append(y)
                .append(" ,top : ").append(top)
                .append(" ,bottom : ").append(bottom)
                .append(" ,left : ").append(left)
                .append(" ,right : ").append(right);

        // The loop body runs at most once, so it acts as an if.
        while (y >= top && y <= bottom && x >= left
                && x <= right) {
            isInView = true;
            break;
        }
        return isInView;
    }

}

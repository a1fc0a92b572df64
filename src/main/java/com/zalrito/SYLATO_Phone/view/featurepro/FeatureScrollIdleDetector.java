/*
 * Combines list scroll events and fling gestures to decide when to call an IdleCallback. onScroll
 * measures the first child's top while item 0 is first visible. The first reading becomes the
 * baseline, and later readings that differ from it mark the list as not idle. onFling reads the
 * quit-read setting into allowFlingClose on a mostly vertical downward fling made while the list
 * sits at the baseline. onScrollStateChanged counts idle stops back at the baseline and calls the
 * callback when the list is idle and fling close is allowed. Both roles feed the same fields, so
 * the object must serve as the list's scroll listener and as a gesture listener. Scroll events are
 * also forwarded to an optional wrapped listener.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import app.executor.AppSettings;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

/**
 * 该类主要功能处理,1.ListView 是否停留在顶部,2.fling(滑动)事件中关闭时机的判断
 *
 */
public class FeatureScrollIdleDetector extends GestureDetector.SimpleOnGestureListener implements AbsListView.OnScrollListener {

    /**
     * Counts idle stops at the baseline while the list is marked not idle. Reaching 2 sets isIdle
     * again, and an idle stop away from the baseline resets it to 0.
     */
    private int idleCount = 0;
    private IdleCallback idleListener;
    private boolean isIdle = true;
    /**
     * Starting values differ (-1 and -2), so onFling cannot treat them as equal before onScroll
     * has measured anything. A negative firstInitValue means no baseline has been taken yet.
     */
    private int firstTop = -1;
    private int firstInitValue = -2;

    /**
     * Changes only in onFling and keeps its value until the next qualifying fling.
     */
    private boolean allowFlingClose;

    private Context context;

    private AbsListView.OnScrollListener scrollListener;

    public FeatureScrollIdleDetector(Context context){
        this.context = context;
    }

    private void logFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
        if(SYLATOApplication.isMainProcess){
            StringBuilder builder = new StringBuilder();
            builder.append("onFling  velocityY: ").append(velocityY).append(" - velocityX: ").append(velocityX);

            if(e1 != null) {
                builder.append("onFling  e1.getX(): ").append(e1.getX()).append(" - e1.getY(): ").append(e1.getY());
            }

            if(e2 != null){
                builder.append("onFling  e2.getX(): ").append(e2.getX()).append(" - e2.getY(): ").append(e2.getY());
            }

            builder.append("onFling  isAllowFlingClose: ").append(allowFlingClose);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Only a fling that is more vertical than horizontal, moving down (positive velocityY),
        // and made while firstTop equals the baseline reads the setting. For example, velocityX
        // 200 with velocityY 1500 at the baseline qualifies, while velocityY -1500 does not.
        if (Math.abs(velocityY) > Math.abs(velocityX)) {
            if (velocityY > 0) {
                if (firstTop == firstInitValue) {
                    allowFlingClose = AppSettings.isQuitReadEnabled(context);
                }
            }
        }

        logFling(e1, e2, velocityX, velocityY);

        // SimpleOnGestureListener returns false here, so the fling is not consumed.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    /**
     * The wrapped listener is called first, so it sees every event, including those this method
     * ignores.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(scrollListener!=null){
            scrollListener.onScroll( view,  firstVisibleItem,  visibleItemCount,totalItemCount);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("onScroll  firstVisibleItem: ").append(firstVisibleItem);

        if(view.getChildCount()<1){
            return;
        }

        // Measurement happens only while item 0 is the first visible item. Once it scrolls off,
        // firstTop keeps its last value.
        if(firstVisibleItem != 0){
            return;
        }

        View firstChild = view.getChildAt(0);
        if(firstChild == null){
            return;
        }

        // The first measurement only sets the baseline and is not compared. Math.abs makes a top
        // of -12 and a top of 12 read the same.
        if(firstInitValue <0){
            firstInitValue = Math.abs(firstChild.getTop());
            return;
        }
        firstTop = Math.abs(firstChild.getTop());
        builder.append("onScroll  mFirstTop: ").append(firstTop).append(" mFirstInitValue: ").append(firstInitValue);
        // Any departure from the baseline marks the list as moved. isIdle becomes true again only
        // through onScrollStateChanged.
        if(firstTop != firstInitValue){
            isIdle = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollListener!=null){
            scrollListener.onScrollStateChanged( view,  scrollState);
        }
        // Example with baseline 0: an idle stop at 0 makes the count 1, a stop at 40 resets it to
        // 0, and two more stops at 0 bring it to 2, which sets isIdle.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            if(!isIdle){
                if(firstTop == firstInitValue){
                    idleCount ++;
                }else{
                    idleCount = 0;
                }
                if(idleCount == 2){
                    isIdle = true;
                }
            }
            // The callback fires on every idle stop while both flags hold, so repeated stops can
            // call it again.
            if(idleListener != null) {
                if(isIdle && allowFlingClose)
                idleListener.onIdle();
            }
        }

        new StringBuilder().append("onScrollStateChanged  scrollState: ").append(scrollState)
                .append(" isIdle: ").append(isIdle)
                .append(" idleCount: ").append(idleCount)
                .append(" isAllowFlingClose: ").append(allowFlingClose);
    }

    public void setIdleListener(IdleCallback idleListener) {
        this.idleListener = idleListener;
    }

    public void setScrollListener(AbsListView.OnScrollListener listener){
        this.scrollListener = listener;
    }

    public interface IdleCallback{
        void onIdle();
    }
}

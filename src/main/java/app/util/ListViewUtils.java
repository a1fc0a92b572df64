/*
 * Helpers for moving an AdapterView or AbsListView to an adapter position. getVisibleChildAt finds
 * the on-screen child for a position. The selection and scroll methods use it to skip work when
 * the target is already at the top, or when the list cannot scroll further down. The scroll method
 * installs a temporary scroll listener that restores the original listener and snaps to the
 * position once scrolling stops.
 */
package app.util;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.core.view.ViewCompat;

public class ListViewUtils {
    /**
     * 获取可见位置的子view
     */
    public static View getVisibleChildAt(AdapterView<?> listView, int position) {
        // Children exist only for on-screen rows, so position p maps to child index p minus the
        // first visible position. With first visible 10, position 12 is child 2; an off-screen
        // position returns null.
        int childCount = listView.getChildCount();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        for (int index = 0; index < childCount; index++) {
            int viewPosition = firstVisiblePosition + index;
            if (viewPosition == position) {
                return listView.getChildAt(index);
            }
        }
        return null;
    }

    /**
     * 设置选中
     */
    public static void setSelectionIfNeeded(final AbsListView RefreshListView,final int selectionIndex) {
        // Negative positions are ignored.
        if(selectionIndex<0){return;}
        View child = ListViewUtils.getVisibleChildAt(RefreshListView, selectionIndex);
        if(child != null){
            // If the target is already at the top, or below the top with no room to scroll down,
            // the list is left as it is; an off-screen target always goes to setSelection.
            if(child.getTop() == 0){
                return;
            }else if(child.getTop() > 0 && ! ViewCompat.canScrollVertically(RefreshListView, 1)){
                return;
            }
        }
        RefreshListView.setSelection(selectionIndex);
    }

    /**
     * 滚动到选中位置并监听结果
     * @param fromTop 滚动方式，true表示使用的是smoothScrollToPositionFromTop方法
     * @param originalListener notNull:使用该listener做回调。null：用反射取出原有的listener进行回调
     */
    public static void scrollToPositionWithListener(final boolean fromTop, final AbsListView refreshListView, final int selection, AbsListView.OnScrollListener originalListener) {
        if(selection<0){return;}
        View currentSelectedView = ListViewUtils.getVisibleChildAt(refreshListView, selection);
        //目标项当前可见时，判断是否还需要滚动
        if(currentSelectedView != null){
            //当前的view对象在已经在最顶部
            if(currentSelectedView.getTop() == 0){
                return;
            }else if(currentSelectedView.getTop() > 0 && ! ViewCompat.canScrollVertically(refreshListView, 1)){
                //当前选中item的view对象不在top，但是已经移动到最下面了，那么如何也不能再滚动
                return;
            }
        }
        // With no listener given, the installed one is read by reflection from the
        // mOnScrollListener field of the list class's direct superclass. If that read yields no
        // OnScrollListener, null is restored when scrolling ends.
        if(originalListener == null){
            Object mOnScrollListenerObj = ReflectUtils.getFieldValue(refreshListView, refreshListView.getClass().getSuperclass(), "mOnScrollListener");
            if(mOnScrollListenerObj instanceof AbsListView.OnScrollListener){
                originalListener = (AbsListView.OnScrollListener) mOnScrollListenerObj;
            }
        }
        final AbsListView.OnScrollListener currentOriginalListener = originalListener;
        //准备ListView
        android.widget.AbsListView.OnScrollListener mTempListener = new android.widget.AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                if(scrollState == android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    listView.setOnScrollListener(currentOriginalListener);
                    // The no-argument Handler binds to the calling thread's Looper, so these
                    // methods must run on a thread that has one, normally the UI thread.
                    Handler mHandler = new Handler();
                    mHandler.post(new Runnable(){

                        @Override
                        public void run() {
                            listView.setSelection(selection);
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView listView, int i, int i1, int i2) {
            }
        };
        refreshListView.setOnScrollListener(mTempListener);
        //开始滑动
        Handler mHandler = new Handler();
        // The scroll starts in a later message, once the temporary listener is already in place to
        // see the idle state.
        mHandler.post(new Runnable(){

            @Override
            public void run() {
                if(fromTop){
                    refreshListView.smoothScrollToPositionFromTop(selection, 0);
                }else{
                    refreshListView.smoothScrollToPosition(selection);
                }
            }});
    }

    /**
     * 滚动到指定位置并置顶
     */
    public static void scrollToPositionFromTop(final AbsListView refreshListView, final int selection, AbsListView.OnScrollListener originalListener) {
        // Uses smoothScrollToPositionFromTop with offset 0, so the target is aimed at the top
        // edge.
        ListViewUtils.scrollToPositionWithListener(true, refreshListView, selection, originalListener);
    }
}

/*
 * Links a list's scrolling to a PagerSlidingTabStrip through a TabScrollController, and can bring
 * a hidden strip back with an animation. The strip must be given through setTabStrip before
 * attachScrollListener is called. Otherwise no controller is made, and scrollTabStripTo does
 * nothing.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.widget.AbsListView;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.post.PagerSlidingTabStrip;
import com.zalrito.SYLATO_Phone.view.post.TabScrollController;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * function: 列表滚动时 Tab Strip 的滚动处理及动画效果
 * {@link com.zalrito.SYLATO_Phone.view.post.PagerSlidingTabStrip}
 * {@link com.zalrito.SYLATO_Phone.view.post.TabScrollController}
 */
public class ScrollPagerSlidingTripFragment extends BaseContentFragment {
    private TabScrollController scroller;
    private PagerSlidingTabStrip tabStrip;
    protected boolean needScrollPagerSlidingStrip = false;
    /**
     * 添加Scroller
     * @param listView 需要监听滚动的列表
     */
    public void attachScrollListener(ListView listView, final AbsListView.OnScrollListener listener) {
        // The controller is made in a task posted to the strip, so it attaches after the current
        // work on the UI thread; each call makes a new controller.
        if (tabStrip != null) {
            tabStrip.post(new Runnable() {
                @Override
                public void run() {
                    scroller = new TabScrollController();
                    scroller.attach(listView, tabStrip, listener);
                }
            });
        }
    }

    public void scrollTabStripTo(int scrollTo) {
        if (scroller != null) {
            scroller.setOffsetY(scrollTo);
        }
    }

    /**
     * 显示Tab bar
     */
    protected void showTabStrip() {
        // The controller offset is reset to 0 first, then translationY runs from minus the
        // measured height to 0 over 300 ms.
        if (tabStrip != null && tabStrip.isTabHidden()) {
            tabStrip.setTabHidden(false);
            scrollTabStripTo(0);
            ObjectAnimator animator = ObjectAnimator.ofFloat(tabStrip, "translationY", new float[]{-tabStrip.getMeasuredHeight(), 0});
            animator.setDuration(300).start();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(tabHelper != null) {
            tabHelper.dismiss();
        }
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        // The strip is emptied on detach; it is a view set from outside through setTabStrip.
        if(tabStrip != null) {
            tabStrip.removeAllViews();
        }
    }

    public void setTabStrip(PagerSlidingTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }
}

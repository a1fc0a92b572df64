package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.view.boxview.subscribed.AutoLoopSwitchBaseAdapter;
import com.zalrito.SYLATO_Phone.view.life.CanScrollViewPager;

import java.lang.ref.WeakReference;

/**
 * Base of the looping banners: a pager over an AutoLoopSwitchBaseAdapter that wraps around at
 * both ends, switches on by itself every getDuration() milliseconds while shown (handler
 * message 3 starts the timer, 2 stops it), shows a row of page dots, and the failure view of the subclass
 * while it has no pages. Commands from the host screen (handleMessage) go to the adapter's
 * current page as actions: 1 resume, 2 user pause, 3 stop, 4 switch, 5 pause, 6 mute.
 */
public abstract class AutoLoopSwitchBaseView extends FrameLayout {

    /**
     * Drives the automatic switching: message 3 (re)starts the timer, so the next page comes
     * getDuration() later and then every getDuration(); message 2 stops it.
     */
    protected static class LoopHandler extends Handler {
        private final WeakReference<AutoLoopSwitchBaseView> viewRef;
        private boolean looping;
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                AutoLoopSwitchBaseView view = viewRef.get();
                if (view == null) {
                    looping = false;
                    return;
                }
                view.switchToNext();
                postDelayed(this, Math.max(500L, view.getDuration()));
            }
        };

        LoopHandler(AutoLoopSwitchBaseView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        /** True while the user drags or the pager settles, when no switch should happen. */
        public boolean isBusy() {
            AutoLoopSwitchBaseView view = viewRef.get();
            return view != null && view.scrollState != ViewPager.SCROLL_STATE_IDLE;
        }

        boolean isLooping() {
            return looping;
        }

        @Override
        public void handleMessage(Message msg) {
            AutoLoopSwitchBaseView view = viewRef.get();
            if (view == null) {
                return;
            }
            if (msg.what == 3) {
                removeCallbacks(tick);
                looping = true;
                postDelayed(tick, Math.max(500L, view.getDuration()));
            } else if (msg.what == 2) {
                removeCallbacks(tick);
                looping = false;
            }
        }
    }

    protected CanScrollViewPager viewPager;
    protected AutoLoopSwitchBaseAdapter adapter;
    protected LoopHandler handler;
    /** The failure view, shown instead of the pager while there are no pages. */
    protected View cacheView;
    protected boolean isOnResume = true;
    protected boolean currentVisible = true;

    private LinearLayout indicator;
    private boolean canAutoSwitch = true;
    private boolean pageShowViewVisible = true;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private int indicatorNormalColor = 0x80FFFFFF;
    private int indicatorSelectedColor = 0xFFFFFFFF;

    public AutoLoopSwitchBaseView(Context context) {
        this(context, null);
    }

    public AutoLoopSwitchBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoopSwitchBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new LoopHandler(this);
        viewPager = new CanScrollViewPager(context);
        addView(viewPager, createPagerLayoutParams());
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER);
        int pad = dp(6);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, createIndicatorLayoutParams());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!hasAdapter()) {
                    return;
                }
                int real = realPosition(position);
                updateIndicator(real);
                onPageChanged(real, adapter.getItem(real));
                View current = findPageView(position);
                adapter.onItemChanged(position, current, real, 4, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    wrapAround();
                }
            }
        });
    }

    /** Milliseconds between automatic switches. */
    protected abstract long getDuration();

    /** The view shown while the banner has no pages. */
    protected abstract View getFailtView();

    /** A page became the current one; position is its real (unlooped) position. */
    protected abstract void onPageChanged(int position, Object object);

    /** Hook for a page that became current; by default it updates nothing more. */
    protected void onPageSelected(int position) {
    }

    public void onPauseView() {
    }

    public void setOnResume(boolean isOnResume) {
        this.isOnResume = isOnResume;
    }

    public void setCurrentVisible(boolean visible) {
        this.currentVisible = visible;
    }

    /** Pages that arrive (or all go) after setAdapter, e.g. promotions loaded later, swap the failure view and the pager. */
    private final DataSetObserver pagesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (viewPager != null && (cacheView != null) == hasAdapter()) {
                showPagesOrFailView();
            }
        }
    };

    public void setAdapter(AutoLoopSwitchBaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(pagesObserver);
        }
        this.adapter = adapter;
        if (viewPager == null) {
            return;
        }
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(pagesObserver);
        }
        showPagesOrFailView();
    }

    private void showPagesOrFailView() {
        boolean empty = !hasAdapter();
        if (empty) {
            if (cacheView == null) {
                cacheView = getFailtView();
                if (cacheView != null) {
                    addView(cacheView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
        } else if (cacheView != null) {
            removeView(cacheView);
            cacheView = null;
        }
        viewPager.setVisibility(empty ? INVISIBLE : VISIBLE);
        if (!empty && adapter.getRealCount() > 1) {
            viewPager.setCurrentItem(1, false);
        }
        buildIndicator();
    }

    public boolean hasAdapter() {
        return adapter != null && adapter.getRealCount() > 0;
    }

    public boolean isLooping() {
        return handler != null && handler.isLooping();
    }

    /** While false, the automatic switch leaves the current page. */
    public void setCanAutoSwitchLooper(boolean canAutoSwitch) {
        this.canAutoSwitch = canAutoSwitch;
    }

    /** Shows or hides the page dots. */
    public void setPageShowViewVisible(boolean visible) {
        pageShowViewVisible = visible;
        indicator.setVisibility(visible && hasAdapter() && adapter.getRealCount() > 1 ? VISIBLE : GONE);
    }

    /** A command from the host screen for the current page (see the class comment). */
    public void handleMessage(int what, Object obj) {
        if (!hasAdapter()) {
            return;
        }
        int position = viewPager.getCurrentItem();
        adapter.onItemChanged(position, getCurrentView(), realPosition(position), what, obj);
    }

    public void handleCommand(int what, Object obj) {
        handleMessage(what, obj);
    }

    public void notifyLoopChanged(int what, Object obj) {
        handleMessage(what, obj);
    }

    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void freeMemory() {
    }

    private void switchToNext() {
        if (!canAutoSwitch || !currentVisible || !isOnResume || viewPager == null || !hasAdapter()
                || adapter.getRealCount() < 2 || handler.isBusy()) {
            return;
        }
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    /** From the padding page at either end, jumps without animation to the same item inside. */
    private void wrapAround() {
        if (!hasAdapter() || adapter.getRealCount() < 2) {
            return;
        }
        int count = adapter.getCount();
        int current = viewPager.getCurrentItem();
        if (current == 0) {
            viewPager.setCurrentItem(count - 2, false);
        } else if (current == count - 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private int realPosition(int pagerPosition) {
        int real = adapter.getRealCount();
        return real == 0 ? 0 : adapter.getLoopPosition(pagerPosition) % real;
    }

    /** The page that fills the pager now. */
    protected View getCurrentView() {
        if (viewPager == null) {
            return null;
        }
        int scrollX = viewPager.getScrollX();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child.getLeft() == scrollX) {
                return child;
            }
        }
        return viewPager.getChildCount() > 0 ? viewPager.getChildAt(0) : null;
    }

    /** The page laid out at the given pager position, whether or not the pager has scrolled to it yet. */
    private View findPageView(int position) {
        int left = position * (viewPager.getWidth() + viewPager.getPageMargin());
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child.getLeft() == left) {
                return child;
            }
        }
        return getCurrentView();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        int count = hasAdapter() ? adapter.getRealCount() : 0;
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            indicator.addView(dot, lp);
        }
        updateIndicator(hasAdapter() ? realPosition(viewPager.getCurrentItem()) : 0);
        setPageShowViewVisible(pageShowViewVisible);
    }

    /**
     * Layout of the pager inside this frame. Called from the constructor, before subclass fields
     * are set.
     */
    protected LayoutParams createPagerLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Layout of the dot strip inside this frame. Called from the constructor, before subclass
     * fields are set.
     */
    protected LayoutParams createIndicatorLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void setIndicatorColors(int normalColor, int selectedColor) {
        this.indicatorNormalColor = normalColor;
        this.indicatorSelectedColor = selectedColor;
        updateIndicator(hasAdapter() ? realPosition(viewPager.getCurrentItem()) : 0);
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackgroundColor(i == selected ? indicatorSelectedColor : indicatorNormalColor);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

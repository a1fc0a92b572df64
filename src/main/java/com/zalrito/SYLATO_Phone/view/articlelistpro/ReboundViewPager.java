package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose first and last page can be dragged past the edge, by up to a set fraction of
 * its width on each side (the bound factors; 0 keeps the edge fixed), and spring back when
 * released. Swiping can be switched off.
 */
public class ReboundViewPager extends ViewPager {

    /** Page events of this pager. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private boolean canScroll = true;
    private float leftBoundFactor;
    private float rightBoundFactor;
    private float lastX;
    private boolean overScrolling;
    private ValueAnimator reboundAnimator;
    /** The share of the finger's move that the page follows past an edge. */
    private float dragFactor = 0.5f;
    /** The spring-back duration as a multiple of 250 ms. */
    private float durationFactor = 1f;

    public ReboundViewPager(Context context) {
        super(context);
    }

    public ReboundViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    /** How far, as a fraction of the width, the first page may be pulled to the right. */
    public void setLeftBoundFactor(float factor) {
        this.leftBoundFactor = Math.max(0f, factor);
    }

    /** How far, as a fraction of the width, the last page may be pulled to the left. */
    public void setRightBoundFactor(float factor) {
        this.rightBoundFactor = Math.max(0f, factor);
    }

    public void setReboundFactors(float dragFactor, float durationFactor) {
        this.dragFactor = Math.max(0f, dragFactor);
        this.durationFactor = Math.max(0f, durationFactor);
    }

    public void setCurrentPage(int page, boolean smoothScroll) {
        setCurrentItem(page, smoothScroll);
    }

    public void addPageChangeListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public void removePageChangeListener(OnPageChangeListener listener) {
        removeOnPageChangeListener(listener);
    }

    private int pageScrollX(int item) {
        return item * (getWidth() + getPageMargin());
    }

    protected int itemCount() {
        PagerAdapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            if (reboundAnimator != null) {
                reboundAnimator.cancel();
            }
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // a pointer lifted that the pager still tracked
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        int count = itemCount();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                if (count == 0) {
                    break;
                }
                int first = pageScrollX(0);
                int last = pageScrollX(count - 1);
                int scrollX = getScrollX();
                boolean pullFirst = getCurrentItem() == 0 && leftBoundFactor > 0
                        && (scrollX < first || (scrollX == first && dx > 0));
                boolean pullLast = getCurrentItem() == count - 1 && rightBoundFactor > 0
                        && (scrollX > last || (scrollX == last && dx < 0));
                if (pullFirst) {
                    int target = (int) Math.max(first - leftBoundFactor * getWidth(), Math.min(first, scrollX - dx * dragFactor));
                    overScrollTo(target);
                    return true;
                } else if (pullLast) {
                    int target = (int) Math.min(last + rightBoundFactor * getWidth(), Math.max(last, scrollX - dx * dragFactor));
                    overScrollTo(target);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overScrolling) {
                    overScrolling = false;
                    rebound();
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void overScrollTo(int x) {
        overScrolling = true;
        scrollTo(x, 0);
        int width = getWidth() + getPageMargin();
        if (width > 0) {
            int item = getCurrentItem();
            int offsetPixels = x - pageScrollX(item);
            onPageScrolled(item, width == 0 ? 0f : (float) offsetPixels / width, offsetPixels);
        }
    }

    /** Springs back from past the edge to the current page. */
    private void rebound() {
        int from = getScrollX();
        int to = pageScrollX(getCurrentItem());
        if (from == to) {
            return;
        }
        reboundAnimator = ValueAnimator.ofInt(from, to);
        reboundAnimator.setDuration((long) (250 * durationFactor));
        reboundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (Integer) animation.getAnimatedValue();
                scrollTo(x, 0);
                int width = getWidth() + getPageMargin();
                int offsetPixels = x - pageScrollX(getCurrentItem());
                onPageScrolled(getCurrentItem(), width == 0 ? 0f : (float) offsetPixels / width, offsetPixels);
            }
        });
        reboundAnimator.start();
    }
}

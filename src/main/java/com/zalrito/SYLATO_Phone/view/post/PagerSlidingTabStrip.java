/*
 * Holds a horizontal LinearLayout of equal-weight TextView tabs, one per adapter page, rebuilt by
 * notifyDataSetChanged from the pager's titles. The inner PageListener, registered by
 * setViewPager, records the current position and scroll offset, scrolls the strip to keep that tab
 * centred, recolours the selected tab and forwards each event to the optional delegate listener.
 * onDraw reads the same position and offset to slide the indicator from one tab toward the next.
 * setViewPager must come before notifyDataSetChanged, which reads the pager.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import skin.ColorUtils2;

/**
 * A scrolling row of page titles for a ViewPager, with an indicator line under the current page.
 * A tab click selects its page; the strip follows the pager as it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Told of a tab click before the pager is moved to that page.
     */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indicator height and tab padding are dp values rounded to pixels: at density 2.75, 2 dp
     * gives (int)(5.5 + 0.5) = 6 px and 12 dp gives 33 px.
     */
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnTabClickListener tabClickListener;
    private int currentPosition;
    private float currentOffset;
    private int textColor;
    private int selectedTextColor;
    private boolean tabHidden;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport lets the tabs spread over the whole width; willNotDraw is turned off
        // because a ViewGroup otherwise skips onDraw and the indicator would never show.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density + 0.5f);
        tabPadding = (int) (12 * density + 0.5f);
        // Starts in the day colours; applySkin can switch to skin-aware colours later.
        applyDefaultTheme();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The adapter is needed at once, because notifyDataSetChanged reads its count and titles;
        // each call registers one more PageListener on the pager.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * Only one delegate is kept, so a later call replaces the earlier one; it hears each pager
     * event after the strip has handled it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void notifyDataSetChanged() {
        // All tabs are rebuilt from scratch; a null page title shows as empty text.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // setCurrentItem makes the pager report the page change, and PageListener then moves
            // the indicator and recolours the tabs.
            tab.setOnClickListener(v -> {
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position);
                }
                pager.setCurrentItem(position);
            });
            // Width 0 with weight 1 gives each tab an equal share of the container's width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Taken from the pager so the right tab is coloured and underlined without waiting for a
        // page event.
        currentPosition = pager.getCurrentItem();
        updateTabColors();
    }

    /**
     * Colours for the current skin (day or night).
     */
    public void applySkin() {
        // applySkin resolves colours through ColorUtils2 for the current skin while
        // applyDefaultTheme uses plain ContextCompat resources; both give the indicator the
        // selected text colour.
        textColor = ColorUtils2.getColor(getContext(), R.color.sylato_subtitle_color);
        selectedTextColor = ColorUtils2.getColor(getContext(), R.color.sylato_title_color);
        indicatorPaint.setColor(selectedTextColor);
        updateTabColors();
        invalidate();
    }

    /**
     * The day colours.
     */
    public void applyDefaultTheme() {
        textColor = ContextCompat.getColor(getContext(), R.color.sylato_subtitle_color);
        selectedTextColor = ContextCompat.getColor(getContext(), R.color.sylato_title_color);
        indicatorPaint.setColor(selectedTextColor);
        updateTabColors();
        invalidate();
    }

    public boolean isTabHidden() {
        return tabHidden;
    }

    public void setTabHidden(boolean tabHidden) {
        this.tabHidden = tabHidden;
    }

    private void updateTabColors() {
        // Tab i gets the selected colour only when i equals currentPosition.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == currentPosition ? selectedTextColor : textColor);
            }
        }
    }

    private void scrollToChild(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centres the tab, moved by the swipe offset: a tab at left 300 with width 200, offset
        // 0.5, in a 720-wide strip gives 300 + 100 - 260 = 140; Math.max stops the scroll going
        // negative near the first tabs.
        int x = tab.getLeft() + (int) (tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, x), 0);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while there are no tabs, or in the layout editor.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null || isInEditMode()) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Mid-swipe the edges blend toward the next tab: offset 0.25 between a tab at 0–200 and
        // one at 200–400 gives 50–250.
        if (currentOffset > 0f && next != null) {
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        int height = getHeight();
        // Inset by tabPadding at both sides, on the strip's bottom edge.
        canvas.drawRect(left + tabPadding, height - indicatorHeight, right - tabPadding, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager reports the page at the left of the swipe, so an offset from 0 to 1 moves
            // toward position + 1.
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Text colours change only when a page is selected, while the indicator follows every
            // scroll step.
            currentPosition = position;
            updateTabColors();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the pager settles, the strip centres the current tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}

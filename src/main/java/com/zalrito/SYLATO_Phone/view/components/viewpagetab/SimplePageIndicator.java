package com.zalrito.SYLATO_Phone.view.components.viewpagetab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs (SimplePageIndicatorItem), one per page of a ViewPager, titled with the
 * adapter's page titles. A tap turns the pager to that page, a page change selects its tab and is
 * passed on to the listener set with setOnPageChangeListener. A tab can carry a count or a
 * dot notice.
 */
public class SimplePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final List<SimplePageIndicatorItem> items = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex = 0;

    public SimplePageIndicator(Context context) {
        this(context, null);
    }

    public SimplePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one tab per page of the pager's adapter, which must be set first.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        removeAllViews();
        items.clear();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            final int index = i;
            SimplePageIndicatorItem item = new SimplePageIndicatorItem(getContext());
            item.setLaberText(adapter.getPageTitle(i));
            item.setIsEnd(i == count - 1);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index, true);
                    }
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            items.add(item);
        }
        selectTab(pager.getCurrentItem());
    }

    public void selectTab(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < items.size(); i++) {
            if (i == index) {
                items.get(i).showSelected();
            } else {
                items.get(i).showNormal();
            }
        }
    }

    /**
     * Shows count (NOTICE_COUNT_TYPE; none when 0 or less) or a dot (NOTICE_DOT_TYPE) on tab index.
     */
    public void setTabNotice(int index, int type, int count) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        SimplePageIndicatorItem item = items.get(index);
        item.resetNotice();
        item.updateNotice(type, count);
    }

    /** Takes the colours of the current theme and night mode. */
    public void switchSkin() {
        for (SimplePageIndicatorItem item : items) {
            item.applyTheme();
        }
        selectTab(selectedIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}

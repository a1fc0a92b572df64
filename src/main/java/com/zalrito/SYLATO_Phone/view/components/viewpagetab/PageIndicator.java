package com.zalrito.SYLATO_Phone.view.components.viewpagetab;

import androidx.viewpager.widget.ViewPager;

/** A tab strip that follows a ViewPager: it hears the pager's page events and can move it. */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager viewPager);

    void setCurrentItem(int position);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}

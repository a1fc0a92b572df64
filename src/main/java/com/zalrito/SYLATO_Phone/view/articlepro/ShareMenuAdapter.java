/*
 * Feeds a ViewPager from a fixed list of already built page views, using each view itself as its
 * page key. A null list is treated as empty.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareMenuAdapter extends PagerAdapter {
    private List<View> pages;
    public ShareMenuAdapter(List<View> pages) {
        this.pages = null != pages ? pages : new ArrayList<View>();
    }
    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Adds the page at this position to the container and returns it as the key; a position past
     * the end returns null.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position >= getCount()) {
            return null;
        }

        View item = pages.get(position);
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view found at this position rather than the passed object, and ignores
        // positions past the end.
        if (position >= getCount()) {
            return;
        }

        container.removeView(pages.get(position));
    }
}

/*
 * Keeps a horizontal strip of tab titles in step with a ViewPager whose page count can be larger
 * than its number of real categories. Pager positions are folded into a category index by taking
 * the remainder over the category count, and the chosen index is kept in one field that the
 * adapter reads at bind time, so each selection rebinds every tab. Taps go the other way: the
 * pager moves by the distance between the tapped category and the current one, then the optional
 * listener is told. Nothing shows until setUpWithViewPager, because the tab count and titles both
 * come from the pager's adapter.
 */
package com.zalrito.SYLATO_Phone.view.discover.recyclertablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.executor.AppSettings;
import tabpager.CategoryCountProvider;
import tabpager.TabItemClickListener;

/**
 * A scrolling strip of tab titles for a looping ViewPager: one tab per real category (the
 * adapter's CategoryCountProvider count), the selected one highlighted and scrolled into view;
 * a tap moves the pager to the nearest page of that category.
 */
public class RecyclerTabLayout extends RecyclerView {

    /**
     * Null until setUpWithViewPager; every read checks for that, and the tab count is 0 meanwhile.
     */
    private ViewPager viewPager;
    private TabItemClickListener tabItemClickListener;
    private final TabAdapter tabAdapter = new TabAdapter();
    /**
     * Index in category terms, from 0 to count - 1; onBindViewHolder compares each position
     * against it.
     */
    private int selected;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFFD81E06;

    public RecyclerTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setAdapter(tabAdapter);
        setHorizontalScrollBarEnabled(false);
        // Runs in the constructor, so even the first bind uses the day or night colours rather
        // than the field defaults.
        updateSkin();
    }

    public void setTabItemClickListener(TabItemClickListener listener) {
        this.tabItemClickListener = listener;
    }

    public void setUpWithViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager may report a looped position, e.g. page 13 with 5 categories selects
                // tab 3.
                select(realIndex(position));
            }
        });
        // Rebinds because the tab count was 0 before a pager was known.
        tabAdapter.notifyDataSetChanged();
        select(realIndex(pager.getCurrentItem()));
    }

    /** Colours the titles for day or night mode. */
    public void updateSkin() {
        boolean night = AppSettings.isNightModel(getContext());
        textColor = night ? 0xFF888888 : 0xFF666666;
        selectedTextColor = night ? 0xFFB0B0B0 : 0xFFD81E06;
        tabAdapter.notifyDataSetChanged();
    }

    private int categoryCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // A looping adapter reports many pages, so the provider's count of real categories wins;
        // other adapters fall back to their page count.
        if (adapter instanceof CategoryCountProvider) {
            return ((CategoryCountProvider) adapter).getCategoryCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    private int realIndex(int pagerPosition) {
        int count = categoryCount();
        // With no categories this returns 0 instead of dividing by zero; otherwise 13 % 5 gives 3.
        return count <= 0 ? 0 : pagerPosition % count;
    }

    private void select(int index) {
        selected = index;
        tabAdapter.notifyDataSetChanged();
        // With 0 categories there is no item to scroll to, so the scroll is skipped.
        if (index >= 0 && index < tabAdapter.getItemCount()) {
            smoothScrollToPosition(index);
        }
    }

    private void onTabClicked(int index) {
        if (viewPager == null) {
            return;
        }
        int count = categoryCount();
        int current = viewPager.getCurrentItem();
        // Moving by the difference keeps the pager inside its current loop: at page 13 (tab 3), a
        // tap on tab 1 gives delta -2 and page 11, not page 1.
        if (count > 0) {
            int delta = index - realIndex(current);
            viewPager.setCurrentItem(current + delta, true);
        }
        // The listener hears every tap, even when 0 categories left the pager where it was.
        if (tabItemClickListener != null) {
            tabItemClickListener.onTabItemClick(index);
        }
    }

    private class TabAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tab = new TextView(parent.getContext());
            // 12 dp of side padding turned into pixels.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new ViewHolder(tab) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            TextView tab = (TextView) holder.itemView;
            PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
            // Tab position equals category index, so titles come from the pager adapter's first
            // positions.
            CharSequence title = adapter == null ? null : adapter.getPageTitle(position);
            tab.setText(title);
            tab.setTextColor(position == selected ? selectedTextColor : textColor);
            // Bold through the paint's fake bold, so the typeface stays the same.
            tab.getPaint().setFakeBoldText(position == selected);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind; every selection change rebinds all tabs,
                    // so it stays current.
                    onTabClicked(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categoryCount();
        }
    }
}

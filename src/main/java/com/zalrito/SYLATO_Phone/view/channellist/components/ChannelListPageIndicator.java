/*
 * Shows a two-tab bar that mirrors a ViewPager and restyles its tabs to match the selected page.
 * setViewPager registers the bar as the pager's change listener. Page callbacks then restyle the
 * tabs, notify the optional PageSelectedListener, pass the event on to the outer
 * OnPageChangeListener and hide the soft keyboard. Tab clicks drive the pager, or go straight to
 * the outer listener when no pager is set. The colour fields are shared between applyTheme, which
 * recomputes them for day or night mode, and updateTabStyle, which paints them onto the two tabs.
 */
package com.zalrito.SYLATO_Phone.view.channellist.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.viewpagetab.PageIndicator;

import app.executor.AppSettings;

public class ChannelListPageIndicator extends LinearLayout implements PageIndicator {
    /**
     * Index of the highlighted tab. It is -1 until the first selection, and it is the value
     * applyTheme and notifyDataSetChanged re-apply.
     */
    private int currentItem;
    private View container;
    private SylatoTextView title1;
    private SylatoTextView title2;
    private int titleTextSize;
    /**
     * The three colour fields are resolved once here and overwritten by applyTheme, so a restyle
     * always uses the latest theme values.
     */
    private int selectedTextColor;
    private int selectedBgColor;
    private int unselectedTextColor;
    private ImageView indicator1Image;
    private ImageView indicator2Image;
    private View itemIndicator1;
    private View itemIndicator2;

    private TextView title1Notice;
    private TextView title2Notice;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private PageSelectedListener onPageSelectedListener;

    public ChannelListPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentItem = -1;

        LayoutInflater mInflater = LayoutInflater.from(context);
        // The layout is inflated without a parent and added at the end of the constructor with
        // MATCH_PARENT in both directions.
        container = mInflater.inflate(R.layout.favorite_indicator_item, null);
        title1Notice = (TextView) container.findViewById(R.id.item_title_1_notice);
        title2Notice = (TextView) container.findViewById(R.id.item_title_2_notice);
        title1 = (SylatoTextView) container.findViewById(R.id.item_title_1);
        title2 = (SylatoTextView) container.findViewById(R.id.item_title_2);
        // getDimension gives pixels, and the setTextSize calls below pass unit 0 (pixels), so the
        // size is applied unconverted.
        titleTextSize = (int) getContext().getResources().getDimension(R.dimen.sylato_medium_text_size);
        selectedTextColor = getContext().getResources().getColor(AppThemeManager.currentThemeColor);
        selectedBgColor = getContext().getResources().getColor(R.color.sylato_tab_select_bg);
        unselectedTextColor = getContext().getResources().getColor(R.color.sylato_tab_textcolor);
        indicator1Image = (ImageView) container.findViewById(R.id.indicator_1);
        indicator2Image = (ImageView) container.findViewById(R.id.indicator_2);
        itemIndicator1 = container.findViewById(R.id.item_indicator_1);
        itemIndicator2 = container.findViewById(R.id.item_indicator_2);

        title1.setText(R.string.tab_subscription_find);
        title2.setText(R.string.tab_subscription_channellist);

        // Tab 0 starts highlighted by text colour only; neither tab gets a background colour until
        // updateTabStyle runs with 0 or 1.
        title1.setTextColor(selectedTextColor);
        title1.setTextSize(0, titleTextSize);

        title2.setTextColor(unselectedTextColor);
        title2.setTextSize(0, titleTextSize);

        // With a pager, the smooth scroll to page 0 comes back through onPageSelected, and that
        // callback restyles the tabs.
        itemIndicator1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0, true);
                } else if (pageChangeListener != null) {
                    // Without a pager the outer listener is called directly, so it still hears
                    // about the click.
                    pageChangeListener.onPageSelected(0);
                }
            }
        });
        itemIndicator2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(1, true);
                } else if (pageChangeListener != null) {
                    // Only the outer listener is told here, so without a pager the tab styling is
                    // left as it was.
                    pageChangeListener.onPageSelected(1);
                }
            }
        });
        // currentItem is still -1 here, so applyTheme sets the background and colour fields but
        // leaves both tabs unstyled.
        applyTheme();
        addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only 0 and 1 change anything; any other index leaves the tabs as they are. Both indicator
     * images are hidden in either case, and the selected tab alone gets selectedBgColor.
     */
    private void updateTabStyle(int index) {
        if (index == 0) {
            indicator1Image.setVisibility(View.GONE);
            indicator2Image.setVisibility(View.GONE);
            title1.setTextColor(selectedTextColor);
            title2.setTextColor(unselectedTextColor);
            itemIndicator1.setBackgroundColor(selectedBgColor);
            itemIndicator2.setBackgroundColor(Color.TRANSPARENT);
        } else if (index == 1) {
            indicator1Image.setVisibility(View.GONE);
            indicator2Image.setVisibility(View.GONE);
            title1.setTextColor(unselectedTextColor);
            title2.setTextColor(selectedTextColor);
            itemIndicator1.setBackgroundColor(Color.TRANSPARENT);
            itemIndicator2.setBackgroundColor(selectedBgColor);
        }
    }

    /**
     * Uses this view's window token, so it has an effect only while the view is attached to a
     * window.
     */
    void hideKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 2);
    }

    /**
     * Night mode refreshes only the unselected text colour and the selected background colour. Day
     * mode also reloads selectedTextColor from the current theme colour. Each branch recolours a
     * different notice label, and the current tab is restyled at the end.
     */
    public void applyTheme() {
        if (AppSettings.isNightModel(getContext())) {
            container.setBackgroundResource(R.color.sylato_tab_bg_night);
            unselectedTextColor = getResources().getColor(R.color.sylato_tab_textcolor_night);
            selectedBgColor = getResources().getColor(R.color.sylato_tab_select_bg_night);
            title1Notice.setTextColor(getResources().getColor(R.color.sylato_white_title_color));

        } else {
            container.setBackgroundResource(R.color.sylato_tab_bg);
            unselectedTextColor = getResources().getColor(R.color.sylato_tab_textcolor);
            selectedBgColor = getResources().getColor(R.color.sylato_tab_select_bg);
            title2Notice.setTextColor(getResources().getColor(R.color.sylato_white_title_color));
            selectedTextColor = getResources().getColor(AppThemeManager.currentThemeColor);
        }
        updateTabStyle(currentItem);
    }

    /**
     * Scroll-state changes are only forwarded; they do not change the tab styling.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Runs when the pager reports a selection. It first restyles the tabs and notifies the tab
     * listener through setCurrentItem, then tells the outer listener, then hides the keyboard.
     */
    @Override
    public void onPageSelected(int position) {
        this.currentItem = position;
        setCurrentItem(position);
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(position);
        }
        hideKeyboard(getContext());
    }

    /**
     * Dereferences viewPager, so setViewPager must have been called first. Each call notifies the
     * tab listener, even when the item has not changed.
     */
    public void setCurrentItem(int item) {
        this.currentItem = item;
        updateTabStyle(item);
        if (onPageSelectedListener != null) {
            onPageSelectedListener.onTabSelected(item);
        }
        viewPager.setCurrentItem(item, true);
    }

    /**
     * model is a View visibility value such as VISIBLE or GONE.
     */
    public void setTitle1NoticeVisibility(int model) {
        if (title1Notice != null) {
            title1Notice.setVisibility(model);
        }
    }

    public void setTitle2NoticeVisibility(int model) {
        if (title2Notice != null) {
            title2Notice.setVisibility(model);
        }
    }

    /**
     * A null pager, or the pager already held, is ignored. A pager without an adapter causes an
     * IllegalStateException. Otherwise this bar becomes the pager's listener and selects page 0;
     * notifyDataSetChanged then applies page 0 a second time.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null && viewPager != this.viewPager) {
            this.viewPager = viewPager;
            this.viewPager.setOnPageChangeListener(null);
            if (this.viewPager.getAdapter() == null) {
                throw new IllegalStateException("ViewPager does not have adapter mInstance.");
            }
            this.viewPager = viewPager;
            this.viewPager.setOnPageChangeListener(this);
            setCurrentItem(0);
            notifyDataSetChanged();
        }
    }

    public PageSelectedListener getOnPageSelected() {
        return this.onPageSelectedListener;
    }

    /**
     * Re-applies the stored index: it restyles the tabs, notifies the tab listener and moves the
     * pager to that item.
     */
    public void notifyDataSetChanged() {
        setCurrentItem(this.currentItem);
    }

    /**
     * The outer listener receives every forwarded pager callback and, when no pager is set, the
     * tab clicks.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * The tab listener is called from every setCurrentItem, including the ones that setViewPager
     * triggers.
     */
    public void setOnPageSelected(PageSelectedListener listener) {
        this.onPageSelectedListener = listener;
    }

    public interface PageSelectedListener {
        public abstract void onTabSelected(int position);
    }
}

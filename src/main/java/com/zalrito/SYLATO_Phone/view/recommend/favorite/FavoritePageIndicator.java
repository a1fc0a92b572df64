/*
 * Draws a two-tab header for a ViewPager and keeps the highlighted tab in step with the pager. A
 * tap on a tab container moves the pager, and the pager's callbacks come back through
 * onPageSelected, which restyles the tabs, forwards the event to an optional listener and hides
 * the soft keyboard. currentPage records the selection so that applySkin can restyle the right tab
 * after it reloads the theme and night-mode colours. setViewPager needs a pager that already has
 * an adapter, and the page-moving methods need that pager set first.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.viewpagetab.PageIndicator;

import app.executor.AppSettings;

public class FavoritePageIndicator extends LinearLayout implements PageIndicator {
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private View tabView;
    private SylatoTextView titleView1;
    private SylatoTextView titleView2;
    private ImageView indicator1;
    private ImageView indicator2;
    private SylatoTextView noticeText1;
    private View indicatorContainer1;
    private View indicatorContainer2;
    /**
     * Pixel text size used by both titles; unlike the colours, applySkin does not reload it.
     */
    private int selectedTextSize;
    private int selectedTextColor;
    private int selectedBgColor;
    private int unselectedTextColor;
    /**
     * Selected tab, 0 or 1; updateTabStyle leaves the styles unchanged for any other value.
     */
    private int currentPage = 0;
    /**
     * Reset to zero by hideNotice.
     */
    int noticeCount = 0;
    public FavoritePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent and added below with MATCH_PARENT on both axes.
        tabView = LayoutInflater.from(context).inflate(R.layout.favorite_indicator_item, null);
        titleView1 = (SylatoTextView) tabView.findViewById(R.id.item_title_1);
        titleView2 = (SylatoTextView) tabView.findViewById(R.id.item_title_2);
        selectedTextSize = (int) getContext().getResources().getDimension(R.dimen.sylato_medium_text_size);
        selectedTextColor = getContext().getResources().getColor(AppThemeManager.currentThemeColor);
        selectedBgColor = getContext().getResources().getColor(R.color.sylato_tab_select_bg);
        unselectedTextColor = getContext().getResources().getColor(R.color.sylato_tab_textcolor);
        indicator1 = (ImageView) tabView.findViewById(R.id.indicator_1);
        indicator2 = (ImageView) tabView.findViewById(R.id.indicator_2);

        noticeText1 = (SylatoTextView) tabView.findViewById(R.id.item_title_1_notice);
        indicatorContainer1 = tabView.findViewById(R.id.item_indicator_1);
        indicatorContainer2 = tabView.findViewById(R.id.item_indicator_2);
        // Starts with the first tab styled as selected, matching currentPage = 0.
        titleView1.setTextColor(selectedTextColor);
        titleView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        titleView2.setTextColor(unselectedTextColor);
        titleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        indicatorContainer1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(0, true);
                }
            }
        });
        indicatorContainer2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(1, true);
                }
            }
        });

        // Reloads the colours for night mode and restyles currentPage before the header is shown.
        applySkin();
        addView(tabView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Both indicator images stay hidden for either tab; the selection shows only as text colour
     * and background.
     */
    private void updateTabStyle(int selectedTab) {
        if (selectedTab == 0) {
            indicator1.setVisibility(GONE);
            indicator2.setVisibility(GONE);
            titleView1.setTextColor(selectedTextColor);
            titleView2.setTextColor(unselectedTextColor);
            indicatorContainer1.setBackgroundColor(selectedBgColor);
            indicatorContainer2.setBackgroundColor(Color.TRANSPARENT);
            // Selecting the first tab also clears its notice badge.
            hideNotice();
        } else if (selectedTab == 1) {
            indicator1.setVisibility(GONE);
            indicator2.setVisibility(GONE);
            titleView1.setTextColor(unselectedTextColor);
            titleView2.setTextColor(selectedTextColor);
            indicatorContainer1.setBackgroundColor(Color.TRANSPARENT);
            indicatorContainer2.setBackgroundColor(selectedBgColor);
        }

    }

    public void hideNotice() {
        if (noticeText1 != null) {
            noticeCount = 0;
            noticeText1.setVisibility(GONE);
        }
    }

    void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so it hides whatever soft keyboard belongs to that
        // window.
        imm.hideSoftInputFromWindow(getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void applySkin() {
        // The colours are read again on each call, so a theme or night-mode switch takes effect
        // once updateTabStyle reapplies them.
        selectedTextColor = getResources().getColor(AppThemeManager.currentThemeColor);
        if (AppSettings.isNightModel(getContext())) {
            tabView.setBackgroundResource(R.color.sylato_tab_bg_night);
            unselectedTextColor = getResources().getColor(R.color.sylato_tab_textcolor_night);
            selectedBgColor = getResources().getColor(R.color.sylato_tab_select_bg_night);
            noticeText1.setTextColor(getResources().getColor(R.color.sylato_white_title_color));
        } else {
            tabView.setBackgroundResource(R.color.sylato_tab_bg);
            unselectedTextColor = getResources().getColor(R.color.sylato_tab_textcolor);
            selectedBgColor = getResources().getColor(R.color.sylato_tab_select_bg);
            noticeText1.setTextColor(getResources().getColor(R.color.sylato_white_title_color));
        }
        updateTabStyle(currentPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Restyles the tabs and points the pager at the position it just reported.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
        hideKeyboard(getContext());
    }

    public void setCurrentItem(int position) {
        currentPage = position;
        updateTabStyle(position);
        // mViewPager must already be set through setViewPager, or this call fails.
        mViewPager.setCurrentItem(position, true);
    }

    public void setViewPager(ViewPager view) {
        // A null pager or the same pager again is a no-op; a different one first has its
        // predecessor's listener cleared.
        if (view != null && view != mViewPager) {
            if (mViewPager != null) {
                mViewPager.setOnPageChangeListener(null);
            }
            mViewPager = view;
            if (mViewPager.getAdapter() == null) {
                throw new IllegalStateException(
                        "ViewPager does not have adapter mInstance.");
            }
            mViewPager = view;
            // The indicator takes the pager's single listener slot, which is why outside callers
            // register through setOnPageChangeListener and get events forwarded.
            mViewPager.setOnPageChangeListener(this);
            // Applies the remembered currentPage to the newly attached pager.
            notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        setCurrentItem(currentPage);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }
}

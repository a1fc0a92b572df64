package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;

import cn.zalrito.future.R;
import skin.ColorUtils2;

/**
 * The app's tab strip, on material's TabLayout. Tabs come from a PagerAdapter's page titles;
 * choosing the tab that is already selected asks the tab handler to refresh (messages 7777 and
 * 8888). It can switch between fixed and scrolling tabs by tab count, draw an underline, follow
 * the day/night skin and report its horizontal scrolling.
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {
    public static final int MSG_REFRESH = 7777;
    public static final int MSG_REFRESH_CONTENT = 8888;

    public interface OnTabScrollListener {
        /**
         * @param l                      the new horizontal scroll offset
         * @param oldl                   the previous offset
         * @param excursionListBoundaryX the offset up to which more tabs lie beyond the right edge
         */
        void onTabScrolled(int l, int oldl, int excursionListBoundaryX);
    }

    private final Paint underlinePaint = new Paint();
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Set<Tab> bubbleTabs = new HashSet<>();
    private Handler tabHandler;
    private PagerAdapter tabAdapter;
    private OnTabScrollListener scrollListener;
    private TabLayoutOnPageChangeListener pageChangeListener;
    private boolean tabEnabled = true;
    private boolean drawUnderLine;
    private boolean useCustomBubbleColor;
    private boolean supportNightModel = true;
    private boolean feature;
    private boolean live;
    private boolean needFirstTabSpace;
    private int tabPaddingLeft = -1;
    private int tabPaddingTop;
    private int tabPaddingRight;
    private int tabPaddingBottom;
    private int selectedTextColor = Color.BLACK;

    private final OnTabSelectedListener reselectListener = new OnTabSelectedListener() {
        @Override
        public void onTabSelected(Tab tab) {
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
            if (tabHandler != null) {
                tabHandler.sendEmptyMessage(MSG_REFRESH);
                tabHandler.sendEmptyMessage(MSG_REFRESH_CONTENT);
            }
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        underlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.transparent));
        bubblePaint.setColor(ContextCompat.getColor(getContext(), R.color.theme_red_color));
        addOnTabSelectedListener(reselectListener);
    }

    // ---- tabs from an adapter ----

    public void setTabAdapter(@Nullable PagerAdapter adapter) {
        this.tabAdapter = adapter;
        updateTabViews();
    }

    /**
     * Rebuilds the tabs from the adapter's page titles.
     */
    public void updateTabViews() {
        if (tabAdapter != null) {
            setTabsFromPagerAdapter(tabAdapter);
        }
        applyTabPadding();
    }

    public void resetTabs() {
        bubbleTabs.clear();
        removeAllTabs();
    }

    /**
     * A new tab tagged with the group it stands for; the group comes back from the tab's getTag().
     */
    @NonNull
    public Tab newTab(int groupId) {
        return newTab().setTag(groupId);
    }

    @Nullable
    public Tab getTab(int index) {
        return getTabAt(index);
    }

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        if (pageChangeListener == null) {
            pageChangeListener = new TabLayoutOnPageChangeListener(this);
        }
        return pageChangeListener;
    }

    public void setTabHandler(Handler handler) {
        this.tabHandler = handler;
    }

    public void setScrollPosition(int position, float positionOffset) {
        setScrollPosition(position, positionOffset, true);
    }

    public void scrollToTab(int index) {
        Tab tab = getTabAt(index);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
        setScrollPosition(index, 0f, true);
    }

    public void updateIndicator() {
        int selected = getSelectedTabPosition();
        if (selected >= 0) {
            setScrollPosition(selected, 0f, true);
        }
    }

    /**
     * Fixed tabs that share the width when there are at most limit of them, scrolling tabs otherwise.
     */
    public void updateTabMode(int limit, int count) {
        if (count > limit) {
            setTabMode(MODE_SCROLLABLE);
        } else {
            setTabMode(MODE_FIXED);
            setTabGravity(GRAVITY_FILL);
        }
    }

    public void updateTabWidth(int limit, int count) {
        updateTabMode(limit, count);
    }

    public void setTabLimit(int limit, int count) {
        updateTabMode(limit, count);
    }

    public void setTabEnabled(boolean enabled) {
        this.tabEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !tabEnabled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !tabEnabled || super.onTouchEvent(ev);
    }

    // ---- indicator and tab look ----

    /**
     * Mode 1: the indicator is as wide as the tab's text; otherwise as wide as the tab.
     */
    public void setSelectedIndicatorMode(int mode) {
        setTabIndicatorFullWidth(mode != 1);
    }

    public void setAdjustWithTextWidth(boolean adjust) {
        setTabIndicatorFullWidth(!adjust);
    }

    public void setSelectedIndicatorHeight(int height) {
        setSelectedTabIndicatorHeight(height);
    }

    public void setTabSelectedIndicatorColor(String color) {
        try {
            setSelectedTabIndicatorColor(Color.parseColor(color));
        } catch (IllegalArgumentException | NullPointerException ignored) {
            // An unparsable colour keeps the current indicator.
        }
    }

    /**
     * @param useSkinColor true to take the indicator colour from the skin instead of the given one
     */
    public void setIndicatorColor(boolean useSkinColor, int color) {
        setSelectedTabIndicatorColor(useSkinColor ? skinColor(R.color.sylato_title_color) : color);
    }

    public void setIndicatorColors(int textColor, int indicatorColor) {
        setTabTextColors(textColor, indicatorColor);
        setSelectedTabIndicatorColor(indicatorColor);
    }

    public void setTabSelectedTextColor(int color) {
        this.selectedTextColor = color;
        int normal = getTabTextColors() != null ? getTabTextColors().getDefaultColor() : Color.GRAY;
        setTabTextColors(normal, color);
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        tabPaddingLeft = left;
        tabPaddingTop = top;
        tabPaddingRight = right;
        tabPaddingBottom = bottom;
        applyTabPadding();
    }

    public void setNeedFirstTabSpace(boolean need) {
        this.needFirstTabSpace = need;
        applyTabPadding();
    }

    private void applyTabPadding() {
        LinearLayout strip = getTabStrip();
        if (strip == null) {
            return;
        }
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tabView = strip.getChildAt(i);
            int left = tabPaddingLeft >= 0 ? tabPaddingLeft : tabView.getPaddingLeft();
            int top = tabPaddingLeft >= 0 ? tabPaddingTop : tabView.getPaddingTop();
            int right = tabPaddingLeft >= 0 ? tabPaddingRight : tabView.getPaddingRight();
            int bottom = tabPaddingLeft >= 0 ? tabPaddingBottom : tabView.getPaddingBottom();
            if (i == 0 && needFirstTabSpace) {
                left += Math.max(left, (int) (8 * getResources().getDisplayMetrics().density));
            }
            tabView.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyTabPadding();
    }

    /**
     * The row that holds the tab views.
     */
    @Nullable
    public LinearLayout getTabStrip() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child instanceof LinearLayout ? (LinearLayout) child : null;
    }

    public void setDrawUnderLine(boolean draw) {
        this.drawUnderLine = draw;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlinePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bubbleTabs.isEmpty()) {
            return;
        }
        float radius = 3 * getResources().getDisplayMetrics().density;
        LinearLayout strip = getTabStrip();
        int stripLeft = strip != null ? strip.getLeft() : 0;
        for (Tab tab : bubbleTabs) {
            View tabView = tab.view;
            if (tabView != null && tabView.getParent() == strip) {
                canvas.drawCircle(stripLeft + tabView.getRight() - tabView.getPaddingRight() / 2f,
                        tabView.getTop() + tabView.getPaddingTop() + radius * 2, radius, bubblePaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawUnderLine) {
            float height = Math.max(1f, getResources().getDisplayMetrics().density / 2f);
            canvas.drawRect(getScrollX(), getHeight() - height, getScrollX() + getWidth(), getHeight(), underlinePaint);
        }
    }

    // ---- skins ----

    public void setIsSupportNightModel(boolean support) {
        this.supportNightModel = support;
    }

    public void setFeature(boolean feature) {
        this.feature = feature;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    private int skinColor(int colorRes) {
        return supportNightModel ? ColorUtils2.getColor(getContext(), colorRes) : ContextCompat.getColor(getContext(), colorRes);
    }

    /**
     * Text, indicator and underline colours for the current day or night skin. With customColor
     * the colours set by the caller stay.
     */
    public void applySkin(boolean customColor) {
        if (!customColor) {
            int selected = live ? selectedTextColor : skinColor(R.color.sylato_title_color);
            setTabTextColors(skinColor(R.color.sylato_subtitle_color), selected);
            setSelectedTabIndicatorColor(selected);
        }
        refreshBubbleColor(customColor);
        invalidate();
    }

    public void switchTabSkin(boolean customColor) {
        applySkin(customColor);
    }

    public void setUseCustomBubbleColor(boolean useCustom) {
        this.useCustomBubbleColor = useCustom;
    }

    /**
     * The red dot drawn at a tab's top right corner, e.g. for unread content behind it.
     */
    public void setBubbleShown(@Nullable Tab tab, boolean shown) {
        if (tab == null) {
            return;
        }
        if (shown ? bubbleTabs.add(tab) : bubbleTabs.remove(tab)) {
            invalidate();
        }
    }

    public boolean isBubbleShown(@Nullable Tab tab) {
        return tab != null && bubbleTabs.contains(tab);
    }

    /**
     * With custom bubble colours on, the dots take the skin's red (day or night); otherwise the
     * app red.
     */
    public void refreshBubbleColor(boolean night) {
        bubblePaint.setColor(useCustomBubbleColor ? skinColor(R.color.theme_red_color)
                : ContextCompat.getColor(getContext(), R.color.theme_red_color));
        invalidate();
    }

    // ---- scrolling ----

    public void setTabLayoutScrollChanged(OnTabScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            View strip = getChildAt(0);
            int maxScroll = strip != null ? Math.max(0, strip.getWidth() - getWidth()) : 0;
            scrollListener.onTabScrolled(l, oldl, maxScroll - 1);
        }
    }

    public void release() {
        clearOnTabSelectedListeners();
        bubbleTabs.clear();
        tabHandler = null;
        scrollListener = null;
        tabAdapter = null;
        pageChangeListener = null;
    }
}

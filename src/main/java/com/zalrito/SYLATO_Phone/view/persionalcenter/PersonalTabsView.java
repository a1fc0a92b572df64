/*
 * Shows the personal page's row of function tabs under a thin divider, inside a fixed-height
 * container that also holds a bottom-centred ScrollBar. setTabs picks the layout from the tab
 * count: up to four tabs use a 3- or 4-column grid with the scroll bar unbound and hidden, and
 * more than four use a horizontal list with EdgeSpacingDecoration and the scroll bar bound and
 * shown. The same RecyclerView and PersonalTabsAdapter are reused across calls, so every layout
 * change goes through setTabs. Bubble updates and theme changes are passed on to the adapter.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.sylato.support.imerssive.StatusBarUtil;
import ui.LayoutParamsUtil;

import java.util.List;

/**
 * 我的页面.底部功能列表.根据数量切换网格布局或横向滚动布局,并通过间隔装饰器控制item位置.
 */
public class PersonalTabsView extends LinearLayout {
    private final PersonalTabsAdapter tabsAdapter;
    private final RecyclerView recyclerView;
    private final FrameLayout recyclerContainer;
    private final ScrollBar scrollBar;

    /**
     * Kept as a field so updateTheme can recolour it, replacing the divider colour set in the
     * constructor with the day or night setting background colour.
     */
    private final View headerDivider;

    public PersonalTabsView(@NonNull Context context) {
        this(context, null);
    }

    public PersonalTabsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PersonalTabsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);

        headerDivider = new View(context);
        LayoutParams dividerLayoutParams =new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.setting_heard_separate));
        headerDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.sylato_list_divider_color));
        addView(headerDivider, dividerLayoutParams);
        recyclerContainer = new FrameLayout(context);
        // The container's height comes from a dimension resource, so the RecyclerView and the
        // ScrollBar, both children of this FrameLayout, share that fixed height and overlap, with
        // the bar drawn over the list's bottom edge.
        LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.personal_center_tabs_height));
        addView(recyclerContainer, layoutParams);

        recyclerView = new RecyclerView(context);
        recyclerView.setItemAnimator(null);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        tabsAdapter = new PersonalTabsAdapter();
        recyclerView.setAdapter(tabsAdapter);
        recyclerContainer.addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        scrollBar = new ScrollBar(context);
        FrameLayout.LayoutParams scrollBarParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.personal_center_tabs_scroll_bar_width), getResources().getDimensionPixelOffset(R.dimen.horizontal_list_scroll_bar_height), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        scrollBarParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.personal_center_tabs_scroll_bar_bottom_margin);
        // The bar starts hidden; setTabs makes it visible only when it switches to the horizontal
        // list.
        scrollBar.setVisibility(View.GONE);
        recyclerContainer.addView(scrollBar, scrollBarParams);
    }

    private void applyGridLayout(int number) {
        // Clamps the column count to 3..4, so 0, 1, 2 or 3 tabs give 3 columns and 4 gives 4;
        // setTabs only calls this with four or fewer tabs.
        int spanCount = Math.min(Math.max(number, 3), 4);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        int ends = getResources().getDimensionPixelOffset(R.dimen.personal_center_ends);
        // Side padding is set only for the grid, so applyLinearLayout has to reset it when the
        // same RecyclerView switches to the horizontal list.
        recyclerView.setPadding(ends, 0, ends, 0);
        int itemMargin;
        // Three or fewer tabs sit in three columns and use the wider three-item gap; exactly four
        // use the four-item gap.
        if (number <= 3) {
            itemMargin = getResources().getDimensionPixelOffset(R.dimen.personal_center_tabs_three_item_margin);
        } else {
            itemMargin = getResources().getDimensionPixelOffset(R.dimen.personal_center_tabs_four_item_margin);
        }
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(itemMargin, false));
    }

    private void applyLinearLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Clears the grid's side padding because EdgeSpacingDecoration adds the end margins itself
        // as item offsets, and keeping both would double the edge spacing.
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.addItemDecoration(new EdgeSpacingDecoration(getContext()));
    }

    public boolean isEmpty() {
        return tabsAdapter.getItemCount() == 0;
    }

    public void setTabs(List<PersonalTabViewModel> tabs, @Nullable Runnable preDraw) {
        // 0.先清理全部ItemDecoration
        for (int index = 0; index < recyclerView.getItemDecorationCount(); index++) {
            recyclerView.removeItemDecorationAt(index);
        }
        // 1.设置布局管理器
        if (tabs.size() > 4) {
            scrollBar.setRecyclerView(recyclerView);
            applyLinearLayout();

            scrollBar.setVisibility(View.VISIBLE);
        } else {
            // Unbinding removes the bar's scroll listener and drops its RecyclerView reference, so
            // the hidden bar no longer tracks the grid.
            scrollBar.unbind();
            applyGridLayout(tabs.size());

            scrollBar.setVisibility(View.GONE);
        }
        // 2.设置Adapter数据
        tabsAdapter.submitList(tabs, preDraw);
    }

    private void loadTab(String key, boolean show) {
        tabsAdapter.setBubbleState(key, show);
    }

    /**
     * Posts through the RecyclerView so the bubble change runs later on the UI thread's message
     * queue instead of during the caller's current work; loadTab passes the key and flag straight
     * to the adapter.
     */
    public void postLoadTab(String key, boolean show) {
        recyclerView.post(() -> loadTab(key, show));
    }

    /**
     * 更新主题色.
     */
    public void updateTheme() {
        // Redraws every tab through the adapter before recolouring the divider to match
        // AppThemeManager's current night-mode flag.
        tabsAdapter.refreshAll();
        if (AppThemeManager.currentTheme.isNightMode()) {
            headerDivider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.setting_nightbg));
        } else {
            headerDivider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.settingbg));
        }
    }

    /**
     * Spacing for the horizontal list: each item is sized so that four items, three gaps and two
     * end margins fill the screen width, and the first and last items get the end margin on their
     * outer side.
     */
    static class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int itemMargin;
        private final int itemWidth;
        private final int endsMargin;

        public EdgeSpacingDecoration(Context context) {
            itemMargin = context.getResources().getDimensionPixelOffset(R.dimen.personal_center_tabs_four_item_margin);
            endsMargin = context.getResources().getDimensionPixelOffset(R.dimen.personal_center_ends);
            int screenWidth = StatusBarUtil.getScreenWidth(context);
            // Example: a 1080 px screen with 40 px end margins and 20 px gaps gives (1080 - 80 -
            // 60) / 4 = 235 px per item, with integer division dropping any remainder.
            itemWidth = (screenWidth - endsMargin * 2 - itemMargin * 3) / 4;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int adapterPosition = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            // A child with no adapter position, such as one being removed, gets no offsets, and
            // without an adapter the last position can't be found.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            if (adapter == null) {
                return;
            }

            // The first item gets the end margin on its left and every later item gets the gap, so
            // gaps only fall between items; the right offset is zero except on the last item,
            // which gets the end margin.
            if (adapterPosition == 0) {
                outRect.left = endsMargin;
            } else {
                outRect.left = itemMargin;
            }
            if (adapterPosition == adapter.getItemCount() - 1) {
                outRect.right = endsMargin;
            } else {
                outRect.right = 0;
            }

            // Passes applyItemWidth, which sets the width to the precomputed itemWidth, to
            // LayoutParamsUtil for this item view, so every item has the same width whatever its
            // content.
            LayoutParamsUtil.modifyLayoutParams(view, this::applyItemWidth);
        }

        private ViewGroup.LayoutParams applyItemWidth(ViewGroup.LayoutParams layoutParams) {
            layoutParams.width = itemWidth;
            return layoutParams;
        }
    }
}

/*
 * Builds the local tab header: an auto-looping banner carousel above a horizontally scrollable row
 * of menu entries. Every constructor runs initViews, which wires the inflated children. setGallery
 * rebuilds the banner adapter. updateMenu rebinds the menu by reusing LocalTabMenuView instances
 * cached per position in menuViews, then applies the current theme. setOnPromoteItemClickListener
 * must come before setGallery, because each new adapter takes the listener at the moment it is
 * built. destroy releases the banner and the view cache.
 */
package com.zalrito.SYLATO_Phone.view.local;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LocalTabMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

import embed.video.AutoLoopSwitchController;

public class LocalTabHeaderView extends LinearLayout {
    private AutoLoopSwitchView loopView;
    private BannerPagerAdapter bannerAdapter;
    private BannerPagerAdapter.OnItemClickListener promoteClickListener;
    /**
     * Menu views cached by item position so rebinding can reuse them. The list is trimmed to the
     * item count after each bind.
     */
    private ArrayList<LocalTabMenuView> menuViews;

    private LinearLayout menuContainer;
    private FrameLayout tabContainer;
    private View divider;
    private HorizontalScrollView scrollView;
    /**
     * The last bound items. The scroll view's touch listener reads the size of this list to decide
     * whether horizontal scrolling is allowed.
     */
    private List<RecommendItemModel> menuItems;

    private boolean fixedMenuHeight = false;
    private int columnCount = 1;

    public LocalTabHeaderView(
            Context context
    ) {
        super(context);
        initViews();
    }

    /**
     * Shows the carousel only for a non-empty list and hides it otherwise. It then always builds a
     * new adapter and loop controller for the given list. The adapter gets the click listener
     * current at this moment, and the controller is handed back to the adapter as its video
     * helper.
     */
    private void showBanner(List<RecommendItemModel> list) {
        if (list != null && !list.isEmpty()) {
            loopView.setVisibility(View.VISIBLE);
        } else if (loopView.getVisibility() == View.VISIBLE) {
            loopView.setVisibility(View.GONE);
        }
        bannerAdapter = new BannerPagerAdapter(getContext(), list);
        bannerAdapter.setClickListener(promoteClickListener);
        AutoLoopSwitchController autoLoopController = new AutoLoopSwitchController(loopView, bannerAdapter);
        bannerAdapter.setVideoHelper(autoLoopController);
        bannerAdapter.setViewStyle(true);
        loopView.setAdapter(bannerAdapter);
        bannerAdapter.notifyDataSetChanged();
    }


    public boolean updateMenu(LocalTabMenuModel localTabMenuModel) {
        return bindMenu(localTabMenuModel);
    }


    /**
     * With fewer than five items the screen width is split evenly, e.g. 1080 px and 3 items give
     * 360 px each. From five items on, each item is the screen width / 4.5, e.g. 240 px, so four
     * and a half show and the rest scroll. Zero items fill the parent, and the height always
     * matches the parent.
     */
    private LinearLayout.LayoutParams createItemParams(int gravity, int menuSize) {
        if (menuSize == 0) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        int screenWidth = getScreenWidth();//获取屏幕宽度
        LinearLayout.LayoutParams itemParams;
        if (menuSize < 5) {
            itemParams = new LinearLayout.LayoutParams(screenWidth / menuSize, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            int itemWidth = (int) (screenWidth / 4.5);
            itemParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        itemParams.gravity = gravity;
        return itemParams;
    }

    /**
     * Returns the cached view at the given index, or creates one. A new view is always appended at
     * the end of the cache, not placed at the index.
     */
    private LocalTabMenuView getOrCreateMenuView(int index) {
        LocalTabMenuView menuView;
        if (index < menuViews.size()) {
            menuView = menuViews.get(index);
        } else {
            menuView = null;
        }
        if (menuView == null) {
            menuView = getMenuView();
            menuViews.add(menuView);
        }
        return menuView;
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        LayoutInflater infalter = LayoutInflater.from(getContext());
        infalter.inflate(R.layout.local_tab_header_layout, this, true);

        loopView = (AutoLoopSwitchView) this.findViewById(R.id.local_tab_header_loop);
        //设置banner宽高比为16:9
        loopView.getLayoutParams().height = AppUtils.getScreenSize(getContext())[0] * 9 / 16;

        menuContainer = (LinearLayout) findViewById(R.id.local_tab_menu_item);
        tabContainer = (FrameLayout) findViewById(R.id.local_tab_view);
        scrollView = (HorizontalScrollView) findViewById(R.id.local_scroll);
        scrollView.setId(R.id.local_tab_strip);//设置tab滚动的view的id,为了让左右滑动时tab不跟随滚动
        divider = findViewById(R.id.local_tab_menu_divider);
        menuViews = new ArrayList<LocalTabMenuView>();
        //菜单个数小于5时，不可水平滑动
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return menuItems == null || menuItems.isEmpty() || menuItems.size() < 5;
            }
        });
    }


    private LocalTabMenuView getMenuView() {
        return new LocalTabMenuView(this.getContext());
    }

    public LocalTabHeaderView(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LocalTabHeaderView(
            Context context,
            AttributeSet attrs,
            int defStyle
    ) {
        super(context, attrs, defStyle);
        initViews();
    }


    /**
     * Binds data before computing the params. Gravity follows the orientation that bindMenu set on
     * the view, so horizontal items centre vertically and vertical items centre horizontally.
     */
    private void addMenuItem(LocalTabMenuView menuView, RecommendItemModel item, int menuSize) {
        menuView.setData(item);
        LinearLayout.LayoutParams itemParams = createItemParams(menuView.getOrientation() == LinearLayout.HORIZONTAL ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL, menuSize);
        menuContainer.addView(menuView, itemParams);
    }

    /**
     * Returns 0 when the context, window manager or display is missing; createItemParams then
     * yields zero-width items.
     */
    @SuppressWarnings("deprecation")
    private int getScreenWidth() {
        Context context = this.getContext();
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return 0;
        }
        return display.getWidth();
    }

    /**
     * Returns false without touching the views when the layout was not inflated. A null or empty
     * list hides the tab area and drops the cached views. Otherwise the row is rebuilt from
     * scratch and the method returns true.
     */
    private boolean bindMenu(LocalTabMenuModel localTabMenuModel) {
        if (menuContainer == null || tabContainer == null) {
            return false;
        }
        if (localTabMenuModel == null || localTabMenuModel.getList() == null || localTabMenuModel.getList().isEmpty()) {
            menuViews.clear();
            tabContainer.setVisibility(View.GONE);
            return false;
        }
        menuItems = localTabMenuModel.getList();
        int menuSize = menuItems.size();

        if (menuSize == 0) {
            return false;
        }
        tabContainer.setVisibility(View.VISIBLE);
        // All children are removed first, because the cached views are added back to the container
        // in item order below.
        menuContainer.removeAllViews();
        //显示样式："1"为横向单列，其余为多样式
        String showType = localTabMenuModel.getShow_type();
        int orientation = "1".equals(showType) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;
        // The horizontal style uses a fixed menu height from resources; the vertical style lets
        // the container wrap its content.
        if (orientation == LinearLayout.HORIZONTAL) { //单列样式
            fixedMenuHeight = true;
            menuContainer.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.local_tab_menu_height);
        } else { //多样式调整菜单容器高度
            fixedMenuHeight = false;
            menuContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        for (int i = 0; i < menuSize; i++) {
            RecommendItemModel item = menuItems.get(i);
            // A skipped null item still counts in menuSize, which is passed on to createItemParams
            // for the widths.
            if (item == null) {
                continue;
            }
            LocalTabMenuView menuView = getOrCreateMenuView(i);
            menuView.setOrientation(orientation);
            if (orientation == LinearLayout.HORIZONTAL) { //单列样式
                menuView.setPadding(getResources().getDimensionPixelOffset(R.dimen.local_tab_item_margin_left), 0
                        , getResources().getDimensionPixelOffset(R.dimen.local_tab_item_margin_left), 0);
            } else {//多样式样式
                menuView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.eurocup_menuitem_padding_top), 0
                        , getResources().getDimensionPixelOffset(R.dimen.eurocup_menuitem_padding_top));
            }
            addMenuItem(menuView, item, menuItems.size());
        }
        // Trims the cache so it never holds more views than there are items.
        while (menuItems.size() < menuViews.size()) {
            menuViews.remove(menuViews.size() - 1);//去掉多余的view
        }
        // Applies the theme colours to the freshly bound views.
        refreshTheme();
        return true;
    }

    //destroy时调用
    public void destroy() {
        if (bannerAdapter != null) {
            bannerAdapter.destroy();
        }
        if (loopView != null) {
            loopView.destroy();
        }
        if (menuViews != null) {
            menuViews.clear();
        }
        promoteClickListener = null;
    }

    /**
     * Recolours each cached menu view and the divider for night or day mode. It then notifies the
     * banner adapter so its pages rebind with the current theme.
     */
    public void refreshTheme() {
        for (LocalTabMenuView view : menuViews) {
            view.refreshTheme();
        }
        if (AppThemeManager.currentTheme.isNightMode()) {
            divider.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.sylato_list_divider_color_night, getContext().getTheme()));
            if (dividerPaint != null) {
                dividerPaint.setColor(getResources().getColor(R.color.local_tab_top_menu_divider_color_night));
            }
        } else {
            divider.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.sylato_list_divider_color, getContext().getTheme()));
            if (dividerPaint != null) {
                dividerPaint.setColor(getResources().getColor(R.color.local_tab_top_menu_divider_color));

            }
        }
        invalidate();
        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
        }
    }


    public void setOnPromoteItemClickListener(BannerPagerAdapter.OnItemClickListener onPromoteItemClickListener) {
        this.promoteClickListener = onPromoteItemClickListener;
    }

    public void setGallery(List<RecommendItemModel> itemList) {
        showBanner(itemList);
    }

    public void notifyLoopChanged(int visibilityType, Object notifyLoopListener) {
        if (loopView != null) {
            loopView.notifyLoopChanged(visibilityType, notifyLoopListener);
        }
    }

    /**
     * Has no effect until setGallery has created an adapter.
     */
    public void setIsOnResume(boolean isOnResumed) {
        if(bannerAdapter!=null){
            bannerAdapter.setOnResume(isOnResumed);
        }
    }

    public void setLoopShow(boolean isShow) {
        if (loopView != null) {
            loopView.setShow(isShow);
        }
    }

    //分割线画笔
    private Paint dividerPaint;
}

/*
 * Runs the discover tab's data flow. loadData and refreshData start a DiscoverLoader with this
 * object as callback, and onResult passes the result to applyResult. applyResult fills the banner,
 * builds a fresh pager adapter over the nav categories, positions the ViewPager, binds the tab
 * strip and hides the loading view. The views and fragment manager must be set through the chained
 * setters before loading, because applyResult drops results while any view is missing. isLoading
 * blocks overlapping loads until onResult runs, and release drops the loader, views and lists.
 */
package com.zalrito.SYLATO_Phone.view.discover;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.discover.banner.DiscoverBannerView;
import com.zalrito.SYLATO_Phone.view.discover.model.AppDiscoverResult;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverBannerModel;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;
import com.zalrito.SYLATO_Phone.view.discover.recyclertablayout.RecyclerTabLayout;

import app.util.DialogHelper;
import app.util.NetworkUtils;

import java.util.ArrayList;

public class DiscoverTabManager implements DiscoverLoader.LoadCallback {
    @NonNull
    private Context context;
    private DiscoverBannerView bannerView;
    private ViewPager viewPager;
    public DiscoverTabViewPagerAdapter pagerAdapter;
    private RecyclerTabLayout tabLayout;
    private GlobalLoadingView loadingView;
    private FragmentManager fragmentManager;
    private DiscoverLoader loader;
    /**
     * 上次拉取数据的时间
     */
    private long lastLoadTime = -1;
    /**
     * Set when a load starts and cleared in onResult; while it is true, loadData and refreshData
     * return at once.
     */
    private boolean isLoading = false;

    /**
     * The pager's tabs come from navCategories, while categories is the full list handed out by
     * getCategories.
     */
    private ArrayList<DiscoverCategoryModel> navCategories;
    private ArrayList<DiscoverCategoryModel> categories;
    private String searchBoxText;
    private CategoryChangeListener listener;

    DiscoverTabManager(@NonNull Context context) {
        this.context = context;
    }

    /**
     * A missing view means the manager was released or never fully set up, so the result is
     * dropped. A null or abnormal result shows showEmptyNoRetry.
     */
    private void applyResult(AppDiscoverResult result) {
        if (bannerView == null
                || viewPager == null
                || tabLayout == null
                || loadingView == null
                ) {
            return;
        }
        if(!AppBasicProResult.isNormal(result)){
            loadingView.showEmptyNoRetry();
            return;
        }

        //  banner
        ArrayList<DiscoverBannerModel> bannerList = result.getDiscoverBannerList();
        bannerView.setItemValue(bannerList);

        // A new adapter is built on every result, so both first loads and refreshes rebuild all
        // pages.
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        pagerAdapter = new DiscoverTabViewPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);

        this.navCategories = result.getNavCategoryList();
        this.categories = result.getCategoryList();
        this.searchBoxText = result.getSearchBoxText();
        String updateTime = result.getCategoryLastUpdateTime();
        // The listener gets the update time before the nav list is checked, so the badge logic
        // runs even when there are no tabs.
        if (listener != null) {
            listener.onCategoryChanged(updateTime);
        }

        if (navCategories == null || navCategories.isEmpty()) {
            loadingView.showEmptyNoRetry();
            return;
        }

        // tabLayout
        int selectedPosition = 0;
        // The first category marked selected wins; when none is marked, index 0 is used.
        for (int i = 0; i < navCategories.size(); i++) {
            DiscoverCategoryModel category = navCategories.get(i);
            if (category.isSelect()) {
                selectedPosition = i;
                break;
            }
        }
        pagerAdapter.setCategories(navCategories);
        // viewpager 初始化到中间位置
        int start = pagerAdapter.getStartPosition(0);
        // setCategories must come first, because the start position depends on the category count.
        // Example: 4 nav categories with index 2 selected give 4000 pages and getStartPosition(0)
        // = 2000. The pager starts at 2002, which wraps to index 2 and leaves about 2000 pages to
        // swipe either way.
        viewPager.setCurrentItem(start + selectedPosition);
        pagerAdapter.notifyDataSetChanged();

        tabLayout.setUpWithViewPager(viewPager);

        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
    }

    @Override
    public void onResult(AppDiscoverResult result, int loadType) {
        // Both load types end in applyResult, since refreshResult only delegates to it.
        switch (loadType) {
            case 0:
                applyResult(result);
                break;
            case 1:
                // 刷新
                refreshResult(result);
                break;
            default:
                break;
        }

        // Cleared after every outcome, including null or failed results, so a later load or retry
        // can start.
        isLoading = false;
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * Disposing the loader clears its callback, so a pending fetch finishes without reaching this
     * manager. The lists are cleared in place, which also empties any list already returned by
     * getCategories.
     */
    void release() {
        if (loader != null) {
            loader.dispose();
            loader = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (categories != null) {
            categories.clear();
            categories = null;
        }
        if (fragmentManager != null) {
            fragmentManager = null;
        }
        if (navCategories != null) {
            navCategories.clear();
            navCategories = null;
        }
        if (loadingView != null) {
            if (loadingView.isLoading()) {
                loadingView.hideWithAnimation();
            }
            loadingView = null;
        }
    }

    ArrayList<DiscoverCategoryModel> getCategories() {
        return categories;
    }

    /**
     * Returns an empty string when there is no pager, adapter or category. The pager's raw
     * position is wrapped by the adapter.
     */
    String getCurrentCategoryId() {
        String id = "";
        if (viewPager != null && pagerAdapter != null) {
            int position = viewPager.getCurrentItem();
            DiscoverCategoryModel currentCategory = pagerAdapter.getCategory(position);
            if (currentCategory != null) {
                id = currentCategory.getCategoryId();
            }
        }
        return id;
    }


    public DiscoverCategoryModel getCategory(int position) {
        DiscoverCategoryModel category = null;
        if (pagerAdapter != null) {
            category = pagerAdapter.getCategory(position);
        }
        return category;
    }


    String getSearchBoxText() {
        return searchBoxText;
    }

    DiscoverTabManager setBannerView(DiscoverBannerView bannerView) {
        this.bannerView = bannerView;
        return this;
    }

    DiscoverTabManager setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    DiscoverTabManager setLoadingView(GlobalLoadingView loadingView) {
        this.loadingView = loadingView;
        return this;
    }

    DiscoverTabManager setTabLayout(RecyclerTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        return this;
    }

    public void setCategoryListener(CategoryChangeListener listener){
        this.listener = listener;
    }

    DiscoverTabManager setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    /**
     * action : click category/more categories
     */
    void selectCategory(DiscoverCategoryModel model, boolean first) {
        // Moves the pager by the difference between the current and target indexes, not to an
        // absolute index, so it stays near its raw position. Example: with 5 categories and the
        // pager at 2503 (index 3), a target at index 1 gives 2503 − 3 + 1 = 2501. Empty ids, an
        // empty list and the already-current category all return without moving.
        if (viewPager == null
                || model == null
                || pagerAdapter == null) {
            return;
        }
        ArrayList<DiscoverCategoryModel> categoryList = pagerAdapter.getCategories();
        if (categoryList == null || categoryList.isEmpty()) {
            return;
        }
        String selectCategoryId = model.getCategoryId();
        if (TextUtils.isEmpty(selectCategoryId)) {
            // 栏目id为空 , 不跳转
            return;
        }
        String currentCategoryId = getCurrentCategoryId();
        if (selectCategoryId.equals(currentCategoryId)) {
            // 不跳转到同一个栏目
            return;
        }

        int viewPagerSelectingPosition = 0;
        int selectCategoryIndexInNavCategoryList = 0;
        boolean hasSelectInList = false;
        for (int i = 0, l = categoryList.size(); i < l; i++) {
            String currentCategoryInListId = categoryList.get(i).getCategoryId();
            if (currentCategoryInListId.equals(currentCategoryId)) {
                // 找到当前选中位置
                viewPagerSelectingPosition = i;
            }
            if (selectCategoryId.equals(currentCategoryInListId)) {
                hasSelectInList = true;
                selectCategoryIndexInNavCategoryList = i;
            }
        }

        // The target is appended, and the adapter is reset with a copy and notified; the method
        // then runs once more with first false and finds the target at the end. The copy is needed
        // because setCategories clears its own list before adding, and passing that same list
        // would leave it empty.
        if (!hasSelectInList && first) {
            // not found: append it and select again
            categoryList.add(model);
            ArrayList<DiscoverCategoryModel> list = new ArrayList<>();
            list.addAll(categoryList);
            pagerAdapter.setCategories(list);
            pagerAdapter.notifyDataSetChanged();
            selectCategory(model, false);
            return;
        }

        int viewPagerCurrentItem =
                viewPager.getCurrentItem()
                        - viewPagerSelectingPosition
                        + selectCategoryIndexInNavCategoryList;

        new StringBuilder().append("viewPagerCurrentItem : ").append(viewPagerCurrentItem)
                .append(" , viewPagerSelectingPosition : ").append(viewPagerSelectingPosition)
                .append(" ,selectCategoryIndexInNavCategoryList : ").append(selectCategoryIndexInNavCategoryList);
        viewPager.setCurrentItem(viewPagerCurrentItem);
    }

    /**
     * Offline, the first load shows the net-error page. The loader is created once and reused by
     * later loads.
     */
    void loadData() {
        if (isLoading || loadingView == null) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            loadingView.showNetError();
            return;
        }
        if (loader == null) {
            loader = new DiscoverLoader(context);
        }
        loader.load(this, 0);
        isLoading = true;
        loadingView.showLoading();
    }

    void refreshData() {
        if (isLoading || loadingView == null) {
            return;
        }
        // Offline, a refresh only shows a toast and keeps the current content.
        if (!NetworkUtils.isNetworkConnected(context)) {
            DialogHelper.showResToast(R.string.article_network_error, Gravity.BOTTOM, context);
            return;
        }
        if (loader == null) {
            loader = new DiscoverLoader(context);
        }
        loader.load(this, 1);
        isLoading = true;
        loadingView.showLoading();
    }

    private void refreshResult(AppDiscoverResult result) {
        applyResult(result);
    }

    /**
     * Called on the main thread from applyResult with the server's category update time, which may
     * be null.
     */
    public interface CategoryChangeListener {
        void onCategoryChanged(String updateTime);
    }
}

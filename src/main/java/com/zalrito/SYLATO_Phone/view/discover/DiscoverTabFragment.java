/*
 * Hosts the discover tab: a collapsible app bar with a banner, a scrolling strip of category tabs,
 * a more-categories button with a red badge, and a ViewPager of category pages. onCreateView finds
 * and wires the views in initView, then bindManager creates a DiscoverTabManager that loads data
 * and fills those views. Refresh, category selection and statistics lookups go through that
 * manager and do nothing once it is null. The onEventMainThread handlers react to category
 * actions, resume toggles and refresh events. The red badge state persists in DiscoverTabCache
 * across view creations.
 */
package com.zalrito.SYLATO_Phone.view.discover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.google.android.material.appbar.AppBarLayout;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.discover.banner.DiscoverBannerView;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;
import com.zalrito.SYLATO_Phone.view.discover.more.DiscoverCategoryMoreFragment;
import com.zalrito.SYLATO_Phone.view.discover.recyclertablayout.RecyclerTabLayout;
import com.sylato.support.imerssive.ImmersiveHelper;

import app.util.CommonParams;
import appevent.DiscoverRefreshEvent;
import app.event.ToggleState;
import app.discover.DiscoverTabCache;
import discovery.CategoryActionEvent;
import discovery.DiscoverActionListener;
import app.executor.AppSettings;
import app.stat.StatisticsScheduler;
import stats.StatisticsHelper;
import tabpager.TabItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DiscoverTabFragment extends BaseContentFragment {

    /**
     * Whether this tab is the current one in its host; passed to the current page on resume
     * toggles.
     */
    private boolean isCurrentFragment = false;
    private int pageScrollState;
    /**
     * Page position that was last reported as a swipe; a scroll that settles on this same position
     * is not reported again.
     */
    private int selectedPosition;
    private RecyclerTabLayout tabLayout;
    private ViewPager viewPager;
    private DiscoverBannerView bannerView;
    private ImageView categoryMoreView;
    private TextView redBadgeView;
    private AppBarLayout appBarLayout;


    private DiscoverTabManager manager;
    private GlobalLoadingView loadingView;

    private DiscoverTabManager.CategoryChangeListener  categoryListener;


    private void expandAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Returns the fragment the adapter last made primary, or null when there is no manager or
     * adapter yet.
     */
    private Fragment getCurrentPageFragment() {
        Fragment ret = null;
        if (manager != null) {
            DiscoverTabViewPagerAdapter pagerAdapter = manager.pagerAdapter;
            if (pagerAdapter != null) {
                ret = pagerAdapter.getCurrentFragment();
            }
        }
        return ret;
    }

    /**
     * Releases any previous manager first, which disposes its loader, so an earlier pending load
     * cannot deliver into this manager's views. initView must run before this, because the setters
     * only store references and loadData needs the loading view. Setting the listener after
     * loadData still works, because the result is posted to a later main-thread pass.
     */
    private void bindManager() {
        if (manager != null) {
            manager.release();
        }
        manager = new DiscoverTabManager(getContext());
        manager.setBannerView(this.bannerView)
                .setViewPager(this.viewPager)
                .setTabLayout(this.tabLayout)
                .setFragmentManager(this.getChildFragmentManager())
                .setLoadingView(this.loadingView);
        manager.loadData();

        categoryListener = new DiscoverTabManager.CategoryChangeListener() {
            @Override
            public void onCategoryChanged(String updateTime) {
                // Shows the badge when the stored update time is "0" or differs from the server's
                // value; a null server value counts as "1". Example: stored "0" and server null
                // gives "1", which is stored and the badge shows. A later load that again sends
                // null finds "1" equal and leaves the badge alone.
                String recordTime = DiscoverTabCache.getInstance(getContext()).getCategoryLastUpdateTime();
                if (updateTime == null) {
                    updateTime = "1";
                }
                if (recordTime.equals("0") || !recordTime.equals(updateTime)) {
                    DiscoverTabCache.getInstance(getContext()).setCategoryLastUpdateTime(updateTime);
                    redBadgeView.setVisibility(View.VISIBLE);
                    // The persisted flag makes initView show the badge again on later view
                    // creations, until the more button clears it.
                    DiscoverTabCache.getInstance(getContext()).setDiscoverTabFirst(true);
                }
            }
        };


        manager.setCategoryListener(categoryListener);

    }

    /**
     * Always sends the click event. When the tapped category has a stat click URL, that URL is
     * also scheduled with the base params.
     */
    private void reportCategoryClick(int position) {
        StatisticsHelper.sendBaiduEvent(getContext(), "DiscoveryCategoryClick");

        if (manager == null) {return;}

        DiscoverCategoryModel model = manager.getCategory(position);
        if (model == null) {return;}

        if (!TextUtils.isEmpty(model.getStatClickUrl())) {
            String channelBaiduName = model.getStatClickUrl();
            if (!TextUtils.isEmpty(channelBaiduName)) {
                HashMap<String,String> params = CommonParams.getBaseParams(getContext());
                StatisticsScheduler.getInstance(getContext()).scheduleWithParams(channelBaiduName,params);
            }
        }
    }

    /**
     * Always sends the swipe event, then may schedule the category's stat read URL with the base
     * params.
     */
    private void reportCategorySwipe(int position) {

        StatisticsHelper.sendBaiduEvent(getContext(), "DiscoveryTypeSwipe");

        if (manager == null) {return;}

        DiscoverCategoryModel model = manager.getCategory(position);
        if (model == null) {return;}

        if (!TextUtils.isEmpty(model.getStatClickUrl())) {
            String channelBaiduId = model.getStatReadUrl();

            if (!TextUtils.isEmpty(channelBaiduId)) {
                HashMap<String, String> params = CommonParams.getBaseParams(getContext());
                StatisticsScheduler.getInstance(getContext()).scheduleWithParams(channelBaiduId, params);
            }
        }
    }

    /**
     * Expanding the app bar brings the banner and tab strip back into view when a refresh starts
     * while the bar is collapsed.
     */
    private void refreshData() {
        if (manager != null) {
            manager.refreshData();
        }
        expandAppBar();
    }

    /**
     * Night mode uses the current theme color, and day mode forces white.
     */
    private void setSkinBackground(View view,boolean isNightMode) {
        if (view == null) {
            return;
        }
        if (isNightMode) {
            int color = ResourcesCompat.getColor(this.getResources(),AppThemeManager.currentThemeColor,null);
            view.setBackgroundColor(color);
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * The sheet gets the full category list, not only the nav tabs in the strip, plus the current
     * category id, the search box text and the status bar height. The height is 0 when the context
     * is not an Activity. Nothing opens while the list is missing or empty.
     */
    private void showMoreCategories() {
        if (manager == null) {return;}
        String currentCategoryId = manager.getCurrentCategoryId();
        ArrayList<DiscoverCategoryModel> categories = manager.getCategories();
        String searchBoxText = manager.getSearchBoxText();
        if (categories == null || categories.isEmpty()) {
            return;
        }
        int statusBarHeight = 0;
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            statusBarHeight = ImmersiveHelper.getStatusBarHeight(activity);
        }
        DiscoverCategoryMoreFragment.newInstance(categories,currentCategoryId,statusBarHeight,searchBoxText)
                .show(getChildFragmentManager(),"DiscoverCategoryMoreFg");

    }

    private void initView(@NonNull View view) {

        bannerView = view.findViewById(R.id.discover_banner_v);
        appBarLayout = view.findViewById(R.id.app_bar_layout);

        tabLayout = view.findViewById(R.id.recy_tablayout);

        tabLayout.setTabItemClickListener(new TabItemClickListener() {
            @Override
            public void onTabItemClick(int position) {
                reportCategoryClick(position);
            }
        });

        viewPager = view.findViewById(R.id.discover_viewpager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        // A swipe is reported only once the pager settles: lastPosition follows the latest page,
        // and an idle state on a position other than selectedPosition reports it. Example: on page
        // 5 the user drags to 6, so at idle lastPosition is 6, which is reported and stored. A
        // drag that snaps back ends with lastPosition 5 and reports nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private int lastPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                lastPosition = position;
            }

            @Override
            public void onPageSelected(int location) {
                lastPosition = location;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pageScrollState = state;
                if (pageScrollState == ViewPager.SCROLL_STATE_IDLE
                        && selectedPosition != lastPosition) {
                    // end scroll and selected change
                    reportCategorySwipe(lastPosition);
                    selectedPosition = lastPosition;
                }
            }
        });


        redBadgeView = view.findViewById(R.id.red_bg_btn);
        // Initial badge visibility comes from the persisted first-time flag.
        boolean isFirst = DiscoverTabCache.getInstance(getContext()).isDiscoverTabFirst();
        redBadgeView.setVisibility(isFirst ? View.VISIBLE : View.GONE);

        categoryMoreView = view.findViewById(R.id.discover_category_more_iv);
        categoryMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendBaiduEvent(getContext(), "DiscoveryAllCategoryClick");
                showMoreCategories();
                // Opening the sheet clears the badge and its persisted flag, so the badge stays
                // hidden until a new category update time arrives.
                if (redBadgeView.getVisibility() == View.VISIBLE) {
                    redBadgeView.setVisibility(View.GONE);
                    DiscoverTabCache.getInstance(getContext()).setDiscoverTabFirst(false);
                }
            }
        });

        loadingView = view.findViewById(R.id.box_loading_view);
        // Retry goes through refreshData. When offline that shows a toast rather than the
        // net-error page shown by the first load.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manager != null) {
                    manager.refreshData();
                }
            }
        });

        // Runs last, after every view is found, so the null checks in switchAppSkin see the views.
        switchAppSkin();
    }

    @Override
    protected boolean handleBubble(MessageBubbleModel messageBubbleModel) {
        super.handleBubble(messageBubbleModel);
        StatisticsHelper.sendBaiduEvent(getContext(), "DiscoveryManualRefreshClick");
        // Any message bubble on this tab counts as a manual refresh.
        refreshData();
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view returned by super is discarded; this layout is inflated instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_discover_tab_coordinatorlayout, container, false);
        initView(view);
        bindManager();
        return view;
    }

    @Override
    public void onDestroy() {
        // Releasing the manager disposes its loader and clears its callback, so a late result
        // cannot reach destroyed views.
        if (manager != null) {
            manager.release();
        }
        manager = null;
        if (bannerView != null) {
            bannerView.release();
        }
        if (categoryListener != null) {
            categoryListener = null;
        }
        super.onDestroy();
    }

    public void onEventMainThread(CategoryActionEvent event) {
        // 0: select the given category, 1: show all categories
        switch (event.type) {
            case 0:
                // Selecting a category that is not among the tabs appends it first; see
                // selectCategory.
                manager.selectCategory(event.category,true);
                break;
            case 1:
                showMoreCategories();
                break;
            default:break;
        }
    }

    @Override
    public void setIsCurrentFragment(boolean isCurrentFragment) {
        super.setIsCurrentFragment(isCurrentFragment);
        this.isCurrentFragment = isCurrentFragment;
        // Only a page that implements DiscoverActionListener is told about the visibility change.
        Fragment fragment = getCurrentPageFragment();
        if (fragment instanceof DiscoverActionListener) {
            DiscoverActionListener listener = (DiscoverActionListener) fragment;
            listener.onPageVisibilityChanged(isCurrentFragment);
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (loadingView != null) {
            loadingView.updateBackground();
        }

        // The night-mode setting is read on every call, so calling this again after a mode switch
        // recolors the views.
        if (AppSettings.isNightModel(getContext())) {
            setSkinBackground(categoryMoreView, true);
            setSkinBackground(tabLayout, true);
            setSkinBackground(bannerView, true);
        } else {
            setSkinBackground(categoryMoreView, false);
            setSkinBackground(tabLayout, false);
            setSkinBackground(bannerView, false);
        }
        if (tabLayout != null) {
            tabLayout.updateSkin();
        }
    }

    public void onEventMainThread(ToggleState event) {
        new StringBuilder().append(" onEventMainThread ActivityOnResumeEvent : ").append(event.enabled);
        // Disabled toggles are ignored. For enabled ones, the current page gets its own fragment
        // and whether this tab is current.
        if (!event.enabled) {
            return;
        }
        Fragment fragment = getCurrentPageFragment();
        if (fragment instanceof DiscoverActionListener) {
            DiscoverActionListener listener = (DiscoverActionListener) fragment;
            listener.onFragmentVisibilityChanged(fragment, isCurrentFragment);
        }
    }

    public void onEventMainThread(DiscoverRefreshEvent event) {
        if (event == null) { return; }
        refreshData();
    }

}

package com.zalrito.SYLATO_Phone.view.hot;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAppStyleResult;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationFragment;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;

import app.analytics.StatsManager;

/**
 * The home screen's news tab: the news columns of the app style (hot daily, subscriptions and
 * the other channels) as swipeable sub-tabs. The columns come from NewsIntegrationLoader; a
 * sub-tab index kept from before a restart is selected once they are there.
 */
public class NewsIntegrationFragment extends ChannelIntegrationFragment {

    /** Position of the hot-daily column among the news sub-tabs. */
    public static final int INDEX_OF_HOT_DAILY = 1;

    private int pendingTabIndex = -1;
    private CarTabThemeHelper carThemeHelper;
    private String shownPageName;

    /** The news tab is made without arguments: no theme colour to read (as the video tab). */
    @Override
    protected void readThemeColor() {
    }

    /** The sub-tabs show in the home's news strip, as the video tab's show in the home's video strip. */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        slidingTabContainer.setVisibility(View.GONE);
        tabLayout = requireActivity().findViewById(R.id.news_sliding_tab);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        return view;
    }

    /** The fragment's own strip stays hidden whatever the number of sub-tabs. */
    @Override
    protected void updateTabVisibility(int pageCount) {
    }

    /** The home's news strip outlives this page, so it is not emptied here. */
    @Override
    public void onDetach() {
        tabLayout = null;
        super.onDetach();
    }

    /** The home's toolbar serves the news tab; the fragment's own top bar stays hidden (as on the video tab). */
    @Override
    protected void updateTopBarState() {
        topBarView.setVisibility(View.GONE);
        adTopBar.setVisibility(View.GONE);
    }

    @Override
    protected void createAdapter() {
        if (adapter == null) {
            adapter = new AlveRixIntegrationAdapter(getChildFragmentManager());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @NonNull
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return (Loader) new NewsIntegrationLoader(getActivity(), args);
    }

    @Override
    protected void onTabLoaded(Object object) {
        AppGetAppStyleResult result = readResult(object);
        if (!AppBasicProResult.isNormal(result) || result.getSubscription() == null
                || result.getSubscription().getTop_tab_info() == null) {
            if (loadingView != null) {
                loadingView.showNetError();
            }
            return;
        }
        columnInfo = result.getSubscription().getTop_tab_info();
        int index = ((Bundle) object).getInt("tab_selected_index", -1);
        if (pendingTabIndex >= 0) {
            index = pendingTabIndex;
            pendingTabIndex = -1;
        }
        if (handler == null) {
            handler = new TabSelectionHandler(this);
        }
        handler.sendMessageDelayed(handler.obtainMessage(2, Integer.valueOf(index)), 100);
        bindCarTheme();
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
    }

    @Override
    protected void onTabRefreshLoaded(Object object) {
        AppGetAppStyleResult result = readResult(object);
        if (AppBasicProResult.isNormal(result) && result.getSubscription() != null
                && result.getSubscription().getTop_tab_info() != null) {
            columnInfo = result.getSubscription().getTop_tab_info();
            refreshTabLayout();
            setupPager(((Bundle) object).getInt("tab_selected_index", -1));
            bindCarTheme();
        }
        if (toastUtil != null) {
            toastUtil.closeLoadingToast();
        }
    }

    private static AppGetAppStyleResult readResult(Object object) {
        if (!(object instanceof Bundle)) {
            return null;
        }
        Parcelable parcelable = ((Bundle) object).getParcelable("loader_object");
        return parcelable instanceof AppGetAppStyleResult ? (AppGetAppStyleResult) parcelable : null;
    }

    private void bindCarTheme() {
        FragmentActivity activity = getActivity();
        if (activity == null || columnInfo == null || viewPager == null) {
            return;
        }
        if (carThemeHelper == null) {
            carThemeHelper = new CarTabThemeHelper();
            viewPager.addOnPageChangeListener(carThemeHelper);
        }
        carThemeHelper.bind(activity, columnInfo);
    }

    /** The theme helper of the car column, or null before the columns are loaded. */
    public CarTabThemeHelper getCarThemeHelper() {
        return carThemeHelper;
    }

    /** Selects this sub-tab once the columns are loaded (e.g. the one shown before a restart). */
    public void setPendingTabIndex(int index) {
        if (viewPager != null && adapter != null && index >= 0 && index < adapter.getCount()) {
            viewPager.setCurrentItem(index, false);
        } else {
            pendingTabIndex = index;
        }
    }

    public int getCurrentPosition() {
        return getCurrentPageIndex();
    }

    /** The fragment of the sub-tab on screen. */
    public Fragment getCurrentFragment() {
        return adapter instanceof AlveRixIntegrationAdapter ? ((AlveRixIntegrationAdapter) adapter).getPrimaryFragment() : null;
    }

    public void setScrollEnabled(boolean enabled) {
        if (viewPager != null) {
            viewPager.setNoScroll(!enabled);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Fragment current = getCurrentFragment();
        if (current instanceof BaseContentFragment && current.isAdded()) {
            ((BaseContentFragment) current).onVisibilityChanged(visible);
        }
    }

    /** Loads the columns again when the screen comes back and they could not be loaded before. */
    public void refreshAlveRix() {
        if (columnInfo == null && isAdded() && loadingView != null) {
            startTabLoader();
        }
    }

    /** Counts a switch to the news tab, with the sub-tab that is shown. */
    public void reportTabStat() {
        if (getContext() != null && adapter instanceof AlveRixIntegrationAdapter && viewPager != null) {
            String page = ((AlveRixIntegrationAdapter) adapter).getPageTypeName(viewPager.getCurrentItem());
            StatsManager.getInstance().logEvent(getContext(), "NewsTabShow", page == null ? "" : page);
        }
    }

    /** The news tab came on screen: the page time of its current sub-tab starts. */
    public void onPageShown() {
        if (getContext() == null || !(adapter instanceof AlveRixIntegrationAdapter) || viewPager == null) {
            return;
        }
        shownPageName = ((AlveRixIntegrationAdapter) adapter).getPageTypeName(viewPager.getCurrentItem());
        if (shownPageName != null) {
            StatsManager.getInstance().onPageStart(getContext(), shownPageName);
        }
    }

    /** The news tab left the screen: the page time of the sub-tab shown ends. */
    public void onPageHidden() {
        if (getContext() != null && shownPageName != null) {
            StatsManager.getInstance().onPageEnd(getContext(), shownPageName);
            shownPageName = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (carThemeHelper != null) {
            carThemeHelper.onDestroy();
            carThemeHelper = null;
        }
    }
}

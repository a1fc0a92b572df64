/*
 * Runs the video tab inside a BoxViewActivity, using the activity's video_sliding_tab as its tab
 * bar and hiding its own sliding container and top bars. VideoTabLoader supplies a Bundle with the
 * cached app style. onTabLoaded takes the short-video top-tab info into columnInfo, then posts the
 * page setup through a handler with the selected index. Visibility, hidden state, memory release
 * and bubble refreshes are forwarded to the adapter's current page. EventBus events report
 * stack-layout state and lock or unlock pager swiping.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import event.EmptyMarkerEvent;
import app.event.FlagWithCount;
import app.image.ThemeManager;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAppStyleResult;
import com.zalrito.SYLATO_Phone.video.VideoStateEvent;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelArticleListFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelArticleListLoader;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationAdapter;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationDiscussionFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationWebViewFragment;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.life.LifeFragment;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixProFragment;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutStateEvent;

import skin.style.BoxViewThemeData;

import evrovan.MemoryCacheable;
import evrovan.SimpleCallback;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VideoTabFragment extends ChannelIntegrationFragment {
    /**
     * Starts at -1, so the first tap's difference from the clock is far above 1000 ms and never
     * counts as a double tap.
     */
    private long lastTabClickTime = -1;
    /**
     * Top-bar theme read in onCreateView; while it is null, updateTabIndicator does nothing.
     */
    private BoxViewThemeData tabStyle;

    @Override
    public void onVisibilityChanged(boolean isVisibility) {
        // Forwarded only to a current page that is still attached, not being removed, and a
        // BaseContentFragment.
        Fragment currFrag = getCurrentFragment();
        if (currFrag != null && !currFrag.isDetached() && !currFrag.isRemoving()) {
            if (currFrag instanceof BaseContentFragment) {
                ((BaseContentFragment) currFrag).onVisibilityChanged(isVisibility);
            }
        }
    }

    @Override
    protected void onTabLoaded(Object object) {
        // A result that is not a Bundle shows the network-error view, since hideLoading calls
        // showNetError.
        if (!(object instanceof Bundle)) {
            hideLoading();
            return;
        }
        Bundle data = (Bundle) object;
        int idx = data.getInt("tab_selected_index");
        Parcelable appStyleResult = data.getParcelable("loader_object");
        AppGetAppStyleResult result = null;
        if (appStyleResult instanceof AppGetAppStyleResult) {
            result = (AppGetAppStyleResult) appStyleResult;
        }
        // A missing or abnormal style result also shows the error view and lets the activity
        // refresh its video title before returning.
        if (!AppBasicProResult.isNormal(result)) {
            hideLoading();

            updateBoxViewState();
            return;
        }
        // Either a missing short-video section or missing top-tab info shows the empty view
        // instead of tabs.
        if (result.getShortVideo() == null) {
            showLoadingEmpty();
            updateBoxViewState();
            return;
        } else {
            columnInfo = result.getShortVideo().getTop_tab_info();
            if (columnInfo == null) {
                showLoadingEmpty();
                updateBoxViewState();
                return;
            }
        }
        if (handler == null) {
            handler = new TabSelectionHandler(this);
        }
        // The handler is created once and reused; the selected index travels as the object of
        // message 2, posted 100 ms later.
        handler.sendMessageDelayed(handler.obtainMessage(2, Integer.valueOf(idx)), 100);
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
    }


    @Override
    protected void onTabRefreshLoaded(Object object) {
        // Unlike onTabLoaded, an abnormal result or one without a short-video section leaves the
        // current tabs in place; the loading toast is closed on every path.
        if (!(object instanceof Bundle)) {
            hideLoading();
            if (toastUtil != null) {
                toastUtil.closeLoadingToast();
            }
            return;
        }
        Bundle data = (Bundle) object;
        int idx = data.getInt("tab_selected_index");
        Parcelable appStyleResult = data.getParcelable("loader_object");
        AppGetAppStyleResult result = null;
        if (appStyleResult instanceof AppGetAppStyleResult) {
            result = (AppGetAppStyleResult) appStyleResult;
        }
        if (AppBasicProResult.isNormal(result)) {
            if (result.getShortVideo() != null) {
                columnInfo = result.getShortVideo().getTop_tab_info();
                refreshTabLayout();
                setupPager(idx);
            }
        }
        if (toastUtil != null) {
            toastUtil.closeLoadingToast();
        }
    }

    @Override
    protected void updateTabVisibility(int position) {
        //hide sliding tab container
        if (slidingTabContainer != null) {
            // The fragment's own sliding container stays hidden for every position because the
            // tabs shown are the activity's.
            slidingTabContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTabLoader(ChannelArticleListLoader.LoaderType loaderType) {
        // The first call creates the loader; later calls restart it with the current arguments so
        // loadInBackground runs again.
        if (getLoaderManager().getLoader(loaderType.code) == null) {
            getLoaderManager().initLoader(loaderType.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.code, getArguments(), this);
        }
    }

    @NonNull
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Every id gets a VideoTabLoader, which itself branches on the id.
        return new VideoTabLoader(getActivity(), args);
    }

    @Override
    protected void readThemeColor() {
        //no-op
    }

    @Override
    protected boolean handleBubbleMessage(MessageBubbleModel bubbleModel, boolean addedForTop, boolean forceRefresh) {
        return super.handleBubbleMessage(bubbleModel, addedForTop, forceRefresh);
    }

    @Override
    protected void stopVideoPlayback() {
        // no-op
    }

    @Override
    public void freeMemory() {
        // Only child pages that are added, not detached and MemoryCacheable are asked to free
        // memory.
        if (isAdded()) {
            if (getChildFragmentManager() == null) {
                return;
            }
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments == null || fragments.isEmpty()) {
                return;
            }
            for (Fragment fragment : fragments) {
                if (fragment instanceof MemoryCacheable && fragment.isAdded() && !fragment.isDetached()) {
                    ((MemoryCacheable) fragment).freeMemory();
                }
            }
        }
    }

    @Override
    protected void refreshTabLayout() {
        if (tabLayout == null) {
            return;
        }
        int textColorPrimary;
        // With more than one tab: full width, mode 0, underline and the selected-indicator colour.
        // With one or no tabs: wrap content, mode 1, no underline and the plain text colour.
        if (tabLayout.getTabCount() > 1) {
            textColorPrimary = getColor(R.color.theme_white_colorTabLayoutSelectedIndicatorColor);
            tabLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            tabLayout.setTabMode(0);
            tabLayout.setDrawUnderLine(true);
        } else {
            textColorPrimary = getColor(R.color.theme_white_colorTabLayoutText);
            tabLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tabLayout.setTabMode(1);
            tabLayout.setDrawUnderLine(false);
        }
        tabLayout.setIndicatorColor(false, textColorPrimary);
        updateTabIndicator();
    }

    private void updateTabIndicator() {
        // Themed text colours apply only when a style exists, is enabled and night mode is off;
        // otherwise the layout keeps its current colours.
        if (tabLayout != null && tabStyle != null && tabStyle.enabled && !AppSettings.isNightModel(getContext())) {
            tabLayout.setTabTextColors(tabStyle.tabTextColor, tabStyle.tabSelectedTextColor);
        }
    }

    private void updateBoxViewState() {
        if (getActivity() instanceof BoxViewActivity) {
            ((BoxViewActivity) getActivity()).updateVideoTitle();
        }
    }

    @Override
    protected void setupPager(int position) {
        // The tab bar is restyled after the parent builds the pager, since the tab count may have
        // changed, and then the activity's video title is updated.
        super.setupPager(position);
        refreshTabLayout();
        updateBoxViewState();
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.showNetError();
        }
    }

    private void showLoadingEmpty() {
        if (loadingView != null) {
            loadingView.showEmptyView(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Read before refreshTabLayout below so that updateTabIndicator can apply it.
        tabStyle = ThemeManager.getInstance(context).getTopBarStyle();
        // Outside a BoxViewActivity, no tab layout is taken from the activity here and no tab
        // listeners are set.
        if (getActivity() instanceof BoxViewActivity) {
            ((BoxViewActivity) getActivity()).onTabChanged(BoxViewType.itemVideo);
            slidingTabContainer.setVisibility(View.GONE);
            tabLayout = (TabLayout) getActivity().findViewById(R.id.video_sliding_tab);
            tabLayout.setAdjustWithTextWidth(true);
            tabLayout.setSelectedIndicatorMode(1);
            // The tap handler goes on the tab strip's first child only if it is a LinearLayout.
            // For example, taps at 5000 ms and 5600 ms differ by 600, so the current page's
            // onComplete runs; a third tap at 7000 ms differs by 1400 and does nothing.
            if (tabLayout.getChildCount() > 0 && tabLayout.getChildAt(0) instanceof LinearLayout) {
                ((LinearLayout) tabLayout.getChildAt(0)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap within a second is passed on to the current page
                        long diff = System.currentTimeMillis() - lastTabClickTime;
                        lastTabClickTime = System.currentTimeMillis();
                        if (diff < 1000) {
                            Fragment currFrag = getCurrentFragment();
                            if (currFrag instanceof SimpleCallback) {
                                ((SimpleCallback) currFrag).onComplete();
                            }
                        }
                    }
                });
            }
            tabLayout.setOnTabSelectedListener(tabSelectedListener);
            refreshTabLayout();
        }

        return view;
    }


    @Override
    protected void createAdapter() {
        // Built once, with page size 1, title length 256, refresh enabled and tag "VideoTab";
        // later calls keep the existing adapter.
        if (adapter == null) {
            adapter = new ChannelIntegrationAdapter(getChildFragmentManager());
            adapter.setPageSize(1);
            adapter.setTitleLength(256);
            adapter.setRefreshEnabled(true);
            adapter.setSourceTag("VideoTab");
        }
    }

    @Override
    protected void updateAddState() {
        // no-op
    }

    public void onEventMainThread(EmptyMarkerEvent e1) {
        //no-op
    }

    /**
     * The adapter's primary page, or null before createAdapter has run.
     */
    public Fragment getCurrentFragment() {
        if (adapter != null) {
            return adapter.getPrimaryFragment();
        }
        return null;
    }

    @Override
    protected boolean canRefresh() {
        Fragment currentFragment = getCurrentFragment();
        // A AlveRixProFragment page decides for itself whether it can refresh; other pages use
        // the parent's rule.
        if (currentFragment instanceof AlveRixProFragment) {
            return ((AlveRixProFragment) currentFragment).canRefresh();
        }
        return super.canRefresh();
    }


    @Override
    protected boolean handleBubble(MessageBubbleModel bubbleModel) {
        // Returns true whatever the parent returns. AlveRixProFragment and LifeFragment pages
        // handle the bubble themselves, the web, article-list and discussion pages pull to
        // refresh, and other page types get nothing.
        super.handleBubble(bubbleModel);
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof AlveRixProFragment) {
            ((AlveRixProFragment) currentFragment).handleBubble(bubbleModel);
        } else if (currentFragment instanceof ChannelIntegrationWebViewFragment) {
            ChannelIntegrationWebViewFragment webFragment = (ChannelIntegrationWebViewFragment) currentFragment;
            webFragment.pullToRefresh(true);//webpage refresh
        } else if (currentFragment instanceof ChannelArticleListFragment) {
            ChannelArticleListFragment articlePageFragment = (ChannelArticleListFragment) currentFragment;
            articlePageFragment.pullToRefresh(true);//articlepage refresh
        } else if (currentFragment instanceof LifeFragment) {
            LifeFragment lifeFragment = (LifeFragment) currentFragment;
            lifeFragment.handleBubble(bubbleModel);
        } else if (currentFragment instanceof ChannelIntegrationDiscussionFragment) {
            ChannelIntegrationDiscussionFragment lifeFragment = (ChannelIntegrationDiscussionFragment) currentFragment;
            lifeFragment.pullToRefresh(true);
        }
        return true;
    }

    @ColorInt
    private int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden state goes to the current page first. Hiding posts VideoStateEvent(0, 0,
        // false); showing tells the activity that the video tab is active.
        dispatchHiddenChanged(getCurrentFragment(), hidden);
        if (hidden) {
            EventBus.getDefault().post(new VideoStateEvent(0, 0, false));
        } else {
            ((BoxViewActivity) getActivity()).onTabChanged(BoxViewType.itemVideo);
        }
    }

    private void dispatchHiddenChanged(Fragment fragment, boolean hidden) {
        // The StackLayoutStateEvent, visible as !hidden with 1, is posted only when a live page
        // exists.
        if (fragment != null && !fragment.isDetached() && !fragment.isRemoving()) {
            fragment.onHiddenChanged(hidden);
            EventBus.getDefault().post(new StackLayoutStateEvent(!hidden, 1));
        }
    }

    public void onEventMainThread(FlagWithCount e) {
        // A null event is treated as a false flag; otherwise the event's flag goes straight to
        // setNoScroll.
        if (e == null) {
            viewPager.setNoScroll(false);
        } else {
            viewPager.setNoScroll(e.flag);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the state is reported as visible unless the fragment is hidden; onStop always
        // reports false.
        EventBus.getDefault().post(new StackLayoutStateEvent(!isHidden(), 1));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().post(new StackLayoutStateEvent(false, 1));
    }

    @Override
    protected void updateTopBarState() {
        // Both the top bar and the ad top bar stay hidden for this tab.
        topBarView.setVisibility(View.GONE);
        adTopBar.setVisibility(View.GONE);
    }
}

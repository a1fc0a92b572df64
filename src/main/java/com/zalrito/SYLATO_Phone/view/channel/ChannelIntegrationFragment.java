/*
 * Loads the channel tab list with a ChannelTabLoader and turns it into a ViewPager of per-tab
 * fragments, kept in step with a TabLayout found in the host activity. A 10-second timeout message
 * races the loader. If the timeout fires first, the loading view shows a network error and the
 * late result is dropped; otherwise onLoadFinished cancels it and builds the pager. Visibility,
 * activity results, full-screen state and the current-fragment flag go only to the pager's current
 * page, while memory free and restore reach every attached MemoryCacheable child. onCreateView
 * starts the load and registers with WebBlockCommandReceiver, and onDetach unregisters and drops
 * the view references.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelTabModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.CanOverScrollViewPager;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReboundViewPager;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewFragment;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.channellist.search.WebBlockCommandReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.executor.AppSettings;

import evrovan.MemoryCacheable;
import evrovan.PageFocusListener;

public class ChannelIntegrationFragment extends BaseContentFragment implements LoaderManager.LoaderCallbacks<Bundle> {

    public final String className = getClass().getSimpleName();
    private GlobalLoadingView loadingView;

    private ChannelRecommendAdapter pagerAdapter;
    private TabLayout tabLayout;
    private CanOverScrollViewPager viewPager;
    /**
     * Set when the timeout fires first; onLoadFinished then drops the late result and clears it,
     * and loadData clears it before each new load.
     */
    private boolean loadTimedOut;

    /**
     * Shared with the tab layout, which posts its own messages to it; it holds this fragment only
     * weakly.
     */
    @NonNull
    private TimeoutHandler timeoutHandler = new TimeoutHandler(this);
    private View contentView;

    /**
     * Removes, in place through the iterator, each tab whose channel model reports not shown, and
     * returns the same list. Tabs without a channel list model or without a channel model are
     * kept. Example: [A shown, B hidden, C no channel] becomes [A, C].
     */
    private ArrayList<ChannelTabModel> filterTabs(@NonNull ArrayList<ChannelTabModel> arrayList) {
        if (arrayList.isEmpty()) {
            return arrayList;
        }
        Iterator<ChannelTabModel> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            ChannelTabModel tabModel = iterator.next();
            ChannelListModel channelListModel = tabModel.getChannelListModel();
            if (channelListModel == null) {
                continue;
            }
            ChannelModel channelModel = channelListModel.getChannelModel();
            // channel为空时保留展示
            if (channelModel == null) {
                continue;
            }
            if (!channelModel.isShow()) {
                iterator.remove();
            }
        }
        return arrayList;
    }

    private void setupPager(Bundle bundle) {
        if (getActivity() == null || bundle == null) {
            return;
        }
        ArrayList<ChannelTabModel> arrayList = bundle.getParcelableArrayList("loader_object");
        // A missing or empty tab list shows the network error; filtering happens after this check,
        // so a list whose tabs are all hidden builds an empty pager.
        if (arrayList == null || arrayList.isEmpty()) {
            loadingView.showNetError();
            return;
        }
        // A new adapter is created on each call, on the child fragment manager so the tab pages
        // live inside this fragment.
        pagerAdapter = new ChannelRecommendAdapter(getContext(), getChildFragmentManager());
        arrayList = this.filterTabs(arrayList);
        pagerAdapter.addTabs(arrayList);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        tabLayout.removeAllTabs();
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.updateTabWidth(5, pagerAdapter.getCount());
        // The tab layout can post to timeoutHandler, where message 7777 calls handleBubble(null).
        tabLayout.setTabHandler(timeoutHandler);
        // A page reached by swiping is only recorded here; its tab is selected once scrolling goes
        // idle, while onPageScrolled keeps the indicator following the scroll.
        viewPager.addOnPageChangeListener(new ReboundViewPager.OnPageChangeListener() {
            private int scrollState;
            private boolean pageSelected = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                // 0: idle
                if (state == 0) {
                    if (pageSelected) {
                        // Selecting the tab triggers tabSelectedListener, which finds the pager
                        // already at this position and does not move it again.
                        tabLayout.getTabAt(currentPosition).select();
                        pageSelected = false;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                pageSelected = true;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabLayout.setScrollPosition(position, positionOffset);
            }
        });
        new StringBuilder().append("ensureAdapter : ").append(pagerAdapter.getCount());
    }

    /**
     * -1 until the first onPageSelected; written by the page listener and read when scrolling goes
     * idle.
     */
    private int currentPosition = -1;
    /**
     * Defers to the current page when it is a BoxViewFragment, otherwise to the base rule.
     */
    @Override
    protected boolean canRefresh() {
        if (this.getCurrentFragment() instanceof BoxViewFragment) {
            return ((BoxViewFragment) this.getCurrentFragment()).canRefresh();
        }
        return super.canRefresh();
    }

    public Fragment getCurrentFragment() {
        // Null before the pager is built and after onDetach clears pagerAdapter; otherwise the
        // page the adapter last marked primary.
        if (pagerAdapter != null) {
            return pagerAdapter.getCurrentFragment();
        }
        return null;
    }

    private void updateBackground() {
        if (contentView == null) {
            return;
        }
        if (AppSettings.isNightModel(getContext())) {
            contentView.setBackgroundResource(R.color.background_night_color);
        } else {
            contentView.setBackgroundResource(R.color.background_color);
        }
    }

    @Override
    public void onLoadFinished(Loader<Bundle> loader, Bundle data) {
        // The timeout is cancelled first so it cannot replace a shown pager with an error. If it
        // already fired, this result is dropped and the flag reset; the retry button then starts a
        // fresh load.
        timeoutHandler.removeMessages(TIMEOUT);
        if (getActivity() == null || loadTimedOut) {
            loadTimedOut = false;
            return;
        }
        loadingView.hideWithAnimation();
        setupPager(data);
    }

    @Override
    public void onLoaderReset(Loader<Bundle> loader) {

    }

    /**
     * Because the loader id stays the same, a later call such as a retry goes through
     * restartLoader and loads again rather than returning the old result.
     */
    protected void startLoader(ChannelTabLoader.TabLoaderType loaderType) {
        Loader<Bundle> loader = getLoaderManager().getLoader(loaderType.loaderId);
        if (loader == null) {
            getLoaderManager().initLoader(loaderType.loaderId, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.loaderId, getArguments(), this);
        }
    }

    @Override
    public Loader<Bundle> onCreateLoader(int loaderId, Bundle args) {
        return new ChannelTabLoader(getActivity(), args);
    }

    /**
     * The flag is cleared and the loading view shown before the 10 000 ms timeout is posted and
     * the loader started, so whichever finishes first ends the wait.
     */
    protected void loadData() {
        loadTimedOut = false;
        loadingView.showLoading();
        timeoutHandler.sendEmptyMessageDelayed(TIMEOUT, 10000L);
        startLoader(ChannelTabLoader.TabLoaderType.isChannelIntegrationTabLoader);
    }

    public void applyFullScreenState(boolean fullScreen, boolean youkuFullScreen) {
        // Acts only when the current page is a ChannelChoiceFragment; other pages get no
        // full-screen update.
        if (this.getCurrentFragment() instanceof ChannelChoiceFragment) {
            ((ChannelChoiceFragment) this.getCurrentFragment()).updateSwitchLayout(fullScreen, youkuFullScreen);
        }
    }

    @Override
    public void freeMemory() {
        if (this.getChildFragmentManager() == null) {
            return;
        }
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        // Frees every attached, non-detached child that is MemoryCacheable, not just the current
        // page; restore below does the same in reverse.
        for (Fragment fragment : fragments) {
            if (fragment instanceof MemoryCacheable && fragment.isAdded() && !fragment.isDetached()) {
                ((MemoryCacheable) fragment).freeMemory();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed only to the page on screen.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mRootView = inflater.inflate(R.layout.news_integration_layout, container, false);
        contentView = mRootView;
        // The tab bar comes from the host activity, which must already contain
        // R.id.news_sliding_tab when this view is created.
        tabLayout = (TabLayout) getActivity().findViewById(R.id.news_sliding_tab);
        tabLayout.setSelectedIndicatorMode(1);
        tabLayout.setAdjustWithTextWidth(true);
        tabLayout.setTabMode(0);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        tabLayout.setUseCustomBubbleColor(false);
        viewPager = (CanOverScrollViewPager) mRootView.findViewById(R.id.channel_integration_view_pager);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new PageFocusListener(BoxViewType.itemSubAndHot.name()));
        loadingView = (GlobalLoadingView) mRootView.findViewById(R.id.load_area);
        loadingView.showLoading();
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadData();
        switchAppSkin();
        // Paired with the unregister call in onDetach.
        WebBlockCommandReceiver.getInstance().register(context);
        new StringBuilder().append("NewsIntegrationFragment onCreateView end time: ").append(System.currentTimeMillis());
        return mRootView;
    }

    /**
     * Clears the adapter's tabs and the view references; afterwards getCurrentFragment returns
     * null and onHiddenChanged stops before reaching any child.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        if (pagerAdapter != null) {
            pagerAdapter.destroy();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.setOverScrollListener(null);
        }
        loadingView = null;
        mSylatoProgressLoading = null;
        pagerAdapter = null;
        viewPager = null;
        WebBlockCommandReceiver.getInstance().unregister(context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Also called by ChannelIntegrationActivity on resume and pause. Page timing and pager
        // visibility are updated even before the pager adapter exists; only the current page
        // receives the flag.
        if(!hidden) {
            this.onPageStarted();
            if(viewPager  != null){
                viewPager.setVisible(true);
            }
        }else {
            this.onPageEnded();
            if(viewPager  != null){
                viewPager.setVisible(false);
            }
        }
        if(pagerAdapter == null) {
            return;
        }
        Fragment currentFragment = pagerAdapter.getCurrentFragment();
        if(currentFragment == null) {
            return;
        }
        currentFragment.onHiddenChanged(hidden);
    }

    @Override
    public void restore() {
        if (this.getChildFragmentManager() == null) {
            return;
        }
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof MemoryCacheable && fragment.isAdded() && !fragment.isDetached()) {
                ((MemoryCacheable) fragment).restore();
            }
        }
    }

    @Override
    public void setIsCurrentFragment(boolean isCurrentFragment) {
        super.setIsCurrentFragment(isCurrentFragment);
        // Passes the flag on to the current page when it is a BaseFragment.
        if (this.getCurrentFragment() instanceof BaseFragment) {
            ((BaseFragment) this.getCurrentFragment()).setIsCurrentFragment(isCurrentFragment);
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (tabLayout != null) {
            tabLayout.switchTabSkin(false);
        }
        // Expects onCreateView to have set loadingView.
        loadingView.updateBackground();
        this.updateBackground();
    }

    /**
     * The what code of the load-timeout message, kept apart from the 7777 code the tab layout
     * posts.
     */
    private static final int TIMEOUT = 2;

    /**
     * Static and holding the fragment through a WeakReference, so a pending 10-second message does
     * not keep a destroyed fragment in memory; messages arriving after it is collected are
     * ignored.
     */
    private static class TimeoutHandler extends Handler {
        WeakReference<ChannelIntegrationFragment> activityRef;

        TimeoutHandler(ChannelIntegrationFragment channelIntegrationFragment) {
            activityRef = new WeakReference<>(channelIntegrationFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            ChannelIntegrationFragment fragment = activityRef.get();
            switch (msg.what) {
                case TIMEOUT:
                    // After onDetach loadingView is null, so a late timeout neither shows an error
                    // nor sets the flag.
                    if (fragment.loadingView != null) {
                        fragment.loadingView.showNetError();
                        fragment.loadTimedOut = true;
                    }
                    break;

                case 7777:
                    fragment.handleBubble(null);
                    break;
            }
        }
    }

    @Override
    protected String getPageMonitorName() {
        return "NewsIntegrationFragment";
    }

    /**
     * Tapping a tab moves the pager to it; when the pager is already there, as after a swipe
     * settles, nothing changes.
     */
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (viewPager == null) {
                return;
            }
            if (viewPager.getCurrentItem() != tab.getPosition()) {
                viewPager.setCurrentItem(tab.getPosition());
            } else {
                String name = className;
                new StringBuilder().append("tab ").append((Object) tab.getText());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
    };
}

/*
 * Hosts the community topic section: a ViewPager of tab pages whose tab strip lives in the host
 * activity, with the two kept on the same index in both directions. A listener is registered with
 * the message-bubble manager in onActivityCreated and removed in onDestroy. Its callbacks decide
 * whether a new-content notice becomes a tab badge, a title count on the current page or a toast
 * on the subscribe page. A loader delivers top-tab results that rebuild the adapter's tabs while
 * keeping the selected page. Visibility, current-fragment and activity-result changes are passed
 * down to the page at currentTabIndex.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDiscussionTopTabResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.snspro.DynamicFragment;
import com.zalrito.SYLATO_Phone.view.snspro.FeedLogEntry;
import com.zalrito.SYLATO_Phone.view.snspro.FeedTraceWriter;

import java.lang.ref.WeakReference;
import java.util.List;

import app.event.VisibilityState;
import app.executor.AppSettings;
import de.greenrobot.event.EventBus;

/**
 * Serves as the subscribe-action callback for its child pages and as the loader callback for
 * TopicLoader, and extends the handleBubble, switchAppSkin and setIsCurrentFragment behaviour of
 * TopicSubscribeBaseFragment.
 */
public class TopicMainContainerFragment extends TopicSubscribeBaseFragment implements TopicFragment.SubscribeActionListener, LoaderManager.LoaderCallbacks<Object> {

    /**
     * Set in initViews from this fragment's own layout, and null until onCreateView runs.
     */
    ViewPager viewPager;

    /**
     * Looked up in the host activity's view tree rather than in this fragment's view, so it is
     * reset with removeAllTabs each time views are built.
     */
    private TabLayout tabLayout;
    /**
     * First read with getTopBarStyle in initViews, then replaced by buildTopBarStyle when
     * switchAppSkin runs at the end of initViews and on each later skin switch.
     */
    private skin.style.BoxViewThemeData skinConfig;

    //当前的tabIndex
    private int currentTabIndex;
    //tab viewPager适配器
    private TopicMainFragmentAdapter tabAdapter;
    // tab刷新时间间隔
    private final long longRefreshInterval = 30 * 60 * 1000;
    /**
     * Ten minutes in milliseconds (10 × 60 × 1000 = 600000); feed bubbles arriving sooner than
     * this after the last post-list update are only marked shown.
     */
    private final long shortRefreshInterval = 10 * 60 * 1000;
    // 页面首次隐藏的时间
    private long pageEndTime = -1;
    /**
     * Request to jump to the subscribe tab; it stays true until selectSubTabIfPending finds a
     * pager to apply it to.
     */
    private boolean pendingSubTabSelect = false;
    private Runnable pendingRunnable;
    /**
     * Created once in the constructor so the same instance can be added in onActivityCreated and
     * removed in onDestroy; each callback checks or uses the enclosing fragment's context.
     */
    private app.bubble.MessageBubbleFilter bubbleListener;

    public TopicMainContainerFragment() {
        super();
        this.bubbleListener = new app.bubble.EmptyBubbleCallback() {

            @Override
            public boolean isPinned(MessageBubbleModel messageBubble) {
                if ((messageBubble != null) && !messageBubble.isReaded() && TopicMainContainerFragment.this.context != null) {
                    app.bubble.MessageBubbleManager2.getInstance(TopicMainContainerFragment.this.context).markParentReaded(app.bubble.MessageBubbleType.PC_DISCUSSION_FEED);
                    // 距上次更新帖子列表不足10分钟时只标记为已显示
                    long lastUpdatePostListTime = app.config.SettingsStore2.getInstance(TopicMainContainerFragment.this.context).getLastUpdatePostListTime();
                    // Example: a last update five minutes ago gives 300000 ms, below 600000, so
                    // the bubble is only marked shown and the method returns before any badge or
                    // toast.
                    long interval = System.currentTimeMillis() - lastUpdatePostListTime;
                    if (interval < shortRefreshInterval) {
                        app.bubble.MessageBubbleManager2.getInstance(TopicMainContainerFragment.this.context).ensureItemShown(app.bubble.MessageBubbleType.PC_DISCUSSION_FEED);
                    return super.isPinned(messageBubble);
                    }
                    if (TopicMainContainerFragment.this.pendingRunnable != null) {
                        TopicMainContainerFragment.this.tabLayout.removeCallbacks(TopicMainContainerFragment.this.pendingRunnable);
                    }
                    // The badge is set only while this container is visible and the current index
                    // differs from the isSub ordinal; the toast request below runs even when
                    // hidden.
                    if (!TopicMainContainerFragment.this.isHidden()) {
                        int currentTab = TopicMainContainerFragment.this.currentTabIndex;
                        TopicMainFragmentAdapter.TopicTab isSub = TopicMainFragmentAdapter.TopicTab.isSub;
                        if (currentTab != isSub.ordinal()) {
                            int index = TopicMainContainerFragment.this.tabAdapter.getPositionOfTab(isSub);
                            TopicMainContainerFragment.this.tabLayout.setBubbleShown(TopicMainContainerFragment.this.tabLayout.getTabAt(index), true);
                        }
                    }
                    TopicMainContainerFragment.this.refreshSubscribeFragment();
                }
                return super.isPinned(messageBubble);
            }

            @Override
            public boolean isBlocked(MessageBubbleModel messageBubble) {
                super.isBlocked(messageBubble);
                if (TopicMainContainerFragment.this.context != null) {
                    app.bubble.MessageBubbleManager2.getInstance(TopicMainContainerFragment.this.context).ensureItemShown(app.bubble.MessageBubbleType.PT_DISCUSSION_FOLLOWING);
                    app.bubble.MessageBubbleManager2.getInstance(TopicMainContainerFragment.this.context).markParentReaded(app.bubble.MessageBubbleType.PT_DISCUSSION_FOLLOWING);
                }
                return true;
            }

            @Override
            public boolean isReplyable(MessageBubbleModel messageBubbleModel) {
                if (messageBubbleModel != null) {
                    new StringBuilder("TopicMainContainerFragment onNotifyPcFriendFeed is run - pk: ").append(messageBubbleModel.getPk());
                    FeedTraceWriter.getInstance(TopicMainContainerFragment.this.context).writeLogWithModel(new FeedLogEntry.Builder(FeedLogEntry.FeedLogType.isShown, TopicMainContainerFragment.this.context).withDetail(messageBubbleModel.getPk() + "  " + TopicMainContainerFragment.this.context.getString(R.string.feed_log_show_success)).getEntry(), messageBubbleModel);
                    long lastSoundTime = app.config.SettingsStore2.getInstance(TopicMainContainerFragment.this.context).getCircleTime();
                    new StringBuilder().append(lastSoundTime).append(" TopicMainContainerFragment : ").append(messageBubbleModel.getSend_time());
                    // A send time that is not newer, or that cannot be parsed, ends handling here
                    // with true and no badge or count.
                    if (!TopicMainContainerFragment.this.isSendTimeAfter(lastSoundTime, messageBubbleModel.getSend_time())) {
                        return true;
                    }
                    MessageBubbleInfoModel showTypeInfo = messageBubbleModel.getShow_type_info();
                    BaseContentFragment currentFragment = TopicMainContainerFragment.this.getCurrentFragment();
                    if (currentFragment != null && (currentFragment instanceof DynamicFragment)) {
                        // Uses the bubble's number when present, else 1; for example a show-type
                        // number of 3 shows 3, while a missing info object shows 1.
                        String count = (showTypeInfo == null || TextUtils.isEmpty(showTypeInfo.getNumber())) ? "1" : showTypeInfo.getNumber();
                        ((DynamicFragment) currentFragment).showTitleCount(count);
                        return true;
                    }
                    int index = TopicMainContainerFragment.this.tabAdapter.getPositionOfTab(TopicMainFragmentAdapter.TopicTab.isCircle);
                    TopicMainContainerFragment.this.tabLayout.setBubbleShown(TopicMainContainerFragment.this.tabLayout.getTabAt(index), true);
                }
                return super.isReplyable(messageBubbleModel);
            }

            @Override
            public boolean isRead(MessageBubbleModel messageBubbleModel) {
                return super.isRead(messageBubbleModel);
            }
        };
    }

    /**
     * Wires pager, adapter and the activity-owned tab strip; it needs a context and a host
     * activity containing topic_sliding_tab, and must run before anything reads tabAdapter or
     * viewPager.
     */
    private void initViews(View view) {
        this.skinConfig = app.image.ThemeManager.getInstance(this.context).getTopBarStyle();
        this.viewPager = view.findViewById(R.id.topic_main_pager);

        this.tabLayout = getActivity().findViewById(R.id.topic_sliding_tab);
        this.tabLayout.setSelectedIndicatorMode(1);
        this.tabLayout.setTabMode(0);
        this.tabLayout.setAdjustWithTextWidth(true);
        this.tabAdapter = new TopicMainFragmentAdapter(getChildFragmentManager(), this, getActivity());
        // Clears tabs left from an earlier view of this fragment before one tab per adapter page
        // is added, so the shared strip does not collect duplicates.
        this.tabLayout.removeAllTabs();
        // The handler holds this fragment only through a weak reference, so messages queued on the
        // tab strip do not keep it alive.
        this.tabLayout.setTabHandler(new MainFragmentHandler(this));
        this.tabLayout.setTabsFromPagerAdapter(tabAdapter);
        this.tabLayout.setOnTabSelectedListener(tabSelectedListener);
        this.tabLayout.setTabLayoutScrollChanged(new TabLayout.OnTabScrollListener() {
            @Override
            public void onTabScrolled(int l, int oldl, int excursionListBoundaryX) {

            }
        });
        this.tabLayout.setUseCustomBubbleColor(this.skinConfig.enabled);
        this.viewPager.setAdapter(this.tabAdapter);
        // 设置ViewPager缓存页面数量
        this.viewPager.setOffscreenPageLimit(2);
        // Pager swipes drive the tab strip through this listener, while tab taps drive the pager
        // through tabSelectedListener.
        this.viewPager.addOnPageChangeListener(this.tabLayout.getPageChangeListener());
        switchAppSkin();
    }

    /**
     * Selection stores the new index and moves the pager only if it shows another page, so a
     * selection caused by a swipe does not set the page again.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int index = tab.getPosition();
            currentTabIndex = index;
            if (viewPager.getCurrentItem() != currentTabIndex) {
                viewPager.setCurrentItem(currentTabIndex);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            int index = tab.getPosition();
            currentTabIndex = index;
            if (viewPager.getCurrentItem() != currentTabIndex) {
                viewPager.setCurrentItem(currentTabIndex);
                trackTabClick();
            }
            if (tabLayout.isBubbleShown(tab)) {
                TopicMainFragmentAdapter.TopicTab topicTab = tabAdapter.getTabAt(currentTabIndex);
                if (topicTab == TopicMainFragmentAdapter.TopicTab.isCircle) {
                    EventBus.getDefault().post(new VisibilityState(true));
                }
                tabLayout.setBubbleShown(tab, false);
                FeedTraceWriter.getInstance(context).writeLog(new FeedLogEntry.Builder(FeedLogEntry.FeedLogType.isShown, context).withDetail(context.getString(R.string.feed_log_dismiss_success)).getEntry());
            }
            app.bubble.MessageBubbleManager2.getInstance(TopicMainContainerFragment.this.getActivity()).ensureItemShown(app.bubble.MessageBubbleType.PC_FRIEND_GROUP);
            app.bubble.MessageBubbleManager2.getInstance(TopicMainContainerFragment.this.getActivity()).markParentReaded(app.bubble.MessageBubbleType.PC_FRIEND_GROUP);
            app.bubble.MessageBubbleManager2.getInstance(TopicMainContainerFragment.this.getActivity()).ensureItemShown(app.bubble.MessageBubbleType.PT_DISCUSSION_FOLLOWING);
            app.bubble.MessageBubbleManager2.getInstance(TopicMainContainerFragment.this.getActivity()).markParentReaded(app.bubble.MessageBubbleType.PT_DISCUSSION_FOLLOWING);
        }
    };



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app.bubble.MessageBubbleManager2.getInstance(this.context).addListener(this.bubbleListener);
        app.bubble.MessageBubbleManager2.getInstance(this.context).refreshMessagesAndDispatch(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0
                || requestCode == 3
        ) {
            Fragment fragment = tabAdapter.getContentFragment(currentTabIndex);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.topic_home_page_container_layout, container, false);
        // initViews comes before the activity notice below so the tab strip and adapter already
        // exist.
        initViews(view);

        // 选中tab
        if (getActivity() instanceof BoxViewActivity) {
            // Tells the host activity the topic tab is active; hosts of other types get no notice.
            BoxViewActivity boxActivity = (BoxViewActivity) getActivity();
            boxActivity.onTabChanged(BoxViewType.itemTopic);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onActivityCreated so the manager no longer calls back
        // into this fragment.
        app.bubble.MessageBubbleManager2.getInstance(this.context).removeListener(this.bubbleListener);
    }

    @Override
    public void onDetach() {
        // Drops pager child views and tells the adapter to release its pages; the null checks
        // cover a detach before onCreateView ran.
        super.onDetach();
        if (this.viewPager != null) {
            this.viewPager.destroyDrawingCache();
            this.viewPager.removeAllViews();
        }
        if (this.tabAdapter != null) {
            this.tabAdapter.destory();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateChildVisibility(hidden);
        if(!hidden){
            onPageStarted();

            BoxViewActivity boxActivity = (BoxViewActivity)getActivity();
            boxActivity.onTabChanged(BoxViewType.itemTopic);
        }else{
            // Only the first hide is stored, since recordPageEndTime writes pageEndTime only while
            // it is still negative.
            recordPageEndTime();
            onPageEnded();
        }
        if(getCurrentFragment() instanceof BaseFragment){
            ((BaseFragment)getCurrentFragment()).onHiddenChanged(hidden);
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if (getActivity() == null) {
            return;
        }

        TopicLoader.LoadType type = TopicLoader.LoadType.fromId(loader.getId());
        switch (type) {
            case isTopicTopTabLoader:
                handleTopTabResult(data);
                return;
            default:
                return;
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    @Override
    public void setIsCurrentFragment(boolean isCurrentFragment) {
        super.setIsCurrentFragment(isCurrentFragment);
        if(getCurrentFragment() instanceof BaseFragment){
            ((BaseFragment)getCurrentFragment()).setIsCurrentFragment(isCurrentFragment);
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        this.skinConfig = app.image.ThemeManager.getInstance(this.context).buildTopBarStyle();
        if (this.tabLayout != null) {
            this.tabLayout.applySkin(false);
            applyTabSkin();
        }
    }

    /**
     * Returns null until initViews creates the adapter; otherwise whatever the adapter holds at
     * currentTabIndex, which may itself be null.
     */
    public BaseContentFragment getCurrentFragment() {
        if (this.tabAdapter == null) {
            return null;
        }
        return this.tabAdapter.getContentFragment(this.currentTabIndex);
    }

    /**
     * Sets the flag and tries to honour it at once; if the pager is not built yet, the flag stays
     * true for a later call.
     */
    public void setPendingSubTabSelect(boolean pendingSubTabSelect) {
        this.pendingSubTabSelect = pendingSubTabSelect;
        selectSubTabIfPending();
    }

    @Override
    protected boolean handleBubble(MessageBubbleModel messageBubbleModel) {
        super.handleBubble(messageBubbleModel);
        BaseContentFragment currentFragment = getCurrentFragment();
        if(currentFragment!=null&&currentFragment instanceof TopicActionListener){
            ((TopicActionListener) currentFragment).onRefresh();
        }
        return true;
    }

    private void recordPageEndTime() {
        // pageEndTime starts at -1, so only the first call sets it; nothing here resets it, so
        // later hides keep the first timestamp.
        if (this.pageEndTime < 0) {
            this.pageEndTime = System.currentTimeMillis();
        }
    }

    private void trackTabClick() {
        // Returns early for index -1; tabs other than subscribe, choice and circle keep the
        // initial event value and are still reported.
        if (this.currentTabIndex == -1) {
            return;
        }
        String event = "";
        TopicMainFragmentAdapter.TopicTab topicTab = this.tabAdapter.getTabAt(this.currentTabIndex);
        switch (topicTab) {
            case isSub:
                event = "CommunityTopicTabClick";
                break;
            case isChoice:
                event = "SelectionTabClick";
                break;
            case isCircle:
                event = "FriendsCircleTabClick";
                break;
        }
        stats.EventTracker.reportEvent(getContext(), event);
    }

    private void refreshSubscribeFragment() {
        // Prefers the current page if it is a subscribe page, else looks up the page at the isSub
        // ordinal, using that ordinal as the pager position.
        BaseContentFragment subscribeFragment = getCurrentFragment() instanceof TopicSubscribeFragment ? getCurrentFragment()
                : this.tabAdapter.getContentFragment(TopicMainFragmentAdapter.TopicTab.isSub.ordinal());
        if (subscribeFragment instanceof TopicSubscribeFragment) {
            ((TopicSubscribeFragment) subscribeFragment).setNewContentToastVisible(true);
        }
    }

    /**
     * Acts only on messages whose what is 8888, refreshing the current page when it is a
     * TopicActionListener; once the fragment has been collected, messages are dropped.
     */
    private static class MainFragmentHandler extends Handler {
        WeakReference<TopicMainContainerFragment> fragmentRef;

        MainFragmentHandler(TopicMainContainerFragment containerFragment) {
            fragmentRef = new WeakReference<TopicMainContainerFragment>(containerFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 8888) {
                TopicMainContainerFragment containerFragment = fragmentRef.get();
                if (containerFragment != null) {
                    BaseContentFragment currentFragment = containerFragment.getCurrentFragment();
                    if (currentFragment != null && (currentFragment instanceof TopicActionListener)) {
                        // 触发刷新
                        ((TopicActionListener) currentFragment).onRefresh();
                    }
                }
            }
        }
    }

    private void handleTopTabResult(Object result) {
        // Rebuilds the tabs from a top-tab result while keeping the user on the same page; the old
        // tab type and position are read before the adapter changes.
        if (getActivity() == null) {
            return;
        }
        if (result instanceof AppDiscussionTopTabResult) {
            TopicMainFragmentAdapter.TopicTab topicTab = this.tabAdapter.getTabAt(this.viewPager.getCurrentItem());
            int viewPagerItemToBeRecovered = this.viewPager.getCurrentItem();
            AppDiscussionTopTabResult tabResult = (AppDiscussionTopTabResult) result;
            // Null and zero-size lists both count as empty; an empty result still rebuilds the
            // tabs when pruneTabs returns true.
            boolean resultEmpty = tabResult.getList() == null || tabResult.getList() != null && tabResult.getList().size() == 0;
            // 服务器返回空列表且适配器无需刷新时不更新tab
            if (this.tabAdapter.pruneTabs() || !resultEmpty) {
                if (tabResult.getList() != null) {
                    List<ArticleTabInfoModel> tabModelList = tabResult.getList();
                    this.tabAdapter.addTabs(tabModelList);
                }

                // All pager listeners are cleared so page changes made while tabs are removed and
                // re-added do not reach the tab strip; the posted runnable adds the strip's
                // listener back.
                this.viewPager.clearOnPageChangeListeners();
                this.tabAdapter.notifyDataSetChanged();
                this.tabLayout.removeAllTabs();
                this.tabLayout.updateTabMode(5, this.tabAdapter.getCount());
                this.tabLayout.setTabsFromPagerAdapter(this.tabAdapter);

                // ViewPager、slidingTabStrip恢复到之前的状态
                int index = this.tabAdapter.getPositionOfTab(topicTab);
                // Keeps the old position when the old tab was isNone and that position still
                // exists, else uses the old tab's new position; e.g. item 3 on an isNone tab with
                // 5 tabs stays 3, while an isSub tab now at position 1 gives 1.
                final int selectedIndex = viewPagerItemToBeRecovered < this.tabAdapter.getCount() && topicTab == TopicMainFragmentAdapter.TopicTab.isNone ? viewPagerItemToBeRecovered : index;
                this.viewPager.setCurrentItem(selectedIndex, false);
                this.tabLayout.setScrollPosition(selectedIndex, 0);

                // 刷新完成前暂时禁用tab和ViewPager
                this.viewPager.setEnabled(false);
                // The posted runnable runs later on the UI thread, re-enables both views, selects
                // the restored tab if it exists and refreshes the tab views.
                this.tabLayout.setEnabled(false);
                this.tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tabLayout != null) {
                            viewPager.setEnabled(true);
                            tabLayout.setEnabled(true);
                            if (tabLayout.getTabCount() > selectedIndex) {
                                tabLayout.getTabAt(selectedIndex).select();
                            }
                            tabLayout.updateTabViews();
                            viewPager.addOnPageChangeListener(tabLayout.getPageChangeListener());
                        }
                    }
                });
            }
        }
    }

    private void applyTabSkin() {
        if (this.tabLayout == null) {
            return;
        }
        skin.style.BoxViewThemeData baseStyle = this.skinConfig;
        // Custom tab text colours are applied only when the skin is enabled and night mode is off;
        // otherwise the strip keeps the colours set by applySkin.
        if (baseStyle != null && baseStyle.enabled && !AppSettings.isNightModel(getContext())) {
            this.tabLayout.setTabTextColors(this.skinConfig.tabTextColor, this.skinConfig.tabSelectedTextColor);
        }
    }

    private void selectSubTabIfPending() {
        if (this.pendingSubTabSelect && this.viewPager != null) {
            this.viewPager.setCurrentItem(this.tabAdapter.getPositionOfTab(TopicMainFragmentAdapter.TopicTab.isSub));
            this.pendingSubTabSelect = false;
        }
    }

    private void updateChildVisibility(boolean hidden) {
        // Pauses or resumes the current child: the choice page's banner loop, or the subscribe
        // page's user-visible hint; other tabs are left as they are.
        if (this.tabAdapter == null) {
            return;
        }
        TopicMainFragmentAdapter.TopicTab tab = this.tabAdapter.getTabAt(this.currentTabIndex);
        Fragment childFragment = this.tabAdapter.getContentFragment(this.currentTabIndex);
        if (tab == TopicMainFragmentAdapter.TopicTab.isChoice) {
            if (childFragment instanceof TopicChoiceFragment) {
                ((TopicChoiceFragment) childFragment).setBannerLoop(!hidden);
            }
        } else if (tab == TopicMainFragmentAdapter.TopicTab.isSub) {
            if (childFragment instanceof TopicSubscribeBaseFragment) {
                ((TopicSubscribeBaseFragment) childFragment).setUserVisibleHint(!hidden);
            }
        }
    }

    private boolean isSendTimeAfter(long lastTime, String sendTime) {
        // Parses sendTime as a decimal long; null or non-numeric text is caught and gives false.
        // E.g. lastTime 1000 with "1500" gives true, with "1000" gives false.
        boolean isAfter = false;
        try {
            isAfter = Long.valueOf(sendTime) > lastTime;
        } catch (Exception throwable) {
        }
        return isAfter;
    }

    @Override
    public void onSubscribeNow() {
        this.viewPager.setCurrentItem(this.tabAdapter.getPositionOfTab(TopicMainFragmentAdapter.TopicTab.isRcmd));
    }

    @Override
    protected String getPageMonitorName() {
        return "CommunityTab";
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new TopicLoader(getActivity(), args);
    }
}

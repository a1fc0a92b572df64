/*
 * Hosts the bottom tab bar (TabView) and swaps one content fragment per BoxViewType tab into
 * R.id.fragment_content. While elder mode is on, the news and personal tabs use separate
 * fragments. A tap goes through onTabItemClick, the location helper's permission callback and
 * switchTab into onTabChanged, which reads currentTab as the tab being left and calls
 * getOrAddFragment to hide the old content and show or create the new one. Message bubbles reach
 * the tab bar through channelListener, which is registered with MessageBubbleManager2 shortly
 * after onStart and filtered by shouldInterceptBubble. The selected tab is saved in onPause and
 * read back in onCreate, a push can redirect it in onResume, and each elder-mode emission re-runs
 * restoreTab.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.news.ElderNewsType;
import com.zalrito.SYLATO_Phone.elder.news.EldersNewsFragment;
import com.zalrito.SYLATO_Phone.elder.personal.EldersPersonalFragment;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ArticleListSaveInfoRunable;
import com.zalrito.SYLATO_Phone.view.cover.CoverManager;
import com.zalrito.SYLATO_Phone.view.discover.DiscoverTabFragment;
import com.zalrito.SYLATO_Phone.view.hot.AlveRixIntegrationAdapter;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;
import com.zalrito.SYLATO_Phone.view.hot.VideoTabFragment;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterFragment;
import com.zalrito.SYLATO_Phone.view.post.TopicMainContainerFragment;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixProFragment;
import com.zalrito.SYLATO_Phone.view.recommend.LocalTabFragment;
import com.zalrito.SYLATO_Phone.view.signin.SignInRemindTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.analytics.NewsTabTracker;
import app.analytics.StatsManager;
import app.bubble.EmptyBubbleCallback;
import app.bubble.MessageBubbleFilter;
import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.bubble.MessageRecordHelper;
import app.bubble.NoticeType;
import app.config.AppSettings;
import app.config.SettingsStore2;
import event.ButtonHideEvent;
import event.SubscribeClickEvent;
import discovery.TabLocationEvent;
import app.elder.ElderModeManager;
import event.HotDailyVisibleEvent;
import event.MerelyBrowsingEvent;
import app.event.TitledLoadState;
import app.event.ToggleState;
import app.executor.ThreadPoolManager;
import app.location.AppStyleDataControl;
import app.location.LocationRectificationHelper;
import de.greenrobot.event.EventBus;
import navigation.DiscoverTabClickEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import app.social.PostSendController;
import app.stat.EventStatHelper;
import app.stat.StatisticsScheduler;
import stats.StatisticsHelper;
import app.util.DialogHelper;

public class TabFragment extends BaseTabFragment implements TabView.OnTabItemClickListener {
    final String logTag = "TabFragment";

    /**
     * Selected tab. onCreate overwrites this default with the persisted position. onTabChanged
     * uses its old value as the tab being left before it reassigns it.
     */
    private BoxViewType currentTab = BoxViewType.itemSubAndHot;

    /**
     * Written by switchTab before every switch, even a repeat tap on the same tab.
     * shouldInterceptBubble checks it so that topic and local center bubbles stay hidden while the
     * user is on that tab or has just left it.
     */
    private BoxViewType previousTab = BoxViewType.unknown;

    /**
     * Milliseconds allowed between two back presses for the second one to count as confirming
     * exit; see handleBackPress.
     */
    private static final int BACK_PRESSED_INTERVAL = 2000;
    private TabView tabView;
    /**
     * The content fragment now shown. Only getOrAddFragment assigns it, and it is hidden in the
     * next switch's transaction.
     */
    BaseContentFragment currentContent = null;
    /**
     * Cached tab fragments. onCreate restores them by tag, onTabChanged fills them, and
     * removeTabFragment and clearFragmentsForMode set them back to null so that the next visit
     * creates a fresh one.
     */
    NewsIntegrationFragment newsFragment;
    PersonalCenterFragment personalFragment;
    TopicMainContainerFragment topicFragment;
    VideoTabFragment videoFragment;
    LocalTabFragment localFragment;

    /**
     * Created in onCreate. It is told about every tab switch and about pause, resume and detach,
     * always after setFragment(newsFragment) so it sees the current news fragment.
     */
    private NewsTabTracker tabReporter;

    /**
     * Holds the last tab position and the pending push-redirect position. onCreate sets it;
     * getCurrentTabIndex can also create it lazily.
     */
    SettingsStore2 tabSettings;

    private AppCommonApiModel apiModel;

    /**
     * Handles a user tap once permission is settled. On a real change it resets the back-press
     * timer, animates the tab bar, swaps the content through onTabChanged and reports the click.
     * On a repeat tap it only passes the tab's bubble to the shown content. In both cases the new
     * content then receives the bubble, the tip is dismissed and bubbles are refreshed.
     */
    private void switchTab(BoxViewType newTab) {
        previousTab = currentTab;
        // Read before tabView.switchTab and dismissTip so that the tip the tab had at tap time is
        // the one handed on.
        MessageBubbleModel modelToShow = tabView.getBubbleModel(newTab);
        boolean tabChanged = currentTab != newTab;
        if(tabChanged) {
            // 通知修改tab状态
            EventBus.getDefault().post(new TitledLoadState(2, newTab.name()));
            // A back press right after changing tabs starts the two-step exit again instead of
            // completing an earlier first press.
            resetBackPressTime();
            tabView.switchTab(currentTab, newTab);
            if (newTab == BoxViewType.itemPersonal) {
                StatsManager.getInstance().logEvent(getContext(), "MyMessageClick", "MyMessageClick");
            }
            // onTabChanged must run while currentTab still holds the old tab, because its tracker
            // call and stat stops compare against it.
            onTabChanged(newTab);
            currentTab = newTab;
            reportTabClick(currentTab);
        } else {
            currentContent.handleBubble(modelToShow);
        }
        // By now currentContent is the fragment for newTab. isTabTipActive is read before
        // dismissTip clears the tip, and tabChanged tells the content whether it was just entered.
        currentContent.handleBubbleMessage(modelToShow, tabView.isTabTipActive(newTab), tabChanged);
        tabView.dismissTip(newTab);
        MessageBubbleManager2.getInstance(context).refreshMessages();
        // Toolbar and skin updates apply only when the host is a BoxViewActivity. Of all the tabs,
        // only the news tab is forwarded to the activity's own onTabChanged.
        if (getActivity() instanceof BoxViewActivity) {
            ((BoxViewActivity) getActivity()).updateToolbarForTab(newTab);
            ((BoxViewActivity) getActivity()).switchAppSkin();
            if(newTab == BoxViewType.itemSubAndHot) {
                ((BoxViewActivity) getActivity()).onTabChanged(newTab);
            }
        }
        CoverManager.getInstance().logStart(getContext());
    }

    /**
     * Maps a tab to its click event name. For example, itemVideo gives "VideoTabClick". Any tab
     * not listed, such as unknown, falls to the default case and reports an empty name.
     */
    private void reportTabClick(@NonNull BoxViewType tab) {
        String event;
        switch (tab) {
            case itemPersonal:
                event = "MyTabClick";
                break;
            case itemSubAndHot:
                event = "NewsTabClick";
                break;
            case itemTopic:
                event = "CommunityTabClick";
                break;
            case itemDiscover:
                event = "DiscoveryTabClick";
                break;
            case itemVideo:
                event = "VideoTabClick";
                break;
            case itemLocal:
                event = "LocalTabClick";
                break;
            default:
                event = "";
                break;
        }
        EventStatHelper.reportEvent(getContext(), event);
    }

    public TabFragment() {
    }

    /**
     * Acts only while a popup tip is shown. It waits 500 ms and then dismisses whatever tip is
     * current at that moment; tabView is checked again when the runnable fires.
     */
    public void delayedRefreshTabs() {
        if (tabView != null && tabView.hasCurShownPopTip()) {
            tabView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tabView != null) {
                        tabView.dismissCurrentTip();
                    }
                }
            }, 500L);
        }
    }

    /**
     * Clears only the local tab's tip; the tab itself is added or removed elsewhere, by
     * ensureLocalTab and removeLocalTabIfNeeded.
     */
    public void showLocalTab() {
        if (tabView != null) {
            tabView.dismissTip(BoxViewType.itemLocal);
        }
    }

    /**
     * Logged-out users get the topic tab tip cleared and both discussion bubbles marked as
     * handled. tabView is used unchecked, so this needs the view to exist.
     */
    public void checkLocalTabRedirect() {
        boolean login = AppSettings.getInstance(context).isLoggedIn();
        if (!login) {
            tabView.clearTabTip(BoxViewType.itemTopic);
            subscribeDiscussionChannels();
        }
    }

    /**
     * For each of the two discussion bubble types, the item is ensured shown and its parent is
     * marked read, in that order.
     */
    private void subscribeDiscussionChannels() {
        MessageBubbleManager2.getInstance(getActivity()).ensureItemShown(MessageBubbleType.PT_DISCUSSION_INTERACTION);
        MessageBubbleManager2.getInstance(getActivity()).markParentReaded(MessageBubbleType.PT_DISCUSSION_INTERACTION);
        MessageBubbleManager2.getInstance(getActivity()).ensureItemShown(MessageBubbleType.PT_DISCUSSION_FOLLOWING);
        MessageBubbleManager2.getInstance(getActivity()).markParentReaded(MessageBubbleType.PT_DISCUSSION_FOLLOWING);
    }

    /**
     * Shows the fragment for tag in one transaction: it hides currentContent, reuses a fragment
     * the manager already holds under the tag or creates one for a known tag, then shows it and
     * makes it currentContent. It returns null only when there is no fragment manager. When it
     * creates a fragment, the add, show and commit happen in the same transaction.
     */
    public Fragment getOrAddFragment(String tag) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return null;
        }
        // Looking up by tag first lets fragments restored by the system be reused instead of added
        // twice.
        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentContent != null) {
            boolean animation = currentContent instanceof TopicMainContainerFragment;
        }
        if (currentContent != null) {
            transaction.hide(currentContent);
        }
        if (fragment == null) {
            switch (tag) {
                case "TAG_ELDERS_PERSONAL":
                    fragment = new EldersPersonalFragment();
                    break;
                case "TAG_ELDERS_NEWS":
                    fragment = EldersNewsFragment.newInstance(ElderNewsType.HOT_DAILY, AlveRixIntegrationAdapter.createDailyHotChannel());
                    break;
                case "TAG_MESSAGECENTER":
                    fragment = PersonalCenterFragment.newInstance();
                    break;
                case "TAG_BOXVIEW":
                    fragment = new NewsIntegrationFragment();
                    break;
                case "TAG_TOPIC":
                    fragment = new TopicMainContainerFragment();
                    break;
                case "TAG_VIDEO":
                    fragment = new VideoTabFragment();
                    break;
                case "TAG_LOCAL":
                    fragment = new LocalTabFragment();
                    ((LocalTabFragment) fragment).setChannel(AppStyleDataControl.buildChannelModel(getContext()));
                    break;
                case "TAG_DISCOVER":
                    fragment = new DiscoverTabFragment();
                    break;
                default:
                    break;
            }
            transaction.add(R.id.fragment_content, fragment, tag);
        }
        // currentContent is still the outgoing fragment here, so these two events are posted
        // whenever the news fragment is being left or re-shown.
        if (currentContent instanceof NewsIntegrationFragment) {
            HotDailyVisibleEvent alveRixVisibleEvent = new HotDailyVisibleEvent(0, true);
            EventBus.getDefault().post(alveRixVisibleEvent);
            HotDailyVisibleEvent alveRixVisibleEvent2 = new HotDailyVisibleEvent(2, true);
            EventBus.getDefault().post(alveRixVisibleEvent2);
        }
        // The cast requires the fragment for every tag to extend BaseContentFragment; otherwise it
        // throws ClassCastException.
        currentContent = (BaseContentFragment) fragment;
        transaction.show(fragment);
        // Allowing state loss keeps a switch after the host has saved its state from throwing. The
        // commit is only scheduled, so the returned fragment may not be attached yet.
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    public BoxViewType getCurrentTab() {
        return currentTab;
    }

    /**
     * Returns currentTab's ordinal. The persisted position, with tabSettings created on demand, is
     * used only when currentTab is null.
     */
    public int getCurrentTabIndex() {
        if (currentTab != null) {
            return currentTab.ordinal();
        }
        if (tabSettings == null) {
            Context appContext = context.getApplicationContext();
            tabSettings = SettingsStore2.getInstance(appContext);
        }
        return tabSettings.getBoxviewLastTabPosition();
    }

    /**
     * 切换tab, 没动画
     *
     * @param selectedTab 切换到第几个tab
     */
    public void selectTab(int selectedTab) {
        // Selects a tab without the tab-bar animation. ensureLocalTab may turn itemLocal back into
        // itemSubAndHot when no local channel is configured. For any position other than news, the
        // news fragment is added and shown first, and onTabChanged then hides it behind the
        // target. For example, selectTab(itemVideo.ordinal()) shows news and then swaps to video
        // in a second transaction.
        currentTab = BoxViewType.fromPosition(selectedTab);
        ensureLocalTab();
        if (getActivity() instanceof BoxViewActivity) {
            ((BoxViewActivity) getActivity()).updateToolbarForTab(getCurrentTab());
        }
        if (selectedTab != BoxViewType.itemSubAndHot.ordinal()) {
            newsFragment = (NewsIntegrationFragment) getOrAddFragment("TAG_BOXVIEW");
        }
        onTabChanged(getCurrentTab());
        tabView.setTabItemSelected(getCurrentTab());
    }

    /**
     * Last value that restoreTab received from the elder-mode stream. setTab treats a change in it
     * as a reason to re-apply even the same tab, and startChannelStat does nothing while it is
     * true.
     */
    private boolean tabRestored;

    @Override
    public void onTabItemClick(final BoxViewType newTab) {
        boolean queryLocalChannel = newTab == BoxViewType.itemLocal && currentTab != BoxViewType.itemLocal;
        localTabHelper.ensurePermission(queryLocalChannel, this, new Runnable() {
            @Override
            public void run() {
                onTabClickDelayed(newTab);
            }
        });
    }

    private void onTabClickDelayed(BoxViewType newTab) {
        switchTab(newTab);
    }

    /**
     * Runs on each onStart unless tabRestored is true. After 500 ms it registers channelListener
     * with the bubble manager and asks for a refresh, so tips arrive once the tab bar is laid out.
     * If tabView is null, nothing is posted.
     */
    public void startChannelStat() {
        if (tabRestored) {
            return;
        }
        WeakTaskRunnable worker = new WeakTaskRunnable(
                MessageBubbleManager2.getInstance(context), channelListener);
        if (tabView != null) {
            tabView.postDelayed(worker, 500);
        }
    }

    /**
     * Delayed task that holds the bubble manager and listener only weakly. A runnable queued on
     * the view therefore keeps neither alive, and it does nothing if either has been collected or
     * was null when it was built.
     */
    public static class WeakTaskRunnable implements Runnable {
        private WeakReference<MessageBubbleFilter> bRef;
        private WeakReference<MessageBubbleManager2> controllerRef;

        public WeakTaskRunnable(MessageBubbleManager2 manager, MessageBubbleFilter listener) {
            controllerRef = new WeakReference<> (manager);
            bRef = new WeakReference<> (listener);
        }

        @Override
        public void run() {
            if (controllerRef == null || controllerRef.get() == null) {
                return;
            }
            if (bRef == null || bRef.get() == null) {
                return;
            }
            controllerRef.get().addListener(bRef.get());
            // Registration comes before the refresh so that the refreshed messages reach this
            // listener.
            controllerRef.get().refreshMessages();
        }
    }

    /**
     * Links bubble updates to the tab bar. matchesTypeMap walks every tab in the map and shows a
     * tip unless shouldInterceptBubble keeps it back. canShowWithView shows or dismisses a single
     * tab's tip with no filtering. Both always return true.
     */
    private MessageBubbleFilter channelListener = new EmptyBubbleCallback() {

        @Override
        public boolean matchesTypeMap(HashMap<BoxViewType, MessageBubbleModel> typeMap) {
            super.matchesTypeMap(typeMap);
            Set<Map.Entry<BoxViewType, MessageBubbleModel>> items = typeMap.entrySet();
            for (Map.Entry<BoxViewType, MessageBubbleModel> e : items) {
                MessageBubbleModel model = e.getValue();
                if (shouldInterceptBubble(model)) {
                    continue;
                }
                tabView.showTip(e.getKey(), model);
            }
            return true;
        }


        @Override
        public boolean canShowWithView(BoxViewType type, MessageBubbleModel model) {
            super.canShowWithView(type, model);
            if (model == null) {
                tabView.dismissTip(type);
            } else {
                tabView.showTip(type, model);
            }
            return true;
        }
    };


    /**
     * Returns true to keep a bubble off the tab bar. Pop-style notices are held back while the
     * news tab is current and the box view state is pending. The weekend center bubble is always
     * held back, but it is marked shown. Discussion and local center bubbles are held back while
     * their tab is current or was the previous one. For example, with currentTab itemVideo and
     * previousTab itemTopic, PT_DISCUSSION_CENTER is intercepted.
     */
    private boolean shouldInterceptBubble(MessageBubbleModel model) {
        if (BoxViewType.itemSubAndHot.equals(currentTab)
                && BoxViewStateManager.getInstance().isPending() && model != null) {
            NoticeType noticeType = NoticeType.resolve(model.getShow_type(), model.getTop_show_type());
            if (NoticeType.isPop.equals(noticeType)) {
                return true;
            }
        }
        MessageBubbleType modelType = MessageBubbleType.fromModel(model);
        MessageBubbleManager2 manager = MessageBubbleManager2.getInstance(getActivity());
        if (manager == null) {
            return false;
        }
        switch (modelType) {
            case WC_WEEKEND_CENTER:
                manager.ensureItemShown(MessageBubbleType.WC_WEEKEND_CENTER);
                return true;
            case PT_DISCUSSION_CENTER:
                if (BoxViewType.itemTopic.equals(currentTab) || BoxViewType.itemTopic.equals(previousTab)) {
                    manager.ensureItemShown(MessageBubbleType.PT_DISCUSSION_CENTER);
                    return true;
                }
                break;
            case PT_LOCAL_CENTER:
                if (BoxViewType.itemLocal.equals(currentTab) || BoxViewType.itemLocal.equals(previousTab)) {
                    manager.ensureItemShown(MessageBubbleType.PT_LOCAL_CENTER);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Time of the first back press in milliseconds; 0 means no press is pending.
     */
    private long lastBackPressTime = 0;

    /**
     * Returns false at once when the current content reports that it cannot refresh. Otherwise it
     * applies the two-press rule, and true is returned only on a confirming second press.
     */
    public boolean onBackPressed() {
        if (!currentContent.canRefresh()) {
            return false;
        }
        return handleBackPress();
    }

    /**
     * Worked example with the last press stored as 0. A press at 10000 gives 10000 > 2000, so the
     * quit tip is shown, 10000 is stored and false is returned. A press at 11500 gives 1500 ≤
     * 2000, so the time is reset, PostSendController is released and true is returned. A press at
     * 12500 instead would count as a new first press.
     */
    boolean handleBackPress() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > BACK_PRESSED_INTERVAL) {
            DialogHelper.show(R.string.box_quit_tip, getActivity());
            lastBackPressTime = currentTime;
            return false;
        } else {
            resetBackPressTime();
            PostSendController.getInstance(getActivity()).release();
            return true;
        }
    }

    void resetBackPressTime() {
        lastBackPressTime = 0;
    }

    /**
     * Handles the location permission flow for the local tab and its activity results. onDetach
     * releases it.
     */
    private LocationRectificationHelper localTabHelper = new LocationRectificationHelper();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        localTabHelper.onActivityResult(requestCode, resultCode, data);
        StringBuilder builder = new StringBuilder()
                .append("TabFragment  onActivityResult requestCode = ")
                .append(requestCode)
                .append("   resultCode = ")
                .append(resultCode);
        if (currentContent != null) {
            currentContent.onActivityResult(requestCode, resultCode, data);
            if (currentContent != personalFragment) {
                new SignInRemindTask(getContext(), getFragmentManager()).execute();
            }
        }
    }

    /**
     * Acts only while news is shown and its inner page is a BoxViewFragment, passing visible on to
     * updateColumnWidth.
     */
    public void setNewsIntegrationVisible(boolean visible) {
        if (currentContent == newsFragment && newsFragment.getCurrentFragment() instanceof BoxViewFragment) {
            ((BoxViewFragment) newsFragment.getCurrentFragment()).updateColumnWidth(visible);
        }
    }

    /**
     * Turns scrolling of the news container on or off, but only while news is the shown tab.
     */
    public void setNewsAlveRixVisible(boolean visible) {
        if (currentContent == newsFragment) {
            newsFragment.setScrollEnabled(visible);
        }
    }

    /**
     * Acts on the inner page of whichever of news or video is shown. A BoxViewFragment starts
     * looping. An AlveRixProFragment gets a FullScreenEvent, an auto-play stop report and a
     * scheduled scroll restore. Other tabs and other inner pages are left alone.
     */
    public void refreshCurrentHot() {
        if (currentContent == newsFragment) {
            if (newsFragment.getCurrentFragment() instanceof BoxViewFragment) {
                ((BoxViewFragment) newsFragment.getCurrentFragment()).setLoopShow(true);
            } else if (newsFragment.getCurrentFragment() instanceof AlveRixProFragment) {
                FullScreenEvent event = new FullScreenEvent(16, null);
                EventBus.getDefault().post(event);
                AlveRixProFragment proFragment = (AlveRixProFragment) newsFragment.getCurrentFragment();
                proFragment.reportAutoPlayStop(false);
                proFragment.scheduleScrollRestore(true);
            }

        } else if (currentContent == videoFragment) {
            if (videoFragment.getCurrentFragment() instanceof AlveRixProFragment) {
                FullScreenEvent event = new FullScreenEvent(16, null);
                EventBus.getDefault().post(event);
                AlveRixProFragment proFragment = (AlveRixProFragment) videoFragment.getCurrentFragment();
                proFragment.reportAutoPlayStop(false);
                proFragment.scheduleScrollRestore(true);
            }
        }
    }

    /**
     * Does the same AlveRixProFragment steps as refreshCurrentHot for news or video, but has no
     * BoxViewFragment branch, so the news box view is not touched.
     */
    public void refreshVideoHot() {
        if (currentContent == videoFragment) {
            if (videoFragment.getCurrentFragment() instanceof AlveRixProFragment) {
                FullScreenEvent event = new FullScreenEvent(16, null);
                EventBus.getDefault().post(event);
                AlveRixProFragment proFragment = (AlveRixProFragment) videoFragment.getCurrentFragment();
                proFragment.reportAutoPlayStop(false);
                proFragment.scheduleScrollRestore(true);
            }

        } else if (currentContent == newsFragment) {
            if (newsFragment.getCurrentFragment() instanceof AlveRixProFragment) {
                FullScreenEvent event = new FullScreenEvent(16, null);
                EventBus.getDefault().post(event);
                AlveRixProFragment proFragment = (AlveRixProFragment) newsFragment.getCurrentFragment();
                proFragment.reportAutoPlayStop(false);
                proFragment.scheduleScrollRestore(true);
            }
        }
    }

    @Override
    public void freeMemory() {
        removeAllTabFragments();
        if (newsFragment != null) {
            newsFragment.freeMemory();
        }
        if (videoFragment != null) {
            videoFragment.freeMemory();
        }
        if(tabReporter != null) {
            tabReporter.setFragment(newsFragment);
            tabReporter.beginSwitch(currentTab, BoxViewType.unknown);
        }
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread. This one flags the local tab
     * for removal and removes it at once.
     */
    public void onEventMainThread(MerelyBrowsingEvent event) {
        LocationRectificationHelper.logRectification("in MerelyBrowsingEvent");
        needRemoveLocalTab = true;
        removeLocalTabIfNeeded();
    }

    /**
     * unknown is never stored. Otherwise the ordinal is persisted, which requires tabSettings from
     * onCreate.
     */
    void saveTabSelection(BoxViewType newTab) {
        if (newTab == BoxViewType.unknown) {
            return;
        }
        tabSettings.saveBoxviewLastTabPosition(newTab.ordinal());
    }

    /**
     * Applies a tab chosen by a push at most once: the stored position is reset to unknown before
     * switching. The switch is skipped if the tab is already current, or if it is the local tab
     * and no local channel is configured. For example, a stored itemVideo with news current saves
     * video, calls setTab and refreshes the skin.
     */
    public void redirectToTabByPush() {
        int pos = tabSettings.getRedirectPushPosition();
        if (pos == BoxViewType.unknown.ordinal()) {
            StringBuilder builder =
                    new StringBuilder().append("redirectToTabByPush leave ").append(pos);
            return;
        }
        BoxViewType newTab = BoxViewType.fromPosition(pos);
        tabSettings.saveRedirectPushPosition(BoxViewType.unknown.ordinal());
        StringBuilder builder = new StringBuilder()
                .append("redirectToTabByPush to ")
                .append(pos)
                .append(" ")
                .append(newTab)
                .append(" ")
                .append(currentTab);
        if (newTab != currentTab
                && (newTab != BoxViewType.itemLocal || AppStyleDataControl.isChannelConfigured(context))) {
            saveTabSelection(newTab);
            setTab(newTab, tabRestored);
            if (getActivity() instanceof BoxViewActivity) {
                ((BoxViewActivity) getActivity()).switchAppSkin();
            }
        }
    }

    /**
     * Pending request to drop the local tab. The merely-browsing event and showLocalTabByState set
     * it; ensureLocalTab and removeLocalTabIfNeeded clear it.
     */
    private boolean needRemoveLocalTab = false;

    /**
     * When flagged, hides the local tab in the bar and removes its fragment. If local was
     * selected, news is persisted and selected instead. The flag is cleared first so that the
     * nested selectTab → onTabChanged → removeLocalTabIfNeeded call returns at once instead of
     * repeating the removal.
     */
    public void removeLocalTabIfNeeded() {
        LocationRectificationHelper.logRectification("removeLocalTab mNeedRemoveLocalTab: " + needRemoveLocalTab);
        if (needRemoveLocalTab) {
            needRemoveLocalTab = false;
            tabView.setAddLocalTab(false);
            if (localFragment != null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(localFragment).commitAllowingStateLoss();
                localFragment = null;
            }
            if (currentTab == BoxViewType.itemLocal) {
                saveTabSelection(BoxViewType.itemSubAndHot);
                currentTab = BoxViewType.itemSubAndHot;
                selectTab(currentTab.ordinal());
            }
        }
    }

    /**
     * Never removes the tab being shown, so the visible content always stays attached.
     */
    public void removeTabIfChanged(BoxViewType type) {
        if (type != currentTab) {
            removeTabFragment(type);
        }
    }

    /**
     * Removes each cached fragment for the tab in its own transaction and nulls its field so that
     * onTabChanged builds a fresh one. News and personal drop both their normal and elder
     * variants. Discover and unknown keep everything.
     */
    public void removeTabFragment(BoxViewType type) {
        switch (type) {
            case unknown:
                break;
            case itemSubAndHot:
                if (newsFragment != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.remove(newsFragment).commitAllowingStateLoss();
                    newsFragment = null;
                }
                if (eldersNewsFragment != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.remove(eldersNewsFragment).commitAllowingStateLoss();
                    eldersNewsFragment = null;
                }
                break;
            case itemTopic:
                if (topicFragment != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.remove(topicFragment).commitAllowingStateLoss();
                    topicFragment = null;
                }
                break;
            case itemVideo:
                if (videoFragment != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.remove(videoFragment).commitAllowingStateLoss();
                    videoFragment = null;
                }
                break;
            case itemPersonal:
                if (personalFragment != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.remove(personalFragment).commitAllowingStateLoss();
                    personalFragment = null;
                }
                if (eldersPersonalFragment != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.remove(eldersPersonalFragment).commitAllowingStateLoss();
                    eldersPersonalFragment = null;
                }
                break;
            case itemDiscover:
                break;
            case itemLocal:
                if (localFragment != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.remove(localFragment).commitAllowingStateLoss();
                    localFragment = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Covers video, topic, local and personal only; the news and discover fragments stay attached.
     */
    public void removeAllTabFragments() {
        removeTabIfChanged(BoxViewType.itemVideo);
        removeTabIfChanged(BoxViewType.itemTopic);
        removeTabIfChanged(BoxViewType.itemLocal);
        removeTabIfChanged(BoxViewType.itemPersonal);
    }

    /**
     * Re-applies the persisted tab through selectTab; the passed context is not read.
     */
    public void onSettingsChanged(Context currentContext) {
        int tabPosition = tabSettings.getBoxviewLastTabPosition();
        selectTab(tabPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context appContext = context.getApplicationContext();
        tabSettings = SettingsStore2.getInstance(appContext);
        tabReporter = new NewsTabTracker(getContext());
        currentTab = BoxViewType.fromPosition(tabSettings.getBoxviewLastTabPosition());
        FragmentManager manager = getFragmentManager();
        // restore last fragment
        newsFragment = (NewsIntegrationFragment) manager.findFragmentByTag("TAG_BOXVIEW");
        personalFragment = (PersonalCenterFragment) manager.findFragmentByTag("TAG_MESSAGECENTER");
        topicFragment = (TopicMainContainerFragment) manager.findFragmentByTag("TAG_TOPIC");
        videoFragment = (VideoTabFragment) manager.findFragmentByTag("TAG_VIDEO");
        localFragment = (LocalTabFragment) manager.findFragmentByTag("TAG_LOCAL");
        discoverFragment = (DiscoverTabFragment) manager.findFragmentByTag("TAG_DISCOVER");
        // elders
        eldersNewsFragment = (EldersNewsFragment) manager.findFragmentByTag("TAG_ELDERS_NEWS");
        eldersPersonalFragment =
                (EldersPersonalFragment) manager.findFragmentByTag("TAG_ELDERS_PERSONAL");
        FragmentTransaction transaction = manager.beginTransaction();
        if (newsFragment != null) {
            transaction.hide(newsFragment);
        }
        if (topicFragment != null) {
            transaction.hide(topicFragment);
        }
        if (discoverFragment != null) {
            transaction.hide(discoverFragment);
        }
        if (videoFragment != null) {
            transaction.hide(videoFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        if (localFragment != null) {
            transaction.hide(localFragment);
        }
        if(eldersNewsFragment != null) {
            transaction.hide(eldersNewsFragment);
        }
        if (eldersPersonalFragment != null) {
            transaction.hide(eldersPersonalFragment);
        }
        transaction.commitAllowingStateLoss();
        // Each elder-mode emission runs restoreTab on the main thread; onDestroy disposes this.
        subscription = ElderModeManager.getInstance().observeElderMode().observeOn(AndroidSchedulers.mainThread()).subscribe(this::restoreTab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabView = (TabView) inflater.inflate(R.layout.fragment_tab, container, false);
        tabView.setOnTabItemClickListener(this);
        tabView.subscribeEldersMode();
        return tabView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the bubble listener can be registered again after each onStart.
        startChannelStat();
    }

    /**
     * With a local channel configured and the view present, it cancels any pending removal, shows
     * the local tab, rebuilds and refreshes an existing local fragment, and updates the toolbar
     * when local is current. With no channel, only currentTab moves from local to news; the shown
     * content is not swapped here.
     */
    private void ensureLocalTab() {
        Context context = getContext();
        boolean hasChannel = AppStyleDataControl.isChannelConfigured(context);
        LocationRectificationHelper.logRectification("TabFragment ensureLocalTab hasLocalTab: " + hasChannel);
        if (hasChannel) {
            if (tabView != null) {
                needRemoveLocalTab = false;
                tabView.setAddLocalTab(true);
                if (localFragment != null){
                    localFragment.setChannel(AppStyleDataControl.buildChannelModel(getContext()));
                    localFragment.pullToRefresh(true);
                }
                if (getCurrentTab() == BoxViewType.itemLocal && getActivity() instanceof BoxViewActivity) {
                    ((BoxViewActivity) getActivity()).updateToolbarForTab(BoxViewType.itemLocal);
                }
            }
        } else if (currentTab == BoxViewType.itemLocal) {
            currentTab = BoxViewType.itemSubAndHot;
        }
    }

    /**
     * For state -1, re-checks the local tab. If that moved currentTab off local, currentTab is set
     * back to local so that setTab(news) sees a real change and swaps the content; otherwise
     * setTab could return early. States 2 and 1 flag removal, and realRemove applies it now. With
     * animation enabled, state 2 re-adds the tab instead. States other than -1, 1 and 2 only log.
     */
    public void showLocalTabByState(boolean animationEnabled, boolean realRemove) {
        int state = LocationRectificationHelper.getRectificationState();
        LocationRectificationHelper.logRectification("showLocalTab state: " + state);
        if (state == -1) {
            boolean wasLocal = currentTab == BoxViewType.itemLocal;
            ensureLocalTab();
            if (wasLocal && currentTab != BoxViewType.itemLocal) {
                currentTab = BoxViewType.itemLocal;
                setTab(BoxViewType.itemSubAndHot, tabRestored);
            }
            return;
        }
        if (state == 2) {
            if (animationEnabled) {
                ensureLocalTab();
            } else {
                needRemoveLocalTab = true;
                if (realRemove) {
                    removeLocalTabIfNeeded();
                }
            }
        } else if (state == 1) {
            needRemoveLocalTab = true;
            if (realRemove) {
                removeLocalTabIfNeeded();
            }
        }
        LocationRectificationHelper.logRectification("!!!may be error showLocalTab");
    }

    @Override
    public void onDestroy() {
        PostSendController.getInstance(getActivity()).release();
        super.onDestroy();
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tabView != null) {
            tabView.unsubscribeEldersMode();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (tabReporter != null) {
            tabReporter.setFragment(newsFragment);
            tabReporter.onSwitch(currentTab, BoxViewType.unknown);
        }
        MessageBubbleManager2.getInstance(context).syncPools();
        MessageBubbleManager2.getInstance(context).removeListener(channelListener);
        MessageBubbleManager2.getInstance(context).clear();
        MessageRecordHelper.getInstance().reset();
        if (tabHelper != null) {
            tabHelper.dismiss();
        }
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        if (tabView != null) {
            tabView.removeAllViews();
        }
        localTabHelper.release();
        channelListener = null;

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageBubbleManager2.getInstance(context).syncPools();
        ThreadPoolManager.getInstance()
                .execute(new ArticleListSaveInfoRunable(getContext()));
        if (currentContent != null) {
            currentContent.onHiddenChanged(true);
        }
        saveTab(currentTab);
    }

    /**
     * Only news and local are stored as they are; any other tab is stored as news, so the next
     * onCreate opens news. For example, pausing on itemVideo stores itemSubAndHot.
     */
    private void saveTab(BoxViewType tab) {
        switch (tab) {
            case itemSubAndHot:
            case itemLocal:
                saveTabSelection(tab);
                break;
            default:
                saveTabSelection(BoxViewType.itemSubAndHot);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentContent != null) {
            if (currentContent instanceof NewsIntegrationFragment) {
                ((NewsIntegrationFragment) currentContent).refreshAlveRix();
            }
            currentContent.onHiddenChanged(false);
        }

        if (tabReporter != null) {
            tabReporter.setFragment(newsFragment);
            tabReporter.endSwitch(BoxViewType.unknown, currentTab);
        }
        removeLocalTabIfNeeded();
        redirectToTabByPush();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        localTabHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void restore() {
        if (newsFragment != null) {
            newsFragment.restore();
        }
    }

    /**
     * Elder-mode subscription created in onCreate.
     */
    private Disposable subscription;

    /**
     * Elder-mode replacements for the news and personal tabs. clearFragmentsForMode drops them
     * whenever elder mode is off.
     */
    private EldersNewsFragment eldersNewsFragment;
    private EldersPersonalFragment eldersPersonalFragment;

    /**
     * state is passed inverted to setNewsAlveRixVisible, so scrolling is enabled while state is
     * false.
     */
    public void setAlveRixState(boolean state, boolean slide) {
        // Only news and video react. A news BoxViewFragment gets the full-screen state and slide
        // flag. An AlveRixProFragment, in either tab, gets a scheduled scroll restore with state.
        if (currentContent == newsFragment) {
            if (newsFragment.getCurrentFragment() instanceof BoxViewFragment) {
                ((BoxViewFragment) newsFragment.getCurrentFragment()).setBannerFullScreen(state, slide);
            } else if (newsFragment.getCurrentFragment() instanceof AlveRixProFragment) {
                this.setNewsAlveRixVisible(!state);
                ((AlveRixProFragment) newsFragment.getCurrentFragment()).scheduleScrollRestore(state);
            }

        } else if (currentContent == videoFragment) {

            if (videoFragment.getCurrentFragment() instanceof AlveRixProFragment) {
                AlveRixProFragment contentFragment = (AlveRixProFragment) videoFragment.getCurrentFragment();
                contentFragment.scheduleScrollRestore(state);
            }
        }
    }

    /**
     * Discover fragment. Only clearFragmentsForMode, in elder mode, removes it; removeTabFragment
     * leaves it attached.
     */
    private DiscoverTabFragment discoverFragment;

    /**
     * A null or disabled event is ignored. Otherwise the tracker ends a switch into currentTab if
     * one is still pending.
     */
    public void onEventMainThread(ToggleState event) {
        if (event != null && event.enabled) {
            if (tabReporter != null) {
                tabReporter.setFragment(newsFragment);
                tabReporter.endSwitchIfPending(BoxViewType.unknown, currentTab);
            }
        }
    }

    /**
     * Answers the click by posting the discover tab's on-screen position.
     */
    public void onEventMainThread(SubscribeClickEvent event) {
        TabLocationEvent location = getDiscoverLocation();
        EventBus.getDefault().post(location);
    }

    /**
     * Makes the discover tab visible and replaces its icon with the animated drawable, then starts
     * the animation.
     */
    public void onEventMainThread(ButtonHideEvent event) {
        View discoverView = tabView.makeTabVisible(BoxViewType.itemDiscover);
        TabItemLayout tabItemLayout = discoverView.findViewById(R.id.tab_item_clickv);

        AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.item_discover_tab_icon);
        if (animationDrawable != null) {
            tabItemLayout.setIconDrawable(animationDrawable);
            animationDrawable.start();
        }
    }


    /**
     * Makes the discover tab visible and performs a click on its item view, as if the user had
     * tapped it.
     */
    public void onEventMainThread(DiscoverTabClickEvent event) {
        View discoverView = tabView.makeTabVisible(BoxViewType.itemDiscover);

        TabItemLayout tabItemLayout = discoverView.findViewById(R.id.tab_item_clickv);

        if (tabItemLayout != null) {
            tabItemLayout.performClick();
        }
    }

    @NonNull
    private TabLocationEvent getDiscoverLocation() {
        View discoverView = tabView.makeTabVisible(BoxViewType.itemDiscover);
        int[] location = new int[2];
        discoverView.getLocationOnScreen(location);
        return new TabLocationEvent(location[0], location[1]);
    }

    private void trackVideoTabClick() {
        StatsManager.getInstance().logEvent(context, "VideoTabClick", "tabClick");
    }

    public NewsIntegrationFragment getNewsFragment() {
        return newsFragment;
    }

    /**
     * Passes the opposite of tabRestored, so setTab runs even when newTab is already current. For
     * example, with news current and tabRestored false, toggleTab(news) still re-shows news.
     * tabRestored itself is not changed here.
     */
    public void toggleTab(@NonNull BoxViewType newTab) {
        boolean restored = !tabRestored;
        setTab(newTab, restored);
    }

    /**
     * Switches tabs without reporting a click, handling bubbles or resetting the back-press timer.
     * It returns early when both the tab and the restored flag match, or when the view does not
     * exist yet.
     */
    public void setTab(@NonNull BoxViewType newTab, boolean restored) {
        if (newTab == currentTab && tabRestored == restored) {
            return;
        }
        if(tabView == null) {
            return;
        }

        BoxViewType oldTab = currentTab;
        tabView.switchTab(oldTab, newTab);
        onTabChanged(newTab);
        currentTab = newTab;
        if (getActivity() instanceof BoxViewActivity) {
            ((BoxViewActivity) getActivity()).updateToolbarForTab(currentTab);
        }
    }

    /**
     * Drops the other mode's fragments, then picks the persisted tab for false (only while
     * attached) or news for true. tabRestored is written after setTab so setTab compares against
     * the old value. For example, with news current and tabRestored false, a true emission still
     * re-runs onTabChanged, which chooses the elder or normal fragment from
     * ElderModeManager.isElderMode().
     */
    private void restoreTab(Boolean restored) throws Exception {
        clearFragmentsForMode();
        BoxViewType restoreTab;
        if (!restored) {
            if(getActivity() == null) {
                return;
            }
            int position = tabSettings.getBoxviewLastTabPosition();
            restoreTab = BoxViewType.fromPosition(position);
        } else {
            restoreTab = BoxViewType.itemSubAndHot;
        }
        setTab(restoreTab, restored);
        tabRestored = restored;
    }

    // Drops the fragments that belong to the mode that is not active now.
    private void clearFragmentsForMode() {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        // All removals share one transaction. Nulling the fields makes onTabChanged create fresh
        // fragments through getOrAddFragment.
        FragmentTransaction transaction = manager.beginTransaction();
        if (ElderModeManager.getInstance().isElderMode()) {
            if (newsFragment != null) {
                transaction.remove(newsFragment);
                newsFragment = null;
            }
            if (localFragment != null) {
                transaction.remove(localFragment);
                localFragment = null;
            }
            if (personalFragment != null) {
                transaction.remove(personalFragment);
                personalFragment = null;
            }
            if (videoFragment != null) {
                transaction.remove(videoFragment);
                videoFragment = null;
            }
            if (topicFragment != null) {
                transaction.remove(topicFragment);
                topicFragment = null;
            }
            if (discoverFragment != null) {
                transaction.remove(discoverFragment);
                discoverFragment = null;
            }
        } else {
            if (eldersNewsFragment != null) {
                transaction.remove(eldersNewsFragment);
                eldersNewsFragment = null;
            }
            if (eldersPersonalFragment != null) {
                transaction.remove(eldersPersonalFragment);
                eldersPersonalFragment = null;
            }
        }
        // Like the other transactions here, this allows state loss, so it does not throw after the
        // host has saved its state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Swaps content in a fixed order: cancel the life-tab stat load, mark the old content not
     * current, inform the tracker, stop stat recording for the tab being left, and signal the old
     * content's visibility. Then it sets currentTab, shows the new tab's fragment, and marks the
     * new content current. Only the news and personal tabs depend on elder mode.
     */
    private void onTabChanged(BoxViewType tab) {
        if (tab != BoxViewType.itemLife && apiModel != null) {
            StatisticsScheduler.getInstance(getActivity())
                    .cancel(apiModel.getWl_stat_load_wl_tab_url());
        }

        if(currentContent != null) {
            currentContent.setIsCurrentFragment(false);
        }

        if (tabReporter != null) {
            tabReporter.setFragment(newsFragment);
            tabReporter.switchDirect(currentTab, tab);
        }
        // currentTab is still the tab being left. For example, going from local to video stops
        // recording for the local channel's pk, and leaving news stops the fixed key below.
        if (currentTab == BoxViewType.itemLocal && currentTab != tab && localFragment != null) {
            BaseActivity.mChannelStatManager.stopRecord(localFragment.getChannelPk());
        }
        if (currentTab == BoxViewType.itemSubAndHot && currentTab != tab) {
            BaseActivity.mChannelStatManager.stopRecord("400000");
        }
        if(currentContent != null) {
            currentContent.onVisibilityChanged(true);
        }
        currentTab = tab;
        switch (tab) {
            case itemSubAndHot:
                if (ElderModeManager.getInstance().isElderMode()) {
                    eldersNewsFragment = (EldersNewsFragment) getOrAddFragment("TAG_ELDERS_NEWS");
                } else {
                    newsFragment = (NewsIntegrationFragment) getOrAddFragment("TAG_BOXVIEW");
                    // Entering news in normal mode always reports the tab stat and applies any
                    // pending local-tab removal.
                    newsFragment.reportTabStat();
                    removeLocalTabIfNeeded();
                }
                break;
            case itemPersonal:
                if (ElderModeManager.getInstance().isElderMode()) {
                    eldersPersonalFragment = (EldersPersonalFragment) getOrAddFragment("TAG_ELDERS_PERSONAL");
                } else {
                    personalFragment = (PersonalCenterFragment) getOrAddFragment("TAG_MESSAGECENTER");
                    removeLocalTabIfNeeded();
                }
                break;
            case itemTopic:
                topicFragment = (TopicMainContainerFragment) getOrAddFragment("TAG_TOPIC");
                if (topicFragment != null) {
                    topicFragment.setPendingSubTabSelect(true);
                }
                removeLocalTabIfNeeded();
                break;
            case itemDiscover:
                discoverFragment = (DiscoverTabFragment) getOrAddFragment("TAG_DISCOVER");
                removeLocalTabIfNeeded();
                StatisticsHelper.sendBaiduEvent(getContext(), "DiscoveryTabClick");
                break;
            case itemVideo:
                trackVideoTabClick();
                videoFragment = (VideoTabFragment) getOrAddFragment("TAG_VIDEO");
                removeLocalTabIfNeeded();
                break;
            case itemLocal:
                localFragment = (LocalTabFragment) getOrAddFragment("TAG_LOCAL");
                if (localFragment != null) {
                    localFragment.refreshChannelData();
                    // Recording starts only if absent, and stops again when the local tab is left.
                    BaseActivity.mChannelStatManager.startIfAbsent(localFragment.getChannelPk(), localFragment.getChannelTitle());
                }
                break;
            default:
                break;
        }

        // currentContent is now the fragment just shown. For a tab with no case, such as unknown,
        // getOrAddFragment is not called, so the old content is marked current again.
        if(currentContent != null) {
            currentContent.setIsCurrentFragment(true);
        }
        if(currentContent != null) {
            currentContent.onVisibilityChanged(false);
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (tabView != null) {
            tabView.refreshTabLayouts();
        }
    }
}

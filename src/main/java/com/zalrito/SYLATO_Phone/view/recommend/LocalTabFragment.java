/*
 * Runs the local tab of the article feed on top of AlveRixProFragment and adds a header that holds
 * a gallery and a column menu. The header is built in onResultBound when the bound result has
 * either of them, and it is removed when the result has neither or the channel changes. A separate
 * recommend request starts once the channel URL arrives, and its result is held for
 * buildRecommendResult. Lifecycle, visibility and scroll callbacks send the numeric codes 1, 2, 4
 * and 5 to a weakly bound Handler, which passes them to headerView.notifyLoopChanged. The
 * fragmentVisible, resumed and hasGallery flags decide when those messages are sent.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.video.VideoStateEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.local.LocalTabHeaderView;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutStateEvent;

import java.lang.ref.WeakReference;

import app.analytics.StatsManager;
import app.channel2.ChannelCache;
import cn.zalrito.future.R;
import de.greenrobot.event.EventBus;
import app.article.feed.ArticleListMerger;
import app.event.ArticleShareInfo;
import app.location.RecommendTask;

/**
 * 本地化Tab页面
 */
public class LocalTabFragment extends AlveRixProFragment {

    /**
     * Comes from the channel URL model; requestRecommend does nothing while it is empty, and
     * onDetach clears it.
     */
    private String recommendUrl;
    /**
     * Non-null only while a request is in flight, so it also keeps requestRecommend from starting
     * a second task; the callback resets it to null.
     */
    private RecommendTask recommendTask;
    private LocalTabHeaderView headerView;
    /**
     * Set only by onHiddenChanged and false at first, so onStart and onPause send nothing until
     * the fragment has been shown through onHiddenChanged(false).
     */
    private boolean fragmentVisible;
    private MessageHandler messageHandler = new MessageHandler(this);
    /**
     * Null until a recommend task reports back; buildRecommendResult returns whatever is here at
     * that moment.
     */
    private AppGetRecommendResult recommendResult;
    private FloatingViewSwitcher headerHelper;
    /**
     * True between onResume and onPause; resetLoopTimer does nothing while it is false.
     */
    private boolean resumed = false;
    /**
     * Set in onResultBound whenever the header is kept, even if only the menu is non-empty, and
     * cleared when message 4 is handled.
     */
    private boolean hasGallery = false;
    private int stripViewId = R.id.local_tab_strip;
    /**
     * The return of headerView.updateMenu; onScroll updates the floating header placement only
     * while it is true.
     */
    private boolean hasHeaderMenu = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 3 is the same value that onResume posts as a literal in its StackLayoutStateEvent.
        fromKey = 3;
        // Every request asks for a clean local cache, and ads load even for cached lists.
        cleanCache = true;
        adWhenCache = true;
        tabKey = BoxViewType.itemLocal.name();
        blockName = "LocalTabList";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any in-flight recommend task and drops its listener, so a reattached fragment
        // can start a fresh one in requestRecommend.
        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask.setListener(null);
            recommendTask = null;
        }
        if (headerView != null) {
            headerView.destroy();
            headerView = null;
        }
        recommendUrl = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (fragmentVisible) {
            messageHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the pending 2 first means repeated stops leave only one 2 queued, due 300 ms
        // after the last stop.
        messageHandler.removeMessages(2);
        messageHandler.sendEmptyMessageDelayed(2, 300);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (headerHelper != null && hasHeaderMenu) {
            headerHelper.updatePlacement();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // The header loop flag is updated only outside fling and touch scroll, and it is on only
        // while the list's first visible row is 0.
        if(scrollState != SCROLL_STATE_FLING && scrollState != SCROLL_STATE_TOUCH_SCROLL){
            setHeaderLoopShow(contentList.getFirstVisiblePosition() == 0);
        }
        // On idle, message 1 is sent when the list is at the top and 2 otherwise; for example, an
        // idle list with item 5 first sends 2.
        if (SCROLL_STATE_IDLE == scrollState) {
            int message ;
            if(view.getFirstVisiblePosition() < 1){
                message = 1;
            }else {
                message = 2;
            }
            messageHandler.sendEmptyMessage(message);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stores the hint in the inherited isUserVisible field as well as passing it to super.
        this.isUserVisible = isVisibleToUser;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentVisible = !hidden;
        // When shown, the tab reports itself to the host activity, starts page stats, sends 1 and
        // re-arms the gallery timer. When hidden, it pauses video, cancels a pending 4 and queues
        // a 2 after 300 ms.
        if (fragmentVisible) {
            if (getActivity() instanceof BoxViewActivity) {
                ((BoxViewActivity) getActivity()).onTabChanged(BoxViewType.itemLocal);
            }
            StatsManager.getInstance().onPageStart(context,"LocalTab");
            setHeaderLoopShow(contentList != null && contentList.getFirstVisiblePosition() == 0);
            messageHandler.sendEmptyMessage(1);
            if (hasGallery) {
                resetLoopTimer();
            }
        } else {
            StatsManager.getInstance().onPageEnd(context,"LocalTab");
            setHeaderLoopShow(false);
            EventBus.getDefault().post(new VideoStateEvent(0,0,false));
            if (headerView != null) {
                headerView.setIsOnResume(false);
            }
            messageHandler.removeMessages(4);
            messageHandler.sendEmptyMessageDelayed(2, 300);
        }
        // Posted in both branches, so stack layout listeners always learn the new visibility
        // together with fromKey.
        EventBus.getDefault().post(new StackLayoutStateEvent(fragmentVisible, fromKey));
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
        if (headerView != null) {
            headerView.setIsOnResume(false);
        }
        // A pending timer message 4 is dropped on pause, and 5 is sent only if the tab is
        // currently shown.
        messageHandler.removeMessages(4);
        if (fragmentVisible) {
            messageHandler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must be set before resetLoopTimer, which checks it.
        resumed = true;
        if (hasGallery) {
            resetLoopTimer();
        }
        // Uses isHidden rather than fragmentVisible, so the event is posted even before
        // onHiddenChanged has run once.
        if (!isHidden()) {
            EventBus.getDefault().post(new StackLayoutStateEvent(true, 3));
        }
    }

    @Override
    protected void bindDspResult(AppDSPArticleResult appDSPResult, boolean mIsFreshType) {
        // Ignored unless the result is normal and an adapter exists. A fresh load replaces the ad
        // results, while a later page is merged with the adapter's current ones before it is
        // handed over.
        if(AppBasicProResult.isNormal(appDSPResult) && adapter != null){
            requestTag = appDSPResult.getNext_url();
            if(!mIsFreshType){
                appDSPResult = ArticleListMerger.mergeDspResults(adapter.getDspResult(), appDSPResult);
            }
            adapter.onDspResultLoaded(appDSPResult, mIsFreshType);
        }
    }

    @Override
    protected void onResultBound(AppGetCacheArticlesResult appArticlesResult) {
        // The header is kept when the column menu list is non-empty or the local gallery is
        // non-empty; otherwise it is removed.
        if (appArticlesResult != null
                && ((appArticlesResult.getColumn_menu() != null && appArticlesResult.getColumn_menu().getList() != null && !appArticlesResult.getColumn_menu().getList().isEmpty())
                || (appArticlesResult.getLocalgallery() != null && !appArticlesResult.getLocalgallery().isEmpty()))) {
            this.ensureHeaderView();
            headerView.setGallery(appArticlesResult.getLocalgallery());
            this.hasGallery = true;
            // Runs after ensureHeaderView because resetLoopTimer needs a non-null headerView.
            this.resetLoopTimer();
            hasHeaderMenu = headerView.updateMenu(appArticlesResult.getColumn_menu());
            setHeaderLoopShow(!isHidden());
        } else {
            removeHeaderView();
        }
    }

    @Override
    public void setChannel(ChannelModel channelModel) {
        // Must run before super.setChannel, because it reads this.channelModel as the old channel.
        reportChannelChange(this.channelModel, channelModel);
        super.setChannel(channelModel);
        // Detaching the adapter and header means a list for the new channel starts without the old
        // header.
        if (contentList != null) {
            contentList.setAdapter(null);
            removeHeaderView();
        }
    }

    @Override
    protected boolean needsRelocate() {
        return false;
    }

    @Override
    protected void onChannelUrlLoaded(ChannelUrlModel urlModel) {
        if (urlModel != null) {
            recommendUrl = urlModel.getTuijian_list_url();
            // Only starts a task if none is running and an adapter exists; see requestRecommend.
            requestRecommend();
        }
    }

    @Override
    protected void initPresenter() {
        this.refreshLimitChecker = new RefreshLimitChecker();
    }

    @Override
    protected boolean shouldLoadDefaultCache() {
        return false;
    }

    @Override
    protected boolean isPageVisible() {
        return false;
    }

    @Override
    protected boolean needsRefreshData() {
        ChannelCache channelCache = new ChannelCache(getActivity());
        // Asks the channel cache about this channel's pk with a window of 15 * 60 * 1000 = 900000
        // ms; channelModel must be non-null here.
        return channelCache.isCacheExpiredWithin(channelModel.getPk(), 15 * 60 * 1000L);
    }

    public void refreshChannelData() {
        if (scrollMonitor != null) {
            scrollMonitor.reportVisibleReads(contentList);
        }
    }


    @Override
    protected boolean isLocalTabPending() {
        return false;
    }

    @Override
    public boolean hasSupportEggs() {
        return false;
    }

    @Override
    public void onEventMainThread(ArticleShareInfo articleShareInfo) {
    }

    @Override
    protected AppGetRecommendResult buildRecommendResult() {
        return this.recommendResult;
    }

    @Override
    protected boolean handleBubbleMessage(MessageBubbleModel messageBubbleModel, boolean byClickOnBox, boolean mIsLocalReStart) {
        StatsManager.getInstance().logEvent(getContext(),"BoxLocalTabClick","");
        return true;
    }

    /**
     * 获取推荐数据
     */
    protected void requestRecommend() {
        // Needs no task in flight, a non-empty recommendUrl and an adapter; otherwise the call is
        // a no-op.
        if (this.recommendTask == null && !TextUtils.isEmpty(this.recommendUrl) && adapter != null) {
            this.recommendTask = new RecommendTask(this.getActivity());
            this.recommendTask.setListener(new RecommendTask.RecommendResultCallback() {
                @Override
                public void onRecommendLoaded(AppGetRecommendResult result) {
                    // Clearing the task here lets the next requestRecommend call start a new one.
                    LocalTabFragment.this.recommendTask = null;
                    LocalTabFragment.this.recommendResult = result;
                }
            });
            // The recommend URL is handed to the task through setCityCode.
            this.recommendTask.setCityCode(recommendUrl);
            this.recommendTask.execute();
        }
    }

    protected void ensureHeaderView() {
        // Builds the header once. Pull-to-refresh is then allowed to intercept only while the
        // list's first visible row is 0. The header is added only if contentList exists, though
        // the FloatingViewSwitcher is always created.
        if (headerView == null) {
            headerView = new LocalTabHeaderView(getContext());
            headerView.setOnPromoteItemClickListener(bannerClickListener);
            swipeRefresh.setListener(new InterceptSwipeRefreshLayout.ScrollInterceptListener() {
                @Override
                public boolean canIntercept() {
                    return contentList.getFirstVisiblePosition() == 0;
                }
            });
            if (contentList != null) {
                contentList.addHeaderView(headerView);
            }
            headerHelper = new FloatingViewSwitcher(getContext(), headerView, this.swipeRefresh, stripViewId);
        }
    }

    protected void removeHeaderView() {
        // Empties gallery and menu before detaching and destroying the view. The helper is
        // detached and hasHeaderMenu reset, so onScroll stops moving the header.
        if (headerView != null) {
            headerView.setGallery(null);
            headerView.updateMenu(null);
            contentList.removeHeaderView(headerView);
            headerView.destroy();
            headerView = null;
            if (headerHelper != null) {
                headerHelper.detach();
                hasHeaderMenu = false;
            }
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (headerView != null) {
            headerView.refreshTheme();
        }
    }

    public String getChannelTitle(){
        return this.channelModel == null ? null:this.channelModel.getTitle();
    }

    public String getChannelPk(){
        return this.channelModel == null ? null:this.channelModel.getPk();
    }

    private void reportChannelChange(ChannelModel oldChannelModel, ChannelModel newChannelModel) {
        // A null channel counts as "" here; the old channel's record is stopped only if its pk is
        // non-empty, differs from the new one and a stats manager exists.
        String oldChannel = oldChannelModel == null ? "" : oldChannelModel.getPk();
        String newChannelPk = newChannelModel == null ? "" : newChannelModel.getPk();
        if (newChannelModel != null) {
            newChannelModel.getTitle();
        }
        if (!oldChannel.equals(newChannelPk) && !TextUtils.isEmpty(oldChannel) && BaseActivity.mChannelStatManager != null) {
            BaseActivity.mChannelStatManager.stopRecord(oldChannel);
        }
    }

    private void setHeaderLoopShow(boolean resumed) {
        if (headerView != null) {
            headerView.setLoopShow(resumed);
        }
    }

    private void resetLoopTimer() {
        // Replaces any pending message 4 with one due in 2000 ms, but only while resumed and a
        // header exists.
        if (messageHandler != null && this.resumed && this.headerView != null) {
            messageHandler.removeMessages(4);
            messageHandler.sendEmptyMessageDelayed(4, 2000);
        }
    }

    /**
     * Built during field setup with the no-argument Handler constructor, so it uses the Looper of
     * the thread that creates the fragment. Through the WeakReference, queued delayed messages do
     * not keep the fragment reachable.
     */
    protected static class MessageHandler extends Handler {

        private WeakReference<LocalTabFragment> fragmentRef;

        private MessageHandler(LocalTabFragment localTabFragment) {
            super();
            fragmentRef = new WeakReference<>(localTabFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment has been collected are dropped.
            if (fragmentRef != null && fragmentRef.get() != null) {
                LocalTabFragment target = fragmentRef.get();
                // gallery loop commands forwarded to the header view
                switch (msg.what) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        " == == ==:what: ".concat(String.valueOf(msg.what));
                        // Clearing hasGallery here means onResume and onHiddenChanged stop
                        // re-arming the timer until onResultBound sets it again.
                        if (msg.what == 4) {
                            target.hasGallery = false;
                        }
                        if (target.headerView != null) {
                            target.headerView.notifyLoopChanged(msg.what, msg.obj);
                        }
                        break;
                    // Codes other than 1, 2, 4 and 5 are ignored.
                    default:
                        break;
                }

            }
        }
    }


}

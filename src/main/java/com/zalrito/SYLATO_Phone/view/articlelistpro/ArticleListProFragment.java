/*
 * Shows a channel's articles as horizontally paged screens and reports show, click and ad
 * statistics for the page in view. onCreateView connects a ReboundViewPager to an adapter fed by
 * the data transfer object and adds page-change listeners. These keep pagerIndex current, record
 * exposures and ask the data object for the next batch when the user settles near the end.
 * Lifecycle callbacks, handler messages and the video helpers all find the visible page by
 * building its view tag from pagerIndex. Once an ad page is inserted, later pager positions shift
 * by one, so getCurrPage, setCurrPage and notifyChangePage convert between page numbers and pager
 * positions using the stored inserted-ad page number.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.event.AdTimeSlot;
import app.event.ArticleClickEvent;
import app.stat.ExposureStatManager;
import app.stat.StatisticsScheduler;
import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleBaseFragment;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallStats;

import imageutil.ImageLoaderHelper;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import de.greenrobot.event.EventBus;
import push.timedad.TimedAdTask;

public class ArticleListProFragment extends ArticleBaseFragment {
    /**
     * Created in onCreateView, so it is null before the view exists; onStatEvent and
     * reportCurrentPageStats check for that. onDetach releases it, keyed by the channel pk.
     */
    protected ExposureStatManager exposureStats;
    //当前页面索引
    private int pagerIndex = 0;
    private ArticleListProPagerAdapter pagerAdapter;
    private ReboundViewPager viewPager;
    private NewsToastUtil toastUtil;

    private PageScrollProgressListener scrollListener;
    /**
     * Holds the fragment only weakly. onPause posts message 10 to it with a 300 ms delay,
     * setCurrPage posts message 11 with a 2000 ms delay, and page selection removes pending 11
     * messages.
     */
    private FragmentHandler handler = new FragmentHandler(this);

    /**
     * URLs scheduled by reportSpecialInfoStats, kept so clearStatUrls can cancel requests that
     * have not gone out yet; the list is created lazily on the first special_info found.
     */
    private List<String> statUrls;
    //记录用户是否有继续向右刷新的意图
    private boolean hasGoEndIntention = false;
    private FragmentEventReceiver eventReceiver;
    private Runnable scrollRunnable;
    /**
     * Becomes true after the first StringListHolder event is handled or after close(); from then
     * on insert events return early, so the ad page is placed at most once.
     */
    private boolean insertDone;
    private RecommendResultTask recommendTask;
    //是否为首次 onResume
    private boolean firstResume = true;
    //横屏前当前页面的底部内边距
    private int paddingBottom = 0;

    /**
     * A separate EventBus subscriber for ArticleClickEvent. It is registered in onCreateView and
     * unregistered in onDetach, so clicks keep being counted while the fragment is paused and has
     * unregistered itself. The weak reference lets the fragment be collected while the receiver is
     * still on the bus.
     */
    public static class FragmentEventReceiver {
        private WeakReference<ArticleListProFragment> fragmentRef;

        public FragmentEventReceiver(ArticleListProFragment articleListProFragment) {
            this.fragmentRef = new WeakReference<>(articleListProFragment);
        }

        public void register() {
            // EventBus throws if the same subscriber registers twice, so registration is guarded;
            // unregister is guarded the same way.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        public void unregister() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * EventBus delivers onEventMainThread methods on the main thread, so the fragment's
         * statistics are touched from one thread only.
         */
        public void onEventMainThread(ArticleClickEvent articleClickEvent) {
            if (articleClickEvent != null && fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().onStatEvent(articleClickEvent);
            }
        }
    }

    private static class FragmentHandler extends Handler {
        WeakReference<ArticleListProFragment> fragmentRef;

        private FragmentHandler(ArticleListProFragment articleListProFragment) {
            this.fragmentRef = new WeakReference<>(articleListProFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef != null) {
                ArticleListProFragment articleListProFragment = fragmentRef.get();
                if (articleListProFragment != null) {
                    // Message 10 pauses each video on the visible page and calls setSoundOn(true);
                    // message 11 plays them. Either one does nothing once the fragment has been
                    // collected.
                    switch (msg.what) {
                        case 10:
                            articleListProFragment.applyVideoState(false, true);
                            break;
                        case 11:
                            articleListProFragment.playCurrentPageVideos();
                            break;
                    }
                }
            }
        }
    }


    // 记录点击统计事件
    public void onStatEvent(ArticleClickEvent event) {
        if (event != null && exposureStats != null) {
            // Counts a click only after onCreateView has created the manager; earlier events are
            // dropped.
            exposureStats.recordClick(event.pk, event.statisticsStyle, event.clickType);
        }
    }

    ///////////////////////////////////////////////////////
    ////////////////// 有数据状态统计 ////////////////////
    /////////////////////////////////////////////////////

     private boolean reportAdStat(ArticleAdInfoModel adInfoModel) {
        // Schedules the ad page's read URL immediately and returns true only in that case. The URL
        // is not added to statUrls, so clearStatUrls cannot cancel it.
        if (adInfoModel == null) {
            return false;
        }
        String statReadUrl = adInfoModel.getStat_read_url();
        if (TextUtils.isEmpty(statReadUrl)) {
            return false;
        }
        StatisticsScheduler.getInstance(context).scheduleImmediate(statReadUrl);
        return true;
    }

    //上报当前页的曝光数
    private void reportCurrentPageStats() {
        // Records a show for every non-null article that the adapter holds at pagerIndex, which is
        // used as the adapter position as it stands. Runs on each page selection and once 500 ms
        // after the view is created.
        int realIndex = pagerIndex;
        if (realIndex >= 0 && pagerAdapter != null && exposureStats != null) {
            List<ArticleModel> adapterArticles = pagerAdapter.getArticleList(realIndex);
            if (adapterArticles != null && adapterArticles.size() > 0) {
                for (ArticleModel articleModel : adapterArticles) {
                    if (articleModel != null) {
                        exposureStats.recordShow(articleModel.getPk(), articleModel.getStatisticsStyle());
                    }
                }
            }
        }
    }

    /**
     * 上报 special_info 中的接口
     */
    private void reportSpecialInfoStats(List<ArticleModel> list) {

        // For each article carrying special_info, the read URL is scheduled with a short delay,
        // and each show URL is scheduled as an attributed request. Every scheduled URL is
        // collected in statUrls so that a later page change or onDetach can cancel it.
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            ArticleModel model = list.get(i);
            if (model == null) {
                continue;
            }
            SpecialInfoModel specialInfoModel = model.getSpecial_info();
            if (specialInfoModel == null) {
                continue;
            }
            if (statUrls == null) {
                statUrls = new ArrayList();
            }
            String url = specialInfoModel.getStat_read_url();
            if (!TextUtils.isEmpty(url)) {
                statUrls.add(url);
                StatisticsScheduler.getInstance(context).scheduleShortDelay(url);
            }
            List<String> statShowURLArray = specialInfoModel.getStatShowUrlArray();
            if (statShowURLArray != null && !statShowURLArray.isEmpty()) {
                statUrls.addAll(statShowURLArray);
                for (String str : statShowURLArray) {
                    // A fresh DspInstallStats is made for each URL, so every request carries its
                    // own timestamp taken when it was scheduled.
                    DspInstallStats dspInstallStats = new DspInstallStats();
                    dspInstallStats.setLastDownloadTime(System.currentTimeMillis());
                    StatisticsScheduler.getInstance(context).scheduleAttributed(str, true, dspInstallStats);
                }
            }

        }
    }

    //曝光上报
    private boolean reportIpadDiyStats(IpadConfigModel ipadConfigModel) {
        // Reports only when the diy config is marked as an ad and has a non-empty read URL; the
        // URL is scheduled immediately and is not tracked for cancelling.
        if (ipadConfigModel == null) {
            return false;
        }
        IpadConfigDiyModel diyModel = ipadConfigModel.getDiy();
        if (diyModel == null) {
            return false;
        }
        if (diyModel.isAD()) {
            String statReadUrl = diyModel.getStat_read_url();
            if (TextUtils.isEmpty(statReadUrl)) {
                return false;
            }
            StatisticsScheduler.getInstance(context).scheduleImmediate(statReadUrl);
            return true;
        }
        return false;
    }

    private void playCurrentPageVideos() {
        if (pagerIndex >= 0 && viewPager != null) {
            // Pages are found by view tag, so only a page currently attached to the pager is
            // reached; if none matches, nothing is played.
            String tagForPosition = PagerScrollHandler.buildPageTag(pagerIndex);
            View findViewWithTag = viewPager.findViewWithTag(tagForPosition);
            if (findViewWithTag != null && (findViewWithTag instanceof TemplateFrameLayout)) {
                TemplateFrameLayout templateFragmentLayout = (TemplateFrameLayout) findViewWithTag;
                for (int i = 0, childCount = templateFragmentLayout.getChildCount(); i < childCount; i++) {
                    View childView = templateFragmentLayout.getChildAt(i);
                    if (childView instanceof TableNativeVideoItemView) {
                        ((TableNativeVideoItemView) childView).playVideo();
                    }
                }
            }
        }
    }

    /*************************************************************************************************
     * 插入广告页的处理事件
     * 获取为广告页插入的页面 pageNumber，默认为当前页 + 2
     ************************************************************************************************/
    private int computeInsertedAdPage(List<String> insertIds, int currIndex) {
        // Page numbers here are 1-based, so currIndex + 2 is the page after the current one.
        // Example with currIndex 3: ids "4" and "7" give the set {5, 8}; 5 is in it, so 5 is
        // returned. Ids "7" alone give {8}, so 8 is returned. Ids that do not parse are skipped;
        // if none parse, the result stays at the default.
        int targetPage = currIndex + 2;
        if (insertIds != null && !insertIds.isEmpty()) {
            //存在新闻列表插入广告的情况
            HashSet<Integer> insertPageSet = new HashSet<>();
            //广告插入id 转为页码（+1）
            for (String idStr : insertIds) {
                try {
                    int pageNumber = Integer.valueOf(idStr);
                    insertPageSet.add(pageNumber + 1);
                } catch (NumberFormatException ignored) {

                }
            }
            //广告插入id 列表中存在着 下一页的情况 不处理
            if (!insertPageSet.contains(targetPage)) {
                // HashSet order is unspecified, so when several ids parse and none matches the
                // default, the page picked is whichever the iterator yields first, not necessarily
                // the smallest.
                Iterator<Integer> iterator = insertPageSet.iterator();
                if (iterator.hasNext()) {
                    targetPage = iterator.next();
                }
            }
        }
        return targetPage;
    }

    /**
     * 获取 ArticleFragmentData，类型不符时返回 null
     */
    private ArticleFragmentData getArticleFragmentData() {
        if (mIArticleListDataTransfer == null) {
            return null;
        }
        BaseNewsFragmentData articleListData = mIArticleListDataTransfer.getIData();
        if (!(articleListData instanceof ArticleFragmentData)) {
            return null;
        }
        return (ArticleFragmentData) articleListData;
    }

    /**
     * 获取当前页面 的数据类包装
     */
    private ArticleInfoModel getCurrentArticleInfo() {
        if (mIArticleListDataTransfer == null) {
            return null;
        }
        // Page data is keyed by 1-based page number, hence pagerIndex + 1; the result is null when
        // no transfer object or no data is set.
        ArticleFragmentData fragmentData = (ArticleFragmentData) mIArticleListDataTransfer.getIData();
        if (fragmentData == null) {
            return null;
        }
        return (ArticleInfoModel) fragmentData.getPageData(pagerIndex + 1);
    }

    /**
     * -1 stands for "no value" when there is no transfer object or the data is another type; every
     * caller treats any value of zero or less as no inserted ad page.
     */
    private int getInsertedAdPageNum() {
        if (mIArticleListDataTransfer == null) {
            return -1;
        }
        BaseNewsFragmentData articleListData = mIArticleListDataTransfer.getIData();
        if (articleListData instanceof ArticleFragmentData) {
            return ((ArticleFragmentData) articleListData).getInsertedAdPageNum();
        }
        return -1;
    }

    private void setInsertedAdPageNum(int insertedAdPageNum) {
        if (mIArticleListDataTransfer == null) {
            return;
        }
        BaseNewsFragmentData articleListData = mIArticleListDataTransfer.getIData();
        if (articleListData instanceof ArticleFragmentData) {
            ((ArticleFragmentData) articleListData).setInsertedAdPageNum(insertedAdPageNum);
        }
    }

    //清除统计上报的链接
    protected void clearStatUrls() {
        // Cancels every scheduled URL still listed and then empties the list, so each page reports
        // its special_info URLs afresh. Called before a page's statistics are refreshed and on
        // detach.
        if (statUrls != null && !statUrls.isEmpty()) {
            for (String str : statUrls) {
                StatisticsScheduler.getInstance(context).cancel(str);
            }
            statUrls.clear();
        }
    }

    @Override
    public boolean close() {
        if (toastUtil != null) {
            toastUtil.closeLoadingToast();
        }
        // Closing also blocks any later ad-page insertion for this fragment.
        insertDone = true;
        return true;
    }

    /*************************************************************************************************
     * Fragment生命周期方法
     ************************************************************************************************/

    @Override
    public void onDetach() {
        super.onDetach();
        clearStatUrls();
        // The task's data is cleared before it is cancelled, and the reference is dropped so
        // onDetach can run again without touching it.
        if (recommendTask != null) {
            //Detach 后不再刷新界面
            recommendTask.setArticleData(null);
            recommendTask.cancel(true);
            recommendTask = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.destroy();
        }
        if (exposureStats != null) {
            // An empty string is passed when no channel is set.
            exposureStats.release(channelModel == null ? "" : channelModel.getPk());
        }
        if (eventReceiver != null) {
            eventReceiver.unregister();
            eventReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (viewPager != null) {
            // Removes the delayed first exposure report, so it cannot run on a destroyed view.
            viewPager.removeCallbacks(scrollRunnable);
            viewPager.removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume. On later resumes the visible page's videos are played and
        // setSoundOn(false) is called for each.
        if (!firstResume) {
            applyVideoState(true, true);
        }
        firstResume = false;

        // Runs on every resume, so returning to the screen reports the current page's statistics
        // again after cancelling the pending ones.
        refreshPageStats();

        //订阅进入界面的广告小人显示
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration lasts only until onPause, so AdTimeSlot and StringListHolder events
            // reach this fragment only while it is resumed.
            EventBus.getDefault().register(this);
        }
        if (getActivity() instanceof ArticleListFragmentActivity) {
            ArticleListFragmentActivity activity = (ArticleListFragmentActivity) getActivity();
            if (activity.isNeedLoadEggs) {
                try {
                    TimedAdTask.startAlarm(context, 2);
                    // The flag is cleared only after startAlarm returns normally; if it throws,
                    // the flag stays set and the next resume tries again.
                    activity.isNeedLoadEggs = false;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void refreshPageStats() {
        clearStatUrls();
        ArticleInfoModel currentArticleInfo = getCurrentArticleInfo();
        if (currentArticleInfo == null) {
            return;
        }
        // An inserted ad page reports only its own ad read URL. Article pages report the diy ad
        // URL and the special_info URLs of their articles instead.
        if (currentArticleInfo.isInsertPageAd) {
            reportAdStat(currentArticleInfo.mArticleAdInfo);
        } else {
            reportIpadDiyStats(currentArticleInfo.mConfigModel);
            reportSpecialInfoStats(currentArticleInfo.mArticleListModels);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering here pairs with onResume's register.
            EventBus.getDefault().unregister(this);
        }

        //Activity即将不可见时，视频暂停播放
        applyVideoState(false, false);

        if (handler != null) {
            // A pending delayed play from setCurrPage is dropped, so videos cannot start while
            // paused. 300 ms later, message 10 pauses the page's videos again and sets their sound
            // on.
            handler.removeMessages(11);
            handler.sendEmptyMessageDelayed(10, 300);
        }
    }


    /*************************************************************************************************
     * IArticleListFragment接口用于从Activity里传输数据过来使用
     ************************************************************************************************/
    @Override
    public void setIArticleListDataTransfer(INewsListDataTransfer iArticleListDataTransfer) {
        super.setIArticleListDataTransfer(iArticleListDataTransfer);
    }

    @Override
    public boolean enableShowEggs(LocationModel location) {
        String blockId = location.getAppId();
        // True only for a block location whose non-empty app id equals the channel pk; location
        // and channelModel must be non-null.
        return location.isBlock() && !TextUtils.isEmpty(blockId) && blockId.equals(channelModel.getPk());
    }

    /*************************************************************************************************
     * 当前页码的获取与设置
     ************************************************************************************************/
    @Override
    public int getCurrPage() {
        // Converts a pager position to a page number. Example with the ad at page 3 (pager index
        // 2): pagerIndex 1 gives 1, pagerIndex 2 (the ad page) gives 1, and pagerIndex 4 gives 3.
        int currPage = pagerIndex;
        int insertedAdPageNum = getInsertedAdPageNum();
        if (insertedAdPageNum <= 0) {
            return currPage;
        }
        if (currPage < (insertedAdPageNum - 1)) {
            return currPage;
        }
        return (currPage - 1);
    }

    @Override
    public void setCurrPage(int currPage) {
        // An insertedAdPageNum of zero or less means no ad page, so currPage is used as is.
        // Otherwise pages before the ad index keep currPage, and pages from it onward are set to
        // currPage + 1 to skip past the ad, the inverse of getCurrPage.
        int insertedAdPageNum = getInsertedAdPageNum();
        if (insertedAdPageNum <= 0) {
            pagerIndex = currPage;
        } else if (currPage < (insertedAdPageNum - 1)) {
            pagerIndex = currPage;
        } else {
            // With the ad at page 3, page 2 becomes pager index 3, and getCurrPage maps 3 back to
            // 2.
            pagerIndex = (currPage + 1);
        }

        new StringBuilder().append("ArticleListProFragment mCurPagerIndex: 2 ").append(pagerIndex).toString();
        if (viewPager != null) {
            new StringBuilder().append("ArticleListProFragment mCurPagerIndex: 3 ").append(pagerIndex).toString();
            viewPager.setCurrentPage(pagerIndex, false);
        }
        if (handler != null) {
            // Plays the page's videos after 2 seconds, unless a page selection or onPause removes
            // the message first.
            handler.sendEmptyMessageDelayed(11, 2000);
        }
    }

    /*************************************************************************************************
     * 横屏时禁止viewpager滑动
     ************************************************************************************************/
    public void setLandscapeLayout(boolean isPortrait) {
        if (viewPager == null) {
            return;
        }
        // Scrolling is allowed only when isPortrait is true.
        viewPager.setCanScroll(isPortrait);

        //竖屏时恢复当前页面的底部内边距，横屏时去掉
        if (pagerIndex < 0) {
            return;
        }
        String tagForPosition = PagerScrollHandler.buildPageTag(pagerIndex);
        View findViewWithTag = viewPager.findViewWithTag(tagForPosition);
        if (findViewWithTag instanceof TemplateFrameLayout) {
            ((TemplateFrameLayout) findViewWithTag).setInLandScape(!isPortrait);
            if (!isPortrait) {
                // The bottom padding is saved when switching to landscape and put back when
                // switching to portrait. Before any landscape switch the saved value is 0, and
                // left, top and right padding are set to 0 in both cases.
                paddingBottom = findViewWithTag.getPaddingBottom();
            }
            findViewWithTag.setPadding(0, 0, 0, isPortrait ? paddingBottom : 0);
        }
    }

    /**
     * 切换当前页面视频的播放与声音状态
     *
     * @param isStart       是否播放
     * @param isSwitchSound 是否切换声音
     */
    private void applyVideoState(boolean isStart, boolean isSwitchSound) {
        // When isStart is false, each video is paused only if it is playing; when true, each one
        // is played. With isSwitchSound, setSoundOn receives the opposite of isStart, so sound is
        // set on after pausing and off after starting.
        if (pagerIndex >= 0 && viewPager != null) {
            String tagForPosition = PagerScrollHandler.buildPageTag(pagerIndex);
            View findViewWithTag = viewPager.findViewWithTag(tagForPosition);
            if (findViewWithTag != null && (findViewWithTag instanceof TemplateFrameLayout)) {
                TemplateFrameLayout templateFragmentLayout = (TemplateFrameLayout) findViewWithTag;
                for (int i = 0, childCount = templateFragmentLayout.getChildCount(); i < childCount; i++) {
                    View childView = templateFragmentLayout.getChildAt(i);
                    if (childView instanceof TableNativeVideoItemView) {
                        if (!isStart) {
                            ((TableNativeVideoItemView) childView).pauseIfPlaying(false);
                        } else {
                            ((TableNativeVideoItemView) childView).playVideo();
                        }
                        if (isSwitchSound) {
                            ((TableNativeVideoItemView) childView).setSoundOn(!isStart);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike applyVideoState, calls pauseVideo on every video of the visible page whether it is
     * playing or not, and leaves sound untouched.
     */
    public void pauseCurrentPageVideos() {
        if (pagerIndex >= 0 && viewPager != null) {
            String tagForPosition = PagerScrollHandler.buildPageTag(pagerIndex);
            View findViewWithTag = viewPager.findViewWithTag(tagForPosition);
            if (findViewWithTag != null && (findViewWithTag instanceof TemplateFrameLayout)) {
                TemplateFrameLayout templateFragmentLayout = (TemplateFrameLayout) findViewWithTag;
                for (int i = 0, childCount = templateFragmentLayout.getChildCount(); i < childCount; i++) {
                    View childView = templateFragmentLayout.getChildAt(i);
                    if (childView instanceof TableNativeVideoItemView) {
                        ((TableNativeVideoItemView) childView).pauseVideo();
                    }
                }
            }
        }
    }

    @Override
    public void notifyChangePage(int position) {
        // Maps a page position to a pager index the same way setCurrPage does. With the ad at page
        // 3, position 1 stays 1 because 2 < 3, while position 2 becomes 3. The adapter is
        // refreshed and the page number is posted before the pager moves.
        super.notifyChangePage(position);
        new StringBuilder().append("ArticleListProFragment notifyChangePage page: ").append(position).toString();
        if (pagerAdapter == null || viewPager == null || mIArticleListDataTransfer == null) {
            return;
        }
        BaseNewsFragmentData articleListData = mIArticleListDataTransfer.getIData();
        int realIndex = position;
        if (articleListData instanceof ArticleFragmentData) {

            int insertedPageNumber = ((ArticleFragmentData) articleListData).getInsertedAdPageNum();
            int nextIndex = position + 1;
            if (insertedPageNumber > 0 && nextIndex >= insertedPageNumber) {
                // 插入广告页之后的页面需要后移一位
                realIndex = nextIndex;
            }
        }

        pagerAdapter.notifyDataSetChanged();
        int pageNumber = ((ArticleFragmentData) articleListData).getPageNumber();
        EventBus.getDefault().post(new IndexHolder(pageNumber));
        viewPager.setCurrentPage(realIndex, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.article_list_pro_layout, container, false);
        viewPager = (ReboundViewPager) view.findViewById(R.id.list_pro_viewpager);
        pagerAdapter = new ArticleListProPagerAdapter(container.getContext(), mIArticleListDataTransfer);
        viewPager.setAdapter(pagerAdapter);
        // The scroll listener starts with the inserted-ad page number known at this point; a later
        // StringListHolder event updates it through setTargetPage.
        scrollListener = new PageScrollProgressListener(getInsertedAdPageNum());
        viewPager.addPageChangeListener(scrollListener);
        viewPager.addPageChangeListener(new PagerScrollHandler(viewPager));
        viewPager.addPageChangeListener(new ReboundViewPager.OnPageChangeListener() {
            //当前位于第几页
            private int currentPage = 1;
            //选中页对应的页码
            private int pendingPage = 1;
            // Used only to build log text in onPageSelected.
            private int lastState = 0;
            // Counts consecutive idle states that end on the last page.
            private int goEndCount = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                new StringBuilder().append("logState").append(" onPageSelected position:").append(position).append(stateName(lastState)).toString();
                // pagerIndex is shared with the rest of the fragment, while pendingPage holds the
                // 1-based page number that is applied to currentPage once scrolling goes idle.
                pagerIndex = position;
                pendingPage = pagerIndex + 1;
                //非首次进入时刷新当前页统计
                if (!firstResume) {
                    refreshPageStats();
                }
                if (handler != null) {
                    // Drops a delayed play posted by setCurrPage, so videos do not start after the
                    // user has moved to another page.
                    handler.removeMessages(11);
                }
                reportCurrentPageStats();
            }

            // Only produces log text: 0 is idle, 1 dragging and 2 settling.
            String stateName(int state) {
                if (state == 0) {
                    return " -> logState SCROLL_STATE_IDLE";
                } else if (state == 1) {
                    return " -> logState SCROLL_STATE_DRAGGING";
                } else if (state != 2) {
                    return " -> logState default";
                }
                return " -> logState SCROLL_STATE_SETTLING";
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //用户有可能一直滑到最后一页，检测是否再次滑动，如果滑动，提示用户无更多数据
                switch (state) {
                    case 0:
                        // Image loading is paused while dragging or settling and resumed here.
                        ImageLoaderHelper.resumeLoading();
                        currentPage = pendingPage;
                        // Loads more when the settled page is one of the last two. Example with 10
                        // pages: page numbers 9 and 10 (indexes 8 and 9) request batch
                        // getNextBatch(currentPage - 1).
                        if (pendingPage > pagerAdapter.getCount() - 2) {
                            //当由滑动中的状态进入IDLE状态时加载下一批数据
                            BaseNewsFragmentData articleListData = getArticleFragmentData();
                            if (articleListData != null) {
                                int nextBatchNum = articleListData.getNextBatch(currentPage - 1);
                                //请求加载下一批的数据。
                                new StringBuilder().append("ArticleListProFragment loadData nextBatchNum: ").append(nextBatchNum).toString();
                                articleListData.loadData(nextBatchNum);
                            }
                        }
                        if (pagerIndex == pagerAdapter.getCount() - 1) {
                            goEndCount++;
                        } else {
                            goEndCount = 0;
                        }
                        // The intention is set only from the second consecutive idle on the last
                        // page, meaning the user swiped again at the end. onDataLoadingComplete
                        // uses it to show the failure message.
                        hasGoEndIntention = goEndCount > 1;
                        new StringBuilder().append("ArticleListProFragment SCROLL_STATE_IDLE hasGoEndIntention: ").append(hasGoEndIntention).toString();
                        break;
                    case 1:
                    case 2:
                        ImageLoaderHelper.pauseLoading();
                        break;
                }
                lastState = state;
            }
        });

        //滚动要去的页码
        new StringBuilder().append("ArticleListProFragment mCurPagerIndex:  1 ").append(pagerIndex).toString();
        // pagerIndex may already have been set by setCurrPage before the view existed, so the
        // pager and adapter start at that position.
        viewPager.setCurrentPage(pagerIndex, false);
        pagerAdapter.setPendingPosition(pagerIndex);

        toastUtil = new NewsToastUtil(context);
        // onDetach clears and cancels this task.
        recommendTask = new RecommendResultTask(context);
        recommendTask.setArticleData(getArticleFragmentData());
        recommendTask.execute();


        // Registered for the view's lifetime and released in onDetach, independent of onResume and
        // onPause.
        eventReceiver = new FragmentEventReceiver(this);
        eventReceiver.register();

        exposureStats = new ExposureStatManager(getContext());
        if (mIArticleListDataTransfer != null && mIArticleListDataTransfer.getChannel() != null) {
            // The channel pk becomes the user id and the block statistics URL becomes the target,
            // each only when available.
            exposureStats.setUserId(mIArticleListDataTransfer.getChannel().getPk());
        }
        if (mIArticleListDataTransfer != null && mIArticleListDataTransfer.getIData() != null && mIArticleListDataTransfer.getIData().getChannelUrlModel() != null) {
            exposureStats.setUrl(mIArticleListDataTransfer.getIData().getChannelUrlModel().getBlockStatUrl());
        }
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                reportCurrentPageStats();
            }
        };
        // Records shows for the starting page 500 ms after creation; onDestroy removes the
        // runnable if it has not run yet.
        viewPager.postDelayed(scrollRunnable, 500);

        //文章页插入广告
        if (mIArticleListDataTransfer != null && mIArticleListDataTransfer.getIData() instanceof ArticleFragmentData) {
            ((ArticleFragmentData) mIArticleListDataTransfer.getIData()).loadArticleListInsertedAd();
        }

        return view;
    }

    @Override
    public void onDataRefreshStart() {
        if (toastUtil != null) {
            toastUtil.showLoadingToast(viewPager);
        }
    }

    @Override
    public void onDataRefreshEnd() {
        if (toastUtil != null) {
            toastUtil.closeLoadingToast();
        }
    }

    @Override
    public void onDataLoadingStart() {

    }

    @Override
    public void onDataLoadingEnd() {
    }

    @Override
    public void onDataLoadingComplete(boolean isSuccess, String desc) {
        new StringBuilder().append("ArticleListProFragment onDataLoadingComplete isSuccess: ").append(isSuccess).toString();
        // On success the adapter is refreshed and the new page number is posted as an IndexHolder.
        if (isSuccess) {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
                if (mIArticleListDataTransfer != null) {
                    BaseNewsFragmentData articleListData = mIArticleListDataTransfer.getIData();
                    if (articleListData instanceof ArticleFragmentData) {
                        int pageNumber = ((ArticleFragmentData) articleListData).getPageNumber();
                        EventBus.getDefault().post(new IndexHolder(pageNumber));
                    }
                }
            }
        } else {
            // On failure a message is shown only when the user has swiped again at the end and the
            // pager sits on the last page. The flag is reset so one intention yields at most one
            // message.
            if (viewPager != null && toastUtil != null && pagerAdapter != null && hasGoEndIntention) {
                //当前滑到底了，再次弹出信息并重置hasGoEndIntention
                if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                    toastUtil.showMessageToast(desc, viewPager);
                    hasGoEndIntention = false;
                }
            }
        }
    }

    @Override
    public void onDataRefreshComplete(boolean isSuccess, String desc) {
        if (isSuccess) {
            if (pagerAdapter != null && viewPager != null) {
                // A successful refresh rebuilds every page and returns to the first one; a failed
                // one shows its description.
                pagerAdapter.invalidateAllPages();
                viewPager.setCurrentPage(0, false);
            }
        } else {
            if (viewPager != null && toastUtil != null) {
                toastUtil.showMessageToast(desc, viewPager);
            }
        }
    }

    @Override
    public void onNetWorkError(int errorCode) {
        String noNetWorkPrompt = getString(R.string.check_your_network_setting);

        // The network hint is shown only when the last page is visible, where the user would be
        // waiting for more.
        if (toastUtil != null && pagerAdapter != null && pagerIndex + 1 == pagerAdapter.getCount()) {
            toastUtil.showMessageToast(noNetWorkPrompt, viewPager);
        }

    }

    /*************************************************************************************************
     * 监听AdTimeSlot事件，显示广告小人
     ************************************************************************************************/
    public void onEventMainThread(AdTimeSlot adTimeSlot) {
        // Ad-timing events are ignored until a channel is set.
        if (channelModel == null) {
            return;
        }
        showEggs(adTimeSlot);
    }

    public void onEventMainThread(StringListHolder holder) {
        // Handled at most once, and only while the view exists and the adapter has pages.
        if (viewPager == null || pagerAdapter.getCount() <= 0 || insertDone){
            return;
        }
        insertDone = true;
        int currentItem = viewPager.getCurrentItem();
        // The target is computed from the pager's current item and stored both in the data object
        // and in the scroll listener before the pages are rebuilt.
        int targetPage = computeInsertedAdPage(holder.ids,currentItem);
        setInsertedAdPageNum(targetPage);
        scrollListener.setTargetPage(targetPage);
        new StringBuilder().append("ArticleListInsertAdEvent insertedAdPageNum: ").append(targetPage).append(" mCurPagerIndex: ").append(pagerIndex).toString();
        pagerAdapter.invalidateAllPages();
        // If the current page comes before the ad it keeps its position; otherwise pagerIndex
        // moves up one so the same content stays in view. Example: current index 4 with the ad at
        // page 3 gives 4 ≥ 2, so pagerIndex becomes 5. With the default target 6, 4 < 5, so the
        // method returns.
        if (pagerIndex < (targetPage - 1)){
            return;
        }
        if (viewPager != null){
            pagerIndex ++;
            viewPager.setCurrentPage(pagerIndex, false);
        }
    }
}

/*
 * Shows one channel as a row of tabs over a swipeable pager of child pages, topped by either a
 * plain toolbar or an image banner. setFragmentData copies the tab-info URL and channel model into
 * the fragment arguments, and the LoaderManager loader receives those arguments. onCreateView
 * starts that loader. onLoadFinished hands the result to onTabLoaded, which posts message 2 to
 * TabSelectionHandler. That message runs setupPager, which fills ChannelIntegrationAdapter, wires
 * the TabLayout and posts message 1 to pick the starting page. The first entry of the data's ipad
 * configs decides banner, colours, ad click and read statistics, and onDetach releases views,
 * tasks and handlers.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.article.feed.ChannelArticleData;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppTopTabInfoResult;
import com.zalrito.SYLATO_Phone.video.VideoStateEvent;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.featurepro.ViewColorHelper;
import com.zalrito.SYLATO_Phone.view.hot.OnAlveRixPageChangeListener;
import com.zalrito.SYLATO_Phone.view.hot.VideoTabFragment;
import com.zalrito.SYLATO_Phone.view.life.CanScrollViewPager;
import com.zalrito.SYLATO_Phone.view.life.LifeFragment;
import com.zalrito.SYLATO_Phone.view.post.ThemeDrawableFactory;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixProFragment;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutStateEvent;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ads.ActionRouter;
import ads.OpenDispatcher;
import app.analytics.StatsManager;
import app.block.BlockManager;
import de.greenrobot.event.EventBus;
import ui.dialog.ConfirmDialog;
import app.event.AdTimeSlot;
import app.event.CheckedState;
import app.event.VisiblePageEvent;
import app.login.LoginRemindHelper;
import app.config.SettingsStore2;
import app.config.ShowCounter;
import app.executor.AppSettings;
import app.stat.StatisticsScheduler;
import push.timedad.TimedAdTask;
import app.util.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Also serves as the loader callback for two loader ids: the first tab load and the later refresh.
 * onLoadFinished tells them apart through ChannelArticleListLoader.LoaderType.
 */
public class ChannelIntegrationFragment extends BaseContentFragment implements LoaderManager.LoaderCallbacks<Object>{
    /**
     * Set only by setFragmentData. It supplies the tab-info URL, the channel model, the ipad
     * configs and the recommendation URL, and onDetach closes and clears it.
     */
    ChannelArticleData fragmentData;
    private View mainView;
    protected View slidingTabContainer;
    private ImageView slidingLeftImage;
    private ImageView slidingRightImage;
    protected Toolbar toolbar;
    protected View dividerView;
    protected TabLayout tabLayout;
    protected CanScrollViewPager viewPager;
    private ArticleBannerView bannerView;
    private View bottomWriteView;
    private ImageView bottomWriteImage;
    private View topAdWriteView;
    private ImageView topAdWriteImage;
    private View topAddView;
    private ImageView topAddImage;
    protected View adTopBar;
    private final String defaultPageType = "0";
    private final String defaultSubType = "0";
    private final String alternatePageType = "1";
    /**
     * Both values are overwritten together by each VisiblePageEvent handled in onEventMainThread.
     */
    private int eventFirstValue = 0;
    private int eventSecondValue = 0;
    /**
     * Stays false until the first onResume finishes, so the read statistic is sent again only on
     * later resumes, not on the first one.
     */
    private boolean hasResumed=false;
    /**
     * Stays -1 until readThemeColor replaces it with the "theme_color_key" argument. setupPager
     * then passes it to adapter.setInitialPosition.
     */
    private int themeColor = -1;

    /**
     * Returns eventSecondValue, the secondValue of the latest VisiblePageEvent, despite the
     * getter's name.
     */
    public int getEventFirstValueFromField(){
        return this.eventSecondValue;
    }

    /**
     * Returns eventFirstValue, the firstValue of the latest VisiblePageEvent, despite the getter's
     * name.
     */
    public int getEventSecondValueFromField(){
        return this.eventFirstValue;
    }
    protected GlobalLoadingView loadingView;
    protected String topTabInfoUrl;
    protected ChannelModel channelModel;
    protected ArticleColumnInfoModel columnInfo;
    protected ChannelIntegrationAdapter adapter;
    protected NewsToastUtil toastUtil;

    /**
     * Holds the first entry of fragmentData.getIpadConfigs(). Its diy part drives the banner,
     * title colour, add-icon style, ad click and read statistic. While it is null,
     * updateBannerState returns false and the plain toolbar stays shown.
     */
    private IpadConfigModel ipadConfig;
    /**
     * reportAdRead sets it to true for ad configs, onPause clears it, and updateTopBarState only
     * reports while it is false. This keeps a reload of the top bar within one visible period from
     * sending the read URL twice.
     */
    private volatile boolean adStatReported = false;
    /**
     * setupPager installs a new instance on the tab layout each time it runs. The weak reference
     * lets the fragment be collected, and messages arriving afterwards are ignored.
     */
    private static class RefreshHandler extends Handler{
        WeakReference<ChannelIntegrationFragment> fragmentWeakReference;
        RefreshHandler(ChannelIntegrationFragment fragment){
            fragmentWeakReference = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            if (fragmentWeakReference!=null && fragmentWeakReference.get()!=null){
              ChannelIntegrationFragment fragment = fragmentWeakReference.get();
              // Only messages whose what equals 7777 cause a refresh; every other code is ignored.
              if(msg.what == 7777){
                  fragment.refreshCurrentFragment();
              }
            }
        }
    }
    /**
     * Keeps the pager in step with tab taps. Each selection posts StackLayoutStateEvent(false, 2)
     * before switching and VideoStateEvent(0,0,false) after it; onPause posts the same two events.
     */
    protected TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if(viewPager!=null && tabLayout!=null){
                EventBus.getDefault().post(new StackLayoutStateEvent(false,2));
                // The pager is only moved when it shows a different page, so a selection that came
                // from a swipe does not set the same item again.
                if (viewPager.getCurrentItem() != tab.getPosition()){
                    viewPager.setCurrentItem(tab.getPosition());
                }
                EventBus.getDefault().post(new VideoStateEvent(0,0,false));
                tabLayout.updateIndicator();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tabLayout.updateIndicator();
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Returns the adapter's primary page, or null before the first setupPager and after onDetach
     * has cleared the adapter.
     */
    private Fragment getCurrentFragment(){
        if (adapter!=null ){
            return adapter.getPrimaryFragment();
        }
        return null;
    }

    /**
     * Handles two message codes: 1 picks the visible page and 2 builds the pager. onTabLoaded
     * posts message 2, and message 2 runs setupPager, which posts message 1.
     */
    public static class TabSelectionHandler extends Handler {
        private ChannelIntegrationFragment fragment;
        public TabSelectionHandler(ChannelIntegrationFragment channelIntegrationFragment) {
            WeakReference<ChannelIntegrationFragment> referenceFragment = new WeakReference<>(channelIntegrationFragment);
            // The field keeps the fragment obtained here. Work then depends on the fragment's own
            // handler field, which onDetach sets to null so that queued messages do nothing.
            fragment = referenceFragment.get();
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragment !=null && fragment.handler !=null){
                switch (msg.what){
                    // The page comes from msg.obj when it is a non-negative Integer, otherwise
                    // from columnInfo's selected index when that is non-negative. For example, obj
                    // -1 with selected index 2 shows page 2. When both are negative the page is
                    // left unchanged, but the indicator is still updated.
                    case 1:
                        int position = -1;
                        if(msg.obj instanceof Integer){
                            position = (int) msg.obj;
                        }
                        if (position>=0){
                            fragment.viewPager.setCurrentItem(position);
                        }else if(fragment.columnInfo.getSelected_index()>=0){
                            fragment.viewPager.setCurrentItem(fragment.columnInfo.getSelected_index());
                        }
                        fragment.tabLayout.updateIndicator();
                        break;
                    // A non-Integer obj reaches setupPager as -1, and message 1 then falls back to
                    // the column's selected index.
                    case 2:
                        int index = -1;
                        if(msg.obj instanceof Integer){
                            index = (int) msg.obj;
                        }
                        fragment.setupPager(index);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    protected TabSelectionHandler handler;
    private RecommendLoadTask loadTask;
    /**
     * Created and registered in onCreateView, and unregistered and cleared in onDetach.
     */
    LoginRemindHelper.RemindEventSubscriber integrationPagerHelper;

	/**
	 * Rewritten by updateStatusColor and returned by getEventSecondValue.
	 */
	private int currentBgColor=BoxStyleAttrs.colorToolbarBackground;//记录当前背景颜色
    /**
     * Color.WHITE is the int -1, so this default equals the -1 sentinel that updateStatusColor
     * tests. A parsed "#FFFFFF" is also -1 and is treated the same way.
     */
    protected int titleBgColor = Color.WHITE;
    /**
     * Acts only when the diy config is marked as an ad. It sets adStatReported even when the read
     * URL is empty, so an empty URL still counts as reported until the next onPause.
     */
    private void reportAdRead(){
        if (ipadConfig==null){
            return;
        }
        if (ipadConfig.getDiy()==null){
            return;
        }
        if (ipadConfig.getDiy().isAD()){
            adStatReported = true;
            String readUrl = ipadConfig.getDiy().getStat_read_url();
            if (!TextUtils.isEmpty(readUrl)){
                StatisticsScheduler.getInstance(context).scheduleImmediate(readUrl);
            }
        }
    }

    private GestureDetector gestureDetector = null;

    /**
     * Lets a double tap on the toolbar scroll the current page back to the top. The touch listener
     * returns the detector's verdict and returns false when no detector exists.
     */
    private void setupTopBarGesture(){
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scrollCurrentToTop();
                return super.onDoubleTap(e);
            }
        });
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector!=null){
                    return gestureDetector.onTouchEvent(event);
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when the saved city-select flag is set and the channel value is exactly
     * "YES"; null or any other text gives false.
     */
    private boolean needUserInfo(String needUserInfo){
        return SettingsStore2.getInstance(context).isCitySelect() && "YES".equals(needUserInfo);
    }
    /**
     * Returns true only when the diy config has a non-empty title image URL and is either an ad or
     * the column shows a banner. As a side effect it pushes both flags into bannerView, so callers
     * also refresh the banner's mode.
     */
    private boolean updateBannerState(){
        boolean shouldShowBannerImage = false;
        if (ipadConfig!=null && ipadConfig.getDiy()!=null && !TextUtils.isEmpty(ipadConfig.getDiy().getTitle_image_url())){
            boolean isAd = ipadConfig.getDiy().isAD();
            boolean isSpecialPic = columnInfo != null && columnInfo.isShowBanner();
            if (bannerView!=null){
                bannerView.setIsAd(isAd);
                bannerView.setIsSpeicalPic(isSpecialPic);
            }
            if (isAd || isSpecialPic){
                shouldShowBannerImage = true;
            }
        }
        return shouldShowBannerImage;
    }
    protected View topBarView;
    /**
     * The colour is stored under "theme_color_key", and readThemeColor later copies it into
     * themeColor.
     */
    public static Fragment newInstance(int color){
        Fragment fragment = new ChannelIntegrationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("theme_color_key",color);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 打开定义广告对应的数据
     */
    private void openAdTarget(IpadConfigDiyModel diyModel){
        // Builds a router on the hosting activity and passes it the diy config together with the
        // channel URL model and channel model.
        ActionRouter router = new ActionRouter(getActivity());
        OpenDispatcher.dispatchDiy(router, diyModel, fragmentData.getChannelUrlModel(), channelModel);
    }

    /**
     * Ad点击事件
     */
    private void onAdClick(){
        // With no ipad config a click does nothing.
        if (ipadConfig==null){
            return;
        }
        IpadConfigDiyModel diyModel = ipadConfig.getDiy();
        String openConfirm = diyModel.getOpen_confirm();
        // The discussion statistic is logged before either branch, so it is counted even when the
        // user later declines the confirmation.
        if ("discussion".equals(diyModel.getOpen_type())) {
            StatsManager.getInstance().logEvent(getActivity(), "ChannelBannerToDiscussion", "ChannelBannerToDiscussion");
        }
        // A null or empty confirmation text opens the target at once; any text shows a yes/no
        // dialog first.
        if (openConfirm==null || TextUtils.isEmpty(openConfirm)){//直接打开
            openAdTarget(diyModel);
        }else{
            showOpenConfirm(diyModel);
        }
    }

    /**
     * Only the yes button opens the target; the no button and the checkbox callbacks do nothing.
     * The dialog is shown before its message and button labels are set.
     */
    private void showOpenConfirm(final IpadConfigDiyModel diyModel){
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.showDialog();
        confirmDialog.setMessage(diyModel.getOpen_confirm());
        confirmDialog.setYesButtonTextRes(R.string.ad_info_yes);
        confirmDialog.setNoButtonTextRes(R.string.ad_info_no);
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener(){

            @Override
            public void onClickCheck(boolean isChecked, View view) {

            }

            @Override
            public void onClickNo(View view) {

            }

            @Override
            public void onClickYes(View view) {
                openAdTarget(diyModel);
            }
        });
    }

    /**
     * 当前页面滚动到顶部
     */
    private void scrollCurrentToTop(){
        // Dispatches on the concrete page type. The discussion page uses scrollToPosition(0)
        // instead of scrollToTop, and other page types are left as they are.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment==null){
            return;
        }
        if (currentFragment instanceof AlveRixProFragment){
            ((AlveRixProFragment)currentFragment).scrollToTop(0);
        }else if (currentFragment instanceof ChannelArticleListFragment){
            ((ChannelArticleListFragment)currentFragment).scrollToTop(0);
        }else if(currentFragment instanceof LifeFragment){
            ((LifeFragment)currentFragment).scrollToTop(0);
        }else if(currentFragment instanceof ChannelIntegrationDiscussionFragment){
            ((ChannelIntegrationDiscussionFragment)currentFragment).scrollToPosition(0);
        }
    }

    /**
     * 添加到桌面
     */
    private void addToDesktop(ChannelModel channelModel){
        // Registers the channel as a hand-added block, then either remembers the channel for the
        // login reminder or shows a success toast. It posts a checked CheckedState for the
        // channel's pk and hides the add button so it cannot be tapped twice.
        if (channelModel==null){
            return;
        }
        BlockManager.getInstance().addBlock(getContext(),"hand_add",new AppGetBlockResult(channelModel));
        //添加登录提示
        if (LoginRemindHelper.showLoginRemindIfNeeded(getContext().getApplicationContext(), 3)){
            LoginRemindHelper.setPendingChannel(channelModel);
        }else {
            DialogHelper.showToast(getString(R.string.article_order_result_success),Gravity.BOTTOM,getActivity());
        }
        CheckedState checkedState = new CheckedState(true,channelModel.getPk());
        checkedState.setChecked(true);
        EventBus.getDefault().post(checkedState);
        topAddView.setVisibility(View.GONE);
    }
    /**
     * Reads the last online-fetch time stored under "getRecommendResult_OL". A missing value (-1)
     * means expired; otherwise the result is expired once at least duration ms have passed. With a
     * 300000 ms duration, a read 200000 ms ago is fresh and one 300000 ms ago is expired. It
     * returns false when no context or task is present.
     */
    private boolean isRecommendExpired(long duration,Context context) {
        boolean isExpire = false;
        if (context==null || loadTask==null){
            return false;
        }
        ShowCounter showCounter = new ShowCounter(context, "MyBoxShareDB");
        long recommendReadTime = showCounter.getLong("getRecommendResult_OL", -1L);
        if (recommendReadTime==-1L){
            isExpire = true;
            return isExpire;
        }
        long currentTime = System.currentTimeMillis();
        if (duration <= currentTime - recommendReadTime) {
            isExpire = true;
        }
        return isExpire;
    }


    /**
     * A null URL starts nothing. Each call creates and starts a new task and stores it in
     * loadTask, which doInBackground checks.
     */
    private void loadRecommend(String recommendUrl){
        if (recommendUrl == null){
            return;
        }
        loadTask = new RecommendLoadTask(this,recommendUrl,getActivity());
        loadTask.execute();
    }

    /**
     * Fetches recommendations off the main thread and stores them on the article data: first the
     * local copy, then an online copy when the local one is missing or stale.
     */
    public static class RecommendLoadTask extends AsyncTask<Void,Void,Void> {
        private ChannelIntegrationFragment fragment;
        private String recommendUrl;
        public RecommendLoadTask(ChannelIntegrationFragment fragment, String recommendUrl, Context context) {
            this.fragment = new WeakReference<>(fragment).get();
            this.recommendUrl = recommendUrl;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // onDetach clears fragment.loadTask, so a task whose fragment was detached before it
            // ran returns without fetching.
            if (fragment==null || fragment.loadTask==null || TextUtils.isEmpty(recommendUrl)){
                return null;
            }
            AppService appService = AppService.getInstance();
            AppGetRecommendResult recommendResult = appService.getRecommendResult_Local(fragment.context, recommendUrl);
            // Only ArticleFragmentData receives the result. For other data types the local result
            // is fetched but not stored.
            if (fragment.fragmentData instanceof ArticleFragmentData) {
                ArticleFragmentData articleFragment = (ArticleFragmentData) fragment.fragmentData;
                articleFragment.setAppGetRecommendResult(recommendResult);

                boolean isExpire = false;
                if (recommendResult==null){
                    isExpire = true;
                }else {
                    // 5 * 60 * 1000 is 300000 ms, so the online fetch repeats at most every five
                    // minutes while a local result exists.
                    isExpire = fragment.isRecommendExpired(5 * 60 * 1000L,fragment.context);
                }
                if (isExpire){
                    // With no local result the online request is sent with a null skey; otherwise
                    // the local result's skey is passed along.
                    String skey = recommendResult==null? null : recommendResult.getSkey();
                    recommendResult = appService.getRecommendResult_OL(fragment.context,recommendUrl,recommendUrl,skey);
                    articleFragment.setAppGetRecommendResult(recommendResult);
                }
            }
            return null;
        }
    }

    /**
     * The add button is hidden when the channel is already blocked or does not allow adding to the
     * desktop. The click listener is only attached in the visible case.
     */
    private void updateAddButton(){
        if (channelModel==null){
            return;
        }
        // 是否添加到桌面
        if (BlockManager.getInstance().isBlocked(channelModel.getPk()) || !channelModel.isCan_addtodesk()){
            topAddView.setVisibility(View.GONE);
        }else {
            topAddView.setVisibility(View.VISIBLE);
            topAddView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToDesktop(channelModel);
                }
            });
        }
    }

    /**
     * An empty colour string keeps the previous titleBgColor. A string Color.parseColor rejects
     * falls back to the toolbar colour. For example, "#336699" becomes 0xFF336699.
     */
    private void updateTitleBgColor(){
        if (ipadConfig==null || ipadConfig.getDiy()==null){
            return;
        }
        String titleColorString = ipadConfig.getDiy().getTitle_bg_color();
        if (TextUtils.isEmpty(titleColorString)){
            return;
        }
        try{
            titleBgColor = Color.parseColor(titleColorString);
        }catch (Exception e){
            e.printStackTrace();
            titleBgColor = BoxStyleAttrs.colorToolbarBackground;
        }
    }

    /**
     * Icon style "2" selects the white subscribed icon; no config or any other style uses the
     * themed toolbar icon.
     */
    private void updateBgImageIcon(){
        if (topAddImage==null){
            return;
        }
        if (ipadConfig==null || ipadConfig.getDiy()==null){
            topAddImage.setImageResource(BoxStyleAttrs.drawableToolbarSubscribed);
            return;
        }
        if ("2".equals(ipadConfig.getDiy().getBgimage_icon_style())){
            topAddImage.setImageResource(R.drawable.ic_box_subscribed_white);
        }else {
            topAddImage.setImageResource(BoxStyleAttrs.drawableToolbarSubscribed);
        }
    }
    private void updateBottomWriteIcon(){
        ThemeDrawableFactory iconDrawableFactory = new ThemeDrawableFactory(getActivity());
        Drawable iconDrawable = iconDrawableFactory.getIconDrawable(-1);
        bottomWriteImage.setImageDrawable(iconDrawable);
    }

    /**
     * Forwards an activity result to every child fragment that is added and not detached, and
     * skips null entries. It does nothing while this fragment is not added.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data){
        if (!isAdded() || getChildFragmentManager()==null){
            return;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments==null || fragments.size()<=0){
            return;
        }
        for (Fragment fragmentItem:fragments) {
            if (fragmentItem==null || !fragmentItem.isAdded() || fragmentItem.isDetached()){
                continue;
            }
            fragmentItem.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Applies the list's left/right padding to the banner title. The centre line uses the night
     * divider colour in night mode and the article line colour otherwise.
     */
    private void updateBannerPadding(){
        if (bannerView==null){
            return;
        }
        int lrPadding = getResources().getDimensionPixelOffset(R.dimen.articlelist_line_paddlr_size);
        bannerView.setTitleTextPadding(lrPadding);
        @ColorInt  int centerLineColor = ContextCompat.getColor(getContext(),R.color.article_item_line_bg);
        if (AppSettings.isNightModel(getContext())){
            centerLineColor = ContextCompat.getColor(getContext(),R.color.sylato_list_divider_color_night);
        }
        bannerView.setCenterLineColor(centerLineColor);
    }

    /**
     * Night mode always uses the toolbar colour. A shown banner with a title colour other than -1
     * paints the banner and ad bar in that colour and uses it for the status bar; every other case
     * uses the toolbar colour.
     */
    private void updateStatusColor(){
        if (AppSettings.isNightModel(getContext())){
            currentBgColor = BoxStyleAttrs.colorToolbarBackground;
        }else if(updateBannerState()){
            if (titleBgColor==-1){
                currentBgColor = BoxStyleAttrs.colorToolbarBackground;
            }else {
                bannerView.setBackgroundColor(titleBgColor);
                adTopBar.setBackgroundColor(titleBgColor);
                currentBgColor = titleBgColor;
            }
        }else{
            currentBgColor = BoxStyleAttrs.colorToolbarBackground;
        }
        ViewColorHelper.applyStatusBarColor(null,context,currentBgColor);
    }

    /**
     * Each branch starts the tab loader. When the channel needs user info and the city-select flag
     * is set, the data is refreshed first and the flag is cleared, so the next call takes the
     * plain path.
     */
    private void refreshChannelData(){
        if (fragmentData==null){
            startTabLoader();
        }else if (needUserInfo(fragmentData.getChannel2().getNeed_userinfo())){
            fragmentData.loadRefresh();
            startTabLoader();
            SettingsStore2 sharedInstance = SettingsStore2.getInstance(context);//全局设置的保存类
            sharedInstance.saveCitySelect(false);
        }else {
            startTabLoader();
        }
    }

    /**
     * Only ArticleFragmentData supplies a recommendation URL; other data yields null, which
     * loadRecommend ignores.
     */
    private void loadRecommendList(){
        ChannelUrlModel channelUrlModel = null;
        if (fragmentData instanceof ArticleFragmentData){
            channelUrlModel = fragmentData.getChannelUrlModel();
        }
        String recommendUrl = channelUrlModel==null? null : channelUrlModel.getTuijian_list_url();
        loadRecommend(recommendUrl);
    }

    /**
     * Returns 0 when no pager exists, such as before onCreateView or after onDetach.
     */
    public int getCurrentPageIndex(){
        int index=0;
        if (viewPager!=null){
            index= viewPager.getCurrentItem();
        }
        return index;
    }
    /**
     * Expects a Bundle holding "tab_selected_index" and the serialized result under
     * "loader_object"; a missing index reads as 0. A null bundle, an abnormal result or a missing
     * column info each show the network error view, whose retry button restarts the loader.
     */
    protected void onTabLoaded(Object data){
        Bundle tabBundle = (Bundle) data;
        if (tabBundle !=null ) {
            int index = tabBundle.getInt("tab_selected_index");
            AppTopTabInfoResult appTopTabInfoResult = (AppTopTabInfoResult) tabBundle.getSerializable("loader_object");
            if (AppBasicProResult.isNormal(appTopTabInfoResult)){
                columnInfo = appTopTabInfoResult.getTop_tab_info();
                if (columnInfo != null){
                    if (handler==null){
                        handler = new TabSelectionHandler(this);
                    }
                    // The pager is built from message 2 after a 100 ms delay, and the loading view
                    // starts hiding immediately.
                    handler.sendMessageDelayed(handler.obtainMessage(2, index), 100);
                    loadingView.hideWithAnimation();
                }else{
                    loadingView.showNetError();
                }
            }else{
                loadingView.showNetError();
            }
        }else{
            loadingView.showNetError();
        }
    }

    /**
     * On an abnormal result the existing pager is kept. The loading toast is closed in every case,
     * including a null bundle.
     */
    protected void onTabRefreshLoaded(Object data){
        Bundle tabBundle = (Bundle) data;
        if (tabBundle !=null ) {
            int index = tabBundle.getInt("tab_selected_index");
            AppTopTabInfoResult appTopTabInfoResult = (AppTopTabInfoResult) tabBundle.getSerializable("loader_object");
            if (AppBasicProResult.isNormal(appTopTabInfoResult)){
                columnInfo = appTopTabInfoResult.getTop_tab_info();
                //refresh tab data
                setupPager(index);
            }
        }
        if(toastUtil!=null){
            toastUtil.closeLoadingToast();
        }
    }

    /**
     * On success it re-reads the fragment data into the loader arguments before restarting the
     * refresh loader, so the loader sees the new values. On failure it shows msg and closes the
     * loading toast.
     */
    public void onRefreshFinished(boolean isSuccess, String msg){
        if (isSuccess){
            loadFragmentData();
            // 重启刷新tab的loader
            startRefreshLoader();
        }else{
            if(toastUtil!=null) toastUtil.showMessageToast(msg, mainView);
            if(toastUtil!=null) toastUtil.closeLoadingToast();
        }
    }

    public void showLoading(){
        if(toastUtil!=null){
            toastUtil.showLoadingToast(mainView);
        }
    }

    /**
     * Dispatches on the concrete page type. Some types use handleBubble(null), others
     * pullToRefresh(true), and BoxViewFragment uses onComplete(); other types are ignored.
     */
    protected void refreshCurrentFragment(){
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment==null){
            return;
        }
        if (currentFragment instanceof AlveRixProFragment){
            ((AlveRixProFragment)currentFragment).handleBubble(null);
        }else if(currentFragment instanceof ChannelIntegrationWebViewFragment){
            ((ChannelIntegrationWebViewFragment)currentFragment).pullToRefresh(true);
        }else if(currentFragment instanceof ChannelArticleListFragment){
            ((ChannelArticleListFragment)currentFragment).pullToRefresh(true);
        }else if(currentFragment instanceof LifeFragment){
            ((LifeFragment)currentFragment).handleBubble(null);
        }else if(currentFragment instanceof ChannelIntegrationDiscussionFragment){
            ((ChannelIntegrationDiscussionFragment)currentFragment).pullToRefresh(true);
        }else if(currentFragment instanceof BoxViewFragment){
            ((BoxViewFragment)currentFragment).onComplete();
        }
    }
    /**
     * Throws ClassCastException when given data that is not a ChannelArticleData.
     */
    public void setFragmentData(BaseNewsFragmentData newsFragmentData){
        fragmentData = (ChannelArticleData)newsFragmentData;
        loadFragmentData();
    }

    /**
     * With one page or none the tab strip is hidden and the divider shown; for example, a count of
     * 3 shows the strip and hides the divider.
     */
    protected void updateTabVisibility(@IntRange(from=0) int pageCount){
        if (pageCount<=1){
            slidingTabContainer.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        }else{
            dividerView.setVisibility(View.GONE);
            slidingTabContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化tab loader
     */
    protected void initTabLoader(ChannelArticleListLoader.LoaderType loaderType){
        Loader<Object> loader = getLoaderManager().getLoader(loaderType.code);
        if (loader == null){
            getLoaderManager().initLoader(loaderType.code,getArguments(),this);
        }else{
            getLoaderManager().restartLoader(loaderType.code,getArguments(),this);
        }
    }

    /**
     * 开启tab刷新loader
     */
    protected void startRefreshLoader(){
        if(toastUtil!=null){
            toastUtil.showLoadingToast(mainView);
        }
        initTabLoader(ChannelArticleListLoader.LoaderType.isChannelRefreshIntegrationTabLoader);

    }

    /**
     * 开启tab加载loader
     */
    protected void startTabLoader(){
        loadingView.showLoading();
        initTabLoader(ChannelArticleListLoader.LoaderType.isChannelIntegrationTabLoader);
    }

    @NonNull
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new ChannelArticleListLoader(getActivity(),args);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * Returns true only for a block location whose non-empty app id equals this channel's pk.
     */
    @Override
    public boolean enableShowEggs(LocationModel adLocationModel) {
        String locationBlockId = adLocationModel.getAppId();
        return adLocationModel.isBlock() && !TextUtils.isEmpty(locationBlockId) && locationBlockId.equals(channelModel.getPk());
    }

    protected void refreshTabLayout(){
        if (tabLayout!=null){
            tabLayout.setTabEnabled(true);
        }
    }

    /**
     * When the key is absent getInt returns 0 rather than keeping the -1 default.
     */
    protected void readThemeColor(){
        themeColor = getArguments().getInt("theme_color_key");
    }


    /**
     * Needs an activity and a non-empty column list; otherwise nothing changes. A reused adapter
     * is cleared and refilled, then the tab strip is rebuilt from it. The offscreen limit is the
     * page count up to 4, so 3 tabs keep 3 pages and 6 tabs keep 4. Message 1 then selects the
     * page and the recommendations load.
     */
    protected void setupPager(int index) {
        if (getActivity() == null || columnInfo == null) {
            return;
        } else {
            if (this.columnInfo.getList() == null || this.columnInfo.getList().size()<=0){
                return;
            }
            if (this.adapter==null){
                createAdapter();
            }else{
                adapter.clearTabs();
            }
            this.adapter.setAnchorView(bottomWriteView);
            this.adapter.setInitialPosition(themeColor);
            adapter.setChannelModel(channelModel);
            adapter.addTabs(this.columnInfo.getList());
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            tabLayout.resetTabs();
            updateTabVisibility(adapter.getCount());
            tabLayout.setTabAdapter(adapter);
            tabLayout.setTabLimit(5, adapter.getCount());
            tabLayout.setTabHandler(new RefreshHandler(this));
            viewPager.addOnPageChangeListener(tabLayout.getPageChangeListener());
            viewPager.addOnPageChangeListener(new OnAlveRixPageChangeListener(null,true));
            viewPager.setOffscreenPageLimit(adapter.getCount() <= 4 ? adapter.getCount() : 4);
            if (handler == null) {
                handler = new TabSelectionHandler(this);
            }
            // The index is posted rather than applied at once, so the selection runs after the
            // adapter and listeners are in place.
            handler.obtainMessage(1, index).sendToTarget();
            loadRecommendList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child pages get the result after this fragment's own handling.
        dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The toast helper exists from attach until onDetach clears it, which is why its users
        // check it for null.
        toastUtil = new NewsToastUtil(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.channel_integration_layout, container, false);
        mainView = view.findViewById(R.id.channel_integration_main_v);
        slidingTabContainer  = view.findViewById(R.id.channel_integration_page_sliding_rl);
        slidingLeftImage  = (ImageView)view.findViewById(R.id.page_sliding_left_iv);
        slidingRightImage  = (ImageView)view.findViewById(R.id.page_sliding_right_iv);
        tabLayout = (TabLayout) view.findViewById(R.id.channel_integration_page_sliding_tab);
        tabLayout.setTabMode(0);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        tabLayout.setTabLayoutScrollChanged(new TabLayout.OnTabScrollListener() {
            @Override
            public void onTabScrolled(int l, int oldl, int excursionListBoundaryX) {
                // The left arrow shows once l reaches three quarters of oldl; for example, l 90
                // and oldl 100 gives 90 ≥ 75, so it is visible. The right arrow shows while l is
                // at or below the boundary value.
                if (l>= oldl*3.0/4.0){
                    slidingLeftImage.setVisibility(View.VISIBLE);
                }else {
                    slidingLeftImage.setVisibility(View.GONE);
                }
                if (l<=excursionListBoundaryX){
                    slidingRightImage.setVisibility(View.VISIBLE);
                }else{
                    slidingRightImage.setVisibility(View.GONE);
                }
            }
        });
        viewPager = (CanScrollViewPager)view.findViewById(R.id.channel_integration_view_pager);
        topBarView = view.findViewById(R.id.top_bar_rl);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        dividerView = view.findViewById(R.id.channel_integration_divider);
        toolbar.setContentInsetStartWithNavigation(-1);
        toolbar.setTitleMargin(0, 0, 0, 0);
        toolbar.setTitleTextAppearance(getActivity(), R.style.Theme_Sylato_Toolbar_TitleTextAppearance);
        toolbar.setNavigationIcon(BoxStyleAttrs.drawableToolbarNavigationIcon);
        toolbar.setNavigationContentDescription(R.string.talk_back_return);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes the whole hosting activity.
                getActivity().finish();
            }
        });
        // The title is set only when setFragmentData ran before the view was created.
        if (channelModel!=null){
            toolbar.setTitle(channelModel.getTitle());
        }
        adTopBar=view.findViewById(R.id.ad_top_bar);
        bannerView=(ArticleBannerView)view.findViewById(R.id.ad_iv);
        bottomWriteView = view.findViewById(R.id.bottom_normal_write_fl);
        bottomWriteImage = (ImageView)view.findViewById(R.id.bottom_normal_write_iv);
        topAdWriteView = view.findViewById(R.id.top_ad_write_fl);
        // The top ad write button starts hidden; the banner image listener later only changes its
        // icon.
        topAdWriteView.setVisibility(View.GONE);
        topAdWriteImage = (ImageView)view.findViewById(R.id.top_ad_write_iv);
        topAddView = view.findViewById(R.id.top_add_fl);
        topAddImage = (ImageView)view.findViewById(R.id.top_add_iv);
        loadingView = (GlobalLoadingView)view.findViewById(R.id.load_area);
        loadingView.showLoading();
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through startTabLoader, which shows the loading view again and
                // restarts the loader.
                startTabLoader();
            }
        });
        readThemeColor();
        updateBottomWriteIcon();
        updateTopBarState();
        updateAddState();
        refreshChannelData();
        switchAppSkin();
        StringBuilder builder = new StringBuilder();
        builder.append("ChannelIntegrationFragment onCreateView end time: ").append(System.currentTimeMillis());
        integrationPagerHelper = new LoginRemindHelper.RemindEventSubscriber(3,getActivity(),getChildFragmentManager());
        integrationPagerHelper.register();//注册打开登录提醒监听
        setupTopBarGesture();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (loadTask != null){
            loadTask.cancel(true);
            loadTask = null;
        }
        if(handler!=null){
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
        if (this.mSylatoProgressLoading != null){
            this.mSylatoProgressLoading.dismiss();
        }
        if (this.adapter!=null){
            this.adapter.destory();
        }
        if (this.bannerView!=null){
            this.bannerView.removeAllViews();
        }
        if (this.fragmentData!=null){
            this.fragmentData.close();
        }
        if (this.loadingView!=null){
            this.loadingView.hideWithAnimation();
        }
        if (topAddImage!=null){
            topAddImage.setImageDrawable(null);
        }
        if (this.tabLayout!=null && !(this instanceof VideoTabFragment)) {
            this.tabLayout.removeAllViews();
        }
        if(this.viewPager!=null){
            this.viewPager.removeAllViews();
        }
        if (integrationPagerHelper!=null){
            integrationPagerHelper.unregister();
            integrationPagerHelper=null;
        }
        // With handler null, TabSelectionHandler's check turns any message still delivered into a
        // no-op.
        this.handler=null;
        this.bannerView=null;
        this.topAddView=null;
        this.topAddImage=null;
        this.loadingView=null;
        this.fragmentData=null;
        this.mSylatoProgressLoading = null;
        this.adapter=null;
        this.mainView=null;
        this.channelModel=null;
        this.adTopBar=null;
        this.topAdWriteView=null;
        this.ipadConfig=null;
        this.slidingLeftImage=null;
        this.toastUtil=null;
        this.slidingTabContainer=null;
        this.slidingRightImage=null;
        this.topTabInfoUrl=null;
        this.tabLayout=null;
        this.bottomWriteView=null;
        this.bottomWriteImage=null;
        this.columnInfo=null;
        this.viewPager=null;
    }


    public void onEmptyEvent() {

    }

    /**
     * Shows the timed item only once a channel model is known, because enableShowEggs compares
     * against its pk.
     */
    public void onEventMainThread(AdTimeSlot event) {
        if (channelModel==null){
            return;
        }
        showEggs(event);
    }

    public void onEventMainThread(VisiblePageEvent event){
        eventFirstValue=event.firstValue;
        eventSecondValue=event.secondValue;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {
        // Results are handled only while the fragment is attached and the loader is still
        // started; data delivered outside that window is dropped without touching the loading
        // view. (androidx's LoaderManager marks the data delivered before this callback, so
        // hasRunningLoaders() is already false here.)
        boolean isLoaderRuning = loader.isStarted();
        if (getActivity() == null || !isLoaderRuning){
            return ;
        }
        // Both loader paths refresh the top bar afterwards, because onRefreshFinished may have
        // loaded a new ipad config before the refresh loader ran.
        ChannelArticleListLoader.LoaderType loaderType = ChannelArticleListLoader.LoaderType.fromCode(loader.getId());
        switch (loaderType){
            case isChannelRefreshIntegrationTabLoader:
                onTabRefreshLoaded(data);
                updateTopBarState();
                break;
            case isChannelIntegrationTabLoader:
                onTabLoaded(data);
                updateTopBarState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag lets the next top-bar update or resume send the read statistic again.
        adStatReported = false;
        stopVideoPlayback();
        EventBus.getDefault().post(new StackLayoutStateEvent(false, 2));
    }

    protected void stopVideoPlayback(){
        EventBus.getDefault().post(new VideoStateEvent(0,0,false));
    }
    /**
     * Parses the title colour before computing the status colour, which reads it. In banner mode
     * it hides the toolbar and divider, loads the banner image, wires the ad click and reports the
     * read statistic once. Otherwise it shows the toolbar and hides the ad bar, leaving the
     * divider untouched.
     */
    protected void updateTopBarState() {
        updateTitleBgColor();
        updateStatusColor();
        if (updateBannerState()){
            toolbar.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            adTopBar.setVisibility(View.VISIBLE);
            updateBannerPadding();
            if (this.channelModel!=null){
                bannerView.setText(this.channelModel.getTitle());
            }
            SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener(){

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (bannerView!=null){
                        bannerView.showTitleState();
                    }
                    if (topAdWriteImage!=null){
                        topAdWriteImage.setImageResource(R.drawable.ic_small_topic_send_post);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // isAd stays true when no config exists. The write icon therefore changes to
                    // the comment icon only when an image loaded and the config is not an ad;
                    // every other outcome uses the send-post icon.
                    boolean isLoadSuccess = loadedImage!=null;
                    boolean isAd = true;
                    if (ipadConfig!=null && ipadConfig.getDiy()!=null){
                        isAd = ipadConfig.getDiy().isAD();
                    }
                    if (bannerView!=null){
                        if (isLoadSuccess){
                            bannerView.showImageState();
                        }else {
                            bannerView.showTitleState();
                        }
                    }
                    if (topAdWriteImage!=null){
                        if (isLoadSuccess && !isAd){
                            topAdWriteImage.setImageResource(R.drawable.ic_write_comment);
                        }else{
                            topAdWriteImage.setImageResource(R.drawable.ic_small_topic_send_post);
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (bannerView!=null){
                        bannerView.showTitleState();
                    }
                    if (topAdWriteImage!=null){
                        topAdWriteImage.setImageResource(R.drawable.ic_small_topic_send_post);
                    }
                }
            };
            bannerView.loadBannerImage(ipadConfig,loadingListener);
            bannerView.setOnAdClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });
            // Skipped while adStatReported is true, so reloading the top bar before the next
            // onPause sends no second read.
            if (!adStatReported){
                reportAdRead();
            }
        }else {
            toolbar.setVisibility(View.VISIBLE);
            adTopBar.setVisibility(View.GONE);
        }
    }

    protected void updateAddState(){
        updateAddButton();
    }

    protected void createAdapter(){
        this.adapter = new ChannelIntegrationAdapter(getChildFragmentManager());
        adapter.setPageSize(2);//设置缓存页数
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasResumed){
            reportAdRead();
        }
        hasResumed=true;
        TimedAdTask.startAlarm(context,2);
    }


    @Override
    public void switchAppSkin(){
        super.switchAppSkin();
        if (bottomWriteImage == null)
            return;
        if (toolbar!=null){
            toolbar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
            toolbar.setTitleTextColor(BoxStyleAttrs.colorToolbarTitleText);
            toolbar.setSubtitleTextColor(BoxStyleAttrs.colorToolbarSubTitleText);
        }
        if (dividerView!=null){
            dividerView.setBackgroundColor(BoxStyleAttrs.colorDivider);
            dividerView.setVisibility(View.VISIBLE);
        }
        if (tabLayout != null){
            tabLayout.setIndicatorColors(BoxStyleAttrs.colorTabLayoutText,BoxStyleAttrs.colorTabLayoutSelectedIndicator);
        }
        updateBgImageIcon();
        updateBottomWriteIcon();
        bannerView.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
        adTopBar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
        updateStatusColor();
        loadingView.updateBackground();
        bannerView.refreshNetworkState();
        refreshTabLayout();
    }

    /**
     * Writes the tab-info URL and channel model into the arguments under the loader keys, which
     * relies on arguments already existing, as newInstance provides. Only the first ipad config is
     * used, and an empty list keeps the previous one.
     */
    protected void loadFragmentData(){
        if(fragmentData!=null){
            this.topTabInfoUrl = fragmentData.getTopTabInfoUrl();
            getArguments().putString("loader_top_tab_info_url_key",topTabInfoUrl);
            this.channelModel = fragmentData.getChannel2();
            getArguments().putSerializable("loader_channel_model_key",channelModel);
            if(fragmentData.getIpadConfigs()!=null && fragmentData.getIpadConfigs().size()>0){
                this.ipadConfig = fragmentData.getIpadConfigs().get(0);
            }
        }
    }
    /**
     * Returns currentBgColor, the colour last applied to the status bar, despite the getter's
     * name.
     */
    public int getEventSecondValue(){
        return this.currentBgColor;
    }
}

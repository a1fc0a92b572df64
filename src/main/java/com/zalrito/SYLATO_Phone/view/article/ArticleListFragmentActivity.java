/*
 * Shows one channel's article list. It reads the channel from the launch intent or from saved
 * state, loads cached channel data, picks a list type from that data, and puts a matching main
 * fragment and a bottom tab fragment into the layout. A ChannelPreloader drives the first load.
 * ChannelReloader instances handle refreshes, tab-picked channels and restores, and each reports
 * back through listener callbacks that rebuild the fragments. The activity is also the change
 * listener for the shared per-channel data object: it forwards loading and refresh events to the
 * main fragment and sends item clicks to topic, external or content screens with click statistics.
 * The fields channelModel, newsType, mArticleListData and mFragmentMain must be set in that order,
 * because the type chooses the data class and the fragment, and the fragment reads the data.
 */
package com.zalrito.SYLATO_Phone.view.article;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.OpenSource;
import app.analytics.StatsManager;
import com.nineoldandroids.view.ViewPropertyAnimator;
import app.block.BlockManager;
import app.channel2.ChannelCache;
import app.config.SettingsStore2;
import ui.dialog.ConfirmDialog;
import app.episode.EpisodeData;
import app.event.CheckedState;
import event.SwitchSkinEvent;
import de.greenrobot.event.EventBus;
import app.article.feed.ChannelArticleData;
import app.login.LoginRemindHelper;
import app.ads.TaskRegistry;
import app.channel3.ChannelCacheData;
import app.channel3.ChannelPreloader;
import app.channel3.ChannelReloader;
import app.channel3.PreloadListener;
import ads.ActionRouter;
import ads.ContentOpener;
import ads.OpenDispatcher;
import app.stat.StatReporter;
import app.stat.StatisticsScheduler;
import subscribe.SubscribeChecker;
import app.touch2.TouchTracker;
import app.touch2.ViewTouchTracker;
import app.util.ChannelSync;
import app.util.CommonParams;
import app.util.DialogHelper;
import app.util.UrlUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.flock.FlockFragment;
import com.zalrito.SYLATO_Phone.flock.FlockTabFragment;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.video.ArticleProFullScreenEvent;
import com.zalrito.SYLATO_Phone.view.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.ad.OnTabStateChange;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.INewsActionTransfer;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;
import com.zalrito.SYLATO_Phone.view.article.data.IOnTabSelect;
import com.zalrito.SYLATO_Phone.view.article.data.OnDataChangeListener;
import com.zalrito.SYLATO_Phone.view.article.data.OnNewsItemClick;
import com.zalrito.SYLATO_Phone.view.article.suboffline.ArticleListOfflineView;
import com.zalrito.SYLATO_Phone.view.article.toolbar.ListToolBar;
import com.zalrito.SYLATO_Phone.view.article.tools.AudioTypeArticleUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListImmersiveChangedEvent;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListProFragment;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListProPlaceholder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FloatHolder;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ImmersiveOptions;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadProgressStore;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationFragment;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListLoader;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallHandler;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallModel;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.episode.EpisodeFragment;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanMulActivity;
import com.zalrito.SYLATO_Phone.view.photo.list.PhotoListFragment;
import com.zalrito.SYLATO_Phone.view.recommend.ReadStatTracker;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.nineoldandroids.animation.Animator;

import java.util.HashMap;
import java.util.List;

/**
 * The toolbar, the bottom tab fragment, the list data object and the reloaders all call back into
 * this activity through the interfaces it implements. Most public callbacks below are therefore
 * entered from those objects rather than from the framework.
 */
public class ArticleListFragmentActivity extends ArticleListBaseFragmentActivity implements ListToolBar.OnArticleListBarClickReturn, OnDataChangeListener, ListToolBar.OnArticleListBarClickRefesh, ListToolBar.OnClickAddChannelListener, OnNewsItemClick, INewsListDataTransfer, IOnTabSelect, ArticleListCallback, ChannelReloader.ReloadListener, ChannelReloader.RestoreListener, OnTabStateChange {

    /**
     * Set back to true on every onResume.
     */
    public boolean isNeedLoadEggs = true;
    /**
     * Holds one of the NewsParamsConfig type values. It starts from the intent or the saved bundle
     * and is replaced by initOpenNewsInfo once data arrives. It then selects the fragment in
     * initFragment, the data class in creatData, the target screen in toContent and the routing in
     * onActivityResult.
     */
    protected int newsType;
    /**
     * The page position handed to the main fragment. It comes from the cache position clamped to
     * at least 0, or from the saved bundle, where a missing value reads as -1.
     */
    protected int currPage;
    /**
     * Replaced by the merged model after each load or restore, so it can differ from the
     * parcelable originally passed in the intent.
     */
    protected ChannelModel channelModel = null;//当前的block信息
    /**
     * Looked up per channel pk through BaseNewsFragmentData.get, so a data object can be reused
     * when the same channel is opened again before it is removed in close().
     */
    protected BaseNewsFragmentData mArticleListData;
    /**
     * Swapped into R.id.mSlidingView; its concrete class follows newsType and decides which
     * instanceof branch the forwarding callbacks take.
     */
    protected Fragment mFragmentMain;
    /**
     * Created once and reused across reloads; it goes into R.id.bottomBar.
     */
    protected Fragment mFragmentBottom;
    protected ListToolBar mBaseBar;
    protected NewsToastUtil mNewsToastUtil;
    protected ChannelReloader mReloadChannelUtil;
    protected View bottomView;
    protected View mContentView;
    /**
     * True when the caller's packageName extra names BaseArticleContentActivity; it is passed to
     * ArticleFragmentData for the RSS type.
     */
    protected boolean isSecondPage = false;
    /**
     * True only when the data's column info has at least one entry. It gates the show and hide
     * animations of the bottom bar.
     */
    protected boolean isBottomTab = false;
    /**
     * Defaults to true, so the add-block bar stays hidden unless the caller passes false;
     * addChannel sets it back to true.
     */
    protected boolean isSubscripted = true;
    protected GlobalLoadingView mGlobalLoadingView;
    /**
     * Where the screen was opened from. It decides whether cached data is kept on exit and which
     * position string is passed to the flock screen.
     */
    protected OpenSource from = OpenSource.OpenDefault;
    private boolean isForceEnableColor = false;
    /**
     * Touch tracker created at the end of init. It is passed to DSP click handling and click
     * statistics.
     */
    private TouchTracker dspMacroListener;
    private View addBlockBar = null;
    private ImageView addBlockBtn = null;
    /**
     * Set between OnStartReload and OnEndReload; OnTabSelectOpenBlock drops a new block request
     * while it is true.
     */
    protected boolean isReloading = false;
    private ChannelPreloader mPreloadNewsManager;
    /**
     * When false, close() neither removes the cached data nor saves restore info. It is cleared
     * only when the launcher opens a channel whose cached data is reused.
     */
    private boolean isNeedClearDataExit = true;
    private LoginRemindHelper.RemindEventSubscriber mUserLoginEventObj;
    /**
     * The channel model from the intent or from the first successful load. Reloads never overwrite
     * it.
     */
    protected ChannelModel primaryChannelModel = null;
    private ArticleListOfflineView mArticleListOfflineView;
    private FlockIntroInfoModel mFlockIntroInfoModel;
    /**
     * Posted 500 ms after init to run openOtherModel, and removed in onDestroy so it cannot fire
     * after teardown.
     */
    private Runnable mDelayedRunnable;
    /**
     * Set at the end of init so that only the first onStart leaves landscape full screen if it is
     * still active.
     */
    private boolean mNeedQuitFullScreen = false;
    protected long timeStampOfOpen;
    /*全屏条件下fragment的位置参数*/
    private RelativeLayout.LayoutParams mFragmentContentParams;
    /*首次进入专题表示*/
    private boolean isFirst = true;

    /**
     * Returns the block info of the first cached result only. A null or empty list, or a null
     * first entry, yields null; for example, [null, r2] gives null even though r2 exists.
     */
    private BlockInfoModel getBlockInfo(List<AppGetCacheArticlesResult> result) {
        if (result == null || result.isEmpty()) {
            return null;
        }
        AppGetCacheArticlesResult appGetArticlesResult = result.get(0);
        if (appGetArticlesResult != null) {
            return appGetArticlesResult.getBlockInfo();
        }
        return null;
    }

    /**
     * 用于频道整合tab内容选中文章时open
     * @param model 文章
     */
    @Override
    public void OnTabSelectOpenArticle(ArticleModel model) {
        // A null article is ignored, and nothing opens while list data is missing, because the
        // channel URL model comes from that data.
        if (model == null){
            return;
        }
        if (this.mArticleListData != null) {
            ActionRouter actionRouter = new ActionRouter(this);
            // The position id falls back to null when no channel is known.
            String channelPk = channelModel == null ? null : channelModel.getPk();
            actionRouter.openRelativeArticle(this.mArticleListData.getChannelUrlModel(), model, channelModel, "Block", channelPk);
        }
    }

    @Override
    public void OnTabSelectOpenBlock(ChannelModel blockModel, boolean needShowToast, boolean isShowFavoriteIcon) {
        // A block picked while a reload is running is dropped. The previous reloader is released
        // before a new one is built, so only one reloader reports back to OnSuccessReload.
        if(!isReloading) {
            if(this.mReloadChannelUtil != null){
                this.mReloadChannelUtil.release();
            }
            this.mReloadChannelUtil = new ChannelReloader(mContext);
            this.mReloadChannelUtil.setReloadListener(ArticleListFragmentActivity.this);
            this.mReloadChannelUtil.load(blockModel, needShowToast);
        }

        // The favorite bar's visibility follows the flag even when the reload was skipped.
        if(isShowFavoriteIcon){
            addBlockBar.setVisibility(View.VISIBLE);
        }else{
            addBlockBar.setVisibility(View.GONE);
        }
    }

    /**
     * Keys for intent and bundle extras, and the newsType values 1 to 7. REQUEST_TO_CONTENT shares
     * the value 4 with NEWS_GROUP_TYPE but is only used as an activity request code.
     */
    public static class NewsParamsConfig {
        public static final String SUBSCIBE_KEY = "subscibe_key";
        public static final int NEWS_PHOTO_TYPE = 1;
        public static final int NEWS_RSS_TYPE = 2;
        public static final int NEWS_EPISODE_TYPE = 3;
        public static final int NEWS_GROUP_TYPE = 4;
        public static final String NEWS_TYPE_KEY = "news_type_key";
        public static final String FROM_OPEN_BLOCK_KEY = "from_open_block_key";
        private static final String RESTORE_PAGE_KEY = "restore_page_key";
        private static final String RESTORE_IS_SECONDPAGE = "restore_issecond_key";
        /**
         * Request code for the photo and RSS content screens; onActivityResult checks it to
         * refresh the last read item.
         */
        private static final int REQUEST_TO_CONTENT = 4;
        private static final int NEWS_CHANNEL_INTEGRATION = 5;
        private static final int FLOCK_TYPE = 6;
        private static final int FLOCK_TAB_TYPE = 7;
        public static final String RESTORE_TAB_KEY = "restore_tab_key";
        public static final String RESTORE_FLOCK_INTRO_INFO_KEY = "restore_flock_intro_info_key";
    }

    /**
     * 直接打开对应的模块
     *
     * @return void
     */
    private void openOtherModel() {
        /* 关注页，不重定向 */
        if (this.channelModel == null || this.channelModel.isFlock()){
            return;
        }
        // Runs from the delayed runnable 500 ms after init. A flock channel or a null channel is
        // never redirected; otherwise the channel's in-open item is opened at once.
        if (this.channelModel != null && this.channelModel.getInOpenInfo() != null) {
            RecommendItemModel itemModel = this.channelModel.getInOpenInfo();
            if (itemModel != null) {
                // The in-open info is cleared after opening, so a later merge or run will not open
                // the same item again.
                ContentOpener.openItem(itemModel, this, null);
                //清空内容
                channelModel.setInOpenInfo(null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity is set up before init, which relies on its mContext,
        // mChannelStatManager and isDestroy.
        super.onCreate(savedInstanceState);
        init(savedInstanceState);

        // The dialog task is registered under the "table_article_list" key; onDestroy cancels
        // every task under that key.
        TaskRegistry.DialogTask dialogTask = new TaskRegistry.DialogTask(this, 1);
        TaskRegistry.getOrCreate("table_article_list").add(dialogTask);
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState savedInstanceState
     * @return void
     */
    private void init(Bundle savedInstanceState) {
        // The content view must be set before the findViewById calls in initLocalView and
        // initLoading. The loading view must exist before startReload, because the preloader's
        // start callback shows it.
        timeStampOfOpen = System.currentTimeMillis();
        initContentView();
        initLocalView();
        initLoading();
        // After process death the intent and preload path is skipped; initIntentDataForRestore
        // either reuses cached data or starts a restore reload.
        if (savedInstanceState != null) {
            initIntentDataForRestore(savedInstanceState);
        } else {
            initIntent();
            startReload();
        }
        // Stat recording starts only when a channel is known; in the restore path the channel
        // comes from the bundle.
        if (channelModel != null) {
            mChannelStatManager.startRecord(channelModel.getPk(),channelModel.getTitle());
        }
        mNeedQuitFullScreen = true;

        //注册用户登录remind观察者,进行频道添加加操作
        this.mUserLoginEventObj = new LoginRemindHelper.RemindEventSubscriber(1, this, this.getSupportFragmentManager());
        // Registered here and unregistered in onDestroy.
        this.mUserLoginEventObj.register();
        mDelayedRunnable = new Runnable() {
            @Override
            public void run() {
                openOtherModel();
            }
        };
        // The redirect waits 500 ms; onDestroy removes the runnable from the same view.
        if(mContentView != null) {
            mContentView.postDelayed(mDelayedRunnable, 500L);
        }
        // Built last in init; it is returned by getDspMacroListener and passed along with every
        // item click.
        dspMacroListener = new ViewTouchTracker(this);
    }

    /**
     * 启动请求是加载缓存
     *
     * @return void
     */
    private void startReload() {
        //加载数据
        mPreloadNewsManager = new ChannelPreloader(ArticleListFragmentActivity.this, getWindow().getDecorView().getRootView(), channelModel);
        // The callbacks check mPreloadNewsManager because onDestroy releases it and sets it to
        // null; a late callback then returns false and does nothing.
        mPreloadNewsManager.setListener(new PreloadListener() {
            @Override
            public boolean onStartPreload() {
                if (mPreloadNewsManager == null) {
                    return false;
                }
                postStartLoading();
                // Together with showing the loading view, a channel list load is started with the
                // application context.
                ChannelListLoader.getInstance().startLoad(4, null, ArticleListFragmentActivity.this.getApplicationContext());
                return true;
            }

            @Override
            public boolean onCompletePreload(boolean isSuccess, ChannelCacheData channelCacheData, List<ChannelModel> channelModels, String message, int requestErrorCode) {
                // Results that arrive after destroy are ignored.
                if (mPreloadNewsManager == null) {
                    return false;
                }

                if (isSuccess) {
                    ArticleListFragmentActivity.this.OnPreLoadSuccess(channelCacheData);
                }else{
                    // For error code -1045 the loading view is hidden and the offline
                    // recommendation list is shown instead of the retry error; any other failure
                    // goes to OnPreLoadFail.
                    if(-1045 == requestErrorCode){
                        mGlobalLoadingView.hideViews();
                        setArticleListOfflineView(channelModels);
                    }else {
                        ArticleListFragmentActivity.this.OnPreLoadFail(message);
                    }
                }
                // After handling, the listener returns false for both success and failure.
                return false;
            }
        });
        mPreloadNewsManager.start();
    }

    /**
     * 新闻内容第一次加载完成
     *
     * @return void
     */
    public void OnPreLoadSuccess(ChannelCacheData channelCacheData) {
        // The steps run in a fixed order: merge the channel and decide the type, build and wire
        // the fragments, commit them, hide the loading view, then show the add bar once if the
        // channel is not subscribed.
        initOpenNewsInfo(channelCacheData, false);
        initNormalParams();
        initReplaceFragment();
        postEndLoading();
        postShowMenu();
        new StringBuilder().append("OnPreLoadSuccess end time: ").append(System.currentTimeMillis());
    }

    /**
     * Non-integration fragments report 0. close() stores this value together with getTabIndex in
     * the restore info.
     */
    private int getArticleIndex(){
        if(mFragmentMain instanceof ChannelIntegrationFragment) {
            return ((ChannelIntegrationFragment) mFragmentMain).getEventSecondValueFromField();
        }else{
            return 0;
        }
    }

    private int getTabIndex(){
        if(mFragmentMain instanceof ChannelIntegrationFragment) {
            return ((ChannelIntegrationFragment) mFragmentMain).getCurrentPageIndex();
        }else{
            return 0;
        }
    }

    /**
     * 新闻内容第一次加载失败
     *
     * @param message
     * @return void
     */
    public void OnPreLoadFail(String message) {
        // The message is passed on, but errorLoading shows the generic network error view with a
        // retry button.
        dataError(message);
    }

    /**
     * 新闻内容刷新开始
     *
     * @return void
     */
    @Override
    public void OnStartReload() {
        // The loading toast is anchored to the list container.
        isReloading = true;
        if (mNewsToastUtil != null) {
            mNewsToastUtil.showLoadingToast(mContentView);
        }
    }

    /**
     * 新闻内容刷新成功
     * @param resultObject resultObject
     * @return void
     */

    @Override
    public void OnSuccessReload(Object resultObject) {
        // Only ChannelCacheData results rebuild the content; any other result object is ignored.
        if (resultObject instanceof ChannelCacheData) {
            reloadContent((ChannelCacheData) resultObject);
        }
    }

    /**
     * 新闻内容刷新失败
     * @param info
     * @return void
     */

    @Override
    public void OnFailReload(String info) {
        // The reload failure text is not shown; the generic net_error string is shown instead.
        if (mNewsToastUtil != null) {
            mNewsToastUtil.showMessageToast(getString(R.string.net_error), mContentView);
        }
    }

    /**
     * 刷建结束
     *
     * @return void
     */
    @Override
    public void OnEndReload() {
        // Clearing the flag allows the next tab-picked block to reload. mOnResumeOrOnPause is set
        // only when the toast helper still exists.
        isReloading = false;
        if (mNewsToastUtil != null) {
            mNewsToastUtil.closeLoadingToast();
            this.mOnResumeOrOnPause = true;
        }
    }

    /**
     * onBackPressed
     *
     * @return void
     */
    @Override
    public void onBackPressed() {
        // In landscape full screen, back does not leave the screen: a pro list fragment is asked
        // to close, and for any other fragment the press is just consumed.
        if (isFullScreen()) {
            if (mFragmentMain instanceof ArticleListProFragment) {
                ((ArticleListProFragment) mFragmentMain).close();
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * errorText is not used. Retry calls startReload, which builds a new preloader and runs the
     * whole first-load path again.
     */
    private void errorLoading(String errorText) {
        if (mGlobalLoadingView != null) {
            mGlobalLoadingView.showNetError();
            mGlobalLoadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startReload();
                }
            });
        }
    }

    /**
     * mGlobalLoadingView is used without a null check; the preloader's start callback reaches this
     * only while the preloader is still set.
     */
    private void postStartLoading() {
        mGlobalLoadingView.setVisibility(View.VISIBLE);
        mGlobalLoadingView.showLoading();
    }

    /**
     * The view is set to GONE and then the hide animation is started.
     */
    private void postEndLoading() {
        if (mGlobalLoadingView != null) {
            mGlobalLoadingView.setVisibility(View.GONE);
            mGlobalLoadingView.hideWithAnimation();
        }
    }

    @Override
    public void onClickArticleListRefesh() {
        // The refresh is started on the data object; the results come back through
        // onDataRefreshStart and onDataRefreshComplete.
        if (mArticleListData != null) {
            mArticleListData.loadRefresh();
        }
    }

    @Override
    public void onClickAddChannel(View view) {
        // Only shows a toast saying the channel is already selected; it does nothing when the
        // channel is not subscribed.
        if (channelModel != null && SubscribeChecker.isSubscribed(mContext, channelModel)) {
            new CustomToast(mContext).show(getString(R.string.global_selected_title, channelModel.getTitle()), 0, Gravity.BOTTOM);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.article_list_main_fragment);
    }

    private void initLoading() {
        mGlobalLoadingView = (GlobalLoadingView) findViewById(R.id.zakerloading);
    }


    /**
     * Missing extras or a missing "channel" parcelable shows the error view and leaves
     * channelModel null. init still calls startReload afterwards.
     */
    private void initIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            dataError();
            return;
        }
        this.channelModel = extras.getParcelable("channel");
        if (this.channelModel == null) {
            dataError();
            return;
        }
        this.primaryChannelModel = this.channelModel;
        // Defaults: subscribed is true, the open source is value 0 mapped through
        // OpenSource.fromValue, and the type is RSS until the loaded data decides it.
        this.isSubscripted = getIntent().getBooleanExtra(NewsParamsConfig.SUBSCIBE_KEY, true);
        this.from = OpenSource.fromValue(getIntent().getIntExtra(NewsParamsConfig.FROM_OPEN_BLOCK_KEY, 0));
        this.newsType = getIntent().getIntExtra(NewsParamsConfig.NEWS_TYPE_KEY, NewsParamsConfig.NEWS_RSS_TYPE);
        // A caller that passes its own class name marks this as a second page.
        String packageName = getIntent().getExtras().getString("packageName");
        if (packageName != null && packageName.equals(BaseArticleContentActivity.class.getName())) {
            isSecondPage = true;
        }

    }

    private void dataError() {
        errorLoading(null);
    }

    private void dataError(String info) {
        errorLoading(info);
    }

    /**
     * 初始化需要更新的界面数据
     *
     * @return void
     */
    private void reloadContent(ChannelCacheData channelCacheData) {
        // Unlike the first load, only the main fragment is replaced; the bottom fragment keeps its
        // place. The transaction is skipped once the activity is destroyed.
        initOpenNewsInfo(channelCacheData, true);
        initNormalParams();
        if (isDestroy) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.mSlidingView, mFragmentMain).commitAllowingStateLoss();
    }

    /**
     * 初始化共有通用的参数
     *
     * @return void
     */
    private void initNormalParams() {
        // initFragment needs the final newsType, initFragmentData wires the data into the new
        // fragment, and initTab reads the column info of that data, so the order cannot change.
        initFragment();
        initFragmentData();
        initTab();


        // Group and flock types get no toolbar and no night colors for it.
        if (newsType != NewsParamsConfig.NEWS_GROUP_TYPE && newsType != NewsParamsConfig.FLOCK_TYPE) {
            initBar();
            initNightModel();
        }
        // Channel integration and both flock types never look up the add-block bar, so addBlockBar
        // stays null for them unless full screen is left later.
        if(newsType != NewsParamsConfig.NEWS_CHANNEL_INTEGRATION
                && newsType != NewsParamsConfig.FLOCK_TYPE
                && newsType != NewsParamsConfig.FLOCK_TAB_TYPE) {
            initAddBlockBar();
        }

    }



    /**
     * 加载新闻列表信息
     *
     * @return void
     */
    private void initOpenNewsInfo(ChannelCacheData channelCacheData, boolean isReload) {

        // With no cache data nothing changes, and the following steps reuse the previous channel,
        // type and data.
        if (channelCacheData == null){
            return;
        }
        // Empty picture, large picture and block color on the loaded channel are filled from the
        // current model. For example, an empty pic with a current pic "a.png" becomes "a.png".
        ChannelModel channelModel = channelCacheData.getChannel();
        if (TextUtils.isEmpty(channelModel.getPic())) {
            channelModel.setPic(this.channelModel.getPic());
        }
        if (TextUtils.isEmpty(channelModel.getLarge_pic())) {
            channelModel.setLarge_pic(this.channelModel.getLarge_pic());
        }
        if (TextUtils.isEmpty(channelModel.getBlock_color())) {
            channelModel.setBlock_color(this.channelModel.getBlock_color());
        }
        // A second model is built from the first result's block info and may be null; mergeChannel
        // combines the two.
        ChannelModel alterChannelModel = ActionRouter.toChannelModel(getBlockInfo(channelCacheData.getResults()));

        CarTabThemeHelper.log("flock channelModel " + (this.channelModel == null ? "is null": this.channelModel.isSubscribeBtnVisible())
                + " channel: " + channelModel.isSubscribeBtnVisible()
                + " alterChannel: " + (alterChannelModel == null ? "is null" : alterChannelModel.isSubscribeBtnVisible()));

        // The merged model replaces channelModel for every later step, including the stat calls
        // and close().
        this.channelModel = ChannelSync.mergeChannel(channelModel, alterChannelModel, false);
        CarTabThemeHelper.log("flock channelModel after mergeChannelModel " + (this.channelModel != null ? this.channelModel.isSubscribeBtnVisible(): "is null"));
        mFlockIntroInfoModel = channelCacheData.getFlockIntroInfo();

        // A flock channel opens the flock screen and leaves through openFlock;
        // primaryChannelModel, newsType and the data object are not set for it here.
        if(this.channelModel.isFlock()){
            openFlock();
            return;
        }

        // Only the first load records the primary channel; reloads keep the original.
        if (!isReload) {
            this.primaryChannelModel = this.channelModel;
        }
        if (this.channelModel == null) {
            dataError();
            return;
        }
        // The checks run in priority order. Data with a top tab always becomes channel
        // integration, even for a photo channel; only then are the photo, episode, group and
        // flock-tab flags checked, with RSS as the fallback.
        if (channelCacheData.hasTopTab()) {
            this.newsType = NewsParamsConfig.NEWS_CHANNEL_INTEGRATION;
        } else if (this.channelModel.isPhoto()) {
            this.newsType = NewsParamsConfig.NEWS_PHOTO_TYPE;
        } else if (this.channelModel.isEpisode()) {
            this.newsType = NewsParamsConfig.NEWS_EPISODE_TYPE;
        } else if (this.channelModel.isNewsGroup()) {
            this.newsType = NewsParamsConfig.NEWS_GROUP_TYPE;
        } else if(this.channelModel.isFlockTab()) {
            this.newsType = NewsParamsConfig.FLOCK_TAB_TYPE;
        } else {
            this.newsType = NewsParamsConfig.NEWS_RSS_TYPE;
        }
        this.mArticleListData = (BaseNewsFragmentData) BaseNewsFragmentData.get(this.channelModel.getPk());
        // The data is rebuilt when none is cached, when its class does not fit the new type, or on
        // any reload. Only an old ArticleFragmentData is closed before it is replaced; other data
        // classes are simply dropped.
        if (mArticleListData == null || isDataChanged() || isReload) {//重新生成data如果缓存没用
            if(mArticleListData instanceof ArticleFragmentData) {
                //清理缓存的data
                mArticleListData.close();
                mArticleListData = null;
            }
            this.mArticleListData = creatData(
                    mContext,
                    this.channelModel,
                    channelCacheData.getResults(),
                    channelCacheData.getIndex());
        } else if (from == OpenSource.OpenFromLauncher) {
            isNeedClearDataExit = false;
        }
        //初始化DSP
        if(mArticleListData instanceof ArticleFragmentData) {
            ((ArticleFragmentData) mArticleListData).initDSPResult();
            ((ArticleFragmentData) mArticleListData).setFixedDSPResult(channelCacheData.getDspArticle());
        }
        // A negative cache position becomes page 0; for example -1 gives 0 and 3 stays 3.
        int tempPage = channelCacheData.getPosition();
        currPage = tempPage >= 0 ? tempPage : 0;
    }

    /**
     * Sets the flock type, opens the flock screen with "subscription" as position only for the
     * default source, plays the right-out transition, and leaves this screen through back().
     */
    private void openFlock() {
        newsType = NewsParamsConfig.FLOCK_TYPE;
        String position = OpenSource.OpenDefault == from ? "subscription" : "";
        new ActionRouter(this).openFlock(channelModel, position);
        ActivityTransitions.pushRightOut(this);
        back();
    }

    /**
     * Returns true when the cached data class does not match the type: integration needs
     * ChannelArticleData, and every other type must not have it. Since creatData also builds
     * ChannelArticleData for the group type, a cached group entry is always rebuilt.
     */
    private boolean isDataChanged() {
        if (newsType == NewsParamsConfig.NEWS_CHANNEL_INTEGRATION &&
                !(mArticleListData instanceof ChannelArticleData)) {
            return true;
        }

        if (newsType != NewsParamsConfig.NEWS_CHANNEL_INTEGRATION &&
                mArticleListData instanceof ChannelArticleData) {
            return true;
        }

        return false;
    }

    /**
     * 播入正文,专题fragment
     *
     * @return void
     */
    private void initFragment() {
        // The bottom fragment is made only once; the main fragment is replaced on every call for
        // the types handled here.
        if (mFragmentBottom == null) {
            mFragmentBottom = new ArticleListBottomFragment();
        }
        switch (newsType) {
            // Group type, and any type not listed, leaves mFragmentMain as it was, which is null
            // on a first load.
            case NewsParamsConfig.NEWS_PHOTO_TYPE:
                mFragmentMain = new PhotoListFragment();
                break;
            case NewsParamsConfig.NEWS_RSS_TYPE:
                // For RSS the previous fragment is removed and, when it is a pro list fragment,
                // closed before the new one is made.
                if (mFragmentMain != null) {
                    getSupportFragmentManager().beginTransaction().remove(mFragmentMain).commitAllowingStateLoss();
                    if (mFragmentMain instanceof ArticleListProFragment) {
                        ((ArticleListProFragment) mFragmentMain).close();
                    }
                    mFragmentMain = null;
                }
                mFragmentMain = new ArticleListProFragment();
                break;
            case NewsParamsConfig.NEWS_EPISODE_TYPE:
                mFragmentMain = new EpisodeFragment();
                break;
            case NewsParamsConfig.NEWS_CHANNEL_INTEGRATION:
                // The integration fragment gets the immersive color, which is read from the data
                // just chosen in initOpenNewsInfo.
                mFragmentMain = ChannelIntegrationFragment.newInstance(getImmersiveColor());
                break;
            case NewsParamsConfig.FLOCK_TAB_TYPE:
                mFragmentMain = getFlockTabFragment();
                break;
            case NewsParamsConfig.FLOCK_TYPE:
                mFragmentMain = getFlockFragment();
                break;
            default:
                break;
        }
    }

    /**
     * The flock fragment gets the channel and the same position rule as openFlock: "subscription"
     * for the default source, empty otherwise.
     */
    private Fragment getFlockFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("flock_channel_model_key", channelModel);
        bundle.putString("flock_position_key", (OpenSource.OpenDefault == from ? "subscription" : ""));
        return FlockFragment.newInstance(bundle);
    }

    private Fragment getFlockTabFragment() {
        return FlockTabFragment.newInstance(channelModel, mFlockIntroInfoModel);
    }

    /**
     * The data object reports its loading and refresh events to this activity, which forwards them
     * to the main fragment.
     */
    private void initFragmentData() {
        if (mArticleListData != null) {
            mArticleListData.setmOnDataChangeListenerForList(this);
        }
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).setIArticleListDataTransfer(this);
            // runOnUiThread runs this at once when already on the UI thread and posts it
            // otherwise; the page is set on the fragment that was just created.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((INewsActionTransfer) mFragmentMain).setCurrPage(currPage);
                }
            });
        }

        // Tab selections in the bottom fragment call back into OnTabSelectOpenArticle and
        // OnTabSelectOpenBlock.
        if (mFragmentBottom instanceof ArticleListBottomFragment) {
            ((ArticleListBottomFragment) mFragmentBottom).setmIOnTabSelect(ArticleListFragmentActivity.this);
        }
        // The integration fragment receives the data object directly.
        if(mFragmentMain instanceof ChannelIntegrationFragment){
            ((ChannelIntegrationFragment)mFragmentMain).setFragmentData(mArticleListData);
        }
    }
    /**
     * Both containers are replaced in one transaction. commitAllowingStateLoss lets a commit that
     * arrives after state was saved go through instead of throwing.
     */
    private void initReplaceFragment() {
        if (isDestroy) {
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mSlidingView, mFragmentMain);
        fragmentTransaction.replace(R.id.bottomBar, mFragmentBottom);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * These views are looked up once; onDestroy sets them to null.
     */
    private void initLocalView() {
        mNewsToastUtil = new NewsToastUtil(this);
        mContentView = findViewById(R.id.mSlidingView);
        bottomView = findViewById(R.id.bottomBar);
    }

    /**
     * Flock channels keep the bottom bar as it is.
     */
    private void initTab() {
        if(channelModel != null && channelModel.isFlock()){
            return;
        }
        ArticleColumnInfoModel columnInfoModel = null;
        if (mArticleListData != null) {
            columnInfoModel = mArticleListData.getmArticleColumnInfoModel();
        }
        // The bottom bar is shown only when the column list has entries. For example, two columns
        // show the bar and set isBottomTab, while an empty list hides it.
        if (columnInfoModel != null && columnInfoModel.getList().size() > 0) {
            if (mFragmentBottom instanceof ArticleListBottomFragment) {
                ((ArticleListBottomFragment) mFragmentBottom).setmArticleColumnInfoModel(columnInfoModel);
            }
            isBottomTab = true;
            bottomView.setVisibility(View.VISIBLE);
        } else {
            isBottomTab = false;
            bottomView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化新添加专栏相关
     *
     * @return void
     */
    private void initAddBlockBar() {
        // Runs on every initNormalParams for the eligible types and again when full screen is
        // left, so visibility is recomputed from isSubscripted each time.
        addBlockBar = findViewById(R.id.add_block_linear_layout);
        addBlockBtn = (ImageView) findViewById(R.id.add_block_button);
        if (isSubscripted) {//从订阅过来,不需要显示添加按钮
            addBlockBar.setVisibility(View.GONE);
        } else {
            addBlockBar.setVisibility(View.VISIBLE);
        }

        addBlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addChannel returns true for any non-null channel, so the bar then slides away.
                if (addChannel(channelModel)) {
                    dismissAddBlockBarAnimation();
                }
            }
        });
    }

    /**
     * GONE is applied only when the slide-down animation ends, so the bar stays visible while it
     * moves.
     */
    private void dismissAddBlockBarAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bar_push_down_out);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addBlockBar.setVisibility(View.GONE);
            }
        });
        addBlockBar.startAnimation(animation);
    }


    /**
     * The toolbar starts hidden; onMenuOpened shows it, and a tap on the bar hides it again.
     */
    private void initBar() {
        mBaseBar = (ListToolBar) findViewById(R.id.mArticleListBar);
        mBaseBar.setVisibility(View.GONE);
        mBaseBar.setLineSize(1);

        // The activity receives the refresh, return and add-channel clicks of the toolbar.
        mBaseBar.setmOnArticleListBarClickRefesh(this);
        mBaseBar.setmOnArticleListBarClickReturn(this);
        mBaseBar.setmOnClickAllChannelListener(this);
        mBaseBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseBar.setVisibility(View.GONE);

            }
        });
    }


    /**
     * 通知显示
     */
    @Override
    public void OnShowTab() {
        // Fades in only when the bar is not visible and bottom tabs exist. Alpha goes to 1 over
        // 250 ms, and VISIBLE is set when the animation ends or is cancelled.
        if (bottomView != null && bottomView.getVisibility() != View.VISIBLE && isBottomTab) {
            bottomView.clearAnimation();
            ViewPropertyAnimator.animate(bottomView).alpha(1f).setDuration(250L).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    bottomView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 通知隐藏
     */
    @Override
    public void OnHideTab() {
        // The reverse of OnShowTab: the bar fades to alpha 0 over 150 ms and becomes GONE when the
        // animation ends or is cancelled.
        if (bottomView != null && bottomView.getVisibility() == View.VISIBLE && isBottomTab) {
            bottomView.clearAnimation();
            ViewPropertyAnimator.animate(bottomView).alpha(0f).setDuration(150L).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    bottomView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public OnNewsItemClick getOnNewsItemClick() {
        // The fragments get this activity as their item-click handler.
        return this;
    }


    /**
     * 点击文章
     *
     * @param item     点击的位置
     * @param news     当前文章实体
     * @return void
     */

    @Override
    public void OnItemClick(View item, ArticleModel news) {
        // A null item is ignored. Otherwise exactly one of three routes is taken: topic, typed
        // external item, or content page.
        if (news == null) {
            return;
        }
        //区分打开的类型
        SpecialInfoModel specialModel = news.getSpecial_info();

        // A topic with special info marks the topic as read and opens the topic screen. A
        // non-empty type means an external item. Everything else opens the content page.
        if (news.isTopic() && specialModel != null) {
            //专题
            ReadStateRecoder.getInstance().setPkList(ReadStateRecoder.getInstance().buildTopicReadPk(news.getPk()));
            toSpecial(specialModel.getBlock_info(), news.getPk());
        } else if (!TextUtils.isEmpty(news.getType())) { //外链
            ReadStateRecoder.getInstance().setPkList(news.getPk());
            toOther(news, item);
        } else {//正文页
            toContent(news);
        }

        // The click statistics are sent after routing, whichever route was taken, as long as a
        // channel is known.
        if (channelModel != null) {
            requestArticleSpecialClickStatUrl(getApplicationContext(), news, channelModel.getPk(), dspMacroListener);
        }
    }

    private void toOther(ArticleModel model, View view) {
        // The DSP install handler gets the click first; when it handles it, nothing else is
        // opened.
        if (DspInstallHandler.getInstance().handleDspClick(mContext, DspInstallModel.newBuilder(model).build(), dspMacroListener)) {
            return;
        }
        String type = model.getType();
        SpecialInfoModel specialInfoModel = model.getSpecial_info();
        String open_confirm = specialInfoModel == null ? null : specialInfoModel.getOpen_confirm();
        // Types web2, web3 with video inside, other and deep_link, and audio items that forbid
        // sliding, go through the special dispatch, after a confirm dialog when open_confirm is
        // set. Any other type falls back to the content page; for example, web3 without video
        // inside calls toContent.
        if ("web2".equalsIgnoreCase(type) || ("web3".equalsIgnoreCase(type) && specialInfoModel != null && specialInfoModel.isVideoInside()) || "other".equalsIgnoreCase(type)|| AudioTypeArticleUtils.isForbidSlide(model)|| "deep_link".equalsIgnoreCase(type)) {
            if (!TextUtils.isEmpty(open_confirm)) {
                Confirm(specialInfoModel, model, view);
            } else {
                noConfirm(specialInfoModel, model, view);
            }
        } else {
            toContent(model);
        }
    }

    /**
     * @param model
     * @param pk
     * @return void
     * @function 跳转到专题的Activity
     */
    private void toSpecial(BlockInfoModel model, String pk) {
        // The topic screen receives the block info and the article pk in its extras.
        Intent i = new Intent(this, FeatureProActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("block_info", model);
        bundle.putString("pk", pk);
        i.putExtras(bundle);
        startActivity(i);
        ActivityTransitions.pushLeftIn(this);
    }

    /**
     * 打开正文
     *
     * @param model
     */
    protected void toContent(ArticleModel model) {
        new StringBuilder().append("toContent : ").append(model.getTitle());
        // Only the photo and RSS types open a screen; episode and every other type do nothing
        // here.
        switch (newsType) {
            case NewsParamsConfig.NEWS_PHOTO_TYPE:
                // The photo route needs the channel for its pk extras, so it returns when none is
                // known.
                if(channelModel == null){
                    return;
                }
                Intent intent2 = new Intent(this, PhotoScanMulActivity.class);
                // The page is the article's index in ArticleFragmentData, or 0 for other data
                // classes.
                intent2.putExtra("page", getPageForContent(model));
                intent2.putExtra("pk", model.getPk());
                intent2.putExtra("channelPk", channelModel.getPk());
                intent2.putExtra("pos","Block");
                intent2.putExtra("pos_id",channelModel.getPk());
                // The request code lets onActivityResult refresh the last read item when the
                // screen returns.
                startActivityForResult(intent2, NewsParamsConfig.REQUEST_TO_CONTENT);
                this.overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
                break;
            case NewsParamsConfig.NEWS_RSS_TYPE:
                Intent intent = new Intent(this, ArticleContentActivity.class);
                intent.putExtra("page", getPageForContent(model));
                intent.putExtra("channelPk",channelModel.getPk());
                intent.putExtra("pos","Block");
                intent.putExtra("pos_id",channelModel.getPk());
                // The content screen gets the same immersive color as the list.
                ImmersiveOptions options = new ImmersiveOptions();
                options.setImmersiveColor(getImmersiveColor());
                intent.putExtras(options.toBundle());
                startActivityForResult(intent, NewsParamsConfig.REQUEST_TO_CONTENT);
                ActivityTransitions.pushLeftIn(this);
                break;
            case NewsParamsConfig.NEWS_EPISODE_TYPE:
                break;
        }
    }

    /**
     * 对话框
     *
     * @param speciaInfoModel
     * @param model
     * @return void
     */
    private void Confirm(final SpecialInfoModel speciaInfoModel, final ArticleModel model, final View view) {
        // Only the yes button proceeds to the dispatch; no and the check box do nothing.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.showDialog();
        dialog.setMessage(speciaInfoModel.getOpen_confirm());
        dialog.setYesButtonTextRes(R.string.ad_info_yes);//确定按钮文本
        dialog.setNoButtonTextRes(R.string.ad_info_no);//取消按钮文本
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClickCheck(boolean isCheck, View clickedView) {

            }

            @Override
            public void onClickNo(View clickedView) {

            }

            @Override
            public void onClickYes(View clickedView) {
                noConfirm(speciaInfoModel, model, view);
            }
        });
    }

    /**
     * 直接跳转
     *
     * @param specialInfoModel
     * @param model
     * @return void
     */
    private void noConfirm(SpecialInfoModel specialInfoModel, ArticleModel model, View view) {
        // Dispatches through the special info with the list's channel URL and share models.
        // mArticleListData and channelModel must both be non-null here.
        ActionRouter actionRouter = new ActionRouter(this);
        OpenDispatcher.dispatchSpecial(
                actionRouter,
                specialInfoModel,
                model,
                this.channelModel,
                mArticleListData.getChannelUrlModel(),
                mArticleListData.getListChannelShareModel(),
                "Block",
                channelModel.getPk()
        );
    }

    /**
     * 计算当前artilce
     *
     * @param articleItemModel
     * @return int
     */
    private int getPageForContent(ArticleModel articleItemModel) {
        // Only ArticleFragmentData can look up an index; any other data gives page 0.
        if (mArticleListData != null && mArticleListData instanceof ArticleFragmentData) {
            return ((ArticleFragmentData) mArticleListData).findArticleIndex(articleItemModel);
        }
        return 0;
    }

    /**
     * block统计
     *
     * @param context
     * @param model
     * @return void
     */
    public static void requestArticleSpecialClickStatUrl(Context context, ArticleModel model, String channelId) {
        // Same as the four-argument version, with no touch tracker.
        requestArticleSpecialClickStatUrl(context, model, channelId, null);
    }

    /**
     * block统计
     *
     * @param context
     * @param model
     * @return void
     */
    public static void requestArticleSpecialClickStatUrl(Context context, ArticleModel model, String channelId, TouchTracker dspMacroListener) {
        // Without special info nothing is reported at all.
        if (model == null || model.getSpecial_info() == null) {
            return;
        }
        String clickUrl = model.getSpecial_info().getStatClickUrl();
        if (!TextUtils.isEmpty(clickUrl)) {
            HashMap<String, String> infoHash = new HashMap<>();

            // pos is always "Block". pos_id takes channelId when it is set, otherwise the
            // article's app ids, and is left out when both are empty; for example, an empty
            // channelId with app ids "12" gives pos_id=12.
            String pos = "Block";
            infoHash.put("pos", pos);
            if (!TextUtils.isEmpty(channelId)) {
                infoHash.put("pos_id", channelId);
            }else if(!TextUtils.isEmpty(model.getApp_ids())){
                infoHash.put("pos_id", model.getApp_ids());
            }
            String urlStr = UrlUtils.appendParams(context, clickUrl, infoHash);

            // The URL with the added parameters is scheduled together with the common base
            // parameters.
            HashMap<String, String> getParams = CommonParams.getBaseParams(context);
            StatisticsScheduler.getInstance(context).scheduleWithParams(urlStr, getParams);
        }

        // DSP click statistics are reported whether or not a click URL exists.
        SpecialInfoModel dspStatInfo = model.getSpecial_info();
        if (dspStatInfo != null) {
            //点击统计
            ReadStatTracker.reportClickStats(context, dspStatInfo.getDspStatInfo(), dspMacroListener);
        }
    }

    @Override
    public boolean addChannel(ChannelModel blockInfoModel) {
        // A null channel is rejected with false; any other channel is added and the method returns
        // true.
        if (blockInfoModel == null) {
            return false;
        }
        // The block is added with "hand_add" as its source.
        BlockManager.getInstance().addBlock(mContext, "hand_add", new AppGetBlockResult(blockInfoModel));

        // When the login reminder is shown, the channel is kept as pending for it instead of
        // showing the success toast.
        if (LoginRemindHelper.showLoginRemindIfNeeded(getApplicationContext(), 1)) {
            LoginRemindHelper.setPendingChannel(blockInfoModel);
        } else {
            DialogHelper.showToast(getString(R.string.article_order_result_success), Gravity.BOTTOM, this);//成功提示
        }
        isSubscripted = true;

        // Other subscribers learn through the event bus that this channel pk is now checked.
        CheckedState state = new CheckedState(true,blockInfoModel.getPk());
        state.setChecked(true);
        EventBus.getDefault().post(state);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The integration fragment receives every result; the checks below run in addition to
        // that.
        super.onActivityResult(requestCode, resultCode, data);
        if (newsType == NewsParamsConfig.NEWS_CHANNEL_INTEGRATION && mFragmentMain != null) {
            mFragmentMain.onActivityResult(requestCode, resultCode, data);
        }
        // For the episode type only request code 3 is forwarded to the fragment. The other types
        // only act on REQUEST_TO_CONTENT with extras.
        if (newsType == NewsParamsConfig.NEWS_EPISODE_TYPE) {
            if (requestCode == 3) {
                if (mFragmentMain != null) {
                    mFragmentMain.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else {
            //离开预览界面时，用最后阅读的位置刷新该条目
            if (requestCode == NewsParamsConfig.REQUEST_TO_CONTENT && data != null && data.getExtras() != null) {
                // The returned page is 1-based relative to the list item, so curPage 5 refreshes
                // item 4. A missing curPage reads as 0 and gives -1.
                int tempiReadPosPage = data.getExtras().getInt("curPage");
                boolean isReflush = data.getExtras().getBoolean("isReflush");
                if (isReflush) {
                    notifyCurrPage(tempiReadPosPage - 1);
                }
            }
        }
    }

    /**
     * 通知DataFragment的列表刷新当前的item
     *
     * @param currPage
     * @return void
     */
    private void notifyCurrPage(final int currPage) {
        // Only fragments that implement INewsActionTransfer are told about the changed item.
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).notifyChangePage(currPage);
            return;
        }
    }


    @Override
    public BaseNewsFragmentData getIData() {
        // The fragments read the shared data object through this getter.
        return mArticleListData;
    }


    @Override
    public ChannelModel getChannel() {
        return channelModel;
    }

    @Override
    public void onNetWorkError(int requestErrorCode) {
        // The error code is forwarded only to fragments that implement INewsActionTransfer.
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).onNetWorkError(requestErrorCode);
        }
    }

    @Override
    public boolean isBottomTab() {
        return isBottomTab;
    }

    /**
     * Treated as a back press, so the full-screen handling of onBackPressed applies.
     */
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void back() {
        // A main fragment can keep the screen open by returning false from close(); any other
        // fragment lets the screen leave.
        boolean isBoard = true;
        if (mFragmentMain instanceof INewsActionTransfer) {
            isBoard = ((INewsActionTransfer) mFragmentMain).close();
        }

        if (isBoard) {
            super.back();
        }
    }

    @Override
    protected void animBack() {
        // The exit uses the right-out transition, the reverse of the left-in used when opening
        // content.
        ActivityTransitions.pushRightOut(this);
    }

    /**
     * article主动关闭内存
     *
     * @return void
     */
    @Override
    protected void close() {
        // Unless the launcher-reuse case cleared the flag, the cached data for this pk is dropped.
        // The channel, current page, article index and tab index are saved so the channel can be
        // restored later.
        if(channelModel != null && isNeedClearDataExit) {
            BaseNewsFragmentData.remove(channelModel.getPk());
            ChannelCache channelCache = new ChannelCache(mContext);
            //保存channelModel
            channelCache.saveRestoreInfo(this.channelModel, getCurrPage(),getArticleIndex(),getTabIndex());
        }
        // The shared page URL for stats is cleared on every close.
        StatReporter.pageUrl = null;
    }

    /**
     * 刷新加载完毕
     *
     * @return void
     */
    @Override
    public void onDataRefreshComplete(final boolean isSuccess, final String toastInfo) {
        // For list fragments, a successful refresh whose first result has show_type "top_tab"
        // means the channel now uses tabs. The whole channel is reloaded so OnSuccessReload can
        // switch the type; any other result is forwarded.
        if (mFragmentMain instanceof INewsActionTransfer) {
            if (isSuccess) {
                if (this.mArticleListData != null) {
                    // The result map must hold an entry at key 0 whenever a refresh succeeds with
                    // data present.
                    String show_type = mArticleListData.getmArticleResultMap().get(0).getShow_type();
                    if ("top_tab".equals(show_type)) {
                        if (this.mReloadChannelUtil != null) {
                            this.mReloadChannelUtil.release();
                        }
                        this.mReloadChannelUtil = new ChannelReloader(mContext);
                        this.mReloadChannelUtil.setReloadListener(ArticleListFragmentActivity.this);
                        this.mReloadChannelUtil.load(channelModel, false);
                    } else {
                        ((INewsActionTransfer) mFragmentMain).onDataRefreshComplete(isSuccess, toastInfo);

                    }
                }
            } else {
                ((INewsActionTransfer) mFragmentMain).onDataRefreshComplete(isSuccess, toastInfo);
            }
        } else if (mFragmentMain instanceof ChannelIntegrationFragment) {
            // For the integration fragment the same check runs the other way: an empty show_type
            // triggers a full reload, and any other value finishes the fragment's refresh.
            if (isSuccess) {
                if (this.mArticleListData != null) {
                    String show_type = mArticleListData.getmArticleResultMap().get(0).getShow_type();
                    if ("".equals(show_type)) {
                        if (this.mReloadChannelUtil != null) {
                            this.mReloadChannelUtil.release();
                        }
                        this.mReloadChannelUtil = new ChannelReloader(mContext);
                        this.mReloadChannelUtil.setReloadListener(ArticleListFragmentActivity.this);
                        this.mReloadChannelUtil.load(channelModel, false);
                    } else {
                        ((ChannelIntegrationFragment) mFragmentMain).onRefreshFinished(isSuccess, toastInfo);

                    }
                }
            } else {
                ((ChannelIntegrationFragment) mFragmentMain).onRefreshFinished(isSuccess, toastInfo);
            }

        }
    }

    @Override
    public void onDataRefreshEnd() {
        // The integration fragment receives the end of a refresh as its empty event.
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).onDataRefreshEnd();
        } else if (mFragmentMain instanceof ChannelIntegrationFragment) {
            ((ChannelIntegrationFragment) mFragmentMain).onEmptyEvent();
        }
    }

    @Override
    public void onDataRefreshStart() {
        // The integration fragment receives the start of a refresh as its loading display.
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).onDataRefreshStart();
        } else if (mFragmentMain instanceof ChannelIntegrationFragment) {
            ((ChannelIntegrationFragment) mFragmentMain).showLoading();
        }
    }

    @Override
    public void onDataLoadingStart() {
        // Page loading events reach only fragments that implement INewsActionTransfer.
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).onDataLoadingStart();
        }
    }

    @Override
    public void onDataLoadingComplete(boolean isSuccess, String msg) {
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).onDataLoadingComplete(isSuccess, msg);
        }
    }

    @Override
    public void onDataLoadingEnd() {
        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).onDataLoadingEnd();
        }
    }

    @Override
    public void onClicArticleListReturn() {
        // The toolbar's return button follows the same path as back().
        back();
    }

    @Override
    public ListToolBar.OnArticleListBarClickReturn getmOnArticleListBarClickReturn() {
        return this;
    }

    /**
     * Used by close() and onSaveInstanceState; fragments of other kinds report page 0.
     */
    private int getCurrPage() {
        if (mFragmentMain instanceof INewsActionTransfer) {
            return ((INewsActionTransfer)mFragmentMain).getCurrPage();
        }else if(mFragmentMain instanceof ChannelIntegrationFragment){
            return ((ChannelIntegrationFragment)mFragmentMain).getEventSecondValue();
        }
        return 0;
    }

    @Override
    public TouchTracker getDspMacroListener() {
        // The fragments read the touch tracker here for their own DSP clicks.
        return dspMacroListener;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // An unsubscribed channel shows the add bar and stops there. Otherwise the toolbar is
        // toggled, except for integration channels and read-history channels. The system menu
        // itself is never opened, because false is returned.
        if (!isSubscripted) {
            //未订阅时出现添加按钮
            showMenu();
            return false;
        }
        if (newsType != NewsParamsConfig.NEWS_CHANNEL_INTEGRATION) {
            if (this.mBaseBar != null && this.channelModel != null && !this.channelModel.isReadHistory()) {
                this.mBaseBar.setBarVisibility();

            }
        }
        return false;
    }

    private void showMenu(){
        // Does nothing when the bar was never looked up, when the activity is destroyed, or when
        // the bar is already shown.
        if(addBlockBar == null) {
            return;
        }
        if(isDestroy){
            return;
        }

        if(this.addBlockBar.isShown()){
            return;
        }
        addBlockBar.setVisibility(View.VISIBLE);
    }

    private void postShowMenu(){
        // Shows the add bar only on the first successful preload of an unsubscribed channel;
        // isFirst keeps later calls from showing it again.
        if (!isSubscripted && mContentView != null) {
            if(isFirst){
                isFirst = false;
                showMenu();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // isDestroy is set first so that a pending reload or restore skips its fragment
        // transaction.
        isDestroy = true;
        SettingsStore2.getInstance(this).setNeedCountArticleContent(true);
        super.onDestroy();

        if(mChannelStatManager != null){
            mChannelStatManager.stopLastRecord();
        }

        // The stored read position is cleared when the screen is destroyed.
        ReadProgressStore.getInstance(this).clearReadPosition();
        if (mGlobalLoadingView != null) {
            //destory object
            mGlobalLoadingView.hideViews();
            mGlobalLoadingView = null;
        }

        // Releasing the preloader here, and setting it to null below, makes its late callbacks
        // return early.
        if (mPreloadNewsManager != null) {
            mPreloadNewsManager.release();
        }

        if (mFragmentMain instanceof INewsActionTransfer) {
            ((INewsActionTransfer) mFragmentMain).destroy();
        }
        // The data object is closed and detached from this activity, so it no longer calls back
        // into a dead screen.
        if (mArticleListData != null) {
            mArticleListData.close();
            mArticleListData.setmOnDataChangeListenerForList(null);
        }
        if (mBaseBar != null) {
            mBaseBar.Close();
        }

        if(mReloadChannelUtil != null){
            mReloadChannelUtil.release();
        }

        if(addBlockBtn != null){
            addBlockBtn.setImageDrawable(null);
        }
        if (this.mUserLoginEventObj != null) {
            this.mUserLoginEventObj.unregister();
            this.mUserLoginEventObj = null;
        }
        if(this.mArticleListOfflineView != null){
            this.mArticleListOfflineView.destory();
            this.mArticleListOfflineView = null;
        }
        // Removes the pending redirect so openOtherModel cannot run after destroy.
        if(this.mContentView != null){
            this.mContentView.removeCallbacks(this.mDelayedRunnable);
        }
        // References are dropped after release. Any callback that still arrives sees null and
        // takes its null branch.
        addBlockBar = null;
        addBlockBtn = null;
        this.mReloadChannelUtil = null;
        this.mPreloadNewsManager = null;
        mNewsToastUtil = null;
        mArticleListData = null;
        mContentView = null;
        mContext = null;
        mFragmentBottom = null;
        mFragmentMain = null;
        // Cancels the dialog task registered in onCreate, along with any other task under the same
        // key.
        TaskRegistry.getOrCreate("table_article_list").cancelAll();
    }

    /**
     * A placeholder event from the pro list leaves the screen through back().
     */
    public void onEventMainThread(ArticleListProPlaceholder event) {
        back();
    }

    /**
     * The add bar's alpha follows the float value sent by the list.
     */
    public void onEventMainThread(FloatHolder floatHolder) {
        if (floatHolder != null && addBlockBar != null) {
            ViewCompat.setAlpha(addBlockBar, floatHolder.value);
        }
    }

    public void onEventMainThread(ArticleListImmersiveChangedEvent event) {
        new StringBuilder().append("onEventMainThread ArticleListImmersiveChangedEvent: ").append(event.hashCode());
    }

    /**
     * Ignored while the window has no focus; only event type 16 toggles full screen.
     */
    public void onEventMainThread(ArticleProFullScreenEvent fullScreenEvent) {
        if (!windowsHasFocused())
            return; //可见性判断
        if (fullScreenEvent.type == 16) {
            toggleFullScreen();
        }
    }

    /**
     * Shows the toolbar for every type except channel integration; unlike the system overload, it
     * ignores the subscription state.
     */
    public boolean onMenuOpened() {
        if (newsType != NewsParamsConfig.NEWS_CHANNEL_INTEGRATION) {
            if (mBaseBar != null) {
                mBaseBar.setBarVisibility();
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsManager.getInstance().onPageStart(this, "ArticleListView");
        // The activity is registered on the event bus only between onResume and onPause, so the
        // onEventMainThread handlers run only while it is in front.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.isNeedLoadEggs = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name.
        StatsManager.getInstance().onPageEnd(this, "ArticleListView");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void OnSuccessRestore(Object resultObject) {
        // Called by the restore reloader. The channel comes from the cache data, and the data
        // object is reused or created. initData always runs with the fresh results, and newsType
        // keeps the value read from the saved bundle.
        if (resultObject instanceof ChannelCacheData) {
            ChannelCacheData cacheData = (ChannelCacheData)resultObject;
            mFlockIntroInfoModel = cacheData.getFlockIntroInfo();
            this.channelModel = cacheData.getChannel();
            mArticleListData = (BaseNewsFragmentData) BaseNewsFragmentData.get(channelModel.getPk());
            if (mArticleListData == null) {//数据管理器中没有,重新生成对象
                this.mArticleListData = creatData(mContext, channelModel, cacheData.getResults(), cacheData.getIndex());
            }
            this.mArticleListData.initData(mContext, channelModel, cacheData.getResults(), cacheData.getIndex());
            restoreContent();
        }
    }

    /**
     * Restore rebuilds and commits both fragments without a loading view.
     */
    private void restoreContent() {
        initNormalParams();
        initReplaceFragment();
    }

    @Override
    public void OnStartRestore() {

    }

    @Override
    public void OnFailRestore(String info) {

    }

    @Override
    public void OnEndRestore() {

    }

    /**
     * 构建data
     */
    private BaseNewsFragmentData creatData(Context context, ChannelModel channelModel, List<AppGetCacheArticlesResult> result, NewsIndexModel newsIndexModel) {
        // Maps the type to a data class. Photo and RSS get ArticleFragmentData, RSS also gets the
        // second-page flag, episode gets EpisodeData, group and integration get
        // ChannelArticleData, and the flock types fall to ArticleFragmentData.
        BaseNewsFragmentData data;
        switch (newsType){
            case NewsParamsConfig.NEWS_PHOTO_TYPE:
                data = new ArticleFragmentData(context, channelModel, result, newsIndexModel);
                break;
            case NewsParamsConfig.NEWS_RSS_TYPE:
                data = new ArticleFragmentData(context, channelModel, result, newsIndexModel);
                ((ArticleFragmentData)data).setSecondPage(isSecondPage);
                break;
            case NewsParamsConfig.NEWS_EPISODE_TYPE:
                data = new EpisodeData(context, channelModel, result, newsIndexModel);
                break;
            case NewsParamsConfig.NEWS_GROUP_TYPE:
            case NewsParamsConfig.NEWS_CHANNEL_INTEGRATION:
                data = new ChannelArticleData(context, channelModel, result, newsIndexModel);
                break;
            default:
                data = new ArticleFragmentData(context, channelModel, result, newsIndexModel);
                break;

        }
        return data;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // With a channel, the state needed by initIntentDataForRestore is saved: the channel, the
        // flock intro, the current page, both flags and the type.
        if (this.channelModel != null) {
            outState.putSerializable("channelModel", this.channelModel);
            outState.putParcelable(NewsParamsConfig.RESTORE_FLOCK_INTRO_INFO_KEY, mFlockIntroInfoModel);
            outState.putInt(NewsParamsConfig.RESTORE_PAGE_KEY, getCurrPage());
            outState.putBoolean(NewsParamsConfig.RESTORE_IS_SECONDPAGE, isSecondPage);
            outState.putBoolean(NewsParamsConfig.SUBSCIBE_KEY, isSubscripted);
            outState.putInt(NewsParamsConfig.NEWS_TYPE_KEY, newsType);

        }else{
            // Without a channel only this fixed key and value are written; on restore no channel
            // is found and the activity finishes.
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        }
        super.onSaveInstanceState(outState);
    }

    private void initIntentDataForRestore(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Defaults: subscribed true, not a second page, RSS type, and page -1 when missing.
        this.isSubscripted = savedInstanceState.getBoolean(NewsParamsConfig.SUBSCIBE_KEY, true);
        this.isSecondPage = savedInstanceState.getBoolean(NewsParamsConfig.RESTORE_IS_SECONDPAGE, false);
        this.newsType = savedInstanceState.getInt(NewsParamsConfig.NEWS_TYPE_KEY, NewsParamsConfig.NEWS_RSS_TYPE);
        this.currPage = savedInstanceState.getInt(NewsParamsConfig.RESTORE_PAGE_KEY, -1);

        this.channelModel = (ChannelModel) savedInstanceState.getSerializable("channelModel");
        mFlockIntroInfoModel = savedInstanceState.getParcelable(NewsParamsConfig.RESTORE_FLOCK_INTRO_INFO_KEY);
        // Without a saved channel nothing can be restored, so the activity finishes.
        if (this.channelModel == null) {
            finish();
            return;
        }
        // Cached data is shown at once through restoreContent. Otherwise a ChannelReloader with a
        // restore listener fetches the channel and ends in OnSuccessRestore.
        mArticleListData = (BaseNewsFragmentData) BaseNewsFragmentData.get(channelModel.getPk());
        if (mArticleListData == null) {//数据管理器中没有,重新加载
            if(this.mReloadChannelUtil != null){
                this.mReloadChannelUtil.release();
            }
            this.mReloadChannelUtil = new ChannelReloader(mContext);
            this.mReloadChannelUtil.setRestoreListener(this);
            this.mReloadChannelUtil.load(channelModel, false);
        } else {
            // Called from onCreate on the UI thread, so runOnUiThread runs restoreContent at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    restoreContent();
                }
            });
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only the base behavior runs; the restore work already happened in init.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void switchAppSkin() {
        // After the base switches the skin, the toolbar and bottom bar colors are refreshed.
        super.switchAppSkin();
        initNightModel();
    }

    /**
     * The toolbar is refreshed and the bottom bar gets the skin's menu background.
     */
    private void initNightModel() {
        if (mBaseBar != null) {
            mBaseBar.refresh();
        }
        final SkinUtil skinUtil = new SkinUtil(this);
        if (bottomView != null) {
            bottomView.setBackgroundColor(skinUtil.menuBg);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 全屏与非全屏切换
     */
    public void toggleFullScreen() {
        // Every branch below reads isFullScreen(), which compares the requested orientation with
        // landscape. The landscape branch returns to portrait, and the other branch enters
        // landscape.
        setFullScreen(!isFullScreen());
        /*状态栏的全屏与非全屏*/
        toggleHideyBar(isFullScreen());
        if (isFullScreen()) {
            View fragmentContentView = findViewById(R.id.mSlidingView);
            // The saved layout params exist only after full screen has been entered once from this
            // screen.
            if (mFragmentContentParams != null) {
                fragmentContentView.setLayoutParams(mFragmentContentParams);
            }
            findViewById(R.id.bottomBar).setVisibility(View.VISIBLE);
            if (mFragmentMain instanceof ArticleListProFragment) {
                ((ArticleListProFragment) mFragmentMain).setLandscapeLayout(isFullScreen());
            }

            // Leaving full screen looks up the add bar again, so its visibility is recomputed from
            // isSubscripted.
            initAddBlockBar();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            View fragmentContentView = findViewById(R.id.mSlidingView);
            // The container's params are saved before it is stretched to match the parent, so
            // leaving full screen can put them back.
            mFragmentContentParams = (RelativeLayout.LayoutParams) fragmentContentView.getLayoutParams();
            fragmentContentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            findViewById(R.id.bottomBar).setVisibility(View.GONE);
            if (mFragmentMain instanceof ArticleListProFragment) {
                ((ArticleListProFragment) mFragmentMain).setLandscapeLayout(isFullScreen());
            }
            // In full screen both the bottom bar and the add bar are hidden.
            if(addBlockBar != null) {
                addBlockBar.setVisibility(View.GONE);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
        // Only the first onStart after init leaves full screen.
        if (mNeedQuitFullScreen) {
            if (isFullScreen()){
                toggleFullScreen();
            }
        }
        mNeedQuitFullScreen = false;
    }

    @Override
    protected int getStatusBarDayColor() {
        // The integration fragment supplies the value; other types use the base color.
        if (mFragmentMain instanceof ChannelIntegrationFragment) {
            return ((ChannelIntegrationFragment)mFragmentMain).getEventSecondValue();
        }
        return super.getStatusBarDayColor();
    }

    public void setCustomStatusBarColor(int colorValue) {
        // Both branches reapply the skin by calling the SwitchSkinEvent handler directly.
        if (isForceEnableColor) {
            onEventMainThread(new SwitchSkinEvent());
        } else {
            onEventMainThread(new SwitchSkinEvent());
        }
    }

    private void setArticleListOfflineView(List<ChannelModel> channelModels){
        // Inflates the offline stub in place and hands it the recommended channels; onDestroy
        // destroys it.
        ViewStub offlineRecommendViewStub = (ViewStub)findViewById(R.id.offline_recommend_vs);
        this.mArticleListOfflineView = (ArticleListOfflineView) offlineRecommendViewStub.inflate();
        this.mArticleListOfflineView.setRecommendList(channelModels);
    }

    public boolean isFullScreen(){
        // Full screen is not a separate flag here; it is read from whether landscape is the
        // requested orientation.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public int getImmersiveColor() {
        AppGetCacheArticlesResult tempModel;
        IpadConfigModel iPadConfig;

        // Takes the first result's first iPad config. Without results or configs the fallback
        // below is returned.
        if (mArticleListData != null && mArticleListData.getmArticleResultMap() != null && mArticleListData.getmArticleResultMap().size() > 0) {
            tempModel = mArticleListData.getmArticleResultMap().get(0);
            List<IpadConfigModel> listData = tempModel.getIpadconfigs();
            if (listData != null && listData.size() > 0) {
                iPadConfig = listData.get(0);
            }else{
                iPadConfig = null;
            }
        }else{
            iPadConfig = null;
        }
        // The fallback returned when there is no config or when its first color cannot be parsed.
        int result = 0xfffffffc;
        try {
            if (iPadConfig != null) {
                // Uses the first block color. For example, "#ff0000" gives that color as an int.
                result = Color.parseColor(iPadConfig.getArticle_block_colors().get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

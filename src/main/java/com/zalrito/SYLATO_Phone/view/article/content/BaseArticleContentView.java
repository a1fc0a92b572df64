/*
 * Hosts one article inside a pager page: a WebView that shows the article body from a downloaded
 * web template or a direct web3 URL, or native video playback for video and short-video articles,
 * along with loading, retry, night-mode, comment-count and video plumbing that concrete subclasses
 * share. Callers first hand in data through setData and the setters, then call startPage, which
 * asks ArticleInitialLoadingPresenter for either a template URI or the full API content; results
 * return through onWebUriLoadingFinish and onFullApiLoadingFinish. Script is pushed into the page
 * through ArticleContentJSController, while image downloads and comment reports run as keyed tasks
 * whose results come back on mArticleContentHandler. The article model, scroll positions and video
 * flags are shared across these paths, and close tears everything down: the video, WebView, tasks,
 * ad controllers, presenter and EventBus registration.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.ad.Ad;
import app.ad.AdListener;
import app.ad.AdParams;
import app.ads.KeyHolder;
import app.ad.helper.AdViewHelper;
import app.analytics.CommentSource;
import app.analytics.OpenSource;
import app.analytics.StatsManager;
import app.block.BlockManager;
import app.device.PrefsCache;
import app.config.SettingsStore2;
import app.event.CheckedState;
import app.event.CommentCountEvent;
import event.DoubleClosePageEvent;
import event.PauseVideoEvent;
import app.event.SnsUserState;
import app.event.SortState;
import de.greenrobot.event.EventBus;
import app.login.LoginRemindHelper;
import app.rom.RomUtils;
import ads.ActionRouter;
import ads.ContentOpener;
import app.executor.AppSettings;
import share.ShareDataModel;
import app.stat.StatReporter;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.NotificationHelper;
import app.util.PushSimulator;
import app.util.UrlParamUtils;
import app.util.UrlUtils;
import app.util.WebViewHelper;
import app.life.ContentWebViewClient;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.flock.FlockFragment;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentNoticeTipsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTplInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleDSPResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.video.FirstFrameListener;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.video.ShortVideoDataHolder;
import com.zalrito.SYLATO_Phone.video.ToggleState;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.article.content.control.IPageState;
import com.zalrito.SYLATO_Phone.view.article.content.tpl.ArticleInitialLoadingPresenter;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;
import com.zalrito.SYLATO_Phone.view.article.tools.AudioTypeArticleUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ImageRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ReportRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.SingleImageRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.TaskKey;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBarPresenter;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentStateView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentBlockView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentBottomShareView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentClickListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentDispatcher;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentLoadListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentWebViewClient;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCopyrightComplaintParams;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleDspTask;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleFeedbackCache;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleJsCommands;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoController;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ContentType;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsStatementQueue;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ReadOriginalListener;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentProBaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentAuthorUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadProgressStore;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.boxview.MarketScorePrompt;
import com.zalrito.SYLATO_Phone.view.components.ArticleComponentManager;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallHandler;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallModel;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;
import com.zalrito.SYLATO_Phone.view.components.webview.HtmlTouchChromeClient;
import com.zalrito.SYLATO_Phone.view.components.webview.WebVideoHelper;
import com.zalrito.SYLATO_Phone.view.recommend.AutoPlayManager;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.recommend.ShortVideoItemView;
import com.zalrito.SYLATO_Phone.view.setting.SettingMoreActivity;
import com.zalrito.SYLATO_Phone.view.share.CaptureViewProvider;
import com.zalrito.SYLATO_Phone.webkit.WebCmdHandler;
import com.zalrito.SYLATO_Phone.webkit.WebProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for the article page: subclasses must supply the load, click, share and
 * read-original callbacks declared abstract below, and may override hooks such as isWeekend,
 * gotoReply and getReplyParams that return fixed values or do nothing here.
 */
public abstract class BaseArticleContentView extends IPageState implements CaptureViewProvider, ArticleContentLoadListener, ArticleContentClickListener, ReadOriginalListener, OnItemClickCommentDetailListener, ArticleCommentBarPresenter.CommentDataProvider, ArticleInitialLoadingPresenter.IWebTplCallback, ArticleInitialLoadingPresenter.IFullApiCallback {

    public static final int CONTENT_BACK = 1;
    private static final String KEY_ARTICLE_POSTER_SHOW = "key_article_poster_show";
    private static final String KEY_ARTICLE_POSTER_ANIM_SHOW = "key_article_poster_anim_show";
    protected Context mContext = null;
    /**
     * Built in the constructor around mContentViewControl; image, single-image and report tasks
     * are given this handler to deliver their results, and the video full-screen code sends
     * delayed messages to it. close removes every pending callback and message so nothing queued
     * reaches the controller after teardown.
     */
    protected final Handler mArticleContentHandler;
    /**
     * Found in the inflated layout by initView and set to null by closeWebView; webViewisAlive is
     * simply a null check on this field, so every path that touches the page after close must go
     * through that check.
     */
    protected ArticleContentPageWebView mWebView = null;
    public static final String INIT_TEMPLET_ERROR_TAG = "initTempletError";
    public static final int NEWARTICLE_TEMPLATE_TIMEOUT = 6 * 1000;
    protected ArticleContentBlockView mBlockView = null;
    protected ArticleContentLoadingViewManage mArticleContentLoadingViewManage;
    protected List<RecommendModel> mRecommendModelList;
    protected List<RecommendItemModel> mDspAndJingcaiRecommendArray;
    /**
     * Full article content returned by the full API or template load; createShareModel replaces a
     * null value with a stub holding only the title, so after sharing this field is no longer null
     * even when no content was loaded.
     */
    protected ArticleFullContentModel mFullContentModel;
    protected ContentModel mContentModel;
    protected ArticleModel mArticleModel = null;
    protected ChannelModel mChannelModel = null;
    /**
     * Filled with an empty list by initListView during construction, so getCommentDatas returns a
     * non-null list from the start.
     */
    private ArrayList<ArticleWriterProModel> mCommentDatas;
    protected String commURL;// 评论url
    protected String mOpenFrom;
    protected String mOpenFromId;
    protected List<ChannelShareModel> mChannelShareModelList;
    protected ChannelUrlModel mChannelUrlModel;
    protected AppCommonApiResult mAppCommonApiResult; // api的返回数据

    private GestureDetector mGestureDetector = null;
    private GestureDetector.SimpleOnGestureListener mOnGestureListener = null;

    /**
     * Runs image and report work under TaskKey values; loadingImage and loadSingleImage both use
     * the key "image", and close clears the executor as part of teardown.
     */
    private final CancelableTaskExecutor mTaskExecutor = new CancelableTaskExecutor();
    private CommentFilter mCommentFilterImpl;
    private ArticleDspTask mArticleDSPTask;
    protected boolean isClosed = false;
    protected boolean isSecondPage = false;
    /**
     * Set by the double-tap gesture just before the page is closed; close reads it to decide
     * whether to post DoubleClosePageEvent and then resets it to false.
     */
    protected boolean mIsDoubleClosePage = false; // 是否是双击关闭页面
    protected int commentCount = 0;// 评论数量
    private int newestCommentPosition = -1;
    /**
     * Holds the latest multi-image task so loadingImage can cancel it before starting another;
     * close cancels it and drops the reference.
     */
    private ImageRunnable imageRunnable = null;
    private SingleImageRunnable mSingleImageRunnable = null;// 下载单张图的任务
    /**
     * 用户发布的最新的评论的标题
     */
    private String newestCommentTitle = null;
    /**
     * 记录当前显示的文章PK号
     */
    protected String articlePK = null;
    /**
     * 记录屏幕的高度
     */
    protected int screenHeight = 0;
    /**
     * 记录屏幕的宽度
     */
    protected int screenWidth = 0;
    /**
     * 记录本 View 的高度
     */
    private int mScreenHeight;

    /**
     * Stays at -1 until startDownloadComment records the page index; sendToolbarChangedEvent
     * compares it with this view's id.
     */
    private int viewPagerCurrentPage = -1;

    /**
     * Marks a failed load; the retry button, goneLoading and close reset it, while
     * startDownloadComment and showCurrPage use it to tell the toolbar to move on.
     */
    protected boolean isLoadingError = false;
    /**
     * 点击“加载更多”之后 ，处于加载 状态
     */
    private boolean mCommentNexLoading = false;
    private final RefreshLimitChecker mListRefreshUtil = new RefreshLimitChecker();

    /**
     * 记录mWebView的滚动物理位置
     **/
    protected int mContentScrollY = 0;
    private int mWebViewScrollY;
    private boolean isScrolling;

    protected int mContentVisiblePosition = 0;
    /**
     * 是否在SquareContentList中显示
     */
    protected boolean isArticleContentSquare = false;

    /**
     * 是否是当前页面
     */
    protected boolean isCurPage = false;
    /**
     * 记录文章是否显示了
     */
    protected boolean isShownContent = false;

    protected boolean isLoadFinish = false;
    protected boolean isShownView = false;
    /**
     * 是否使用webview控制加载完成的标志
     */
    protected boolean isJsLoadFinish = false;
    /**
     * Turned on by onFling only for a downward, mostly vertical fling made while the content is
     * scrolled to the very top, and only when the quit-read setting allows it.
     */
    private boolean isAllowFlingClose = false;

    /**
     * 推荐文章
     */
    protected List<RecommendModel> mDSP;
    boolean needLoadDSP;
    private boolean isRecommendInScreen = false;

    /**
     * When false, isDynamicArticleTemplate reports false no matter what template info the models
     * carry; resumeArticleTemplate clears it and onWebUriLoadingFinish overwrites it with the
     * value the presenter reports.
     */
    protected boolean isDynamicTemplateNormal = true;// 模板返回正常
    protected boolean isLoadingDynamicTemplate = false;// 是否正在重新加载模板

    /**
     * True between pauseWebView and resumeWebView, mirroring the WebView's own pause state.
     */
    private boolean mIsPause = false; // 文章是否在WebView的onPause()状态下

    protected String recommendUrl;
    protected ArticleInitialLoadingPresenter mArticleInitialLoadingPresenter;
    protected AppGetRecommendResult mAppGetRecommendResult;

    /**
     * mFullScreenPosition and mPreFullScreenScrllY travel as arg1 and arg2 of the delayed handler
     * message sent when leaving video full screen; mPreFullScreenScrllY is captured from
     * mManualScrllY on entering full screen.
     */
    private int mFullScreenPosition = 0;
    private int mFullScreenWebViewOffsetY = 0;
    private int mReadProgress = 0;
    private boolean mShareIconFlag = false;
    protected FrameLayout mVideoArea;
    protected PlayVideoView mVideoView;
    private boolean isEnterVideoFullScreen = false;
    private Runnable mQuitFullScreenScrollRunnable;
    /**
     * Delay in milliseconds, 50 here, between leaving video full screen and posting the
     * scroll-restore message to the handler.
     */
    private final int DELAY_SCROLLY_MILLIS = 50;
    private int mPreFullScreenScrllY = 0;
    private int mManualScrllY = 0;
    private Runnable mVideoDisplayRunnable;
    private FirstFrameListener mVideoDisplayListener;
    private FrameLayout mWebVideoView;
    private WebVideoHelper mWebVideoChromeClient;
    private WebProtocol mCmdWebPresent;
    private ArticleContentWebViewClient mWebViewClient;
    private List<ArticleMediaModel> mTplMedias;
    private ImageView mScreenshotView;
    /**
     * Passed in from the feed when a short video was already playing there;
     * handleShortVideoDataHolder discards it unless its video id equals the current article's pk.
     */
    private ShortVideoDataHolder mShortVideoDataHolder;
    /**
     * Created lazily by playVideo and reused afterwards through setData; pause, resume, start and
     * stop calls are all skipped while it is still null.
     */
    protected ArticleVideoController mArticleVideoHelper;

    @NonNull
    private final ArticleContentViewController mContentViewControl;
    //Js 代码控制器
    @NonNull
   protected final ArticleContentJSController mJsController ;

    //Web3 开始加载的时间
    private long startLoadWeb3Time;

    private String mWebUrl;
    //缓存 Web3 可用高度，只初始化一次
    private int mWebUseScreenHeight;

    /**
     * Two separate ad controllers so the bottom and recommend ad slots can be skinned and
     * destroyed independently; both are created in the constructor and destroyed in close.
     */
    private final AppViewAdController mArticleBottomAdController;
    private final AppViewAdController mArticleRecommendAdController;
    @NonNull
    private final SharedPreferences mLaunchPreferences;
    private String mAutherTitle;
    private String mAutherName;

    /**
     * Construction order matters: the view controller must exist before the handler that wraps it,
     * the JS controller before initView (whose night-mode setup may touch the page), and initView
     * must run before initData because initSetting needs the WebView that initView finds;
     * registerEventBus comes after the views so events never reach a half-built page.
     */
    public BaseArticleContentView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mLaunchPreferences = PrefsCache.getPreferences(context, "article_poster_share_show");
        mContentViewControl = new ArticleContentViewController(this);
        mArticleContentHandler = new ArticleContentHandler(mContentViewControl);
        mArticleBottomAdController = new AppViewAdController(mContext);
        mArticleRecommendAdController = new AppViewAdController(mContext);
        initWH(context);
        mJsController = new  ArticleContentJSController();
        // The gesture listener only reads taps and flings; dispatchTouchEvent still passes every
        // event on, so these gestures never swallow the page's own touches.
        mOnGestureListener = new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap closes the page only when the quit-read setting is on; the flag is
                // set before closeContent so close can later post DoubleClosePageEvent.
                if (AppSettings.isQuitReadEnabled(BaseArticleContentView.this.getContext())) {
                    mIsDoubleClosePage = true;
                    StatsManager.getInstance().logEvent(mContext, "ArticleDoubleClickClose", "ArticleDoubleClickClose");
                    closeContent();
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Example: a fling with velocityX 200 and velocityY 1500 while getContentScrollY
                // is 0 passes all three tests (vertical dominates, moving down, at the top); the
                // same fling with velocityY -1500 or scroll 30 leaves the flag untouched.
                if(Math.abs(velocityY)>Math.abs(velocityX)
                        &&velocityY>0&&Math.abs(getContentScrollY())==0){
                    isAllowFlingClose = AppSettings.isQuitReadEnabled(getContext());
                }
                new StringBuilder().append("onScrollStateChanged onFling isAllowFlingClose: ").append(isAllowFlingClose);
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        };
        mGestureDetector = new GestureDetector(getContext(),mOnGestureListener);
        mCmdWebPresent = new WebCmdHandler();
        initView();
        initData();
        // registerEventBus unregisters first, so calling it more than once never registers this
        // view twice.
        registerEventBus();
        // Created last; startPage, downloadContent and close each check it for null because close
        // destroys it and sets the field to null.
        mArticleInitialLoadingPresenter = new ArticleInitialLoadingPresenter();
    }

    /**
     * Only audio-type articles that AudioTypeArticleUtils marks as forbidding slide get the
     * close-audio script; it goes through a fresh JsStatementQueue that is told to run straight
     * away.
     */
    private void closeAudioByJs() {
        if (mWebView != null
                && mArticleModel != null
                && AudioTypeArticleUtils.isForbidSlide(this.mArticleModel)) {
            String jsString = ArticleJsCommands.closeAudio();
            new JsStatementQueue(mWebView)
                    .offerStatement(jsString)
                    .continueExecution();
        }
    }

    //user request
    private void closeContent() {
        if (mContext instanceof BaseArticleContentActivity) {
            ((BaseArticleContentActivity) mContext).back();
        }
    }

    /**
     * Pauses the page first, which also stores read progress for non-video articles, then stops
     * any load, swaps in about:blank and closes the view before dropping the reference.
     */
    private void closeWebView() {
        if (webViewisAlive()) {
            pauseWebView();
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.loadUrl("about:blank");
                mWebView.close();
            }
            mWebView = null;
        }
    }

    /**
     * Called through submitInfo when the page becomes current. It records the article pk as read,
     * picks the channel's read-stat address and falls back to a built-in one when that is null or
     * empty, and fills mOpenFrom from the article's position only when no source was given, so
     * later calls reuse that value. Nothing is reported while mArticleModel is null.
     */
    private void countTime() {
        if (mArticleModel != null) {
            ReadStateRecoder.getInstance().setPkList(mArticleModel.getPk());
            String readStat = null;
            if (mChannelUrlModel != null) {
                readStat = mChannelUrlModel.getReadstat();
            }
            if (readStat == null || "".equals(readStat)) {
                readStat = "http://stat.newsreader.example/stat.php";
            }
            if (TextUtils.isEmpty(mOpenFrom)) {
                mOpenFrom = mArticleModel.getPosition();
            }
            StatReporter.recordEventDetail(
                    mChannelModel == null ? null : mChannelModel.getPk(),
                    mArticleModel.getPk(),
                    mArticleModel.getTitle(),
                    mArticleModel.getWeburl(),
                    mArticleModel.getApp_ids(),
                    readStat,
                    mOpenFrom,
                    mOpenFromId,
                    getContext()
            );
        }
    }

    private LikeAction curLikeAction = null;

    private LikeAction createBaseLikeAction() {
        String articlePk = null;
        if (mArticleModel != null) {
            articlePk = mArticleModel.getPk();
        }
        String blockPk = null;
        if (mChannelModel != null) {
            blockPk = mChannelModel.getPk();
        }
        LikeAction likeAction = new LikeAction(blockPk, articlePk);
        likeAction.setIsWeekend(isWeekend());
        if (mChannelUrlModel != null) {
            likeAction.setLike_count_url(mChannelUrlModel.getLike_count_url());
            likeAction.setLike_remove_url(mChannelUrlModel.getLike_remove_url());
            likeAction.setLike_save_url(mChannelUrlModel.getLike_save_url());
        }
        if (isWeekend()) {
            likeAction.setWeekendType();
        } else {
            likeAction.setArticleType();
        }
        return likeAction;
    }

    /**
     * Plain data holder bundling the article, channel pk, comment URL, share list and channel URLs
     * for comment screens.
     */
    public static class CommentDataModel {
        public ArticleModel mArticleModel;
        public String channelPk;
        public String commUrl;
        public List<ChannelShareModel> mChannelShareModelList;
        public ChannelUrlModel mChannelUrlModel;
    }

    /**
     * The share model references this view's models and uses the view itself as share listener. If
     * no full content was loaded yet it builds a stub whose content is the article title and keeps
     * it in mFullContentModel; that path needs mArticleModel to be set.
     */
    public ShareDataModel createShareModel() {
        ShareDataModel shareDataModel = new ShareDataModel();
        if (mFullContentModel == null) {
            mFullContentModel = new ArticleFullContentModel();
            mFullContentModel.setContent(mArticleModel.getTitle());
        }
        shareDataModel.fullContentModel = mFullContentModel;
        shareDataModel.articleModel = mArticleModel;
        shareDataModel.channelUrlModel = mChannelUrlModel;
        shareDataModel.channelModel = mChannelModel;
        shareDataModel.shareListener = this;
        return shareDataModel;
    }

    /**
     * Removes the locally cached template folder for this article's template URL; it does nothing
     * when the article or its template info is missing.
     */
    private void deleteNewArticleTemplate() {
        if (mArticleModel == null) {
            return;
        }
        ArticleTplInfoModel articleTplInfoModel = mArticleModel.getArticleTplInfo();
        if (articleTplInfoModel == null) {
            return;
        }
        String url = articleTplInfoModel.getUrl();
        ArticleTemplateUtil.deleteTemplateDir(url, getContext());
    }

    /**
     * Prefers the medias from the full content and falls back to the article's own media list when
     * that is null or empty; mFullContentModel must be non-null here, which downloadContentImage
     * checks before calling.
     */
    private List<ArticleMediaModel> getArticleMediaModelList() {
        List<ArticleMediaModel> mMedia_List = mFullContentModel.getMedias();
        if (mMedia_List == null || mMedia_List.size() == 0) {
            mMedia_List = mArticleModel.getMedia_list();
        }

        return mMedia_List;
    }

    @Override
    public WebView getCaptureView() {
        return mWebView;
    }

    public Bundle getComplaintBundle() {
        if (mArticleModel != null && mChannelModel != null) {
            mAutherName = mArticleModel.getAuther_name();
            mAutherTitle = mArticleModel.getTitle();
            mWebUrl = mArticleModel.getWeburl();
            SpecialInfoModel specialInfoModel = mArticleModel.getSpecial_info();
            return new ArticleCopyrightComplaintParams()
                    .setCopyright(isDisableComment())
                    .setArticleId(mArticleModel.getPk())
                    .setAppId(mChannelModel.getPk())
                    .setComplaintEnabled(specialInfoModel == null || !specialInfoModel.isHideArticleFeedback())
                    .build();
        }
        return null;
    }

    /**
     * Converts the toolbar background colour to a #RRGGBB string, dropping the alpha byte; for
     * example 0xFF3366CC gives "#3366CC". When the stored value equals -4 the result is the empty
     * string, which runJsToChangeWeb3TitleBg treats as nothing to apply.
     */
    protected String getImmersiveColor() {
        String color = "";
        int immersiveColor = BoxStyleAttrs.colorToolbarBackground;
        if (immersiveColor != -4) {
            color = String.format("#%06X", 0xFFFFFF & immersiveColor);
        }
        return color;
    }

    /**
     * 构建发布评论所需的数据
     *
     * @return the bundle data
     */
    public Bundle getPublishData() {
        // The block pk becomes an empty string when no channel is set, while the reply URL may be
        // null; the current read progress travels with the data.
        return new ReplyCommentDataBuilder()
                .setArticlePk(articlePK)
                .setActionType(CommentSource.isFromArticle)
                .setReadProgress(mReadProgress)
                .setBlockPk(mChannelModel == null ? "" : mChannelModel.getPk())
                .setReplyUrl(getReplyUrl())
                .setIsWeekend(isWeekend())
                .setDraftComment(null)
                .build();
    }

    /**
     * An ArticleContentProBaseActivity host decides the colour itself. Otherwise only weekend
     * pages resolve a colour, through ContextCompat.getColor with either the current theme colour
     * or the white-template resource depending on night mode; every other page gets -4.
     */
    protected int getSendCommentTextColor() {
        if (getContext() instanceof ArticleContentProBaseActivity) {
            return ((ArticleContentProBaseActivity) getContext()).getSendCommentTextColor();
        }

        if (isWeekend()) {
            int sentTextColor;
            if (AppSettings.isNightModel(getContext())) {
                sentTextColor = AppThemeManager.currentThemeColor;
            } else {
                sentTextColor = R.color.white_template_comment_send_tv_color;
            }
            return ContextCompat.getColor(getContext(), sentTextColor);
        }

        return -4;
    }

    private String getReplyUrl() {
        return mChannelUrlModel != null ? mChannelUrlModel.getComment_reply_url() : null;
    }

    /**
     * Computes the page height available to the web content in dp once and caches it. The pixel
     * height comes from onSizeChanged or, if that has not run, the full screen height; the head
     * bar dimension is subtracted before BitmapUtils.pxToDp converts it. Later size changes do not
     * refresh the cached value.
     */
    public int getWebUseScreenHeight() {
        if (mWebUseScreenHeight > 0) {
            return mWebUseScreenHeight;
        }
        if (mScreenHeight <= 0) {
            mScreenHeight = AppUtils.getScreenSize(getContext())[1];
        }
        int height = mScreenHeight;

        float headBarHeight = this.getResources().getDimension(R.dimen.sylato_headbar_height);
        mWebUseScreenHeight = BitmapUtils.pxToDp(mContext, height - headBarHeight);
        return mWebUseScreenHeight;
    }

    /**
     * Expects mArticleModel to be set. It clears the error flag, hides the loading view, tells the
     * toolbar to stay on this page and gives the WebView focus; on EMUI 4 devices the focus is
     * cleared again right away.
     */
    protected void goneLoading() {
        new StringBuilder().append("goneLoading: ").append(mArticleModel.getTitle());
        isLoadingError = false;
        if (mArticleContentLoadingViewManage != null) {
            mArticleContentLoadingViewManage.hide();
        }
        sendToolbarChangedEvent(false);
        if (mWebView != null) {
            mWebView.requestFocus();
        }
        if (RomUtils.isEmui4()) {
            clearWebViewFocus();
        }
        showNewTips(mArticleModel, mFullContentModel);
    }

    /**
     * Removes the search-box JavaScript bridge from the page and starts an empty comment list.
     */
    private void initListView() {
        AppUtils.removeSearchBoxBridge(mWebView);

        mCommentDatas = new ArrayList<ArticleWriterProModel>();
    }

    /**
     * Tapping the screenshot placeholder simply hides it so the video underneath shows.
     */
    private void initScreenShotView() {
        mScreenshotView = (ImageView) findViewById(R.id.video_screenshot);
        mScreenshotView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScreenshotView != null) {
                    mScreenshotView.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Three cases: a short video handed over from the feed with a cached screenshot shows that
     * bitmap over the video and then clears the feed's cache; a handed-over short video without a
     * screenshot shows an empty placeholder; otherwise only the video view is made visible. The
     * placeholder keeps a 700:1242 ratio, so a 1080 px wide screen gives a height of 1080 * 700 /
     * 1242 = 608 px after truncation.
     */
    private void initVideoUI() {
        mVideoArea = (FrameLayout) findViewById(R.id.video_area);
        if (mVideoView == null) {
            mVideoView = (PlayVideoView) findViewById(R.id.article_content_videoview);
            mVideoView.setDisallowInterceptTouch(true);
        }
        if (mShortVideoDataHolder != null && AutoPlayManager.currentPresenter != null && AutoPlayManager.currentPresenter.getScreenshot() != null) {
            Bitmap mBitmap = AutoPlayManager.currentPresenter.getScreenshot();
            initScreenShotView();
            mScreenshotView.getLayoutParams().width = screenWidth;
            mScreenshotView.getLayoutParams().height = (int) (screenWidth * 700 / 1242f);
            mScreenshotView.setImageBitmap(mBitmap);
            mVideoView.setVisibility(VISIBLE);
            mScreenshotView.setVisibility(VISIBLE);
            AutoPlayManager.currentPresenter.cleanScreenshotCache();
        } else if (mShortVideoDataHolder != null) {
            initScreenShotView();
            mScreenshotView.getLayoutParams().width = screenWidth;
            mScreenshotView.getLayoutParams().height = (int) (screenWidth * 700 / 1242f);
            mVideoView.setVisibility(VISIBLE);
            mScreenshotView.setVisibility(VISIBLE);
        } else {
            mVideoView.setVisibility(VISIBLE);
        }
    }

    /**
     * 群组模块
     *
     * @return 来源于群组板块
     */
    private boolean isFromFlockChannel() {
        return !TextUtils.isEmpty(mOpenFrom) && mOpenFrom.equalsIgnoreCase(FlockFragment.FLOCK_LIST_EVENT_KEY);
    }

    /**
     * Weekend pages always show comments. Other pages need channel URLs with a non-empty comment
     * reply URL and an article that is not flagged no_comment; a missing channel URL model or
     * article gives false.
     */
    private boolean isShowComment() {
        if (isWeekend()) {
            return true;
        }

        // 是否存在评论地址
        if (mChannelUrlModel == null) {
            return false;
        }
        // 是否存在文章
        if (mArticleModel == null) {
            return false;
        }
        //文章模型是否禁评
        return !TextUtils.isEmpty(mChannelUrlModel.getComment_reply_url()) && !mArticleModel.isNo_comment();
    }

    /**
     * A plain video article is one whose special info open type is "article_video"; short videos
     * use a different open type and are checked by isShortVideo.
     */
    private boolean isVideo() {
        return mArticleModel != null
                && mArticleModel.getSpecial_info() != null
                && "article_video".equals(mArticleModel.getSpecial_info().getOpen_type());
    }

    private void loadArticleRecommendAd(AppGetArticleDSPResult dspResult, boolean hasTopMargin) {
        ThirdPartyAdModel thirdPartyAdModel = dspResult.getThirdPartyAdModel();
        if (thirdPartyAdModel == null) {
            return;
        }
        ViewGroup adViewGroup = (ViewGroup) findViewById(R.id.gdt_recommend_bottom_container);
        AdViewHelper.showAdInGroup(AdViewHelper.getAdModel(thirdPartyAdModel), adViewGroup, mArticleRecommendAdController,
                AdViewHelper.getScreenWidth(), 0.0F, "article_recommend", hasTopMargin ? 48 : 0,
                AdViewHelper.getAdPlatform(thirdPartyAdModel));
        mArticleRecommendAdController.setListener(new AdListener() {
            @Override
            public void onAdEvent(String key, Ad eventType, AdParams para) {
                switch (key) {
                    case "ad_loaded":
                        EventBus.getDefault().post(new KeyHolder("article_recommend"));
                        break;

                }
            }
        });
    }

    /**
     * Missing WebView, presenter or article goes straight to onFailLoadContentEvent. Web3 articles
     * load their URL directly and also fetch the full API content; short videos fetch only the
     * full API content; all other articles start the web template load, whose result arrives in
     * onWebUriLoadingFinish.
     */
    private void loadInitialWeb() {
        if (mWebView == null
                || mArticleInitialLoadingPresenter == null
                || mArticleModel == null) {
            onFailLoadContentEvent();
            return;
        }

        String blockPk = null;
        if (mChannelModel != null) {
            blockPk = mChannelModel.getPk();
        }

        if (isWeb3()) {
            loadWeb3();
            mArticleInitialLoadingPresenter.startLoadingFullApi(mArticleModel, blockPk, this);
        } else if (isShortVideo()) {
            mArticleInitialLoadingPresenter.startLoadingFullApi(mArticleModel, blockPk, this);
        } else {
            mArticleInitialLoadingPresenter.startLoadingWebTpl(mArticleModel, blockPk, this);
        }
    }


    /**
     * A previous task is cancelled unless it was loading a new-template cover, so a cover download
     * is allowed to finish while body images restart. Each call creates a fresh task tied to the
     * article pk and title that reports through mArticleContentHandler.
     */
    private void loadingImage(List<ArticleMediaModel> mMedias, boolean isCover) {
        if (imageRunnable != null) {
            if (!imageRunnable.isNewTempletCover()) {//取消上一个非新模板封面的图片任务
                imageRunnable.setCanceled(true);
            }
        }
        imageRunnable = new ImageRunnable(mArticleModel.getPk(), mMedias, getContext()
                .getApplicationContext(), mArticleContentHandler, mArticleModel.getTitle(), isCover);
        mTaskExecutor.execute(new TaskKey("image"), imageRunnable);
    }


    private void openRecommend(RecommendItemModel dataModel) {
        if (dataModel == null) {
            return;
        }

        if (dataModel.isDiscussion()) {
            StatsManager.getInstance().logEvent(mContext, "ArticleRelevantToDiscussion", "ArticleRelevantToDiscussion");
        }

        // 打开Dsp广告的规则，直接调用包安装Controller判断视同DSP广告打开逻辑
        DspInstallHandler installHandler = DspInstallHandler.getInstance();
        boolean isConsumeClick = installHandler.handleSimpleClick(mContext, DspInstallModel.newBuilder(dataModel).build());
        if (isConsumeClick) {
            return;
        }

        String dataFrom = isVideo() || isShortVideo() ? "VideoRecommend" : "ArticleRecommend";
        ContentOpener.reportClickAndOpen(dataModel, mContext, mChannelUrlModel, OpenSource.OpenAfterArticleRecommended, dataFrom, articlePK);
        videoOnPause();
    }

    /**
     * EventBus refuses to register the same subscriber twice, so any existing registration is
     * removed first.
     */
    private void registerEventBus() {
        unRegisterEventBus();
        EventBus.getDefault().register(this);
    }

    /**
     * 发送评论数的EVENTBUS
     *
     * @param commentCount 评论数量
     */
    private void sendCommentCountEventBus(int commentCount, int viewCommentCount, String articlePK, boolean isStop) {
        CommentCountEvent countEvent = new CommentCountEvent(commentCount, viewCommentCount, articlePK);
        countEvent.setShowComment(isShowComment());
        EventBus.getDefault().post(countEvent);
    }

    private void showSaveTrafficModelNotification(String message) {
        int mId = 10020;
        Intent mIntent = new Intent(mContext, SettingMoreActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, mId, mIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = getResources().getString(R.string.sylato_notification_default_title);
        NotificationHelper.showTimedNotification(mContext, mId, message, title, message,
                contentIntent, false);
    }

    /**
     * Guarded with isRegistered so teardown can run even if registration never happened.
     */
    private void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 释放 WebView 内存
     */
    public void clearMemory() {
        if (webViewisAlive()) {
            mWebView.freeMemory();
        }
    }

    /**
     * clear WebView Focus
     */
    public void clearWebViewFocus() {
        if (mWebView != null) {
            mWebView.clearFocus();
            mWebView.setFocusable(false);
            mWebView.setFocusableInTouchMode(false);
        }
    }

    /**
     * 销毁文章页面
     */
    public void close() {
        if (mArticleModel != null) {
            new StringBuilder().append(" article : ").append(mArticleModel.getTitle()).append(" close ");
        }
        if (mVideoView != null) {
            mVideoView.releasePlayer();
            removeView(mVideoView);
            mVideoView.removeCallbacks(mVideoDisplayRunnable);
            mVideoDisplayRunnable = null;
            // Tells listeners that this article's video left its full-screen state, keyed by
            // article pk, before the video view reference is dropped.
            EventBus.getDefault().post(new FullScreenEvent(2048, articlePK));
            mVideoView = null;
        }
        isClosed = true;
        if (imageRunnable != null) {
            imageRunnable.setCanceled(true);
            imageRunnable = null;
        }
        if (mSingleImageRunnable != null) {
            mSingleImageRunnable.setCanceled();
            mSingleImageRunnable = null;
        }
        if (mWebViewClient != null) {
            mWebViewClient.setClickListener(null);
            mWebViewClient.setLoadListener(null);
            mWebViewClient.release();
            mWebViewClient = null;
        }
        if (mWebView != null) {
            ViewGroup parentView = (ViewGroup) mWebView.getParent();
            if (parentView != null) {
                parentView.removeView(mWebView);
            }
        }

        if (mContentViewControl != null) {
            mContentViewControl.close();
        }
        closeWebView();
        removeAllViews();
        clearAnimation();
        isLoadingError = false;
        // Unlike most steps here this one has no null check; mArticleContentLoadingViewManage is
        // always created by initView during construction.
        mArticleContentLoadingViewManage.close();
        // The double-close event is posted only when a double tap caused the close and someone is
        // subscribed to it; the flag is reset either way.
        if (mIsDoubleClosePage && EventBus.getDefault().hasSubscriberForEvent(DoubleClosePageEvent.class)) {
            EventBus.getDefault().post(new DoubleClosePageEvent());
        }
        mIsDoubleClosePage = false;

        this.mTaskExecutor.clear();
        mArticleBottomAdController.destroy();
        mArticleRecommendAdController.destroy();
        unRegisterEventBus();
        if (mArticleInitialLoadingPresenter != null) {
            mArticleInitialLoadingPresenter.destroy();
            mArticleInitialLoadingPresenter = null;
        }
        // Dropping every queued callback and message keeps task results and delayed scroll
        // messages from reaching the controller after close.
        if (mArticleContentHandler != null) {
            mArticleContentHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void defaultPageState() {
        super.defaultPageState();
        commentCount = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            boolean isConsumed = mGestureDetector.onTouchEvent(event);
            new StringBuilder().append("ArticleContentGestureListener isConsumed: ").append(isConsumed);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Articles with comments disabled are marked finished and load nothing more. Web3 and
     * short-video articles get their content from the full API path, so only template articles ask
     * the presenter for template JS content, passing the current template-normal flag.
     */
    protected void downloadContent() {
        if (isDisableComment()) {
            isLoadFinish = true;
            return;
        }
        new StringBuilder().append("OnLoadArticleContent loadingContent: ").append(mArticleModel.getTitle());
        if (!isWeb3() && !isShortVideo()) {
            if (mArticleInitialLoadingPresenter != null) {
                mArticleInitialLoadingPresenter.loadTplJsContent(this, isDynamicTemplateNormal);
            }
        }
    }

    /**
     * Template cover images, when present and the article uses a dynamic template, are queued
     * before the body images; both go through loadingImage, so the second call cancels the first
     * unless that one is a cover task.
     */
    public void downloadContentImage() {
        if (mFullContentModel != null) {
            mTplMedias = mFullContentModel.getTplMedias();
            if (isNeedLoadTplImage()) {
                loadingImage(mTplMedias, true);
            }

            List<ArticleMediaModel> mMedia_List = getArticleMediaModelList();
            if (mMedia_List != null && !mMedia_List.isEmpty()) {
                loadingImage(mMedia_List, false);
            }
        }
    }

    public void downloadDSP() {

    }

    public void ensureLikeAndObjected() {

    }

    /**
     * Toggles following of the recommended item's channel: BlockManager's blocked state is read as
     * followed, the icon flips accordingly, and the channel is removed or added. When adding, a
     * login reminder may appear and the channel is parked as pending. A CheckedState event with
     * the new state and channel pk is posted in both cases.
     */
    void followChannnels(RecommendItemModel model, ImageView followIv) {
        if (model == null) {
            return;
        }
        ChannelModel channelModel = ActionRouter.toChannelModel(model.getBlock_info());
        String block_pk = channelModel.getPk();
        boolean isFollowed = BlockManager.getInstance().isBlocked(block_pk);
        if (isFollowed) {
            followIv.setImageResource(R.drawable.article_recommand_add);
            BlockManager.getInstance().deleteBlock(mContext, "hand_add", new AppGetBlockResult(channelModel));
        } else {
            followIv.setImageResource(R.drawable.article_recommand_select);
            // 显示登录提示框
            if (LoginRemindHelper.showLoginRemindIfNeeded(getContext().getApplicationContext(), 2)) {
                LoginRemindHelper.setPendingChannel(channelModel);
            }
            BlockManager.getInstance().addBlock(mContext, "hand_add", new AppGetBlockResult(channelModel));
        }
        EventBus.getDefault().post(new CheckedState(!isFollowed, block_pk));
    }

    @Override
    public void enterCommentDetailEvent(ArticleWriterProModel commentModel, String articlePK) {

    }

    public AppCommonApiResult getAppCommonApiResult() {
        return mAppCommonApiResult;
    }

    /**
     * to getArticleModel
     *
     * @return the article module
     */
    public ArticleModel getArticleModel() {
        return mArticleModel;
    }

    /**
     * to getArticlePK
     *
     * @return the article pk
     */
    public String getArticlePK() {
        return articlePK;
    }

    /**
     * to getBLockpk
     *
     * @return the bloc pk
     */
    public String getBlockPk() {
        // Returns an empty string rather than null when no channel is set.
        return mChannelModel == null ? "" : mChannelModel.getPk();
    }

    /**
     * to getChannelModel
     *
     * @return the channel model
     */
    public ChannelModel getChannelModel() {
        return mChannelModel;
    }

    public ChannelUrlModel getChannelUrlModel() {
        return mChannelUrlModel;
    }

    public String getCommURL() {
        return commURL;
    }

    public ArticleCommentAdapter getCommentAdapter() {
        return null;
    }

    public ArrayList<ArticleWriterProModel> getCommentDatas() {
        return mCommentDatas;
    }

    /**
     * Comment bar data is the same bundle built for publishing a comment.
     */
    @Override
    public Bundle getCommentReplyBundleData() {
        return getPublishData();
    }

    public ArticleCommentStateView getCommentStateView() {
        return null;
    }

    public int getContentPosition() {
        return mContentVisiblePosition;
    }

    public int getContentScrollY() {
        return mContentScrollY;
    }

    public ArticleContentViewController getContentViewControl() {
        return mContentViewControl;
    }

    public ArticleContentJSController getJsController() {
        return mJsController;
    }

    public int getReadProgress() {
        return mReadProgress;
    }

    public List<RecommendModel> getRecommendModelList() {
        return mRecommendModelList;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    @Override
    public ReplyCommentDataBuilder getReplyCommentDataBuilder() {
        return getReplyParams();
    }

    public ReplyCommentDataBuilder getReplyParams() {
        return null;
    }

    public long getStartLoadWeb3Time() {
        return startLoadWeb3Time;
    }

    public List<ArticleMediaModel> getTplMedias() {
        return mTplMedias;
    }

    public ArticleContentPageWebView getWebView() {
        return mWebView;
    }

    public int getWebViewScrollY() {
        return mWebViewScrollY;
    }

    public void gotoReply() {
        gotoReply(false);
    }

    public void gotoReply(boolean z) {

    }

    public void handleReadStatOnPause(boolean isOnlyReadOriginVideo) {

    }

    public void handleReadStatOnResume() {
    }

    /**
     * Any handed-over short-video data is dropped unless its video id matches this article's pk,
     * including when no pk is set; matching data brings up the video UI at once. The loading view
     * is shown in every case.
     */
    public void handleShortVideoDataHolder() {
        if (TextUtils.isEmpty(articlePK) ||
                (mShortVideoDataHolder == null || !articlePK.equals(mShortVideoDataHolder.getVideoId()))) {
            mShortVideoDataHolder = null;
        }
        if (mShortVideoDataHolder != null) {
            initVideoUI();
        }
        if (mArticleContentLoadingViewManage != null) {
            mArticleContentLoadingViewManage.showLoading();
        }
    }

    public void initData() {
        initSetting();
    }

    /**
     * Applies night or day colours to the container, the WebView, the loading view and the block
     * view; the web content itself is switched separately by jsNightModel.
     */
    public void initNight() {
        initNightForContentView();
        initNightForWebView();

        if (mArticleContentLoadingViewManage != null) {
            mArticleContentLoadingViewManage.initNight();
        }
        if (mBlockView != null) {
            mBlockView.updateNightMode();
        }
    }

    public void initNightForContentView() {
        if (AppSettings.isNightModel(getContext())) {
            setBackgroundColor(getContext().getResources().getColor(R.color.article_item_bg_night));
        } else {
            setBackgroundColor(getContext().getResources().getColor(R.color.article_item_bg));
        }
    }

    public void initNightForWebView() {
        if (AppSettings.isNightModel(getContext())) {
            if (webViewisAlive()) {
                mWebView.setBackgroundColor(getContext().getResources().getColor(R.color.article_content_bg_night));
            }
        } else {
            if (webViewisAlive()) {
                mWebView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Runs only for web3 pages. When the content has medias, it injects image-click handling built
     * from the media count and the usable page height in dp; the script that stops embedded videos
     * from scrolling is injected whenever the page is web3.
     */
    protected void initOther() {
        if (!isWeb3() || mJsController == null) {
            return;
        }

        if (mFullContentModel != null) {
            List<ArticleMediaModel> articleMediaModels = mFullContentModel.getMedias();
            int sumCount = articleMediaModels == null ? 0 : articleMediaModels.size();
            if (sumCount > 0) {
                String web3ImgJs = mJsController.getHandleWeb3ImageClickEventJS(sumCount, getWebUseScreenHeight());
                mJsController.exceJS(mWebView, web3ImgJs);
            }
        }
        String web3VideoJs = mJsController.getSetWebVideoNoScrollJS();
        mJsController.exceJS(mWebView, web3VideoJs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initSetting() {
        if (!webViewisAlive()) {
            return;
        }

        if (isWeekend()) {
            mWebViewClient = new ContentWebViewClient(mContext);
            mWebView.setWebChromeClient(new HtmlTouchChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    if (super.onJsAlert(view, url, message, result)) {
                        return true;
                    }
                    return DialogHelper.showConfirmDialog(mContext, view, url, message, result, false);
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    if (super.onJsConfirm(view, url, message, result)) {
                        return true;
                    }
                    return DialogHelper.showConfirmDialog(mContext, view, url, message, result, true);
                }
            });
        } else {
            mWebViewClient = new ArticleContentWebViewClient();
            mWebVideoChromeClient = new WebVideoHelper(mWebView, mWebVideoView) {
                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    // Every JS prompt is handed to the view controller and then confirmed, and
                    // returning true tells the WebView not to show its own prompt dialog; the
                    // prompt works as a channel from page script to native code.
                    mContentViewControl.handleWebViewJsPrompt(view, url, message, defaultValue, result);
                    result.confirm();
                    return true;
                }
            };
            mWebView.setWebChromeClient(mWebVideoChromeClient);
        }
        mWebView.setWebViewClient(mWebViewClient);
        mWebViewClient.setInterceptor(mCmdWebPresent);
    }

    /*
     *  初始化View
     */
    public void initView() {
        FrameLayout.inflate(mContext, R.layout.article_future_content_base, this);
        mWebVideoView = (FrameLayout) findViewById(R.id.article_content_web_videoview);
        // 获取整个web页面控件
        mWebView = (ArticleContentPageWebView) findViewById(R.id.article_content_webview_id);
        mWebView.setOnLoadArticleContentListener(this);
        mWebView.setLongClickable(true);
        WebViewHelper.setMediaPlaybackRequiresUserGesture(mWebView, true);
        View includeView = findViewById(R.id.aritcle_content_loadingv);
        mArticleContentLoadingViewManage = new ArticleContentLoadingViewManage(getContext());
        mArticleContentLoadingViewManage.initView(includeView);
        mArticleContentLoadingViewManage.mZakerloading.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing while offline; when connected it clears the error, shows the
                // spinner again and reruns startPage.
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    isLoadingError = false;
                    mArticleContentLoadingViewManage.showLoading();
                    startPage();
                }
            }
        });
        isLoadingError = false;
        initNight();
        initListView();
    }

    /**
     * Stores the display's pixel size at construction time; screenWidth is later used to size the
     * video screenshot placeholder.
     */
    protected void initWH(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metrics);
            this.screenHeight = metrics.heightPixels;
            this.screenWidth = metrics.widthPixels;
        }
    }

    /**
     * 插入评论数
     *
     * @param commentCount
     */
    public void insertCommentCount(int commentCount) {
        this.commentCount = commentCount;
        // 发送评论数
        int viewPagerCurrentPage = getId();
        if (mArticleModel != null) {
            sendCommentCountEventBus(commentCount, viewPagerCurrentPage, mArticleModel.getPk(), false);
        }
    }

    public void insertNewestComment(Intent intent) {

    }

    public boolean isClosed() {
        return isClosed;
    }

    /**
     * 文章是否禁评
     *
     * @return true,禁评；否则，可以评论
     */
    public boolean isDisableComment() {
        if (mArticleModel == null)
            return false;
        SpecialInfoModel specialInfoModel = mArticleModel.getSpecial_info();

        if (specialInfoModel != null) {
            return specialInfoModel.isDisableComment();
        }
        return false;
    }

    /**
     * True only while the template is considered normal and either the article or the full content
     * carries template info.
     */
    protected boolean isDynamicArticleTemplate() {
        if (!isDynamicTemplateNormal) {
            return false;
        }
        return (mArticleModel != null && mArticleModel.getArticleTplInfo() != null)
                || (mFullContentModel != null && mFullContentModel.getTplInfo() != null);
    }

    /**
     * 是否已经进入文章内容 广场
     */
    public boolean isInArticleContentSquare() {
        return isArticleContentSquare;
    }

    protected boolean isLiked() {
        if (curLikeAction != null) {
            return curLikeAction.isLiked();
        }
        return false;
    }

    /**
     * Dynamic image loading applies to non-web3 pages unless AppUtils.isUnsupported reports true.
     */
    public boolean isNeedDynamicLoadImage() {
        return !AppUtils.isUnsupported() && !isWeb3();
    }

    protected boolean isNeedLoadTplImage() {
        return (mTplMedias != null && mTplMedias.size() > 0) && isDynamicArticleTemplate();
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    public boolean isSecondPage() {
        return isSecondPage;
    }

    public boolean isShortVideo() {
        return mArticleModel != null
                && mArticleModel.getSpecial_info() != null
                && "article_short_video".equals(mArticleModel.getSpecial_info().getOpen_type());
    }

    /**
     * 判断文章是否跳转的定向评论
     *
     * @return true，直接评论；否则，不进行评论
     */
    public boolean isToComment() {
        if (mArticleModel == null)
            return false;
        SpecialInfoModel specialInfoModel = mArticleModel.getSpecial_info();

        if (specialInfoModel != null) {
            return specialInfoModel.isToComment();
        }
        return false;
    }

    /**
     * 是否是WEB3-H5文章
     */
    protected boolean isWeb3() {
        boolean isWeb3 = false;
        if (mArticleModel != null) {
            if ("web3".equals(mArticleModel.getType())) {
                isWeb3 = true;
            } else if (mArticleModel.getSpecial_info() != null) {
                isWeb3 = "web3".equals(mArticleModel.getSpecial_info().getOpen_type());
            }
        }
        return isWeb3;
    }

    public boolean isVideoArticle() {
        return isVideo() || isShortVideo();
    }

    /**
     * Always false here; weekend subclasses override it, which changes web clients, comment
     * visibility, like type and reply data.
     */
    protected boolean isWeekend() {
        return false;
    }

    /**
     * Web3 pages, dynamic templates and classic pages each need their own font-size script;
     * nothing is run when the controller returns an empty string.
     */
    protected void jsChangeTextSize(float multiple) {
        String jsString;
        if (isWeb3()) {
            jsString = mJsController.getWeb3ChangeTextSizeJS(multiple);
        } else if (isDynamicArticleTemplate()) {
            jsString = mJsController.getDynamitTempletChangeTextSize(multiple);
        } else {
            jsString = mJsController.getChangeTextSizeJS(multiple);
        }
        if (!TextUtils.isEmpty(jsString)) {
            mJsController.exceJS(mWebView, jsString);
        }
    }

    /**
     * Web3 pages handle their own images and are skipped. The visible height is converted to dp
     * and sent with the usable page height, the original-image choice and the Wi-Fi and network
     * state, so the page script can decide which images to load.
     */
    public void jsImageLoad(int clientViewHeight, boolean isOriginal) {
        if (isWeb3()) {
            return;
        }
        // 把像素单位换算成dp
        int screenHeightDP = BitmapUtils.pxToDp(mContext, clientViewHeight);
        int clientScreenHeight = getWebUseScreenHeight();
        String jsString = mJsController.getHandleImageDisplayJS(screenHeightDP, clientScreenHeight, isOriginal
                , NetworkUtils.isWifiConnected(mContext), NetworkUtils.isNetworkConnected(mContext));
        mJsController.exceJS(mWebView, jsString);
    }

    /**
     * Web3 pages get a numeric night flag, 1 or 0, plus a title colour update. Other pages start
     * from the night-model script, but pages without a dynamic template replace it with the skin
     * script that also carries the toolbar colour.
     */
    protected void jsNightModel() {
        boolean isNight = AppThemeManager.currentTheme.isNightMode();
        int nightValue = isNight ? 1 : 0;
        if (isWeb3()) {
            new StringBuilder().append("jsNightModel isNight: ").append(isNight);
            String js = mJsController.getWeb3NightJS(nightValue);
            mJsController.exceJS(mWebView, js);
            runJsToChangeWeb3TitleBg();
        } else {
            String jsString = mJsController.getSwitchNightModelJs(isNight);
            if (!isDynamicArticleTemplate()) {
                String immersiveColor = getImmersiveColor();
                jsString = mJsController.getSwitchArticleContentSkinJs(isNight, immersiveColor);
            }
            mJsController.exceJS(mWebView, jsString);
        }
    }

    public void loadDSPFinish(AppGetArticleDSPResult result) {

    }

    protected boolean newArticleRecommend() {
        return false;
    }

    /**
     * Picks the media at the given index from the full content, or from the article when the
     * content has none; indexes past the end of the list start nothing. The task reports through
     * the handler, and low-image mode is passed on.
     */
    protected void loadSingleImage(int position, boolean isLowImg) {
        if (mFullContentModel == null) {
            return;
        }
        List<ArticleMediaModel> mMedia_List = mFullContentModel.getMedias();
        if (mMedia_List == null || mMedia_List.size() == 0) {
            mMedia_List = mArticleModel.getMedia_list();
        }
        if (mMedia_List != null && position < mMedia_List.size()) {
            ArticleMediaModel mArticleMediaModel = mMedia_List.get(position);
            mSingleImageRunnable = new SingleImageRunnable(mArticleModel.getPk(), position,
                    mArticleMediaModel, getContext().getApplicationContext(), mArticleContentHandler, isLowImg);
            mTaskExecutor.execute(new TaskKey("image"), mSingleImageRunnable);
        }
    }

    /**
     * Builds the web3 URL in steps: base URL with optional user info, then reader parameters for
     * night mode, font size and toolbar colour, then the save-traffic flag, then push URL
     * resolution. History is cleared before loading, the start time is recorded for
     * getStartLoadWeb3Time, and the WebView is resumed.
     */
    protected void loadWeb3() {
        if (mWebView != null && mArticleModel != null) {
            SpecialInfoModel specialInfoModel = mArticleModel.getSpecial_info();
            if (specialInfoModel != null) {
                String webUrl = UrlUtils.buildWebUrl(specialInfoModel.getWeb_url(), getContext(), specialInfoModel.isNeedUserInfo());
                boolean isNight = AppThemeManager.currentTheme.isNightMode();
                String color = getImmersiveColor();
                int articleFontSize = SettingsStore2.getInstance(getContext()).getArticleFontSize();
                String url = UrlUtils.appendReaderParams(webUrl, isNight, articleFontSize, color);
                new StringBuilder().append("web3 startPage url: ").append(url);
                mWebView.clearHistory();
                url = UrlParamUtils.appendSaveTraffic(mContext, url);
                url = PushSimulator.resolvePushUrl(url);
                mWebView.loadUrl(url);
                startLoadWeb3Time = System.currentTimeMillis();
                resumeWebView();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Bundle complaintBundle = getComplaintBundle();
        ArticleFeedbackCache.getInstance(getContext()).attachFeedbackState(complaintBundle);
        if (isDisableComment()) {
            StatsManager.getInstance().logEvent(mContext, "Web4View", "Web4View");
        }
        if (isToComment()) {
            if (mContext instanceof BaseArticleContentActivity) {
                ((BaseArticleContentActivity) mContext).toComment((ArticleContentView) this, mArticleModel);
            }
        }

        if (mCmdWebPresent != null && mContext instanceof Activity) {
            mCmdWebPresent.attachActivity((Activity) mContext);
        }
    }

    @Override
    public void onClickInformCommentEvent(ArticleWriterProModel item, final int position) {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            DialogHelper.showResToast(R.string.webservice_network_exception, Gravity.BOTTOM, getContext());
            return;
        }
        DefaultMenuDialogFragment.dismissMenu(((FragmentActivity) getContext()).getSupportFragmentManager());
        if (((FragmentActivity) getContext()).getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().popBackStack();
        }
        ChannelModel channelModel = mChannelModel;
        String blockPk = (channelModel == null ? null : channelModel.getPk());
        ReportRunnable reportRunnable = new ReportRunnable(this.mContext, item, blockPk, this.mArticleContentHandler, position, isWeekend(), null);
        mTaskExecutor.execute(new TaskKey("report"), reportRunnable);
    }

    @Override
    public void onClickReplyCommentEvent(ArticleWriterProModel mArticleWriterProModel, int mClickCommentPosition) {
        if (CommentUtils.isCurUser(getContext(), mArticleWriterProModel.getPk())) {
            return;
        }
        boolean isDeleteStat = mArticleWriterProModel.isDeleteStat();

        if (mArticleWriterProModel.isClickSecondComment()) {// 如果是二级评论
            ArticleWriterProModel currentReplyCommentModel = mArticleWriterProModel.getArticleWriterProModel();
            isDeleteStat = currentReplyCommentModel.isDeleteStat();
        }

        if (isDeleteStat) {
            return;
        }
        gotoReply();
    }

    public void onConnectivityChange() {
        if (mArticleVideoHelper != null) {
            mArticleVideoHelper.onResumeCheck();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCmdWebPresent != null) {
            mCmdWebPresent.onDestroy();
        }
        if (mWebVideoChromeClient != null) {
            mWebVideoChromeClient.destory();
        }
    }

    /**
     * EventBus calls this on the main thread when a PauseVideoEvent is posted; it pauses only when
     * the video is stalled.
     */
    public void onEventMainThread(PauseVideoEvent event) {
        if (event != null) {
            videoOnPause();
        }
    }

    public void onEventMainThread(SnsUserState event) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScreenHeight = h;
    }

    public void onViewStart() {
        if (mArticleVideoHelper != null) {
            mArticleVideoHelper.onStartCheck();
        }
    }

    public void onViewStop() {
        if (mArticleVideoHelper != null) {
            mArticleVideoHelper.pauseIfPlaying();
        }
    }

    @Override
    public void onWebUriLoadingFinish(@Nullable String uri, boolean isDynamicTemplateNormal) {
        if (TextUtils.isEmpty(uri)) {
            onFailLoadContentEvent();
        } else {
            this.isDynamicTemplateNormal = isDynamicTemplateNormal;
            if (mWebView != null) {
                mWebView.loadUrl(uri);
            }
        }
    }

    @Override
    public abstract void onClickAdHrefEvent(ADOpenModel adOpenModel);

    @Override
    @TargetApi(11)
    public void onClickCopyCommentEvent(String content, String label) {

    }

    @Override
    public void onClickDeleteCommentEvent(ArticleWriterProModel item, int position) {

    }

    @Override
    public abstract void onClickImageEvent(int index);

    @Override
    public void onClickLikeCommentEvent(ArticleWriterProModel item, int position) {

    }

    @Override
    public void onClickLoadNextEvent(ArticleWriterProModel item, int position) {

    }

    @Override
    public abstract void onClickMiniImageEvent(int index);

    @Override
    public abstract void onClickNormalHrefEvent(String url);

    @Override
    public void onClickObjectCommentEvent(ArticleWriterProModel item, int position) {

    }

    @Override
    public void onClickShieldCommentEvent(ArticleWriterProModel item, int position) {
        CommentAuthorUtils.openAuthorProfile(getContext(), item);
    }

    @Override
    public abstract void onFailLoadContentEvent();

    @Override
    public abstract void onFailLoadTemplateEvent();

    @Override
    public abstract void onFinishLoadContentEvent(ArticleFullContentModel tplInnerModel, ArrayList<String> textColorNames);

    @Override
    public abstract boolean onFinishShownContentEvent();

    @Override
    public void onFullApiLoadingFinish(@Nullable ArticleFullContentModel fullContent) {
        onFinishLoadContentEvent(fullContent, null);
    }

    // 分享回调
    public abstract boolean onItemClickEvent(ArticleContentBottomShareView.ShareIconType item);

    @Override
    public void onLongClickItemEvent(ArticleWriterProModel reviewModel, int position, String dPriceTitle, String dPriceUrl, String dPricePromotionId) {
    }

    @Override
    public abstract boolean onReadOriginalEvent();

    @Override
    public void onShowDeleteCommentEvent(final ArticleWriterProModel mArticleWriterProModel, final int cmtLoserPosition) {
    }

    public abstract void onStartLoadCommentEvent();

    @Override
    public abstract void onStartLoadContentEvent();

    public abstract void onStartLoadRecomendEvent();

    public void refreshFollowChannel() {

    }

    /*
     * 文章收藏/取消收藏
     *
     * @param isFavorite 是否收藏
     */
    public void setCollect(boolean isFavorite) {

    }

    public void setAppCommonApiResult(AppCommonApiResult appCommonApiResult) {
        this.mAppCommonApiResult = appCommonApiResult;
    }

    /**
     * A null model is ignored, keeping whatever article and pk were set before.
     */
    public void setArticleModel(ArticleModel articleModel) {
        if (articleModel != null) {
            articlePK = articleModel.getPk();
            mArticleModel = articleModel;
        }
    }

    public void setChannelModel(ChannelModel channelModel) {
        this.mChannelModel = channelModel;
    }

    public void setChannelShareModelList(
            List<ChannelShareModel> channelShareModelList) {
        this.mChannelShareModelList = channelShareModelList;
    }

    /**
     * The comment list URL is refreshed only from a non-null model, yet the model field is
     * replaced even with null, so commURL can outlive its model.
     */
    public void setChannelUrlModel(ChannelUrlModel channelUrlModel) {
        if (channelUrlModel != null) {
            commURL = channelUrlModel.getComment_list_url();
        }
        this.mChannelUrlModel = channelUrlModel;
    }

    public void setCommURL(String commURL) {
        this.commURL = commURL;
    }

    public void setCommentNexLoading(boolean isMore) {
        mCommentNexLoading = isMore;
    }

    public void setCurrentShowImageIndex(int currentShowImageIndex) {
        this.currentShowImageIndex = currentShowImageIndex;
    }

    /**
     * 进入视频全屏
     */
    public void setEnterFullScreen() {
        isEnterVideoFullScreen = true;
    }

    /**
     * 设置视频是否可以自动播放
     *
     * @param require 参数 - true表示需要手动触发播放,false-自动播放
     */
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        WebViewHelper.setMediaPlaybackRequiresUserGesture(mWebView, require);
    }

    /**
     * Expects a ContentModel; other types fail on the cast. The comment URL and channel are
     * applied before the article so later steps see them. The web client gets this view as
     * listener and a content type picked from the article, forced to web3 on weekend pages. The
     * short-video holder is checked last because it compares against the pk just set.
     */
    public void setData(Object data) {
        mContentModel = (ContentModel) data;
        ArticleModel articleModel = mContentModel.getmArticleModel();
        mAppCommonApiResult = mContentModel.getAppCommonApiResult();
        setCommURL(mContentModel.getCommURL());
        setChannelModel(mContentModel.getmChannelModel());
        if (articleModel != null) {
            setArticleModel(articleModel);
            checkUseSquareRecommend(articleModel);
            if (mWebViewClient != null) {
                mWebViewClient.setClickListener(this);
                mWebViewClient.setLoadListener(this);
                ContentType contentType = ArticleContentDispatcher.getContentType(articleModel);
                if (isWeekend()) {
                    contentType = ContentType.isWeb3;
                }
                mWebViewClient.setContentType(contentType);
            }
        }
        handleShortVideoDataHolder();
    }

    public void setOpenFrom(String openFrom) {
        mOpenFrom = openFrom;
    }

    public void setOpenFromId(String openFromId) {
        mOpenFromId = openFromId;
    }

    @Override
    public void setRestoreCommentContent(boolean isRevoke, String commentDraft, boolean showDialog) {
    }

    public void setRecommendModelList(List<RecommendModel> mRecommendModelList) {
        this.mRecommendModelList = mRecommendModelList;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }

    public void setSecondPage(boolean secondPage) {
        this.isSecondPage = secondPage;
    }

    public void setShortVideoDataHolder(ShortVideoDataHolder shortVideoDataHolder) {
        mShortVideoDataHolder = shortVideoDataHolder;
    }

    public void setVideoMeasured() {
        mWebVideoChromeClient.setMeasured();
    }

    @Override
    public void shareCommentDetailEvent(ArticleWriterProModel item, int position) {

    }

    /**
     * showToast to user
     */
    public void showCommentTip(Context context, String promt) {
        DialogHelper.showToast(promt, Gravity.BOTTOM, context);
    }

    /**
     * A page whose content is already shown drops its loading view; a page that failed tells
     * listeners to move on. In both cases it becomes current and reports its read stats.
     */
    public void showCurrPage() {
        if (isShownContent) {
            goneLoading();
        } else if (isLoadingError) {
            EventBus.getDefault().post(new SortState(true));
        }
        isCurPage = true;
        submitInfo();
    }

    public void showNewPointView(final boolean isShow) {

    }

    protected void showToastToUser(boolean isSend, ArticleCommentNoticeTipsModel model) {
    }

    public void submitInfo() {
        countTime();
    }

    /**
     * 开始初始化评论数据
     */
    public void startDownloadComment(int currentPage) {

        viewPagerCurrentPage = currentPage;
        if (mArticleModel == null) return;
        sendCommentCountEventBus(commentCount, currentPage, mArticleModel.getPk(), true);

        if (isFinishDownload) {
            if (isLoadingError) {
                new StringBuilder().append("startDownloadComment:isFinishDownload:isLoadingError")
                        .append(mArticleModel.getTitle()).append("     ").append(mArticleModel.getPk());
                this.sendToolbarChangedEvent(true);
            } else {
                new StringBuilder().append("startDownloadComment:isFinishDownload")
                        .append(mArticleModel.getTitle()).append("     ").append(mArticleModel.getPk());
                this.sendToolbarChangedEvent(false);
            }
        } else {
            if (isLoadingError) {
                new StringBuilder().append("startDownloadComment:isLoadingError")
                        .append(mArticleModel.getTitle()).append("     ").append(mArticleModel.getPk());
                this.sendToolbarChangedEvent(true);
            }
        }
    }

    /**
     * call when user viewpage change.
     */
    public void startPage() {
        if (isVideoArticle()) {
            EventBus.getDefault().post(new ToggleState(true));
        }
        loadInitialWeb();
        if (isShortVideo()) {
            initVideoUI();
            downloadContent();
            return;
        }

        if (!webViewisAlive()) {
            return;
        }
        if (isVideo()) {
            initVideoUI();
            if (mVideoView != null) {
                mVideoView.enableVolumeSetting();
            }
        }
    }

    /**
     * start video
     */
    public void startVideoView() {
        if (mVideoView == null) {
            return;
        }
        mVideoView.togglePlayPause();
    }

    /**
     * The stop script is sent only once content has been shown, through a fresh JsStatementQueue
     * that runs it at once.
     */
    public void stopArticleAdVideo() {
        if (isShownContent) {
            String jsString = ArticleContentJSController.getStopAdVideoJS();
            JsStatementQueue jsStatementQueue = new JsStatementQueue(mWebView);
            jsStatementQueue.offerStatement(jsString);
            jsStatementQueue.continueExecution();
        }
    }

    /**
     * Updates page script first, then native colours, then both ad slots.
     */
    public void switchSkin() {
        jsNightModel();
        initNight();
        if (mArticleBottomAdController != null) {
            mArticleBottomAdController.switchSkin();
        }
        if (mArticleRecommendAdController != null) {
            mArticleRecommendAdController.switchSkin();
        }
    }

    // 内容显示切换,整个WebView滑动
    public void toggleFullScreen(final boolean isFullScreen) {
        if (isEnterVideoFullScreen) {
            videoToggleFullScreen(isFullScreen);
        }

        if (mVideoView == null) {
            return;
        }
        if (isFullScreen) {
            mFullScreenWebViewOffsetY = mContentScrollY;
            if (mVideoArea != null) {
                mVideoArea.getLayoutParams().height = getWidth();
                mVideoArea.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
                mVideoView.requestLayout();
            }
        } else {
            if (mVideoArea != null && mArticleVideoHelper != null) {
                PlayVideoModel model = mArticleVideoHelper.buildPlayModel();
                if (model != null && model.aspectRatio > 0) {
                    int height = (int) (getHeight() / mArticleVideoHelper.buildPlayModel().aspectRatio);
                    mVideoArea.getLayoutParams().height = height;
                    mVideoView.requestLayout();
                }
            }
        }
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                if (mVideoView == null) {
                    return;
                }
                mVideoView.setFullScreenState(isFullScreen);
            }
        });
    }

    public void videoOnPause() {
        if (mArticleVideoHelper != null) {
            mArticleVideoHelper.pauseIfStalled();
        }
    }

    public void videoOnResume() {
        if (mArticleVideoHelper != null) {
            mArticleVideoHelper.onResumeCheck();
        }
    }

    public void videoQuitFullScreenScrollToY(final int curScrollPos, int scrollY) {

    }

    /**
     * On entry the manual scroll is saved; on exit the full-screen flag clears and a message with
     * what 400, the saved position as arg1 and the saved scroll as arg2 is sent to the handler
     * after 50 ms.
     */
    public void videoToggleFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            mPreFullScreenScrllY = mManualScrllY;
        } else {
            isEnterVideoFullScreen = false;
            Message msg = mArticleContentHandler.obtainMessage(400, mFullScreenPosition, mPreFullScreenScrllY);
            mArticleContentHandler.sendMessageDelayed(msg, DELAY_SCROLLY_MILLIS);
        }
    }

    protected boolean webViewisAlive() {
        return mWebView != null;
    }

    /**
     * Callback for reporting a changed like state.
     */
    public interface OnLikerStatChange {
        void onChange(boolean isLiked);
    }

    /**
     * Only plain or short video articles play. When the feed's auto-play presenter is playing the
     * same URL, playback is handed over instead of restarted, the mute state is copied and the
     * global presenter is cleared so no other page takes it. Otherwise the video is bound fresh
     * and revealed 300 ms later. Jumping to comments follows if the feed asked for it.
     */
    public void playVideo() {
        if (!isVideo() && !isShortVideo()) {
            return;
        }
        // Shared reveal step: show the video, hide the screenshot and let the sensor choose the
        // orientation again.
        mVideoDisplayRunnable = new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    mVideoView.setVisibility(VISIBLE);
                }
                if (mScreenshotView != null) {
                    mScreenshotView.setVisibility(GONE);
                }
                setOrientationSensor();
            }
        };
        if (mVideoDisplayListener == null) {
            mVideoDisplayListener = new FirstFrameListener() {
                @Override
                public void onDisplay(int position) {
                    if (mVideoView != null) {
                        mVideoView.removeCallbacks(mVideoDisplayRunnable);
                        mVideoView.postDelayed(mVideoDisplayRunnable, 600);
                    }
                }
            };
        }
        // A handed-over short video reuses the feed's stored video size; this requires full
        // content with video info to be loaded.
        if (mShortVideoDataHolder != null) {
            mFullContentModel.getVideoInfo().setVideoSize(ShortVideoItemView.sVideoSize);
        }
        if(mArticleVideoHelper == null){
            mArticleVideoHelper = new ArticleVideoController(getContext(), mVideoView, mArticleModel, mFullContentModel);
        }else{
            mArticleVideoHelper.setData(getContext(),mVideoView, mArticleModel, mFullContentModel);
        }


        String videoUrl = null;
        PlayVideoModel playVideoModel = mArticleVideoHelper.buildPlayModel();
        if (playVideoModel != null) {
            // The video area height follows the aspect ratio: a 1080 px wide view with ratio 16 /
            // 9 gives 1080 / 1.777 = 607 px; a missing or non-positive ratio leaves the height as
            // it was.
            if (mVideoArea != null && playVideoModel.aspectRatio > 0) {
                int height = (int) (getWidth() / mArticleVideoHelper.buildPlayModel().aspectRatio);
                mVideoArea.getLayoutParams().height = height;
            }
            videoUrl = mArticleVideoHelper.buildPlayModel().videoUrl;
        }

        if (AutoPlayManager.currentPresenter != null && AutoPlayManager.isPlayingUrl(videoUrl)) {
            mArticleVideoHelper.attachPresenter(mVideoDisplayListener);
            if (mShortVideoDataHolder != null) {
                AutoPlayManager.currentPresenter.onVolumeClicked(mShortVideoDataHolder.isMuted());
            }
            AutoPlayManager.currentPresenter = null;
        } else {
            mArticleVideoHelper.bindVideoView();
            mArticleVideoHelper.onAttached();
            if (mVideoView != null) {
                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.removeCallbacks(mVideoDisplayRunnable);
                mVideoView.postDelayed(mVideoDisplayRunnable, 300);
            }
        }
        if (mShortVideoDataHolder != null && mShortVideoDataHolder.isGotoComment()) {
            gotoReply();
        }
    }

    public void notifyNewTipsHide() {
    }

    private void showNewTips(ArticleModel mArticleModel, ArticleFullContentModel mFullContentModel) {
    }

    private boolean isHideCard(ArticleModel articleModel, ArticleFullContentModel fullContentModel) {
        return articleModel != null && (articleModel.isHideShare()
                || articleModel.getShareCardModel() == null
                && (fullContentModel == null || fullContentModel.getShareCardModel() == null));
    }

    private void setOrientationSensor() {
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private void checkUseSquareRecommend(ArticleModel mArticleModel) {

    }

    public boolean addCommentByResult(int position, AppCommentProResult result, boolean isSecond) {
        return false;
    }

    public void changeSize(float multiple) {
        jsChangeTextSize(multiple);
    }

    public void deleteComment(Intent intent) {

    }

    /**
     * Drops the cached template and switches to loading the template through JS before restarting
     * the page, so the next load no longer counts as a dynamic template.
     */
    public void resumeArticleTemplate() {
        deleteNewArticleTemplate();       //删除本地缓存模板，
        isDynamicTemplateNormal = false;  //切换到JS加载模板
        startPage();
    }

    /**
     * The WebView must exist. Pausing also closes forbidden-slide audio through script and stores
     * the read progress for the article pk, except for video articles.
     */
    public void pauseWebView() {
        mWebView.onPause();

        mIsPause = true;
        closeAudioByJs();
        if (!isVideoArticle()) {
            ReadProgressStore.getInstance(mContext).saveReadProgress(articlePK, mReadProgress);
        }
    }

    /**
     * The WebView must exist; after resuming, the comment draft hook is called with no content.
     */
    public void resumeWebView() {
        mWebView.onResume();
        mIsPause = false;
        setRestoreCommentContent(false, null, false);
    }

    /**
     * Needs both a like action and a context. The like state flips and is recorded, and a fresh
     * like on a FragmentActivity host may bring up the market score prompt.
     */
    protected void reverseLike() {
        if (curLikeAction == null || mContext == null) {
            return;
        }
        curLikeAction.reverseUser_like();
        ArticleComponentManager.getInstance(mContext).recordLike(curLikeAction);
        if (curLikeAction.isLiked() && mContext instanceof FragmentActivity) {
            MarketScorePrompt.showMarketScorePrompt((FragmentActivity) mContext);
        }
    }

    /**
     * Skipped when either controller or WebView is missing, or when getImmersiveColor gives an
     * empty string.
     */
    protected void runJsToChangeWeb3TitleBg() {
        if (mJsController == null || mWebView == null) {
            return;
        }
        @NonNull String color = getImmersiveColor();
        new StringBuilder().append("runJsToChangeWeb3TitleBg color: ").append(color);
        if (TextUtils.isEmpty(color)) {
            return;
        }
        String web3Js = mJsController.getChangeWeb3TitleJs(color);
        mJsController.exceJS(mWebView, web3Js);
    }

    /**
     * 底边菜单栏点击状态改变
     */
    protected void sendToolbarChangedEvent(boolean isSendNextPage) {
        int curFragPosition = getId();
        SortState stateEvent = new SortState(isSendNextPage);
        // Both branches set the same order and post the same event, so the comparison with the
        // stored page index does not change what is sent.
        if (viewPagerCurrentPage >= 0 && viewPagerCurrentPage == curFragPosition && curFragPosition != currentPage) {
            stateEvent.setSortOrder(curFragPosition);
            EventBus.getDefault().post(stateEvent);
        } else {
            stateEvent.setSortOrder(curFragPosition);
            EventBus.getDefault().post(stateEvent);
        }
        if (isSendNextPage) {
            new StringBuilder().append("sendToolbarChangedEvent:true: viewPagerCurrentPage:").append(viewPagerCurrentPage).append(",currentPage: ").append(currentPage)
                    .append("  ").append(mArticleModel.getTitle()).append("     ").append(mArticleModel.getPk());
        } else {
            new StringBuilder().append("sendToolbarChangedEvent:false viewPagerCurrentPage:").append(viewPagerCurrentPage).append(",currentPage: ").append(currentPage)
                    .append("  ").append(mArticleModel.getTitle()).append("     ").append(mArticleModel.getPk());
        }

    }

    private void stopJump() {
    }

}

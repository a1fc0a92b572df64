/*
 * Article page view that loads an article into a WebView through queued JavaScript statements and
 * decides when the loaded page can be revealed. Load callbacks for starting, finishing and failing
 * content and template loads update shared flags such as isLoadFail, isLoadFinish, isJsLoadFinish,
 * isShownView and isShownContent. Every completion path funnels into onFinishShownContentEvent,
 * which hides the loading state and runs follow-up work only when all required steps are done.
 * Clicks from the page on images, links, ads and bottom share icons go to dispatchers, share
 * helpers and stats logging. The view also tracks author-follow state, shows a delayed feedback
 * guide and a share-comment popup, and saves the read position on close.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticlePicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SylatoFollowUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAuthorFollowStateResult;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ShareCommentGuidePopupWindow;
import com.zalrito.SYLATO_Phone.view.article.content.tpl.ArticleInitialLoadingPresenter;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentBottomShareView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentDispatcher;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleJsCommands;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsStatementQueue;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ShortVideoPausable;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentProBaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentReadPositionPreference;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadProgressStore;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.webview.WeChatJsBridge;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;

import ads.FollowStateLoader;

import app.config.AppSettings;
import app.config.GuideShareDB;
import app.login.SnsLoginLauncher;
import app.analytics.StatsManager;
import app.event.PositionState;
import app.util.CommonParams;
import app.util.DateUtils2;
import app.util.DensityUtils;
import app.util.DialogHelper;
import app.util.HtmlUtils;
import app.util.NetworkUtils;
import app.util.ShareCommentGuideHelper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Also serves as the follow-state listener passed to FollowStateLoader and as a ShortVideoPausable
 * whose pause just pauses the video.
 */
public class ArticleContentView extends BaseArticleContentView implements FollowStateLoader.FollowStateListener, ShortVideoPausable {

    private IpadConfigModel mIpadConfigModel;
    private ShortVideoPausable mShortVideoPauseCallBack;
    /**
     * Starts true so the guide may show by default; removeGuideCallback and
     * setNeedShowFeedbackGuide can turn it off before checkNeedShowFeedbackGuide runs.
     */
    private boolean isNeedShowFeedbackGuide = true;
    private boolean isPointToComment;
    /**
     * Limits the offline toast in openImage to one showing per view instance, however many images
     * are opened.
     */
    private boolean isShowedNetErrorNotice = false;
    private SylatoFollowUserModel mUserModel;
    private int recordScrollY;
    private int recordScrollPosition = 0;
    /**
     * Holds the bridge returned by the last ad dispatch so a later WeChat share result can be
     * passed back to the page's JavaScript; stays null until an ad link is clicked.
     */
    private WeChatJsBridge weChatCallBack = null;

    /**
     * 文章内容是否加载失败
     **/
    private boolean isLoadFail = false;

    /**
     * Posted with a delay by checkNeedShowFeedbackGuide; onDetachedFromWindow sets it to null,
     * after which no guide can be posted, because every user checks it for null first.
     */
    private Runnable mShowGuideRunnable = new Runnable() {
        public void run() {
            EventBus.getDefault().post(new PositionState(1));
        }
    };

    private ShareCommentGuidePopupWindow mShareCommentGuidePopupWindow;

    public ArticleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordScrollY = 0;
        // The popup is built once here; close sets it to null, after which
        // shareCommentGuidePopupEvent does nothing.
        mShareCommentGuidePopupWindow = new ShareCommentGuidePopupWindow(getContext(),
                getResources().getString(R.string.share_comment_guide));
    }

    /**
     * A logged-in user gets a follow-state query; otherwise the login flow starts, and no
     * follow-state query is made from here after login.
     */
    private void checkFollowJs() {
        AppSettings appSettings = AppSettings.getInstance(mContext);
        if (appSettings.isLoggedIn()) {
            judgeFollowJs();
        } else {
            SnsLoginLauncher.startSnsLogin(mContext, 13, 25);
        }
    }


    public IpadConfigModel getIpadConfigModel() {
        return mIpadConfigModel;
    }

    public boolean isDynamicTemplateArticle() {
        return isDynamicArticleTemplate();
    }

    public boolean isWeb3Article() {
        return isWeb3();
    }

    public void setIpadConfigModel(IpadConfigModel ipadConfigModel) {
        this.mIpadConfigModel = ipadConfigModel;
    }

    @Override
    public void close() {
        // The read position is saved before the base class closes the view, so the scroll offset
        // is read while the view is still open.
        recordArticleReadPosition();
        super.close();
        if (mShareCommentGuidePopupWindow != null) {
            mShareCommentGuidePopupWindow.hideGuidePopupWindow();
            mShareCommentGuidePopupWindow = null;
        }
    }

    /**
     * Falls back to the normal inner template type id when no loading presenter exists; the value
     * is stored with each saved read position.
     */
    public final int getTempleType() {
        if (mArticleInitialLoadingPresenter != null) {
            return mArticleInitialLoadingPresenter.getInnerTplType().mTypeId;
        }
        return ArticleInitialLoadingPresenter.ArticleInnerTplType.INNER_TPL_NORMAL_TYPE.mTypeId;
    }

    public void judgeFollowJs() {
        // Does nothing until an ad click with the follow command has set mUserModel; the result
        // arrives through loadFollowStateFinish.
        if (mUserModel != null) {
            FollowStateLoader followStateLoader = new FollowStateLoader(mContext, mUserModel, this);
            followStateLoader.execute();
        }
    }

    public void judgeRefreshFollowJs() {
        if (mWebView != null) {
            String exJS = ArticleJsCommands.refreshAuthorFollow();
            String paramsJS = ArticleJsCommands.setBaseParams2(CommonParams.buildBaseParams(mContext, true));
            JsStatementQueue queue = new JsStatementQueue(mWebView);
            // The base-params statement is queued before the refresh command, so the page receives
            // current params before it refreshes the follow state.
            queue.offerStatement(paramsJS);
            queue.offerStatement(exJS);
            queue.continueExecution();
        }
    }

    @Override
    public void loadFollowStateFinish(AppGetAuthorFollowStateResult appGetAuthorFollowStateResult) {
        if (appGetAuthorFollowStateResult != null && mWebView != null) {
            String state = appGetAuthorFollowStateResult.getState();
            String method = appGetAuthorFollowStateResult.getMethod();
            // The result names the JS function to call and the state to pass it; a null result or
            // a destroyed WebView means nothing is sent.
            String exJS = ArticleJsCommands.callJsFunction(method, state);
            JsStatementQueue queue = new JsStatementQueue(mWebView);
            queue.offerStatement(exJS);
            queue.continueExecution();
        }
    }

    protected void loadWeb3() {
        // When offline, the error view is shown only if the host is an
        // ArticleContentProBaseActivity; in any other context an offline call does nothing.
        if (NetworkUtils.isNetworkConnected(mContext)) {
            super.loadWeb3();
        } else if (mContext instanceof ArticleContentProBaseActivity) {
            ArticleContentProBaseActivity articleContentProBaseActivity = (ArticleContentProBaseActivity) mContext;
            articleContentProBaseActivity.hideToolbar();
            mArticleContentLoadingViewManage.showError();
        }
    }

    @Override
    public void onClickAdHrefEvent(@NonNull ADOpenModel  mOpenModel) {
        // The dispatcher handles every ad open type; its return value is kept for
        // setWeiXinShareCallBack even when it is null.
        weChatCallBack = ArticleContentDispatcher.dispatchAdOpen(mOpenModel, mContext, mWebView);
        String open_type = mOpenModel.getOpen_type();
        // For the follow command, the follow model is stored before checkFollowJs so judgeFollowJs
        // can query it.
        if ("follow_user_command".equals(open_type)) {
            mUserModel = mOpenModel.getFollowModel();
            checkFollowJs();
        }
    }

    @Override
    public void onClickImageEvent(int position) {
        openImage(position);
    }

    @Override
    public void onClickMiniImageEvent(int position) {
        loadSingleImage(position, true);
    }

    @Override
    public void onClickNormalHrefEvent(String url) {
        ArticleContentDispatcher.openUrl(url, (Activity) mContext);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending guide post so the event is not sent after the view leaves the window.
        if (mShowGuideRunnable != null) {
            this.removeCallbacks(mShowGuideRunnable);
            mShowGuideRunnable = null;
        }
    }

    @Override
    public void onFailLoadContentEvent() {
        // Resetting isShownContent and isLoadFinish lets a later successful load pass through
        // onFinishShownContentEvent again instead of returning early.
        this.isLoadingError = true;
        sendToolbarChangedEvent(true);
        if (mArticleContentLoadingViewManage != null) {
            mArticleContentLoadingViewManage.showError();
        }
        this.isLoadFail = true;
        isShownContent = false;
        isLoadFinish = false;
    }

    @Override
    public void onFailLoadTemplateEvent() {
        // 动态模板文章，模板加载失败时，需要继续初始化文章 需要此处理
        if (!this.isShownContent
                && this.isLoadingDynamicTemplate
                && isDynamicArticleTemplate()) {
            resumeArticleTemplate();  // 继续加载模板
        }
    }

    @Override
    public void onFinishLoadContentEvent(ArticleFullContentModel mFullContentModel, ArrayList<String> mJSList) {
        // After an earlier failure, this call mainly sets isShownView to true: isLoadFinish is
        // still false at this point, so it returns false, and the display completes later when JS
        // loading finishes.
        if (isLoadFail) {
            isLoadFail = false;
            onFinishShownContentEvent();
        }
        // 加载tpl中的pics信息
        loadTplPicInfoJs(mFullContentModel);
        isLoadFinish = true;
        if (!isDisableComment()) {
            loadArticleTags(mFullContentModel); // 加载文章标签相关内容
        }
        if (mFullContentModel != null && !isWeb3()) {
            if (isShortVideo()) {
                loadShortVideoContent(mFullContentModel);
            } else {
                loadNormalArticleContent(mFullContentModel, mJSList);
            }
            jsNightModel(); // 夜间模式相关
            playVideo(); // 处理播放相关内容
        } else {
            // Web3 pages keep the model but skip native content injection; a null model with a
            // shown view still tries to finish display, which fails while isLoadFinish gate
            // conditions are unmet.
            if (isWeb3()) {
                this.mFullContentModel = mFullContentModel;
            }
            if (isShownView) {
                onFinishShownContentEvent();
            }
        }
    }

    @Override
    public boolean onFinishShownContentEvent() {
        // Returns true only when content is or has just been shown. Every path marks the view as
        // shown, so a later completion such as the JS queue finishing can retry. Example: load
        // finished, not Web3, JS still running gives false; when the queue ends, isJsLoadFinish is
        // true and the retry shows content.
        if (isClosed) {
            return false;
        }
        isShownView = true;
        if (!isLoadFail && isLoadFinish) {
            if (isWeb3() || isJsLoadFinish) {
                // Guards against running initOther and the recommendations twice when several
                // completion paths call in.
                if (isShownContent) {
                    return true;
                }
                // Loading is hidden and the guide scheduled only for the current page; initOther
                // and the Web3 recommendations run either way.
                if (isCurPage) {
                    goneLoading();
                    checkNeedShowFeedbackGuide();
                }
                initOther();
                if (isWeb3() && !isSecondPage) {
                    newArticleRecommend();
                }
                isShownContent = true;
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onItemClickEvent(ArticleContentBottomShareView.ShareIconType bottomShareType) {
        switch (bottomShareType) {
            case isLike:
            // Both like states share one branch; the logged label is picked from the state before
            // reverseLike flips it, so an already liked article logs RemoveLike.
            case isCancelLike: {
                StatsManager.getInstance()
                        .logEvent(mContext, "ArticleBottomShare", isLiked() ? "RemoveLike"
                                : "AddLike");
                reverseLike();
            }
            break;
            case isWechat:
                StatsManager.getInstance().logEvent(mContext, "ArticleBottomShare", "Wechat");
                handleShareWeChat();
                break;
            case isWechatFriends:
                StatsManager.getInstance().logEvent(mContext, "ArticleBottomShare", "WechatFriends");
                handleShareWeChatFriends();
                break;
            default:
                break;
        }
        // Always returns false, whichever icon was clicked.
        return false;
    }

    @Override
    public boolean onReadOriginalEvent() {
        // Returns true only when the host is an Activity and the article has a non-empty web URL
        // that was opened.
        if (mArticleModel != null && mContext instanceof Activity) {
            String url = mArticleModel.getWeburl();
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            ArticleContentDispatcher.openUrl(url, (Activity) mContext);
            return true;
        }
        return false;
    }

    @Override
    public void onStartLoadCommentEvent() {
    }

    @Override
    public void onStartLoadContentEvent() {
        // Clearing this flag first means a later template failure no longer calls
        // resumeArticleTemplate from onFailLoadTemplateEvent.
        isLoadingDynamicTemplate = false;
        downloadContent();
    }

    @Override
    public void onStartLoadRecomendEvent() {
    }

    /**
     * 跳转图集
     */
    public void openImage(int position) {
        // A missing or finishing Activity ends the call; offline only adds a one-time toast, and
        // the gallery still opens.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        if (!isShowedNetErrorNotice && !NetworkUtils.isNetworkConnected(getContext())) {
            isShowedNetErrorNotice = true;
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, getContext());
        }
        // 打开图集
        ArticleContentDispatcher.openMediaAt(mArticleModel, mFullContentModel, mChannelModel, mChannelUrlModel, position, mContext);
    }

    public void recordArticleReadPosition() {
        // Both stores get the same article key, scroll offset and template type, and nothing is
        // saved outside the article content square.
        if (isInArticleContentSquare()) {
            int pos = getContentScrollY();
            ReadProgressStore.getInstance(getContext()).saveReadPosition(getArticlePK(), pos, getTempleType());
            ArticleContentReadPositionPreference.getInstance(getContext()).recordReadPosition(getArticlePK(), pos, getTempleType());
        }
    }

    public void removeGuideCallback() {
        // Besides cancelling a pending post, clearing the flag stops later calls to
        // checkNeedShowFeedbackGuide from scheduling it again.
        isNeedShowFeedbackGuide = false;
        if (mShowGuideRunnable != null) {
            this.removeCallbacks(mShowGuideRunnable);
        }
    }

    public void scrollToComment() {
        // The page's template holds no comment area: the comments open on their own page.
        if (getArticleModel() != null && getContext() instanceof BaseArticleContentActivity) {
            ((BaseArticleContentActivity) getContext()).toComment(this, getArticleModel());
        }
    }

    public void scrollToTop() {

    }

    @Override
    public void setArticleModel(ArticleModel mArticleModel) {
        super.setArticleModel(mArticleModel);
    }

    /**
     * 设置是否需要显示反馈的气泡
     */
    public void setNeedShowFeedbackGuide(boolean isNeedShowGuide) {
        isNeedShowFeedbackGuide = isNeedShowGuide;
    }

    /**
     * 微信分享结果回调
     */
    public void setWeiXinShareCallBack() {
        if (weChatCallBack != null) {
            // Does nothing unless an ad click earlier stored a bridge.
            weChatCallBack.invokeJsCallback();
        }
    }

    @Override
    public void shareCommentGuidePopupEvent(View view) {
        if (mShareCommentGuidePopupWindow == null) {
            return;
        }
        // After close the popup is null and the guard above returns before this line.
        ShareCommentGuideHelper.showShareCommentGuide(getContext(), view, mShareCommentGuidePopupWindow);
    }

    private void addShortVideoInfo() {
    }

    /**
     * 检查是否需要显示反馈的气泡
     */
    private void checkNeedShowFeedbackGuide() {
        if (mArticleModel == null) {
            return;
        }
        // Feedback is allowed by default and is blocked only when special info exists and asks to
        // hide it.
        SpecialInfoModel info = mArticleModel.getSpecial_info();
        boolean canFeedback = true;
        if (info != null) {
            canFeedback = !info.isHideArticleFeedback();
        }
        if (!GuideShareDB.getInstance(getContext()).hasShownGuide()) {
            if (mShowGuideRunnable != null && canFeedback && isNeedShowFeedbackGuide) {
                // Removing before posting keeps at most one pending post; a repeated call restarts
                // the 3-second wait rather than queueing a second event.
                this.removeCallbacks(mShowGuideRunnable);
                this.postDelayed(mShowGuideRunnable, 3000);
            }
        }
    }

    private void handleShareWeChat() {
        // 要判断网络的检测, 如果无网络的情况下微信、朋友圈分享之前需要提示一下
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            new CustomToast(mContext).show(mContext.getString(R.string.webservice_network_exception), Toast.LENGTH_SHORT, Gravity.BOTTOM);
        } else {
            // The video is paused before the WeChat share starts.
            videoOnPause();
            ShareHelper.shareArticleWeixin(mContext, mArticleModel);
        }
    }

    private void handleShareWeChatFriends() {
        // 要判断网络的检测, 如果无网络的情况下微信、朋友圈分享之前需要提示一下
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            new CustomToast(mContext).show(mContext.getString(R.string.webservice_network_exception), Toast.LENGTH_SHORT, Gravity.BOTTOM);
        } else {
            videoOnPause();
            ShareHelper.shareArticleWithThumbnail(mContext, mArticleModel);
        }
    }

    private String getInsertTitleJsStatement(String listDTime, String autherName, String title) {
        // Title height and image-at-front are fixed to 0 and false, so the inserted header never
        // reserves space for a title image.
        int titleHeight = 0;
        String colorStr = getImmersiveColor();
        boolean showImageAtFront = false;
        return mJsController.getInsertTitleJS(getContext(), listDTime, autherName, title, colorStr, showImageAtFront,
                titleHeight, 0);
    }

    /**
     * 按屏幕宽度计算标题图片的高度，尺寸无效时返回0
     */
    private int getTitleImageHeight(boolean checkRatio) {
        // Expects a "width,height" string; fewer than two parts, non-numeric parts or an empty
        // value all give 0.
        String picSize = mArticleModel.getThumbnail_picsize();
        if (picSize != null && !TextUtils.isEmpty(picSize)) {
            String[] sizes = picSize.split(",");
            if (sizes != null && sizes.length > 1) {
                int width;
                int height;
                try {
                    width = Integer.valueOf(sizes[0]);
                    height = Integer.valueOf(sizes[1]);
                } catch (Exception e) {
                    return 0;
                }
                // 图片高宽比超出范围时返回0
                if (checkRatio && height * 4 > width * 3.5) {
                    return 0;
                }
                // Scales the height to the screen width, then converts to dp: for "1000,500" on a
                // 1080px screen, 1080/1000*500 = 540px.
                int scaledHeight = (int) ((float) screenWidth / width * height);
                return DensityUtils.pxToDp(getContext(), scaledHeight);
            }
        }
        return 0;
    }

    private void loadArticleTags(ArticleFullContentModel model) {
    }

    private void loadNormalArticleContent(ArticleFullContentModel mFullContentModel, ArrayList<String> mJSList) {
        //已触发销毁，
        ArticleContentPageWebView webView = mWebView;
        // A null WebView means the view is already being torn down, so nothing is queued and the
        // load flags stay unset.
        if (webView == null) {
            return;
        }
        JsStatementQueue queue = new JsStatementQueue(webView);
        // 将文章页头部的“文章title”信息，插入到页面中
        if (!isDynamicArticleTemplate()) {
            String authorName = mArticleModel.getAuther_name();
            authorName = HtmlUtils.cleanText(authorName);
            String listDTime = mArticleModel.getListDTime();
            // A missing list display time falls back to a relative time computed from the article
            // date.
            if (TextUtils.isEmpty(listDTime)) {
                listDTime = DateUtils2.getRelativeTime(mArticleModel.getDate());
            }
            String title = mArticleModel.getTitle_line_break();
            // An empty line-break title falls back to the plain title, which is escaped before
            // being embedded in a JS string.
            if (title == null || title.equals("")) {
                title = mArticleModel.getTitle();
            }
            title = HtmlUtils.escapeForJs(title);
            String insertTitleJsStatement = getInsertTitleJsStatement(listDTime, authorName, title);
            queue.offerStatement(insertTitleJsStatement);
        }
        // 插入正文部分的相关内容
        if (mJSList != null) {
            // Body statements are queued in list order after the title; a null list queues no body
            // statements.
            for (int i = 0; i < mJSList.size(); i++) {
                queue.offerStatement(mJSList.get(i));
            }
        }

        // The model and recommendation result are stored before the queue runs, so the finish
        // listener and later display steps can use them.
        this.mFullContentModel = mFullContentModel;
        this.mAppGetRecommendResult = mFullContentModel.getmAppGetRecommendResult();
        this.isFinishDownload = true;

        // The listener is registered before continueExecution starts the queue.
        queue.setFinishListener(new JsStatementQueue.JsFinishListener() {
            public void onFinishEvaluateJsStatements() {
                // Recommendations load only on the first page; images download after the text JS
                // has run.
                if (!isSecondPage) {
                    newArticleRecommend();
                }
                downloadContentImage();
                // The JS flag is set before the display retry, so onFinishShownContentEvent can
                // pass its gate if the view is already shown.
                isJsLoadFinish = true;
                if (isShownView) {
                    onFinishShownContentEvent();
                }
            }
        });
        queue.continueExecution();
    }

    private void loadShortVideoContent(ArticleFullContentModel mFullContentModel) {

        // Short videos are not rendered in the WebView, so it is hidden and no JS is queued.
        if (null != mWebView) {
            mWebView.setVisibility(GONE);
        }
        this.mFullContentModel = mFullContentModel;
        addShortVideoInfo();
        this.mAppGetRecommendResult = this.mFullContentModel.getmAppGetRecommendResult();
        this.isFinishDownload = true;
        if (!isSecondPage) {
            newArticleRecommend();
        }
        // No JS runs for short videos, so the JS flag is set at once and display is attempted
        // directly, whether or not the view was shown before.
        isJsLoadFinish = true;
        onFinishShownContentEvent();
    }

    private void loadTplPicInfoJs(ArticleFullContentModel fullContentModel) {
        if (fullContentModel == null || mWebView == null) {
            return;
        }
        List<ArticleMediaModel> tplMedias = fullContentModel.getTplMedias();
        if (tplMedias != null && !tplMedias.isEmpty()) {
            // Each template media item becomes a picture model with width and height as strings
            // and is sent in its own JS call, run at once rather than through a JsStatementQueue.
            for (ArticleMediaModel tplMedia : tplMedias) {
                ArticlePicModel articlePicModel = new ArticlePicModel();
                articlePicModel.setUrl(tplMedia.getUrl());
                articlePicModel.setTarget(tplMedia.getTarget());
                articlePicModel.setDecs(tplMedia.getComment());
                articlePicModel.setWidth(String.valueOf(tplMedia.getW()));
                articlePicModel.setHeight(String.valueOf(tplMedia.getH()));
                mJsController.exceJS(mWebView, ArticleJsCommands.setMediaInfo(articlePicModel));
            }
        }
    }

    @Override
    public void shortVideoPause() {
        videoOnPause();
    }
}

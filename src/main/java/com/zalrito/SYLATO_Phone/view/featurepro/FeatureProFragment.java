/*
 * Shows a feature page: a loader delivers a FeatureProDataHolder, and onLoadFinished hands it to
 * one of four handlers chosen by feature kind (old, sponsor, change/new/daily, or plain article
 * list). Each handler fills the shared featureList that backs listAdapter, replacing it for loader
 * ids 0 and 1 and appending for id 2. Background tasks (follow-up page, votes, comments, delete,
 * report) receive handler2, and handleMessage2 merges their results back into featureList. Comment
 * rows are appended after the content rows, and commentCount marks where content ends. Comment
 * actions (reply, delete, report) depend on topicId and the URLs that bindCommentShareInfo copies
 * from the share info, so they only work once a comment list has been bound.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WrappedRecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFeatureResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetVoteResult;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.content.ShareCommentPopupWinowShareDB;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentObjectUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentDetailsShareEvent;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentListenerPresenterImpl;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentMenuImp;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.MenuListener;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ShareCommentGuidePopupWindow;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ShareCommentModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.task.AddLikeRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.DelCommentRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ObjectRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ReportRunnable;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentStateView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolLikeFlagHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentAuthorUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.MarketScorePrompt;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.PromoteSource;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentActivity;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;
import com.sylato.support.imerssive.CutoutUtils;

import ads.ContentOpener;
import app.analytics.CommentSource;
import app.analytics.OpenSource;
import app.analytics.StatsManager;
import app.channel3.ChannelOpener;
import app.event.BundleKey;
import app.event.SnsUserState;
import app.executor.AppSettings;
import app.executor.ThreadPoolManager;
import app.stat.StatisticsScheduler;
import app.util.BitmapUtils;
import app.util.CommonParams;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.ShareCommentGuideHelper;
import embed.video.AutoLoopSwitchController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/*新专辑页面*/
public class FeatureProFragment extends FeatureBaseFragment implements BannerPagerAdapter.OnItemClickListener, FeatureItemListener, OnItemClickCommentDetailListener {
    /**
     * Set from each comment result's hot flag and copied into the wrapper of every comment row,
     * including rows that addChildComment creates later.
     */
    private boolean commentIsHot;         //是否热门评论
    /**
     * Created anew for each first comment load in bindCommentShareInfo and reused by the load-more
     * task in onNoMoreData. It stays null until a comment list URL is bound, and until then
     * ensureCommentFilterTipView does nothing.
     */
    private CommentFilter commentFilter;  //评论过滤
    private View commentFilterTipView;    //评论tip 视图
    /**
     * Every background task started here (FeatureProLoadTask, VoteLoadTask, CommentLoadTask,
     * DelCommentRunnable, ReportRunnable) receives this handler. The inherited handler, used in
     * onPause, onResume, onStop and setBannerData, is a separate object.
     */
    protected final Handler handler2 = new FeatureProHandler(this);//注意FragmentPro传入了另外一种handler
    /**
     * Assigned in onCreateLoader. Its getId() later decides whether the no-more-content tip shows
     * and whether a page delivered to handleMessage2 replaces or extends the list.
     */
    private FeatureProLoader featureLoader;//加载器

    /**
     * Copied from the share info in bindCommentShareInfo and stamped on every comment row's
     * wrapper together with commentDesc.
     */
    private String commentTitle;          //评论标题
    private String commentDesc;           //评论描述

    private ShareInfoModel shareInfo;     //分享对象
    /**
     * Holds the most recent share-image event so that onDestroy can call destory on it. Each new
     * share request replaces it.
     */
    private CommentDetailsShareEvent commentShareEvent; //评论详情分享事件
    /**
     * Created in onActivityCreated. Copy, delete-confirmation and detail events are forwarded to
     * it only when it is non-null.
     */
    private CommentListenerPresenterImpl commentPresenter;
    //分享评论的引导popupwindow
    private ShareCommentGuidePopupWindow commentGuidePopup;
    private String newestTitle = null;  //最新的title
    /**
     * Set when onNoMoreData starts a load-more request and cleared at the start of
     * handleCommentResult. While it is set, further onNoMoreData calls start no second request.
     */
    private boolean isLoadingMoreComments = false;//是否正在加载之前评论
    /**
     * Server comment total parsed from the comment result. addChildComment increments it and
     * onClickDeleteCommentEvent decrements it; when it drops below 1, the empty state reappears.
     * If the count text does not parse, the previous value is kept.
     */
    private int commentCount2 = 0;
    private BindingPhoneGuideHelper snsGuideHelper;
    /**
     * Taken from the block info when comments are bound. It is used as the article pk for loading
     * comments, building replies, deleting and reloading the bottom bar.
     */
    private String topicId;
    /**
     * reply, delete and report endpoints all come from the same share info in
     * bindCommentShareInfo; until then they stay null and are passed on as null.
     */
    private String replyUrl;
    private String deleteUrl;
    /**
     * Set by onClickReplyCommentEvent when replying to a specific comment. gotoReply uses it with
     * request code 333 and otherwise builds a fresh top-level reply with request code 1.
     * refreshReplyState clears it back to null.
     */
    private ReplyCommentDataBuilder replyDataBuilder;//首次时为null
    private String reportUrl;
    private boolean isMoreTopicMode = false;
    /**
     * Number of content models in the latest feature result.
     */
    private int contentCount = 0;

    /**
     * 根据是否更多专题切换列表头部与底部状态
     */
    private void updateHeaderVisibility() {
        // In more-topic mode the footer shows and the adapter is told there is no more data.
        // Otherwise the footer stays attached but gets zero height, so it takes no space.
        // handleChangeFeatureLoaded calls this and then turns sticky headers off again right
        // after.
        if (this.isMoreTopic()) {
            this.listView.setAreHeadersSticky(false);
            this.listAdapter.setHasMoreData(false);
            this.footerView.setVisibility(View.VISIBLE);
        } else {
            this.footerView.setVisibility(View.GONE);
            this.footerView.getLayoutParams().height = 0;
            this.listView.setAreHeadersSticky(true);
            this.listAdapter.setHasMoreData(true);
        }
    }

    /**
     * 用前三条推荐标题拼接分享描述
     */
    private String buildShareDesc(AppGetFeatureResult result) {
        // Only the first recommend group is used, and only its first three items; each non-empty
        // title is followed by a semicolon. Example: titles "A", "", "B", "C" give "A;B;", because
        // index 1 is skipped as empty and index 3 is past the limit.
        List<RecommendModel> recommendModels = result.getRecommendModels();
        if (recommendModels != null && !recommendModels.isEmpty()) {
            List<RecommendItemModel> itemList = recommendModels.get(0).getItemList();
            StringBuilder builder = new StringBuilder();
            // The null check sits in the loop condition, so a group without an item list yields an
            // empty string rather than null; null comes back only when there are no groups at all.
            for (int i = 0; itemList != null && i < itemList.size() && i < 3; i++) {
                RecommendItemModel itemModel = itemList.get(i);
                if (itemModel != null) {
                    String title = itemModel.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        builder.append(title);
                        builder.append(";");
                    }
                }
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * 根据内容数据重建推荐项目列表
     */
    private void rebuildRecommendItems(boolean clearCache) {
        // The display list is rebuilt from scratch on every call. Only shownItems survives when
        // clearCache is false, which is the path handleMessage2 takes after a follow-up page.
        this.shownDspItems.clear();
        if (clearCache) {
            // Only onLoadCancelled passes true. Rebuilds after a handler-delivered page keep
            // the cache.
            this.shownItems.clear();
        }
        // Slot 0 is a null placeholder, so shownDspItems.get(i + 1) matches featureList.get(i).
        // Rows without a recommend model add null for the same reason, keeping the indexes
        // aligned.
        this.shownDspItems.add(null);
        if (this.featureList == null) {
            return;
        }
        for (int i = 0; i < this.featureList.size(); i++) {
            WrappedRecommendItemModel wrappedRecommendItemModel = this.featureList.get(i).getWrappedRecommendItemModel();
            if (wrappedRecommendItemModel == null) {
                this.shownDspItems.add(null);
            } else {
                RecommendItemModel itemModel = wrappedRecommendItemModel.getModel();
                if (itemModel == null) {
                    this.shownDspItems.add(null);
                } else {
                    this.shownDspItems.add(itemModel);
                }
            }
        }
    }

    /**
     * 是否是更多专题
     */
    private boolean isMoreTopic() {
        // The "is_more_topic" argument is read on every call, and it is false when the fragment
        // has no arguments. onUrlClicked sets it to true for the page it opens.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        } else {
            return arguments.getBoolean("is_more_topic", false);
        }
    }

    /**
     * 切换专辑、改版专辑和日报专辑的加载
     */
    private void handleChangeFeatureLoaded(@NonNull Loader<FeatureProDataHolder> loader, @NonNull FeatureProDataHolder featureHolder) {
        // Runs for change, revision and daily features. It sizes the header, decides paging
        // through "next_url", fills content for ids 0 to 2, and then starts the follow-up load
        // task.
        this.inflateHeader();
        AppGetFeatureResult result = featureHolder.getResult();
        BlockInfoModel blockInfo = result.getBlockInfo();
        // A promotion exists only when the loader is a PromoteSource with at least one promotion.
        // Together with the banner flag, this picks one of the three margin layouts in
        // adjustTitleMargin.
        boolean isBannerShow = blockInfo != null && blockInfo.isBannerShow();
        boolean isExistPromote;
        if (loader instanceof PromoteSource && ((PromoteSource) loader).getPromotionCount() > 0) {
            isExistPromote = true;
        } else {
            isExistPromote = false;
        }
        this.adjustTitleMargin(isBannerShow, isExistPromote);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // In more-topic mode the loader's more URL is stored as "next_url" and section headers
            // are hidden. Otherwise "next_url" is cleared and the comment state and spacer are
            // hidden until comments arrive.
            if (this.isMoreTopic()) {
                this.isMoreTopicMode = true;
                arguments.putString("next_url", featureHolder.getMoreUrl());
                this.listAdapter.setHideHeaders(true);
            } else {
                arguments.putString("next_url", null);
                this.commentStateView.setCommentStateViewVisibility(View.GONE);
                this.commentStateView.setSpaceViewVisibility(View.GONE);
            }
        }
        this.listView.removeFooterView(this.topicChannelFooterView);
        this.updateHeaderVisibility();
        this.listView.setAreHeadersSticky(false);
        // The loader id selects the path: 0 and 1 rebuild the header and replace the list, 2
        // appends a page, and any other id fills no content.
        int featureLoaderStatus = loader.getId();
        // Counts the models in this result before any merge, so an empty or null model list counts
        // as 0.
        this.contentCount = result.getModels() == null ? 0 : result.getModels().size();
        if (featureLoaderStatus != 0 && featureLoaderStatus != 1) {
            if (featureLoaderStatus == 2) {
                this.fillContentDatas(result, true);
            }
        } else {
            // The top bar color must be applied before setBannerColor, because
            // setHeaderBackground, further down, reads the banner height that setBannerColor sets.
            this.applyTopBarColor(featureHolder.getTitleBgColor());
            this.setBannerColor(loader, featureHolder.getTitleBgColor());
            if (result.isChangeFeature()) {
                this.listAdapter.setFeatureType(FeatureType.isChangeFeature);
                this.handleAbstractAndTitle(featureHolder, true);
            } else if (result.isNewFeature()) {
                this.listAdapter.setFeatureType(FeatureType.isRevisionFeature);
                this.headerFocusView.setVisibility(View.GONE);
                this.headerAbstractView.setVisibility(View.GONE);
                this.headerPlaceholderView.setVisibility(View.GONE);
                this.setupTabs(result.getTabGroup(), featureHolder.getTitleBgColor());
                this.handleAbstractAndTitle(featureHolder, false);
                // Revision features set up the header with their own hide-title flag, while change
                // features go through handleAbstractAndTitle, which passes false for it.
                this.setupHeader(featureHolder.getBackgroundImageUrl(), featureHolder.getTitleBgColor(), this.getBlockTitle(), featureHolder.isHideTitle());
                this.refreshHeaderLayout();
                if (isExistPromote) {
                    this.setHeaderBackground(featureHolder.getTitleBgColor());
                }
            } else if (result.isDailyFeature()) {
                this.headerFocusView.setVisibility(View.GONE);
                this.headerAbstractView.setVisibility(View.GONE);
                this.headerPlaceholderView.setVisibility(View.GONE);
                this.listAdapter.setFeatureType(FeatureType.isDailyFeature);
                this.listAdapter.setBgColor(featureHolder.getTitleBgColor());
                this.setupHeader(featureHolder.getBackgroundImageUrl(), featureHolder.getTitleBgColor(), this.getBlockTitle(), featureHolder.isHideTitle());
                this.refreshHeaderLayout();
            }
            // fillContentDatas returns true when the first row's pk did not change, and
            // showNoMoreContentTip then toasts, but only for loader id 1.
            if (this.fillContentDatas(result, false)) {
                this.showNoMoreContentTip();
            }
            // Votes are requested after the list is filled, because loadVoteData walks
            // featureList.
            this.loadVoteData();
        }
        // A regular page drops the paging footer and keeps the comment state footer; a more-topic
        // page does the opposite and stops the footer spinner.
        if (!this.isMoreTopic()) {
            this.listView.removeFooterView(this.footerView);
        } else {
            this.listView.removeFooterView(this.commentStateView);
            this.setFooterLoading(false);
        }
        // The follow-up task receives the same result and handler2; handleMessage2 then merges its
        // page and decides on the comment section.
        if (featureLoaderStatus == 0 || featureLoaderStatus == 1 || featureLoaderStatus == 2) {
            FeatureProLoadTask loadTask = new FeatureProLoadTask(this.featureLoader, result, this.handler2);
            ThreadPoolManager.getInstance().execute(loadTask);
        }
    }

    /**
     * 为投票项目加载投票数据
     */
    private void loadVoteData() {
        // One VoteLoadTask starts per vote row that has a recommend model, each reading that
        // model's vote info. handleMessage2 adds AppGetVoteResult objects to the adapter one by
        // one.
        List<FeatureProModel> featureList = this.featureList;
        if (featureList != null && !featureList.isEmpty()) {
            for (FeatureProModel featureModel : this.featureList) {
                if (featureModel.isVote() && featureModel.getWrappedRecommendItemModel() != null) {
                    RecommendItemModel itemModel = featureModel.getWrappedRecommendItemModel().getModel();
                    if (itemModel != null) {
                        VoteLoadTask voteTask = new VoteLoadTask(itemModel.getVoteInfoModel(), this.handler2);
                        ThreadPoolManager.getInstance().execute(voteTask);
                    }
                }
            }
        }
    }

    /**
     * 按图片宽高比调整轮播高度
     */
    private void adjustImageHeight(float width, float height) {
        // Banner height is (list width − 40dp) ÷ (image width ÷ image height). Example: 1080px
        // list, 40dp = 120px at density 3, image 750×500 gives ratio 1.5 and 960 ÷ 1.5 = 640px. An
        // unmeasured list gives a negative value, so the screen width is used instead.
        if (this.topicSwitchView == null) {
            return;
        }
        float y = (float) this.listView.getWidth() - BitmapUtils.dpToPx(this.activityContext, 40.0f);
        float aspectRatio = width / height;
        int viewHeight = (int) (y / aspectRatio);
        if (viewHeight <= 0) {
            viewHeight = (int) (((float) this.screenWidth) / aspectRatio);
        }
        // A zero image height makes the ratio infinite and both candidates 0, so the banner keeps
        // its previous height.
        if (viewHeight <= 0) {
            return;
        }
        this.topicSwitchView.getLayoutParams().height = viewHeight;
    }

    /**
     * The flag is inverted before it reaches the banner: onPause and a hidden fragment pass true
     * to stop showing, and onResume passes false to show it.
     */
    private void setAutoLoopShow(boolean autoLoopShow) {
        if (this.topicSwitchView != null) {
            this.topicSwitchView.setShow(!autoLoopShow);
        }
    }

    private void setDefaultImageHeight() {
        if (this.topicSwitchView == null) {
            return;
        }
        // Falls back to a 4:3 banner: a 1080px-wide list gives 1080 ÷ 1.3333334 = 810px. The
        // screen width is used while the list is still unmeasured.
        int viewHeight = (int) (((float) this.listView.getWidth()) / 1.3333334f);
        if (viewHeight <= 0) {
            viewHeight = (int) (((float) this.screenWidth) / 1.3333334f);
        }
        if (viewHeight <= 0) {
            return;
        }
        this.topicSwitchView.getLayoutParams().height = viewHeight;
    }


    /**
     * Lays the list out again after the header views changed visibility or content.
     */
    private void refreshHeaderLayout() {
        if (this.listView != null) {
            this.listView.requestLayout();
        }
    }

    private void setSwipeBackEnable2(boolean enable) {
        // Swipe-back is toggled only when the host is a BaseActivity; gotoReply turns it off
        // before opening the reply screen.
        if (this.getContext() == null) {
            return;
        }
        if (this.getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).setSwipeBackEnable(enable);
        }
    }

    /**
     * 初始化加载器
     */
    @Override
    public Loader<FeatureProDataHolder> onCreateLoader(int id, Bundle args) {
        // The id and args parameters are ignored; the loader reads the fragment arguments, and the
        // reference is kept so its id can be checked later.
        featureLoader = new FeatureProLoader(context, getArguments());
        return featureLoader;
    }

    /**
     * 切换数据加载完成后提示没有更多内容
     */
    private void showNoMoreContentTip() {
        // Called only after fillContentDatas reports that the first row is unchanged, so the toast
        // means a refresh returned the same head item.
        if (this.context != null && this.featureLoader != null) {
            // The tip shows only for loader id 1.
            if (this.featureLoader.getId() != 1) {
                return;
            }
            String tipString = this.getString(cn.zalrito.future.R.string.featurepro_no_more_content);
            DialogHelper.showToastOptional(tipString, Gravity.BOTTOM, this.context, false);
        }
    }

    /**
     * 根据过滤结果显示评论过滤提示
     */
    private void ensureCommentFilterTipView() {
        // Runs at the start of every comment result, so the tip follows the filter state of the
        // latest load.
        if (commentFilterTipView != null && this.commentFilter != null) {
            int visibility = this.commentFilter.hasFiltered() ? View.VISIBLE : View.GONE;
            commentFilterTipView.setVisibility(visibility);
            new StringBuilder().append("ensureCommentFilterTipView : ").append(visibility);
        }
    }

    /**
     * 绑定评论分享信息并加载评论
     */
    private void bindCommentShareInfo(BlockInfoModel blockInfo, ShareInfoModel shareInfo) {
        // Does nothing without share info. Without a comment list URL, the bottom bar and spacer
        // are hidden, the filter tip footer is removed and hasMore stays true. With a URL, loading
        // state shows, a fresh filter is attached and the first page is requested.
        if (shareInfo == null) {
            return;
        }
        if (blockInfo != null) {
            // If there is no block info, topicId keeps its earlier value, which may still be null
            // on the first load.
            topicId = blockInfo.getTopicId();
        }
        //注意每一个头部都有相应的comment请求链接
        String commentRemote = shareInfo.getCommentListUrl();
        replyUrl = shareInfo.getCommentReplyUrl();
        deleteUrl = shareInfo.getCommentDelUrl();
        reportUrl = shareInfo.getCommentReportUrl();
        commentTitle = shareInfo.getCommentTitle();
        commentStateView.setTitle(commentTitle);
        commentDesc = shareInfo.getCommentDesc();
        commentStateView.setDesc(commentDesc);
        if (TextUtils.isEmpty(commentRemote)) {
            this.hasMore = true;
            this.commentBottomBar.setVisibility(View.GONE);
            this.commentStateView.setSpaceViewVisibility(View.GONE);
            if (listView != null) {
                listView.removeFooterView(this.commentFilterTipView);
            }
        } else {
            this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoading);
            // The last argument is false for this first page; onNoMoreData passes true when it
            // requests later pages.
            CommentLoadTask loadTask = new CommentLoadTask(this.activityContext, commentRemote, this.topicId, this.handler2, false);
            this.commentFilter = new CommentFilter();
            loadTask.setCommentListener(this.commentFilter);
            ThreadPoolManager.getInstance().execute(loadTask);
            this.hasMore = false;
        }
        if (this.commentBottomBar != null) {
            // The bottom bar reloads for the topic with no comment pk, whether or not a comment
            // list URL exists.
            this.commentBottomBar.loadComment(this.topicId, null, false);
        }
    }

    //副标题
    private boolean setTitle(String text) {
        // Shows the subtitle in skin colors and reports whether it became visible; an empty text
        // hides it and returns false, and the sponsor handler uses that result to choose the
        // spacer.
        if (titleTextView == null) {
            return false;
        }
        if (TextUtils.isEmpty(text)) {
            titleTextView.setVisibility(View.GONE);
            return false;
        }
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setTextColor(skinUtil.titleTextColor);
        titleTextView.setBackgroundResource(skinUtil.abstractSubtitleBackground);
        titleTextView.setText(text);
        return true;
    }

    //标题
    private boolean setTitleText(String text) {
        // Returns true only when the bold header title is shown, and the callers base their
        // padding and spacer choices on it.
        if (this.headerTitleView == null) {
            return false;
        }
        if (TextUtils.isEmpty(text)) {
            this.headerTitleView.setVisibility(View.GONE);
            return false;
        }
        this.headerTitleView.setVisibility(View.VISIBLE);
        this.headerTitleView.setTextColor(skinUtil.titleTextColor);
        this.headerTitleView.setText(text);
        this.headerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return true;
    }

    //摘要
    private boolean setAbstract(String text, boolean isCenter) {
        // Centering is applied only when requested; passing false leaves whatever gravity the view
        // already has.
        if (this.headerAbstractView == null) {
            return false;
        }
        if (TextUtils.isEmpty(text)) {
            this.headerAbstractView.setVisibility(View.GONE);
            return false;
        }
        this.headerAbstractView.setVisibility(View.VISIBLE);
        this.headerAbstractView.setTextColor(skinUtil.titleTextColor);
        this.headerAbstractView.setText(text);
        if (isCenter) {
            this.headerAbstractView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        return true;
    }

    /**
     * 配置头部轮播的数据、颜色和高度
     *
     * @param loader          当前加载
     * @param backgroundColor 颜色
     */
    private void setBannerColor(Loader<FeatureProDataHolder> loader, String backgroundColor) {
        // Non-promotion loaders leave the banner untouched. The color is parsed with
        // Color.parseColor, so a malformed value is logged and skipped and the banner keeps its
        // index.
        if (loader instanceof PromoteSource) {
            PromoteSource promoteSource = (PromoteSource) loader;
            this.setBannerData(promoteSource);
            if (this.bannerAdapter != null && !TextUtils.isEmpty(backgroundColor)) {
                try {
                    int color = Color.parseColor(backgroundColor);
                    this.bannerAdapter.setCurrentIndex(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The first promotion's declared size sets the banner height; if either dimension is
            // missing, the banner uses the 4:3 default.
            RecommendItemModel bannerPromotion = (RecommendItemModel) promoteSource.getPromotion(0);
            if (bannerPromotion != null && !TextUtils.isEmpty(bannerPromotion.getImg_width())
                    && !TextUtils.isEmpty(bannerPromotion.getImg_height())) {
                this.adjustImageHeight(Float.parseFloat(bannerPromotion.getImg_width()), Float.parseFloat(bannerPromotion.getImg_height()));
            } else {
                this.setDefaultImageHeight();
            }
        }
    }

    /**
     * 调整顶部的margin
     */
    private void adjustTitleMargin(boolean isBannerShow, boolean isExistPromote) {
        // There are three layouts. With promotion and banner, the banner sits below the title bar
        // plus insets and the list margin is 0. With promotion only, outside more-topic mode, the
        // banner starts at the top, the list is offset by the cutout inset and top bar alpha is
        // on. Otherwise the list starts below the title bar.
        if (refreshLayout == null) {
            return;
        }
        new StringBuilder().append("ensureChangeFeatureTitle -> isMoreFeature(): ").append(this.isMoreTopic())
                .append(" isExistPromote: ").append(isExistPromote).append(" isBannerShow: ").append(isBannerShow);
        if (isExistPromote && isBannerShow) {
            if (topicSwitchView != null) {
                ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) this.topicSwitchView.getLayoutParams();
                params1.topMargin = getResources().getDimensionPixelSize(cn.zalrito.future.R.dimen.feature_title_height) + this.getInsetsViewHeight();
            }
            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) this.refreshLayout.getLayoutParams();
            params2.topMargin = 0;
            this.setTopBarAlphaEnabled(false);
        } else if (isExistPromote && !this.isMoreTopic()) {
            if (topicSwitchView != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.topicSwitchView.getLayoutParams();
                params.topMargin = 0;
            }
            ViewGroup.MarginLayoutParams topicPathParams = (ViewGroup.MarginLayoutParams) this.refreshLayout.getLayoutParams();
            topicPathParams.topMargin = CutoutUtils.getTopInset(context);
            this.setTopBarAlphaEnabled(true);
        } else {
            ViewGroup.MarginLayoutParams normalParams = (ViewGroup.MarginLayoutParams) this.refreshLayout.getLayoutParams();
            normalParams.topMargin = getResources().getDimensionPixelSize(cn.zalrito.future.R.dimen.feature_title_height) + getInsetsViewHeight();
            this.setTopBarAlphaEnabled(false);
        }
    }

    /**
     * 处理评论的返回
     */
    private void handleCommentResult(AppCommentProResult commentResult, boolean reset) {
        // The tip is updated and the load flag cleared before the null check, so a failed load
        // still allows the next load-more. Each writer in each comment group becomes its own row,
        // and each row stores its group's next URL so onNoMoreData can read it from the last row.
        this.ensureCommentFilterTipView();
        this.isLoadingMoreComments = false;
        if (commentResult == null) {
            return;
        }
        if (listAdapter != null) {
            this.listAdapter.setCommentShareEnabled(commentResult.isShowCommentShare());
        }
        List<ArticleCommentProModel> comments = commentResult.getCommentContents();
        if (comments != null && !comments.isEmpty()) {
            this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoaded);
            this.commentStateView.setCommentStateViewVisibility(View.GONE);
            this.commentStateView.setSpaceViewVisibility(View.VISIBLE);

            String commentCount = commentResult.getCommentCounts();
            this.commentIsHot = commentResult.isHotStat();
            try {
                // A non-numeric total leaves commentCount2 at its previous value; the exception is
                // only printed.
                this.commentCount2 = Integer.parseInt(commentCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int commentCount1 = comments.size();
            CommentUtils.getAllCommentLikedRecorder(this.getContext());
            for (int i = 0; i < commentCount1; ++i) {
                ArticleCommentProModel commentProModel = comments.get(i);
                ArrayList<ArticleWriterProModel> commentWriters = commentProModel.getCommentWriters();
                for (int j = 0; j < commentWriters.size(); ++j) {
                    ArticleWriterProModel commentWriter = commentWriters.get(j);
                    FeatureProModel featureModel = new FeatureProModel();
                    commentWriter.setArticlePk(this.topicId);
                    // Like and object marks are applied from stored records before the row is
                    // added, so the adapter draws the right state on its first pass.
                    fillCommentLikeState(commentWriter);
                    commentWriter.setNextUrl(commentProModel.getNextUrl());
                    featureModel.setCommentProModel(commentWriter);
                    WrappedRecommendItemModel recommendItemModel = new WrappedRecommendItemModel();
                    recommendItemModel.setHot(this.commentIsHot);
                    recommendItemModel.setTitle(this.commentTitle);
                    recommendItemModel.setDesc(this.commentDesc);
                    featureModel.setWrappedRecommendItemModel(recommendItemModel);
                    featureModel.setComment(true);
                    this.featureList.add(featureModel);
                }
            }

            // The adapter learns about this fragment as the comment listener only after the first
            // non-empty comment result.
            this.listAdapter.notifyDataSetChanged();
            this.listAdapter.setCommentListener(this);
            return;
        }
        // Reset results without comments just settle into the loaded layout. A normal empty result
        // shows the empty state, and tapping it opens the reply screen.
        if (reset) {
            this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoaded);
            this.commentStateView.setCommentStateViewVisibility(View.GONE);
            this.commentStateView.setSpaceViewVisibility(View.VISIBLE);
        } else {
            this.commentStateView.setCommentStateViewVisibility(View.VISIBLE);
            this.commentStateView.setSpaceViewVisibility(View.GONE);
            this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isEmpty);
            this.commentStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeatureProFragment.this.gotoReply();
                }
            });
        }
    }

    /**
     * 初始化header
     *
     * @param holder 对象加载器
     * @param clear  是否设置摘要标题
     */
    private void handleAbstractAndTitle(@NonNull FeatureProDataHolder holder, boolean clear) {
        // Change features pass clear = true, so the abstract title can show; revision features
        // pass false, so isSetTitle stays false and only the abstract decides the layout.
        AppGetFeatureResult result = holder.getResult();
        BlockInfoModel blockInfo = result.getBlockInfo();
        String titleString = result.getAbstract_title();
        String blockTitle = blockInfo != null ? blockInfo.getTitle() : getBlockTitle();
        String abstractString = result.getAbstractString();
        String bgImageUrl = holder.getBackgroundImageUrl();
        String titleBgColor = holder.getTitleBgColor();
        this.setupHeader(bgImageUrl, titleBgColor, blockTitle, false);
        boolean isAbstractCenter = result.isAbstractCenter();
        boolean isSetTitle = clear && this.setTitleText(titleString);
        boolean isSetAbstract = this.setAbstract(abstractString, isAbstractCenter);
        // The first divider is hidden only when neither title nor abstract is shown.
        if (!isSetAbstract && !isSetTitle) {
            this.listAdapter.setShowFirstDivider(false);
        }

        if (!this.isMoreTopic()) {
            this.setSpaceVisibility(isSetTitle && !isSetAbstract);
        }

        if (this.headerAbstractView != null) {
            int paddingTop = this.context.getResources().getDimensionPixelSize(cn.zalrito.future.R.dimen.feature_pro_abstract_desc_margin_top);
            int paddingLeftAndRight = this.context.getResources().getDimensionPixelSize(cn.zalrito.future.R.dimen.feature_pro_abstract_desc_left_margin);
            int paddingBottom = this.context.getResources().getDimensionPixelSize(cn.zalrito.future.R.dimen.feature_pro_abstract_title_margin_bottom);
            // With a title, the abstract gets the larger top spacing and the title-bottom spacing
            // below it; without one, the two values are swapped.
            if (isSetTitle) {
                this.headerAbstractView.setPadding(paddingLeftAndRight, paddingTop, paddingLeftAndRight, paddingBottom);
            } else {
                this.headerAbstractView.setPadding(paddingLeftAndRight, paddingBottom, paddingLeftAndRight, paddingTop);
            }
        }

        if (this.headerTitleView != null) {
            if (AppSettings.isNightModel(this.getContext())) {
                this.headerTitleView.setTextColor(this.context.getResources().getColor(cn.zalrito.future.R.color.sylato_title_color_night));
            } else {
                this.headerTitleView.setTextColor(this.context.getResources().getColor(cn.zalrito.future.R.color.feature_pro_title_color));
            }
            ViewGroup.MarginLayoutParams titleViewLayoutParams = (ViewGroup.MarginLayoutParams) this.headerTitleView.getLayoutParams();
            // The title's top margin uses the abstract spacing when an abstract is shown and the
            // sponsor spacing otherwise; the params are set again so the change is laid out.
            if (isSetAbstract) {
                titleViewLayoutParams.topMargin = this.context.getResources().getDimensionPixelSize(cn.zalrito.future.R.dimen.feature_pro_abstract_title_margin_top);
            } else {
                titleViewLayoutParams.topMargin = this.context.getResources().getDimensionPixelSize(cn.zalrito.future.R.dimen.feature_sponsor_abstract_title_margin_top);
            }

            this.headerTitleView.setLayoutParams(titleViewLayoutParams);
        }

        // setSpaceVisibility can only reveal the placeholder, so the false branch changes nothing.
        // The placeholder appears when neither text is shown, or when a title shows without an
        // abstract outside more-topic mode.
        if (!isSetAbstract && !isSetTitle) {
            this.setSpaceVisibility(true);
        } else {
            this.setSpaceVisibility(false);
        }

        if (this.headerPlaceholderView != null) {
            this.headerPlaceholderView.getLayoutParams().height = this.getResources().getDimensionPixelOffset(cn.zalrito.future.R.dimen.feature_space_height);
        }

    }

    /**
     * 填充喜欢状态
     *
     * @param articleWriterProModel 评论对象
     */
    private void fillCommentLikeState(ArticleWriterProModel articleWriterProModel) {
        // The liked and objected pk records are read once per call and checked against the comment
        // and its direct children. The like style from KolLikeFlagHelper goes into setLiked with
        // each match.
        List<String> likeCache = CommentUtils.getAllCommentLikedRecorder(this.getContext());
        List<String> allCommentObjectedRecorder = CommentObjectUtils.getAllCommentObjectedRecorder(this.getContext());
        int style = KolLikeFlagHelper.getLikeStyle(this.activityContext);
        articleWriterProModel.setLiked(likeCache.contains(articleWriterProModel.getPk()), style);
        articleWriterProModel.setObjected(allCommentObjectedRecorder.contains(articleWriterProModel.getPk()));
        List<ArticleWriterProModel> childCommentList = articleWriterProModel.getChildCommentList();
        if (childCommentList != null && !childCommentList.isEmpty()) {
            Iterator<ArticleWriterProModel> iterator = childCommentList.iterator();
            while (iterator.hasNext()) {
                ArticleWriterProModel innerCommentProModel = iterator.next();
                innerCommentProModel.setLiked(likeCache.contains(innerCommentProModel.getPk()), style);
                innerCommentProModel.setObjected(allCommentObjectedRecorder.contains(innerCommentProModel.getPk()));
            }
        }
    }

    /**
     * Only makes the placeholder visible; hiding it is done elsewhere, for example by the revision
     * and daily branches before the header is filled.
     */
    private void setSpaceVisibility(boolean isSetTitle) {
        if (isSetTitle && this.headerPlaceholderView != null) {
            this.headerPlaceholderView.setVisibility(View.VISIBLE);
        }
    }

    //自定义整个头部颜色
    private void setHeaderBackground(@NonNull String backgroundColor) {
        // In night mode the background uses the theme color; otherwise it parses the feature color
        // and logs a malformed one. Its height is the banner height plus a margin, so it must run
        // after the banner has been sized.
        if (!TextUtils.isEmpty(backgroundColor) && this.headerBgImageView != null) {
            this.headerBgImageView.setVisibility(View.VISIBLE);
            if (AppSettings.isNightModel(this.getContext())) {
                this.headerBgImageView.setBackgroundColor(ContextCompat.getColor(this.getContext(), AppThemeManager.currentThemeColor));
            } else {
                try {
                    int color = Color.parseColor(backgroundColor);
                    this.headerBgImageView.setBackgroundColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (this.topicSwitchView != null) {
                int defaultImageHeight = this.topicSwitchView.getLayoutParams().height;
                this.headerBgImageView.getLayoutParams().height = defaultImageHeight + this.getContext().getResources().getDimensionPixelOffset(cn.zalrito.future.R.dimen.feature_header_bg_margin);
            }
        }
    }

    /**
     * 创建评论编辑页面所需要的data信息
     */
    public Bundle buildReplyDataBuilder(boolean isReplyAuthor) {
        // The block pk falls back to an empty string without a default channel; the bottom-bar
        // input is carried over only when isReplyAuthor is true, and gotoReply passes false.
        ChannelModel currentChannel = ShareNavigator.defaultChannel;
        String blockPk = currentChannel != null ? currentChannel.getPk() : "";
        ReplyCommentDataBuilder builder = (new ReplyCommentDataBuilder()).setArticlePk(this.topicId).setActionType(CommentSource.isFromArticle).setReplyContent(isReplyAuthor ? this.commentBottomBar.getInputContent() : "").setBlockPk(blockPk).setReplyUrl(this.replyUrl).setIsWeekend(false);
        return builder.build();
    }

    /**
     * 处理分发事件
     */
    public void handleMessage2(Message msg) {
        // Dispatches background results by what: 100 report, 200 delete, 300 and 600 comments (600
        // with reset), 400 feature page, 500 vote. Other values are ignored.
        switch (msg.what) {
            case 100: {
                // arg1 is read as the adapter position of the reported row. A normal result marks
                // that comment informed, and any result shows its message.
                AppBasicProResult reportResult = (AppCommentProResult) msg.obj;
                int index = msg.arg1;
                ArticleWriterProModel commentProModel = this.listAdapter.getItem(index).getCommentProModel();
                if (AppBasicProResult.isNormal(reportResult) && commentProModel != null) {
                    commentProModel.setInformed(true);
                }
                if (reportResult != null) {
                    this.showTip(reportResult.getMsg());
                }
                this.listAdapter.notifyDataSetChanged();
                break;
            }
            case 200: {
                // The Bundle carries the deleted pk and server message. Deleting a main comment
                // that has replies keeps the row and marks stat "2"; without replies the row is
                // removed. Otherwise the matching reply is searched for and removed.
                Bundle data = (Bundle) msg.obj;
                int index = msg.arg1;
                String delPk = data.getString("commentPk");
                String resultMessage = data.getString("result_msg");
                ArticleWriterProModel commentProModel = this.listAdapter.getItem(index).getCommentProModel();
                List<ArticleWriterProModel> childCommentModelList = commentProModel.getChildCommentList();
                removeChild:
                if (TextUtils.equals(delPk, commentProModel.getPk())) {
                    if (childCommentModelList != null && !childCommentModelList.isEmpty()) {
                        this.showTip(resultMessage);
                        commentProModel.setHasDeleting(false);
                        commentProModel.setStat("2");
                    } else {
                        this.listAdapter.removeItem(index);
                        commentProModel.setHasDeleting(false);
                        this.showTip(resultMessage);
                    }
                } else if (childCommentModelList != null && !childCommentModelList.isEmpty()) {
                    Iterator<ArticleWriterProModel> iterator = childCommentModelList.iterator();
                    ArticleWriterProModel childComment;
                    // The labeled break leaves the whole if block when no reply matches, so
                    // nothing is decremented or removed in that case.
                    do {
                        if (!iterator.hasNext()) {
                            break removeChild;
                        }

                        childComment = iterator.next();
                    } while (!TextUtils.equals(delPk, childComment.getPk()));

                    // Integer arithmetic happens before the string concatenation: a reply count of
                    // 5 becomes "4".
                    commentProModel.setReplyNum(commentProModel.getReplyNum() - 1 + "");
                    childCommentModelList.remove(childComment);
                    this.showTip(resultMessage);
                    childComment.setHasDeleting(false);
                }

                this.listAdapter.notifyDataSetChanged();
                break;
            }
            case 300: {
                AppCommentProResult commentResult = (AppCommentProResult) msg.obj;
                this.handleCommentResult(commentResult, false);
                break;
            }
            case 400: {
                // The page is merged only when arg1 is 1; it appends when the loader id is 2 and
                // replaces otherwise. The footer, recommend cache and comment section are
                // refreshed in every case.
                AppGetFeatureResult featureResult = (AppGetFeatureResult) msg.obj;
                int loaderId = this.featureLoader.getId();
                if (1 == msg.arg1) {
                    this.fillContentDatas(featureResult, 2 == loaderId);
                }
                this.listAdapter.setShowFooter(true);
                this.listAdapter.notifyDataSetChanged();
                this.rebuildRecommendItems(false);
                this.handleFeatureCommentState(featureResult);
                break;
            }
            case 500: {
                AppGetVoteResult voteResult = (AppGetVoteResult) msg.obj;
                if (voteResult != null && voteResult.getVoteModel() != null) {
                    // Each non-null vote model is handed to the adapter, which redraws the list.
                    this.listAdapter.addVote(voteResult.getVoteModel());
                    this.listAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 600: {
                AppCommentProResult commentResult = (AppCommentProResult) msg.obj;
                this.handleCommentResult(commentResult, true);
                break;
            }
            default: {
                break;
            }
        }

    }


    /**
     * 初始化【新专题/更多专题】新闻内容
     */
    protected void initContentView(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {
        // Header and footer views are added before setAdapter. featureList is handed to the
        // adapter by reference, so later changes to it appear after notifyDataSetChanged.
        this.addHeaderViews(inflater, contentView, savedInstanceState);
        this.addFooterViews(inflater, contentView, savedInstanceState);
        this.listView.setAreHeadersSticky(false);//取消粘性头部
        this.featureList = new ArrayList<>();
        this.listAdapter = new FeatureProAdapter(this.context, this.skinUtil);
        this.listAdapter.setItems(this.featureList);
        this.listAdapter.setFeatureListener(this);
        this.listView.setAdapter(this.listAdapter);
        this.listView.setSelector(this.skinUtil.featureItemSelector);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new StringBuilder().append("FeatureSimpleFragmentOnItemClickListener position: ").append(position);
                new StringBuilder().append("FeatureSimpleFragmentOnItemClickListener id: ").append(id);
                Intent intent = new Intent(FeatureProFragment.this.getActivity(), FeatureContentActivity.class);
                // The clicked list position and the "pk" argument go to FeatureContentActivity,
                // and the result comes back to this fragment with request code 0.
                intent.putExtra("page", position);
                intent.putExtra("pk", FeatureProFragment.this.getArguments().getString("pk"));
                FeatureProFragment.this.startActivityForResult(intent, 0);
                FeatureProFragment.this.getActivity().overridePendingTransition(cn.zalrito.future.R.anim.a_to_b_of_in_1, cn.zalrito.future.R.anim.a_to_b_of_out_1);
            }
        });
        // Swipe refresh may take the gesture only while the first row is at the top of the list.
        this.refreshLayout.setListener(new InterceptSwipeRefreshLayout.ScrollInterceptListener() {
            @Override
            public boolean canIntercept() {
                return FeatureProFragment.this.listView.getFirstVisiblePosition() == 0;
            }
        });
        this.commentBottomBar.setProFragment(this);
    }

    //新添加的评论的表现
    public void addChildComment(ArticleWriterProModel commentModel, String parentPk) {
        // Ignores models without a pk. A reply to an existing row is appended to that row's
        // children and raises its reply count; any other comment becomes a new row. Afterwards the
        // total rises, the loaded state shows and the pk is recorded for the share popup.
        if (commentModel != null && !TextUtils.isEmpty(commentModel.getPk())) {
            WrappedRecommendItemModel wrappedModel = new WrappedRecommendItemModel();
            if (TextUtils.isEmpty(this.commentTitle)) {
                wrappedModel.setTitle(this.activityContext.getResources().getString(cn.zalrito.future.R.string.feature_comment_title));
            } else {
                wrappedModel.setTitle(this.commentTitle);
            }

            wrappedModel.setHot(this.commentIsHot);
            wrappedModel.setDesc(this.commentDesc);
            boolean alreadyAdd = false;
            Iterator<FeatureProModel> iterator = this.featureList.iterator();
            while (iterator.hasNext()) {
                FeatureProModel featureProModel = iterator.next();
                ArticleWriterProModel commentProModel = featureProModel.getCommentProModel();
                if (commentProModel == null || !TextUtils.equals(commentProModel.getPk(), parentPk)) {
                    continue;
                }

                // As with the delete path, the addition happens before concatenation: 5 replies
                // become "6".
                commentProModel.setReplyNum(commentProModel.getReplyNum() + 1 + "");
                List<ArticleWriterProModel> secondCommentList = commentProModel.getChildCommentList();
                if (secondCommentList == null) {
                    secondCommentList = new ArrayList<>();
                }

                secondCommentList.add(commentModel);
                commentProModel.setChildCommentList(secondCommentList);
                featureProModel.setWrappedRecommendItemModel(wrappedModel);
                featureProModel.setCommentProModel(commentProModel);
                featureProModel.setComment(true);
                alreadyAdd = true;
                break;
            }

            if (!alreadyAdd) {
                FeatureProModel newFeatureModel = new FeatureProModel();
                newFeatureModel.setWrappedRecommendItemModel(wrappedModel);
                newFeatureModel.setCommentProModel(commentModel);
                newFeatureModel.setComment(true);
                // commentCount is the featureList size after the last content fill, so with 10
                // content rows the new comment goes to index 10, ahead of older comments.
                this.featureList.add(this.commentCount, newFeatureModel);
            }

            ShareCommentPopupWinowShareDB sharePopupWindowDB = ShareCommentPopupWinowShareDB.getInstance(this.context);
            sharePopupWindowDB.setCommentModelPK(commentModel.getPk());
            ++this.commentCount2;
            this.commentStateView.setCommentStateViewVisibility(View.GONE);
            this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoaded);
            this.commentStateView.setSpaceViewVisibility(View.VISIBLE);
            this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 推荐项目点击
     *
     * @param item 推荐项目
     */
    @Override
    public void onItemClick(RecommendItemModel item) {
        if (item != null) {
            // Banner clicks open the item with the "Topic" source and the page's topic pk.
            ContentOpener.reportClickAndOpen(item, this.getActivity(), null, OpenSource.OpenDefault, "Topic", this.getTopicPk());
        }
    }

    /**
     * 处理专辑的评论状态
     *
     * @param result 专辑
     */
    public void handleFeatureCommentState(AppGetFeatureResult result) {
        // Comments are bound only for change or revision features that have rows and are not in
        // more-topic mode; in every other case the comment state footer is removed.
        if (result != null && this.listView != null) {
            if (result.isChangeFeature() || result.isNewFeature()) {
                if (this.featureList != null && !this.featureList.isEmpty() && !this.isMoreTopic()) {
                    this.bindCommentShareInfo(result.getBlockInfo(), result.getInfo());
                    return;
                }
            }

            this.listView.removeFooterView(this.commentStateView);
        }
    }

    /**
     * 处理旧版专题的加载
     */
    void handleOldFeatureLoaded(Loader<FeatureProDataHolder> featureProDataHolderLoader, FeatureProDataHolder featureHolder) {
        // Old features always place the list below the title bar plus insets, and they never show
        // the comment state footer.
        this.setTopBarAlphaEnabled(false);
        this.inflateHeader();
        ViewGroup.MarginLayoutParams commentViewParams = (ViewGroup.MarginLayoutParams) this.refreshLayout.getLayoutParams();
        commentViewParams.topMargin = getResources().getDimensionPixelSize(cn.zalrito.future.R.dimen.feature_title_height) + this.getInsetsViewHeight();
        this.listAdapter.setFeatureType(FeatureType.isNewFeature);
        this.updateHeaderVisibility();
        this.listView.removeFooterView(this.commentStateView);
        int featureLoadStatus = featureProDataHolderLoader.getId();
        AppGetFeatureResult result = featureHolder.getResult();
        switch (featureLoadStatus) {
            case 0:
            case 1: {
                // For ids 0 and 1 the header, banner, abstract and focus groups are rebuilt before
                // the content fill.
                this.setupHeader(featureHolder.getBackgroundImageUrl(), featureHolder.getTitleBgColor(), this.getBlockTitle(), false);
                if (featureProDataHolderLoader instanceof PromoteSource) {
                    this.setBannerData((PromoteSource) featureProDataHolderLoader);
                }
                this.setAbstract(result.getAbstractString(), false);
                this.setFocusData(result.getFocus());
                if (this.fillContentDatas(result, false)) {
                    this.showNoMoreContentTip();
                }
                break;
            }
            case 2:
                this.fillContentDatas(result, true);//Fragment将数据填充得到视图中
                break;
        }

        // Unlike the change handler, getArguments() is used here without a null check.
        if (this.isMoreTopic()) {
            this.getArguments().putString("next_url", featureHolder.getMoreUrl());
        } else {
            this.getArguments().putString("next_url", null);//清空信息
        }
        this.setFooterLoading(false);
        if (featureLoadStatus == 0 || featureLoadStatus == 1 || featureLoadStatus == 2) {
            FeatureProLoadTask loadTask = new FeatureProLoadTask(this.featureLoader, result, this.handler2);
            ThreadPoolManager.getInstance().execute(loadTask);
        }
    }

    /**
     * 处理其他专题（文章列表）的加载
     */
    void handleNormalFeatureLoaded(Loader<FeatureProDataHolder> featureProDataHolderLoader, FeatureProDataHolder featureHolder) {
        // Article lists show the paging footer and reset the header with null banner, abstract and
        // focus. They start no follow-up task, and paging continues from the holder's next URL.
        this.setTopBarAlphaEnabled(false);
        int featureLoaderStatus = featureProDataHolderLoader.getId();
        this.listAdapter.setFeatureType(FeatureType.isOldFeature);
        this.listView.removeFooterView(this.commentStateView);
        this.listView.setAreHeadersSticky(false);//取消粘性头部
        this.listAdapter.setHasMoreData(false);
        this.footerView.setVisibility(View.VISIBLE);
        switch (featureLoaderStatus) {
            case 0:
            case 1:
                this.setupHeader(featureHolder.getBackgroundImageUrl(), featureHolder.getTitleBgColor(), this.getBlockTitle(), featureHolder.isHideTitle());
                this.setBannerData(null);
                this.setAbstract(null, false);
                this.setFocusData(null);
                this.fillArticleDatas(featureHolder.getResult(), false);
                break;
            case 2:
                this.fillArticleDatas(featureHolder.getResult(), true);
                break;
        }
        this.getArguments().putString("next_url", featureHolder.getNextUrl());
        this.setFooterLoading(false);
    }

    /**
     * 赞助专题
     */
    void handleSponsorFeatureLoaded(Loader<FeatureProDataHolder> featureProDataHolderLoader, FeatureProDataHolder featureHolder) {
        // Sponsor pages use a transparent top bar over a 4:3 banner, with the list offset by the
        // cutout inset; both channel and comment footers are removed.
        this.inflateHeader();
        this.setTopBarAlphaEnabled(true);
        this.listAdapter.setFeatureType(FeatureType.isSponsorFeature);
        ViewGroup.MarginLayoutParams refreshLayoutParams = (ViewGroup.MarginLayoutParams) this.refreshLayout.getLayoutParams();
        refreshLayoutParams.topMargin = CutoutUtils.getTopInset(this.context);
        this.listView.setAreHeadersSticky(false);//取消粘性头部
        this.setDefaultImageHeight();
        listView.removeFooterView(this.topicChannelFooterView);
        this.listView.removeFooterView(this.commentStateView);
        int featureLoaderStatus = featureProDataHolderLoader.getId();
        AppGetFeatureResult result = featureHolder.getResult();
        switch (featureLoaderStatus) {
            case 0:
            case 1:
                this.hideTitleImage();
                this.applyTopBarColor(featureHolder.getTitleBgColor());
                if (featureProDataHolderLoader instanceof PromoteSource) {
                    this.setBannerData((PromoteSource) featureProDataHolderLoader);
                }

                String titleString = result.getAbstract_title();
                String subTitle = result.getAbstract_sub_title();

                boolean isSetAbstract = this.setAbstract(result.getAbstractString(), false);
                boolean isSetTitle = this.setTitleText(titleString);
                boolean isSetSubTitle = this.setTitle(subTitle);
                // The spacer appears when a title or subtitle is shown without an abstract.
                this.setSpaceVisibility((isSetTitle || isSetSubTitle) && !isSetAbstract);

                if (this.headerAbstractView != null) {
                    int defaultRes = this.context.getResources().getDimensionPixelSize(cn.zalrito.future.R.dimen.alverix_list_item_left_margin);
                    int titleMargin = this.context.getResources().getDimensionPixelSize(cn.zalrito.future.R.dimen.feature_sponsor_abstract_title_margin_top);
                    this.headerAbstractView.setPadding(defaultRes, defaultRes, defaultRes, titleMargin);
                }

                if (this.fillContentDatas(result, false)) {
                    this.showNoMoreContentTip();
                }
                break;
            case 2:
                this.fillContentDatas(result, true);
                break;
        }

        this.setFooterLoading(false);
        if (featureLoaderStatus == 0 || featureLoaderStatus == 1 || featureLoaderStatus == 2) {
            FeatureProLoadTask loadTask = new FeatureProLoadTask(this.featureLoader, result, this.handler2);
            ThreadPoolManager.getInstance().execute(loadTask);
        }
    }

    /**
     * 刷新评论状态
     *
     * @param refreshPic 是否重置回复数据
     * @param commentPk  评论Pk
     */
    public void refreshReplyStateDefault(boolean refreshPic, String commentPk) {
        // Same as refreshReplyState, with the bottom bar reload animated.
        this.refreshReplyState(refreshPic, commentPk, true);
    }

    /**
     * 刷新评论状态
     *
     * @param refreshPic 是否重置回复数据
     * @param commentPk  评论pk
     */
    public void refreshReplyState(boolean refreshPic, String commentPk, boolean animated) {
        // Reloads the bottom bar for the topic, pointed at commentPk. When refreshPic is true or
        // commentPk is empty, replyDataBuilder is cleared, so the next gotoReply starts a
        // top-level reply with request code 1.
        this.commentBottomBar.setAnimationEnable(true);
        this.commentBottomBar.loadComment(this.topicId, commentPk, animated);
        if (refreshPic || TextUtils.isEmpty(commentPk)) {
            this.replyDataBuilder = null;
        }
    }

    /**
     * 加载更多评论
     */
    @Override
    protected void onNoMoreData() {
        // An offline device gets the network error. Otherwise, outside more-topic mode and with no
        // load-more already running, the next URL stored on the last row drives the next comment
        // page.
        super.onNoMoreData();
        if (!NetworkUtils.isNetworkConnected(this.activityContext)) {
            this.showNetworkError();
        } else if (!this.isLoadingMoreComments) {
            if (!isMoreTopic()) {//加载之前的评论
                int totalPosition = this.listAdapter.getCount();
                FeatureProModel featureModel = this.listAdapter.getItem(totalPosition - 1);
                if (featureModel != null && featureModel.getCommentProModel() != null) {
                    ArticleWriterProModel currentCommentWriter = featureModel.getCommentProModel();
                    String nextUrl = currentCommentWriter.getNextUrl();
                    // At least two rows and a non-empty next URL are required; the last row's
                    // footer spinner turns on while its page loads.
                    if (totalPosition > 1 && !TextUtils.isEmpty(nextUrl)) {
                        this.isLoadingMoreComments = true;
                        currentCommentWriter.setShowFooterLoading(true);
                        this.listAdapter.notifyDataSetChanged();
                        this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoading);
                        CommentLoadTask loadTask = new CommentLoadTask(this.activityContext, nextUrl, this.topicId, this.handler2, true);
                        loadTask.setCommentListener(this.commentFilter);
                        ThreadPoolManager.getInstance().execute(loadTask);
                    }
                }
            }
        }
    }

    //加载回调
    @Override
    public void onLoadFinished(Loader<FeatureProDataHolder> loader, FeatureProDataHolder data) {
        // Results that are null or come without a loader are ignored. A normal result is
        // dispatched by feature kind and then used for share params. A failed one keeps existing
        // rows and shows an error, or shows the empty view. Both paths end with onLoadCancelled
        // and stopLoading.
        super.onLoadFinished(loader, data);
        if (data != null) {
            if (loader == null) {
                return;
            }

            this.loadingView.hideWithAnimation();
            this.headerMenuView.setVisibility(View.VISIBLE);
            AppGetFeatureResult result = data.getResult();
            if (result != null && result.isNormal()) {
                // The title bar style must be set before updateTitleColor, which applies it.
                this.titleBarStyle = data.getBgImageIconStyle();
                this.updateTitleColor();
                if (result.isOldFeature()) {
                    this.handleOldFeatureLoaded(loader, data);
                } else if (result.isSponsorFeature()) {
                    this.handleSponsorFeatureLoaded(loader, data);
                } else {
                    if (result.isChangeFeature() || result.isNewFeature() || result.isDailyFeature()) {
                        this.handleChangeFeatureLoaded(loader, data);
                    } else {
                        this.handleNormalFeatureLoaded(loader, data);
                    }
                }

                this.shareInfo = result.getInfo();
                String channelPk = null;
                String shareTitle = null;
                String shareTimeline = null;
                String shareContent = null;
                String shareUrl = null;
                String shareIconUrl = null;
                if (this.shareInfo != null) {
                    shareTitle = this.shareInfo.getTitle();
                    shareTimeline = this.shareInfo.getTimeLineTitle();
                    shareContent = this.shareInfo.getContent();
                    shareUrl = this.shareInfo.getShareUrl();
                    shareIconUrl = this.shareInfo.getIconUrl();
                }

                // Without server share text, the description is built from the first three
                // recommend titles.
                if (TextUtils.isEmpty(shareContent)) {
                    shareContent = this.buildShareDesc(result);
                }
                //频道分享内容设置
                final ChannelModel topicChannel = result.getTopic_list();
                BlockInfoModel blockInfoModel = this.getBlockInfo2();
                // The channel footer and channel pk are used only when the result names a topic
                // channel and the page was not opened from "topic_channel".
                if (topicChannel != null && blockInfoModel != null && !"topic_channel".equals(blockInfoModel.getC_Comefrom())) {
                    channelPk = topicChannel.getPk();
                    this.topicChannelFooterView.setVisibility(View.VISIBLE);
                    this.topicChannelFooterView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChannelOpener.openFeatureChannel(FeatureProFragment.this.getActivity(), topicChannel);
                        }
                    });
                }
                String topicPk = this.getTopicPk();
                // channelPk stays null unless the channel footer was shown, so shares from pages
                // without it carry no channel.
                this.contentAdapter = (new ShareParams()).setTopicPk(topicPk).setTitle(shareTitle).setTimeline(shareTimeline).setContent(shareContent).setShareUrl(shareUrl).setIconUrl(shareIconUrl).setChannelPk(channelPk);
            } else {
                this.setFooterLoading(false);
                if (this.featureList != null && !this.featureList.isEmpty()) {
                    this.loadingView.hideWithAnimation();
                    // On a failed append (id 2) the footer shows the load-next error text, while
                    // rows already loaded stay on screen.
                    if (loader.getId() == 2) {
                        this.footerView.setVisibility(View.VISIBLE);
                        this.footerTextView.setText(cn.zalrito.future.R.string.feature_load_next_err);
                    }

                    this.showTip(this.context.getString(cn.zalrito.future.R.string.net_error));
                } else {
                    this.loadingView.showEmptyNoRetry();
                }
            }
            onLoadCancelled();
            loader.stopLoading();
        }
    }

    @Override
    protected void onLoadCancelled() {
        // The recommend cache is cleared here, unlike the rebuild after a follow-up page.
        super.onLoadCancelled();
        this.rebuildRecommendItems(true);
        this.onResumeLoad();
    }

    //评论监听事件
    @Override
    public void enterCommentDetailEvent(ArticleWriterProModel o, String commentTitle) {
        // Needs share info. A minimal ArticleModel with the share title, an empty author and the
        // share URL goes to the presenter together with the fixed argument "2".
        if (this.shareInfo != null) {
            ArticleModel articleModel = new ArticleModel();
            articleModel.setTitle(this.shareInfo.getTitle());
            articleModel.setAuther_name("");
            articleModel.setWeburl(this.shareInfo.getShareUrl());
            if (this.commentPresenter != null) {
                this.commentPresenter.enterCommentDetailEvent(o, commentTitle, "2", articleModel);
            }

        }
    }

    /**
     * 内容项目点击
     *
     * @param view 被点击的视图
     * @param item 推荐项目
     */
    @Override
    public void onItemClicked(View view, RecommendItemModel item) {
        // Discussion items are logged and article items schedule their stat click URL with the
        // base params before opening. The clicked view's title texts are then recolored as read
        // and its pk recorded.
        if (item != null) {
            if (item.isDiscussion()) {
                StatsManager.getInstance().logEvent(this.context, "TopicArticleToDiscussion", "TopicArticleToDiscussion");
            }

            if (item.isArticle()) {
                ArticleModel model = item.getArticle();
                if (model != null && model.getSpecial_info() != null) {
                    String url = model.getSpecial_info().getStatClickUrl();
                    if (!TextUtils.isEmpty(url)) {
                        HashMap<String, String> params = CommonParams.getBaseParams(this.activityContext);
                        StatisticsScheduler.getInstance(context).scheduleWithParams(url, params);
                    }
                }
            }

            ContentOpener.reportClickAndOpen(item, view.getContext(), null, OpenSource.OpenDefault, "Topic", this.getTopicPk());

            TextView title2 = (TextView) view.findViewById(in.srain.cube.R.id.title);
            TextView title1 = (TextView) view.findViewById(cn.zalrito.future.R.id.author);
            TextView title = (TextView) view.findViewById(cn.zalrito.future.R.id.feature_daily_header_title);
            if (title2 != null) {
                if (AppSettings.isNightModel(this.getContext())) {
                    title2.setTextColor(this.context.getResources().getColor(cn.zalrito.future.R.color.had_read_article));
                    title1.setTextColor(this.context.getResources().getColor(cn.zalrito.future.R.color.had_read_article));
                } else {
                    if (title != null) {
                        title.setTextColor(this.context.getResources().getColor(cn.zalrito.future.R.color.alverix_list_title_read_text));
                    }
                    title2.setTextColor(this.context.getResources().getColor(cn.zalrito.future.R.color.alverix_list_title_read_text));
                }
            }

            ReadStateRecoder.getInstance().setPkList(view, item.getPk());
        }
    }

    /**
     * 进入评论【标题或者描述】入口
     */
    public void gotoReply() {
        // Disables swipe-back and bottom-bar animation first. A pending comment target is sent
        // with empty content under request code 333; otherwise a top-level reply is sent under
        // code 1. The host activity starts the screen, so it receives the result.
        this.setSwipeBackEnable2(false);
        this.commentBottomBar.setAnimationEnable(false);
        Intent intent = new Intent(this.activityContext, ReplyCommentActivity.class);
        int requestCode;
        Bundle bundle;
        if (this.replyDataBuilder != null) {
            this.replyDataBuilder.setReplyContent("");
            bundle = this.replyDataBuilder.build();
            requestCode = 333;//进入评论的请求码
        } else {
            bundle = this.buildReplyDataBuilder(false);
            requestCode = 1;//进入评论的请求码
        }
        int color = getResources().getColor(cn.zalrito.future.R.color.white_template_comment_send_tv_color);
        bundle.putInt("args_immersive_color_key", color);//沉浸式颜色
        intent.putExtras(bundle);
        intent.putExtra("reply_flag", "FeatureProFragment");
        ((Activity) this.activityContext).startActivityForResult(intent, requestCode);
        ((Activity) this.activityContext).overridePendingTransition(0, 0);//取消动画
    }

    @Override
    protected void initCommentFilterTipView(@NonNull LayoutInflater inflater) {
        // The tip is added as a list footer and stays hidden until a comment result reports
        // filtered comments.
        View commentFilterTip = inflater.inflate(cn.zalrito.future.R.layout.comment_filter_tip_layout, this.listView, false);
        this.commentFilterTipView = commentFilterTip;
        listView.addFooterView(commentFilterTip);
        CommentFilter.applyFilterTipTheme(this.commentFilterTipView, getContext());
        this.commentFilterTipView.setVisibility(View.GONE);//不显示
    }

    /**
     * 删除一条回复评论
     */
    public void removeReplyComment(Intent data) {
        // Needs both pks. If the main comment itself was deleted, it gets stat "2", and its row is
        // removed only when its reply list exists and is empty. For a reply, it is removed, the
        // replacement is added when fewer than 3 remain, and the row goes if the main comment is
        // deleted and no replies remain.
        if (this.featureList != null && !this.featureList.isEmpty()) {
            String mainCommentPk = data.getStringExtra("args_article_main_key");
            String currentCommentPk = data.getStringExtra("args_article_sub_key");
            ArticleWriterProModel nowComment = data.getParcelableExtra("comment_model_args_key");
            if (!TextUtils.isEmpty(mainCommentPk) && !TextUtils.isEmpty(currentCommentPk)) {
                Iterator<FeatureProModel> iterator = this.featureList.iterator();
                //删除相关pk
                while (iterator.hasNext()) {
                    FeatureProModel featureProModel = iterator.next();
                    ArticleWriterProModel commentProModel = featureProModel.getCommentProModel();
                    if (commentProModel != null && TextUtils.equals(commentProModel.getPk(), mainCommentPk)) {
                        List<ArticleWriterProModel> secondCommentList = commentProModel.getChildCommentList();
                        if (TextUtils.equals(commentProModel.getPk(), currentCommentPk)) {//评论本身
                            commentProModel.setStat("2");
                            if (secondCommentList != null && secondCommentList.isEmpty()) {//评论为空时候
                                this.featureList.remove(featureProModel);
                            }
                            break;
                        }

                        if (secondCommentList != null && !secondCommentList.isEmpty()) {
                            Iterator<ArticleWriterProModel> secondCommentListiterator = secondCommentList.iterator();
                            while (secondCommentListiterator.hasNext()) {
                                ArticleWriterProModel commentProModel2 = secondCommentListiterator.next();
                                if (commentProModel2 != null && TextUtils.equals(commentProModel2.getPk(), currentCommentPk)) {
                                    secondCommentList.remove(commentProModel2);
                                    // Example: 3 shown replies, one removed leaves 2, and the
                                    // replacement from the Intent brings it back to 3.
                                    if (nowComment != null && secondCommentList.size() < 3) {//小于3
                                        secondCommentList.add(nowComment);
                                    }

                                    if (commentProModel.isDeleteStat() && secondCommentList.isEmpty()) {
                                        this.featureList.remove(featureProModel);
                                    }
                                    break;
                                }
                            }

                            commentProModel.setReplyNum(commentProModel.getReplyNum() - 1 + "");//减去这个评论
                            break;
                        }
                    }
                }
                this.listAdapter.notifyDataSetChanged();//通知刷新
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader starts only after the presenter exists and onCreateView has built the list
        // and adapter that onLoadFinished fills.
        this.commentPresenter = new CommentListenerPresenterImpl(this.getActivity(), this);
        this.initLoader2();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the list after any returned screen, so like and reply states changed there show
        // up.
        this.listAdapter.notifyDataSetChanged();
    }

    //复制
    @Override
    public void onClickCopyCommentEvent(String title, String content) {
        if (this.commentPresenter != null) {
            this.commentPresenter.onClickCopyCommentEvent(title, content);
        }

    }

    //删除评论事件
    @Override
    public void onClickDeleteCommentEvent(ArticleWriterProModel commentProModel, int position) {
        // The menu is dismissed first. Offline, nothing else happens. Online, the row is marked
        // deleting, the request runs and the total is lowered at once; below 1 the empty state
        // shows before the server answers.
        commentProModel.setArticlePk(this.topicId);
        DefaultMenuDialogFragment.dismissMenu(((FragmentActivity) this.getContext()).getSupportFragmentManager());
        if (NetworkUtils.isNetworkConnected(this.activityContext)) {
            commentProModel.setHasDeleting(true);
            ThreadPoolManager executor = ThreadPoolManager.getInstance();
            ChannelModel currentChannel = ShareNavigator.defaultChannel;
            DelCommentRunnable commentRunnable = new DelCommentRunnable(this.activityContext, commentProModel, currentChannel == null ? null : currentChannel.getPk(), this.handler2, position, true, this.deleteUrl);
            executor.execute(commentRunnable);
            if (--this.commentCount2 < 1) {
                this.commentStateView.setCommentStateViewVisibility(View.VISIBLE);
                this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isEmpty);
            }

            this.listAdapter.notifyDataSetChanged();
        }
    }

    //举报评论
    @Override
    public void onClickInformCommentEvent(ArticleWriterProModel commentProModel, int commentIndex) {
        // Offline shows a toast. Online, the menu and any back-stack entry are dismissed, then the
        // report runs with the row index that handleMessage2 later reads from arg1.
        if (!NetworkUtils.isNetworkConnected(this.getContext())) {
            DialogHelper.showResToast(cn.zalrito.future.R.string.webservice_network_exception, Gravity.BOTTOM, this.getContext());
        } else {
            DefaultMenuDialogFragment.dismissMenu(((FragmentActivity) this.getContext()).getSupportFragmentManager());
            if (((FragmentActivity) this.getContext()).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((FragmentActivity) this.getContext()).getSupportFragmentManager().popBackStack();
            }

            ThreadPoolManager executor = ThreadPoolManager.getInstance();
            ChannelModel defaultChannel = ShareNavigator.defaultChannel;
            ReportRunnable reportRunnable = new ReportRunnable(this.activityContext, commentProModel, defaultChannel == null ? null : defaultChannel.getPk(), this.handler2, commentIndex, false, this.reportUrl);
            executor.execute(reportRunnable);
        }
    }

    //点赞
    @Override
    public void onClickLikeCommentEvent(ArticleWriterProModel commentProModel, int commentIndex) {
        // Toggles the like locally and may show the rating prompt. The flag returned by
        // CommentUtils.like decides whether AddLikeRunnable runs. Unliking subtracts the like
        // style and clamps at 0: 1 like with style 2 gives 0.
        boolean likeState = !commentProModel.isLiked();
        if (likeState && this.getContext() instanceof FragmentActivity) {
            MarketScorePrompt.showMarketScorePrompt((FragmentActivity) this.getContext());
        }

        int style = KolLikeFlagHelper.getLikeStyle(this.context);
        commentProModel.setLiked(likeState, style);
        String commentPk = commentProModel.getPk();
        boolean alreadyLiked = CommentUtils.like(this.activityContext, likeState, commentPk);
        if (likeState) {
            if (!alreadyLiked) {
                ThreadPoolManager.getInstance().execute(new AddLikeRunnable(commentProModel, this.activityContext, false, null));
            }
        } else {
            int likeCount = commentProModel.getLikeNum() - style;
            commentProModel.setLikeNum(likeCount >= 0 ? likeCount : 0);
        }

        this.listAdapter.notifyDataSetChanged();
    }

    //反对评论
    @Override
    public void onClickObjectCommentEvent(ArticleWriterProModel commentProModel, int commentIndex) {
        // Objecting updates the record and may start ObjectRunnable, then toasts the main or
        // second-level text; withdrawing an objection changes only local state.
        DefaultMenuDialogFragment.dismissMenu(((FragmentActivity) this.getContext()).getSupportFragmentManager());
        boolean isObjected = !commentProModel.isObjected();
        if (isObjected && this.getContext() instanceof FragmentActivity) {
            MarketScorePrompt.showMarketScorePrompt((FragmentActivity) this.getContext());
        }
        commentProModel.setObjected(isObjected);
        String commentPk = commentProModel.getPk();
        boolean alreadyObjected = CommentObjectUtils.object(this.activityContext, isObjected, commentPk);
        if (isObjected && !alreadyObjected) {
            ThreadPoolManager.getInstance().execute(new ObjectRunnable(commentProModel, this.activityContext, true, null));
        }

        this.listAdapter.notifyDataSetChanged();
        //提示文字
        String objectCommentString = this.getContext().getString(cn.zalrito.future.R.string.main_comment_object_text);
        if (commentProModel.isClickSecondComment()) {
            //二级评论使用另一条提示
            objectCommentString = this.getContext().getString(cn.zalrito.future.R.string.sub_comment_object_text);
        }
        if (isObjected) {
            DialogHelper.showToast(objectCommentString, Gravity.BOTTOM, this.getContext());
        }
    }

    //评论回复事件
    @Override
    public void onClickReplyCommentEvent(ArticleWriterProModel commentProModel, int commentIndex) {
        // Own comments cannot be replied to. For a second-level click, the reply pk, deleted state
        // and author come from the nested model, and floor host is false; deleted targets open
        // nothing. The builder is then consumed by gotoReply.
        if (!CommentUtils.isCurUser(this.getContext(), commentProModel.getPk())) {
            ChannelModel topicChannel = ShareNavigator.defaultChannel;
            String blockPk = topicChannel == null ? "" : topicChannel.getPk();
            commentProModel.getAutherName();
            String replyCommentPk = commentProModel.getPk();
            boolean deleteState = commentProModel.isDeleteStat();
            SnsUserModel autherInfo = commentProModel.getAutherInfoObj();
            boolean isSecondComment = commentProModel.isClickSecondComment();
            ArticleWriterProModel currenCommentProModel;
            if (isSecondComment) {
                currenCommentProModel = commentProModel.getArticleWriterProModel();
                replyCommentPk = currenCommentProModel.getPk();
                currenCommentProModel.getAutherName();
                deleteState = currenCommentProModel.isDeleteStat();
                autherInfo = currenCommentProModel.getAutherInfoObj();
            }

            if (!deleteState) {
                this.replyDataBuilder = (new ReplyCommentDataBuilder()).setReplyContent(this.commentBottomBar.getInputContent()).setCommentPk(commentProModel.getPk()).setBlockPk(blockPk).setActionType(CommentSource.isReplyFromCommentList).setArticlePk(commentProModel.getArticlePk()).setReplyAuthor(autherInfo).setReplyFloorHost(!isSecondComment).setReplyCommentPk(replyCommentPk).setNewestTitle(this.newestTitle).setReplyUrl(this.replyUrl).setIsWeekend(false);
                this.gotoReply();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is set up on the root view the base class returns; the guide popup and
        // phone-binding helper created here are released in onDestroy.
        View fragmentRootView = super.onCreateView(inflater, container, savedInstanceState);
        this.initContentView(inflater, fragmentRootView, savedInstanceState);
        this.commentGuidePopup = new ShareCommentGuidePopupWindow(this.getContext(), this.getResources().getString(cn.zalrito.future.R.string.share_comment_guide));
        this.snsGuideHelper = new BindingPhoneGuideHelper();
        return fragmentRootView;
    }

    @Override
    public void onDestroy() {
        // Destroys and drops the banner view, ends the last share event, hides the guide popup and
        // releases the helper.
        super.onDestroy();
        if (this.topicSwitchView != null) {
            this.topicSwitchView.destroy();
            this.topicSwitchView = null;
        }

        if (this.commentShareEvent != null) {
            this.commentShareEvent.destory();
        }

        if (this.commentGuidePopup != null) {
            this.commentGuidePopup.hideGuidePopupWindow();
            this.commentGuidePopup = null;
        }

        if (this.snsGuideHelper != null) {
            this.snsGuideHelper.release();
        }

    }

    public void onEventMainThread(SnsUserState snsUserState) {
        // When a followed user arrives with the event, that author's comments are removed from the
        // adapter's items and the list is redrawn.
        if (snsUserState.isFollowing() && snsUserState.getUser() != null) {
            if (this.listAdapter == null) {
                return;
            }

            String uid = snsUserState.getUser().getUid();
            CommentAuthorUtils.removeAuthorFeatureComments(this.getContext(), uid, this.listAdapter.getItems());
            this.listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Passing hidden straight through stops the banner when the fragment is hidden and
        // restarts it when shown.
        super.onHiddenChanged(hidden);
        this.setAutoLoopShow(hidden);
    }

    /**
     * 长按点击事件
     */
    @Override
    public void onLongClickItemEvent(ArticleWriterProModel articleWriterProModel, int index, String articlePk, String url, String channelPk) {
        // A new menu is built on every long press, with a MenuListener wrapping this fragment.
        CommentMenuImp menuImp = new CommentMenuImp(this.context, new MenuListener(this, this.context));
        menuImp.onLongClickItemEvent(articleWriterProModel, index, articlePk, url, channelPk);
    }

    @Override
    public void onPause() {
        // Stops the banner, clears its reported URLs, marks the adapter as paused, hides the guide
        // popup and sends what 5 to the base handler.
        super.onPause();
        this.setAutoLoopShow(true);
        if (this.topicSwitchView != null) {
            this.topicSwitchView.clearReportedUrls();
        }

        if (this.bannerAdapter != null) {
            this.bannerAdapter.setOnResume(false);
        }

        if (this.commentGuidePopup != null) {
            this.commentGuidePopup.hideGuidePopupWindow();
        }

        this.handler.sendEmptyMessage(5);
    }

    @Override
    public void onResume() {
        // Restarts the banner and sends what 1 to the base handler.
        super.onResume();
        this.setAutoLoopShow(false);
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void onShowDeleteCommentEvent(ArticleWriterProModel o, int commentIndex) {
        if (this.commentPresenter != null) {
            this.commentPresenter.onShowDeleteCommentEvent(o, commentIndex);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing any pending what 2 before posting it again leaves at most one queued, 300 ms
        // out.
        this.handler.removeMessages(2);
        this.handler.sendEmptyMessageDelayed(2, 300L);
    }

    /**
     * A source with promotions must be a FeatureProLoader, because its gallery items feed a new
     * banner adapter with an auto-loop controller. What 4 is posted 2 s out after any pending one
     * is removed; without promotions the banner is hidden.
     */
    void setBannerData(PromoteSource source) {
        if (this.topicSwitchView != null) {
            if (source != null && source.getPromotionCount() > 0) {
                List<RecommendItemModel> models = ((FeatureProLoader) source).getGalleryItems();
                this.bannerAdapter = new BannerPagerAdapter(this.context, models, "FeaturePro");
                this.bannerAdapter.setClickListener(this);
                AutoLoopSwitchController videoHelper = new AutoLoopSwitchController(this.topicSwitchView, this.bannerAdapter);
                this.bannerAdapter.setVideoHelper(videoHelper);
                this.topicSwitchView.setAdapter(this.bannerAdapter);
                this.bannerAdapter.refreshData();
                this.topicSwitchView.setVisibility(View.VISIBLE);
                this.handler.removeMessages(4);
                this.handler.sendEmptyMessageDelayed(4, 2000L);
            } else {
                this.topicSwitchView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Groups are built in a posted Runnable so that the view width is measured; the fields are
     * checked again inside it because the fragment may be torn down by then. A visible abstract
     * loses its bottom padding.
     */
    void setFocusData(final List<List<RecommendItemModel>> focusList) {
        if (this.headerFocusView != null && this.getView() != null) {
            if (focusList != null && focusList.size() > 0) {
                this.headerFocusView.removeAllViews();
                this.headerFocusView.setVisibility(View.VISIBLE);
                this.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (FeatureProFragment.this.context != null && FeatureProFragment.this.headerFocusView != null && focusList != null && FeatureProFragment.this.getView() != null) {
                            new StringBuilder().append(" modellist count: ").append(focusList.size());
                            new StringBuilder().append(" mTitleHeaderV.getWidth(): ")
                                    .append(FeatureProFragment.this.getView().getWidth());
                            int focusTopMargin = FeatureProFragment.this.context.getResources().getDimensionPixelSize(cn.zalrito.future.R.dimen.alverix_list_item_left_margin);
                            int focusMiddleMargin = FeatureProFragment.this.context.getResources().getDimensionPixelSize(cn.zalrito.future.R.dimen.channellist_header_padding);
                            int focusLeftAndBottom = FeatureProFragment.this.context.getResources().getDimensionPixelSize(cn.zalrito.future.R.dimen.sylato_main_padding_left);
                            FeatureProFragment.this.headerFocusView.buildGroups(FeatureProFragment.this.getView().getWidth(), focusLeftAndBottom, focusTopMargin, focusLeftAndBottom, focusTopMargin, focusMiddleMargin, focusList, FeatureProFragment.this.getActivity());
                        }
                    }
                });
                //焦点图
                if (this.headerAbstractView != null && this.headerAbstractView.isShown()) {
                    int leftPadding = this.headerAbstractView.getPaddingLeft();
                    this.headerAbstractView.setPadding(leftPadding, leftPadding, leftPadding, 0);
                }
            } else {
                this.headerFocusView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void shareCommentDetailEvent(ArticleWriterProModel o, int commentIndex) {
        if (this.shareInfo != null && o != null) {
            ShareCommentModel shareCommentModel = new ShareCommentModel();
            shareCommentModel.setAutherTitle(this.shareInfo.getTitle());
            shareCommentModel.setAutherName("");
            shareCommentModel.setCommentIcon(o.getAutherIcon());
            shareCommentModel.setCommentName(o.getAutherName());
            shareCommentModel.setCommentLikeNum(String.valueOf(o.getLikeNum()));
            shareCommentModel.setCommentContent(o.getContent());
            shareCommentModel.setWebUrl(this.shareInfo.getShareUrl());
            this.commentShareEvent = new CommentDetailsShareEvent(this.getActivity(), shareCommentModel);
            this.commentShareEvent.drawShareCommentPic();
        }
    }

    @Override
    public void shareCommentGuidePopupEvent(View view) {
        // The guide shows only while the popup exists, which is from onCreateView until onDestroy.
        if (this.commentGuidePopup != null) {
            ShareCommentGuideHelper.showShareCommentGuide(this.getContext(), view, this.commentGuidePopup);
        }
    }

    @Override
    public void switchAppSkin() {
        // Re-themes the filter tip whenever the app skin changes.
        super.switchAppSkin();
        if (this.commentFilterTipView != null && this.getContext() != null) {
            CommentFilter.applyFilterTipTheme(this.commentFilterTipView, this.getContext());
        }

    }

    //填充专辑内容数据，返回首项是否未变
    boolean fillContentDatas(AppGetFeatureResult result, boolean doAppendData) {
        // Returns true when the row that was first before the fill and the new first row share a
        // pk. The old first row is captured before clearing. commentCount becomes the list size
        // and commentPosition adds the header count: 12 rows and 2 headers give 14.
        if (result != null && result.isNormal()) {
            List<WrappedRecommendItemModel> dataList = result.getModels();
            if (dataList == null || dataList.isEmpty()) {
                return false;
            }
            FeatureProModel firstFeatureItem = null;
            if (!this.featureList.isEmpty()) {
                firstFeatureItem = this.featureList.get(0);
            }

            if (!doAppendData) {
                this.featureList.clear();
            }

            int totalCount = this.listAdapter.getCount();
            // i is advanced in the body and the insert index in the update clause, so each model
            // lands one slot after the previous one: in append mode with 10 rows, 5 models go to
            // indexes 10 to 14.
            for (int i = 0; i < dataList.size(); ++totalCount) {
                FeatureProModel featureModel = new FeatureProModel();
                featureModel.setWrappedRecommendItemModel(dataList.get(i));
                this.featureList.add(totalCount, featureModel);
                ++i;
            }

            boolean isSamePk = false;
            if (firstFeatureItem != null) {
                WrappedRecommendItemModel wrapped = firstFeatureItem.getWrappedRecommendItemModel();
                if (wrapped != null && wrapped.getModel() != null) {
                    String originPK = wrapped.getModel().getPk();
                    FeatureProModel model = this.featureList.get(0);
                    // The new first row is assumed to carry a wrapper with a model, since its pk
                    // is read without checks.
                    String nowPk = model.getWrappedRecommendItemModel().getModel().getPk();
                    if (originPK.equals(nowPk)) {
                        isSamePk = true;
                    }
                }
            }
            new StringBuilder().append(" mContentDatas count: ").append(this.featureList.size());
            if (this.featureList != null && !this.featureList.isEmpty()) {
                this.commentCount = this.featureList.size();
                this.commentPosition = this.commentCount + this.listView.getHeaderViewsCount();
            }

            this.listAdapter.notifyDataSetChanged();
            return isSamePk;
        } else {
            return false;
        }
    }

    /**
     * Same fill pattern as fillContentDatas but with article models; it returns true whenever at
     * least one article was added.
     */
    boolean fillArticleDatas(AppGetFeatureResult result, boolean appendData) {
        int i = 0;
        if (result != null && result.isNormal()) {
            List<ArticleModel> articles = result.getArticles();
            if (articles != null && !articles.isEmpty()) {
                if (!appendData) {
                    this.featureList.clear();
                }

                for (int totalCount = this.listAdapter.getCount(); i < articles.size(); ++totalCount) {
                    FeatureProModel featureModel = new FeatureProModel();
                    featureModel.setArticleModel(articles.get(i));
                    this.featureList.add(totalCount, featureModel);
                    ++i;
                }

                new StringBuilder().append(" mContentDatas count: ").append(this.featureList.size());
                this.listAdapter.notifyDataSetChanged();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /*切换专辑链接跳转*/
    @Override
    public void onUrlClicked(View view, String apiUrl) {
        // Opens a new FeatureProActivity with block info whose API URL is replaced, the current pk
        // and is_more_topic true, so that page takes the more-topic branches. When getBlockInfo2
        // returns null, a fresh BlockInfoModel is used.
        Intent intent = new Intent(this.context, FeatureProActivity.class);
        Bundle bundleData = new Bundle();
        BlockInfoModel blockInfoModel = this.getBlockInfo2();
        if (blockInfoModel == null) {
            blockInfoModel = new BlockInfoModel();
        }

        blockInfoModel.setApi_url(apiUrl);//定义api
        bundleData.putSerializable("block_info", blockInfoModel);
        bundleData.putString("pk", this.getPk());
        bundleData.putBoolean("is_more_topic", true);//专题
        intent.putExtras(bundleData);
        this.context.startActivity(intent);
        ((Activity) this.context).overridePendingTransition(cn.zalrito.future.R.anim.a_to_b_of_in_1, cn.zalrito.future.R.anim.a_to_b_of_out_1);
    }

    /**
     * Only events keyed "FeatureProFragment" start the phone-binding guide with the event's
     * extras.
     */
    public void onEventMainThread(BundleKey bundleKey) {
        if (bundleKey == null) {
            return;
        }
        if ("FeatureProFragment".equals(bundleKey.key)) {
            this.snsGuideHelper.start(this.getContext(), bundleKey.extras, null, "FeatureProFragment");
        }
    }

    /**
     * Every status message here appears as a bottom toast.
     */
    private void showTip(String notice) {
        DialogHelper.showToast(notice, Gravity.BOTTOM, this.context);
    }

    public String getTopicId() {
        return this.topicId;
    }

    /**
     * Null until a specific comment is chosen for reply, and again after refreshReplyState clears
     * it.
     */
    public ReplyCommentDataBuilder getReplyDataBuilder() {
        return this.replyDataBuilder;
    }

    /**
     * Does nothing here; more comments load through onNoMoreData instead.
     */
    @Override
    public void onClickLoadNextEvent(ArticleWriterProModel model, int count) {

    }

    /**
     * 点击屏蔽
     */
    @Override
    public void onClickShieldCommentEvent(ArticleWriterProModel model, int index) {
        // Shielding a comment opens its author's profile rather than hiding the comment.
        CommentAuthorUtils.openAuthorProfile(getContext(), model);
    }
}

/*
 * Connects one article page's web view and comment list to the results handed to it as Messages
 * and Bundles. Comment results (first page, next page, delete, report) update the comment models
 * and adapter owned by BaseArticleContentView, then refresh the adapter and the comment state
 * view. Image results are parsed through ArticleImageExtrasBuilder and turned into JavaScript
 * strings by the view's JS controller, which execJs runs in the web view. GIF bundles loaded in
 * big-image mode are cached by index, so a later load_media prompt can reuse them. Scrolling and
 * page changes drive dynamic image loading and stop GIFs that scroll away or sit on neighbouring
 * pages.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentNoticeTipsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentStateView;
import com.zalrito.SYLATO_Phone.view.life.CanScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import app.util.BitmapUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;

/**
 * One instance belongs to the BaseArticleContentView given to its constructor, and all list and
 * web view changes go through that view. The controller itself keeps only the GIF cache, two
 * parsers and two flags.
 */
public class ArticleContentViewController {
    /**
     * Armed flag for checkStopGifForDsp: while true, the next scroll past the threshold stops all
     * GIFs. It is cleared when they are stopped and set again once the scroll drops back under the
     * threshold.
     */
    private boolean isNeedStopGifForDsp = true;
    @NonNull
    private final ArticleImageExtrasBuilder mImageExtrasBuilder;
    @NonNull
    private final ArticleImageExtrasBuilder mCacheImageDateBuilder;
    @NonNull
    private final SparseArray<Bundle> mImageDatas;
    @NonNull
    private final BaseArticleContentView mArticleContentView;
    /**
     * Within this class the flag is only stored and read back through its accessors.
     */
    private boolean isClickJumpComment;

    ArticleContentViewController(@NonNull BaseArticleContentView baseArticleContentView) {
        this.mArticleContentView = baseArticleContentView;
        this.mImageExtrasBuilder = new ArticleImageExtrasBuilder();
        this.mCacheImageDateBuilder = new ArticleImageExtrasBuilder();
        this.mImageDatas = new SparseArray<>();
    }

    /**
     * Handles deletion of the top-level comment at adapter position i. With no replies, its row is
     * removed, the comment count drops by one, and the state view shows empty once no comments
     * remain. With replies, the row stays and is only marked with stat "2". Either way the
     * deleting flag is cleared and str is shown as the tip; the caller refreshes the adapter.
     */
    private void deleteLandlordComment(@Nullable List<ArticleWriterProModel> list, ArticleWriterProModel articleWriterProModel, int i, String str) {
        ArticleCommentAdapter commentAdapter = this.mArticleContentView.getCommentAdapter();
        if (list == null || list.isEmpty()) {
            commentAdapter.removeItem(i);
            articleWriterProModel.setHasDeleting(false);
            BaseArticleContentView baseArticleContentView = this.mArticleContentView;
            baseArticleContentView.showCommentTip(baseArticleContentView.getContext(), str);
            BaseArticleContentView baseArticleContentView2 = this.mArticleContentView;
            baseArticleContentView2.insertCommentCount(baseArticleContentView2.commentCount - 1);
            // Checked after the removal so that deleting the last remaining comment switches the
            // state view to empty.
            if (isArticleCommentDataEmpty()) {
                this.mArticleContentView.getCommentStateView().setLoadState(ArticleCommentStateView.LoadState.isEmpty);
            }
        } else {
            BaseArticleContentView baseArticleContentView3 = this.mArticleContentView;
            baseArticleContentView3.showCommentTip(baseArticleContentView3.getContext(), str);
            articleWriterProModel.setHasDeleting(false);
            articleWriterProModel.setStat("2");
        }
    }

    /**
     * Removes the reply whose pk equals str2 from the parent's child list, lowers both the
     * parent's reply count and the article's comment count by one, and shows str as the tip. If no
     * reply matches, or the list is null or empty, nothing changes and no tip appears.
     */
    private void deleteReplayComment(@Nullable List<ArticleWriterProModel> list, ArticleWriterProModel articleWriterProModel, String str, String str2) {
        if (list != null && !list.isEmpty()) {
            for (ArticleWriterProModel next : list) {
                if (TextUtils.equals(str2, next.getPk())) {
                    // The reply count is read as a number, decremented and stored back as text,
                    // e.g. 3 becomes "2".
                    articleWriterProModel.setReplyNum(articleWriterProModel.getReplyNum() - 1 + "");
                    list.remove(next);
                    next.setHasDeleting(false);
                    BaseArticleContentView baseArticleContentView = this.mArticleContentView;
                    baseArticleContentView.showCommentTip(baseArticleContentView.getContext(), str);
                    BaseArticleContentView baseArticleContentView2 = this.mArticleContentView;
                    baseArticleContentView2.insertCommentCount(baseArticleContentView2.commentCount - 1);
                    // Returning right after list.remove keeps the for-each loop from advancing
                    // over the list it has just modified, which an ArrayList iterator would reject
                    // with ConcurrentModificationException.
                    return;
                }
            }
        }
    }

    /**
     * Tells the article page found under view id i that it is no longer the shown article, and
     * removes its guide callback. Negative ids, a null pager and any view that is not an
     * ArticleContentView are ignored. The page's controller may be null, in which case only the
     * callback is removed.
     */
    private static void doStopGifAction(int i, CanScrollViewPager canScrollViewPager) {
        ArticleContentView articleContentView;
        if (i >= 0 && canScrollViewPager != null) {
            View findViewById = canScrollViewPager.findViewById(i);
            if (findViewById instanceof ArticleContentView) {
                ArticleContentViewController contentViewControl = (articleContentView = (ArticleContentView) findViewById).getContentViewControl();
                if (contentViewControl != null) {
                    contentViewControl.sendArticleChangedEvent(false);
                }
                articleContentView.removeGuideCallback();
            }
        }
    }

    /**
     * Every script in this class goes through here, run by the JS controller against the view's
     * current web view.
     */
    private void execJs(String str) {
        this.mArticleContentView.getJsController().exceJS(this.mArticleContentView.getWebView(), str);
    }

    /**
     * Failure path for a next-page comment load. The toast and the end-of-list footer apply only
     * when the Message's data carries an articlePk equal to this view's article, so a failure for
     * another article stays silent. Separately, if any comments exist, the loading spinner on the
     * last one is turned off and the adapter is refreshed.
     */
    private void handleLoadNextCommentFaile(Message message) {
        boolean z;
        ArticleCommentAdapter commentAdapter = this.mArticleContentView.getCommentAdapter();
        ArrayList<ArticleWriterProModel> commentDatas = this.mArticleContentView.getCommentDatas();
        if (message.getData() == null || !TextUtils.equals(this.mArticleContentView.getArticlePK(), message.getData().getString("articlePk"))) {
            z = false;
        } else {
            z = true;
        }
        if (z) {
            DialogHelper.showResToast(R.string.article_network_error, Gravity.BOTTOM, this.mArticleContentView.getContext());
            // The footer goes on the last adapter row when there is one.
            ArticleWriterProModel item = commentAdapter.getItem(commentAdapter.getCount() - 1);
            if (item != null) {
                item.setHasFooter(true);
            }
            commentAdapter.isShowBottom = true;
        }
        if (!isArticleCommentDataEmpty()) {
            // Guarded by the emptiness check above, since size() - 1 would be -1 on an empty list.
            commentDatas.get(commentDatas.size() - 1).setShowFooterLoading(false);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the insert script only when str2, the image's article pk, matches this view's article.
     * str2 must not be null; initImage ensures this by checking isCurrentArticle first.
     */
    private void insertImage(int i, String str, String str2, String str3, boolean z, boolean z2, boolean z3) {
        if (str2.equals(this.mArticleContentView.getArticlePK())) {
            jsImage(i, str, str3, z, z2, z3);
        }
    }

    /**
     * Treats a null comment list the same as an empty one; callers rely on this before indexing
     * the last element.
     */
    private boolean isArticleCommentDataEmpty() {
        ArrayList<ArticleWriterProModel> commentDatas = this.mArticleContentView.getCommentDatas();
        if (commentDatas == null || commentDatas.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * True only when the hosting activity's current content view has the same non-empty pk as str.
     * This differs from isCurrentArticle, which compares against this controller's own view: a
     * view that is not the activity's current one passes that check but fails this one.
     */
    private boolean isCurrentArticleVisible(String str) {
        boolean z;
        Context context = this.mArticleContentView.getContext();
        if (!(context instanceof BaseArticleContentActivity)) {
            return false;
        }
        BaseArticleContentView curContentView = ((BaseArticleContentActivity) context).getCurContentView();
        if (curContentView == null) {
            return false;
        }
        String articlePK = curContentView.getArticlePK();
        if (TextUtils.isEmpty(articlePK) || !articlePK.equals(str)) {
            z = false;
        } else {
            z = true;
        }
        return z;
    }

    /**
     * Builds the image-insert script with the web view's scroll converted from pixels to dp and
     * the usable screen height passed unchanged, then executes it.
     */
    private void jsImage(int i, String str, String str2, boolean z, boolean z2, boolean z3) {
        ArticleContentJSController jsController = this.mArticleContentView.getJsController();
        int webViewScrollY = this.mArticleContentView.getWebViewScrollY();
        int webUseScreenHeight = this.mArticleContentView.getWebUseScreenHeight();
        Context context = this.mArticleContentView.getContext();
        execJs(jsController.getInsertImgJS(i, str, str2, z, z2, BitmapUtils.pxToDp(context, webViewScrollY), webUseScreenHeight, z3, context));
    }

    /**
     * Like jsImage, sends the scroll in dp and the usable screen height, here to the
     * stop-other-GIF script.
     */
    private void jsStopOtherGif() {
        ArticleContentJSController jsController = this.mArticleContentView.getJsController();
        Context context = this.mArticleContentView.getContext();
        int webViewScrollY = this.mArticleContentView.getWebViewScrollY();
        int webUseScreenHeight = this.mArticleContentView.getWebUseScreenHeight();
        execJs(jsController.getStopOtherGifJS(BitmapUtils.pxToDp(context, webViewScrollY), webUseScreenHeight));
    }

    /**
     * Applies a successful next-page result. count is the position of the last adapter row, the
     * one carrying the loading footer, and its spinner is cleared first. New comments are added
     * from that position. The last comment then gets the end-of-list footer when it has no next
     * URL or the result had no comment contents. An empty result instead puts the footer back on
     * the old last row.
     */
    private void showNextCommentSuccess(AppCommentProResult appCommentProResult) {
        new StringBuilder().append("--ARTICLE_LOAD_COMMENT_DATA_INIT").append(appCommentProResult.getArticelLikeCounts());
        ArticleCommentAdapter commentAdapter = this.mArticleContentView.getCommentAdapter();
        ArrayList<ArticleWriterProModel> commentDatas = this.mArticleContentView.getCommentDatas();
        int count = commentAdapter.getCount() - 1;
        ArticleWriterProModel item = commentAdapter.getItem(count);
        if (item != null) {
            item.setShowFooterLoading(false);
        }
        // A non-normal result or a missing row stops here, after the spinner has been cleared.
        if (!AppBasicProResult.isNormal(appCommentProResult) || item == null) {
            return;
        }
        item.setHasFooter(false);
        if (!appCommentProResult.isEmpty()) {
            this.mArticleContentView.addCommentByResult(count, appCommentProResult, true);
            if (!isArticleCommentDataEmpty()) {
                ArticleWriterProModel articleWriterProModel = commentDatas.get(commentDatas.size() - 1);
                if (TextUtils.isEmpty(articleWriterProModel.getNextUrl())) {
                    articleWriterProModel.setHasFooter(true);
                    commentAdapter.isShowBottom = true;
                }
                ArrayList<ArticleCommentProModel> commentContents = appCommentProResult.getCommentContents();
                if (commentContents == null || commentContents.isEmpty()) {
                    articleWriterProModel.setHasFooter(true);
                    commentAdapter.isShowBottom = true;
                }
            }
            commentAdapter.notifyDataSetChanged();
            return;
        }
        item.setHasFooter(true);
    }

    /**
     * Used by checkStopGifForDsp once the scroll passes its threshold.
     */
    private void stopAllGifImage() {
        execJs(this.mArticleContentView.getJsController().getStopAllGifJS(true, false));
    }

    /**
     * Stops GIFs on the two neighbours of page i, at i - 1 and i + 1. For page 0 the left
     * neighbour is -1, which doStopGifAction skips. Page numbers are used directly as view ids
     * inside the pager.
     */
    public static void stopArticleGifImage(int i, CanScrollViewPager canScrollViewPager) {
        doStopGifAction(i - 1, canScrollViewPager);
        doStopGifAction(i + 1, canScrollViewPager);
    }

    void changeCommentBarStatus() {
    }

    /**
     * Compares the absolute scroll i with 98% of the web view's height. Example: a height of 1000
     * gives a threshold of 980. A scroll of 990 stops all GIFs and disarms the flag, a further
     * scroll to 1200 does nothing, and a scroll back to 500 re-arms it, so the next pass over 980
     * stops them again.
     */
    void checkStopGifForDsp(int i, @NonNull ArticleContentPageWebView articleContentPageWebView) {
        int abs = Math.abs(i);
        int height = articleContentPageWebView.getHeight();
        float f = (float) (height * 0.98);
        new StringBuilder().append("scrollY:").append(abs).append(";webviewHeight:").append(height).append(";checkHeight:").append(f);
        if (((float) abs) > f) {
            if (this.isNeedStopGifForDsp) {
                this.isNeedStopGifForDsp = false;
                stopAllGifImage();
                return;
            }
            return;
        }
        this.isNeedStopGifForDsp = true;
    }

    /**
     * Drops every cached GIF bundle; hasImageData returns false for all indexes until initImage
     * caches new ones.
     */
    void close() {
        this.mImageDatas.clear();
    }

    /**
     * Handles a delete result. arg1 is the adapter position of the top-level comment, and obj must
     * be a Bundle holding commentPk, the deleted comment's pk, and result_msg, the tip to show. A
     * pk equal to the row's own pk means the top-level comment itself was deleted; any other pk is
     * looked up among its replies. Nothing happens when the position has no row.
     */
    void deleteComment(Message message) {
        ArticleCommentAdapter commentAdapter = this.mArticleContentView.getCommentAdapter();
        int i = message.arg1;
        Bundle bundle = (Bundle) message.obj;
        String string = bundle.getString("commentPk");
        String string2 = bundle.getString("result_msg");
        ArticleWriterProModel item = commentAdapter.getItem(i);
        if (item != null) {
            List<ArticleWriterProModel> childCommentList = item.getChildCommentList();
            if (TextUtils.equals(string, item.getPk())) {
                deleteLandlordComment(childCommentList, item, i, string2);
            } else {
                deleteReplayComment(childCommentList, item, string2, string);
            }
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses a cached GIF bundle for index i, but only if the bundle's own index equals i and it
     * has a non-empty gif URL. In that case the bundle is replayed through initImage and true is
     * returned, so the caller skips a fresh load.
     */
    boolean hasImageData(int i) {
        Bundle bundle = this.mImageDatas.get(i);
        if (bundle == null) {
            return false;
        }
        this.mCacheImageDateBuilder.parse(bundle);
        int index = this.mCacheImageDateBuilder.getIndex();
        String gifUrl = this.mCacheImageDateBuilder.getGifUrl();
        if (i != index || TextUtils.isEmpty(gifUrl)) {
            return false;
        }
        new StringBuilder().append(i).append("已有加载数据");
        initImage(bundle);
        return true;
    }

    /**
     * Runs when the pager switches to this article at position i. It loads images around the
     * current scroll when dynamic loading is on, tells the page script this is now the shown
     * article, and makes the pages at i - 1 and i + 1 report that they are not.
     */
    public void handleArticleChangeImageDisplay(int i, CanScrollViewPager canScrollViewPager) {
        if (this.mArticleContentView.isNeedDynamicLoadImage()) {
            this.mArticleContentView.jsImageLoad(this.mArticleContentView.getWebViewScrollY(), false);
        }
        sendArticleChangedEvent(true);
        stopArticleGifImage(i, canScrollViewPager);
    }

    /**
     * Clears the loading flag first in every case. A result object that is not normal is dropped
     * without a toast or footer change; only a non-result obj, including null, goes to the failure
     * path.
     */
    void handleNextCommentResult(Message message) {
        this.mArticleContentView.setCommentNexLoading(false);
        Object obj = message.obj;
        if (obj != null && obj instanceof AppCommentProResult) {
            AppCommentProResult appCommentProResult = (AppCommentProResult) obj;
            if (!AppBasicProResult.isNormal(appCommentProResult)) {
                return;
            }
            showNextCommentSuccess(appCommentProResult);
            return;
        }
        handleLoadNextCommentFaile(message);
    }

    /**
     * Skipped entirely for web3 articles. A negative scroll or disabled dynamic loading also does
     * nothing; otherwise other GIFs are stopped before images at the current scroll are requested.
     */
    public void handleScrollImageDisplay() {
        if (this.mArticleContentView.isWeb3()) {
            return;
        }
        int webViewScrollY = this.mArticleContentView.getWebViewScrollY();
        boolean isNeedDynamicLoadImage = this.mArticleContentView.isNeedDynamicLoadImage();
        if (webViewScrollY >= 0 && isNeedDynamicLoadImage) {
            jsStopOtherGif();
            this.mArticleContentView.jsImageLoad(webViewScrollY, false);
        }
    }

    /**
     * Handles prompt calls from the page script, matched on the second string argument. A value
     * starting with initTempletError marks the dynamic template as failed and clears the shown and
     * loaded flags. It then stops the web view, clears its history and restarts the page; the
     * restart is skipped when there is no web view. load_media requests one image by index.
     */
    void handleWebViewJsPrompt(WebView webView, String str, String str2, String str3, JsPromptResult jsPromptResult) {
        if (!TextUtils.isEmpty(str2) && str2.startsWith("initTempletError")) {
            BaseArticleContentView baseArticleContentView = this.mArticleContentView;
            baseArticleContentView.isDynamicTemplateNormal = false;
            baseArticleContentView.isShownContent = false;
            baseArticleContentView.isLoadFinish = false;
            WebView contentWebView = baseArticleContentView.getWebView();
            if (contentWebView != null) {
                contentWebView.stopLoading();
                contentWebView.clearHistory();
                this.mArticleContentView.startPage();
            }
        } else if ("load_media".equals(str2) && !TextUtils.isEmpty(str3)) {
            try {
                // value is "<image index>&<flag>"; flag "1" warns when the network is unavailable
                String[] split = str3.split("&");
                if (split.length >= 2) {
                    // Example: "3&1" parses to index 3 with the warning flag set. A non-numeric
                    // index such as "x&1" throws NumberFormatException, which is printed and
                    // otherwise ignored.
                    int parseInt = Integer.parseInt(split[0]);
                    if ("1".equals(split[1]) && !NetworkUtils.isNetworkConnected(this.mArticleContentView.getContext())) {
                        DialogHelper.showResToast(R.string.article_network_error, Gravity.BOTTOM, this.mArticleContentView.getContext());
                    }
                    // A cached big-GIF bundle is replayed by hasImageData, and only without one is
                    // the image loaded again. Negative indexes load nothing.
                    if (parseInt >= 0 && !hasImageData(parseInt)) {
                        this.mArticleContentView.loadSingleImage(parseInt, true);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the first page of comments. Any normal result updates the comment count, and if
     * comments are disabled the method returns there, leaving the list and state view unchanged.
     * Otherwise the state view ends as isLoaded when comments exist. With an empty list it shows
     * isNoComment if addCommentByResult returned true, and isEmpty if it returned false or obj was
     * not a result.
     */
    void initCommentResult(Message message) {
        ArticleCommentNoticeTipsModel articleCommentNoticeTipsModel = null;
        boolean z;
        this.mArticleContentView.setCommentNexLoading(false);
        Object obj = message.obj;
        if (obj != null && obj instanceof AppCommentProResult) {
            AppCommentProResult appCommentProResult = (AppCommentProResult) obj;
            new StringBuilder().append("--ARTICLE_LOAD_COMMENT_DATA_INIT").append(appCommentProResult.getArticelLikeCounts());
            if (AppBasicProResult.isNormal(appCommentProResult)) {
                new StringBuilder().append("").append(appCommentProResult.getCommentCountsNum());
                this.mArticleContentView.insertCommentCount(appCommentProResult.getCommentCountsNum());
                if (this.mArticleContentView.isDisableComment()) {
                    return;
                }
                // Notice tips come only from a normal result; otherwise null is passed to
                // showToastToUser.
                articleCommentNoticeTipsModel = appCommentProResult.getNoticeTips();
            }
            z = !this.mArticleContentView.addCommentByResult(0, appCommentProResult, false);
        } else {
            z = true;
        }
        boolean isArticleCommentDataEmpty = isArticleCommentDataEmpty();
        if (!isArticleCommentDataEmpty) {
            ArrayList<ArticleWriterProModel> commentDatas = this.mArticleContentView.getCommentDatas();
            ArticleCommentAdapter commentAdapter = this.mArticleContentView.getCommentAdapter();
            ArticleWriterProModel articleWriterProModel = commentDatas.get(commentDatas.size() - 1);
            // When the last comment has no next URL, the end-of-list footer is shown instead of
            // further paging.
            if (TextUtils.isEmpty(articleWriterProModel.getNextUrl())) {
                articleWriterProModel.setHasFooter(true);
                commentAdapter.isShowBottom = true;
            }
            commentAdapter.notifyDataSetChanged();
        }
        this.mArticleContentView.showToastToUser(isArticleCommentDataEmpty, articleCommentNoticeTipsModel);
        this.mArticleContentView.getCommentStateView().setLoadState(isArticleCommentDataEmpty ? z ? ArticleCommentStateView.LoadState.isEmpty : ArticleCommentStateView.LoadState.isNoComment : ArticleCommentStateView.LoadState.isLoaded);
    }

    /**
     * Inserts a dynamic-template cover image by writing the bundle's url into the template media
     * at the bundle's index and running the insert script. It does nothing unless template images
     * are wanted, the url is non-empty and the index lies in 0 to size - 1. For example, with
     * three medias index 2 passes but index 3 does not.
     */
    void initDynamicTemplateCover(Bundle bundle) {
        ArticleMediaModel articleMediaModel;
        boolean z;
        this.mImageExtrasBuilder.parse(bundle);
        int index = this.mImageExtrasBuilder.getIndex();
        String url = this.mImageExtrasBuilder.getUrl();
        List<ArticleMediaModel> tplMedias = this.mArticleContentView.getTplMedias();
        if (!this.mArticleContentView.isNeedLoadTplImage() || TextUtils.isEmpty(url) || tplMedias == null || tplMedias.isEmpty() || index < 0 || index >= tplMedias.size()) {
            z = false;
            articleMediaModel = null;
        } else {
            articleMediaModel = tplMedias.get(index);
            z = true;
        }
        if (z) {
            ArticleContentJSController jsController = this.mArticleContentView.getJsController();
            // This mutates the media model returned by getTplMedias, so the new url stays on it
            // after the script runs.
            articleMediaModel.setUrl(url);
            execJs(jsController.getInsertDynamitTempletImage(articleMediaModel));
        }
    }

    /**
     * Main image result path. A fresh builder is used, so a null bundle yields defaults (index 0,
     * null pk) and inserts nothing. GIFs loaded in big-image mode are cached by index before the
     * article check. The current image index is recorded even when the bundle belongs to another
     * article.
     */
    void initImage(Bundle bundle) {
        ArticleImageExtrasBuilder articleImageExtrasBuilder = new ArticleImageExtrasBuilder();
        articleImageExtrasBuilder.parse(bundle);
        int index = articleImageExtrasBuilder.getIndex();
        String url = articleImageExtrasBuilder.getUrl();
        String articlePk = articleImageExtrasBuilder.getArticlePk();
        String gifUrl = articleImageExtrasBuilder.getGifUrl();
        boolean isMinUrl = articleImageExtrasBuilder.isMinUrl();
        boolean isGif = articleImageExtrasBuilder.isGif();
        boolean isLoadBigImage = articleImageExtrasBuilder.isLoadBigImage();
        if (isGif && isLoadBigImage) {
            this.mImageDatas.put(articleImageExtrasBuilder.getIndex(), bundle);
        }
        this.mArticleContentView.setCurrentShowImageIndex(index);
        if (isCurrentArticle(articlePk)) {
            insertImage(index, url, articlePk, gifUrl, isMinUrl, isGif, isLoadBigImage);
        }
    }

    boolean isArticleClosed() {
        return this.mArticleContentView.isClosed();
    }

    public boolean isClickJumpComment() {
        return this.isClickJumpComment;
    }

    public void setClickJumpComment(boolean z) {
        this.isClickJumpComment = z;
    }

    /**
     * Handles a report result for the adapter row at arg1. The row is marked informed only when
     * the result is normal, but the result's message is shown as the tip either way. The adapter
     * is refreshed even when obj is not a result.
     */
    void reportComment(Message message) {
        ArticleCommentAdapter commentAdapter = this.mArticleContentView.getCommentAdapter();
        Object obj = message.obj;
        if (obj != null && (obj instanceof AppCommentProResult)) {
            AppCommentProResult appCommentProResult = (AppCommentProResult) obj;
            ArticleWriterProModel item = commentAdapter.getItem(message.arg1);
            if (AppBasicProResult.isNormal(appCommentProResult) && item != null) {
                item.setInformed(true);
            }
            BaseArticleContentView baseArticleContentView = this.mArticleContentView;
            baseArticleContentView.showCommentTip(baseArticleContentView.getContext(), appCommentProResult.getMsg());
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Called with true for the page that became current and with false for its neighbours.
     */
    public void sendArticleChangedEvent(boolean z) {
        execJs(this.mArticleContentView.getJsController().getArticleChangedJS(z, this.mArticleContentView.isWeb3(), this.mArticleContentView.getWebViewScrollY()));
    }

    /**
     * Shows any non-null obj as text through String.valueOf; a null message or obj shows nothing.
     */
    public void showCommentTip(Message message) {
        if (message != null && message.obj != null) {
            BaseArticleContentView baseArticleContentView = this.mArticleContentView;
            baseArticleContentView.showCommentTip(baseArticleContentView.getContext(), String.valueOf(message.obj));
        }
    }

    /**
     * Pushes a download progress value for one image index to the page script. It is skipped while
     * the view is scrolling, and is sent only when the bundle's article is both this view's
     * article and the one the activity currently shows. Progress is 0 when the bundle lacks it.
     */
    void updateDownloadImageProgress(Bundle bundle) {
        if (!this.mArticleContentView.isScrolling()) {
            this.mImageExtrasBuilder.parse(bundle);
            int index = this.mImageExtrasBuilder.getIndex();
            int downloadProgress = this.mImageExtrasBuilder.getDownloadProgress();
            String articlePk = this.mImageExtrasBuilder.getArticlePk();
            if (isCurrentArticle(articlePk) && isCurrentArticleVisible(articlePk)) {
                ArticleContentJSController jsController = this.mArticleContentView.getJsController();
                int webUseScreenHeight = this.mArticleContentView.getWebUseScreenHeight();
                int webViewScrollY = this.mArticleContentView.getWebViewScrollY();
                execJs(jsController.getUpdateGifProgressJS(index, downloadProgress, BitmapUtils.pxToDp(this.mArticleContentView.getContext(), webViewScrollY), webUseScreenHeight));
            }
        }
    }

    /**
     * An empty or null pk never matches, so bundles without a pk are ignored.
     */
    private boolean isCurrentArticle(String str) {
        return !TextUtils.isEmpty(str) && str.equals(this.mArticleContentView.getArticlePK());
    }

    void videoQuitFullScreenScrollToPreY(int i, int i2) {
        this.mArticleContentView.videoQuitFullScreenScrollToY(i, i2);
    }
}

/*
 * Turns list events from the elder news list into actions. A click looks up the tapped item's
 * article in the adapter, then waits for the data source's channel model. Only after that does it
 * mark the item read, open the matching detail screen and record the click. Footer, refresh-tip,
 * search-bar, long-press and check events map straight to fragment or item-manager calls. The
 * handler shares the fragment's dataLoader and loadMoreWrapper. The channel URL model given to
 * setChannelUrlModel is passed to the article openings that take one; it is null until set.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ads.ContentOpener;
import app.article.data.ArticleResultCache;
import app.elders.ListEvent;
import app.stat.ExposureStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleGroupModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.BoxActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 事件处理
 *
 */
public class ElderNewsEventHandler {
    private final EldersNewsAdapter adapter;
    private final Activity activity;
    private final BoxActivityController articleBoxController;//文章详情跳转控制
    private final ExposureStatManager itemStatsReporter;//文章列表item曝光上边
    private final ReadStateRecoder readStateRecorder;//文章已阅读状态记录
    private final EldersNewsFragment fragment;//外部fragment
    /**
     * Starts null and is changed only by setChannelUrlModel; whatever it holds at click time goes
     * into the cached result or the special-article call.
     */
    private ChannelUrlModel channelUrlModel;

    /**
     * The box controller and exposure reporter are built here from the activity, while the
     * read-state recorder is shared with the caller.
     */
    public ElderNewsEventHandler(@NonNull EldersNewsFragment fragment, @NonNull Activity activity, @NonNull EldersNewsAdapter adapter,ReadStateRecoder readStateRecorder) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.activity = activity;
        articleBoxController = new BoxActivityController(this.activity);
        itemStatsReporter = new ExposureStatManager(this.activity);
        this.readStateRecorder=readStateRecorder;
    }
    /**
     * True only when the item type and the open type are both "web3" and the special info does not
     * report video inside. specialInfoModel must be non-null; the one caller checks it first.
     */
    private boolean isWeb3Article(String openType,String itemType, SpecialInfoModel specialInfoModel){
        return "web3".equals( itemType)
                && "web3".equals(openType)
                && !specialInfoModel.isVideoInside();
    }
    /**
     * Linear search by getPk that returns the 0-based index, skipping null entries. A null list,
     * an empty key or no match gives -1; keys [a, b, c] with key "b" give 1.
     */
    private int findArticlePosition(List<ArticleModel> articleModelList, String articleKey){
        if (articleModelList == null || TextUtils.isEmpty(articleKey)){
            return -1;
        }
        for (int i=0;i<articleModelList.size();i++){
            ArticleModel articleModel = articleModelList.get(i);
            if (articleModel!=null && articleKey.equals(articleModel.getPk())){
                return i;
            }
        }
        return -1;

    }

    /**
     * The list is copied into a new ArrayList before caching, so later changes to the caller's
     * list do not alter the cached one. The cache entry and openFeature share blockKey. Callers
     * pass a 1-based articleModelIndex.
     */
    private void openArticleContent(List<ArticleModel> articleModelList, String blockKey, int articleModelIndex, String categoryId, String autoScroolId){
        BaseArticleContentResult baseArticleReusltManager = new BaseArticleContentResult();
        baseArticleReusltManager.setAllContent(new ArrayList<>(articleModelList));
        baseArticleReusltManager.setmChannelUrlModel(channelUrlModel);
        baseArticleReusltManager.setmPk(blockKey);
        ArticleResultCache.putResult(baseArticleReusltManager,blockKey);
        //跳转
        articleBoxController.openFeature(blockKey,articleModelIndex,categoryId,autoScroolId);
    }

    /**
     * Walks the adapter's items from articleItemPosition, matches the stored article with equals,
     * and tells the adapter that row changed. Any exception during the walk ends it with no
     * change.
     */
    void removeArticle(int articleItemPosition, @NonNull ArticleModel targetArticle) {
        try {
            ListIterator<Bundle> iterator = adapter.getItemIterator(articleItemPosition);
            while (iterator.hasNext()) {
                Bundle bundle = iterator.next();
                ArticleModel article = bundle.getParcelable("p_article_obj_key");
                if (article != null && article.equals(targetArticle)) {
                    // previousIndex() is the index of the Bundle just returned by next(); only the
                    // first match is notified.
                    adapter.notifyItemChanged(iterator.previousIndex());
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The payload comes from ElderNewsUtils.dispatchItemEvent, which adds the item position under
     * "i_article_item_position".
     */
    void handleItemAction(@NonNull ListEvent event, @NonNull Bundle payload) {
        switch (event) {
            case ITEM_CLICK:
                // -1 is the default for a missing position, so such clicks are ignored.
                int articleItemPosition = payload.getInt("i_article_item_position", -1);
                if (articleItemPosition == -1) {
                    return;
                }
                Bundle itemPayload = adapter.getItem(articleItemPosition);
                if (itemPayload == null) {
                    return;
                }
                ArticleModel article = itemPayload.getParcelable("p_article_obj_key");
                if (article == null) {
                    return;
                }

                // A null dataLoader means the click is dropped before anything is marked read.
                ElderNewsDataSource dataSource = fragment.dataLoader;
                if (dataSource == null) {
                    return;
                }
                // The channel model arrives asynchronously, so the rest runs inside runOnUiThread
                // because it touches the adapter and starts screens. Errors from the source are
                // ignored.
                dataSource.getChannelModelOrError().subscribe(alveRixChannelModel -> activity.runOnUiThread(() -> {
                String alveRixPk = alveRixChannelModel.getPk();
                if(TextUtils.isEmpty(alveRixPk)){
                    return;
                }
                // The read state is recorded before any branch opens a screen, for every article
                // kind.
                readStateRecorder.setPkList(article.getPk());
                adapter.getItemManager().markItemRead(articleItemPosition);

                SpecialInfoModel specialInfoModel = article.getSpecial_info();
                // Branch order matters: group first, then topic, then a special open type, and
                // plain articles last.
                if (article.isArticleGroup()){//合辑类型
                    ArticleGroupModel articleGroupModel = article.getArticlegroup();
                    if (articleGroupModel != null && articleGroupModel.getGroup() != null) {
                        ContentOpener.openItem(articleGroupModel.getGroup(), activity, null);
                    }
                } else if (article.isTopic()) {
                    // Drops any result cached under the channel pk, the same key
                    // openArticleContent writes, before the block opens.
                    ArticleResultCache.removeResult(alveRixPk);
                    articleBoxController.openBlock(article, alveRixPk);
                } else if (specialInfoModel != null && !TextUtils.isEmpty(specialInfoModel.getOpen_type())) {
                    // Non-web3 special types go to openArticleSpecial; web3 ones fall through to
                    // the same list-based opening as plain articles.
                    if (!isWeb3Article(specialInfoModel.getOpen_type(),article.getType(),specialInfoModel)){
                        articleBoxController.openArticleSpecial(article,alveRixChannelModel,channelUrlModel,null, "ArticleRecommend",alveRixPk,null);
                    }else {
                        List<ArticleModel> articleModelList = fragment.loadMoreWrapper.getVisibleArticles();
                        // Adding 1 makes the position 1-based: the third visible article, index 2,
                        // opens at 3.
                        int articleIndex  = findArticlePosition(articleModelList,article.getPk());//获取当前文章是第几个文章
                        if (articleIndex>=0){
                            openArticleContent(articleModelList, alveRixPk,articleIndex + 1, "FlockRecommend",alveRixPk);
                        }else {
                            // When the article is not in the visible list, a one-item list is
                            // opened at position 1.
                            List<ArticleModel> tempList =  new ArrayList<>();
                            tempList.add(article);
                            openArticleContent(tempList, alveRixPk,1, "FlockRecommend",alveRixPk);
                        }
                    }
                } else {

                    // Same lookup as the web3 branch: the visible list at index + 1, or a one-item
                    // list at 1 if the article is missing.
                    List<ArticleModel> articleModelList = fragment.loadMoreWrapper.getVisibleArticles();
                    int articleIndex  = findArticlePosition(articleModelList,article.getPk());//获取当前文章是第几个文章
                    if (articleIndex>=0){
                        openArticleContent(articleModelList, alveRixPk,articleIndex + 1, "FlockRecommend",alveRixPk);
                    }else {
                        List<ArticleModel> tempList =  new ArrayList<>();
                        tempList.add(article);
                        openArticleContent(tempList, alveRixPk,1, "FlockRecommend",alveRixPk);
                    }
                }
                // With no item type, the click is reported with type "0".
                String type = (specialInfoModel != null && !TextUtils.isEmpty(specialInfoModel.getItem_type())) ? specialInfoModel.getItem_type() : "0";
                itemStatsReporter.recordClick(alveRixPk, article.getPk(), type);
                }), throwable -> {
                });
                break;
            case ITEM_FOOTER_CLICK:
                fragment.loadMore();
                break;
            case ITEM_REFRESH_TIP_CLICK:
                adapter.getItemManager().setLoadingState(true);
                fragment.refresh();
                break;
            case HOT_DAILY_SEARCH_BAR_CLICK:
                articleBoxController.openSearch();
                break;
            case ITEM_LONG_CLICK:
                boolean isEditOn = adapter.getItemManager().isEditMode();
                // A long press toggles edit mode on or off for the whole list.
                adapter.getItemManager().setEditMode(!isEditOn);
                break;
            case ITEM_CHECK:
                // The row's checked flag from bind time is negated, so each tap flips it. A
                // missing position reaches setItemChecked as -1.
                boolean isChecked = payload.getBoolean("b_item_is_checked");
                int checkItemPosition = payload.getInt("i_article_item_position", -1);
                adapter.getItemManager().setItemChecked(!isChecked, checkItemPosition);
                break;
        }
    }

    public void setChannelUrlModel(ChannelUrlModel channelUrlModel) {
        this.channelUrlModel = channelUrlModel;
    }
}

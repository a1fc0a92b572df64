/*
 * Flattens a fragment's cached article results into a single list of PhotoScanBaseData, with one
 * entry per media item. load looks up the fragment data for a key, installs the content listener,
 * resets the list and counters, then appends every cached result in ascending key order. loadNext
 * and appendLastResult both read the fragment data that load stored, so they depend on a
 * successful load first. The two index counters carry on across appendResult calls, so positions
 * keep counting up as later results are appended.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.OnDataChangeListener;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleFilterUtil;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PhotoMulDataManager {

    private ArrayList<PhotoScanBaseData>  itemList = null;
    private ArticleFragmentData articleFragmentData = null;
    private String pk;
    /**
     * Running position of each media item across everything appended since the last load, starting
     * at 0.
     */
    private int indexOfPage = 0;
    /**
     * Count of configs processed since the last load; it is incremented before use, so the first
     * config's items get 1.
     */
    private int indexOfArticle = 0;

    /**
     * Returns false, and appends nothing, when itemList is still null, which is the case until a
     * load has found fragment data.
     */
    public boolean appendResult(AppGetCacheArticlesResult result,String pk) {
        if (result == null || itemList == null || pk == null) {
            return false;
        }

        // A non-null block-level flag applies to every article in the result and overrides each
        // article's own flag.
        String disableLike = result.getBlockInfo().getDisable_like();
        List<IpadConfigModel> ipdConfigModels = result.getIpadconfigs();

        for (int i = 0 ; i < ipdConfigModels.size(); i ++) {
            // Example: a result with two configs, where the first holds one article with two
            // media. Both items get offsetX 1, pageNum 0, width 2, heights 0 and 1, and offsetY 0
            // and 1.
            indexOfArticle ++;
            IpadConfigModel config = ipdConfigModels.get(i);
            List<ArticleModel> articleModels = ArticleFilterUtil.findArticleList(config,result);

            PhotoScanBaseData data = null ;

            for (int j = 0 ; j < articleModels.size() ; j ++) {
                ArticleModel articleModel = articleModels.get(j);
                List<ArticleMediaModel> mediaModelList = articleModel.getMedia_list();

                // Each media item becomes its own entry, so one article with three media adds
                // three entries that share the same article id.
                for (int mIndex = 0; mIndex < mediaModelList.size() ; mIndex ++) {
                    ArticleMediaModel mediaModel = mediaModelList.get(mIndex);
                    data = new PhotoScanBaseData(mediaModel.getUrl(),mediaModel.getM_url());
                    data.setNote(mediaModel.getRaw_url());
                    data.setContentText(mediaModel.getComment());
                    data.setLinkUrl(mediaModel.getId());

                    // The info-URL fields are filled only when the result carries an info URL
                    // model; otherwise they keep PhotoScanBaseData's defaults.
                    if(result.getInfoUrlModel() != null){
                        data.setType(result.getInfoUrlModel().getLike_count_url());
                        data.setSizeInfo(result.getInfoUrlModel().getLike_remove_url());
                        data.setExtraInfo(result.getInfoUrlModel().getLike_save_url());
                        data.setExtraTag(result.getInfoUrlModel().getReadstat());
                    }
                    if (disableLike == null){
                        data.setHideFlag(articleModel.getDisable_like());
                    }else {
                        data.setHideFlag(disableLike);
                    }

                    data.setArticleId(articleModel.getPk());

                    data.setCaption(articleModel.getWeburl());
                    data.setSourceUrl(articleModel.getApp_ids());
                    data.setPicUrl(pk);
                    data.setDescription(articleModel.getTitle());
                    data.setOffsetX(indexOfArticle);
                    data.setPageNum(j);

                    data.setWidth(mediaModelList.size());
                    data.setHeight(mIndex);
                    data.setOffsetY(indexOfPage++);
                    itemList.add(data);
                }
            }
        }

        return true;
    }


    /**
     * Stops the previously loaded fragment data from notifying the old listener; load calls it
     * first so only one fragment data holds the listener.
     */
    public void detachListener(){
        if (articleFragmentData != null) {
            articleFragmentData.setOnDataChangeListenerForContent(null);
        }
    }

    /**
     * A linear scan that returns the first entry with a matching article id, so an article with
     * several media yields its first media item.
     */
    public PhotoScanBaseData findData(String itemPk) {
        if (itemList == null || itemPk == null) {
            return null;
        }
        for (int i = 0; i < itemList.size(); i ++) {
            if (itemPk.equals(itemList.get(i).getArticleId())) {
                return itemList.get(i);
            }
        }
        return null;
    }

    /**
     * When no fragment data exists for the key, this returns before itemList and the counters are
     * replaced, so getDataList still gives the earlier list, or null.
     */
    public void load(String itemPk, OnDataChangeListener listener) {
        detachListener();
        pk = itemPk;
        articleFragmentData = (ArticleFragmentData) BaseNewsFragmentData.get(itemPk);
        if (articleFragmentData == null) {
            return;
        }
        articleFragmentData.setOnDataChangeListenerForContent(listener);
        Map<Integer, AppGetCacheArticlesResult> articleResultMap = articleFragmentData.getmArticleResultMap();// 获取结果集
        itemList = new ArrayList<PhotoScanBaseData>();
        // The counters are reset so that offsets restart at their initial values for the new list.
        indexOfArticle = 0;
        indexOfPage = 0;
        if(articleResultMap != null) {
            List<Map.Entry<Integer, AppGetCacheArticlesResult>> entryList = new ArrayList<Map.Entry<Integer, AppGetCacheArticlesResult>>(articleResultMap.entrySet());

            // Sorted by ascending integer key, so results are appended in key order whatever order
            // the map iterates in.
            Collections.sort(entryList, new Comparator<Map.Entry<Integer, AppGetCacheArticlesResult>>() {
                @Override
                public int compare(Map.Entry<Integer, AppGetCacheArticlesResult> entry1, Map.Entry<Integer, AppGetCacheArticlesResult> entry2) {
                    return entry1.getKey() - entry2.getKey();
                }
            });

            for (Map.Entry<Integer, AppGetCacheArticlesResult> entry:entryList ) {
                appendResult(entry.getValue(), itemPk);
            }
        }
    }

    public void loadNext(int curPage) {
        StringBuilder sb = new StringBuilder();
        sb.append("PhotoMulDataManager loadNext curPage: ").append(curPage);
        // Requests the next data from the stored fragment data; the second argument is always true
        // here.
        articleFragmentData.loadNextData(curPage, true);
    }

    public void appendLastResult() {
        Map<Integer, AppGetCacheArticlesResult> articleResultMap = articleFragmentData.getmArticleResultMap();// 获取结果集
        // Appends the entry whose key equals the map size minus one; with keys 0, 1 and 2 it
        // appends key 2. It does nothing while the map holds one result or fewer.
        if (articleResultMap != null && articleResultMap.size() > 1) {
            appendResult(articleResultMap.get(articleResultMap.size() - 1), pk);
            StringBuilder sb = new StringBuilder();
            sb.append("PhotoMulDataManager allResult size: ").append(articleResultMap.size());
        }
    }

    /**
     * Returns the internal list itself, so callers see later appends and must not expect a copy.
     */
    public List<PhotoScanBaseData> getDataList(){
        return itemList;
    }

}

/*
 * Static helpers for building a channel's article list: merging two DSP results, choosing the DSP
 * or partner ad that should sit at a list index, and mapping an article to a view type number.
 * mergeDspResults grows the older result in place, removing duplicate articles by pk and appending
 * the position lists. resolveArticleAt checks the current DSP result before the top detail one and
 * writes any ad it picks back into the caller's list.
 */
package app.article.feed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;

import java.util.ArrayList;
import java.util.List;

import app.ad.helper.AdViewHelper;

/**
 * 文章列表的静态工具方法入口（merge / 解析 / 类型推断）。
 */
public class ArticleListMerger {

    /**
     * A top detail ad may only replace an article that has special_info with nodsp unset; an
     * article without special_info never takes one.
     */
    private static boolean isDspAllowed(@NonNull ArticleModel articleModel) {
        SpecialInfoModel specialInfo = articleModel.getSpecial_info();
        return (specialInfo != null && !specialInfo.isNodsp());
    }

    /**
     * 合并两个 DSP 结果
     *
     * @param oldPushDspArticles 原来的dsp广告内容
     * @param newDspArticles     新的dsp广告推送内容
     * @return 合并后的dsp广告内容
     */
    public static AppDSPArticleResult mergeDspResults(AppDSPArticleResult oldPushDspArticles, AppDSPArticleResult newDspArticles) {
        // 开始合并
        if (!AppBasicProResult.isNormal(oldPushDspArticles)) {
            // 原数据为空
            if (!AppBasicProResult.isNormal(newDspArticles)) {
                // 新的dsp广告内容也为空
                return new AppDSPArticleResult();//返回空的广告内容
            } else {
                // The new object itself is returned without copying, so later merges into it
                // change what this caller holds.
                return newDspArticles;//返回新的dsp广告内容
            }
        } else {
            // 原数据不为空
            if (!AppBasicProResult.isNormal(newDspArticles)) {
                // 推送内容为空
                return oldPushDspArticles;// 返回原有数据
            } else {
                // 老的和新的都不为空
                oldPushDspArticles.setPic_ad_list(mergeArticles(oldPushDspArticles.getPic_ad_list(), newDspArticles.getPic_ad_list()));
                oldPushDspArticles.setAdPicPositions(mergeAdPositions(oldPushDspArticles.getAdPicPositions(), newDspArticles.getAdPicPositions()));
                oldPushDspArticles.setAdList(mergeArticles(oldPushDspArticles.getAd_list(), newDspArticles.getAd_list()));
                // Pic and regular lists are merged separately, each with its own positions;
                // article lists are de-duplicated by pk while position lists are only appended.
                oldPushDspArticles.setAdPositions(mergeAdPositions(oldPushDspArticles.getAdPositions(), newDspArticles.getAdPositions()));
                // The old result is changed in place and returned, so anyone holding
                // oldPushDspArticles sees the merged lists.
                return oldPushDspArticles;
            }
        }
    }

    /**
     * Appends the new list to the old one in place, then removes any later entry whose pk equals
     * an earlier entry's, so the first occurrence wins. Example: old [A, B] and new [B, C] become
     * [A, B, C], with the second B dropped. Entries that are null or have an empty pk are never
     * removed. When old is null, a fresh list is made and new is copied into it without
     * de-duplication.
     */
    private static List<ArticleModel> mergeArticles(List<ArticleModel> oldArticles, List<ArticleModel> newArticles) {
        if (oldArticles == null && newArticles == null) {
            return null;
        }
        if (oldArticles == null) {
            oldArticles = new ArrayList<>();
            oldArticles.addAll(newArticles);
            return oldArticles;
        }
        if (newArticles == null) {
            return oldArticles;
        }
        oldArticles.addAll(newArticles);
        // 1.去重
        for (int i = 0; i < oldArticles.size(); i++) {
            ArticleModel articleModel1 = oldArticles.get(i);
            String pk1 = null;
            if (articleModel1 != null) {
                pk1 = articleModel1.getPk();
            }
            if (!TextUtils.isEmpty(pk1)) {
                for (int j = i + 1; j < oldArticles.size(); j++) {
                    ArticleModel articleModel2 = oldArticles.get(j);
                    String pk2 = null;
                    if (articleModel2 != null) {
                        pk2 = articleModel2.getPk();
                    }
                    if (!TextUtils.isEmpty(pk2)) {
                        if (pk1.equals(pk2)) {
                            // 相等
                            new StringBuilder().append("移除 ").append(j).append(" ").append(articleModel2.getPk()).append(" ").append(articleModel2.getTitle());
                            oldArticles.remove(j);
                            // Removing an entry shifts the next element down to index j, so j
                            // steps back to check that element too.
                            j--;//重新计算
                        }
                    }
                }
            }
        }
        return oldArticles;
    }


    /**
     * 合并 ad 位置。
     */
    private static List<Integer> mergeAdPositions(List<Integer> thePositions, List<Integer> mergedPositions) {
        // Null handling matches mergeArticles, but values are only appended: [2, 5] merged with
        // [5, 9] gives [2, 5, 5, 9].
        if (thePositions == null && mergedPositions == null) {
            return null;
        }
        if (thePositions == null) {
            thePositions = new ArrayList<Integer>();
            thePositions.addAll(mergedPositions);
            return thePositions;
        }
        if (mergedPositions == null) {
            return thePositions;
        }
        thePositions.addAll(mergedPositions);
        return thePositions;
    }


    /**
     * The pic list is tried first, then the regular list; the result is null when neither has an
     * entry at this group and child position.
     */
    public static ArticleModel getDspArticle(AppDSPArticleResult appDSPArticleResult, int groupPosition, int childPosition) {
        ArticleModel articleModel = appDSPArticleResult.getPicDspModelNoExpose(groupPosition, childPosition);
        if (articleModel == null) {
            articleModel = appDSPArticleResult.getDspModelNoExpose(groupPosition, childPosition);
        }
        return articleModel;
    }

    /**
     * 通过文章信息获取ViewType
     *
     * @param articleModel 文章信息
     * @return ViewType
     */
    public static int getArticleViewType(ArticleModel articleModel) {
        // The checks run in this order and the first match wins, so flags such as isToTop outrank
        // any special_info type, and an unknown or missing type stays 0. Example: item_type
        // "1_vr_ad" with open_type "zsa" gives 2, not 3, because the open_type test comes first.
        // Both open_type "carousel" and item_type "1_c" give 10.
        int viewType = 0;
        if (articleModel == null) {
            return viewType;
        }
        if (articleModel.isToTop()) {
            viewType = 16;
        } else if (articleModel.isDailyFocus()) {
            viewType = 13;
        } else if (articleModel.isFlockRecommend()) {
            viewType = 14;//群推荐
        } else if (articleModel.isArticleGroup()) {
            viewType = 1;//文章组
        } else {
            SpecialInfoModel specialInfo = articleModel.getSpecial_info();
            if (specialInfo == null) {
                //没有 special_info
                viewType = 0;
            } else if (TextUtils.equals("1_v_gg", specialInfo.getItem_type())) {
                viewType = 15;
            } else if (TextUtils.equals("1_v_d", specialInfo.getItem_type())) {
                viewType = 5;
            } else if (TextUtils.equals("zsa", specialInfo.getOpen_type())) {
                viewType = 2;
            } else if (TextUtils.equals("1_vr_ad", specialInfo.getItem_type())) {
                //vrAd广告
                viewType = 3;
            } else if (TextUtils.equals("1_ev", specialInfo.getItem_type())) {
                viewType = 4;
            } else if (TextUtils.equals("rolling_topic", specialInfo.getItem_type())) {
                viewType = 8;
            } else if (TextUtils.equals("recommended", specialInfo.getItem_type())) {
                viewType = 6;
            } else if (TextUtils.equals("hot_topic", specialInfo.getItem_type())) {
                viewType = 7;
            } else if (TextUtils.equals("1_w", specialInfo.getItem_type())) {
                viewType = 9;
            } else if (TextUtils.equals("carousel", specialInfo.getOpen_type())) {
                //自动轮播图
                viewType = 10;
            } else if (TextUtils.equals("1_c", specialInfo.getItem_type())) {
                viewType = 10;
            } else if (TextUtils.equals("1_b_xf", specialInfo.getItem_type())) {
                viewType = 12;
            } else if (TextUtils.equals("gdt", specialInfo.getItem_type())) {
                viewType = 11;
            }
        }
        return viewType;
    }

    /**
     * 获取准备进行解析的文章。
     *
     * @param articleList 新数据
     */
    public static ArticleModel resolveArticleAt(
            @Nullable AppDSPArticleResult topDetailDspResult,
            @Nullable AppDSPArticleResult currentDspResult,
            List<ArticleModel> articleList,
            int index) {
        if (articleList == null) {
            return null;
        }
        // An out-of-range index or a null entry gives null rather than an exception.
        if (!(articleList.size() > index && index >= 0)) {
            return null;
        }
        ArticleModel originArticleModel = articleList.get(index);
        if (originArticleModel == null) {
            return null;
        }
        // The current DSP result wins whatever the article's nodsp setting. Its ad is written into
        // articleList, so a later call at this index finds the ad as the original entry.
        if (currentDspResult != null) {
            ArticleModel dspArticleModel = currentDspResult.getPicDspModel(index);
            if (dspArticleModel == null) {
                dspArticleModel = currentDspResult.getDspModel(index);
            }
            if (dspArticleModel != null) {
                articleList.set(index, dspArticleModel);
                return dspArticleModel;
            }
        }
        if (isDspAllowed(originArticleModel) && topDetailDspResult != null) {
            ArticleModel dspArticleModel = topDetailDspResult.getPicDspModel(index);
            if (dspArticleModel == null) {
                dspArticleModel = topDetailDspResult.getDspModel(index);
            }
            if (dspArticleModel != null) {
                articleList.set(index, dspArticleModel);
                return dspArticleModel;
            }

            // A partner ad is used only when neither top detail DSP list has an entry here and its
            // model reports this index as an available position. The converted ArticleModel then
            // replaces the list entry.
            ThirdPartyAdModel thirdPartyAdModel = topDetailDspResult.getIntegratedChannelPartnerAd();
            if (thirdPartyAdModel != null) {
                QQGdtAdModel adModel = AdViewHelper.getAdModel(thirdPartyAdModel);
                if (adModel != null && adModel.isAdPositionAvailable(index)) {
                    originArticleModel = AdViewHelper.toArticleModel(adModel);
                    articleList.set(index, originArticleModel);
                    return originArticleModel;
                }
            }
        }
        return originArticleModel;
    }

}

/*
 * Builds the recommendation modules to display from a server result, dropping items already read,
 * items from a filtered block, and modules left empty. Both findRecommendModelList overloads apply
 * the same selection to each module. Unread top items are taken in order and the others are
 * collected as normal items. The module's show_num decides how many items are kept and whether
 * normal items fill the rest at random. The remaining helpers read an item's open type, special
 * info and display title, returning null when nested models are missing.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleDSPResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.util.HtmlUtils;

public class RecommendUtil {

	/**
	 * 找对应的推荐模块的数据
     * @param articleFilterBlockPk 不需要过滤区块下的文章填null
	 */
	public static List<RecommendModel> findRecommendModelList(AppGetRecommendResult result, String articleFilterBlockPk) {
		// Returns null for a null result and an empty list when the result is not normal.
		// Otherwise it builds one new RecommendModel per source module that keeps at least one
		// item, copying show_num, title and sort.
		List<RecommendModel> renturRestulList=new ArrayList<>();
		//决定什么不需要显示和展示的数目
		if (result==null) {
			return null;
		}
		if (result.isNormal()) {
			List<RecommendModel> recommendModelList=result.getmRecommendModelList();
			for (int i = 0; recommendModelList!=null&&i < recommendModelList.size(); i++) {
				RecommendModel model = recommendModelList.get(i);
				RecommendModel recommendModelResult =new RecommendModel();
				int showNum = model.getShow_num();
				recommendModelResult.setShow_num(model.getShow_num());
				recommendModelResult.setTitle(model.getTitle());
				recommendModelResult.setSort(model.getSort());
				
				List<RecommendItemModel> recommendItemModels=model.getItemList();
				List<RecommendItemModel> recommendItemModelListNormal=new ArrayList<>();					
				List<RecommendItemModel> recommendItemModelListTop=new ArrayList<>();
				for (int j = 0; recommendItemModels!=null&&j < recommendItemModels.size(); j++) {
					RecommendItemModel recommendItemModel = recommendItemModels.get(j);
					// Items flagged keep are shown even if already read.
					boolean isReaded=RecommendReadInfoUtil.isRead(recommendItemModel.getPk());
                    if (recommendItemModel.isKeep()){
                        isReaded=false;
                    }
					boolean isTop=recommendItemModel.isTop();
				    boolean isValid = true;
					// A block item is dropped when its block pk equals the filter pk; with a null
					// filter no item is dropped for this reason.
					if (recommendItemModel.isBlock() && articleFilterBlockPk != null) {
						isValid = !articleFilterBlockPk.equals(recommendItemModel.getBlock_info().getPk());
					}
				    if (!isReaded && isValid) {
						if (isTop) {
							recommendItemModelListTop.add(recommendItemModel);
							// Stops scanning once show_num top items are collected, since they
							// alone fill the module; later items, top or normal, are not looked
							// at.
							if (showNum >= 0 && recommendItemModelListTop.size() >= showNum) {
		                        break;
		                    }
						} else {
							recommendItemModelListNormal.add(recommendItemModel);
						}
					}
				}
				// Negative show_num means no limit: all unread top items followed by all normal
				// items, in source order.
				if (showNum < 0) {
					recommendItemModelListTop.addAll(recommendItemModelListNormal);
					recommendModelResult.setItemList(recommendItemModelListTop);
				} else if (showNum <= recommendItemModelListTop.size() && showNum >= 0 ) {
					//裁减下
					int deleteCount = recommendItemModelListTop.size() - showNum;
					// Trims the top list from its end down to show_num; with show_num 0, a top
					// item collected before the break is removed and the module ends up empty.
					for (int j = 0; j < deleteCount; j++) {
						recommendItemModelListTop.remove(recommendItemModelListTop.size() - 1);
					}
					recommendModelResult.setItemList(recommendItemModelListTop);
				} else {
					if (recommendItemModelListNormal.size() > 0) {
                        Random random = new Random();
						// Fills the remaining slots with normal items drawn at random without
						// repeats; show_num 5 with 2 top and 10 normal items gives the 2 top items
						// followed by 3 random normals, and with only 1 normal item the module has
						// 3 items.
						int needCount = showNum - recommendItemModelListTop.size();
						for (int j = 0; j < needCount; j++) {
							int normalCount = recommendItemModelListNormal.size();
							if (normalCount == 0) {
								break;
							}
							RecommendItemModel itemModel = recommendItemModelListNormal.remove(random.nextInt(normalCount));
							recommendItemModelListTop.add(itemModel);
						}
					}
					recommendModelResult.setItemList(recommendItemModelListTop);

                }
				// Modules with nothing left to show are left out of the result.
				if (recommendModelResult.getItemList().size()>0) {
					renturRestulList.add(recommendModelResult);}

			}
		}	
		return renturRestulList;
	}
	

	/**
	 * 找对应的推荐模块的数据
	 */
	public static List<RecommendModel> findRecommendModelList(AppGetArticleDSPResult result, String articleFilterBlockPk) {
		// Same selection as the AppGetRecommendResult overload, but without the isNormal check:
		// any non-null result is processed.
		List<RecommendModel> renturRestulList=new ArrayList<>();
		if (result==null) {
			return null;
		}
		List<RecommendModel> recommendModelList=result.getRecommendModel();
		for (int i = 0; recommendModelList!=null&&i < recommendModelList.size(); i++) {
			RecommendModel model = recommendModelList.get(i);

			RecommendModel recommendModelResult =new RecommendModel();
			int showNum = model.getShow_num();
			recommendModelResult.setShow_num(model.getShow_num());
			recommendModelResult.setTitle(model.getTitle());
			recommendModelResult.setSort(model.getSort());

			List<RecommendItemModel> recommendItemModels=model.getItemList();
			List<RecommendItemModel> recommendItemModelListNormal=new ArrayList<>();
			List<RecommendItemModel> recommendItemModelListTop=new ArrayList<>();
			for (int j = 0; recommendItemModels!=null&&j < recommendItemModels.size(); j++) {
				RecommendItemModel recommendItemModel = recommendItemModels.get(j);
				boolean isReaded=RecommendReadInfoUtil.isRead(recommendItemModel.getPk());
				if (recommendItemModel.isKeep()){
					isReaded=false;
				}
				boolean isTop=recommendItemModel.isTop();
				boolean isValid = true;
				if (recommendItemModel.isBlock() && articleFilterBlockPk != null) {
					isValid = !articleFilterBlockPk.equals(recommendItemModel.getBlock_info().getPk());
				}
				if (!isReaded && isValid) {
					if (isTop) {
						recommendItemModelListTop.add(recommendItemModel);
						if (showNum >= 0 && recommendItemModelListTop.size() >= showNum) {
							break;
						}
					} else {
						recommendItemModelListNormal.add(recommendItemModel);
					}
				}
			}
			if (showNum < 0) {
				recommendItemModelListTop.addAll(recommendItemModelListNormal);
				recommendModelResult.setItemList(recommendItemModelListTop);
			} else if (showNum <= recommendItemModelListTop.size() && showNum >= 0) {
				//裁减下
				int deleteCount = recommendItemModelListTop.size() - showNum;
				for (int j = 0; j < deleteCount; j++) {
					recommendItemModelListTop.remove(recommendItemModelListTop.size() - 1);
				}
				recommendModelResult.setItemList(recommendItemModelListTop);
			} else {
				if (recommendItemModelListNormal.size() > 0) {
					Random random = new Random();
					int needCount = showNum - recommendItemModelListTop.size();
					for (int j = 0; j < needCount; j++) {
						int normalCount = recommendItemModelListNormal.size();
						if (normalCount == 0) {
							break;
						}
						RecommendItemModel itemModel = recommendItemModelListNormal.remove(random.nextInt(normalCount));
						recommendItemModelListTop.add(itemModel);
					}
				}
				recommendModelResult.setItemList(recommendItemModelListTop);

			}
			if (recommendModelResult.getItemList().size()>0) {
				renturRestulList.add(recommendModelResult);}

		}
		return renturRestulList;
	}

    /**
     * Returns the open type reached through item, article and special info, or null when any of
     * them is null.
     */
    public static String getArticleOpenType(RecommendItemModel recommendItemModel){
        String openType = null;
        if (recommendItemModel == null){
            return null;
        }
        ArticleModel articleModel = recommendItemModel.getArticle();
        if (articleModel == null){
            return null;
        }
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel == null){
            return null;
        }
        openType = specialInfoModel.getOpen_type();
        return openType;
    }


    /**
     * Only item types "a" and "weekend" carry special info through their article; any other type,
     * an empty type or a missing article gives null.
     */
    public static SpecialInfoModel getContentSpecialInfo(@NonNull RecommendItemModel itemModel) {
        SpecialInfoModel info = null;
        String type = itemModel.getType();
        if (TextUtils.isEmpty(type)) {
            return info;
        }
        switch (type) {
            case "a":
            case "weekend":
                ArticleModel articleModel = itemModel.getArticle();
                info = articleModel != null ? articleModel.getSpecial_info() : null;
                break;

        }
        return info;
    }

    /**
     * Uses the thumbnail title, falling back to the plain title only for non-ad items, then passes
     * the result through HtmlUtils.cleanText; an ad with an empty thumbnail title keeps that empty
     * value.
     */
    public static String getTitle(@NonNull RecommendItemModel recommendItemModel){
        String title = recommendItemModel.getThumbnail_title();
        if (!recommendItemModel.isAd() && TextUtils.isEmpty(title)) {
            title = recommendItemModel.getTitle();
        }
        return HtmlUtils.cleanText(title);
    }

}

/*
 * Picks the cached articles whose pk appears in the config's article pk list, in the order of that
 * list. For each pk only the first cached match is kept, pks without a match are skipped, and a
 * null list on either side gives an empty result.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;

import java.util.ArrayList;
import java.util.List;

public class ArticleFilterUtil {

	public static List<ArticleModel> findArticleList(IpadConfigModel ipadConfigModel, AppGetCacheArticlesResult articlesResult){
		
		List<ArticleModel> destinationModels = new ArrayList<ArticleModel>();
		List<String> articles = ipadConfigModel.getArticlesPkList();
		List<ArticleModel> sourceModels = articlesResult.getArticles();
		
		
		for (int i = 0; articles != null && i < articles.size(); i++) {
			
			for (int j=0; sourceModels != null && j < sourceModels.size(); j++) {
				// Example: pks [b, a] and cached articles [a, b, b] give [b, a].
				if (articles.get(i).equals(sourceModels.get(j).getPk())) {
					destinationModels.add(sourceModels.get(j));
					break;
				}
			}
			
		}
		
		
		return destinationModels;
	}
}

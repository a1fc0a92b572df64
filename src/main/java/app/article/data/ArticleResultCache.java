/*
 * Process-wide static map from feature id to a BaseArticleContentResult, created on the first put.
 * An entry stays until removeResult is called with its id, and a put with an existing id replaces
 * the earlier result.
 */
package app.article.data;

import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;

import java.util.HashMap;
import java.util.Map;

public class ArticleResultCache {

    private static Map<String, BaseArticleContentResult> resultMap;

    public static void putResult(BaseArticleContentResult mBaseArticleContentResult, String featureId){
        if (resultMap == null){
            resultMap = new HashMap<>();
        }
        resultMap.put(featureId, mBaseArticleContentResult);
    }

    public static void removeResult(String featureId){
        if (resultMap != null){
            resultMap.remove(featureId);
        }
    }

    /**
     * Returns null both before any put and when the id has no entry.
     */
    public static BaseArticleContentResult getResult(String featureId){
        if (resultMap != null){
            // 传入 pk 没有获取对应缓存的时候，返回为 null
            new StringBuilder().append("FeatureProvider getResult pk: ").append(featureId);
            return resultMap.get(featureId);
        }
        return null;
    }
}

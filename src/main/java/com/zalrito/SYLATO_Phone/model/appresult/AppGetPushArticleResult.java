/*
 * Extends the cached-articles result and additionally keeps the first element of the "articles"
 * array as a single ArticleModel, filled after the parent has processed the same JSON.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppGetPushArticleResult extends AppGetCacheArticlesResult {

    private static final long serialVersionUID = -3346252721139864752L;

    public AppGetPushArticleResult(){
        super();
    }
    
    /**
     * Stays null until fillWithJSONObject finds an "articles" array.
     */
    private ArticleModel mArticle;
    
    @Override
    public void fillWithJSONObject(JSONObject jsonObject){
        super.fillWithJSONObject(jsonObject);
        JSONArray articles = jsonObject.optJSONArray("articles");
        // Only a missing or non-array "articles" key skips this. An empty array still creates a
        // new model.
        if (articles != null){
            // optJSONObject(0) returns null when the array is empty or its first element is not an
            // object, and that null is what gets passed to fillWithJSONObject.
            JSONObject para = articles.optJSONObject(0);
            mArticle = new ArticleModel();
            mArticle.fillWithJSONObject(para);
        }
    }

    public ArticleModel getArticle() {
        return mArticle;
    }
}

/*
 * Groups what an article screen uses in one object: a comment link, the article, its channel and a
 * common API result. All four fields are plain references with getters and setters and no checks,
 * so any of them is null until its setter runs.
 */
package com.zalrito.SYLATO_Phone.view.article.model;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;

public class ContentModel {
    private String commURL;
    private ArticleModel mArticleModel;
    private ChannelModel mChannelModel;
    private AppCommonApiResult appCommonApiResult;

    public AppCommonApiResult getAppCommonApiResult() {
        return appCommonApiResult;
    }

    public String getCommURL() {
        return commURL;
    }

    /**
     * Returns the stored reference itself, so callers share and can change the same article
     * object.
     */
    public ArticleModel getmArticleModel() {
        return mArticleModel;
    }

    public ChannelModel getmChannelModel() {
        return mChannelModel;
    }

    public void setAppCommonApiResult(AppCommonApiResult appCommonApiResult) {
        this.appCommonApiResult = appCommonApiResult;
    }

    public void setCommURL(String commURL) {
        this.commURL = commURL;
    }

    public void setmArticleModel(ArticleModel mArticleModel) {
        this.mArticleModel = mArticleModel;
    }

    public void setmChannelModel(ChannelModel mChannelModel) {
        this.mChannelModel = mChannelModel;
    }
}

package com.zalrito.SYLATO_Phone.view.article.model;

/** What a news list keeps to restore its state: when its articles were last updated. */
public class ArticleRestoredModel {

    public long lastUpdateTime;
}

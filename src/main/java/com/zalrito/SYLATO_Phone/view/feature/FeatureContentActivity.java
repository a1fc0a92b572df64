package com.zalrito.SYLATO_Phone.view.feature;

import com.zalrito.SYLATO_Phone.view.article.base.BaseFeatureArticleContentActivity;

/**
 * Reader of a feature's (special issue's) articles: the articles stored in ArticleResultCache
 * under the "pk" extra, opened at the 1-based "page" extra.
 */
public class FeatureContentActivity extends BaseFeatureArticleContentActivity {
}

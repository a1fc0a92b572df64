package com.zalrito.SYLATO_Phone.view.articlelistpro;

/**
 * 占位
 */
public class ArticleListProPlaceholder {
}

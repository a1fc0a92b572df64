package com.zalrito.SYLATO_Phone.view.articlelistpro;

/**
 * The article list switched its immersive mode.
 */
public class ArticleListImmersiveChangedEvent {
}

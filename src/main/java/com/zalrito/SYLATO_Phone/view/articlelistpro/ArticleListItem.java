package com.zalrito.SYLATO_Phone.view.articlelistpro;

/** An item view of an article list: it follows the theme and gives its memory back when recycled. */
public interface ArticleListItem {

    void applyTheme();

    void destroy();

    void freeMemory();
}

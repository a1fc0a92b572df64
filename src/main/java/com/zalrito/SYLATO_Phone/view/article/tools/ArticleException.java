package com.zalrito.SYLATO_Phone.view.article.tools;

/** The article screens cannot go on with the data they were given. */
public class ArticleException extends Exception {

    public ArticleException(String message) {
        super(message);
    }
}

package com.zalrito.SYLATO_Phone.view.articlepro;

/**
 * An article page asks list videos to stop.
 */
public class ArticleVideoStopEvent {
}

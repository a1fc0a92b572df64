package com.zalrito.SYLATO_Phone.video;

/**
 * Full-screen request from an article page; type 16 toggles full screen.
 */
public class ArticleProFullScreenEvent {
    public final int type;

    public ArticleProFullScreenEvent(int type) {
        this.type = type;
    }
}

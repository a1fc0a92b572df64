package com.zalrito.SYLATO_Phone.view.articlelistpro;

/**
 * Colour sampled from a loaded banner image.
 */
public class ArticleBannerColorEvent {
    public final int color;

    public ArticleBannerColorEvent(int color) {
        this.color = color;
    }
}

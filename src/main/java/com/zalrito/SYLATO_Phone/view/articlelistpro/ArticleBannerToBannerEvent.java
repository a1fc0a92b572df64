package com.zalrito.SYLATO_Phone.view.articlelistpro;

/**
 * A banner finished loading; publisherId is the hash code of the banner view that posted it.
 */
public class ArticleBannerToBannerEvent {
    public final int publisherId;

    public ArticleBannerToBannerEvent(int publisherId) {
        this.publisherId = publisherId;
    }
}

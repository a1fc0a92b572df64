package com.zalrito.SYLATO_Phone.view.article.data;

/** Where an item's image sits in a list; the ViewType tells image processors how it is shown. */
public class ItemCoordinateInfo {

    /** How an image is shown: beside text, alone, or as a full-screen page. */
    public enum ViewType {
        ImageText,
        Image,
        FullScreenPage
    }
}

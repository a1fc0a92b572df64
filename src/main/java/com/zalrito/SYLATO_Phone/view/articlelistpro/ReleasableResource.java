package com.zalrito.SYLATO_Phone.view.articlelistpro;

/**
 * A list item or page that holds resources (bitmaps, players, web views) which its owner frees
 * when the item leaves the screen (freeMemory) or is thrown away (destroy).
 */
public interface ReleasableResource {

    void freeMemory();

    void destroy();

    /** Stops work that runs while the item is shown (playback, loops). */
    default void pause() {
    }

    /** Redraws the item in the current theme (day/night). */
    default void refreshTheme() {
    }

    /** Called when the item goes back to a recycler pool. */
    default void recycle() {
    }
}

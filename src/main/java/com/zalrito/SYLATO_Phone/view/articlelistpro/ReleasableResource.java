package com.zalrito.SYLATO_Phone.view.articlelistpro;

/**
 * A list item or page that holds resources (bitmaps, players, web views) which its owner frees
 * when the item leaves the screen (freeMemory) or is thrown away (destroy), and which redraws
 * itself when the day/night theme changes.
 */
public interface ReleasableResource {

    void freeMemory();

    void destroy();

    /** Stops work that runs while the item is shown (playback, loops). */
    default void pause() {
    }

    /** Called when the item goes back to a recycler pool. */
    default void recycle() {
    }

    /** Lets go of what the item holds for its owner (adapters). */
    default void release() {
    }

    /** Stops a loading progress the item shows. */
    default void stopProgress() {
    }

    /** Redraws the item in the current theme. */
    default void applyTheme() {
    }

    /** The same as applyTheme, for items that name it so. */
    default void onThemeChanged() {
    }

    /** The same as applyTheme, for items that name it so. */
    default void refreshColors() {
    }

    /**
     * What a container calls on its items when the theme changes: the item's theme method,
     * whichever of the three names it uses.
     */
    default void refreshTheme() {
        applyTheme();
        onThemeChanged();
        refreshColors();
    }
}

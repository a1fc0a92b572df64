package com.sylato.support.swipeback;

import android.app.Activity;

/**
 * Hooks of the swipe-to-close gesture. A listener that overrides onSwipeBack(int) and does not
 * call super keeps the activity open.
 */
public abstract class SwipeBackListener {
    Activity activity;
    boolean proceed;

    /**
     * A drag started at the given edge.
     */
    public void onEdgeTouch(int edge) {
    }

    /**
     * The gesture state changed: one of the SwipeBackController STATE_ values.
     */
    public void onStateChanged(int state) {
    }

    /**
     * How far the page has been dragged, from 0 to 1.
     */
    public void onSwipeProgress(float progress, int edge) {
    }

    /**
     * The page was dragged far enough to close.
     */
    public void onSwipeBack() {
    }

    /**
     * Closes the activity after a completed swipe.
     */
    public void onSwipeBack(int edge) {
        proceed = true;
    }

    protected Activity getActivity() {
        return activity;
    }
}

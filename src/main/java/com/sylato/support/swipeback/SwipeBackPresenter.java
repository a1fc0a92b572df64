package com.sylato.support.swipeback;

import android.app.Activity;

/**
 * Swipe-to-close for an activity: a drag from the left edge slides the page away and finishes it.
 */
public interface SwipeBackPresenter {

    void attach(Activity activity);

    /**
     * Installs the gesture layer; called from the activity's onPostCreate.
     */
    void onPostCreate();

    /**
     * Width of the edge that starts a drag, as a fraction of the page width.
     */
    void setEdgeSize(float fraction);

    void setEnable(boolean enable);

    /**
     * Replaces all listeners with this one.
     */
    void setOnSwipeListener(SwipeBackListener listener);

    void addListener(SwipeBackListener listener);

    void destroy();
}

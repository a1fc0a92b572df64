/*
 * Lets a reading page close its screen when the user flings fast downward. Taps, long presses and
 * scrolls go to an optional delegate. Flings are handled here and can be switched off while a
 * child scrolls.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Gestures of the reading pages: a fast downward fling drops the page out, closing its screen.
 * Flings are ignored while switched off (a child scrolls by itself).
 */
public class ArticleGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final Context context;
    private final int minFlingVelocity;
    private boolean flingDisabled;
    private GestureDetector.SimpleOnGestureListener delegate;

    public ArticleGestureListener(Context context) {
        this.context = context;
        // Eight times the system's minimum fling speed. If that minimum is 50 px/s, a fling must
        // exceed 400 px/s.
        this.minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 8;
    }

    /** Also hands taps and scrolls to this listener. */
    public void setDelegate(GestureDetector.SimpleOnGestureListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return delegate != null && delegate.onSingleTapUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return delegate != null && delegate.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return delegate != null && delegate.onDoubleTap(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (delegate != null) {
            delegate.onLongPress(e);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return delegate != null && delegate.onScroll(e1, e2, distanceX, distanceY);
    }

    public void setFlingDisabled(boolean flingDisabled) {
        this.flingDisabled = flingDisabled;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (delegate != null) {
            delegate.onDown(e);
        }
        // Always true, whatever the delegate returns, so GestureDetector keeps tracking the
        // gesture and still reports scrolls and flings.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 can be null when the detector never saw the down event.
        if (flingDisabled || e1 == null || e2 == null) {
            return false;
        }
        float dy = e2.getY() - e1.getY();
        float dx = e2.getX() - e1.getX();
        // Only a downward, fast and mostly vertical fling counts. For example, dy=300 with dx=100
        // passes, but dx=200 fails the two-to-one rule.
        if (dy > 0 && velocityY > minFlingVelocity && Math.abs(dy) > 2 * Math.abs(dx)) {
            Activity activity = findActivity(context);
            // A screen that is already finishing is left alone, and the fling is reported as
            // unhandled.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
                // The closing screen fades out, and the screen behind gets no entering animation.
                activity.overridePendingTransition(0, android.R.anim.fade_out);
                return true;
            }
        }
        return false;
    }

    private static Activity findActivity(Context context) {
        // Unwraps nested context wrappers until an Activity turns up. Returns null when there is
        // none, as with an application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

/*
 * Adjusts AppBarLayout scrolling for flings. During non-touch nested scrolling, it stops the
 * scroll once the bar is fully expanded or fully collapsed in the scroll's direction. A flag set
 * in onNestedFling makes onStopNestedScroll skip the parent's stop handling until a non-touch
 * pre-scroll clears it. Non-touch stops that do get through are passed to the parent as touch
 * stops.
 */
package com.zalrito.SYLATO_Phone.view.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isFlinging = false;

    /**
     * An offset of 0 means fully expanded, and −totalScrollRange means fully collapsed. Moving up
     * at 0 or down at the collapsed limit has nothing left to do, so the target's non-touch scroll
     * is stopped. Example: range 300, offset −300 and dy 12 stop it.
     */
    private void stopNestedScrollIfNeeded(int dy, AppBarLayout child, View target, int type) {

        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int currOffset = getTopAndBottomOffset();
            if ((dy < 0 && currOffset == 0)
                    || (dy > 0 && currOffset == -child.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }

        }
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout,
                                 @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY,
                                 boolean consumed) {
        isFlinging = true;
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY,
                consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // A non-touch pre-scroll clears the fling flag, so the next stop is handled again.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            isFlinging = false;
        }
        stopNestedScrollIfNeeded(dy, child, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, type);
        // Uses the unconsumed distance, so only leftover scroll that the target could not take
        // reaches the limit check.
        stopNestedScrollIfNeeded(dyUnconsumed, child, target, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                   View target, int type) {
        // A stop that arrives after a fling begins and before any non-touch pre-scroll is ignored.
        if (isFlinging) {
            return;
        }
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // Non-touch stops are passed on as touch stops, so the parent runs its touch-stop
            // handling for them as well.
            super.onStopNestedScroll(coordinatorLayout, child, target, ViewCompat.TYPE_TOUCH);
        } else {
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }
    }
}

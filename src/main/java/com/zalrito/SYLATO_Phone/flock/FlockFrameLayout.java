/*
 * Gives the inherited gesture handler a listener that turns a single tap into a click on the
 * visible child under the finger. Both constructors install it. If the parent set up no gesture
 * handler, nothing is installed and taps get only the base behaviour.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.view.articlelistpro.DropOutFrameLayout;

public class FlockFrameLayout extends DropOutFrameLayout {
    public FlockFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlockFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Without a handler there is nothing to attach the delegate to.
        if (gestureHandler == null){return;}
        GestureDetector.SimpleOnGestureListener gestureDelegate = new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDown(MotionEvent e) {
                new StringBuilder().append(" FlockFrameLayout onDown e.getX(): ").append(e.getX())
                        .append(" e.getY(): ").append(e.getY());
                return super.onDown(e);
            }


            // Forwards a single tap as a click to the child under the touch point.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                new StringBuilder().append(" FlockFrameLayout Composite onSingleTapUp e.getX(): ").append(e.getX())
                        .append(" e.getY(): ").append(e.getY());
                Rect outRect = new Rect();
                // The event coordinates are relative to this layout, the same space getHitRect
                // uses for child bounds, so the two compare directly.
                int eventX = (int) e.getX();
                int eventY = (int) e.getY();
                int childCount = getChildCount();
                // Children are checked from the last index downward, so when children overlap, the
                // one drawn on top gets the click.
                for (int i = childCount - 1; i >= 0; i--) {
                    View childView = getChildAt(i);
                    // Invisible or gone children never receive the forwarded click.
                    if (childView.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    childView.getHitRect(outRect);
                    new StringBuilder().append(" FlockFrameLayout onSingleTapUp outRect: ").append(outRect.toString());
                    if (outRect.contains(eventX,eventY)){
                        new StringBuilder().append(" FlockFrameLayout onSingleTapUp contains i: ").append(i);
                        // The child is clickable only for the forwarded call, so it ends
                        // non-clickable whatever its earlier state.
                        childView.setClickable(true);
                        childView.performClick();
                        childView.setClickable(false);
                        // Only the first hit child is clicked, and the result still comes from the
                        // base listener.
                        return super.onSingleTapUp(e);
                    }
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        };
        gestureHandler.setDelegate(gestureDelegate);
    }
}

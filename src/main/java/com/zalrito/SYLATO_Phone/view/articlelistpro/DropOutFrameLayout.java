/*
 * Routes every touch event through a GestureDetector backed by ArticleGestureListener while still
 * dispatching it to children as usual. Fling handling in the listener is switched off for the rest
 * of a gesture once a child asks the parent not to intercept. Each ACTION_DOWN starts a new
 * gesture and clears that request.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DropOutFrameLayout extends FrameLayout {

    protected ArticleGestureListener gestureHandler;
    private GestureDetector gestureDetector;
    private boolean disallowIntercept = false;

    public DropOutFrameLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DropOutFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DropOutFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The empty click listener marks the layout clickable, so it claims touches and keeps getting
     * the rest of each gesture.
     */
    private void initViews() {
        this.gestureHandler = new ArticleGestureListener(getContext());
        this.gestureDetector = new GestureDetector(this.getContext(), this.gestureHandler);

        //for capture ClickEvent
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        log(" tagtag dispatchTouchEvent disallow: " + this.disallowIntercept);
        // A disallow request applies only to the current gesture, so it is cleared at its start
        // and children must request it again.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.disallowIntercept = false;
        }
        // Set before the detector sees the event, so the listener judges this event with the
        // current flag.
        gestureHandler.setFlingDisabled(this.disallowIntercept);
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // Recorded so the following dispatchTouchEvent calls turn fling off in the listener.
        this.disallowIntercept = disallowIntercept;
        log(" tagtag requestDisallowInterceptTouchEvent disallowIntercept: " + disallowIntercept);
    }

    private void log(String messgage) {
        new StringBuilder().append(getClass().getSimpleName()).append(messgage);
    }
}

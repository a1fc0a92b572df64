/*
 * Wraps a ConstraintLayout so every touch it dispatches also feeds a GestureDetector backed by an
 * ArticleGestureListener, while the event still goes to the children as usual. When a child asks
 * this layout not to intercept during a gesture, flings are switched off in the listener for the
 * rest of that gesture, and the next ACTION_DOWN clears the flag.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleGestureListener;

public class DropOutConstraintLayout extends ConstraintLayout {
    protected ArticleGestureListener gestureListener;
    private GestureDetector gestureDetector;
    /**
     * Set by requestDisallowInterceptTouchEvent and reset on each ACTION_DOWN, so it only covers
     * the current gesture.
     */
    private boolean disallowIntercept = false;

    public DropOutConstraintLayout(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        init();
    }

    public DropOutConstraintLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init(){
        this.gestureListener = new ArticleGestureListener(getContext());
        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
        // Setting a listener, even an empty one, marks the view clickable, so it claims
        // ACTION_DOWN and keeps getting the rest of the gesture even where no child handles it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.disallowIntercept = false;
        }
        if(!(this.gestureDetector == null || this.gestureListener == null)){
            this.gestureListener.setFlingDisabled(disallowIntercept);
            this.gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }
}

/*
 * A ConstraintLayout that takes every touch away from its children until setResume(true), then
 * passes events on normally.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class DisableEventRelativieLayout extends ConstraintLayout {
    private boolean resumed = false;

    public DisableEventRelativieLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true while not resumed routes the gesture to this layout itself rather than to its
     * children.
     */
    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.resumed) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setResume(boolean resume) {
        this.resumed = resume;
    }
}

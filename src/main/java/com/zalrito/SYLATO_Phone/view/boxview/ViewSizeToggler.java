/*
 * Hides one view in a ConstraintLayout by giving it zero size pinned to the parent, and later puts
 * its old layout params back.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * 用于消除 View 对布局显示的影响，尽量保留现场
 */
public final class ViewSizeToggler {
    private View targetView;
    private ConstraintLayout.LayoutParams savedParams;
    private ConstraintLayout layout;

    public ViewSizeToggler(@NonNull ConstraintLayout layout) {
        this.layout = layout;
    }

    public void hideView(@IdRes int id) {
        // The id must exist in layout. A second hideView before restoreView saves the zero-size
        // params, so restoring would keep the view collapsed.
        targetView = layout.findViewById(id);
        // save its original layoutParams
        savedParams = (ConstraintLayout.LayoutParams) targetView.getLayoutParams();

        // make the view zero-sized
        ConstraintLayout.LayoutParams params =
                new ConstraintLayout.LayoutParams(0, 0);
        // attach it to edges (left, right, bottom, top)
        params.leftToLeft = ConstraintSet.PARENT_ID;
        params.rightToRight = ConstraintSet.PARENT_ID;
        params.topToTop = ConstraintSet.PARENT_ID;
        params.bottomToBottom = ConstraintSet.PARENT_ID;
        targetView.setLayoutParams(params);
    }

    public void restoreView() {
        // set the view's layoutParams back to original
        if (savedParams != null && targetView != null) {
            targetView.setLayoutParams(savedParams);
        }
    }
}

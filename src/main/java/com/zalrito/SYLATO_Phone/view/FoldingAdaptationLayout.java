/*
 * Fills each added child to the parent's bounds through constraints. When the screen's
 * width-to-height proportion is 0.6 or more, the child is held to a 9:16 ratio.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.AppUtils;

/**
 * 宽屏(如折叠屏)下将子视图限制为9:16比例的布局
 */
public class FoldingAdaptationLayout extends ConstraintLayout {

    public FoldingAdaptationLayout(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public FoldingAdaptationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // MATCH_CONSTRAINT on both axes with all four edges tied to the parent lets the optional
        // dimensionRatio set the size.
        LayoutParams params = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        int[] screenSize = AppUtils.getScreenSize(this.getContext());
        //设置比例
        float screenRatio = (float)screenSize[0]/(float)screenSize[1];
        // A 1080 × 1920 screen gives 0.5625 and no ratio; an 1800 × 2000 one gives 0.9 and gets
        // 9:16.
        if(screenRatio>=0.6) {
            params.dimensionRatio = "9:16";
        }
        return params;
    }

    @Override
    public void addView(View child, int index) {
        // Each child added with only an index gets freshly generated params, not params from the
        // child.
        this.addView(child,index,generateDefaultLayoutParams());
    }
}

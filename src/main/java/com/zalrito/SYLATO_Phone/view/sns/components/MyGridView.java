/*
 * GridView whose height is limited by the width size offered to it rather than by the parent's
 * height spec. In AT_MOST mode the grid measures the height its rows need, up to that limit.
 */
package com.zalrito.SYLATO_Phone.view.sns.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    // Height is measured AT_MOST the size given for the width.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int expandedHeightSpec = MeasureSpec.makeMeasureSpec(size, -2147483648);
        super.onMeasure(widthMeasureSpec, expandedHeightSpec);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

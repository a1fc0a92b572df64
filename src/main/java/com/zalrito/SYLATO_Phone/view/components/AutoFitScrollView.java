/*
 * Scroll view whose measured height is capped by a dialog dimension resource.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.zalrito.future.R;

public class AutoFitScrollView extends ScrollView {

    public AutoFitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded and replaced by AT_MOST that dimension, so the
        // view wraps short content but never grows taller than the cap.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) getContext().getResources().getDimension(R.dimen.dialog_fragment_message_max_height), MeasureSpec.AT_MOST));
    }

}

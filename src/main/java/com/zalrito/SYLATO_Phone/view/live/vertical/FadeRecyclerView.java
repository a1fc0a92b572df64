/*
 * A RecyclerView that never draws a bottom fading edge and can be capped to a maximum height.
 * setMaxHeight only stores the value, so the cap takes effect on the next measure pass.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FadeRecyclerView extends RecyclerView {

    /**
     * Zero or a negative value means no cap, and the parent's height spec is passed on unchanged.
     */
    private int maxHeight = 0;

    public FadeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0;
    }

    /**
     * When a cap is set, the parent's height spec is replaced by an AT_MOST spec of maxHeight.
     * With maxHeight 300, the list wraps its rows but stops at 300 px, whatever height the parent
     * allowed.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int heightMeasureSpec = heightSpec;
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}

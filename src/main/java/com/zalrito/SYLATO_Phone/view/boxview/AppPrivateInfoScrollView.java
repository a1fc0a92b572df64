package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view for the privacy text with the top fading edge turned off.
 */
public class AppPrivateInfoScrollView extends ScrollView {
    public AppPrivateInfoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public AppPrivateInfoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Override parent to avoid showing border shading, "fading edge"
     *
     * @return 0 top fade strength
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0;
    }
}

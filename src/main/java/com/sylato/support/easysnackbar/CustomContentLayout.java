package com.sylato.support.easysnackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The wrapper an EasySnackBar puts a custom view in (the root of layout_custom_snack_bar). It is
 * also the bar's content callback: on show its children fade in, on dismiss they fade out.
 */
public class CustomContentLayout extends FrameLayout implements BaseSnackBar.ContentViewCallback {

    public CustomContentLayout(Context context) {
        this(context, null);
    }

    public CustomContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void animateContentIn(int delay, int duration) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setAlpha(0f);
            child.animate().alpha(1f).setDuration(duration).setStartDelay(delay).start();
        }
    }

    @Override
    public void animateContentOut(int delay, int duration) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setAlpha(1f);
            child.animate().alpha(0f).setDuration(duration).setStartDelay(delay).start();
        }
    }
}

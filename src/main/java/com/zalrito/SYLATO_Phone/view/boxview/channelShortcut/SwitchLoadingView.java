/*
 * Full-screen white loading view with a horizontally centered logo. After each layout it moves the
 * logo to about a quarter of the way down and sizes it to a third of the width.
 */
package com.zalrito.SYLATO_Phone.view.boxview.channelShortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalrito.future.R;

public class SwitchLoadingView extends RelativeLayout {
    ImageView logoView = null;

    public SwitchLoadingView(Context context) {
        super(context);
        setupLogo();
    }

    private void setupLogo() {
        setBackgroundColor(0xffffffff);
        logoView = new ImageView(getContext());
        logoView.setImageResource(R.drawable.star_logo_android);
        logoView.setId(2);
        logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams logoViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(logoView, logoViewParams);
    }

    private void updateLogoLayout(int width, int height) {
        LayoutParams logoViewParams = (LayoutParams) logoView.getLayoutParams();
        // params.height stays WRAP_CONTENT (-2), so this is height / 4 - (-1). For example, a 1920
        // px tall view gives 481, and a 1080 px wide view gives a 360 px logo.
        int topMargin = height / 4 - logoViewParams.height / 2;
        int logoWidth = width / 3;
        // Unchanged params ask for no new layout: onLayout calls this, so it would relayout every frame.
        if (logoViewParams.topMargin == topMargin && logoViewParams.width == logoWidth) {
            return;
        }
        logoViewParams.topMargin = topMargin;
        logoViewParams.width = logoWidth;
        logoView.setLayoutParams(logoViewParams);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        updateLogoLayout(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Size changes run the same update; the equality check in updateLogoLayout makes the
        // repeat call from onLayout return early.
        updateLogoLayout(w, h);
    }

    /**
     * This constructor and the next do not call setupLogo, so they add no logo view.
     */
    public SwitchLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

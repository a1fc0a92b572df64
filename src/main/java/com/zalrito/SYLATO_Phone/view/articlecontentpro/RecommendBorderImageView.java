/*
 * Image view that, once drawn normally, covers itself with translucent black when
 * setNeedMask(true) is set and the current theme is in night mode. Both constructors compute the
 * mask color once, and onDraw applies the mask on every draw.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.sns.FlagImageView;

public class RecommendBorderImageView extends FlagImageView {

    private boolean needMask = false;
    private int maskColor;

    public RecommendBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaskColor();
    }
    private void drawMask(Canvas canvas) {
        if (needMask && AppThemeManager.currentTheme.isNightMode()) {
            canvas.drawColor(maskColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask is drawn after the superclass so it covers the image and anything the
        // superclass draws.
        super.onDraw(canvas);
        drawMask(canvas);
    }

    public RecommendBorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMaskColor();
    }



    private void initMaskColor() {
        int color = Color.BLACK;
        // An alpha of 73 out of 255 is about 29% opacity black.
        maskColor = Color.argb(73, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Does not invalidate the view, so the change shows on the next redraw.
     */
    public void setNeedMask(boolean needMask) {
        this.needMask = needMask;
    }
}

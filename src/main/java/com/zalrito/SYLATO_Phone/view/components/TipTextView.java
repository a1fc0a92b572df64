/*
 * Bold text view that can draw a small filled circle at its top-right corner. onSizeChanged
 * records the width used to place the circle, and dispatchDraw paints it over the text when
 * showTip is set. The circle's color comes from the theme unless setTipColor supplies a custom
 * one.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

/**
 * 带有小红点的TextView
 */
public class TipTextView extends SylatoBoldTextView {
    boolean showTip;
    TextPaint tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int tipRadius;
    public int width, height;
    private boolean live;

    public TipTextView(Context context) {
        super(context);
        updateTipColor();
        Resources resources = this.getResources();
        tipRadius = resources.getDimensionPixelSize(R.dimen.circle_tip_radius);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showTip) {
            // The circle touches the top and right edges: with width 100 and radius 6 it is
            // centered at (94, 6).
            float circleX = width - tipRadius;
            float circleY = tipRadius;
            canvas.drawCircle(circleX, circleY, tipRadius, tipPaint);
        }

    }

    protected void updateTipColor() {
        if (tipPaint == null) {
            return;
        }
        // Night mode takes precedence over the live flag.
        if (AppThemeManager.currentTheme.isNightMode()) {
            tipPaint.setColor(ContextCompat.getColor(getContext(), R.color.newboxview_tip_night));
        } else {
            if (live) {
                tipPaint.setColor(getResources().getColor(R.color.newboxview_tip));
            } else {
                tipPaint.setColor(ContextCompat.getColor(getContext(), R.color.newboxview_tip));
            }
        }
    }

    public void setTipColor(boolean hasCustomColor, @ColorInt int color) {
        if (tipPaint != null) {
            // A custom color stays until updateTipColor runs again, for example through setLive or
            // through setTipColor with hasCustomColor false.
            if (hasCustomColor) {
                tipPaint.setColor(color);
            } else {
                updateTipColor();
            }
        }
    }

    public void setShowTip(boolean showTip) {
        // Skipping an unchanged value avoids a needless redraw; postInvalidate lets this be called
        // off the UI thread.
        if (showTip == this.showTip) {
            return;
        }
        this.showTip = showTip;
        this.postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = w;
        this.height = h;
    }

    public void setLive(boolean live) {
        this.live = live;
        updateTipColor();
        this.postInvalidate();
    }

}

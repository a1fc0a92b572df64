/*
 * Text view that can paint a filled shape behind its normal drawing: a circle when the text is
 * exactly one character, otherwise a pill whose radius is half the height. init creates bounds,
 * and onLayout resizes it to the view, so after layout the pill covers the whole view. draw paints
 * the shape before super.draw, so the regular background and text land on top of it.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

public class RoundTextView extends BaseTextView {
    private Paint backgroundPaint = new Paint();
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    boolean roundBackground;
    RectF bounds;

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        backgroundPaint.setColor(Color.RED);
        backgroundPaint.setAntiAlias(true);
        // Width and height are still 0 during construction, so bounds stays empty until onLayout
        // sets right and bottom.
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }


    /**
     * Sets the flag and colour without invalidating; the change appears at the next redraw.
     */
    public void setRoundBackground(boolean roundBackground, @ColorInt int color) {
        this.roundBackground = roundBackground;
        backgroundPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        if (roundBackground) {
            canvas.setDrawFilter(drawFilter);
            if (getText().length() == 1) {
                // Centred circle with radius half the height, computed with integer division; it
                // is used only for single-character text.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2, backgroundPaint);
            } else {
                canvas.drawRoundRect(bounds, bounds.height() / 2, bounds.height() / 2, backgroundPaint);
            }
        }
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.bottom = getHeight();
        bounds.right = getWidth();
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Changes only the flag, so the colour stays red from init or whatever setRoundBackground last
     * set.
     */
    public void setBackground(boolean roundBackground) {
        this.roundBackground = roundBackground;
    }
}

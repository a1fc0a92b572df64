/*
 * Draws a solid bar underlineHeight pixels tall across the bottom of the text view in
 * underlinePaint's colour. That space is kept free by adding the same height to every bottom
 * padding passed to setPadding. setUnderlineHeight removes the old height from the current bottom
 * padding before applying the new one, so the extra space never stacks.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.zalrito.SYLATO_Phone.view.components.SylatoBoldTextView;

/**
 * UnderlinedTextView
 * 带下划线的TextView：在文本下方绘制矩形作为下划线，
 * 并在底部padding中为下划线预留高度。
 */
public class UnderlinedTextView extends SylatoBoldTextView {

    private final Paint underlinePaint = new Paint();
    private int underlineHeight;

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, getHeight() - underlineHeight, getWidth(), getHeight(), underlinePaint);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom + underlineHeight);
    }

    public void setUnderlineColor(@ColorInt int color) {
        // Skips the redraw when the colour is unchanged.
        if (underlinePaint.getColor() != color) {
            underlinePaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Negative heights become 0. For example, a bottom padding of 10 with height 4 is stored as
     * 14. Setting height 6 gives 14 - 4 = 10, and setPadding then adds 6, giving 16.
     */
    public void setUnderlineHeight(int underlineHeight) {
        if (underlineHeight < 0) {
            underlineHeight = 0;
        }
        if (underlineHeight != this.underlineHeight) {
            int bottom = getPaddingBottom() - this.underlineHeight;
            this.underlineHeight = underlineHeight;
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom);
        }
    }
}

/*
 * A RadioButton that centers its left compound drawable and its text together horizontally by
 * shifting the canvas before the normal draw.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 图片文字同时水平居中的TextView
 */
@SuppressLint("AppCompatCustomView")
public class DrawableLeftCenterTextView extends RadioButton {

    public DrawableLeftCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableLeftCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                //文字的长度
                float textWidth = getPaint().measureText(getText().toString());
                //android:drawablePadding 属性的值
                int padding = getCompoundDrawablePadding();
                //计算drawable的宽度
                int drawableWidth = drawableLeft.getIntrinsicWidth();

                // The drawable, its padding and the text are measured as one block, and the canvas
                // moves right by half the width left over. For example, view 200, text 60, padding
                // 8 and drawable 24 give a block of 92 and a shift of 54. Without a left drawable
                // nothing moves.
                float bodyWidth = textWidth + padding + drawableWidth;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }

}

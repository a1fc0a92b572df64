/*
 * TextView that can draw a small red dot, vertically centred at its left edge, on top of the
 * normal text drawing. The dot radius is 2.5 dp, and init pads both sides by three radii so the
 * text clears the dot. setShowPoint toggles the dot and asks for a redraw.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.BitmapUtils;

@SuppressLint("AppCompatCustomView")
public class PointTextVIew extends TextView {
    private Paint dotPaint;
    private int dotColor;
    private int dotRadius;
    private boolean showPoint;

    public PointTextVIew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        dotColor = Color.parseColor("#FB4747");
        dotRadius = BitmapUtils.dpToPx(getContext(),2.5f);
        // The dot spans 0 to two radii, so three radii of padding leaves a one-radius gap; this
        // overrides any padding set in XML.
        this.setPadding(dotRadius*3,0,dotRadius*3,0);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(dotColor);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(showPoint){
            // A centre x equal to the radius makes the dot touch the left edge.
            canvas.drawCircle(dotRadius,getHeight()/2,dotRadius,dotPaint);
        }
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
        invalidate();
    }

}

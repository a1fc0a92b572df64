/*
 * Draws a coloured underline below the text while the view is selected. select, deselect and
 * setLineColor update the state or the line paint and then request a redraw. ListTabBar drives
 * these calls.
 */
package com.zalrito.SYLATO_Phone.view.components.sublistbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.components.SylatoBoldTextView;

public class TabTextView extends SylatoBoldTextView {
    final int lineThickness = 5;
    int lineColor = 0xFFFB4747;
    boolean selected = false;
    Paint linePaint;
    public TabTextView(Context context) {
        this(context, null);
    }
    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        linePaint = new Paint();
        linePaint.setStyle(Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineThickness);
        
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	super.dispatchDraw(canvas);
    	 // The line is centred horizontally and is as long as the measured text. Its y is
    	 // mid-height plus half the line height plus the stroke width. For example, height 96 and
    	 // line height 40 give 48 + 20 + 5 = 73.
    	 if (selected) {
             int dx = getHeight() / 2;
             int sideMargin = getWidth() / 2;
             TextPaint paint=getPaint();
             int lineHight=getLineHeight();
             float len = paint.measureText(getText().toString());
         //底边划线
             canvas.drawLine(sideMargin-len/2, dx+lineHight/2+linePaint.getStrokeWidth(), sideMargin+len/2, dx+lineHight/2+linePaint.getStrokeWidth(), linePaint);
         } 
    }
    
    public void select() {
        selected = true;
        // postInvalidate schedules the redraw and may be called off the UI thread.
        postInvalidate();
    }
    public void deselect() {
        selected = false;
        postInvalidate();
    }
    public void setLineColor(int color) {
        lineColor = color;
        linePaint.setColor(lineColor);
        postInvalidate();
    }
}

/*
 * Draws a semi-transparent circular outline sized from channellist_item_round_diameter, whose
 * color the channel list adapter sets for each row.
 */
package com.zalrito.SYLATO_Phone.view.channellist.find;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import cn.zalrito.future.R;

public class RoundBackgroundView extends View {
    private  int radius;
    private int diameter;
    private Paint paint;
    private  float strokeWidth = 1.5F;
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG);
    public RoundBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    private void initPaint(){
        diameter = (int)getContext().getResources().getDimension(R.dimen.channellist_item_round_diameter);
        radius = diameter /2;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(125);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // The circle is centered at (radius, radius), and its radius is reduced by the stroke
        // width so the ring stays inside the diameter-sized square.
        canvas.drawCircle(radius,radius,radius-strokeWidth,paint);
    }
    public void setColor(int color){
        if(paint!=null){
            if(color!= paint.getColor()){
                // Keeps only the RGB of the input and forces alpha 120, replacing the 125 set in
                // initPaint. Example: 0xFF3366CC becomes argb(120, 0x33, 0x66, 0xCC).
                paint.setColor(Color.argb(120, Color.red(color), Color.green(color), Color.blue(color)));
                invalidate();
            }
        }

    }
    public void setDiameter(int diameter){
        this.diameter = diameter;
        // Integer halving, so a diameter of 25 gives radius 12.
        radius = diameter /2;
    }

    public int getDiameter() {
        return diameter;
    }
}

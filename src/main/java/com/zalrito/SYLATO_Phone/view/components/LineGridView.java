/*
 * A GridView that, after drawing its children, draws inset divider lines between columns and rows.
 * The line colour depends on night mode and supportNight. In night mode it also paints a black
 * overlay across the whole grid, using a brightness value read once at construction.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import cn.zalrito.future.R;

import app.config.SettingsStore2;
import app.executor.AppSettings;

public class LineGridView extends GridView {
    private boolean supportNight = true;

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run before the constructor body, so this value overrides the 0
        // declared below; later brightness changes are not picked up.
        nightAlpha = SettingsStore2.getInstance(context).getBrightness();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount()==0){
            return;
        }
        int lineCount = 0;
        View childAt = getChildAt(0);
        // Columns are the grid width divided by the first child's width (1080 / 360 = 3); a first
        // child of zero width makes this division throw.
        int columnCount = this.getWidth() / childAt.getWidth(); //列数 :
        int childCount = getChildCount();
        // Rows are rounded up: 7 children in 3 columns give 2 full rows plus a partial one, so 3.
        lineCount = childCount / columnCount;//行数
        if (lineCount * columnCount != childCount) {
            lineCount++;
        }
        // Lines are inset by one eighteenth of the height at each end: a 540 px grid gives 30, so
        // vertical lines run from 30 to 510.
        int space = getHeight() / 18;
        int width = getWidth() - space;
        int height = getHeight() - space;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        if (AppSettings.isNightModel(getContext()) && supportNight){
            paint.setColor(getContext().getResources().getColor(R.color.Olympic_focus_item_line_color_forNight));
        }else{
            paint.setColor(getContext().getResources().getColor(R.color.Olympic_focus_item_line_color));
        }
        // Setting alpha after the colour overrides the colour's own alpha.
        paint.setAlpha(75);
        paint.setStrokeWidth(1f);
        //画竖线 : 列数-1
        for (int l = 0;l < columnCount-1 && l < childCount;l++){
            // A vertical line is drawn at the right edge of each first-row child except the last
            // column, bounded by childCount when the first row is short.
            View childAt1 = getChildAt(l);
            canvas.drawLine(childAt1.getRight(), space, childAt1.getRight(), height, paint);
        }
        //画横线 : 行数-1
        for(int l = 0;l < lineCount-1;l++){
            // A horizontal line is drawn at the bottom of the first child of each row except the
            // last row.
            View childAt1 = getChildAt(l * columnCount);
            canvas.drawLine( space, childAt1.getBottom(), width, childAt1.getBottom(), paint);
        }
        // The overlay depends only on night mode, so it is drawn even when supportNight is false.
        if(AppSettings.isNightModel(getContext())) {
            canvas.drawColor(Color.argb(nightAlpha, 0, 0, 0), PorterDuff.Mode.SRC_OVER);
        }
    }
    int nightAlpha = 0;
    /**
     * Only the line colour reacts to this flag; it takes effect on the next draw.
     */
    public void setSupportNight(boolean supportNight) {
        this.supportNight = supportNight;
    }
}

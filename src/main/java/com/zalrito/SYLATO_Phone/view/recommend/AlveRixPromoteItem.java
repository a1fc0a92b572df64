/*
 * Provides a row container that draws a one-pixel underline across its bottom after its children,
 * takes every touch away from its children and reports taps to PromoteItemClickListener.
 * onTouchEvent records the down and up positions, and isClickGesture compares them with the system
 * touch slop. applyTheme picks the line color from the night-mode setting.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import app.executor.AppSettings;
import cn.zalrito.future.R;

public class AlveRixPromoteItem extends RelativeLayout{
    final String tag="AlveRixPromoteItem";
    Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean needUnderLine=true;
    PromoteItemClickListener clickListener = null;

    int touchSlop;
    float upX;
    float downX;
    float upY;
    float downY;

    public interface PromoteItemClickListener{
        void onClick(View view);
    }

    public AlveRixPromoteItem(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
        setWillNotDraw(false);
        // The touch slop is read once here; applyTheme runs so the paint has a color before the
        // first draw.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        applyTheme();
    }

    public void applyTheme(){
        if(AppSettings.isNightModel(getContext())) {
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(getResources().getColor(R.color.sylato_list_divider_color_night));
        }else{
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(getResources().getColor(R.color.sylato_list_divider_color));
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        int w=getWidth();
        int h=getHeight();

        // Drawn after super so the line lies over the children, at height-1 so it lands on the
        // last pixel row (y 99 for a 100 px tall item). It is skipped for zero height or when the
        // underline is disabled.
        if(h>0&&needUnderLine) {
            h -= 1;
            canvas.drawLine(0, (float) h, w, (float) h, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting means child views never receive touch events, so the whole item acts
        // as one tap target.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed; only ACTION_UP can fire the listener, and move or cancel events
        // change nothing.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                if (isClickGesture() && clickListener != null) {
                    clickListener.onClick(this);
                }
                return true;
        }
        return true;
    }

    protected boolean isClickGesture() {
        // Both axes must move strictly less than touchSlop: with a 24 px slop, a 30 px horizontal
        // drift is not a click.
        if (Math.abs(downX - upX) < touchSlop && Math.abs(downY - upY) < touchSlop) {
            return true;
        }
        return false;
    }

    public PromoteItemClickListener getmOnClickItemListener() {
        return clickListener;
    }

    public void setNeedUnderLine(boolean needUnderLine) {
        this.needUnderLine = needUnderLine;
    }

    public void setmOnClickItemListener( PromoteItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

/*
 * A view that draws a filled pie sector at its centre, growing as progress updates arrive, with
 * height derived from width. updateProgress turns each update into an angle and posts it to a
 * Handler after 100 ms. The handler adds that angle to the sweep, or replaces the sweep with it,
 * and redraws. onSizeChanged fixes the sector's bounds, and onMeasure applies the height-to-width
 * ratio.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class ImageProgressBar extends View {
    private Paint progressPaint;
    //默认的长宽比例
    private static float defaultRatio = 0.75f;

    private int progressColor = 0xFFE0E0E0;
    private int backgroundColor = 0xD9F0EFF0;

    /**
     * A fixed 40 px radius, so the sector is always 80 px across whatever the view size.
     */
    private float arcRadius = 40.0f;
    private RectF arcRect;
    private float sweepAngle;
    Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The update's progress field holds the max passed to updateProgress, not the progress
            // value.
            ProgressUpdate pu = (ProgressUpdate)msg.obj;
            // When max is above 5000 the angle replaces the sweep; otherwise it accumulates. Two
            // calls of updateProgress(50, 100) give 180, then 360.
            if(pu.progress > 5000){
                sweepAngle = pu.angle;
            }else{
                sweepAngle += pu.angle;
            }
            postInvalidate();
            super.handleMessage(msg);
        }
    };

    /**未设置长宽比时，则使用默认比例**/
    private float heightWidthRatio = -1f;

    private Paint backgroundPaint;
    public ImageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
    }
    private int viewWidth,viewHeight;
    /**
     * The sector is centred in the view: for 400 x 300 the centre is (200, 150) and the rect is
     * (160, 110, 240, 190).
     */
    private void updateArcRect(int w,int h){
        viewWidth = w;
        viewHeight = h;
        int a = viewWidth / 2;
        int b = viewHeight / 2;
        arcRect = new RectF(a - arcRadius,b - arcRadius,a + arcRadius,b + arcRadius);
    }
    public void reset() {
        sweepAngle = 0;
        postInvalidate();
    }
    /**
     * With max -1 each call adds a fixed 10 degrees; otherwise the angle is progress / max * 360.
     */
    public void updateProgress(float progress, float max) {
        ProgressUpdate pu = new ProgressUpdate();
        if(max != -1.0f){
            pu.angle = (progress / max * 360);
        }else{
            pu.angle = 10;
        }
        pu.progress = max;
        Message msg = progressHandler.obtainMessage();
        msg.obj = pu;
        // Delivered after 100 ms, so the sweep always lags the call.
        progressHandler.sendMessageDelayed(msg,100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(null != arcRect && null != progressPaint){
            // Nothing is drawn until onSizeChanged has created arcRect. The arc starts at 0
            // degrees and is drawn with its centre, which gives a pie slice.
            canvas.drawArc(arcRect, 0, sweepAngle, true, progressPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(heightWidthRatio <= 0 ){
            heightWidthRatio = defaultRatio;
        }
        // Height is width times the ratio: 400 px wide with the default gives 300 px.
        setMeasuredDimension(getMeasuredWidth(),(int)(getMeasuredWidth() * heightWidthRatio));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateArcRect(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setHeightWidthRatio(float ratio){
        // requestLayout makes onMeasure apply the new ratio.
        heightWidthRatio = ratio;
        requestLayout();
    }
    /**
     * Message payload passed from updateProgress to the handler.
     */
    class ProgressUpdate{
        float progress;
        float angle;
    }
}

/*
 * A horizontal progress bar that fills part of its width. Colour, alpha, direction and corner
 * radius come from styled attributes. setProgress posts a message 25 ms later to a main-looper
 * handler. The handler converts progress over max into a pixel stop position and redraws. onDraw
 * fills from the left edge up to that position, or from it to the right edge when reversed. When
 * the fill reaches the full width, finishProgress pushes progress past max, which moves the stop
 * beyond the width so nothing is drawn.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;

import java.lang.ref.WeakReference;

public class LoadingProgressBar extends View {

    private Paint paint;
    private int viewWidth,viewHeight;
    private int progressColor = 0xFF0000FF;
    private int progressAlpha = 0;
    private boolean isReverse = false;
    private float cornerRadius = 0;
    private RectF bounds;
    /**
     * Defaults to 1 so the handler's division has a positive divisor.
     */
    private long maxProgress = 1;
    private long progress = 0;
    private float stopX = 0;
    private ProgressHandler progressHandler;
    /**
     * One reused payload, so messages queued within the same 25 ms window all carry the most
     * recent values.
     */
    private ProgressPayload payload;
    public LoadingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void ensureHandler(){
        // Created lazily; it is recreated after a detach nulls it.
        if(progressHandler == null){
            progressHandler = new ProgressHandler(this);
            payload = new ProgressPayload();
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingProgressBar);
        // Attributes are read by index, and alpha defaults to the alpha of the resolved colour.
        progressColor = ta.getColor(1,progressColor);
        isReverse = ta.getBoolean(3,isReverse);
        progressAlpha = ta.getInteger(0,Color.alpha(progressColor));
        cornerRadius = ta.getDimension(2, cornerRadius);
        ta.recycle();
        createPaint();
        bounds = new RectF();
    }

    private void createPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(progressAlpha);
    }

    private void postProgressMessage(long max,long progress){
        ensureHandler();
        payload.max = max;
        payload.progress = progress;
        // Message code 1 with the shared payload, delivered after 25 ms.
        Message msg = progressHandler.obtainMessage(1,payload);
        progressHandler.sendMessageDelayed(msg,25);
    }

    /**
     * 进度条消失
     */
    public void finishProgress() {
        // With max 100 this posts progress 101, which makes the stop position 1.01 times the
        // width, so onDraw skips drawing and the bar disappears.
        setProgress(maxProgress + 1);
        // Resets the field at once; the queued payload still carries max + 1.
        progress = 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(paint == null){
            createPaint();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Handler, payload and paint are dropped on detach; the paint is recreated in
        // onAttachedToWindow and the handler on the next setProgress.
        progressHandler = null;
        payload = null;
        paint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        StringBuilder sb = new StringBuilder();
        sb.append("onProgressChanged  stopx: ").append(stopX).append("  width: ").append(viewWidth);
        // Nothing is drawn at zero, before the first measure (width 0) or past the full width.
        if(stopX <= 0 || stopX > viewWidth){
            return;
        }
        bounds.setEmpty();
        // Width 500, max 100 and progress 40 give stopX 200, so the fill is (0, 0, 200, h), or
        // (200, 0, 500, h) when reversed.
        if(isReverse){
            bounds.set(stopX,0,viewWidth,viewHeight);
        }else{
            bounds.set(0,0,stopX,viewHeight);
        }
        if(cornerRadius > 0){
            float addValue = 0f;
            // While the fill is narrower than the radius, the left corners get radius minus width:
            // a radius of 10 with stopX 4 gives 6, and once stopX reaches 10 they become square.
            if(stopX < cornerRadius){
                addValue = Math.abs(cornerRadius - stopX);
            }
            Path path = new Path();
            float[] radius = new float[8];
            // Radius pairs run top-left, top-right, bottom-right, bottom-left; the right corners
            // always use the full radius.
            radius[0] = addValue;
            radius[1] = addValue;
            radius[2] = cornerRadius;
            radius[3] = cornerRadius;
            radius[4] = cornerRadius;
            radius[5] = cornerRadius;
            radius[6] = addValue;
            radius[7] = addValue;
            path.addRoundRect(bounds,radius, Path.Direction.CW);
            canvas.drawPath(path,paint);
        }else{
            canvas.drawRect(bounds,paint);
        }
        // When progress equals max the fill reaches exactly the width, and finishing from here
        // hides the bar 25 ms later.
        if((int)stopX == viewWidth){
            finishProgress();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is cached for both the handler's pixel conversion and onDraw.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    public long getMax_progress() {
        return maxProgress;
    }

    public long getProgress() {
        return progress;
    }

    public void setMax_progress(long maxProgress) {
        this.maxProgress = maxProgress;
    }
    public void setProgress(long progress) {
        this.progress = progress;
        postProgressMessage(maxProgress,progress);
    }
    public void setProgressAlpha(int alpha) {
        this.progressAlpha = alpha;
        paint.setAlpha(progressAlpha);
        postInvalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        paint.setColor(progressColor);
        paint.setAlpha(progressAlpha);
        postInvalidate();
    }

    private static class ProgressHandler extends Handler{
        private LoadingProgressBar owner;
        public ProgressHandler(LoadingProgressBar owner){
            // Bound to the main looper so handleMessage always updates owner state on the UI
            // thread.
            super(Looper.getMainLooper());
            WeakReference reference = new WeakReference(owner);
            this.owner = (LoadingProgressBar) reference.get();
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(owner == null){
                return;
            }
            ProgressPayload payload = (ProgressPayload) msg.obj;
            // A max of zero or less leaves stopX unchanged instead of dividing by it.
            if(payload != null && payload.max > 0){
                // The stop position is progress / max of the measured width: 25 of 50 on 400 px
                // gives 200.
                owner.stopX = (1.0f * payload.progress / payload.max * owner.viewWidth);
            }
            owner.postInvalidate();
        }
    }

    /**
     * Values carried from setProgress to the handler.
     */
    private class ProgressPayload{
        public long max;
        public long progress;
    }
}

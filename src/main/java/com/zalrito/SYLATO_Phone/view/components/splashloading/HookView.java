/*
 * Draws an animated check mark, frame by frame, on a solid background. startHookAnimation sets the
 * started flag after animationDelay ms and invalidates the view. Each onDraw then lengthens the
 * first stroke down and right until it reaches a third of halfWidth. After that it grows the
 * second stroke up and right from the first stroke's end, and it reposts itself every frameDelay
 * ms until the second stroke passes halfWidth. onSizeChanged sets the start point and the limits,
 * and detaching clears both started flags.
 */
package com.zalrito.SYLATO_Phone.view.components.splashloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.zalrito.future.R;

import app.util.DensityUtils;

//对号动画view
public class HookView extends View{
    private int hookWidth;
    private int bkColor;
    private int hookColor;
    private Paint paint;
    private int firstStrokeDx = 0,firstStrokeDy = 0,secondStrokeDx = 0,secondStrokeDy = 0;
    private int centerX = 0,centerY = 0;//对号起点座标
    private int halfWidth =0;
    /**
     * Pixels added to each offset per frame; halved once when the second stroke begins, so 6
     * becomes 3 and the second stroke grows at half speed.
     */
    private int animationStep = 6;
    private int frameDelay = 4;
    private int animationDelay = 4;
    private boolean animationStarted = false;
    private boolean secondStrokeStarted = false;

    public HookView(Context context) {
        super(context);
        initView();
    }

    public HookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(hookWidth);
        setBkColor(getResources().getColor(R.color.guide_tag_text_color_select));
        setHookWidth(DensityUtils.dpToPx(getContext(),4));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        secondStrokeStarted = false;
        animationStarted = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //是否开始绘制
        if(!animationStarted){
            return;
        }
        //第一笔逐步增加长度
        if(firstStrokeDx < halfWidth /3){
            firstStrokeDx += animationStep;
            firstStrokeDy += animationStep;
        }
        // The paint's default fill style makes this a round dot that caps the start of the line.
        canvas.drawCircle(centerX,centerY,hookWidth /2,paint);

        canvas.drawLine(centerX, centerY, centerX + firstStrokeDx,centerY + firstStrokeDy, paint);
        //第二笔的起始点：第一笔最后的点
        if(firstStrokeDx >= halfWidth /3 && secondStrokeDx == 0 && secondStrokeDy == 0){
            secondStrokeDx = firstStrokeDx;
            secondStrokeDy = firstStrokeDy;
            animationStep /= 2;
            canvas.drawCircle(centerX + secondStrokeDx,centerY + secondStrokeDy,hookWidth /2,paint);
        }
        if(firstStrokeDx >= halfWidth /3){
            // Continuing the example: the second offsets start at (54, 54) and move 3 px per
            // frame, x right and y up, until x passes 150 and ends at 153.
            if(secondStrokeDx <= halfWidth){
                secondStrokeDx += animationStep;
                secondStrokeDy -= animationStep;
                secondStrokeStarted = true;
            }
        }
        if(secondStrokeStarted){
            canvas.drawLine(centerX + firstStrokeDx - hookWidth /2,centerY + firstStrokeDy, centerX + secondStrokeDx,centerY + secondStrokeDy, paint);
            canvas.drawCircle(centerX + secondStrokeDx,centerY + secondStrokeDy,hookWidth /2,paint);
        }
        //当直线画到一定程度的时候停止绘制
        if(secondStrokeDx <= halfWidth){
            postInvalidateDelayed(frameDelay);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mark starts a quarter of the width across and halfway down, so the finished second
        // stroke reaches about three quarters of the width.
        halfWidth = getWidth() /2;
        centerY = getHeight() /2;
        centerX = getWidth() /4;
    }

    //=============属性设置=============
    public void setBkColor(int bkColor) {
        this.bkColor = bkColor;
        setBackgroundColor(bkColor);
    }

    public void setHookColor(int hookColor) {
        this.hookColor = hookColor;
        paint.setColor(hookColor);
    }

    public void setHookWidth(int hookWidth) {
        this.hookWidth = hookWidth;
        paint.setStrokeWidth(hookWidth);
    }

    /**
     * 延时后开始绘制动画
     */
    public void startHookAnimation(){
        // animationDelay is read when this is called, so setAnimationDelayTime only affects calls
        // made after it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animationStarted = true;
                postInvalidate();
            }
        },animationDelay);
    }

    //=============对外方法=======================
    public int getAnimationDelayTime(){
        return animationDelay;
    }

    public int getBkColor() {
        return bkColor;
    }

    public int getHookColor() {
        return hookColor;
    }

    public int getHookWidth() {
        return hookWidth;
    }

    public void setAnimationDelayTime(int animationDelay){
        this.animationDelay = animationDelay;
    }
}

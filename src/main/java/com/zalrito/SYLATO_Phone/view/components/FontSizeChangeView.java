/*
 * A hand-drawn two-button control: the left half shows "+" and the right half "-", each with a
 * fill, a 1px border and centered text in day or night colors. A down on either half fires the
 * matching listener method at once and shows that half pressed, and the pressed look clears 300 ms
 * later. onSizeChanged builds the rectangles and text sizes that dispatchDraw and onTouchEvent
 * read.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.executor.AppSettings;

/**
 * 一个带 + - 的字号变化的View
 */
public class FontSizeChangeView extends View{
    final String plusText = "+";
    final String minusText = "-";
    OnClickEventListener onClickEventListener = null;
    Rect plusRect = null;
    Rect minusRect = null;
    float plusTextSize;
    float minusTextSize;
    /**
     * Read from AppSettings when the view is created; field initializers run after the View
     * constructor, so getContext() is already set. Later changes come only through setNightModel.
     */
    boolean nightModel = AppSettings.isNightModel(getContext());
    boolean plusPressed= false;
    boolean minusPressed = false;

    Paint strokePaint = null;
    Paint fillPaint = null;
    Paint textPaint = null;

    int dayStrokeColor = 0xffC7C7C7;
    int nightStrokeColor = 0xff1C1C1C;
    int dayTextColor = 0xffC7C7C7;
    int dayPressedTextColor =0xffAEADAD;
    int dayPressedBgColor =0xfff7f6f6;
    int dayBgColor = Color.WHITE;
    int nightTextColor = 0xff1C1C1C;
    int nightPressedBgColor =0xff141414;
    int nightBgColor = 0xff2B2B2B;

    public FontSizeChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * 计算文字在给定高度内垂直居中时的基线
     */
    protected float centerTextBaseline(Paint paint, int height) {
        // Centers the text box from font top to bottom within height. For example, height 40, top
        // -30 and bottom 8 give a 38px box and a 1px margin, so the baseline is 40 - 1 - 8 = 31.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (height - (height - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.bottom);
    }

    void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
    }

    /**
     * Needs plusRect and minusRect from onSizeChanged. Fills are drawn before borders so the
     * borders stay visible. Night text keeps one color, while day text darkens when pressed.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(nightModel){
            if(!plusPressed){
                fillPaint.setColor(nightBgColor);
                canvas.drawRect(plusRect, fillPaint);
            }else {
                fillPaint.setColor(nightPressedBgColor);
                canvas.drawRect(plusRect, fillPaint);
            }

            if(!minusPressed){
                fillPaint.setColor(nightBgColor);
                canvas.drawRect(minusRect, fillPaint);
            }else {
                fillPaint.setColor(nightPressedBgColor);
                canvas.drawRect(minusRect, fillPaint);
            }

            strokePaint.setColor(nightStrokeColor);
            canvas.drawRect(plusRect, strokePaint);
            canvas.drawRect(minusRect, strokePaint);

            textPaint.setColor(nightTextColor);
            textPaint.setTextSize(plusTextSize);
            canvas.drawText(plusText, plusRect.left + plusRect.width() / 2, centerTextBaseline(textPaint, plusRect.height()), textPaint);
            textPaint.setTextSize(minusTextSize);
            canvas.drawText(minusText, minusRect.left + minusRect.width() / 2, centerTextBaseline(textPaint, minusRect.height()), textPaint);

        }else{
            //先画背景生成矩形
            if(!plusPressed){
                fillPaint.setColor(dayBgColor);
                canvas.drawRect(plusRect, fillPaint);
            }else {
                fillPaint.setColor(dayPressedBgColor);
                canvas.drawRect(plusRect, fillPaint);
            }

            if(!minusPressed){
                fillPaint.setColor(dayBgColor);
                canvas.drawRect(minusRect, fillPaint);
            }else {
                fillPaint.setColor(dayPressedBgColor);
                canvas.drawRect(minusRect, fillPaint);
            }

            strokePaint.setColor(dayStrokeColor);
            canvas.drawRect(plusRect, strokePaint);
            canvas.drawRect(minusRect, strokePaint);

            textPaint.setTextSize(plusTextSize);
            if(plusPressed){
                textPaint.setColor(dayPressedTextColor);
            }else{
                textPaint.setColor(dayTextColor);
            }
            canvas.drawText(plusText, plusRect.left + plusRect.width() / 2, centerTextBaseline(textPaint, plusRect.height()), textPaint);

            if(minusPressed){
                textPaint.setColor(dayPressedTextColor);
            }else{
                textPaint.setColor(dayTextColor);
            }
            textPaint.setTextSize(minusTextSize);
            canvas.drawText(minusText, minusRect.left + minusRect.width() / 2, centerTextBaseline(textPaint, minusRect.height()), textPaint);
        }


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //生成范围
        plusRect = new Rect(1, 1, w/2, h-1 );
        minusRect = new Rect(w/2, 1, w-1, h-1);

        plusTextSize = h/2f;
        minusTextSize = h/2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled here. Returning true for it keeps the rest of the gesture
        // coming to this view, where the default handling takes it.
        if(event.getAction()!= MotionEvent.ACTION_DOWN){
            return super.onTouchEvent(event);
        }
        int x = (int)event.getX();
        int y = (int)event.getY();
        // A down outside both halves, such as on the 1px edge, is still consumed but fires no
        // listener.
        if(plusRect.contains(x, y)){
            plusPressed = true;
            if(onClickEventListener!=null){
                onClickEventListener.onPlusClick();
            }
        }else if(minusRect.contains(x, y)){
            minusPressed = true;
            if(onClickEventListener!=null){
                onClickEventListener.onMinusClick();
            }
        }
        postInvalidate();

        // Each reset clears both flags after 300 ms, so with quick repeated taps the pressed look
        // of a later tap can end early.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                minusPressed = false;
                plusPressed = false;
                postInvalidate();
            }
        }, 300);
        return true;
    }

    /**
     * Replaces the value read at construction and redraws.
     */
    public void setNightModel(boolean nightModel) {
        this.nightModel = nightModel;
        postInvalidate();
    }

    /**
     * Receives taps on the plus and minus halves; calls happen on ACTION_DOWN, not on release.
     */
    public interface OnClickEventListener{
        void onPlusClick();
        void onMinusClick();
    }

    public OnClickEventListener getOnClickEventListener() {
        return onClickEventListener;
    }

    public void setOnClickEventListener(
            OnClickEventListener onClickEventListener) {
        this.onClickEventListener = onClickEventListener;
    }

}

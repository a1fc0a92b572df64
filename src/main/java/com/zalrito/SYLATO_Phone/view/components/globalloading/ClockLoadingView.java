/*
 * Draws a clock face whose hour and minute hands turn with an animator's updates. A ValueAnimator
 * registered with this view feeds the minute angle to onAnimationUpdate, which also steps the hour
 * angle and requests a redraw. onSizeChanged places the three drawables, and onDraw paints them
 * only while isStarted is true.
 */
package com.zalrito.SYLATO_Phone.view.components.globalloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.zalrito.future.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class ClockLoadingView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
	Drawable clockDrawable;
	Drawable minuteDrawable;
	Drawable hourDrawable;
	int viewWidth;
	int viewHeight;
	/**
	 * Hour-hand angle in degrees; it grows by rotationStep per update, not per unit of time, and
	 * wraps to 0 at 360.
	 */
	float clockAngle = 0f;
	float minuteAngle = 0f;
	boolean isStarted = false;
	final float rotationStep = 0.5f;
	PaintFlagsDrawFilter drawFilter;
	
	public ClockLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadDrawables();
		drawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	protected void loadDrawables() {
		clockDrawable = this.getResources().getDrawable(R.drawable.global_loading_clock);
		minuteDrawable = this.getResources().getDrawable(R.drawable.global_loading_minute);
		hourDrawable = this.getResources().getDrawable(R.drawable.global_loading_hour);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animator must produce Float values, or this cast fails.
		minuteAngle = (Float)animation.getAnimatedValue();
		clockAngle += rotationStep;
		if (clockAngle >= 360f) {
			clockAngle = 0f;
		}
		// postInvalidate can be called from any thread, unlike invalidate.
		this.postInvalidate();
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isStarted){
			canvas.setDrawFilter(drawFilter);
			this.clockDrawable.draw(canvas);

			canvas.save();
			canvas.rotate(clockAngle, viewWidth / 2, clockDrawable.getIntrinsicHeight()/2);
			this.hourDrawable.draw(canvas);
			// Canvas rotations add up, so the minute hand turns by clockAngle plus minuteAngle; 30
			// and 90 draw it at 120 degrees.
			canvas.rotate(minuteAngle, viewWidth / 2, clockDrawable.getIntrinsicHeight()/2);
			this.minuteDrawable.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// The face is centred horizontally and top-aligned at its intrinsic size; width 200 with a
		// 100x100 face gives bounds 50,0,150,100.
		clockDrawable.setBounds(w/2 - clockDrawable.getIntrinsicWidth()/2,
				0,
				w/2 + clockDrawable.getIntrinsicWidth()/2,
				clockDrawable.getIntrinsicHeight());
		// Each hand is centred horizontally with its bottom edge half its width below the face
		// centre, which keeps the pivot inside its base; a 10x40 hand on that face gets
		// 95,15,105,55.
		minuteDrawable.setBounds(w/2 - minuteDrawable.getIntrinsicWidth()/2,
				clockDrawable.getIntrinsicHeight()/2 + minuteDrawable.getIntrinsicWidth()/2 - minuteDrawable.getIntrinsicHeight(),
				w/2 + minuteDrawable.getIntrinsicWidth()/2,
				clockDrawable.getIntrinsicHeight()/2 + minuteDrawable.getIntrinsicWidth()/2);
		hourDrawable.setBounds(w / 2 - hourDrawable.getIntrinsicWidth() / 2,
				clockDrawable.getIntrinsicHeight() / 2 + hourDrawable.getIntrinsicWidth() / 2 - hourDrawable.getIntrinsicHeight(),
				w / 2 + hourDrawable.getIntrinsicWidth() / 2,
				clockDrawable.getIntrinsicHeight() / 2 + hourDrawable.getIntrinsicWidth() / 2);
	}
}

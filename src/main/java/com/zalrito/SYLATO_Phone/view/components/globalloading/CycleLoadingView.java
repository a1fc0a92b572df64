/*
 * Draws a background ring with a line image spun around the view centre while a repeating
 * ValueAnimator runs. startAnimation creates the animator and marks the view started, each update
 * stores the angle and redraws, and stopAnimation tears it down. Visibility changes start or stop
 * it. Detaching stops it but remembers whether to restart on the next attach.
 */
package com.zalrito.SYLATO_Phone.view.components.globalloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IdRes;

import cn.zalrito.future.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class CycleLoadingView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
	
	protected Drawable lineDrawable;
	protected Drawable bgDrawable; //背景图片
	int viewWidth;
	int viewHeight;
	ValueAnimator animator;
	/**
	 * The sentinel -1 means no update has arrived yet; onDraw skips the line until a real angle is
	 * set.
	 */
	float angle = -1f;
	boolean isStarted = false;
	private boolean resumeOnAttach = false;
	PaintFlagsDrawFilter drawFilter;
	@IdRes
	private int customLineResId = 0;
	@IdRes
	private int customBgResId = 0;
	

	public CycleLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadDrawables();
		drawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}
	
	/**
	 * Runs from the constructor, so ids given to the custom setters take effect only if
	 * loadDrawables is called again after them; an id of 0 selects the bundled images.
	 */
	protected void loadDrawables() {
		this.lineDrawable = this.getResources().getDrawable(customLineResId == 0 ? R.drawable.global_loading_cycle_line : this.customLineResId);
		this.bgDrawable = this.getResources().getDrawable(customBgResId == 0 ? R.drawable.global_loading_cycle_bg : this.customBgResId);
	}
	
	public void startAnimation(){
		// The guard keeps repeated calls, such as setVisibility(VISIBLE) on an already visible
		// view, from stacking a second animator.
		if(isStarted){
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 90f, 180f, 270f, 360f);
		animator.addListener(this);
		animator.addUpdateListener(this);
		animator.setInterpolator(new LinearInterpolator());
		// 720 ms for 360 degrees with a linear interpolator gives a steady half degree per
		// millisecond, repeated without end.
		animator.setDuration(360 * 2);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.start();
		isStarted = true;
	}
	
	public void stopAnimation(){
		// Does nothing if the animation never started. Listeners are removed before cancel so no
		// further updates reach this view. The invalidate lets onDraw see isStarted false and draw
		// nothing. A stop while detached also drops the restart planned for the next attach.
		resumeOnAttach = false;
		if(animator != null){
			this.clearAnimation();
			animator.removeAllListeners();
			animator.removeAllUpdateListeners();
			animator.cancel();
			animator = null;
			isStarted = false;
			postInvalidate();
		}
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
	public void onAnimationUpdate(ValueAnimator animation) {
		angle = (Float)animation.getAnimatedValue();
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isStarted){
			canvas.setDrawFilter(drawFilter);
			this.bgDrawable.draw(canvas);
			//角度尚未更新时不绘制旋转线
			if(angle == -1 || angle == 0){
				return;
			}
			canvas.save();
			// The rotation pivots on the view centre, which is also the centre of the background
			// box set in onSizeChanged.
			canvas.rotate(angle, viewWidth/2, viewHeight / 2);
			this.lineDrawable.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		new StringBuilder().append("CycleLoadingView onSizeChanged isStart: ").append(isStarted);
		this.viewWidth = w;
		this.viewHeight = h;
		// The background is drawn at its intrinsic size, shrunk per axis to fit the view; a
		// 200x100 view with an 80x80 image gives bounds 60,10,140,90.
		int newHeight = this.bgDrawable.getIntrinsicHeight() < h ? this.bgDrawable.getIntrinsicHeight() : h;
		int newWidth = this.bgDrawable.getIntrinsicWidth() < w ? this.bgDrawable.getIntrinsicWidth() : w;
		bgDrawable.setBounds(w /2 - newWidth/2,
				h /2 - newHeight/2,
				w/2 + newWidth/2,
				h /2 + newHeight/2);
		// The line fills the lower-left quarter of that box, 60,50,100,90 in the same example, so
		// its corner touches the pivot.
		lineDrawable.setBounds(w /2 - newWidth/2,
				h /2,
				w /2,
				h /2 + newHeight/2);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		new StringBuilder().append("CycleLoadingView onWindowFocusChanged isStart: ").append(isStarted);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(resumeOnAttach){
			resumeOnAttach = false;
			this.startAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		boolean wasStarted = isStarted;
		// isStarted is read first because stopAnimation clears it and resets resumeOnAttach, which
		// is set again afterwards.
		this.stopAnimation();
		resumeOnAttach = wasStarted;
		super.onDetachedFromWindow();
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility == View.VISIBLE){
			this.startAnimation();
		}else{
			this.stopAnimation();
		}
	}

	public void setCustomCycleBgResourceId(@IdRes int id) {
		this.customBgResId = id;
	}

	public void setCustomCycleLineResourceId(@IdRes int id) {
		this.customLineResId = id;
	}
}

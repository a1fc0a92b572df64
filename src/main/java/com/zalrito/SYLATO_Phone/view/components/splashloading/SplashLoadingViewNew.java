/*
 * Shows a loading animation in which circular image views slide through a circle at one third of
 * the view's height, one step per tick of a repeating animator, with a line of text below it. The
 * state field chooses what each tick slides in: the next image while rotating, a finish image and
 * a draggable switch tag while dragging, a hook view while hooking, and the current image again
 * after a completed drag. setLoadingResIds must run before the view is sized, because
 * onSizeChanged builds every child from that list and then calls startLoading. Loading ends with a
 * circular hole that grows in a coloured cover and then the scale view's exit, and both ends are
 * reported through RefreshListener.
 */
package com.zalrito.SYLATO_Phone.view.components.splashloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import cn.zalrito.future.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

import widget.ArticleLoadTask;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class SplashLoadingViewNew extends FrameLayout {
	final String TAG ="SplashLoadingViewNew";
	/**
	 * One view per loading resource, in the order of loadingResIds; setLoadingResIds sizes the
	 * array and addImageViews fills it.
	 */
	private ArticleLoadTask[] imageViews;
	RefreshListener refreshListener;
	private List<Integer> loadingResIds;
	/**
	 * Repeats every 750 ms to drive advanceSlide while loading; runExpandAnimation later reuses
	 * this field for its one-shot hole animation, so cancelProgressAnimator clears whichever
	 * animator is current.
	 */
	ValueAnimator progressAnimator;
	ValueAnimator alphaAnimator;
	HookView hookView;
	ScaleView scaleView;
	ArticleLoadTask finishView;
	/**
	 * Radius of the hole drawn in onDraw during STATE_EXPAND, animated from 0 to width/10.
	 */
	int progressRadius;
	final int STATE_ROTATE = 0;
	final int STATE_DRAG = 1;
	final int STATE_HOOK =2;
	final int STATE_EXPAND = 4;
	final int STATE_FINISH = 3;
	/**
	 * -1 means idle: before startLoading and after the scale exit starts, advanceSlide matches no
	 * case and drawTag draws nothing.
	 */
	int state = -1;
	/**
	 * Index of the image now in the circle; it counts down and wraps to the last index, the same
	 * order getNextImageView uses.
	 */
	int currentIndex = 0;
	/**
	 * Vertical pixel shift of the switch drawable, set by dragging and read by drawTag.
	 */
	int dragOffset = 0;
	int tagAlpha = 0;
	int textAlpha = 255;
	int lastTouchY = 0;
	boolean tagShown = false;
	Path clipPath = new Path();
	/**
	 * 1 moves slides to the left, with the incoming view entering from the right; any other value
	 * moves them to the right.
	 */
	public int direction = 1;
	private int circleRadius = 0;
	private int centerY=0;
	private int centerX=0;
	PaintFlagsDrawFilter drawFilter;
	Paint circlePaint;
	TextPaint textPaint;
	Paint strokePaint;
	Paint fillPaint;
	Drawable switchDrawable;
	Drawable maskDrawable;
	final int STAGE_TIP_SHOW = 12;
	final int STAGE_TAG_SHOW = 13;
	final int STAGE_HOOK_SHOW = 14;
	/**
	 * Which text drawText shows; startTextFade switches it, and only STAGE_TIP_SHOW produces
	 * visible text.
	 */
	int stage = STAGE_TIP_SHOW;
	int tick=0;

	public SplashLoadingViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; without this call the expand cover in onDraw would
		// never be painted.
		setWillNotDraw(false);
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		circlePaint = new Paint();
		circlePaint.setColor(0xff349910);
		textPaint = new TextPaint();
		textPaint.setTextAlign(Paint.Align.CENTER);

		textPaint.setColor(0xFFcccccc);

		fillPaint = new Paint();
		fillPaint.setColor(0xffeeeeee);
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint = new Paint();
		strokePaint.setColor(0xffdcdcdc);
		strokePaint.setStrokeWidth(1);
		strokePaint.setStyle(Paint.Style.STROKE);
		
		switchDrawable = getResources().getDrawable(R.drawable.splash_switch);
		maskDrawable = getResources().getDrawable(R.drawable.splash_mask);
		this.loadingResIds = new ArrayList<>();
	}

	/**
	 * Creates one view per resource at size by size and stores them by position; each starts at
	 * the FrameLayout's top-left with its own animation stopped until advanceSlide places it.
	 * Relies on imageViews already having the list's length.
	 */
	private void addImageViews(int size){
		int index=0;
		for (Integer resId : this.loadingResIds) {
			ArticleLoadTask imageView = new ArticleLoadTask(getContext());
			addView(imageView, new FrameLayout.LayoutParams(size, size));
			imageView.setImageSrc(resId);
			imageView.stopAnimate();
			imageViews[index] = imageView;
			index++;
		}
	}
	
	/**
	 * Fades the text out and back in over 300 ms and switches stage to index while the alpha is
	 * near zero, so the change is not seen; with reverse it only fades out and leaves stage alone.
	 * A running fade is cancelled first so two animators never both write textAlpha.
	 */
	protected void startTextFade(final int index,final boolean reverse){
		if(alphaAnimator!=null){
			alphaAnimator.cancel();
			alphaAnimator = null;
		}
		if(alphaAnimator==null){
			if (!reverse) {
				alphaAnimator = ValueAnimator.ofInt(255,0,255);
			}else {
				alphaAnimator = ValueAnimator.ofInt(255,0);
			}

			alphaAnimator.setDuration(300);
			alphaAnimator.removeAllUpdateListeners();
			alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation){
					int value = (Integer) animation.getAnimatedValue();
					// switch the shown text while it is nearly invisible
					if (value>-30 && value<30 && !reverse) {
						stage = index;
					}
					SplashLoadingViewNew.this.textAlpha = value;
					SplashLoadingViewNew.this.invalidate();
				}
			});
			alphaAnimator.start();
		}
	}

	/**
	 * Draws a rounded bar with the switch drawable over it, centred horizontally near three
	 * quarters of the height, at tagAlpha opacity. For a 1080 by 1920 view the bar spans x 509 to
	 * 571 and y 1272 to 1620, and the switch spans x 473 to 607 and y 1266 to 1400 plus
	 * dragOffset. Nothing is drawn before tagShown is set, during the expand, or while idle.
	 */
	protected void drawTag(Canvas canvas){
		if (tagShown) {
			if (state == STATE_ROTATE || state == STATE_DRAG || state == STATE_HOOK || state == STATE_FINISH) {
				int startX = getWidth()/2;
				int tagImageHalfWidth = getWidth()/34;
				int tagRadius = getWidth()/40;
				int tagImageHalfHeight = (int) Math.floor(getHeight()/11.0);
				int tagImageTop = getHeight()*3/4-tagImageHalfHeight;
				int switchSize = getWidth()/16;
				int barTop =tagImageTop+switchSize/10;
				RectF bgRect=new RectF(startX-tagImageHalfWidth,barTop,startX+tagImageHalfWidth,barTop+tagImageHalfHeight+tagImageHalfHeight);
				fillPaint.setAlpha(tagAlpha);
				strokePaint.setAlpha(tagAlpha);
				
				canvas.drawRoundRect(bgRect , tagRadius, tagRadius, fillPaint);
				canvas.drawRoundRect(bgRect, tagRadius, tagRadius, strokePaint);

				switchDrawable.setBounds(startX-switchSize,tagImageTop+dragOffset,startX+switchSize,tagImageTop+switchSize+switchSize+dragOffset);
				switchDrawable.setAlpha(tagAlpha);
				switchDrawable.draw(canvas);
			}
		}
	}

	/**
	 * The baseline sits width/6 below the circle centre, past the circle's bottom edge at
	 * width/10: for 1080 by 1920 the centre is at y 640, the bottom at 748 and the text at 820.
	 */
	protected void drawText(Canvas canvas){
		int textY = getHeight()/3+getWidth()/6;
		textPaint.setAlpha(textAlpha);
		if (stage == STAGE_TIP_SHOW) {
			canvas.drawText(getResources().getString(R.string.guide_tag_loading_tip), getWidth()/2, textY, textPaint);
		}

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawTag(canvas);
		drawText(canvas);
	}

	/**
	 * Returns null for an index outside the array, which covers any index when the array is empty.
	 */
	protected ArticleLoadTask getCurrentImageView(int index){
		new StringBuilder().append("SplashLoadingViewNewgetCurrentImageView: index").append(index);
		if (index>=0 && index < imageViews.length) {
			return imageViews[index];	
		}else {
			return null;
		}
		
	}
	/**
	 * Returns the view one index lower, wrapping from 0 to the last: with four images and index 0
	 * it returns imageViews[3]. With an empty array the index becomes -1 and null is returned.
	 */
	protected ArticleLoadTask getNextImageView(int index){
		int size = imageViews.length;
		index--;
		if (index<0) {
			index=size-1;
		}
		new StringBuilder().append("SplashLoadingViewNewgetNextImageView: index").append(index);
		if (index>=0) {
			return imageViews[index];
		}else {
			return null;
		}
	}
	/**
	 * advanceSlide runs once at start and on every repeat, so a slide begins every 750 ms; each
	 * slide waits 500 ms and moves for 250 ms, finishing as the next tick fires. Does nothing
	 * while an animator is still held, so after a plain cancel it only starts again once
	 * cancelProgressAnimator has cleared the field.
	 */
	protected void startProgressAnimation(){
		if(progressAnimator==null ){
			progressAnimator = ValueAnimator.ofFloat(0,256);
			progressAnimator.setDuration(750);
			progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
			progressAnimator.addListener(new AnimatorListenerAdapter(){
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					advanceSlide();
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					super.onAnimationRepeat(animation);
					advanceSlide();
				}
			});
			
			progressAnimator.start();
		}
	}

	/**
	 * Leaves only the onDraw cover and the scale view visible during the expand.
	 */
	protected void hideImages() {
		for (ArticleLoadTask view : imageViews) {
			ViewCompat.setAlpha(view, 0);
		}
		ViewCompat.setAlpha(hookView, 0);
		ViewCompat.setAlpha(finishView, 0);
	}

	/**
	 * Used after a completed drag: the next slide swaps the finish image back out for the current
	 * image.
	 */
	protected void setStateAndSlide(){
		state = STATE_FINISH;
		advanceSlide();
	}

	/**
	 * Animates tagAlpha from 0 to 255 over 300 ms; the animator is local, so neither
	 * cancelProgressAnimator nor detaching stops it.
	 */
	protected void fadeInTag(){
		ValueAnimator tagBarAnimateAlphaIn = ValueAnimator.ofInt(0, 255);
		tagBarAnimateAlphaIn.setDuration(300);
		tagBarAnimateAlphaIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				tagAlpha = value;
				invalidate();
			}
		});
		tagBarAnimateAlphaIn.start();
	}

	protected void resetDragOffset(){
		// Starts from the offset at call time and returns the switch to rest over 250 ms.
		ValueAnimator tagBarAnimateBounceOut = ValueAnimator.ofInt(dragOffset, 0);
		tagBarAnimateBounceOut.setDuration(250);

		tagBarAnimateBounceOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				dragOffset = value;
				invalidate();
			}
		});
		tagBarAnimateBounceOut.start();
	}

	protected void fadeOutTag(){
		ValueAnimator tagBarAnimateAlphaOut = ValueAnimator.ofInt(255, 0);
		tagBarAnimateAlphaOut.setDuration(300);
		tagBarAnimateAlphaOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				tagAlpha = value;
				invalidate();
			}
		});
		tagBarAnimateAlphaOut.start();
	}

	/**
	 * Puts the outgoing view in the circle and the incoming view one step beside it, then moves
	 * both by step together. step is the image width less one, negative for direction 1: with
	 * circleRadius 108 it is -215, so the incoming view starts at x 647 while the outgoing one
	 * sits at 432, and both end 215 pixels to the left.
	 */
	protected void advanceSlide(){
		int step = circleRadius * 2;
		if (direction == 1) {
			step = -step+1;
		}else {
			step = step-1;
		}

		switch (state) {
			case STATE_ROTATE:
				final ArticleLoadTask current = getCurrentImageView(currentIndex);
				final ArticleLoadTask next = getNextImageView(currentIndex);
				ViewCompat.setX(current,centerX-circleRadius);
				ViewCompat.setY(current,centerY-circleRadius);
				ViewCompat.setX(next,centerX-circleRadius-step);
				ViewCompat.setY(next,centerY-circleRadius);

				// Only the outgoing view's animation carries a listener, which runs both views'
				// own animations during the move; the incoming view's listener is set to null so
				// one attached while that view was outgoing does not fire again.
				ViewCompat.animate(current).translationXBy(step).setDuration(250)
						.setInterpolator(new DecelerateInterpolator())
						.setStartDelay(500).setListener(new ViewPropertyAnimatorListener() {
					@Override
					public void onAnimationStart(View view) {
						current.startAnimate();
						next.startAnimate();
					}

					@Override
					public void onAnimationEnd(View view) {
						current.stopAnimate();
						next.stopAnimate();
					}
					@Override
					public void onAnimationCancel(View view) {

					}
				});
				ViewCompat.animate(next).translationXBy(step).setDuration(250)
						.setInterpolator(new DecelerateInterpolator())
						.setListener(null)
						.setStartDelay(500);
				// Counting down makes the view that just came in the current one for the next
				// tick.
				currentIndex--;
				if(currentIndex<0){
					currentIndex=imageViews.length-1;
				}
				new StringBuilder().append("SplashLoadingViewNewSTATE_LOADING: index").append(currentIndex);
				break;
			// Slides the finish image in, starts the tag fade-in if the tag is not shown yet, and
			// moves the text to STAGE_TAG_SHOW, which hides the tip.
			case STATE_DRAG:
				final ArticleLoadTask current1 = getCurrentImageView(currentIndex);
				final ArticleLoadTask finish= finishView;
				ViewCompat.setX(current1,centerX-circleRadius);
				ViewCompat.setY(current1,centerY-circleRadius);
				ViewCompat.setX(finish,centerX-circleRadius-step);
				ViewCompat.setY(finish,centerY-circleRadius);

				ViewCompat.animate(current1).translationXBy(step).setDuration(250)
						.setInterpolator(new DecelerateInterpolator())
						.setStartDelay(500).setListener(new ViewPropertyAnimatorListener() {
					@Override
					public void onAnimationStart(View view) {
						current1.startAnimate();
						finish.startAnimate();
						if (!tagShown) {
							fadeInTag();
						}
						startTextFade(STAGE_TAG_SHOW,false);
					}

					@Override
					public void onAnimationEnd(View view) {
						current1.stopAnimate();
						finish.stopAnimate();
						// Only from here does drawTag draw the tag, whose alpha is already
						// animating.
						tagShown = true;
					}
					@Override
					public void onAnimationCancel(View view) {

					}
				});
				ViewCompat.animate(finish).translationXBy(step).setDuration(250)
						.setInterpolator(new DecelerateInterpolator())
						.setStartDelay(500)
						.setListener(null);
				// This case runs from the tick animator's own callback, so cancelling it stops
				// further slides and the finish image stays in the circle while the user drags.
				progressAnimator.cancel();
				break;
			case STATE_HOOK:
				// Slides the hook view in while the tag fades out and the text moves to
				// STAGE_HOOK_SHOW; when the slide ends the hook animates and the expand sequence
				// begins.
				setBackgroundColor(Color.TRANSPARENT);
				final ArticleLoadTask current2 = getCurrentImageView(currentIndex);
				final HookView hookView = this.hookView;
				ViewCompat.setX(current2, centerX - circleRadius);
				ViewCompat.setY(current2,centerY-circleRadius);
				ViewCompat.setX(hookView,centerX-circleRadius-step);
				ViewCompat.setY(hookView,centerY-circleRadius);

				ViewCompat.animate(current2).translationXBy(step).setDuration(250)
						.setInterpolator(new DecelerateInterpolator())
						.setStartDelay(500).setListener(new ViewPropertyAnimatorListener() {
					@Override
					public void onAnimationStart(View view) {
						current2.startAnimate();
						fadeOutTag();
						startTextFade(STAGE_HOOK_SHOW,false);
					}

					@Override
					public void onAnimationEnd(View view) {
						current2.stopAnimate();
						hookView.startHookAnimation();
						runExpandAnimation();
					}

					@Override
					public void onAnimationCancel(View view) {

					}
				});
				ViewCompat.animate(hookView).translationXBy(step).setDuration(250)
						.setInterpolator(new DecelerateInterpolator())
						.setStartDelay(500).setListener(null);
				progressAnimator.cancel();
				break;
			// Slides the finish image out and the current image back in, restores the tip text,
			// then asks the listener to refresh. currentIndex was not changed by the drag slide,
			// so the same image that left comes back.
			case STATE_FINISH:
				final ArticleLoadTask current3 = finishView;
				final ArticleLoadTask next1 = getCurrentImageView(currentIndex);
				ViewCompat.setX(current3,centerX-circleRadius);
				ViewCompat.setY(current3,centerY-circleRadius);
				ViewCompat.setX(next1,centerX-circleRadius-step);
				ViewCompat.setY(next1,centerY-circleRadius);

				ViewCompat.animate(current3).translationXBy(step).setDuration(250)
						.setInterpolator(new DecelerateInterpolator())
						.setStartDelay(500).setListener(new ViewPropertyAnimatorListener() {
					@Override
					public void onAnimationStart(View view) {
						current3.startAnimate();
						next1.startAnimate();
						startTextFade(STAGE_TIP_SHOW,false);
					}

					@Override
					public void onAnimationEnd(View view) {
						current3.stopAnimate();
						next1.stopAnimate();
						if (refreshListener!=null) {
							refreshListener.onRefresh();
						}
						
					}
					@Override
					public void onAnimationCancel(View view) {

					}
				});
				ViewCompat.animate(next1).translationXBy(step).setDuration(250)
						.setInterpolator(new DecelerateInterpolator())
						.setListener(null)
						.setStartDelay(500);
			default:
				break;
		}
	}
	
	/**
	 * Called at the end of onSizeChanged once the children exist.
	 */
	public void startLoading(){
		state = STATE_ROTATE;
		startProgressAnimation();
	}
	
	/**
	 * Replaces the tick animator with a one-shot one that, after 700 ms, grows progressRadius from
	 * 0 to width/10 over 250 ms. On start it enters STATE_EXPAND, fades the text out and hides the
	 * images; on end it runs the scale view's exit, which returns state to -1 when it starts and
	 * reports onLoadingFinished when it ends.
	 */
	protected void runExpandAnimation(){
		cancelProgressAnimator();
		progressRadius = 0;
		int r = getWidth()/10;
		// Always true here, since cancelProgressAnimator has just cleared the field.
		if(progressAnimator==null ){
			progressAnimator = ValueAnimator.ofInt(0,r);
			progressAnimator.setDuration(250);
			progressAnimator.setStartDelay(700);
			progressAnimator.setInterpolator(new LinearInterpolator());
			progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (Integer) animation.getAnimatedValue();
					progressRadius = value;
					invalidate();
				}
			});
			progressAnimator.addListener(new AnimatorListenerAdapter(){
				@Override
				public void onAnimationEnd(Animator animation) {
					scaleView.createExitAnimator().setListener(new ViewPropertyAnimatorListener() {
						@Override
						public void onAnimationStart(View view) {
							state=-1;
							invalidate();
						}

						@Override
						public void onAnimationEnd(View view) {
							if (refreshListener!=null) {
								refreshListener.onLoadingFinished();
							}

						}
						@Override
						public void onAnimationCancel(View view) {

						}
					});
				}

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					state = STATE_EXPAND;
					startTextFade(-1,true);
					hideImages();
					invalidate();
				}
			});
			progressAnimator.start();
		}
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelProgressAnimator();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);
		if (state == STATE_EXPAND && progressRadius<=circleRadius) {
			// fill the whole view except a growing circle around the center
			clipPath.reset();
			clipPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CCW);
			clipPath.addCircle(centerX, centerY, progressRadius, Path.Direction.CCW);
			// Even-odd filling leaves the circle, which lies inside the rectangle, unpainted,
			// which makes the hole.
			clipPath.setFillType(Path.FillType.EVEN_ODD);
			canvas.drawPath(clipPath, circlePaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(loadingResIds.isEmpty()){
			return;
		}
		removeAllViews();
		// Integer division: a width of 1080 gives size 43.
		textPaint.setTextSize(getWidth()/25);

		circleRadius = getWidth()/10;
		centerY = getHeight()/3;
		centerX = getWidth()/2;
		int imageW = circleRadius*2;
		addImageViews(imageW);
		hookView = new HookView(getContext());
		FrameLayout.LayoutParams hookParams  = new FrameLayout.LayoutParams(imageW, imageW);
		addView(hookView,hookParams);
		finishView = new ArticleLoadTask(getContext());
		FrameLayout.LayoutParams finishParams  = new FrameLayout.LayoutParams(imageW, imageW);
		finishView.setImageSrc(R.drawable.guide_loading_tag_finish);
		finishView.stopAnimate();
		addView(finishView,finishParams);
		scaleView = new ScaleView(getContext());
		FrameLayout.LayoutParams pullParams  = new FrameLayout.LayoutParams(getWidth(),getHeight());
		scaleView.addMaskViews(getWidth(),getHeight());
		addView(scaleView, pullParams);
		startLoading();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		performClick();
		if (state != STATE_DRAG) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = (int) event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getY();
				int step = y-lastTouchY;
				int maxMove= getHeight()/11;
				if ((dragOffset + step <  -(getWidth()/14)) || (dragOffset + step > maxMove+getWidth()/14)) {
					lastTouchY =y;
					break;
				}
				dragOffset += step;
				lastTouchY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:

				// Releasing at least height/11 down (174 pixels for a height of 1920) completes
				// the drag: the tick animator is dropped, the finish slide starts and the switch
				// springs back; a shorter drag snaps it to 0 at once.
				if (dragOffset >= getHeight()/11) {
					cancelProgressAnimator();
					setStateAndSlide();
					resetDragOffset();
					// resetDragOffset captured the release offset as its start value, so that
					// animator's frames overwrite this value.
					dragOffset = (int) Math.ceil(getHeight()/11.0);
				}else {
					dragOffset = 0;
				}
				break;
		}
		postInvalidate();
		return true;
	}
	/**
	 * Cancels and strips listeners before clearing the field, so the next startProgressAnimation
	 * or runExpandAnimation builds a fresh animator.
	 */
	public void cancelProgressAnimator(){
		if (progressAnimator!=null) {
			progressAnimator.cancel();
			progressAnimator.removeAllListeners();
			progressAnimator.removeAllUpdateListeners();
			progressAnimator=null;
		}
	}
	
	/**
	 * Copies the ids, sizes imageViews to match and starts currentIndex at the last image, or at
	 * -1 for an empty list. The views are built only on the next size change, so this must run
	 * before layout.
	 */
	public void setLoadingResIds(List<Integer> resIds){
		this.loadingResIds.clear();
		this.loadingResIds.addAll(resIds);
		imageViews = new ArticleLoadTask[this.loadingResIds.size()];
		currentIndex=imageViews.length-1;
	}

	public int getDiretion(){
		return direction;
	}

	public void setDiretion(int diretion){
		this.direction = diretion;
	}

	public void setOnRefreshListener(RefreshListener listener){
		this.refreshListener = listener;
	}

	/**
	 * onRefresh follows the slide after a completed drag; onLoadingFinished follows the end of the
	 * scale view's exit animation.
	 */
	public static interface RefreshListener {
		void onRefresh();
		void onLoadingFinished();
	}
}

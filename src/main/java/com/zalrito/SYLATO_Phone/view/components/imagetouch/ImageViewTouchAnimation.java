/*
 * Replaces the parent's fixed-size fling with a momentum fling when animation is on. handleFling
 * starts a ScrollerCompat fling from the negated display offset and posts a ScrollRunnable to
 * handler; each run advances the scroller, scrolls the image by the change since its last position
 * and reposts itself until the scroller finishes. A touch down during a fling stops it by clearing
 * handler's queue and aborting the scroller, and with animation off the parent's handleFling is
 * used.
 */
package com.zalrito.SYLATO_Phone.view.components.imagetouch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.ScrollerCompat;

public class ImageViewTouchAnimation extends ImageViewTouch {
	private ScrollerCompat scroller = null;
	private final String tag = ImageViewTouchAnimation.class.getSimpleName();

	public ImageViewTouchAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	private void initScroller() {
		scroller = ScrollerCompat.create(getContext());
	}
	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	private void stopScroll() {
		if(handler != null){
			// Passing null clears everything queued on handler, including a pending
			// ScrollRunnable.
			handler.removeCallbacksAndMessages(null);
		}
		scroller.abortAnimation();
	}

	@Override
	public boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!animationEnabled) return super.handleFling(e1, e2, velocityX, velocityY);
		if (!canPan(e1, e2)) return false;
		// Any nonzero velocity starts a fling, and the bounds are the full int range, so the
		// scroller itself never stops at an edge.
		if (Math.abs(velocityX) > 0 || Math.abs(velocityY) > 0) {
			int startX = (int) -getScrollLeft();
			int startY = (int) -getScrollTop();
			// Ends any earlier fling before the shared scroller is reused.
			scroller.abortAnimation();
			scroller.fling(startX, startY, -(int) velocityX, -(int) velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE,0, 0);
			handler.post(new ScrollRunnable(this, scroller));
			return true;
		}
		return false;
	}

	@Override
	public void invalidate() {
		super.invalidate();
	};
	public float getScrollLeft(){
		if(displayRect != null){
			return displayRect.left;
		}
		return 0;
	}
	public float getScrollTop(){
		if(displayRect != null){
			return displayRect.top;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only an ACTION_DOWN during a running fling stops it, so a new touch catches the moving
		// image.
		if (!scroller.isFinished() && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			stopScroll();
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void invalidate(int l, int t, int r, int b) {
		super.invalidate(l, t, r, b);
		String msg = "invalidate..............l:" + l + "  t:" + t + "  r:  b" + b;
	};
	private class ScrollRunnable implements Runnable {
		private int lastX;
		private int lastY;
		public ScrollRunnable(ImageViewTouchAnimation view, ScrollerCompat scroller) {
			// Starts from the same negated offset the fling began at, so the first delta is
			// measured against the fling's start.
			lastX = (int) -view.getScrollLeft();
			lastY = (int) -view.getScrollTop();
		}

		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int newX = scroller.getCurrX();
			int newY = scroller.getCurrY();
			int diffX = newX - lastX;
			int diffY = newY - lastY;
			if (diffX != 0 || diffY != 0) {
				// Scroller positions are negated offsets, so the delta is negated back, e.g. currX
				// moving from 0 to 40 scrolls the image by -40.
				scrollImageBy(-diffX, -diffY);
			}
			lastX = newX;
			lastY = newY;

			// Reposts itself until the scroller reports no further movement and has finished.
			if (more || !scroller.isFinished()) {
				handler.post(this);
			}else{
				scroller.abortAnimation();
			}
			String msg = ImageViewTouchAnimation.ScrollRunnable.class
					.getSimpleName() + ":" + diffX + "   " + diffY;
		}
	};
}

/*
 * Turns touch input into zoom and pan of the displayed image. onTouchEvent feeds every event to a
 * ScaleGestureDetector and, only while no pinch is in progress, to a GestureDetector; that
 * detector's listener routes to handleScroll, handleFling, double-tap zooming and the tap
 * listeners. currentScaleFactor is the shared scale that pinch steps multiply and that scale
 * callbacks overwrite when no pinch runs, while scaleDirection makes double taps alternate between
 * max zoom and 1. onInit must run before any touch arrives, since it creates both detectors, and
 * zoom-state changes go to an optional PhotoAdapterListener.
 */
package com.zalrito.SYLATO_Phone.view.components.imagetouch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import photo.PhotoAdapterListener;

public class ImageViewTouch extends ImageViewTouchBase {
	protected ScaleGestureDetector scaleDetector;
	protected GestureDetector gestureDetector;

	protected boolean scrollEnabled = true;
	protected boolean scaleEnabled = true;
	protected boolean doubleTapEnabled = true;
	protected float zoomStep;
	protected int scaleDirection;
	protected float currentScaleFactor;
	protected int touchSlop;
	private PhotoAdapterListener onScaleListener;

	protected ScaleGestureDetector.OnScaleGestureListener scaleListener;
	protected GestureDetector.OnGestureListener gestureListener;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    /**
     * Returns true when the bitmap rectangle, rounded to whole pixels, is not fully inside the
     * view's global visible rectangle, and false when there is no bitmap rectangle; dx is not
     * read.
     */
    public boolean isBitmapOutside(int dx){
		RectF rectF = getBitmapRect();
		if (rectF == null) {
			return false;
		}
		Rect bitmapRect = new Rect();
		rectF.round(bitmapRect);
		Rect imageViewRect = new Rect();
		getGlobalVisibleRect(imageViewRect);
		String msg = "imageViewRect: " + imageViewRect.toString();
		msg = "bitmapRect: " + bitmapRect.toString();
		if (!imageViewRect.contains(bitmapRect)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Toggles scaleDirection on each call: from 1 it returns maxScale and stores -1, from any
	 * other value it returns 1 and stores 1, so successive double taps alternate between zoom-in
	 * and reset; scale is not read.
	 */
	protected float getDoubleTapZoom(float scale, float maxScale) {
		if (scaleDirection == 1) {
			scaleDirection = -1;
			return maxScale;
		} else {
			scaleDirection = 1;
			return 1.0f;
		}
	}

	public ImageViewTouch(Context context) {
		super(context);
	}

	public boolean getDoubleTapEnabled() {
		return doubleTapEnabled;
	}

	protected GestureDetector.OnGestureListener getGestureListener() {
		return new GestureListener();
	}

	protected ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
		return new ScaleListener();
	}

	/** A pan or fling needs scrolling on, both events, one finger each and no pinch under way. */
	protected boolean canPan(MotionEvent e1, MotionEvent e2) {
		return scrollEnabled && e1 != null && e2 != null && e1.getPointerCount() <= 1
				&& e2.getPointerCount() <= 1 && !scaleDetector.isInProgress();
	}

	public boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!canPan(e1, e2)) return false;
		
		// Fast flings pan by half the finger's travel with a duration argument of 300, e.g. e1.x
		// 100 and e2.x 300 give a pan of 100.
		float diffX = e2.getX() - e1.getX();
		float diffY = e2.getY() - e1.getY();
			String msg = "ImageViewTouch onFling diffX: " + diffX + ", diffY"
			+ diffY;

		// Either velocity component above 800 is enough, e.g. velocityX -1200 with velocityY 0;
		// slower flings return false and move nothing.
		if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
				animateScrollBy(diffX / 2, diffY / 2, 300d);
				invalidate();
				return true;
		}

		return false;
	}

	public boolean handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!canPan(e1, e2)) return false;

		// At scale 1 with animation off the scroll is refused, so an unzoomed image stays put.
		if (getScale() == 1f && !animationEnabled) 
			return false;
		String msg = "ImageViewTouch onScroll: " + distanceX + ", "
				+ distanceY;

		// GestureDetector reports distance as previous minus current position, so the sign is
		// flipped to make the image follow the finger.
		panBy(-distanceX, -distanceY);
		invalidate();

		// Once the whole bitmap fits inside the view again, leave zoom mode
		if(onScaleListener != null&&!isBitmapOutside((int) -distanceX)){
			msg = "ImageViewTouch onScroll: " + distanceX + ", "
					+ distanceY;
			onScaleListener.onZoomStateChanged(false);
			// This branch returns false even though the pan above was applied.
			zoomTo(getMinZoom());
			return false;
		}

		return true;
	}

	@Override
	protected void onImageDrawableSet(Drawable drawable, boolean animate, Matrix initial_value, float initial_scale) {
		super.onImageDrawableSet(drawable, animate, initial_value, initial_scale);
		// Recomputed for each new drawable as a third of max zoom, e.g. max zoom 3 gives a step of
		// 1.
		zoomStep = getMaxZoom() / 3;
	}

	@Override
	protected void onInit() {
		super.onInit();

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		// Listeners come from the protected getters, so a subclass can supply its own; they must
		// exist before the detectors below are built.
		gestureListener = getGestureListener();
		scaleListener = getScaleListener();

		scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
		gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);

		// Starts at scale 1, with the first double tap set to zoom in to max.
		currentScaleFactor = 1f;
		scaleDirection = 1;
	}

	@Override
	protected void onDrawableChanged(Drawable drawable) {
		super.onDrawableChanged(drawable);

        final float[] values = new float[9];
        // Takes the horizontal scale from the base matrix, so the next pinch multiplies from the
        // new drawable's scale rather than the previous image's.
        supportMatrix.getValues(values);
        currentScaleFactor = values[Matrix.MSCALE_X];
	};

	@Override
	protected void onScaleChanged(float scale) {
		super.onScaleChanged(scale);
		// During a pinch, onScale owns currentScaleFactor, so only changes made outside a pinch
		// overwrite it.
		if (!scaleDetector.isInProgress()) {
			currentScaleFactor = scale;
		}
		// Any scale other than exactly 1 counts as zoomed and is reported, which can happen on
		// each change.
		if(scale != 1f&&onScaleListener != null){
			 onScaleListener.onZoomStateChanged(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first; the gesture detector is skipped mid-pinch so
		// a two-finger drag does not also pan or fling.
		scaleDetector.onTouchEvent(event);
		String msg = "ImageViewTouch onTouchEvent mScaleDetector.isInProgress(): "
				+ scaleDetector.isInProgress();
		if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);

		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				msg = "ImageViewTouch onTouchEvent getScale(): "
						+ getScale();
				msg = "ImageViewTouch onTouchEvent getMinZoom(): "
						+ getMinZoom();
				msg = "ImageViewTouch onTouchEvent (getScale() < getMinZoom()): "
						+ (getScale() < getMinZoom());

				// A pinch may leave the scale as low as min zoom minus 0.2; on release or cancel
				// it is brought back to min zoom with an argument of 50.
				if (getScale() < getMinZoom()) {
					zoomTo(getMinZoom(), 50);
				}
				break;
			}
		}

		// Always consumes the event so the view keeps receiving the rest of the gesture.
		return true;
	}

	@Override
	protected void onScaleReset(float scale) {
		super.onScaleReset(scale);
		if (!scaleDetector.isInProgress()) {
			currentScaleFactor = scale;
		}
		// Only a reset to exactly 1 reports that zoom mode ended.
		if(scale == 1&&onScaleListener != null){
            onScaleListener.onZoomStateChanged(false);
        }
	};

	public void setDoubleTapEnabled(boolean value) {
		doubleTapEnabled = value;
	}

	public void setScaleEnabled(boolean value) {
		scaleEnabled = value;
	}

	public void setScrollEnabled(boolean value) {
		scrollEnabled = value;
	}

	public class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			String msg = "onDoubleTap. double tap enabled? " + doubleTapEnabled;
			if (doubleTapEnabled) {
				float scale = getScale();
				float targetScale = scale;
				targetScale = getDoubleTapZoom(scale, getMaxZoom());
				// Clamped between min and max zoom, e.g. min 1 and max 3 keep a target of 3 or 1
				// unchanged.
				targetScale = Math.min(getMaxZoom(), Math.max(targetScale, getMinZoom()));
				// Set before the 350 animation starts, so a pinch begun during it multiplies from
				// the target scale.
				currentScaleFactor = targetScale;
				zoomToPoint(targetScale, e.getX(), e.getY(), 350);
				invalidate();
			}

			// Called whether or not double-tap zoom is enabled.
			if(doubleTapListener != null){
				doubleTapListener.onDoubleTap2();
			}
			return super.onDoubleTap(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (isLongClickable()) {
				// Long press is suppressed while a pinch is under way.
				if (!scaleDetector.isInProgress()) {
					setPressed(true);
					performLongClick();
				}
			}
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(singleTapListener != null) {
				singleTapListener.onSingleTap();
			}
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return handleScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return handleFling(e1, e2, velocityX, velocityY);
		}
	}

	public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Each step multiplies currentScaleFactor by the detector's factor for that step, e.g.
			// 2.0 times 1.1 gives 2.2.
			float scale = currentScaleFactor;
			float scaleFactor = detector.getScaleFactor();
			String msg = "onScale detector.getScaleFactor(): " + scaleFactor;

			scale *= scaleFactor;
			msg = "onScale mCurrentScaleFactor: " + currentScaleFactor;
			// The product is computed first, but when scaling is off nothing is applied or stored.
			if (!scaleEnabled) return false;

			// The lower bound of min zoom minus 0.2 allows a slight underzoom that onTouchEvent
			// restores on release.
			scale = Math.min(getMaxZoom(), Math.max(scale, getMinZoom() - 0.2f));
			zoomToPoint(scale, detector.getFocusX(), detector.getFocusY());
			// Since scale already lies within min minus 0.2 and max, this stores the scale just
			// applied.
			currentScaleFactor = Math.min(getMaxZoom(), Math.max(scale, getMinZoom() - 1f));
			// A pinch resets the double-tap toggle, so the next double tap zooms to max.
			scaleDirection = 1;
			invalidate();
            return true;
		}
	}

	//双击的接口
	private OnDoubleTapListener doubleTapListener;

	private OnSingleTapListener singleTapListener;

	public void setmOnSingleTapListener(OnSingleTapListener singleTapListener) {
		this.singleTapListener = singleTapListener;
	}

	public void setmOnScaleListener(PhotoAdapterListener scaleListener) {
		this.onScaleListener = scaleListener;
	}

	public void setDoubleTapListener(
			OnDoubleTapListener doubleTapListener) {
		this.doubleTapListener = doubleTapListener;
	}

	public interface OnDoubleTapListener {
		public void onDoubleTap2();
	}

	public interface OnSingleTapListener {
		public boolean onSingleTap();
	}
}

/*
 * A FrameLayout that removes itself from its parent when the back key is pressed and released, or
 * when a touch lands outside it unless swipeHold is set. An optional touch interceptor sees every
 * touch first. When it returns true, the event goes neither to the children nor to this view's own
 * handling.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import push.timedad.TimedAdTask;

public class EggsFrameLayout extends FrameLayout {

	/**
	 * While true, onTouchEvent skips the outside-touch dismiss and uses the default handling.
	 */
	private boolean swipeHold = false;
	private OnTouchListener touchInterceptor;

	public EggsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EggsFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 劫持Touch上报给子布局
		if (touchInterceptor != null && touchInterceptor.onTouch(this, ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	public void setSwipeHold(boolean hold) {
		this.swipeHold = hold;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// With no key dispatcher state, back is left to the default handling.
			if (getKeyDispatcherState() == null) {
				return super.dispatchKeyEvent(event);
			}

			// The first, unrepeated down is consumed and tracked, so only its matching up
			// dismisses, and only if that up is not canceled. Other back events fall through to
			// super.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				KeyEvent.DispatcherState state = getKeyDispatcherState();
				if (state != null) {
					state.startTracking(event, this);
				}
				return true;
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				KeyEvent.DispatcherState state = getKeyDispatcherState();
				if (state != null && state.isTracking(event) && !event.isCanceled()) {
					dismiss();
					return true;
				}
			}
			return super.dispatchKeyEvent(event);
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		if(swipeHold){
			return super.onTouchEvent(event);
		}

		// A down outside the view's bounds, or an ACTION_OUTSIDE event, counts as a tap outside:
		// it fires the click listener and dismisses.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
			performClick();
			dismiss();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			performClick();
			dismiss();
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void dismiss() {
		// 从父布局中移除自身
		String tag = TimedAdTask.TAG;
		// Does nothing when the view is detached or its parent is not a ViewGroup.
		ViewParent parent = this.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(this);
		}
	}

	public void setTouchInterceptor(OnTouchListener l) {
		touchInterceptor = l;
	}
}

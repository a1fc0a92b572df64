/*
 * Toolbar base that takes its background and top line colors from SkinUtil, draws a line lineSize
 * pixels tall across its top, and shows or hides itself with 200 ms slide animations. Showing
 * chains a hide that starts 5000 ms after the show ends, so the bar hides again by itself. isStart
 * records that this hide has begun, and clearAnimation resets it first, so a hide ended through
 * clearAnimation does not set the bar GONE. Subclasses fill in initView, initDate and clear.
 */
package com.zalrito.SYLATO_Phone.view.article.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.components.AnimationListenerAdapter;

public class BaseBar extends LinearLayout {

	public String TAG = "BaseBar";
	protected View view;
	protected Rect mRect = null;
	protected BarBaseListener barListener = null;
	/**
	 * At 0 the drawn rectangle has no height, so no line shows.
	 */
	protected int lineSize = 0;

	private SkinUtil skinUtil = null;
	protected Paint mPaint = new Paint();
	protected LayoutInflater mLayoutInflater;
	protected boolean isAuto = false;
	protected boolean isStart = false;

	public BaseBar(Context context, AttributeSet attrs) {

		super(context, attrs);
		mLayoutInflater = LayoutInflater.from(context);
		skinUtil = new SkinUtil(context);
		mPaint.setColor(skinUtil.lineColor);
		this.setBackgroundColor(skinUtil.menuBg);
	}

	public void Close() {
		view = null;
		mLayoutInflater = null;
		mRect = null;
		mPaint = null;
		barListener = null;

	}

	public void initView() {

	}

	public void initDate() {
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	@Override
	public void clearAnimation() {
		isStart = false;
		super.clearAnimation();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setmRect(Rect mRect) {
		this.mRect = mRect;
	}

	// 清除Bar内的引用
	public void clear() {
	}

	public Rect getmRect() {
		return mRect;
	}

	public int getLineSize() {
		return lineSize;
	}

	public void setLineSize(int lineSize) {
		this.lineSize = lineSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Close sets mPaint to null, so drawing and refresh skip the paint afterwards.
		if (mPaint != null) {

			mPaint.setColor(skinUtil.lineColor);
			canvas.drawRect(0, 0, getWidth(), lineSize, mPaint);

		}
	}

	public void refresh() {
		// Reads the skin again so changed colors apply, then invalidate redraws the line.
		skinUtil = new SkinUtil(getContext());
		this.setBackgroundColor(skinUtil.menuBg);
		if (mPaint != null)
			mPaint.setColor(skinUtil.lineColor);

		invalidate();
	}

	/**
	 * 显示菜单控制条
	 */
	public void setBarShow() {

		// Only VISIBLE returns early; GONE or INVISIBLE runs the show animation and starts a new
		// auto-hide.
		if (getVisibility() == View.VISIBLE) {
			return;
		} else {
			clearAnimation();
			setVisibility(VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bar_push_down_in);
			animation.setAnimationListener(new AnimationListenerAdapter() {

				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.VISIBLE);
					Animation hideAnimation = AnimationUtils.loadAnimation(getContext(),
							R.anim.bar_push_down_out);
					// Delay and length apply to the hide only: it waits 5000 ms, then slides out
					// over 200 ms.
					hideAnimation.setStartOffset(5000);
					hideAnimation.setAnimationListener(new AnimationListenerAdapter() {
						@Override
						public void onAnimationStart(Animation animation) {

							isStart = true;

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Hides only if this hide animation really began; isStart is then
							// reset for the next cycle.
							if (isStart) {
								setAuto(false);
								setVisibility(GONE);
							}
							isStart = false;
						}
					});

					hideAnimation.setDuration(200);
					BaseBar.this.startAnimation(hideAnimation);

				}

			});
			animation.setDuration(200);
			startAnimation(animation);
		}

	}

	public void setBarMiss() {

		if (getVisibility() == View.GONE) {
			return;
		} else {
			// Cancels any running animation, including a pending auto-hide, before the explicit
			// hide.
			clearAnimation();

			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bar_push_down_out);
			animation.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(GONE);
					setAuto(false);

				}
			});
			animation.setDuration(200);
			startAnimation(animation);
		}
	}

	/**
	 * 切换Bar的显示状态
	 */
	public void setBarVisibility() {

		// State is read before clearAnimation; anything but GONE, INVISIBLE included, leads to
		// setBarMiss.
		int state = getVisibility();
		clearAnimation();

		if (state == View.GONE) {
			setBarShow();
		} else {
			setBarMiss();
		}
	}

	public void addBarListener(BarBaseListener barListener) {
		this.barListener = barListener;
	}

	public interface BarBaseListener {
	}

	public boolean isAuto() {
		return isAuto;
	}

	public void setAuto(boolean isAuto) {
		this.isAuto = isAuto;
	}
}

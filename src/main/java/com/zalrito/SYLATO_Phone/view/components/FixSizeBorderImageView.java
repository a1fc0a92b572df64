/*
 * A BorderImageView whose measured height is its measured width times widthHeightScale, ignoring
 * the height spec.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 固定宽高比例的BorderImageView
 * 高度 = 测量宽度 * widthHeightScale
 */
public class FixSizeBorderImageView extends BorderImageView {
	private float widthHeightScale = 1f;
	
	public FixSizeBorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// Truncated to int: width 300 with scale 0.75 gives 225, and the default of 1 makes the
		// view square.
		int height = (int)(width*widthHeightScale);
		setMeasuredDimension(width, height);
	}

	/**
	 * 获得比例
	 */
	public float getWidthHeightScale() {
		return widthHeightScale;
	}

	/**
	 * 设置比例
	 */
	public void setWidthHeightScale(float widthHeightScale) {
		this.widthHeightScale = widthHeightScale;
	}
	
}

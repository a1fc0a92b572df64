/*
 * Limits how large this LinearLayout measures itself. onMeasure lowers the size in each incoming
 * measure spec to the stored maximum when the parent offers more, keeps the spec's mode, and then
 * lets LinearLayout measure as usual. Each setter stores a new limit and requests a layout so the
 * limit takes effect on the next measure pass.
 */
package com.zalrito.SYLATO_Phone.view.components.snackbar.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Snackbar布局，可限制最大宽高
 */
public class SnackbarLayout extends LinearLayout {
	/**
	 * Integer.MAX_VALUE means no limit, because no spec size can be larger than it.
	 */
	private int maxWidth = Integer.MAX_VALUE;
	private int maxHeight = Integer.MAX_VALUE;

	public SnackbarLayout(Context context) {
		super(context);
	}

	public SnackbarLayout(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public SnackbarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a parent offers 1080 px and maxWidth is 800, so the spec becomes 800 with the
		// parent's mode; a 700 px offer is left unchanged.
		if (this.maxWidth < measuredWidth) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxWidth,MeasureSpec.getMode(widthMeasureSpec));
		}
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (this.maxHeight < measuredHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxHeight,MeasureSpec.getMode(heightMeasureSpec));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		requestLayout();
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		requestLayout();
	}
}

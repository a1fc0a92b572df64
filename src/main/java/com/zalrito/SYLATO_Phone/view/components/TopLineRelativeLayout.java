/*
 * Draws a one-pixel divider line across the top edge of a RelativeLayout, coloured for day or
 * night mode.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.zalrito.future.R;

import app.executor.AppSettings;

public class TopLineRelativeLayout extends RelativeLayout {

	/**
	 * Static, so every instance shares one paint; each constructor replaces it, and the latest
	 * instance's mode colour applies to all.
	 */
	public static Paint dividerPaint;
	
	public TopLineRelativeLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	public TopLineRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        initPaint(context);
	}

	private void initPaint(Context context) {
		dividerPaint = new Paint();
		dividerPaint.setStyle(Paint.Style.STROKE);
		if (AppSettings.isNightModel(getContext())) {
			dividerPaint.setColor(context.getResources().getColor(R.color.sylato_list_divider_color_night));
		} else {
			dividerPaint.setColor(context.getResources().getColor(R.color.sylato_list_divider_color));
		}
		dividerPaint.setStrokeWidth(1);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children puts the line above them.
		super.dispatchDraw(canvas);
		canvas.drawLine(0, 0, getWidth(), 1, dividerPaint);
	}

}

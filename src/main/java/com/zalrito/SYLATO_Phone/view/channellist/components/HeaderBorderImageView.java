/*
 * ImageView that first draws its normal content and then paints a border drawable stretched over
 * the full view. The drawable is loaded on the first draw and reloaded whenever the app's
 * night-mode setting changes between draws. A fixed background colour is set at construction, and
 * setNeedDrawBorder controls whether the border is painted.
 */
package com.zalrito.SYLATO_Phone.view.channellist.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.zalrito.future.R;

import app.executor.AppSettings;

/**
 * 头图增加边框绘制功能的view。
 */
public class HeaderBorderImageView extends ImageView {

	Drawable borderDrawable;
	/**
	 * Night-mode value seen at the last check. Each draw compares it with the current setting to
	 * decide whether to reload the border.
	 */
	boolean nightMode=false;
	boolean needDrawBorder=true;
	public HeaderBorderImageView(Context context) {
		this(context, null);
	}

	/**
	 * Reloads the drawable when the night-mode setting has changed or nothing has been loaded yet;
	 * otherwise it keeps the cached one.
	 */
	protected void refreshBorderImage(){
		if(nightMode != AppSettings.isNightModel(getContext())){
			nightMode = AppSettings.isNightModel(getContext());
			getImage();
		}else if(borderDrawable == null){
			getImage();
		}
	}

	/**
	 * The border is refreshed even when drawing is off. Its bounds are reset on each draw, so it
	 * follows any size change.
	 */
	public void drawBorder(Canvas canvas) {
		refreshBorderImage();
		if(needDrawBorder){
			borderDrawable.setBounds(0, 0, getWidth(), getHeight());
			borderDrawable.draw(canvas);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBorder(canvas);
	}
	
	public HeaderBorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		nightMode = AppSettings.isNightModel(context);

		this.setBackgroundResource(R.color.alverix_image_border);
	}
	
	protected void getImage(){
		borderDrawable = this.getResources().getDrawable(R.drawable.image_border);
	}

	/**
	 * Takes effect on the next draw; this method does not invalidate the view.
	 */
	public void setNeedDrawBorder(boolean needDrawBorder) {
		this.needDrawBorder = needDrawBorder;
	}
}

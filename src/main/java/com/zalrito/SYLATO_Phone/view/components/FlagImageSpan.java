/*
 * Replacement span that draws a drawable scaled to a fixed height. getDrawable loads the resource
 * or uses the given drawable and sets its bounds; getSize adds padding to the bounds width, and
 * draw translates the canvas before drawing. The context is held weakly: once it is gone,
 * getDrawable returns null, and the span takes zero width and draws nothing.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

import app.util.DensityUtils;

/**
 * 按高度自适应缩放的图片Span
 */
public class FlagImageSpan extends ReplacementSpan {

	int spacing;
	private Drawable drawable;
	private WeakReference<Context> contextRef;

	private int drawableRes;
	private int height;

	private int paddingLeft;

	private boolean alignTop = true;
	private int paddingRight;

	private int offsetY;

	public FlagImageSpan(Context context, int drawableRes){
		this.drawableRes = drawableRes;
		if(context != null){
			contextRef = new WeakReference<>(context);
			// Default height is 11dp and spacing is 1dp; without a context both stay 0, and the
			// drawable keeps its intrinsic bounds.
			this.height = DensityUtils.dpToPx(context,11);
			this.spacing = DensityUtils.dpToPx(context,1);
		}
	}

	public Drawable getDrawable(){

		if(contextRef == null){
			return null;
		}

		Context context = contextRef.get();

		if(context == null){
			return null;
		}

		Drawable image;

		// A resource drawable is not kept in the field, so it is fetched again on each call.
		if(drawable == null) {
			image = ContextCompat.getDrawable(context,this.drawableRes);
		}else{
			image = drawable;
		}

		if(image == null){return null;}

		int width = 0;

		if(image.getIntrinsicHeight()>0 && this.height >0){
			// Width keeps the aspect ratio. Example: intrinsic 40x20 with height 33 px gives
			// 40/20*33 = 66.
			width = (int)(image.getIntrinsicWidth()/ (image.getIntrinsicHeight()*1f) * this.height);
		}
		new StringBuilder().append("AdaptiveImageSpan --> getDrawable - mHeight:").append(this.height).append(" - width: ").append(width);
		if(width > 0 ) {
			// offsetY moves both top and bottom, so the height stays the same.
			image.setBounds(0,offsetY, width, this.height+offsetY);
		} else {
			image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
		}
		return image;
	}

	@Override
	public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
		new StringBuilder().append("AdaptiveImageSpan --> draw - text:").append(text).append(" - height: ").append(bottom - top);
		Drawable b = getDrawable();
		if(b == null){
			return;
		}
		float transX = x + paddingLeft;
		float transY;
	    if(this.alignTop) {
			// All terms are ints, so the division truncates before the float is stored. Example: y
			// 40, top 0, height 33, spacing 3 gives (40+0-33+3)/2 = 5.
			transY = (y + top - this.height + spacing)/2;
		}else{
	    	transY = (y + top - this.height)/2;
		}

		// On API 23 and above, a top-aligned flag that would run past the canvas width is not
		// drawn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (this.alignTop && canvas.getWidth() < (transX + b.getBounds().width())){
				return;
			}
		}
		canvas.save();

		new StringBuilder().append("AdaptiveImageSpan --> draw - transX:").append(transX).append(" - transY: ").append(transY);
		canvas.translate(transX, transY);
		b.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetrics) {
		Drawable d = getDrawable();
		if(d == null){
			return 0;
		}
		Rect rect = d.getBounds();
		new StringBuilder().append("AdaptiveImageSpan --> getSize size:").append(rect.right).append(" - height: ").append(this.height);
		// The bounds' left is 0, so rect.right is the scaled width, or the intrinsic width when no
		// scale applied.
		int width = rect.right+paddingLeft+paddingRight;

		return width;
	}

	public FlagImageSpan(Context context, Drawable drawable) {
		if(context != null){
			contextRef = new WeakReference<>(context);
			this.height = DensityUtils.dpToPx(context,11);
			this.spacing = DensityUtils.dpToPx(context,1);
		}
		this.drawable = drawable;
	}

	public FlagImageSpan(Context context, Drawable drawable,int height) {
		if(context != null){
			contextRef = new WeakReference<>(context);
			// This constructor takes the height in dp and converts it to pixels.
			this.height = DensityUtils.dpToPx(context,height);
			this.spacing = DensityUtils.dpToPx(context,1);
		}
		this.drawable = drawable;
	}
	/**
	 * Takes pixels, unlike the constructor's dp; it applies from the next getDrawable call.
	 */
	public void setHeight(int value){
		height = value;
	}

	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public void setAlignTop(boolean align) {
		this.alignTop = align;
	}

	public void setPaddingRight(int right) {
		this.paddingRight = right;
	}

	public void setOffsetY(int offsetY) {
		    this.offsetY = offsetY;
	}
}

/*
 * An ImageView that scales its picture to the view height with an image matrix and draws a
 * selector icon along the top edge near the picture's right side. computeMatrix runs after every
 * size change and every new bitmap, and it stores selectorBounds, which dispatchDraw uses
 * afterwards. Drawing of the icon is switched by setSelector and setSimple.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.zalrito.future.R;

public class PicSelector extends ImageView{
	
	final int defaultSize = 135;
	final int borderWidth = 2;
	int viewWidth;
	int viewHeight;
	int drawableWidth;
	int drawableHeight;
	Rect selectorBounds;
	BitmapDrawable selectorDrawable;
	Paint strokePaint;
	boolean selectorVisible = true;
	boolean simple = false;
	boolean highlighted = false;
	int counter = 0;
	public PicSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectorDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.select_icon));
		drawableHeight = selectorDrawable.getIntrinsicHeight();
		drawableWidth = selectorDrawable.getIntrinsicWidth();
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);
	}

	/**
	 * The picture is scaled to fill the view height, and the selector is a third of the view width
	 * wide with the icon's aspect ratio. Take a 300x200 view and a 60x40 icon: the selector is 100
	 * wide and 66 high, with a half width of 50. A 100x100 picture scales by 2 to 200 wide, which
	 * is under 250, so the bounds are (150,0,250,66), centered on the picture's right edge. A
	 * 400x100 picture becomes 800 wide, so the bounds are pinned to (200,0,300,66) at the view's
	 * right edge.
	 */
	public Matrix computeMatrix(View view, Drawable drawable){
		Matrix matrix = new Matrix();
		if (drawable != null) {
			int height = view.getMeasuredHeight();
			int width = view.getMeasuredWidth();
			int dW = drawable.getIntrinsicWidth();
			int dH = drawable.getIntrinsicHeight();
			float scale = (float) height / (float) dH;
			matrix.setScale(scale, scale);
			int finalWidth = (int) (dW * scale);
			// viewWidth is only set in onSizeChanged, so before the first layout the selector
			// width computes as 0.
			int selectorDefaultWidth = viewWidth/3;
			int selectorDefaultHeight = drawableHeight*selectorDefaultWidth/drawableWidth;
			int halfsize = selectorDefaultWidth/2;
			if (finalWidth < width - halfsize) {
				selectorBounds = new Rect(finalWidth - halfsize , 0, finalWidth + halfsize, selectorDefaultHeight);
			}else {
				selectorBounds = new Rect(width - selectorDefaultWidth , 0, width, selectorDefaultHeight);
			}
			
		}
		return matrix;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The single & gives the same result as &&: the icon is drawn only when not in simple mode
		// and the selector is visible.
		if (!simple&selectorVisible) {
			selectorDrawable.setBounds(selectorBounds);
			selectorDrawable.draw(canvas);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// MATRIX scale type is needed for setImageMatrix to take effect instead of the XML scale
		// type.
		setScaleType(ScaleType.MATRIX);
		Matrix matrix = computeMatrix(this, getDrawable());
		setImageMatrix(matrix);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		setScaleType(ScaleType.MATRIX);
		Matrix matrix = computeMatrix(this, getDrawable());
		setImageMatrix(matrix);
	}
	
	public boolean isSelectorVisible() {
		return selectorVisible;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setSelector(boolean flag){
		selectorVisible = flag;
	}

	public void setSimple(boolean flag){
		simple = flag;
	}

}

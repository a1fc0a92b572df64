/*
 * Draws a triangle bitmap, turned upside down, over this LinearLayout's children at a settable
 * left offset, with its bottom edge at the weibo_detail_share_span height.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.zalrito.future.R;

public class UpSpanView extends LinearLayout {
	private Paint paint = null;
	private Context context = null;
	private int marginLeft = 0;

	public UpSpanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
	}

	/**
	 * Rotates around the bitmap centre. Zero degrees or null returns the input. When a new bitmap
	 * is made, the source is recycled, so callers must not reuse it.
	 */
	public static Bitmap rotateBitmap(Bitmap b, int degrees) {  
        if (degrees != 0 && b != null) {  
            Matrix m = new Matrix();  
            m.setRotate(degrees,  (float) b.getWidth() / 2, (float) b.getHeight() / 2);  
            try {  
                Bitmap b2 = Bitmap.createBitmap(  
                    b, 0, 0, b.getWidth(), b.getHeight(), m, true);  
                if (b != b2) {  
                    b.recycle();  
                    b = b2;  
                }  
            } catch (OutOfMemoryError ex) {  
                // We have no memory to rotate. Return the original bitmap.  
            }  
        }  
       return b;  
    }
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The resource is decoded and rotated again on every draw pass.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_triangle);
        bitmap = rotateBitmap(bitmap, 180);
		int height = context.getResources().getDimensionPixelSize(R.dimen.weibo_detail_share_span);
		// Bottom-aligns the triangle: with a 20px span and an 8px-tall bitmap it is drawn from y
		// 12.
		int top = height - bitmap.getHeight();
		canvas.drawBitmap(bitmap, marginLeft, top, paint);
	}
	
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	}
	/**
	 * 获取三角形绘制的左侧偏移
	 */
	public int getMarginLeft() {
		return marginLeft;
	}

	/**
	 * 设置三角形绘制的左侧偏移
	 */
	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

}

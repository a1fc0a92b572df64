/*
 * A Drawable that paints a bitmap through a BitmapShader, filling a rounded rectangle over its
 * bounds with a fixed 30-px corner radius.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedBitmapDrawable extends Drawable{
	private Paint paint;
	private RectF bounds;
	private Bitmap bitmap;
	public RoundedBitmapDrawable(Bitmap bitmap) {
		super();
		// 创建一个图片渲染对象
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		this.bitmap = bitmap;
		// The shader is not scaled: the bitmap is drawn at its own size from the canvas origin,
		// and CLAMP repeats its edge pixels past its edges.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
	}
	@Override
	public int getIntrinsicHeight() {
		if (bitmap != null) {
			return bitmap.getHeight();
		}
		return 0;
	}

	@Override
	public int getIntrinsicWidth() {
		if (bitmap != null) {
			return bitmap.getWidth();
		}
		return 0;
	}

	/**
	 * 获得该drawable的新边界
	 */
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// draw uses this RectF, so setBounds must run before the first draw, since bounds starts
		// out null.
		this.bounds = new RectF(left, top, right, bottom);
	}

	/**
	 * 绘制方法
	 */
	@Override
	public void draw(Canvas canvas) {
		canvas.drawRoundRect(bounds, 30, 30, paint);
	}

	@Override
	public int getOpacity() {
		// TRANSLUCENT because the rounded corners leave transparent pixels.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}
}

/*
 * Image-loader processor that turns a logo into a round badge. process tints the opaque pixels,
 * with a fixed grey-level colour in night mode and the border colour otherwise.
 * createBorderedCircle then cuts a band out of the tinted image and draws it scaled inside a
 * semi-transparent circular outline. The canvas size comes from a dimension resource read in the
 * constructor.
 */
package com.zalrito.SYLATO_Phone.view.channellist.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import cn.zalrito.future.R;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import app.util.BitmapUtils;

import app.executor.AppSettings;

/**
 * 圆形边框Processor
 */
public class CircleBorderProcessor implements BitmapProcessor{
	/**
	 * Outline width in pixels. It also sets how far the image box is inset from the canvas edge.
	 */
	private float strokeWidth = 1.5f;
	private Context context;
	private int borderColor;
	private int diameter;
	private int radius;
	private int padding;
	public CircleBorderProcessor(Context context, int borderColor ) {
		this.context = context;
		this.borderColor = borderColor;
		diameter = (int) context.getResources().getDimension(R.dimen.channellist_item_round_diameter);
		// radius is passed as the margin, so the canvas side is 2 * radius. An odd diameter of 45
		// gives radius 22 and a 44-pixel canvas.
		radius = diameter / 2;
		padding = 0;
	}

	Bitmap createBorderedCircle(Bitmap logoBitmap, int margin) {
		//给原图加边框
		if ((logoBitmap == null) || logoBitmap.isRecycled()) {
			return null;
		}

		Bitmap fullLogoImg = Bitmap.createBitmap(margin*2, margin*2, Bitmap.Config.ARGB_8888);
		// Inner square for the image: the canvas width minus one stroke width on each side,
		// truncated. A 44-pixel canvas gives 41.
		int borderSize = (int) (fullLogoImg.getWidth() - (strokeWidth*2));
		Canvas fullLogo = new Canvas(fullLogoImg);

		// 绘制一个轮廓圆
		Paint strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setColor(Color.argb(120, Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor)));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		// setAlpha replaces the alpha of 120 set on the colour above, so the outline is opaque in
		// night mode and about half-transparent in day mode.
		int alpha = AppSettings.isNightModel(context) ? 255:125;
		strokePaint.setAlpha(alpha);
		// The stroke is centred on the path, so a radius of margin - strokeWidth keeps the whole
		// outline inside the canvas.
		fullLogo.drawCircle(margin, margin, margin - strokeWidth, strokePaint);

		//绘制圆内的图片
		strokePaint.setAlpha(255);
		int bWidth = logoBitmap.getWidth();
		int bHeight = logoBitmap.getHeight();
		//裁剪掉图片上部1/5的部分，展示下部分
		Bitmap b = Bitmap.createBitmap(logoBitmap, bWidth / 7,
				bHeight / 5, bWidth * 5 / 7, logoBitmap.getHeight() * 13 / 30);

		int width = b.getWidth();
		int height = b.getHeight();
		// Scales the region so that its diagonal equals borderSize, which keeps it inside the
		// circle, and centres it in the box, which starts strokeWidth in. For example, 30x40 has a
		// diagonal of 50; with borderSize 25 the ratio is 2, so it is drawn 15x20 at (7,4), from
		// 1.5 + 5 and 1.5 + 2.5 rounded.
		float ratio = (float)((int) Math.sqrt(width * width + height * height)) / borderSize;
		int drawWidth = (int) (width / ratio);
		int left = Math.round(strokeWidth + (borderSize - drawWidth) / 2f);
		int drawHeight = (int)(height / ratio);
		int top = Math.round(strokeWidth + (borderSize - drawHeight) / 2f);
		Rect dst =new Rect(left, top, left + drawWidth, top + drawHeight);
		fullLogo.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		strokePaint.setStyle(Paint.Style.FILL);
		fullLogo.drawBitmap(b, null, dst, strokePaint);

		return fullLogoImg;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		Bitmap logoBitmap;
		if (AppSettings.isNightModel(context)) {
			// The tint is applied before cropping, so night mode and day mode differ only in this
			// colour.
			logoBitmap = BitmapUtils.tintOpaquePixels(bitmap, 85, 85, 85);
		} else {
			logoBitmap = BitmapUtils.tintOpaquePixels(bitmap, Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor));
		}
		// A missing or already recycled tinted bitmap produces no badge, and the loader receives
		// null.
		if ((logoBitmap == null) || logoBitmap.isRecycled()) {
			return null;
		}
		Bitmap processedBitmap = createBorderedCircle(logoBitmap, radius);

		if (logoBitmap.isRecycled()) {
			return null;
		}
		return processedBitmap;
	}
}

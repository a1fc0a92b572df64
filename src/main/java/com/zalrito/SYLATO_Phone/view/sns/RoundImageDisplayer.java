/*
 * Implements the image loader's BitmapDisplayer so that each loaded bitmap is redrawn into a new
 * bitmap before it goes into the target ImageView. display chooses among three drawing routines by
 * the current shape; each returns a square 2 * radius pixels on a side. Sizes start from dimension
 * resources read in the constructor and can be changed through the setters, which display reads at
 * the moment it runs. If drawing runs out of memory, the error is logged and the original bitmap
 * is shown unchanged.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.zalrito.future.R;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.L;

import imageutil.ImageLoaderHelper;

public class RoundImageDisplayer implements BitmapDisplayer {
	private Context context;
	
	/**
	 * Only makeCircle reads this; when true it adds a faint one-pixel ring on the circle's edge.
	 */
	private boolean drawStroke = true;

	/**
	 * When true, makeCircle paints a white disc beneath the image out to the full radius, so the
	 * whiteWidth gap shows as a white ring.
	 */
	public boolean drawOuterRing;
	/**
	 * Half the output side in pixels; setRadius keeps it from being set to zero or below.
	 */
	private int radius;
	/**
	 * Only makeCircle reads this field: it is the gap between the output's outer radius and the
	 * clipped image.
	 */
	private int whiteWidth;
	private ScaleType scaleType;
	private ShapeType shape;
    /**
     * Width of the frame: the inset border in makeSpecialSquare and the outline stroke in
     * makeCommonSquare.
     */
    private int strokeWidth = 0;

	public enum ShapeType{
		isCommonSquare,
		isSpecialSquare,
		isPersonalCircle
	};
	
	public RoundImageDisplayer(Context context) {
		super();
		scaleType = ScaleType.CENTER_INSIDE;
		shape = ShapeType.isCommonSquare;
		this.context = context;
		whiteWidth = context.getResources().getDimensionPixelSize(R.dimen.sns_draw_wite_width);
		radius = context.getResources().getDimensionPixelSize(R.dimen.sns_draw_radius_lenght);
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.sns_draw_icon_frame_width);
	}

	/**
	 * Fills the whole square with a translucent light grey, then scales the full source into the
	 * inset rectangle. Example: radius 40 and strokeWidth 2 give an 80x80 bitmap with the source
	 * drawn into (2,2)-(78,78).
	 */
	private Bitmap makeSpecialSquare(Bitmap source, int radius) {
        int diameter = radius * 2;
        Bitmap bmp = Bitmap.createBitmap(diameter, diameter, Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, diameter, diameter);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xF2D9D9D9);

        canvas.drawRect(rect, paint);
        paint.setColor(0xF2D9D9D9);

        // the source is inset by the frame width so the background shows as a border
        Rect bmpRindRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        int whiteWidth = strokeWidth;
        Rect bmpRect = new Rect(whiteWidth, whiteWidth, diameter - whiteWidth, diameter - whiteWidth);
        canvas.drawBitmap(source, bmpRindRect, bmpRect, paint);
		
        return bmp;
	}



	/**
	 * Stretches the whole source over the full square without keeping its aspect ratio, then
	 * outlines the edge in a faint grey. The stroke is centred on the bounds, so about half its
	 * width falls outside the bitmap.
	 */
	private Bitmap makeCommonSquare(Bitmap source, int radius) {
        int diameter = radius * 2;
        Bitmap bmp = Bitmap.createBitmap(diameter, diameter, Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
		// Turns on anti-aliasing and bitmap filtering for every draw on this canvas, which smooths
		// the scaled source.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, diameter, diameter);
        paint.setAntiAlias(true);
        paint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFFFFFFFF);

        Rect bmpRindRect = new Rect(0, 0, source.getWidth(), source.getHeight());
		canvas.drawBitmap(source, bmpRindRect, rect, paint);
		paint.setColor(0x4CDADADA);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawRect(rect, paint);
		return bmp;
	}

	/**
	 * pixels is the outer radius; the image ends up clipped to a circle of radius pixels -
	 * whiteWidth. Example: pixels 40 and whiteWidth 3 give an 80x80 bitmap with the image inside a
	 * circle of radius 37 centred at (40,40). Returns null for a null or recycled source, or if
	 * drawing the source throws.
	 */
	public Bitmap makeCircle(Bitmap source, int pixels,boolean hasMask) {
		if(source==null||source.isRecycled()){
			return null;
		}
        int diameter = pixels * 2;
        Bitmap bmp = Bitmap.createBitmap(diameter, diameter, Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, diameter, diameter);
        paint.setAntiAlias(true);
        paint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(diameter / 2f, diameter / 2f, pixels - whiteWidth,
                paint);
        // SRC_IN keeps source pixels only where the white disc was drawn, so everything outside
        // the disc stays transparent.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		try{
			canvas.drawBitmap(source, null, rect, paint);
		}catch(Exception e){
		  e.printStackTrace();
		  return null;
		}

		if(drawStroke){
			Paint strokePaint = new Paint();
			strokePaint.setColor(0x1A000000);
			strokePaint.setStrokeWidth(1.0f);
			strokePaint.setStyle(Style.STROKE);
			// Centring the one-pixel line half a pixel in places it just inside the disc's edge.
			canvas.drawCircle(diameter / 2f, diameter / 2f, pixels -whiteWidth - 0.5f,strokePaint );
		}
		if(drawOuterRing){
			paint.setColor(0xFFFFFFFF);
			// DST_OVER draws only beneath existing pixels, so the image stays on top and only the
			// band outside the clipped circle turns white.
			paint.setXfermode(new PorterDuffXfermode(Mode.DST_OVER));
			canvas.drawCircle(diameter / 2f, diameter / 2f, pixels, paint);
		}
		if(hasMask){
			Resources resources = context.getResources();
			paint.setColor(resources.getColor(R.color.theme_color));
			// DARKEN blends the theme colour over the full-radius circle, keeping the darker
			// colour where both are opaque.
			paint.setXfermode(new PorterDuffXfermode(Mode.DARKEN));
			canvas.drawCircle(diameter / 2f, diameter / 2f, pixels, paint);
		}
		
		return bmp;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		ImageView imageView = ImageLoaderHelper.getAwareImageView(bitmap, imageAware);
		// Nothing is shown if the target view cannot be resolved or there is no context.
		if(imageView == null||context == null) return;
		try {
			if (shape == ShapeType.isCommonSquare) {
				bitmap = makeCommonSquare(bitmap, radius);
			} else if (shape == ShapeType.isSpecialSquare) {
				bitmap = makeSpecialSquare(bitmap, radius);
			} else if(shape == ShapeType.isPersonalCircle){
				bitmap = makeCircle(bitmap, radius, false);
			}else{
				bitmap = null;
			}
		} catch (OutOfMemoryError e) {
			L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
		}

        imageView.setScaleType(scaleType);
		imageView.setImageBitmap(bitmap);
	}

	
	public void setShape(ShapeType shape) {
		this.shape = shape;
	}
	
	public void setDrawOuterRing(boolean drawOuterRing) {
		this.drawOuterRing = drawOuterRing;
	}
	
	/**
	 * Zero or negative values are ignored and the previous radius is kept.
	 */
	public void setRadius(int radius) {
		if (radius > 0) {
			this.radius = radius;
		}
	}
	
	public void setRadiusResource(int resid) {
		this.setRadius(context.getResources()
				.getDimensionPixelSize(resid));
	}
	
	public void setScaleType(ScaleType scale) {
		this.scaleType = scale;
	}
	
	/**
	 * Unlike setRadius, any pixel value is accepted here.
	 */
	public void setWhiteWidthResource(int resid) {
		whiteWidth = context.getResources().getDimensionPixelSize(
				resid);
	}
	
}

/*
 * Darkens the whole view with a translucent shadow except for a circular hole around center, to
 * spotlight one point. onDraw draws nothing until center is set. The hole's radius is
 * highlightRadius plus borderWidth. getViewVisRectF returns the square around the bare highlight
 * circle, filling in a default radius first.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.zalrito.future.R;

public class UserLoginTipView extends View {
	private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private int lightColor;
	private int borderWidth;
	private int shadowColor;
	private int highlightRadius;
	private Point center;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Path path;

	public UserLoginTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		path = new Path();
		// In layout previews the resource lookups are skipped, leaving colours and border width at
		// zero.
		if (isInEditMode())
			return;
		shadowColor = Color.parseColor("#af000000");
		lightColor = getResources().getColor(android.R.color.white);
		borderWidth = getResources().getDimensionPixelSize(R.dimen.crop_border_width);
		this.setEnabled(false);
	}

	void drawOverlay(Canvas canvas){
		canvas.save();
		paint.setColor(shadowColor);
		paint.setStyle(Paint.Style.FILL);
		// The four rectangles cover everything outside the highlight square: the strip to its
		// left, then below, above and to its right.
		canvas.drawRect(0, 0, center.x-highlightRadius, getHeight(), paint);
		canvas.drawRect(center.x-highlightRadius, center.y + highlightRadius, getWidth(), getHeight(), paint);
		canvas.drawRect(center.x-highlightRadius, 0, getWidth(), center.y-highlightRadius, paint);
		canvas.drawRect(center.x+highlightRadius, center.y-highlightRadius, getWidth(), center.y+highlightRadius, paint);
		canvas.clipRect(center.x - highlightRadius, center.y - highlightRadius,
				center.x + highlightRadius, center.y + highlightRadius);
		// Inside the clip, an inverse-filled circle shades only the square's corners outside the
		// circle.
		path.setFillType(Path.FillType.INVERSE_WINDING);
		path.addCircle(center.x, center.y, highlightRadius, Path.Direction.CW);
		canvas.drawPath(path, paint);
		canvas.restore();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static boolean supportsDifference(Canvas canvas) {
		// Returns true for any canvas, so onDraw takes the clip-difference branch.
		return true;
	}

	public Point getPoint(){
		return center;
	}

	public RectF getViewVisRectF(){//请务必在资源获取完成后调用该方法
		if(highlightRadius<=0){
			// A non-positive radius defaults to 30% of the shorter side, e.g. 120 for a 400x600
			// view; center must already be set.
			highlightRadius = (int) (0.3F*Math.min(getWidth(), getHeight()));
		}
		return new RectF(center.x-highlightRadius,center.y-highlightRadius,center.x+highlightRadius,center.y+highlightRadius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (center == null)
			return;
		canvas.setDrawFilter(drawFilter);
		// Draw the comparative background
		if (supportsDifference(canvas)) {
			canvas.save();
			// Reset so earlier circles do not accumulate; the clip removes the circle including
			// its border ring, drawColor fills the rest, and save/restore limits the clip to this
			// pass.
			path.reset();
			path.addCircle(center.x, center.y, highlightRadius + borderWidth, Path.Direction.CW);
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawColor(shadowColor);
			canvas.restore();
		} else {
			drawOverlay(canvas);
		}
	}

	public int getHighlightRadius() {
		return highlightRadius;
	}

	public void setHighlightRadius(int highlightRadius) {
		this.highlightRadius = highlightRadius;
	}
	
}

/*
 * Draws the mask over the crop view: a translucent fill outside a centred circle and a white ring
 * around that circle. The radius is 0.3 of the view's shorter side, recomputed on each draw, so
 * the circle fits the crop square CropImageView takes at 0.6 of that side; a 1000×800 view gives a
 * radius of 240 and a square of 480.
 */
package com.zalrito.SYLATO_Phone.view.components.subscaleview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import cn.zalrito.future.R;

public class HighlightView extends View {

    private Paint paint;
    private int overlayColor;
    private int borderColor;
    private int borderWidth;
    /**
     * Adds bitmap filtering and anti-aliasing to every paint drawn, smoothing the clipped circle's
     * edge.
     */
    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Path path;
    private int radius;

    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        path = new Path();
        // In the layout editor the resources are skipped, so the colours and border width stay
        // zero.
        if (isInEditMode()) return;
        overlayColor = Color.parseColor("#80000000");
        borderColor = getResources().getColor(android.R.color.white);
        borderWidth = getResources().getDimensionPixelSize(R.dimen.crop_border_width);
        setEnabled(false);
    }

    /** Draw overlay for a device without support to clip canvas to a path difference */
    void drawOverlay(Canvas canvas) {
        canvas.save();
        //上
        paint.setColor(overlayColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, getWidth(), getHeight() / 2f - radius, paint);
        //左
        canvas.drawRect(0, getHeight() / 2f - radius, getWidth() / 2f - radius, getHeight() / 2f + radius, paint);
        //右
        canvas.drawRect(getWidth() / 2f + radius, getHeight() / 2f - radius, getWidth(), getHeight() / 2f + radius, paint);
        // 下
        canvas.drawRect(0, getHeight() / 2f + radius, getWidth(), getHeight(), paint);

        // Limits the inverse-filled circle below to its bounding square, so it only fills that
        // square's corners, which the four rectangles left open.
        canvas.clipRect(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);

        path.setFillType(Path.FillType.INVERSE_WINDING);//用于获取边界相交的最大区域
        path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);//此处画个矩形其实就是所要画的阴影区域
        canvas.restore();
    }

    /**
     * Before the first draw radius is still zero, so it is worked out here from the current size.
     */
    public RectF getViewVisRectF() {
        if (radius <= 0){
            radius = (int) (Math.min(getWidth(), getHeight()) * 0.3f);
        }
        return new RectF(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        radius = (int) (Math.min(getWidth(), getHeight()) * 0.3f);
        canvas.setDrawFilter(drawFilter);
        if (canClipPath(canvas)) {
            canvas.save();
            path.reset();
            // The clip reaches out by the border width, so the overlay stops at the ring's outer
            // edge.
            path.addCircle(getWidth() / 2f, getHeight() / 2f, radius + borderWidth, Path.Direction.CW);
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawColor(overlayColor);
            canvas.restore();
        } else {
            drawOverlay(canvas);
        }
        canvas.save();
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on its path, so radius plus half the width puts the ring between
        // radius and radius + borderWidth, the band the overlay left clear.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius + borderWidth / 2f, paint);
        canvas.restore();
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    static boolean canClipPath(Canvas canvas) {
        return true;
    }

    /**
     * Zero until the first draw or a getViewVisRectF call sets it.
     */
    public int getHighlightRadius() {
        return radius;
    }
}

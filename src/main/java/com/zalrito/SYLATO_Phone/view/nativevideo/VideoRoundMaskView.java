/*
 * Draws a frame-sized overlay in coverColor that fills only the part of each corner lying outside
 * a quarter circle, so content under the view looks rounded. Each draw builds two bitmaps, pie
 * wedges for the rounded corners and squares for the corner areas, and composites them in an
 * offscreen layer with SRC_OUT so that only the squares minus the wedges remain. New radii and
 * colors take effect on the next draw.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * 视频相关的mask view
 */
public class VideoRoundMaskView extends View {

    /**
     * Corner radii in pixels, 30 by default; each radius also sets the size of the square drawn at
     * that corner.
     */
    private int topLeftRadius = 30;
    private int bottomLeftRadius = 30;
    private int topRightRadius = 30;
    private int bottomRightRadius = 30;
    private int coverColor = Color.WHITE;

    public VideoRoundMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Bitmap buildSquareCornerMask(int width, int heigh) {
        Bitmap bitmap = Bitmap.createBitmap(width, heigh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //x,y,x1,y1
        paint.setColor(coverColor);
        // Each square is radius by radius and anchored to its corner; with radius 30 the top-left
        // square spans 0 to 30 on both axes.
        canvas.drawRect(new RectF(0, 0, topLeftRadius, topLeftRadius), paint);
        canvas.drawRect(new RectF(0, getHeight() - bottomLeftRadius, bottomLeftRadius, getHeight()), paint);
        // 右上区域
        canvas.drawRect(new RectF(getWidth() - topRightRadius, 0, getWidth(), topRightRadius), paint);
        // 右下区域
        canvas.drawRect(new RectF(getWidth() - bottomRightRadius, getHeight() - bottomRightRadius, getWidth(), getHeight()), paint);

        return bitmap;
    }

    private Bitmap buildRoundCornerMask(int width, int heigh) {
        Bitmap bitmap = Bitmap.createBitmap(width, heigh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //x,y,x1,y1
        paint.setColor(0xffffcc44);
        // The oval's bounding box is twice the radius, so each wedge is a quarter circle of that
        // radius, centered radius pixels in from the corner. The start angles 180, 90, 270 and 0
        // pick the quarter that faces each corner, and useCenter true fills the wedge. Only which
        // pixels the wedges cover matters, not their color.
        canvas.drawArc(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), 180, 90, true, paint);
        canvas.drawArc(new RectF(0, getHeight() - bottomLeftRadius * 2, bottomLeftRadius * 2, getHeight()), 90, 90, true, paint);
        // 右上区域
        canvas.drawArc(new RectF(getWidth() - topRightRadius * 2, 0, getWidth(), topRightRadius * 2), 270, 90, true, paint);
        // 右下区域
        canvas.drawArc(new RectF(getWidth() - bottomRightRadius * 2, getHeight() - bottomRightRadius * 2, getWidth(), getHeight()), 0, 90, true, paint);
        return bitmap;
    }

    /**
     * Arguments run top-left, top-right, bottom-left, bottom-right, which differs from the order
     * the fields are declared in.
     */
    public void setCornerRadii(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint palette = new Paint();
        palette.setFilterBitmap(false);
        palette.setStyle(Paint.Style.FILL);
        // Drawing into a separate layer makes SRC_OUT compare against the wedges alone and not
        // against whatever lies under the view; restoreToCount then composites the result back.
        final int save = canvas.saveLayer(0, 0, getWidth(), getHeight(),
                null, Canvas.ALL_SAVE_FLAG);
        // 画圆角图形
        canvas.drawBitmap(buildRoundCornerMask(getWidth(), getHeight()), 0, 0, palette);
        // SRC_OUT keeps square pixels only where the layer is empty. For radius 30, the pixel at
        // (1,1) lies outside the wedge and gets coverColor, while (25,25) lies inside it and stays
        // clear.
        palette.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // 方形减去圆角部分，得到四角的蒙层
        canvas.drawBitmap(buildSquareCornerMask(getWidth(), getHeight()), 0, 0, palette);
        palette.setXfermode(null);
        canvas.restoreToCount(save);
    }

    /**
     * 设置覆盖颜色
     *
     * @param coverColor 颜色
     */
    public void setCoverColor(@ColorInt int coverColor) {
        // Nothing is redrawn here; the new color shows on the next onDraw.
        this.coverColor = coverColor;
    }
}

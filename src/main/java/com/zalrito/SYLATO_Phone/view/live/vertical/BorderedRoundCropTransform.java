/*
 * Glide bitmap transformation that draws the source bitmap through a clamped BitmapShader into a
 * rounded rectangle on a pooled ARGB_8888 bitmap of the same size, then strokes a border along the
 * same path. The bits of cornerFlags choose which corners are rounded. equals and
 * updateDiskCacheKey both cover the same five configuration ints, so Glide's memory and disk
 * caches keep results with different settings apart. hashCode is a constant, so every instance
 * shares one hash value and equals alone tells them apart.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class BorderedRoundCropTransform implements Transformation<Bitmap> {
    /**
     * Fixed prefix that is fed into the disk cache key before the packed parameters.
     */
    private static final byte[] CACHE_KEY_BYTES = "com.sylato.rmt.ui.common.BorderedRoundCrop".getBytes(Key.CHARSET);
    private int radius;
    private int borderWidth;
    private int borderColor;
    private int inset;
    private BitmapPool bitmapPool;
    private int cornerFlags;

    public BorderedRoundCropTransform(Context context, int radius, int inset, int borderWidth, int borderColor, int cornerFlags) {
        // The pool comes from the Glide singleton at construction; output bitmaps are taken from
        // it and handed back to it through BitmapResource.
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.inset = inset;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.cornerFlags = cornerFlags;
    }

    private void drawRoundRectBorder(Canvas canvas, Paint fillPaint,
                                     float width, float height, Paint borderPaint) {
        // The path rectangle is inset on every side by inset plus half the stroke width, so a
        // stroke centred on the path stays inside the inset area; e.g. width 100, inset 0 and
        // borderWidth 4 give left 2 and right 98.
        float right = width - this.inset;
        float bottom = height - this.inset;
        float borderRadiusHalf = this.borderWidth / 2f;
        Path ePath = new Path();//区域边框
        float[] radii = new float[8];
        //cornerFlags 的第3~0位依次控制左上、右上、右下、左下角是否为圆角
        for (int i = 3, flags = cornerFlags; i >= 0; i--, flags >>= 1) {
            // Each bit fills one x,y pair of the radii array, which addRoundRect reads as
            // top-left, top-right, bottom-right, bottom-left; e.g. 15 rounds all four corners and
            // 12 (binary 1100) rounds only the top two.
            radii[i * 2 + 1] = (flags & 0x01) > 0 ? radius : 0f;
            radii[i * 2]     = (flags & 0x01) > 0 ? radius : 0f;
        }
        ePath.addRoundRect(new RectF(inset+borderRadiusHalf, inset+borderRadiusHalf, right - borderRadiusHalf, bottom - borderRadiusHalf),
                radii, Path.Direction.CW);
        // The fill goes first so that the border stroke is painted over the edge of the image.
        canvas.drawPath(ePath, fillPaint);
        canvas.drawPath(ePath, borderPaint);
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {

        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // The output takes the source's dimensions; outWidth and outHeight are not used here.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // With CLAMP and no shader matrix, the source is sampled one-to-one from the origin rather
        // than scaled into the path.
        fillPaint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        drawRoundRectBorder(canvas, fillPaint, width, height, borderPaint);

        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BorderedRoundCropTransform) {
            BorderedRoundCropTransform other = (BorderedRoundCropTransform) o;
            return radius == other.radius && inset == other.inset && borderWidth == other.borderWidth
                    && borderColor == other.borderColor && cornerFlags == other.cornerFlags;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Constant hash, consistent with equals because equal instances always produce the same
        // value.
        return -221884725;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(CACHE_KEY_BYTES);
        // 20 bytes hold five 4-byte ints in a fixed order; this must list the same fields that
        // equals compares, or the cache could reuse a result drawn with other settings.
        messageDigest.update(ByteBuffer.allocate(20).putInt(radius).putInt(inset).putInt(borderWidth)
                .putInt(borderColor).putInt(cornerFlags).array());
    }
}

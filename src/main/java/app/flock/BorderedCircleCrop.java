/*
 * Glide transformation that center-crops a bitmap into a square sized by the smaller requested
 * side, clips it to a circle and strokes a faint ring just inside the edge. transform scales the
 * source to cover the square and draws a filled circle. It then draws the bitmap through a
 * Porter-Duff mode so that only pixels over the circle survive, and finally calls drawBorder on
 * the result. An optional border color, set through setBorderColor before Glide uses the instance,
 * fills the circle behind the image; it also feeds equals, hashCode and the disk cache key, so
 * crops with different colors are cached separately.
 */
package app.flock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class BorderedCircleCrop extends BitmapTransformation {
    /**
     * Flag value 7 combines anti-aliasing, bitmap filtering and dithering; maskPaint gets its
     * SRC_IN mode in the static block at the end of the class.
     */
    private static final Paint maskPaint = new Paint(7);
    private static final Paint circlePaint = new Paint(7);
    private static final byte[] cacheKeyBytes = "com.zalrito.SYLATO_Phone.flock.BorderedCircleCrop".getBytes(Key.CHARSET);
    /**
     * Integer.MIN_VALUE marks that no color was set; any other value makes transform use a colored
     * fill with SRC_ATOP.
     */
    private int borderColor = Integer.MIN_VALUE;

    public BorderedCircleCrop() {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(outWidth, outHeight);
        float radius = (float)size / 2.0F;
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The larger ratio makes the scaled image cover the whole square: a 400x200 source with
        // size 100 gives scale 0.5, a 200x100 rectangle at left -50, top 0, so both sides are
        // cropped evenly.
        float scale = Math.max((float)size / (float)width, (float)size / (float)height);
        float scaledWidth = scale * (float)width;
        float scaledHeight = scale * (float)height;
        float left = ((float)size - scaledWidth) / 2.0F;
        float top = ((float)size - scaledHeight) / 2.0F;
        RectF destination = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Bitmap toTransformCopy = copyWithConfig(pool, toTransform);
        Bitmap result = pool.get(size, size, selectConfig(toTransform));
        // The output must keep alpha so that the corners outside the circle stay transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint circle = circlePaint;
        Paint mask = maskPaint;
        if(borderColor != Integer.MIN_VALUE){
            circle = new Paint(circlePaint);
            circle.setStyle(Paint.Style.FILL);
            circle.setColor(borderColor);
            mask = new Paint(maskPaint);
            // With SRC_ATOP the image is drawn only over the colored circle, and that color shows
            // through the image's transparent pixels; the default SRC_IN keeps only the image
            // inside the circle.
            mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        }
        canvas.drawCircle(radius, radius, radius, circle);
        canvas.drawBitmap(toTransformCopy, null, destination, mask);
        // Detaches this canvas from the result before drawBorder opens its own canvas on it.
        canvas.setBitmap(null);

        drawBorder(result, radius);

        // Only a separate copy made by copyWithConfig goes back to the pool; the caller's source
        // bitmap is left alone.
        if (!toTransformCopy.equals(toTransform)) {
            pool.put(toTransformCopy);
        }

        return result;
    }

    private void drawBorder(@NonNull Bitmap bitmap, float radius){
        Canvas canvas = new Canvas(bitmap);
        Paint borderPaint = new Paint();
        borderPaint.setStrokeWidth(1);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0x1a000000);
        // The 1-pixel translucent stroke is centered on radius - 1, so it lies inside the bitmap
        // rather than being cut off at its edge.
        canvas.drawCircle(radius, radius, radius - 1f, borderPaint);
        canvas.setBitmap(null);
    }

    public void setBorderColor(int color){
        this.borderColor = color;
    }

    @Override
    public boolean equals(Object o) {
        // Instances with the same border color are equal, which matches the hash and disk cache key.
        return o instanceof BorderedCircleCrop && ((BorderedCircleCrop) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return 31 * 453573420 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
        if (borderColor != Integer.MIN_VALUE) {
            // Appends the color as four big-endian bytes; an unset color adds nothing after the
            // fixed prefix.
            messageDigest.update(ByteBuffer.allocate(4).putInt(borderColor).array());
        }
    }

    private static Bitmap copyWithConfig(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap) {
        Bitmap.Config config = selectConfig(inBitmap);
        if (config.equals(inBitmap.getConfig())) {
            return inBitmap;
        } else {
            Bitmap result = pool.get(inBitmap.getWidth(), inBitmap.getHeight(), config);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(inBitmap, 0.0F, 0.0F, null);
            return result;
        }
    }

    @NonNull
    private static Bitmap.Config selectConfig(@NonNull Bitmap inBitmap) {
        // RGBA_F16 is kept only on API 26 and above, and only for sources already in that config;
        // every other source is drawn in ARGB_8888.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16.equals(inBitmap.getConfig()) ? Bitmap.Config.RGBA_F16 : Bitmap.Config.ARGB_8888;
    }

    static {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }
}

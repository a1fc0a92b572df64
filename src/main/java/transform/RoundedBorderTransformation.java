/*
 * Paints the bitmap through a clamped BitmapShader into a rounded rectangle of the same size, and
 * then strokes an optional border inside it. equals, hashCode and updateDiskCacheKey all depend on
 * the fixed ID, the radius and the border, so Glide treats transformations with equal values as
 * the same cache entry.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the picture's corners (radius in pixels) and frames it with a thin border of the given
 * width, a faint dark line that keeps light pictures apart from a light page.
 */
public class RoundedBorderTransformation extends BitmapTransformation {

    private static final byte[] ID = "transform.RoundedBorderTransformation".getBytes(Key.CHARSET);
    /**
     * An ARGB colour: black at alpha 0x1F, which is 31 of 255, or about 12 percent.
     */
    private static final int BORDER_COLOR = 0x1F000000;

    private final int radius;
    private final int border;

    public RoundedBorderTransformation(int radius, int border) {
        this.radius = radius;
        this.border = border;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source's size, and it has alpha so the cut-off corners stay
        // transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (border > 0) {
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(border);
            stroke.setColor(BORDER_COLOR);
            // A stroke is centred on its path, so insetting by half its width keeps the line
            // inside the bitmap. For example, a border of 2 gives an inset of 1.
            float half = border / 2f;
            canvas.drawRoundRect(new RectF(half, half, width - half, height - half), radius, radius, stroke);
        }
        // Detaches the canvas so it no longer refers to the result bitmap.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedBorderTransformation && ((RoundedBorderTransformation) o).radius == radius
                && ((RoundedBorderTransformation) o).border == border;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * java.util.Arrays.hashCode(ID) + radius) + border;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // Eight bytes hold the two ints, radius then border.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(border).array());
    }
}

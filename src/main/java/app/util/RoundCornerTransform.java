/*
 * Glide transformation that redraws each bitmap with rounded corners. The constructor converts the
 * radius from dp to pixels once through BitmapUtils.dpToPx; transform draws the source through a
 * BitmapShader into an ARGB_8888 bitmap of the same size, taken from the pool or newly created,
 * and ignores the requested width and height. updateDiskCacheKey mixes the fixed ID bytes with the
 * radius so different radii are cached apart.
 */
package app.util;

import android.content.Context;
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

public class RoundCornerTransform extends BitmapTransformation {
    private static final byte[] KEY_ID = "com.zalrito.SYLATO_Phone.utils.GlideRoundTransform".getBytes(Key.CHARSET);
    private final float radius;

    public RoundCornerTransform(@NonNull Context context, float f) {
        radius = BitmapUtils.dpToPx(context, f);
    }

    private Bitmap createRoundBitmap(BitmapPool bitmapPool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Same size as the source, so the shader maps pixels one to one and CLAMP only matters at
        // the edges.
        Bitmap bitmap2 = bitmapPool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap2 == null) {
            bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap2);
        Paint paint = new Paint();
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        paint.setShader(new BitmapShader(bitmap, tileMode, tileMode));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
        float f = radius;
        canvas.drawRoundRect(rectF, f, f, paint);
        return bitmap2;
    }

    @Override // com.bumptech.glide.load.Key
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(KEY_ID);
        // The pixel radius is truncated to an int and written as four bytes, so radii of 8.2 and
        // 8.9 pixels give the same key.
        messageDigest.update(ByteBuffer.allocate(4).putInt((int) radius).array());
    }

    @Override // com.bumptech.glide.load.resource.bitmap.BitmapTransformation
    protected Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap bitmap, int i, int i2) {
        return createRoundBitmap(bitmapPool, bitmap);
    }
}

/*
 * Glide transformation that paints the source into a new square bitmap through a clamped bitmap
 * shader, offset so that the middle of the longer side is kept. The output side is the shorter
 * source side, not outWidth or outHeight, and the corner radius comes from the constructor used.
 */
package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import app.util.DensityUtils;

/**
 * Crops the image to a centered square and draws it with rounded corners.
 */
public class RoundedSquareTransformation extends BitmapTransformation {


    private static final byte[] cacheKeyBytes = "com.zalrito.SYLATO_Phone.modules.alverix.utils.FlockLogoTransformation".getBytes(Key.CHARSET);

    /**
     * Stays 0, giving square corners, when built from a BitmapPool; the Context constructor sets
     * 2dp in pixels.
     */
    private float cornerRadius = 0f;

    /**
     * Output bitmaps come from this pool, set at construction, not from the pool passed to
     * transform.
     */
    private BitmapPool bitmapPool;

    public RoundedSquareTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
        cornerRadius = DensityUtils.dpToPx(context, 2);
    }

    public RoundedSquareTransformation(BitmapPool pool) {
        bitmapPool = pool;
    }

    @Override
    protected @NonNull Bitmap transform(@NonNull BitmapPool pool,
                                        @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // E.g. a 300×200 source gives a 200 square with dx 50 and dy 0, so the shader shifts left
        // by 50 and the middle 200 columns fill the output.
        int squareSize = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int dx = (toTransform.getWidth() - squareSize) / 2;
        int dy = (toTransform.getHeight() - squareSize) / 2;

        Bitmap result = bitmapPool.get(squareSize, squareSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The rounded rect spans the whole bitmap, so only the corner areas outside the curves are
        // left unpainted.
        canvas.drawRoundRect(new RectF(0f, 0f, squareSize, squareSize), cornerRadius, cornerRadius, paint);

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key bytes are constant, so the corner radius does not change the disk cache key.
        messageDigest.update(cacheKeyBytes);
    }
}

/*
 * Glide bitmap transformation that scales an image to cover the requested size and draws it from
 * its top-left corner, so overflow is cropped at the right and bottom. transform takes a pooled
 * bitmap of the output size and hands it to centerCropTop as the bitmap to draw on.
 */
package app.image2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CenterCropTopTransformation extends BitmapTransformation {

    /**
     * Fixed bytes fed to the disk cache key, so every instance shares one key.
     */
    private static final byte[] ID_BYTES = "com.zalrito.SYLATO_Phone.modules.alverix.utils.TopCenterCropTransformation".getBytes(Key.CHARSET);

    public static Bitmap centerCropTop(Bitmap recycled, Bitmap toCrop, int width, int height) {
        if (toCrop == null) {
            return null;
        }

        // Scale first fits the width; e.g. 200×100 into 100×100 gives 0.5, which leaves a height
        // of 50, so the check below raises it to 100/100 = 1.0 and 100 pixels are cut from the
        // right.
        float scale = 1.0F;
        Matrix m = new Matrix();
        int sw = toCrop.getWidth();
        int sh = toCrop.getHeight();
        if (sw > 0) {
            scale = (float) width / sw;
        }
        // Scale up to fill the height when fitting the width leaves it short; the top edge stays anchored.
        if (sh > 0) {
            if ((float) sh * scale < (float) height) {
                scale = (float) height / (float) sh;
            }
        }
        m.setScale(scale, scale);
        Bitmap result = recycled;
        if (result == null) {
            // A new bitmap is made only when none was passed in; it keeps the source's config, or
            // ARGB_8888 when that is unknown.
            result = Bitmap.createBitmap(width, height, getConfigOrDefault(toCrop));
        }
        TransformationUtils.setAlpha(toCrop, result);
        // Flag value 6 combines bitmap filtering and dithering.
        Paint paint = new Paint(6);
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toCrop, m, paint);
        return result;
    }


    @Override
    protected @Nullable Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap bitmap,
                                         int outWidth, int outHeight) {
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap recycled = bitmapPool.get(outWidth, outHeight, config);
        Bitmap result = centerCropTop(recycled, bitmap, outWidth, outHeight);

        // The pooled bitmap is recycled only when it was not returned as the result.
        if (recycled != null && recycled != result && !recycled.isRecycled()) {
            recycled.recycle();
        }
        return result;
    }

    private static Bitmap.Config getConfigOrDefault(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}

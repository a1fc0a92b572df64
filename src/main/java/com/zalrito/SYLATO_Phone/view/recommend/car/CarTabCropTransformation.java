/*
 * Glide bitmap transformation that scales an image to the target width and then aligns it to the
 * top or to the bottom of the target height, cutting off whatever overflows. cropFlag picks the
 * alignment and is the only state used by equals, hashCode and the disk cache key, so instances
 * with the same flag share cached results. Drawing goes through a static lock that serializes
 * draws only on a fixed list of device models.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class CarTabCropTransformation extends BitmapTransformation {
    private static final byte[] cacheKeyBytes;
    /**
     * One Paint with bitmap filtering and dithering, shared by all draws and not changed after
     * creation.
     */
    private static final Paint paint;
    private static final Set<String> legacyDeviceModels;
    // Real lock only on the listed device models, a no-op lock elsewhere
    private static final Lock drawLock;

    static {
        // These bytes and cropFlag form the disk cache key. Changing the string makes earlier
        // cached results unreachable.
        cacheKeyBytes = "com.zalrito.SYLATO_Phone.view.recommend.car.CarTabCrop".getBytes(Key.CHARSET);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        legacyDeviceModels = new HashSet<>(
                Arrays.asList(
                        "XT1085",
                        "XT1092",
                        "XT1093",
                        "XT1094",
                        "XT1095",
                        "XT1096",
                        "XT1097",
                        "XT1098",
                        "XT1031",
                        "XT1028",
                        "XT937C",
                        "XT1032",
                        "XT1008",
                        "XT1033",
                        "XT1035",
                        "XT1034",
                        "XT939G",
                        "XT1039",
                        "XT1040",
                        "XT1042",
                        "XT1045",
                        "XT1063",
                        "XT1064",
                        "XT1068",
                        "XT1069",
                        "XT1072",
                        "XT1077",
                        "XT1078",
                        "XT1079"));
        // Picked once per class load from Build.MODEL.
        drawLock =
                legacyDeviceModels.contains(Build.MODEL) ? new ReentrantLock() : new NoOpLock();
    }

    /**
     * Lock whose lock and unlock do nothing and whose tryLock calls always return true;
     * newCondition throws. drawWithLock calls only lock and unlock.
     */
    private static final class NoOpLock implements Lock {

        @Override
        public void lock() {

        }

        @Override
        public void lockInterruptibly() throws InterruptedException {

        }

        @Override
        public boolean tryLock() {
            return true;
        }

        @Override
        public boolean tryLock(long time, @NonNull TimeUnit unit) throws InterruptedException {
            return true;
        }

        @Override
        public void unlock() {

        }

        @NonNull
        @Override
        public Condition newCondition() {
            throw new UnsupportedOperationException("Should not be called");
        }
    }

    private int cropFlag;

    CarTabCropTransformation(int cropFlag) {
        super();
        this.cropFlag = cropFlag;
        CarTabThemeHelper.log("CarTabCrop cropImgFlag: " + cropFlag);
    }

    /**
     * unlock sits in finally so that a failing draw does not leave the real lock held on the
     * listed devices. The canvas is detached from the result bitmap once drawing is done.
     */
    private static void drawWithLock(@NonNull Bitmap inBitmap, @NonNull Bitmap result, Matrix matrix) {
        drawLock.lock();
        try {
            final Canvas canvas = new Canvas(result);
            canvas.drawBitmap(inBitmap, matrix, paint);
            recycleCanvas(canvas);
        } finally {
            drawLock.unlock();
        }
    }

    @NonNull
    private Bitmap fitCarTabCrop(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap,
                                 int width, int height) {
        CarTabThemeHelper.log("in fitCarTabCrop width: " + width + " height: " + height
                + " inBitmap.getWidth(): " + inBitmap.getWidth()
                + " inBitmap.getHeight(): " + inBitmap.getHeight());
        // An image already at the target size is returned as it is, and no pool bitmap is taken.
        if (inBitmap.getWidth() == width && inBitmap.getHeight() == height) {
            return inBitmap;
        }

        final float scale;
        final float dx = 0, dy;
        final Matrix m = new Matrix();
        // Both branches scale by width only, so the height follows the aspect ratio. For input
        // 100x200 and output 50x80 the scale is 0.5 and the scaled height is 100. A nonzero flag
        // keeps dy at 0, showing the top 80 rows and cutting 20 at the bottom. Flag 0 gives dy =
        // 80 - 100 = -20, shifting the image up so its bottom edge lines up and about 20 rows are
        // cut at the top. An image shorter than the target is moved down to the bottom edge when
        // the flag is 0.
        if (cropFlag != 0) {
            scale = width * 1f / inBitmap.getWidth();
            dy = 0;
        } else {
            scale = width * 1f / inBitmap.getWidth();
            dy = height - inBitmap.getHeight() * scale;
        }
        CarTabThemeHelper.log("fitCarTabCrop"
                + " mCarTabImgFlag: " + cropFlag
                + " dy: " + dy
                + " scale: " + scale);
        m.setScale(scale, scale);
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        // The result bitmap comes from Glide's pool in the input's config, and setAlpha copies
        // onto it whether the input has alpha.
        final Bitmap result = pool.get(width, height, configOf(inBitmap));
        TransformationUtils.setAlpha(inBitmap, result);

        drawWithLock(inBitmap, result, m);

        return result;
    }

    private static void recycleCanvas(Canvas canvas) {
        canvas.setBitmap(null);
    }

    @NonNull
    private static Bitmap.Config configOf(@NonNull Bitmap bitmap) {
        // Bitmap.getConfig can return null, and ARGB_8888 is used in that case.
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CarTabCropTransformation) {
            return cropFlag == ((CarTabCropTransformation) o).cropFlag;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, which compares only cropFlag.
        return -2029535230 + 31 * cropFlag;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return fitCarTabCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
        // Four big-endian bytes of cropFlag follow the class bytes, so each flag value gets its
        // own disk cache entries.
        messageDigest.update(ByteBuffer.allocate(4).putInt(cropFlag).array());

    }

}

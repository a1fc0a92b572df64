/*
 * Blurs a picture for Glide: transform draws the source scaled down by sampling into a pooled
 * bitmap, runs three rounds of a horizontal then a vertical box blur over its pixel array, and
 * writes the pixels back. The cache methods combine the class ID with radius and sampling, so each
 * setting is cached apart.
 */
package imagetransform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Blurs the picture: it is scaled down by sampling, blurred with a box blur of the given radius
 * (three passes, close to a Gaussian blur) and shown at the scaled-down size, which Glide fits to
 * the target.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final byte[] ID = "imagetransform.BlurTransformation".getBytes(Key.CHARSET);

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        // Both values are clamped to at least 1, so a zero or negative argument cannot cause a
        // division by zero.
        this.radius = Math.max(1, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A 1000 x 600 source with sampling 4 gives a 250 x 150 bitmap; the floor of 1 keeps a
        // tiny source from giving an empty one.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.setBitmap(null);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Caps the radius at the larger side; windows that run past the ends of a line read
        // clamped edge pixels instead.
        int r = Math.min(radius, Math.max(width, height));
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, r, true);
            boxBlur(pixels, width, height, r, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One box blur pass along rows (horizontal) or columns, per colour channel. */
    private static void boxBlur(int[] pixels, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            long a = 0, red = 0, g = 0, b = 0;
            int count = 0;
            // Seeds the sums for the window centred on index 0, repeating the first pixel for
            // indices below 0; count ends at 2r + 1.
            for (int i = -r; i <= r; i++) {
                int p = line[Math.min(Math.max(i, 0), length - 1)];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                // With r = 1 and a line starting 0, 30, 60, pixel 0 gets (0 + 0 + 30) / 3 = 10 in
                // each channel.
                int value = (int) (a / count) << 24 | (int) (red / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                pixels[horizontal ? l * width + i : i * width + l] = value;
                // Slides the window by subtracting the pixel that leaves at i - r and adding the
                // one that enters at i + r + 1, both clamped to the line.
                int out = line[Math.min(Math.max(i - r, 0), length - 1)];
                int in = line[Math.min(i + r + 1, length - 1)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * java.util.Arrays.hashCode(ID) + radius) + sampling;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // Radius and sampling go in as two big-endian ints after the ID.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(sampling).array());
    }
}

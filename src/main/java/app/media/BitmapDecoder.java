package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Reads pictures from files: their size, the rotation their EXIF data asks for, and a decoded
 * bitmap sampled down to a size limit.
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /** The clockwise rotation (0, 90, 180 or 270) the picture's EXIF orientation asks for. */
    public static int readDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static int readPictureDegree(String path) {
        return readDegree(path);
    }

    public static int readRotation(String path) {
        return readDegree(path);
    }

    public static int getRotation(String path) {
        return readDegree(path);
    }

    /** A copy turned clockwise by degree; the bitmap itself when degree is 0. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** {width, height} of the picture file, {0, 0} when it cannot be read. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Decodes a picture file sampled so that its longer side is at most maxSide pixels (0: the
     * longer side of the screen), turned upright by its EXIF rotation when rotate is set.
     */
    public static Bitmap decode(Context context, String path, int maxSide, boolean rotate) {
        if (path == null) {
            return null;
        }
        if (maxSide <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
        int[] size = getImageSize(path);
        if (size[0] <= 0 || size[1] <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (Math.max(size[0], size[1]) > (long) maxSide * sample) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        return rotate ? rotateBitmap(bitmap, readDegree(path)) : bitmap;
    }

    /** Draws the drawable into a new bitmap of the given size. */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && width <= 0 && height <= 0) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = width > 0 ? width : Math.max(drawable.getIntrinsicWidth(), 1);
        int h = height > 0 ? height : Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}

/*
 * Crops any bitmap taller than one and a half times its width down to its top width×1.5 region,
 * then paints a fade to translucent black across the bottom tenth of the crop. Null, recycled or
 * shorter bitmaps are returned unchanged.
 */
package app.episode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * 裁剪过高的图片，并在底部叠加一层渐变
 */
public class GradientBitmapProcessor implements BitmapProcessor {
    private final String tag = GradientBitmapProcessor.class.getSimpleName();

    private int[] gradientColors = {
            Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255),
            Color.argb(50, 0, 0, 0)};
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public Bitmap process(Bitmap bitmap) {

        if(bitmap != null && !bitmap.isRecycled()) {
            // Example: a 400×1000 image exceeds 400×1.5 = 600, so it is cut to 400×600.
            if(bitmap.getHeight() > bitmap.getWidth() * 1.5f) {


                Bitmap targetBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (int)(bitmap.getWidth() * 1.5f));

                Canvas canvas = new Canvas(targetBitmap);

                // For a 600 px crop the gradient spans the last 60 px, y 540 to 600. The stops at
                // 0 and 0.25 are fully transparent, so the darkening starts 15 px in and reaches
                // alpha 50 at the bottom.
                int gradientLength = targetBitmap.getHeight() / 10;
                LinearGradient backGradient = new LinearGradient(0, targetBitmap.getHeight() - gradientLength, 0,
                        targetBitmap.getHeight(), gradientColors,
                        new float[] {0, 0.25f, 1f }, Shader.TileMode.CLAMP);
                paint.setShader(backGradient);

                canvas.drawPaint(paint);

                // The source is recycled only when a separate bitmap was produced, so the bitmap
                // being returned is never recycled here.
                if(targetBitmap != bitmap) {
                    bitmap.recycle();
                }

                return targetBitmap;
            }
        }
        return bitmap;
    }
}

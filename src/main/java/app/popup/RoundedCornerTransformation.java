/*
 * Implements the GIF library's Transform hooks. onBoundsChange records the target rectangle, and
 * onDraw fills it with the bitmap. Changes to bounds and to radius both drop the cached shader, so
 * the next rounded draw rebuilds it with current values.
 */
package app.popup;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.FloatRange;

import pl.droidsonroids.gif.transforms.Transform;

/**
 * 将位图缩放绘制到目标区域，并将上方两个角绘制为圆角。
 * <p>
 * 圆角半径为 0 时直接绘制位图。
 */
public class RoundedCornerTransformation implements Transform {
    private final RectF bounds = new RectF();
    private float radius;
    private Shader shader;

    /**
     * @param radius 圆角半径
     */
    public RoundedCornerTransformation(@FloatRange(from = 0) float radius) {
        setRadius(radius);
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, Bitmap bitmap) {
        if (radius == 0) {
            canvas.drawBitmap(bitmap, null, bounds, paint);
        } else {
            // Built once per bounds and radius: translate to the bounds' top-left, then scale the
            // bitmap to fill it. For example, a 100x50 bitmap in 200x200 bounds scales by 2 and 4.
            if (shader == null) {
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix matrix = new Matrix();
                matrix.setTranslate(bounds.left, bounds.top);
                matrix.preScale(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            Path path = new Path();
            // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two top corners are rounded.
            float[] radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
            path.addRoundRect(bounds, radii, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        this.bounds.set(bounds);
        this.shader = null;
    }

    /**
     * 设置新的圆角半径，负值按 0 处理。
     *
     * @param radius 新的圆角半径
     */
    public void setRadius(@FloatRange(from = 0) float radius) {
        radius = Math.max(0, radius);
        // Compared after clamping, so setting -3 when the radius is already 0 keeps the cached
        // shader.
        if (radius != this.radius) {
            this.radius = radius;
            shader = null;
        }
    }
}

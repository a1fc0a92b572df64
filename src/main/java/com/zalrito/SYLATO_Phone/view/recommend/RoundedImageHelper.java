/*
 * Holds an image view together with an anti-aliased paint, a matrix and a fixed corner radius of
 * 20. setClipSize records a clip rectangle of the given width and height at the origin.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

public class RoundedImageHelper {
    private RectF clipRect;
    private Matrix matrix;
    private Paint paint;
    private ImageView imageView;
    private int cornerRadius;

    public RoundedImageHelper(ImageView imageView) {
        this.imageView = imageView;
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        cornerRadius = 20;
    }

    public void setClipSize(int width, int height, int left, int top) {
        clipRect = new RectF(0, 0, width, height);
    }
}

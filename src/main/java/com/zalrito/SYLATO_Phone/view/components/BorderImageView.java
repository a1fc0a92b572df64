/*
 * Draws a translucent stroke inside the view's bounds over the picture. When
 * setNeedCustomMatrix(true) is set, it replaces the scale type with a matrix that scales the
 * drawable to cover the content area, centres it horizontally and aligns its top edge. applyMatrix
 * reruns whenever the drawable or the frame changes, because it needs both sizes. Switching the
 * matrix off restores the scale type that was in place before.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView with a thin border around its picture. With the custom matrix on, the picture fills
 * the width and keeps its top in view (a top-aligned centre crop), so faces and headlines in
 * tall pictures stay visible.
 */
public class BorderImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean needCustomMatrix;
    /**
     * The scale type that MATRIX replaced, restored when the custom matrix is switched off.
     */
    private ScaleType savedScaleType;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Half the display density in pixels, but never less than one pixel.
        borderPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density / 2f));
        borderPaint.setColor(0x1A000000);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setNeedCustomMatrix(boolean needCustomMatrix) {
        this.needCustomMatrix = needCustomMatrix;
        if (!needCustomMatrix && savedScaleType != null) {
            setScaleType(savedScaleType);
            savedScaleType = null;
        }
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        applyMatrix();
        return changed;
    }

    private void applyMatrix() {
        if (!needCustomMatrix) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is computed before layout or for drawables without an intrinsic size, such as a
        // plain colour; the next setFrame or setImageDrawable call tries again.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger ratio makes the picture cover both dimensions: 100x100 in 300x200 gives scale
        // 3, a 300x300 picture whose bottom 100 pixels are cut off.
        float scale = Math.max((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Only the x axis is shifted, to centre any overflowing width: 400x100 in 300x200 gives
        // scale 2, width 800 and offset (300-800)/2 = -250; y stays 0, which keeps the top in
        // view.
        matrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2f, 0);
        // Only a non-MATRIX type is saved, so repeated calls do not overwrite the saved type with
        // MATRIX.
        if (getScaleType() != ScaleType.MATRIX) {
            savedScaleType = getScaleType();
        }
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke width keeps the whole line inside the view, instead of half
        // of it being clipped at the edges.
        float half = borderPaint.getStrokeWidth() / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
    }
}

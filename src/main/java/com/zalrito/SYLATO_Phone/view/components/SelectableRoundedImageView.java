/*
 * Measures like a normal image view and then, when a scale is set, replaces the height with the
 * width times that scale. Each draw clips the picture to a rounded rectangle the size of the view.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Picture with rounded corners whose height follows its width by a set scale (height = width * scale). */
public class SelectableRoundedImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private float widthHeightScale = 0f;
    private float cornerRadius;

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 4 dp turned into pixels; setCornerRadius takes pixels directly.
        cornerRadius = 4 * getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Height over width; 0 leaves the height to the layout. */
    public void setWidthHeightScale(float scale) {
        this.widthHeightScale = scale;
        // A new scale changes the measured height, so a layout pass is needed, while a new radius
        // only needs a redraw.
        requestLayout();
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (widthHeightScale > 0) {
            int width = getMeasuredWidth();
            // For example, width 300 with scale 0.75 gives height 225; the cast drops any
            // fraction.
            setMeasuredDimension(width, (int) (width * widthHeightScale));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is rebuilt on each draw from the current size, so it follows any resize.
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}

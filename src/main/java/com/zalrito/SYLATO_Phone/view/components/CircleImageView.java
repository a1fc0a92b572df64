package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its image inside a circle on a filled background circle. With the
 * circle turned off it draws like a plain image view.
 */
public class CircleImageView extends AppCompatImageView {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private float radius;
    private boolean showCircle = true;

    public CircleImageView(Context context) {
        this(context, Color.TRANSPARENT, 0f);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * @param backgroundColor fill of the circle behind the image
     * @param radiusDp        circle radius in dp; 0 or more than half the view means the inscribed circle
     */
    public CircleImageView(Context context, int backgroundColor, float radiusDp) {
        super(context);
        backgroundPaint.setColor(backgroundColor);
        radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    public void setShowCircle(boolean showCircle) {
        if (this.showCircle != showCircle) {
            this.showCircle = showCircle;
            invalidate();
        }
    }

    public boolean isShowCircle() {
        return showCircle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showCircle || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        float r = radius > 0 && radius < max ? radius : max;
        canvas.drawCircle(cx, cy, r, backgroundPaint);
        clipPath.reset();
        clipPath.addCircle(cx, cy, r, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

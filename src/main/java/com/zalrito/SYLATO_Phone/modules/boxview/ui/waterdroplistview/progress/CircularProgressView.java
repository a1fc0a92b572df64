/*
 * Draws a ring arc that starts at twelve o'clock and sweeps in proportion to a stored progress,
 * clamped to 0..100. Callers push progress and colour through the setters, and each setter
 * invalidates so onDraw repaints with the new state. One Paint is set up in the constructor (a
 * round-capped 3dp stroke, grey by default) and reused by every draw. The preferred size is a 24dp
 * square plus padding.
 */
package com.zalrito.SYLATO_Phone.modules.boxview.ui.waterdroplistview.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The pull-to-load circle of the water-drop list footer: an arc swept in proportion to a
 * progress of 0..100 (setProgress), in a colour given as a colour resource (setProgColor).
 */
public class CircularProgressView extends View {

    /**
     * Progress is read as a share of this value, so 50 sweeps 180 degrees.
     */
    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by each onDraw, so no rectangle is allocated while drawing.
     */
    private final RectF oval = new RectF();
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is in pixels: on a screen with density 2.0, 3dp becomes 6px.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFF999999);
    }

    /** Sets the arc colour from a colour resource id. */
    public void setProgColor(int colorResId) {
        paint.setColor(ContextCompat.getColor(getContext(), colorResId));
        invalidate();
    }

    /** Sets the progress, clamped to 0..100, and redraws. */
    public void setProgress(int progress) {
        // Out-of-range values are clamped: -5 becomes 0, which draws nothing, and 150 becomes 100,
        // a full circle.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 24dp of content plus padding; resolveSize lets an EXACTLY spec replace it and
        // caps it under AT_MOST.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int w = resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At zero progress nothing is drawn, not even the dot a round cap would leave.
        if (progress <= 0) {
            return;
        }
        float stroke = paint.getStrokeWidth();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke straddles the oval's edge, so one stroke width is taken off to keep half a
        // stroke on each side inside the content box. For example, 48px of content with a 6px
        // stroke gives a 42px diameter.
        float d = Math.min(w, h) - stroke;
        // Padding or stroke wider than the view leaves no room for the circle, so drawing stops.
        if (d <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        oval.set(cx - d / 2f, cy - d / 2f, cx + d / 2f, cy + d / 2f);
        // -90 degrees starts the arc at the top and it sweeps clockwise; progress 25 gives 90
        // degrees.
        canvas.drawArc(oval, -90f, 360f * progress / MAX, false, paint);
    }
}

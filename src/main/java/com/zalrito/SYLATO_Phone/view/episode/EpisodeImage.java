/*
 * Draws a thin frame over the picture after the image itself is drawn, in translucent black unless
 * setLineColor picks another colour.
 */
package com.zalrito.SYLATO_Phone.view.episode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The picture of an episode item: a placeholder until loaded, framed by a thin line. */
public class EpisodeImage extends AppCompatImageView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EpisodeImage(Context context) {
        this(context, null);
    }

    public EpisodeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
        linePaint.setStyle(Paint.Style.STROKE);
        // Half the screen density, but at least 1 px: 1.5 px at density 3, 1 px at density 1.5.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density / 2f));
        linePaint.setColor(0x1A000000);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /** Shows the placeholder picture. */
    public void setDefaulImage(int resId) {
        setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke so the whole line lies inside the view; a stroke centred on the
        // edge would be half cut off.
        float half = linePaint.getStrokeWidth() / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, linePaint);
    }
}

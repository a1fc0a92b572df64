/*
 * Sizes a list picture from its measured width: a positive ratio from setHeightWidthRatio wins,
 * else the aspect mode's factor applies, and both setters request a layout only when the value
 * changes. The picture is cropped to that box, and while the video flag is set onDraw paints a
 * dark disc with a white triangle over its centre, after the picture.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Picture of a post in a list: its height follows its width by a fixed aspect (square or 4:3),
 * or by the picture's own height/width ratio when one is set; a video shows a play mark.
 */
public class PostItemImageView extends AppCompatImageView {

    /** Height to width: A1to1 square, B4to3 three quarters of the width. */
    public enum AspectRatio {
        A1to1(1f),
        B4to3(0.75f);

        /**
         * onMeasure multiplies the width by this, e.g. 0.75 turns a width of 400 into a height of
         * 300.
         */
        public final float heightToWidth;

        AspectRatio(float heightToWidth) {
            this.heightToWidth = heightToWidth;
        }
    }

    private AspectRatio aspectRatio = AspectRatio.A1to1;
    /**
     * -1 means unset; any value of 0 or less leaves the height to the aspect mode.
     */
    private float heightWidthRatio = -1;
    private boolean video;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on each draw, so onDraw allocates nothing.
     */
    private final Path triangle = new Path();

    public PostItemImageView(Context context) {
        this(context, null);
    }

    public PostItemImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setAspectRatioMode(AspectRatio aspectRatio) {
        if (aspectRatio != null && aspectRatio != this.aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public AspectRatio getAspectRatioMode() {
        return aspectRatio;
    }

    /** Height/width of the picture; 0 or less returns to the aspect mode. */
    public void setHeightWidthRatio(float ratio) {
        if (ratio != heightWidthRatio) {
            heightWidthRatio = ratio;
            requestLayout();
        }
    }

    public void setVideo(boolean video) {
        if (this.video != video) {
            this.video = video;
            invalidate();
        }
    }

    public boolean isVideo() {
        return video;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measure runs first only to learn the width the parent allows; its height
        // is then replaced, so the height spec has no effect.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Example: width 1080 with ratio 1.5 gives 1620; with no ratio set and B4to3 it gives 810.
        float ratio = heightWidthRatio > 0 ? heightWidthRatio : aspectRatio.heightToWidth;
        setMeasuredDimension(width, (int) (width * ratio));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!video) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The mark scales with the shorter side, e.g. 1080 by 810 gives a radius of 101.25.
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setColor(0x80000000);
        canvas.drawCircle(cx, cy, radius, markPaint);
        markPaint.setColor(Color.WHITE);
        triangle.reset();
        // The triangle runs from 0.35 radius left to 0.55 radius right of the centre and half a
        // radius up and down.
        triangle.moveTo(cx - radius * 0.35f, cy - radius * 0.5f);
        triangle.lineTo(cx + radius * 0.55f, cy);
        triangle.lineTo(cx - radius * 0.35f, cy + radius * 0.5f);
        triangle.close();
        canvas.drawPath(triangle, markPaint);
    }
}

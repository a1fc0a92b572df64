/*
 * Overlay drawn above the crop view. It darkens everything outside a centred, full-width
 * horizontal band, outlines the band in the border colour and splits it into thirds with a white
 * grid. The band is 0.6 of the shorter side high and is recomputed on every draw, so it matches
 * CropImageView.getPanLimitRect when both views have the same size. Outside the layout editor the
 * view is disabled. Besides colours and sizes, its only state is the radius that getViewVisRectF
 * and getHighlightRadius expose.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.cropimage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

public class HighlightView extends View {
    /**
     * Adds the anti-alias and bitmap-filter paint flags, values 1 and 2, to everything drawn on
     * the canvas.
     */
    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);
    /**
     * Half the band height in pixels, 0.3 of the shorter side. It is rewritten on every onDraw, so
     * it is 0 before the first draw unless getViewVisRectF was called.
     */
    private int highlightRadius;
    private int maskColor;
    /**
     * Shared by the mask and the border drawing, which each set colour and style before use.
     */
    private Paint paint = new Paint();
    private Path path;
    private int borderColor;
    private int borderWidth;

    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.path = new Path();
        if (!isInEditMode()) {
            this.maskColor = Color.parseColor("#80000000");
            this.borderColor = getResources().getColor(android.R.color.white);
            // Colours and border width are read from resources only at runtime; the layout editor
            // preview keeps zero values.
            this.borderWidth = getResources().getDimensionPixelSize(R.dimen.crop_border_width);
            setEnabled(false);
        }
    }

    // Draws two horizontal and two vertical lines splitting the visible image area into thirds
    private void drawGrid(@NonNull Canvas canvas) {
        canvas.save();
        Paint gridPaint = new Paint(1);
        RectF imageViewRectF = new RectF();
        if ((this.highlightRadius * 2) > getHeight()) {
            int imageWidth = (int) (1.7777778f * ((float) getHeight()));
            int startHeight = (getWidth() - imageWidth) / 2;
            imageViewRectF.set((float) (getPaddingLeft() + startHeight), (float) getPaddingTop(), (float) ((imageWidth + getPaddingLeft()) + startHeight), (float) (getHeight() + getPaddingTop()));
        } else {
            // The grid rect spans the full width and the band's height; for example, radius 324 on
            // a 1080x1920 view gives top 636 and bottom 1284.
            int imageHeight = this.highlightRadius * 2;
            int startWidth = (getHeight() - imageHeight) / 2;
            imageViewRectF.set((float) getPaddingLeft(), (float) (getPaddingTop() + startWidth), (float) (getWidth() + getPaddingLeft()), (float) ((imageHeight + startWidth) + getPaddingTop()));
        }
        gridPaint.setColor(Color.WHITE);
        float[] gridLinePoints = null;
        if (!imageViewRectF.isEmpty()) {
            int j = 0;
            // Sixteen floats hold four lines as x0, y0, x1, y1 for drawLines: first the two
            // horizontal lines, then the two vertical ones.
            gridLinePoints = new float[16];
            int valuesIndex = 0;
            for (int i = 0; i < 2; i++) {
                // Steps are 1/3 and 2/3; with the band above, horizontal lines fall at y 852 and
                // 1068 and vertical ones at x 360 and 720.
                float rectStep = (((float) i) + 1.0f) / 3.0f;
                int next = valuesIndex + 1;
                gridLinePoints[valuesIndex] = imageViewRectF.left;
                valuesIndex = next + 1;
                gridLinePoints[next] = imageViewRectF.top + (imageViewRectF.height() * rectStep);
                next = valuesIndex + 1;
                gridLinePoints[valuesIndex] = imageViewRectF.right;
                valuesIndex = next + 1;
                gridLinePoints[next] = imageViewRectF.top + (imageViewRectF.height() * rectStep);
            }
            while (j < 2) {
                float rectStep = (((float) j) + 1.0f) / 3.0f;
                int next = valuesIndex + 1;
                gridLinePoints[valuesIndex] = imageViewRectF.left + (imageViewRectF.width() * rectStep);
                valuesIndex = next + 1;
                gridLinePoints[next] = imageViewRectF.top;
                next = valuesIndex + 1;
                gridLinePoints[valuesIndex] = imageViewRectF.left + (imageViewRectF.width() * rectStep);
                valuesIndex = next + 1;
                gridLinePoints[next] = imageViewRectF.bottom;
                j++;
            }
        }
        if (gridLinePoints != null) {
            canvas.drawLines(gridLinePoints, gridPaint);
        }
        canvas.restore();
    }

    void drawMask(Canvas canvas) {
        canvas.save();
        this.paint.setColor(this.maskColor);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0.0f, 0.0f, (float) getWidth(), getHeight() / 2.0f - ((float) this.highlightRadius), this.paint);
        canvas.drawRect(0.0f, getHeight() / 2.0f - ((float) this.highlightRadius), getWidth() / 2.0f - ((float) this.highlightRadius), getHeight() / 2.0f + ((float) this.highlightRadius), this.paint);
        canvas.drawRect(getWidth() / 2.0f + ((float) this.highlightRadius), getHeight() / 2.0f - ((float) this.highlightRadius), (float) getWidth(), getHeight() / 2.0f + ((float) this.highlightRadius), this.paint);
        canvas.drawRect(0.0f, getHeight() / 2.0f + ((float) this.highlightRadius), (float) getWidth(), (float) getHeight(), this.paint);
        canvas.clipRect(getWidth() / 2.0f - ((float) this.highlightRadius), getHeight() / 2.0f - ((float) this.highlightRadius), getWidth() / 2.0f + ((float) this.highlightRadius), getHeight() / 2.0f + ((float) this.highlightRadius));
        this.path.setFillType(Path.FillType.INVERSE_WINDING);
        this.path.addCircle(getWidth() / 2.0f, getHeight() / 2.0f, (float) this.highlightRadius, Path.Direction.CW);
        canvas.drawPath(this.path, this.paint);
        canvas.restore();
    }

    public RectF getViewVisRectF() {
        // Fills the radius from the current size when no draw has set it yet, so callers get the
        // band before the view has drawn.
        if (this.highlightRadius <= 0) {
            this.highlightRadius = (int) (Math.min((float) getWidth(), (float) getHeight()) * 0.3f);
        }
        // The returned band has no border allowance, unlike the clip and the outline in onDraw.
        return new RectF(0.0f, getHeight() / 2.0f - ((float) this.highlightRadius), (float) getWidth(), getHeight() / 2.0f + ((float) this.highlightRadius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed each frame so the band follows size changes. 0.3 is half of CropImageView's
        // 0.6 band fraction, so both views mark the same band when laid out at the same size.
        this.highlightRadius = (int) (Math.min((float) getWidth(), (float) getHeight()) * 0.3f);
        canvas.setDrawFilter(this.drawFilter);
        if (canClipOutside(canvas)) {
            canvas.save();
            this.path.reset();
            // The clip rect reaches half a border width past the band, so the mask stops where the
            // outline's outer edge lies.
            this.path.addRect(0.0f, getHeight() / 2.0f - (((float) this.highlightRadius) + (((float) this.borderWidth) / 2.0f)), (float) getWidth(), getHeight() / 2.0f + (((float) this.highlightRadius) + (((float) this.borderWidth) / 2.0f)), Path.Direction.CW);
            // DIFFERENCE removes the band from the clip, so drawColor below darkens only the area
            // around it.
            canvas.clipPath(this.path, Region.Op.DIFFERENCE);
            canvas.drawColor(this.maskColor);
            canvas.restore();
        } else {
            drawMask(canvas);
        }
        canvas.save();
        this.paint.setColor(this.borderColor);
        this.paint.setStrokeWidth((float) this.borderWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on the rect edge, so widening the rect by half the width puts the
        // whole outline just outside the band; for example, width 4 and band top 636 put the edge
        // at 634 and the stroke from 632 to 636.
        canvas.drawRect(0.0f, getHeight() / 2.0f - (((float) this.highlightRadius) + (((float) this.borderWidth) / 2.0f)), (float) getWidth(), getHeight() / 2.0f + (((float) this.highlightRadius) + (((float) this.borderWidth) / 2.0f)), this.paint);
        canvas.restore();
        drawGrid(canvas);
    }

    @TargetApi(11)
    static boolean canClipOutside(Canvas canvas) {
        return true;
    }

    /**
     * Returns 0 until onDraw or getViewVisRectF has set it.
     */
    public int getHighlightRadius() {
        return this.highlightRadius;
    }
}

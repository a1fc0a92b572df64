/*
 * Paints only the part of each corner square that lies outside a quarter-circle of that corner's
 * size, so when placed over content it makes the content look rounded. The top corners use one
 * colour and the bottom corners another. onDraw draws quarter-circle wedges into an offscreen
 * layer, then draws the corner squares with SRC_OUT so only the part of each square outside its
 * wedge survives. It can also add a faint rounded outline. Sizes and colours come from XML
 * attributes or the setters, and the setters do not invalidate, so changes appear on the next
 * draw.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

public class CircularCoverView extends View {
    private int bottomLeftSize;
    private int bottomRightSize;
    private int cornerRadius;
    private int coverBottomColor;
    private int coverTopColor;
    private boolean needRoundRect;
    private int topLeftSize;
    private int topRightSize;

    public CircularCoverView(Context context) {
        this(context, null, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults are set first and then replaced by any styled attributes that are present.
     * getDimensionPixelSize and getColor return the passed default when an attribute is missing,
     * so a view built in code with null attrs keeps 30 px corners and the default colours.
     */
    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.topLeftSize = 30;
        this.bottomLeftSize = 30;
        this.topRightSize = 30;
        this.bottomRightSize = 30;
        this.cornerRadius = 0;
        this.coverTopColor = -1381654;
        this.coverBottomColor = -1381654;
        this.needRoundRect = true;
        TypedArray a = context.obtainStyledAttributes(attrs, com.zalrito.SYLATO_Phone.R.styleable.CircularCoverView);
        this.topLeftSize = a.getDimensionPixelSize(4, this.topLeftSize);
        this.bottomLeftSize = a.getDimensionPixelSize(3, this.bottomLeftSize);
        this.topRightSize = a.getDimensionPixelSize(6, this.topRightSize);
        this.bottomRightSize = a.getDimensionPixelSize(5, this.bottomRightSize);
        this.cornerRadius = a.getDimensionPixelOffset(0, this.cornerRadius);
        this.coverTopColor = a.getColor(2, this.coverTopColor);
        this.coverBottomColor = a.getColor(1, this.coverBottomColor);
        a.recycle();
    }

    public void setCoverTopColor(int coverTopColor) {
        this.coverTopColor = coverTopColor;
    }

    public void setCoverBottomColor(int coverBottomColor) {
        this.coverBottomColor = coverBottomColor;
    }

    /**
     * Arguments come in the order top-left, top-right, bottom-left, bottom-right. Each size is
     * both the side of that corner's square and the radius of its quarter-circle.
     */
    public void setCornerRadii(int topLeftSize, int topRightSize, int bottomLeftSize, int bottomRightSize) {
        this.topLeftSize = topLeftSize;
        this.topRightSize = topRightSize;
        this.bottomLeftSize = bottomLeftSize;
        this.bottomRightSize = bottomRightSize;
    }

    public void setIsNeedRoundRect(boolean isNeedRoundRect) {
        this.needRoundRect = isNeedRoundRect;
    }

    /**
     * Draws the wedges and corner squares into an offscreen layer, then adds the outline when
     * needRoundRect is set.
     */
    @Override // android.view.View
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);
        // The offscreen layer starts transparent, so SRC_OUT below compares only against the
        // wedges and not against whatever lies beneath this view.
        int sc = canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), null, 31);
        // The wedges' colour never shows: SRC_OUT keeps source pixels only where the destination
        // is transparent and clears the pixels under the wedges.
        canvas.drawBitmap(createRoundMask(getWidth(), getHeight()), 0.0f, 0.0f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // Example for topLeftSize 30: the wedge is the quarter of a circle with radius 30 centred
        // at (30,30), and the square spans 0..30 on both axes. Only the square's pixels outside
        // that circle remain, painted in coverTopColor.
        canvas.drawBitmap(createSquareMask(getWidth(), getHeight()), 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        if (this.needRoundRect) {
            paint.setStrokeWidth(1.0f);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.feature_banner_stroke_color));
            // An alpha of 25 out of 255 leaves the outline about a tenth opaque.
            paint.setAlpha(25);
            paint.setStyle(Paint.Style.STROKE);
            RectF rf = new RectF();
            rf.left = 1.0f;
            rf.top = 0.0f;
            rf.right = getWidth();
            rf.bottom = getHeight() - 1;
            // A positive cornerRadius from the attributes wins. Zero or less falls back to the
            // cover radius dimension.
            float ra = this.cornerRadius <= 0 ? getContext().getResources().getDimensionPixelOffset(R.dimen.feature_pro_cover_radian) : this.cornerRadius;
            canvas.drawRoundRect(rf, ra, ra, paint);
        }
        canvas.restoreToCount(sc);
    }

    /**
     * Fills each corner's square, whose side equals that corner's size, leaving the rest
     * transparent. The top corners use coverTopColor and the bottom corners coverBottomColor.
     * Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap createSquareMask(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(bitmap);
        Paint localPaint = new Paint(1);
        localPaint.setColor(this.coverTopColor);
        localCanvas.drawRect(new RectF(0.0f, 0.0f, this.topLeftSize, this.topLeftSize), localPaint);
        localCanvas.drawRect(new RectF(getWidth() - this.topRightSize, 0.0f, getWidth(), this.topRightSize), localPaint);
        localPaint.setColor(this.coverBottomColor);
        localCanvas.drawRect(new RectF(0.0f, getHeight() - this.bottomLeftSize, this.bottomLeftSize, getHeight()), localPaint);
        localCanvas.drawRect(new RectF(getWidth() - this.bottomRightSize, getHeight() - this.bottomRightSize, getWidth(), getHeight()), localPaint);
        return bitmap;
    }

    /**
     * Draws a filled 90-degree wedge in each corner, cut from a circle whose bounding box is twice
     * the corner size. The start angles 180, 90, 270 and 0 select the top-left, bottom-left,
     * top-right and bottom-right quarters.
     */
    private Bitmap createRoundMask(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(bitmap);
        Paint localPaint = new Paint(1);
        localPaint.setColor(-13244);
        localCanvas.drawArc(new RectF(0.0f, 0.0f, this.topLeftSize * 2, this.topLeftSize * 2), 180.0f, 90.0f, true, localPaint);
        localCanvas.drawArc(new RectF(0.0f, getHeight() - (this.bottomLeftSize * 2), this.bottomLeftSize * 2, getHeight()), 90.0f, 90.0f, true, localPaint);
        localCanvas.drawArc(new RectF(getWidth() - (this.topRightSize * 2), 0.0f, getWidth(), this.topRightSize * 2), 270.0f, 90.0f, true, localPaint);
        localCanvas.drawArc(new RectF(getWidth() - (this.bottomRightSize * 2), getHeight() - (this.bottomRightSize * 2), getWidth(), getHeight()), 0.0f, 90.0f, true, localPaint);
        return bitmap;
    }
}

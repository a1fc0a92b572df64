/*
 * Draws a rounded drop shadow behind a FrameLayout's children by rendering it into a bitmap and
 * setting that bitmap as the view background. Padding of blur plus the absolute offset on each
 * axis keeps children clear of the shadow margin. Settings come from the ShadowLayout attributes
 * at construction. The setters only store values, which take effect at the next bitmap rebuild in
 * onSizeChanged, or in onLayout once refreshShadow has set needsShadowRefresh.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;

public class CommonShadowLayout extends FrameLayout {
    private float cornerRadius;
    private float shadowBlur;
    private float shadowOffsetX;
    private float shadowOffsetY;
    private int shadowColor;
    private int bgColor;
    private boolean invalidateShadowOnSizeChanged = true;
    /**
     * Set by refreshShadow and cleared by whichever of onLayout or onSizeChanged rebuilds the
     * background first.
     */
    private boolean needsShadowRefresh = false;

    public CommonShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private Bitmap createShadowBitmap(int w, int h,float rx, float blur, float offsetX, float offsetY, int shadowColor, int fillColor) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The shape is inset by blur on every side, then by the absolute offset on both sides of
        // each axis, so the shifted, blurred shadow stays inside the bitmap. For example, h=200,
        // blur 10 and offsetY 4 give top 14 and bottom 186.
        RectF rect = new RectF(blur, blur, w - blur, h - blur);
        if (offsetY > 0) {
            rect.top += offsetY;
            rect.bottom -= offsetY;
        } else if (offsetY < 0) {
            rect.top += Math.abs(offsetY);
            rect.bottom -= Math.abs(offsetY);
        }
        if (offsetX > 0) {
            rect.left += offsetX;
            rect.right -= offsetX;
        } else if (offsetX < 0) {
            rect.left += Math.abs(offsetX);
            rect.right -= Math.abs(offsetX);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setShadowLayer(blur, offsetX, offsetY, shadowColor);
        canvas.drawRoundRect(rect, rx, rx, paint);
        // Integer.MIN_VALUE means no fill. Any other value paints the content area inside the
        // padding in bgColor, with no shadow, over the shadow shape.
        if(bgColor != Integer.MIN_VALUE){
            paint.clearShadowLayer();
            paint.setColor(bgColor);
            rect = new RectF(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom()
            );
            canvas.drawRoundRect(rect, rx, rx, paint);
        }
        return bitmap;
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] styleable) {
        return context.obtainStyledAttributes(attrs, styleable, 0, 0);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Indices are positions in R.styleable.ShadowLayout: 5 is the corner radius, 1 the blur, 3
        // and 4 the offsets, 2 the shadow color and 0 the fill. Dimensions default to 0 and the
        // fill defaults to the no-fill marker.
        TypedArray typedArray = obtainAttributes(context, attrs, R.styleable.ShadowLayout);
        try {
            cornerRadius = typedArray.getDimension(5, 0F);
            shadowBlur = typedArray.getDimension(1, 0F);
            shadowOffsetX = typedArray.getDimension(3, 0F);
            shadowOffsetY = typedArray.getDimension(4, 0F);
            shadowColor = typedArray.getColor(2, Color.parseColor("#33000000"));
            bgColor = typedArray.getColor(0, Integer.MIN_VALUE);
        } finally{
            typedArray.recycle();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        loadAttributes(context, attrs);
        updatePadding();
    }

    private void updatePadding() {
        // The cast truncates, so blur 6.5 and offsetX -2 give a horizontal padding of 8. This
        // replaces any padding set in XML.
        int paddingX = (int) (shadowBlur + Math.abs(shadowOffsetX));
        int paddingY = (int) (shadowBlur + Math.abs(shadowOffsetY));
        setPadding(paddingX, paddingY, paddingX, paddingY);
    }

    private void updateBackground(int width, int height) {
        Bitmap shadowBitmap = createShadowBitmap(width, height, cornerRadius, shadowBlur, shadowOffsetX, shadowOffsetY, shadowColor, Color.TRANSPARENT);
        Drawable drawable = new BitmapDrawable(getResources(), shadowBitmap);
        setBackground(drawable);
    }

    public void refreshShadow() {
        updatePadding();
        // requestLayout makes onLayout run and rebuild the bitmap even when the size does not
        // change.
        needsShadowRefresh = true;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // This only rebuilds for a pending refresh. If the size also changed, onSizeChanged ran
        // earlier in the same layout pass, already rebuilt and cleared the flag, so this is
        // skipped.
        if (needsShadowRefresh && width > 0 && height > 0) {
            needsShadowRefresh = false;
            updateBackground(width, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero width or height, so empty sizes keep the current
        // background.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Rebuilds on the first nonzero size, on every size change while
        // invalidateShadowOnSizeChanged is true (the default), or when a refresh is pending.
        if (
                getBackground() == null
                        || invalidateShadowOnSizeChanged
                        || needsShadowRefresh
        ) {
            needsShadowRefresh = false;
            updateBackground(w, h);
        }
    }

    /**
     * Stores the value only; call refreshShadow to redraw with it.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged) {
        this.invalidateShadowOnSizeChanged = invalidateShadowOnSizeChanged;
    }

    /**
     * A new blur also changes the padding, which only refreshShadow recomputes.
     */
    public void setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }
}

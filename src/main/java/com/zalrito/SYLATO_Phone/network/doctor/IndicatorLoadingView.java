/*
 * Hosts one IndicatorDrawable, by default a DotsIndicator in the styled color. It measures the
 * drawable within min and max sizes, fits it into the padded area at its own aspect ratio and
 * draws it offset by the padding. startAnimation only sets a flag and invalidates, and the next
 * draw calls start. Detaching or hiding stops the drawable at once. The drawable's callback is
 * this view, which maps its invalidations back to screen rectangles.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

public class IndicatorLoadingView extends View {
    private IndicatorDrawable indicator;
    private int minWidth;
    private int maxWidth;
    private int minHeight;
    private int maxHeight;
    /**
     * Set when a start is wanted and cleared by the draw that performs it, so start runs once per
     * request.
     */
    private boolean animating;
    @ColorInt
    private int indicatorColor;

    public IndicatorLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, R.style.IndicatorLoadingView);
    }

    private void drawIndicator(Canvas canvas) {
        IndicatorDrawable dr = indicator;
        if (dr == null) {
            return;
        }
        int saveCount = canvas.save();
        // Bounds are computed relative to the content area from origin 0, so the canvas is shifted
        // by the padding first.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        dr.draw(canvas);
        canvas.restoreToCount(saveCount);
        if (animating) {
            dr.start();
            animating = false;
        }
    }

    private void initAttributes(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Fallback sizes when the style sets none; getDimensionPixelSize treats them as raw
        // pixels.
        minWidth = 24;
        maxWidth = 48;
        minHeight = 24;
        maxHeight = 48;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorLoadingView, defStyleAttr, defStyleRes);
        boolean hasValue = a.hasValue(R.styleable.IndicatorLoadingView_indicatorColor);
        new StringBuilder().append(" hasValue: ").append(hasValue);
        minWidth = a.getDimensionPixelSize(R.styleable.IndicatorLoadingView_minWidth, minWidth);
        maxWidth = a.getDimensionPixelSize(R.styleable.IndicatorLoadingView_maxWidth, maxWidth);
        minHeight = a.getDimensionPixelSize(R.styleable.IndicatorLoadingView_minHeight, minHeight);
        maxHeight = a.getDimensionPixelSize(R.styleable.IndicatorLoadingView_maxHeight, maxHeight);
        indicatorColor = a.getColor(R.styleable.IndicatorLoadingView_indicatorColor, Color.BLUE);
        // setIndicator applies indicatorColor, so the color must be read before this call. Each
        // view gets its own default indicator, so color, bounds and callback are its own.
        setIndicator(new DotsIndicator());
        a.recycle();
    }

    private void startAnimation() {
        // Only a VISIBLE view requests a start.
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (indicator != null) {
            animating = true;
        }
        postInvalidate();
    }

    private void stopAnimation() {
        // Stops at once and drops any pending start, so a later draw cannot restart the drawable.
        if (indicator != null) {
            indicator.stop();
            animating = false;
        }
        postInvalidate();
    }

    private void updateIndicatorBounds(int w, int h) {
        int right = w;
        int bottom = h;
        int left = 0;
        int top = 0;
        // paddingLeft and paddingTop hold the sum of both sides, so right and bottom become the
        // content width and height.
        int paddingLeft = getPaddingLeft() + getPaddingRight();
        int paddingTop = getPaddingTop() + getPaddingBottom();
        right -= paddingLeft;
        bottom -= paddingTop;
        Drawable dr = indicator;
        if (dr != null) {
            float intrinsicWidth = dr.getIntrinsicWidth();
            float intrinsicHeight = dr.getIntrinsicHeight();
            float intrinsicAspect = intrinsicWidth / intrinsicHeight;
            float boundAspect = right / (float) bottom;
            // When the ratios differ, the drawable is centered along the looser axis. A 200 by 100
            // content area with a 100 by 100 drawable compares 2 against 1: width is cut to 100,
            // and the bounds become 50, 0, 150, 100.
            if (intrinsicAspect != boundAspect) {
                if (boundAspect > intrinsicAspect) {
                    // Height is the constraint, so scale to fit the bounds, making width smaller than bounds
                    int scaledWidth = (int) (bottom * intrinsicAspect);
                    left = (right - scaledWidth) / 2;
                    right = left + scaledWidth;
                } else {
                    // Width is the constraint, so scale to fit the bounds, making height smaller than bounds
                    float changeRatio = 1.0f / intrinsicAspect;
                    int scaledHeight = (int) (right * changeRatio);
                    top = (bottom - scaledHeight) / 2;
                    bottom = top + scaledHeight;
                }
            }
            dr.setBounds(left, top, right, bottom);
        }
    }

    private void updateIndicatorState() {
        final int[] state = getDrawableState();
        final Drawable progressDrawable = indicator;
        if (progressDrawable != null && progressDrawable.isStateful()) {
            progressDrawable.setState(state);
        }
    }

    @TargetApi(21)
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (indicator != null) {
            indicator.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateIndicatorState();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // Invalidates only the drawable's area, shifted by scroll and padding as in drawIndicator.
        // Bounds 50, 0, 150, 100 with left padding 8, top padding 4 and no scroll give 58, 4, 158,
        // 104.
        if (verifyDrawable(who)) {
            final Rect dirty = who.getBounds();
            final int scrollX = getScrollX() + getPaddingLeft();
            final int scrollY = getScrollY() + getPaddingTop();

            invalidate(dirty.left + scrollX, dirty.top + scrollY,
                    dirty.right + scrollX, dirty.bottom + scrollY);
        } else {
            super.invalidateDrawable(who);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected synchronized void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dw = 0;
        int dh = 0;
        Drawable dr = indicator;
        if (dr != null) {
            // Intrinsic size is clamped into the min and max range, so an intrinsic width of 100
            // with the defaults gives 48. Padding is then added, and resolveSizeAndState lets the
            // parent spec decide.
            dw = Math.max(minWidth, Math.min(maxWidth, dr.getIntrinsicWidth()));
            dh = Math.max(minHeight, Math.min(maxHeight, dr.getIntrinsicHeight()));
        }
        updateIndicatorState();
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(View.resolveSizeAndState(dw, widthMeasureSpec, 0),
                View.resolveSizeAndState(dh, heightMeasureSpec, 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Bounds depend on width, height and padding, so they are refitted on every size change.
        updateIndicatorBounds(w, h);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called when an ancestor changes. startAnimation still checks this view's own
        // visibility.
        if (visibility == GONE || visibility == INVISIBLE) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }

    /**
     * 设置自定义的{@link IndicatorDrawable}
     *
     * @param indicator {@link IndicatorDrawable}
     */
    public void setIndicator(@Nullable IndicatorDrawable indicator) {
        // Setting the same drawable again does nothing. A replaced drawable loses its callback and
        // scheduled runnables. The new one gets the stored color, this view as callback, bounds
        // for the current size and a start request.
        if (this.indicator != indicator) {
            if (this.indicator != null) {
                this.indicator.setCallback(null);
                unscheduleDrawable(this.indicator);
            }
            this.indicator = indicator;
            setIndicatorColor(indicatorColor);
            if (indicator != null) {
                indicator.setCallback(this);
                updateIndicatorBounds(getWidth(), getHeight());
            }
            startAnimation();
            postInvalidate();
        }
    }

    /**
     * 内置{@link IndicatorDrawable}的画笔颜色
     *
     * @param color 颜色
     */
    public void setIndicatorColor(@ColorInt int color) {
        // Stored even without a drawable, so a later setIndicator applies it.
        this.indicatorColor = color;
        if (indicator != null) {
            indicator.setPaintColor(color);
        }
    }

    @Override
    public void setVisibility(int v) {
        if (getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == INVISIBLE) {
                stopAnimation();
            } else {
                startAnimation();
            }
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Claiming the indicator lets its invalidations and scheduling reach this view.
        return who == indicator || super.verifyDrawable(who);
    }

    public IndicatorLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, R.style.IndicatorLoadingView);
    }
}

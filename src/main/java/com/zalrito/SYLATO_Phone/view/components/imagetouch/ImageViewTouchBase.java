package com.zalrito.SYLATO_Phone.view.components.imagetouch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture can be zoomed and moved. The picture is first fitted into the view
 * (the base matrix: the whole picture inside the view, or for a long picture its width across
 * the view from the top), then the user's zoom and pan (the support matrix) are applied on top.
 * Scale 1 is the fitted picture; zoom runs from getMinZoom() to getMaxZoom(). After each change
 * the picture is kept centred where it is smaller than the view and edge to edge where larger.
 */
public class ImageViewTouchBase extends AppCompatImageView {

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix supportMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];

    /** The picture's rectangle on screen after the last layout of the matrices. */
    protected RectF displayRect = new RectF();
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /** When set, a picture at scale 1 may still be moved and flung. */
    protected boolean animationEnabled = false;

    private float maxZoom = -1f;
    private float minZoom = 1f;
    private boolean fitToScreen = true;
    private boolean fitLongScreen = false;
    private ValueAnimator animator;

    public ImageViewTouchBase(Context context) {
        super(context);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
        onInit();
        resetBase();
    }

    /** Subclasses set up their detectors here. */
    protected void onInit() {
    }

    public void setFitToScreen(boolean fitToScreen) {
        this.fitToScreen = fitToScreen;
        resetBase();
    }

    public void setFitLongScreen(boolean fitLongScreen) {
        this.fitLongScreen = fitLongScreen;
        resetBase();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (supportMatrix == null) {
            // Called by the super constructor, before this view is set up; init() lays it out.
            return;
        }
        setScaleType(ScaleType.MATRIX);
        supportMatrix.reset();
        maxZoom = -1f;
        resetBase();
        onImageDrawableSet(drawable, false, null, 1f);
        onDrawableChanged(drawable);
    }

    /** Called after a new picture is set, with its initial matrix and scale. */
    protected void onImageDrawableSet(Drawable drawable, boolean animate, Matrix initialValue, float initialScale) {
    }

    protected void onDrawableChanged(Drawable drawable) {
    }

    protected void onScaleChanged(float scale) {
    }

    protected void onScaleReset(float scale) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetBase();
    }

    private void resetBase() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        baseMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float w = drawable.getIntrinsicWidth();
            float h = drawable.getIntrinsicHeight();
            float widthScale = viewWidth / w;
            float heightScale = viewHeight / h;
            boolean longPicture = fitLongScreen && h * widthScale > viewHeight;
            float scale;
            if (longPicture) {
                scale = widthScale;
            } else if (fitToScreen) {
                scale = Math.min(widthScale, heightScale);
            } else {
                scale = Math.min(Math.min(widthScale, heightScale), 1f);
            }
            baseMatrix.postScale(scale, scale);
            float dx = (viewWidth - w * scale) / 2f;
            float dy = longPicture ? 0f : (viewHeight - h * scale) / 2f;
            baseMatrix.postTranslate(dx, dy);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(supportMatrix);
        setImageMatrix(displayMatrix);
        RectF rect = getBitmapRect();
        displayRect = rect != null ? rect : new RectF();
    }

    /** The picture's rectangle on screen, or null without a picture. */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(supportMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        m.mapRect(rect);
        return rect;
    }

    public float getScale() {
        supportMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public float getMinZoom() {
        return minZoom;
    }

    /** At least 3, and enough to show the picture's own pixels one to one. */
    public float getMaxZoom() {
        if (maxZoom < 1f) {
            Drawable drawable = getDrawable();
            float zoom = 3f;
            if (drawable != null && getWidth() > 0 && getHeight() > 0) {
                baseMatrix.getValues(matrixValues);
                float base = matrixValues[Matrix.MSCALE_X];
                if (base > 0) {
                    zoom = Math.max(zoom, 1f / base * 2f);
                }
            }
            maxZoom = zoom;
        }
        return maxZoom;
    }

    public void zoomTo(float scale) {
        zoomToPoint(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void zoomTo(float scale, long durationMs) {
        zoomToPoint(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    /** Zooms to scale around the point (view coordinates) at once. */
    public void zoomToPoint(float scale, float centerX, float centerY) {
        float target = Math.min(scale, getMaxZoom());
        float delta = target / getScale();
        supportMatrix.postScale(delta, delta, centerX, centerY);
        keepInBounds();
        applyMatrix();
        float now = getScale();
        onScaleChanged(now);
        if (Math.abs(now - 1f) < 0.0001f) {
            onScaleReset(now);
        }
    }

    /** Zooms to scale around the point over durationMs. */
    public void zoomToPoint(final float scale, final float centerX, final float centerY, long durationMs) {
        cancelAnimation();
        final float from = getScale();
        animator = ValueAnimator.ofFloat(from, scale);
        animator.setDuration(Math.max(0L, durationMs));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomToPoint((Float) animation.getAnimatedValue(), centerX, centerY);
            }
        });
        animator.start();
    }

    /** Moves the picture by (dx, dy) pixels, within its bounds. */
    public void panBy(double dx, double dy) {
        scrollImageBy((float) dx, (float) dy);
    }

    public void scrollImageBy(float dx, float dy) {
        supportMatrix.postTranslate(dx, dy);
        keepInBounds();
        applyMatrix();
    }

    /** Moves the picture by (dx, dy) pixels over durationMs. */
    public void animateScrollBy(double dx, double dy, double durationMs) {
        cancelAnimation();
        final float totalX = (float) dx;
        final float totalY = (float) dy;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration((long) Math.max(0d, durationMs));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float done;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                scrollImageBy(totalX * (fraction - done), totalY * (fraction - done));
                done = fraction;
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /** Centres the picture along an axis where it is smaller than the view, else closes gaps. */
    private void keepInBounds() {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float dx = 0f;
        float dy = 0f;
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        if (dx != 0f || dy != 0f) {
            supportMatrix.postTranslate(dx, dy);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}

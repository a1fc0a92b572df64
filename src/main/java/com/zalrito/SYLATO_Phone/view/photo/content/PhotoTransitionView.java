/*
 * Draws one bitmap through a matrix, clipped above a bottom strip, and animates it between two
 * fitted layouts. One layout fits the bitmap into the view minus bottomMargin; setBottomMargin
 * computes it and caches it in scale, offsetX and offsetY. The other fits the bitmap into the
 * whole view and comes from computeFitValues. setImageBitmap and then setBottomMargin must run
 * before either animation, because both fits read the bitmap and TransitionAnimation reads the
 * current matrix when it is built. Each animation runs on mFakeView, but every frame rewrites this
 * view's matrix and clip and redraws it. animateFromFake sets readyToRestore about 50 ms after it
 * ends, and animateToFake runs only once that flag is set, clearing it.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import app.util.AppUtils;

/**
 * 图片转场View
 */
public class PhotoTransitionView extends View {
    /**
     * Scale factor of the bottomMargin fit, which is the end scale of animateToFake.
     */
    float scale;
    Rect mClipBounds;
    Bitmap imageBitmap;
    /**
     * Set while a transition runs; animateFromFake clears it only in its delayed callback.
     */
    boolean animating;
    View mFakeView;
    Paint paint;
    TransitionListener transitionListener;
    /**
     * Set once animateFromFake has finished and cleared when animateToFake starts, so each forward
     * transition allows at most one return.
     */
    boolean readyToRestore = false;

    /**
     * Height in pixels cut from the bottom of the drawing clip; during an animation it follows the
     * animated margin frame by frame.
     */
    int bottomOffset = 0;
    int bottomMargin = 0;

    /**
     * Matrix used by onDraw; the bitmap is not drawn until this is set.
     */
    Matrix currentMatrix = null;
    int duration;

    /**
     * Translations of the bottomMargin fit, read from the matrix after scaling, so they equal the
     * centring gaps in pixels.
     */
    float offsetX = 0, offsetY = 0;
    ImageView imageSource;

    public PhotoTransitionView(Context context) {
        super(context);
        paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        setBackgroundColor(Color.WHITE);
        duration = defaultDuration();
    }

    /**
     * Returns a fixed 300 ms.
     */
    private int defaultDuration() {
        int[] screenSize = AppUtils.getScreenSize(getContext());
        int height = screenSize[1];
        return 300;
    }

    /**
     * Scales the bitmap until its tighter side touches the width x height box, then centres it. A
     * relatively taller image fits the height: a 500x2000 bitmap in a 1080x1720 box gets 1720/2000
     * = 0.86, becomes 430 wide and is shifted (1080 - 430) / 2 = 325 px right and 0 down.
     */
    private Matrix computeFitMatrix(int width, int height) {
        Rect bounds = new Rect();
        bounds.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        Matrix matrix = new Matrix();
        //系数，比较图片比例与窗口哪个更小
        float ratio = (bounds.height() * 1.0f) / bounds.width();
        float windowRatio = (height * 1.0f) / width;
        //计算系数
        float imageScale;
        if (ratio > windowRatio) {
            //高宽比大于窗口高宽比时，缩放图片高度到窗口高度，系数为 窗口高度/图片高度
            imageScale = 1.0f * (height * 1.0f) / bounds.height();
        } else {
            //否则缩放图片宽度到窗口宽度，系数为 窗口宽度/图片宽度
            imageScale = 1.0f * (width * 1.0f) / bounds.width();
        }

        float outerHorizontalDiff = (width - bounds.width() * imageScale) / 2;
        float outerVerticalDiff = (height - bounds.height() * imageScale) / 2;
        //大致按中心点位置平移，抵消缩放位置偏移
        matrix.postTranslate(outerHorizontalDiff / imageScale, outerVerticalDiff / imageScale);
        //平移量已除以系数，放大后即为居中偏移
        matrix.postScale(imageScale, imageScale);

        return matrix;
    }

    //计算当前图片适应窗口自适应图片的系数与距离
    //结果为 [系数，x轴偏移量，y轴偏移量]
    private float[] computeFitValues() {
        Rect bounds = new Rect();
        bounds.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        //系数，比较图片比例与窗口哪个更小
        float ratio = (bounds.height() * 1.0f) / bounds.width();
        float windowRatio = (getHeight() * 1.0f) / getWidth();
        //计算系数
        float imageScale;
        if (ratio > windowRatio) {
            imageScale = 1.0f * (getHeight() * 1.0f) / bounds.height();
        } else {
            imageScale = 1.0f * (getWidth() * 1.0f) / bounds.width();
        }

        // Example: a 1000x500 bitmap in a 1080x1920 view fits its width, giving scale 1.08, an x
        // gap of 0 and a y gap of (1920 - 540) / 2 = 690.
        float outerHorizontalDiff = (getWidth() - bounds.width() * imageScale) / 2;
        float outerVerticalDiff = (getHeight() - bounds.height() * imageScale) / 2;
        return new float[]{imageScale, outerHorizontalDiff, outerVerticalDiff};
    }

    /**
     * Returns false and does nothing unless animateFromFake has finished. Otherwise it moves from
     * the full-view fit back to the bottomMargin fit: the margin goes from 0 to bottomMargin, the
     * scale from the current matrix to scale, and the translation from the full-view gaps to
     * offsetX and offsetY.
     */
    public boolean animateToFake() {
        if (!readyToRestore) {
            return false;
        }
        readyToRestore = false;
        animating = true;
        float[] fitValues = computeFitValues();
        final float tx = fitValues[1];
        final float ty = fitValues[2];
        // Argument order is startMargin, endMargin, targetScale, startX, endX, startY, endY.
        TransitionAnimation animation = new TransitionAnimation(this, 0, bottomMargin, scale, tx, offsetX, ty, offsetY);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
                PhotoTransitionView.this.bringToFront();
                setVisibility(VISIBLE);
                if (transitionListener != null) {
                    transitionListener.onTransitionStart(true);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end imageSource, which must already be set, is shown again and this view
                // is hidden.
                imageSource.setVisibility(VISIBLE);
                setVisibility(INVISIBLE);
                animating = false;
                if (transitionListener != null) {
                    transitionListener.onTransitionEnd(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.mFakeView.startAnimation(animation);
        return true;
    }

    /**
     * Reverse move: from the current matrix, normally the one set by setBottomMargin, to the
     * full-view fit, while the clip margin goes from bottomMargin to 0. imageSource is hidden at
     * the start, so only this view shows the image.
     */
    public void animateFromFake() {
        animating = true;
        float[] fitValues = computeFitValues();
        final float scaleFrom = fitValues[0];
        final float tx = fitValues[1];
        final float ty = fitValues[2];
        TransitionAnimation animation = new TransitionAnimation(this, bottomMargin, 0, scaleFrom, offsetX, tx, offsetY, ty);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                PhotoTransitionView.this.bringToFront();
                imageSource.setVisibility(INVISIBLE);
                if (transitionListener != null) {
                    transitionListener.onTransitionStart(false);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(VISIBLE);
                // animating and readyToRestore change, and the listener hears of the end, only 50
                // ms after the animation ends, so animateToFake is refused during that gap.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;
                        readyToRestore = true;
                        if (transitionListener != null) {
                            transitionListener.onTransitionEnd(false);
                        }
                    }
                }, 50);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.mFakeView.startAnimation(animation);
    }

    /**
     * 更新当前矩阵与底部裁剪偏移
     */
    public void updateMatrix(Matrix matrix, int bottomOffset) {
        this.bottomOffset = bottomOffset;
        this.currentMatrix = matrix;
        float[] values = new float[9];
        currentMatrix.getValues(values);

        // Before the first layout the width is 0, so the clip is left as it is and onSizeChanged
        // later builds it from the stored bottomOffset.
        if (getWidth() != 0) {
            mClipBounds = new Rect(0, 0, getWidth(), getHeight() - bottomOffset);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentMatrix == null || imageBitmap == null) {
            super.onDraw(canvas);
            return;
        }

        // Nothing is drawn in the bottom bottomOffset pixels of the view.
        canvas.clipRect(mClipBounds);
        canvas.drawBitmap(imageBitmap, currentMatrix, this.paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipBounds = new Rect(0, 0, getWidth(), getHeight() - bottomOffset);
    }

    /**
     * Fits the bitmap into the view minus bottomMargin and makes that the current matrix, with the
     * same height clipped off. It stores the scale (index 0) and the translations (indices 2 and
     * 5) for later animations, and needs a bitmap and a laid-out size. Example: a 1000x500 bitmap
     * in 1080x1920 with margin 200 gives scale 1.08, offsetX 0 and offsetY (1720 - 540) / 2 = 590.
     */
    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        Matrix final_matrix = computeFitMatrix(getWidth(), getHeight() - bottomMargin);
        float[] values = new float[9];
        final_matrix.getValues(values);
        updateMatrix(final_matrix, bottomMargin);
        scale = values[0];
        offsetX = values[2];
        offsetY = values[5];
        invalidate();
    }

    public Matrix getCurrentMatrix() {
        return this.currentMatrix;
    }

    public void setFakeView(View fakeView) {
        this.mFakeView = fakeView;
    }

    public void setIPictureAnimating(TransitionListener transitionListener) {
        this.transitionListener = transitionListener;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public void setImageSource(ImageView imageSource) {
        this.imageSource = imageSource;
    }

    @SuppressWarnings("unused")
    public interface TransitionListener {
        public abstract void onTransitionEnd(boolean b);

        public abstract void onTransitionStart(boolean b);
    }

    /**
     * Drives the owner's matrix rather than the view it is attached to: each frame blends margin,
     * scale and translation linearly between the given ends, using the time already shaped by the
     * interpolator.
     */
    class TransitionAnimation extends Animation {
        int startMargin;
        int endMargin;
        PhotoTransitionView owner;
        float targetScale;
        float startScale;
        float startX, endX;
        float startY, endY;
        Matrix startMatrix;

        public TransitionAnimation(PhotoTransitionView owner, int startMargin, int endMargin, float targetScale, float startX, float endX, float startY, float endY) {
            this.startMargin = startMargin;
            this.endMargin = endMargin;
            this.owner = owner;
            this.targetScale = targetScale;
            // The start scale comes from the matrix current at construction, not from a parameter,
            // so a matrix must already be set.
            startMatrix = owner.getCurrentMatrix();
            float[] floats = new float[9];
            startMatrix.getValues(floats);
            this.startScale = floats[0];

            this.startX = startX;
            this.endX = endX;

            this.startY = startY;
            this.endY = endY;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // The int cast truncates; going from 200 to 0, the clip margin at time 0.25 is 150.
            int offset = (int) ((startMargin + (endMargin - startMargin) * interpolatedTime));

            Matrix matrix = new Matrix();

            float curScale = ((targetScale - startScale) * interpolatedTime + startScale);

            float y = (startY + (endY - startY) * interpolatedTime);
            // Dividing by curScale before postScale leaves the final translation equal to the
            // blended value; halfway from 590 to 690 the image sits 640 px down.
            y /= curScale;
            float x = (startX + (endX - startX) * interpolatedTime);
            x /= curScale;

            matrix.postTranslate(x, y);
            matrix.postScale(curScale, curScale, 0, 0);
            PhotoTransitionView.this.currentMatrix = matrix;
            owner.updateMatrix(matrix, offset);
            owner.postInvalidate();
        }
    }
}

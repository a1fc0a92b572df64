/*
 * Animates a full-screen image shrinking and moving into a target rectangle while other views fade
 * out. Callers set the target rect, the views to fade and an end listener, then call
 * startAnimation with the image view and bitmap; without a target rect nothing runs. A 900 ms
 * eased animator interpolates the view's size, Y position and alpha, refitting the image matrix on
 * each frame. Its start triggers a 90 ms fade of the other views. cancelAnimations stops and
 * detaches both animators and clears the listener.
 */
package app.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.AppUtils;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceManager;

public final class LinkageAnimator {
    private ValueAnimator moveAnimator;
    private ValueAnimator fadeAnimator;
    private Rect targetRect;
    private View[] views;
    private AnimationEndListener listener;

    public interface AnimationEndListener {
        void onFinished();
    }

    /**
     * Scales the image to fill the view width while keeping aspect ratio, then centers it
     * vertically. For a 1080x1920 view, a 540x960 drawable gives sx=sy=2 and dy=0, and a 540x800
     * drawable gives dy=(1920-1600)/2=160.
     */
    private void fitImageMatrix(@NonNull ImageView iv,
                                int drawableWidth, int drawableHeight,
                                int viewWidth, int viewHeight) {
        float sx = 1;
        float sy = 1;
        float dy = 0;
        // If any dimension is zero, the identity scale with no offset is kept, which avoids
        // dividing by zero.
        if ((viewWidth * viewHeight) != 0 && (drawableWidth * drawableHeight) != 0) {
            sx = ((float) viewWidth) / drawableWidth;
            sy = sx;
            dy = (viewHeight - drawableHeight * sy) * 0.5f;
        }
        CoverResourceManager.log("ensureImageMatrix viewWidth: " + viewWidth + " viewHeight: " + viewHeight +
                "\n" + "drawableWidth: " + drawableWidth + " drawableHeight: " + drawableHeight +
                "\n" + "sx: " + sx + " sy: " + sy + " dy: " + dy
        );
        // setImageMatrix takes effect only with the MATRIX scale type.
        iv.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        matrix.postTranslate(0, dy);
        iv.setImageMatrix(matrix);
    }

    private void startFadeAnimation() {
        // With no fade views set, the fade step is skipped.
        if (views == null || views.length == 0) {
            return;
        }

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }

        CoverResourceManager.log("startSecondaryAnimation----------->");
        // Alpha runs from 1 to 0 over 90 ms, and each frame applies it to every non-null view.
        fadeAnimator = ValueAnimator.ofFloat(1, 0).setDuration(90);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (!(value instanceof Float)) {
                    return;
                }
                float alpha = (float) value;
                for (View v : views) {
                    if (v != null) {
                        v.setAlpha(alpha);
                    }
                }
            }
        });
        fadeAnimator.start();
    }

    /**
     * Clearing the listeners and nulling the animators means onFinished is not called after this
     * returns, and a later startAnimation builds fresh animators.
     */
    public void cancelAnimations() {
        if (moveAnimator != null) {
            moveAnimator.cancel();
            moveAnimator.removeAllUpdateListeners();
            moveAnimator.removeAllListeners();
            moveAnimator = null;
        }

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator.removeAllListeners();
            fadeAnimator = null;
        }

        listener = null;
    }

    public boolean startAnimation(@NonNull ImageView imageView, @NonNull final Bitmap bitmap) {
        CoverResourceManager.log("LinkageAnimator startAnimation -----> in mTargetEndRect: " + targetRect);
        // Returns false without animating when setTargetRect was never called or was given null.
        if (targetRect == null) {
            return false;
        }

        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
        Context context = imageView.getContext();
        // 屏幕大小
        final int screenWidth = AppUtils.getScreenSize(context)[0];
        final int screenHeight = AppUtils.getScreenSize(context)[1];
        // 原图大小
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        // The matrix is fitted to full screen before the bitmap is shown, so the first frame
        // matches the starting size.
        fitImageMatrix(imageView, bitmapWidth, bitmapHeight, screenWidth, screenHeight);
        imageView.setImageBitmap(bitmap);

        moveAnimator = ValueAnimator.ofFloat(0, 1).setDuration(900);
        moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Zero vertical bias pins the view to the top of its constraints while its height shrinks.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).verticalBias = 0;
        }

        // Start position and alpha are captured once, so each frame interpolates from fixed
        // starting values.
        final float animX = imageView.getX();
        final float animY = imageView.getY();
        final float animAlpha = imageView.getAlpha();
        CoverResourceManager.log("ValueAnimator -----------> animX: " + animX +
                " animY: " + animY);

        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (!(value instanceof Float)) {
                    return;
                }
                float input = (float) value;
                // Size moves linearly in the eased input from screen size to target size; with
                // screen height 1920, target height 600 and input 0.5, the height becomes
                // 1920-1320*0.5=1260.
                layoutParams.height = (int) (screenHeight -
                        (screenHeight - targetRect.height()) * input);
                layoutParams.width = (int) (screenWidth -
                        (screenWidth - targetRect.width()) * input);

                CoverResourceManager.log("ValueAnimator params.height: " + layoutParams.height);
                fitImageMatrix(imageView, bitmapWidth, bitmapHeight, layoutParams.width, layoutParams.height);
                imageView.setLayoutParams(layoutParams);

                // Y runs from 0 at input 0 to targetRect.top minus the captured start Y at input
                // 1.
                imageView.setY((targetRect.top - animY) * input);
                // Alpha goes linearly from the starting alpha to 0.5; from 1, it is 0.75 halfway.
                imageView.setAlpha(animAlpha - (animAlpha - 0.5f) * input);
            }
        });

        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener is read when the animation ends, so a listener set after start
                // still counts.
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The fade runs alongside the move, beginning when the move begins.
                startFadeAnimation();
            }
        });

        moveAnimator.start();
        return true;
    }

    public void setListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    public void setViews(View... views) {
        this.views = views;
    }

    public void setTargetRect(Rect targetRect) {
        this.targetRect = targetRect;
    }

}

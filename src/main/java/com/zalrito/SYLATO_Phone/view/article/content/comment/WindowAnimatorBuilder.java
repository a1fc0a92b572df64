/*
 * Shows a short-lived floating image over part of the screen by adding a transparent, untouchable
 * overlay window through WindowManager. The overlay is one LinearLayout root holding one
 * ImageView. It is placed at the anchor's window position, made tall enough for the travel
 * distance, and the image is slid and faded by a nineoldandroids AnimatorSet. The setters set the
 * drawable and size and must be called before startAnimator. When the animation ends or is
 * cancelled, releaseAnimator removes the window and nulls the root and image, so the view-based
 * startAnimator then does nothing on the same instance.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalrito.future.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import com.nineoldandroids.view.ViewHelper;

public class WindowAnimatorBuilder {
    private WindowManager mWindowManager;
    private LinearLayout mRootView;
    private ImageView mAnimatorVirtualView;
    private Context mContext;
    private View mAnchorView;
    private int mResourceId = 0;
    /**
     * Defaults equal LayoutParams.WRAP_CONTENT (-2) and MATCH_PARENT (-1), so by default the image
     * fills the overlay's width and wraps its height.
     */
    private int mAnimatorViewHeight = -2;
    private int mAnimatorViewWidth = -1;
    /**
     * Given to both child animators, but the set's own setDuration(600) in animator() is applied
     * to every child, so the run lasts 600 ms whatever this holds.
     */
    private int duration = 600;

    public WindowAnimatorBuilder(Context context) {
        // "window" is the value of Context.WINDOW_SERVICE.
        this.mWindowManager = (WindowManager) context.getSystemService("window");
        this.mContext = context;
        this.mRootView = new LinearLayout(context);
        this.mAnimatorVirtualView = new ImageView(context);
    }

    /**
     * Slides the view's translationY from i to i2 while alpha goes 0.1 to 1.0 to 0.0, both over
     * the same time, then hides the view and tears down the overlay.
     */
    private void animator(final View view, int i, int i2) {
        // Sets the start offset before the animation runs, so the image is already at i when it
        // first draws.
        ViewHelper.setTranslationY(view, (float) i);
        ObjectAnimator duration = ObjectAnimator.ofFloat(view, "translationY", i, i2).setDuration(this.duration);
        ObjectAnimator duration2 = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1.0f, 0.0f).setDuration(this.duration);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(600L);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled run still removes the overlay window.
                WindowAnimatorBuilder.this.releaseAnimator();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.INVISIBLE);
                WindowAnimatorBuilder.this.releaseAnimator();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        animatorSet.playTogether(duration, duration2);
        animatorSet.start();
    }

    @SuppressLint({"NewApi"})
    private boolean isActived() {
        if (this.mRootView == null) {
            return false;
        }
        Context context = this.mContext;
        if ((context instanceof Activity) && ((Activity) context).isDestroyed()) {
            return false;
        }
        View view = this.mAnchorView;
        return view == null || view.isAttachedToWindow();
    }

    @SuppressLint({"NewApi"})
    private void releaseAnimator() {
        LinearLayout linearLayout = this.mRootView;
        if (linearLayout != null) {
            try {
                this.mWindowManager.removeView(linearLayout);
                this.mRootView = null;
                this.mAnimatorVirtualView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startAnimator(View view, int i) {
        // Shorthand that starts the image at its resting place (translation 0) and moves it by i.
        startAnimator(view, 0, i);
    }

    public WindowAnimatorBuilder setAnimatorResouce(int i) {
        this.mResourceId = i;
        return this;
    }

    public WindowAnimatorBuilder setAnimatorViewHeight(int i) {
        this.mAnimatorViewHeight = i;
        return this;
    }

    public WindowAnimatorBuilder setAnimatorViewWidth(int i) {
        this.mAnimatorViewWidth = i;
        return this;
    }

    /**
     * Places the overlay from explicit coordinates: x and y of the target, width i3, height i4 and
     * travel i5. Example: y 500, height 40, travel -100 gives window y = 500 - 100 - 10 = 390 and
     * height 140. This variant skips isActived and ignores the configured image width and height.
     */
    public void startAnimator(int i, int i2, int i3, int i4, int i5) {
        int i6;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.x = i;
        layoutParams.y = (i2 + i5) - (i4 / 4);
        // TOP|LEFT gravity makes x and y absolute. NOT_FOCUSABLE|NOT_TOUCHABLE lets touches pass
        // through.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Height covers the target plus the travel distance, so the moving image stays inside the
        // window.
        layoutParams.height = i4 + Math.abs(i5);
        layoutParams.width = i3;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.BOTTOM;
        // The image goes into the root before the root is added as a window.
        this.mRootView.addView(this.mAnimatorVirtualView, layoutParams2);
        this.mWindowManager.addView(this.mRootView, layoutParams);
        int i7 = this.mResourceId;
        // A resource id of 0 means none was set, so the default like flag is shown.
        if (i7 == 0) {
            i6 = R.drawable.comment_like_flag;
        } else {
            i6 = i7;
        }
        this.mAnimatorVirtualView.setImageResource(i6);
        this.mAnimatorVirtualView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The image starts at the bottom (gravity BOTTOM) and moves by i5. A negative value moves
        // it up.
        animator(this.mAnimatorVirtualView, 0, i5);
    }

    /**
     * i is the image's starting translation, i2 is its end translation and also the window's y
     * offset from the anchor.
     */
    public void startAnimator(View view, int i, int i2) {
        int i3;
        this.mAnchorView = view;
        if (!isActived()) {
            return;
        }
        try {
            int[] iArr = new int[2];
            // Window coordinates of the anchor. Example: anchor top 500, height 40, offset -100
            // gives window y=400 and height 140, with the image at the bottom (gravity BOTTOM).
            view.getLocationInWindow(iArr);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.x = iArr[0];
            layoutParams.y = iArr[1] + i2;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.height = view.getHeight() + Math.abs(i2);
            layoutParams.width = view.getWidth();
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // Uses the sizes from the setters, unlike the coordinate variant.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(this.mAnimatorViewWidth, this.mAnimatorViewHeight);
            layoutParams2.gravity = Gravity.BOTTOM;
            this.mRootView.addView(this.mAnimatorVirtualView, layoutParams2);
            this.mWindowManager.addView(this.mRootView, layoutParams);
            int i4 = this.mResourceId;
            if (i4 == 0) {
                i3 = R.drawable.comment_like_flag;
            } else {
                i3 = i4;
            }
            this.mAnimatorVirtualView.setImageResource(i3);
            this.mAnimatorVirtualView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int i5 = this.mAnimatorViewWidth;
            if (i5 > 0) {
                // Center the fixed-width image horizontally over the anchor view
                ViewHelper.setTranslationX(this.mAnimatorVirtualView, (int) ((view.getWidth() - i5) / 2.0f));
            }
            animator(this.mAnimatorVirtualView, i, i2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

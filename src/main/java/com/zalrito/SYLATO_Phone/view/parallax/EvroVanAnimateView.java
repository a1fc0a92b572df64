/*
 * Scrolling animation view that fits its drawable to the view's width with one uniform scale. It
 * also hands a finish listener to the animation controller each time a controller is set.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.parallax.AnimationFinishListener;

public class EvroVanAnimateView extends ScrollingAnimateView {
    private final String tag = "EvroVanAnimateView";
    public EvroVanAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Matrix computeImageMatrix(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        final int vwidth = getMeasuredWidth();
        final int vheight = getMeasuredHeight();
        int dwidth = drawable.getIntrinsicWidth();
        int dheight = drawable.getIntrinsicHeight();

        new StringBuilder().append(" ensureImageMatrix mViewWidth: ").append(vwidth).append(" viewHeight: ")
                .append(vheight).append(" mDrawableWidth: ").append(dwidth).append(" mDrawableHeight: ")
                .append(dheight);

        // The scale falls back to 1 when the view has no area yet or the drawable reports no
        // width. A 1080-pixel-wide view and a 540-pixel drawable give 2.0 on both axes, so the
        // height follows the width.
        float scaleX =1;
        if(vheight*vwidth>0 && dwidth>0){
            scaleX = vwidth / (float) dwidth;
        }
        new StringBuilder().append(" ensureImageMatrix scale: ").append(scaleX);
        // The factor is also saved in the inherited scale field, not only in the returned matrix.
        scale = scaleX ;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleX);
        return matrix;
    }

    private AnimationFinishListener animationListener;

    @Override
    public void setAnimateController(String zipFileUrl) {
        super.setAnimateController(zipFileUrl);
        // The listener is read only here, so setAnimationListener must be called before
        // setAnimateController for it to reach the controller.
        animateController.setFinishListener(animationListener);
    }

    public void setAnimationListener(AnimationFinishListener animationListener){
        this.animationListener = animationListener;
    }
}

/*
 * Finishes a fade-out by hiding the mask, stopping its spinner and making the mask and its
 * children ignore taps.
 */
package com.zalrito.SYLATO_Phone.view.components.globalloading;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class HideAnimatorListener extends GlobalMaskLoadingView.EmptyAnimatorListener {
    final GlobalMaskLoadingView maskView;

    HideAnimatorListener(GlobalMaskLoadingView v){
        // The base is an inner class, so the outer instance must be supplied explicitly.
        v.super();
        this.maskView = v;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing the listener leaves the view clickable, which is why setClickable(false)
        // follows.
        maskView.setOnClickListener(null);
        maskView.cycleLoadingView.setVisibility(View.GONE);
        maskView.cycleLoadingView.stopAnimation();
        maskView.mainView.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        maskView.setClickable(false);//动画结束后就不再拦截click事件
        //禁用内部子元素的点击
        for(int i=0; i<maskView.getChildCount(); i++){
            maskView.getChildAt(i).setClickable(false);
            maskView.getChildAt(i).setEnabled(false);
        }
    }

}

/*
 * Prepares the mask as a fade-in begins: spinner running, panel and mask shown, taps consumed.
 */
package com.zalrito.SYLATO_Phone.view.components.globalloading;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class ShowAnimatorListener extends GlobalMaskLoadingView.EmptyAnimatorListener {
    final GlobalMaskLoadingView maskView;

    ShowAnimatorListener(GlobalMaskLoadingView v){
        v.super();
        this.maskView = v;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        maskView.setOnClickListener(new ClickBlockListener(this));//防止穿透
        maskView.cycleLoadingView.setVisibility(View.VISIBLE);
        maskView.cycleLoadingView.startAnimation();
        maskView.mainView.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        maskView.setClickable(true);
    }
}

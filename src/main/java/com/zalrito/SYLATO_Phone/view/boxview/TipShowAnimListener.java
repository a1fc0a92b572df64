/*
 * Listens to the scale-in animation built in LongTextTipRunnable. It keeps the anchor and tip
 * layout invisible as the animation starts and makes both visible when it ends, so the tip stays
 * on screen after scaling.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.view.View;
import android.view.animation.Animation;

class TipShowAnimListener implements Animation.AnimationListener {
    final LongTextTipRunnable runnable;

    TipShowAnimListener(LongTextTipRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        runnable.tabView.popTipAnchor.setVisibility(View.INVISIBLE);
        runnable.tabView.popTipLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        runnable.tabView.popTipAnchor.setVisibility(View.VISIBLE);
        runnable.tabView.popTipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

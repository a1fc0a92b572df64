package com.zalrito.SYLATO_Phone.view.components;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that does nothing, so users override only the callbacks they need.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

package com.zalrito.SYLATO_Phone.view.cover;

import android.view.animation.Interpolator;

/**
 * Spring-back of the cover after a drag is let go: it moves home fast, overshoots slightly and
 * settles (a damped oscillation that ends exactly at 1).
 */
public class SlideInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        if (t >= 1f) {
            return 1f;
        }
        return (float) (1 - Math.exp(-6 * t) * Math.cos(3 * Math.PI * t));
    }
}

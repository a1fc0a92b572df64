/*
 * Maps animation progress to a bounce curve made of four parabolic arcs; 7.5625 is 2.75 squared,
 * so each arc reaches exactly 1 at its boundary.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float v) {
        double d = v;
        if (d < (1 / 2.75)) {
            return (float) (7.5625 * d * d);
        } else if (d < (2.0/2.75)) {
            // At v = 0.5 the result is 7.5625 × (0.5 − 0.5454)² + 0.75 = 0.765625.
            return (float) (7.5625*(d -= (1.5/2.75))*d+0.75);
        } else if (d < (2.5/2.75)) {
            return (float) (7.5625*(d -= (2.25/2.75))*d+0.9375);
        } else {
            return (float) (7.5625 * (d -= (2.625 / 2.75)) * d + 0.984375);
        }
    }
}

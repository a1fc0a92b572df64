/*
 * ImageView that plays its AnimationDrawable while visible and stops it otherwise. The drawable,
 * set by the int constructor or from XML, must be an AnimationDrawable or null; any other drawable
 * makes the casts throw. A null drawable is skipped.
 */
package com.zalrito.SYLATO_Phone.view.sns.components;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SylatoLoading extends ImageView {
    public SylatoLoading(Context context, int resId) {
        super(context);
        this.setImageResource(resId);
    }

    public SylatoLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        final AnimationDrawable drawable = (AnimationDrawable)this.getDrawable();
        // The start is posted to the view's message queue, so it runs after the current pass
        // rather than right away.
        this.post(new Runnable() {
            @Override
            public void run() {
                if(drawable != null) {
                    drawable.start();
                }

            }
        });
    }

    public void stopAnimation() {
        AnimationDrawable drawable = (AnimationDrawable)this.getDrawable();
        // Stops only a running animation; a null drawable is ignored.
        if(drawable != null && drawable.isRunning()) {
            drawable.stop();
        }

    }

    // The animation runs only while the view is VISIBLE.
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both stop the animation.
        if(visibility == VISIBLE) {
            this.startAnimation();
        } else {
            this.stopAnimation();
        }

    }
}

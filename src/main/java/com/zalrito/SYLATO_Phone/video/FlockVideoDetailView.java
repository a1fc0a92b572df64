/*
 * Text view on the video playback page that fades in and out with 300 ms alpha animations. show
 * runs only when the view is available and starts after a 300 ms delay. Both show and hide do
 * nothing while a fade is running, which the animation listener tracks in the animating flag.
 * setAvailable stores the flag and shows or hides at once. A PushSettingState event that names the
 * bound controller id, with enabled and selected both false, asks for the view to show again.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import app.event.PushSettingState;

/**
 * 视频播放页 func 按钮
 */
public class FlockVideoDetailView extends SylatoTextView {
    private String boundControllerId;
    private boolean available;
    private boolean animating = false;

    public FlockVideoDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAnimatingShow() {
        return animating && available;
    }

    private void animateVisibility(final boolean visible) {
        // Skips the fade when the view already has its target visibility, so showing a VISIBLE
        // view starts nothing.
        if (getVisibility() == (visible ? VISIBLE : GONE)) {
            return;
        }

        float alphaBegin = visible ? 0.0f : 1.0f;
        float alphaEnd = visible ? 1.0f : 0.0f;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", alphaBegin,
                alphaEnd);

        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // Made visible when the fade begins so the rise from alpha 0 can be seen, but only
                // if the view is still available.
                if (visible && available){
                    setVisibility(VISIBLE);
                }
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Final visibility rechecks available, so a show that ends after
                // setAvailable(false) leaves the view GONE.
                setVisibility(visible && available ? VISIBLE : GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        alpha.setDuration(300);
        if (visible) {
            // delay on show
            alpha.setStartDelay(300);
        }
        alpha.start();
    }

    public void hide() {
        if (!animating) {
            animateVisibility(false);
        }
    }

    public void show() {
        if (animating) {
            return;
        }

        if (available) {
            animateVisibility(true);
        }
    }

    public void onEventMainThread(PushSettingState state) {
        if (state == null) {
            return;
        }

        // Events with a null or empty name are ignored before the id comparison.
        if (TextUtils.isEmpty(state.name)) {
            return;
        }

        // show again when the bound controller's event has neither flag set
        if (state.name.equals(boundControllerId)) {
            if (!state.enabled && !state.selected){
                show();
            }
        }
    }

    public void setBoundControllerId(String boundControllerId) {
        this.boundControllerId = boundControllerId;
    }

    public void setAvailable(boolean available) {
        this.available = available;
        if (this.available) {
            show();
        } else {
            hide();
        }
    }

    public FlockVideoDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

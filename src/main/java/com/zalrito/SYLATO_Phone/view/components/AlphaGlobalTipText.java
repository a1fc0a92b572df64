/*
 * Shows a short tip that fades and slides in, stays for two seconds, then fades and slides out.
 * The view is the listener for every animator it starts. onAnimationEnd reads the state field to
 * pick the next phase: show leads to wait, wait leads to hide, and hide ends the chain. Each phase
 * first cancels whatever animator is running, so a new showText call restarts the sequence from
 * the show phase.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import app.executor.AppSettings;

public class AlphaGlobalTipText extends SylatoTextView implements Animator.AnimatorListener {

    AnimatorSet reset;
    ValueAnimator valueAnimator;
    /**
     * Phase markers kept in state and read by onAnimationEnd; the initial value 0 matches none of
     * them.
     */
    private final int showState = 1;
    private final int waitState = 2;
    private final int release = 3;
    private int state = 0;

    public AlphaGlobalTipText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Listeners are removed before cancel because a cancelled animator still reports its end,
     * which would otherwise push the chain into the next phase.
     */
    private void cancelAnimators() {
        if (reset != null) {
            reset.removeAllListeners();
            reset.cancel();
        }

        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
        }
    }

    public void showText(int type, String str) {
        setText(str);
        startShowAnimation();
    }

    private void startHideAnimation() {
        cancelAnimators();
        state = release;

        // reset is non-null here whenever the show phase ran earlier, since cancelAnimators does
        // not clear it.
        if (reset != null) {
            reset = new AnimatorSet();
            // Moves from 1 to -15 pixels on the Y axis, the reverse of the show slide, while alpha
            // drops to 0.
            ObjectAnimator translation = ObjectAnimator.ofFloat(this, "translationY", 1, -15);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            reset.play(translation).with(alpha);
            reset.setDuration(500);
            reset.addListener(this);

            reset.start();
        }
    }

    private void startShowAnimation() {
        cancelAnimators();
        state = showState;

        ObjectAnimator translation = ObjectAnimator.ofFloat(this, "translationY", -15, 1);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        reset = new AnimatorSet();
        reset.play(translation).with(alpha);
        reset.setDuration(500);
        reset.addListener(this);
        reset.start();
    }

    private void startWaitAnimation() {
        cancelAnimators();
        state = waitState;
        // No update listener is attached, so this animator only serves as a 2000 ms timer whose
        // end event starts the hide phase.
        valueAnimator = ValueAnimator.ofInt(Integer.MAX_VALUE, 0);
        valueAnimator.setDuration(2000);
        valueAnimator.addListener(this);
        valueAnimator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After the hide phase state is release, which has no case here, so the chain stops there.
        switch (state) {
            case showState:
                startWaitAnimation();
                break;
            case waitState:

                startHideAnimation();
                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public void reset() {

    }

    /**
     * Recolours the tip for the current day or night skin.
     */
    public void updateSkin() {
        Context context = getContext();
        if (AppSettings.isNightModel(context)) {
            setTextColor(ContextCompat.getColor(context, R.color.hot_refresh_tip_text_color_night));
            setBackgroundColor(ContextCompat.getColor(context, R.color.hot_refresh_tip_bg_color_night));
        } else {
            setTextColor(ContextCompat.getColor(context, R.color.hot_refresh_tip_text_color));
            setBackgroundColor(ContextCompat.getColor(context, R.color.hot_refresh_tip_bg_color));
        }
    }

    public void release() {

    }
}

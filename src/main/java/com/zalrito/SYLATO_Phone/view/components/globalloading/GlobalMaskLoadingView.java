/*
 * A translucent mask with a centred loading panel that fades in and out over 500 ms. Each fade
 * method builds an AnimatorSet whose listener toggles visibility, clicks and the inner spinner.
 * The view must be inflated from XML, so that onFinishInflate sets mainView and cycleLoadingView
 * before either method runs.
 */
package com.zalrito.SYLATO_Phone.view.components.globalloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import cn.zalrito.future.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import app.executor.AppSettings;

public class GlobalMaskLoadingView extends RelativeLayout {
    View mainView;
    CycleLoadingView cycleLoadingView;
    /**
     * Kept so that a show can cancel a running hide; only hideWithAnimation sets it.
     */
    AnimatorSet hideSet;

    public GlobalMaskLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.inflate(context, R.layout.sylato_progress_loading, this);
    }

    public void showWithAnimation(){
        this.clearAnimation();
        if (hideSet != null) {
            // Listeners are removed before cancel, so HideAnimatorListener's end callback cannot
            // hide the view just as it is shown again.
            hideSet.removeAllListeners();
            hideSet.cancel();
            hideSet = null;
        }
        // The mask starts at 0.5 alpha rather than 0, so it is half visible on the first frame.
        ValueAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 0.8f, 1f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Holds the panel's own alpha at 1 while the mask fades.
        ObjectAnimator animMain = ObjectAnimator.ofFloat(this.mainView, "alpha", 1f, 1f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(anim, animMain);
        set.addListener(new ShowAnimatorListener(this));
        set.start();
    }

    /**
     * A no-op base, so the show and hide listeners override only the callback they need.
     */
    public class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }
        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    }

    public void hideWithAnimation(){
        this.clearAnimation();
        ValueAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.8f, 0f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animMain = ObjectAnimator.ofFloat(this.mainView, "alpha", 1f, 1f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(anim, animMain);
        set.addListener(new HideAnimatorListener(this));
        hideSet = set;
        set.start();
    }

    public void updateBackground(){
        if(this.mainView != null){
            // Only the panel follows night mode; the mask color is set once in onFinishInflate.
            if(AppSettings.isNightModel(getContext())){
                mainView.setBackgroundResource(R.drawable.sylato_loading_dialog_night_bg);
            }else{
                mainView.setBackgroundResource(R.drawable.sylato_loading_dialog_bg);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mainView = findViewById(R.id.loading_main);
        this.setBackgroundResource(R.color.mask_loading_color);
        LayoutParams rl = (LayoutParams) mainView.getLayoutParams();
        // Centring is added to the panel's existing rules from the inflated layout.
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainView.setLayoutParams(rl);
        this.cycleLoadingView = (CycleLoadingView) this.findViewById(R.id.loading);
        // Starts hidden with the spinner stopped; the show listener makes both visible.
        cycleLoadingView.stopAnimation();
        this.setVisibility(GONE);
        updateBackground();
    }

}

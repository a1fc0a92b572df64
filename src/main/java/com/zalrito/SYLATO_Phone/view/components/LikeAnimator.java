package com.zalrito.SYLATO_Phone.view.components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import java.lang.ref.WeakReference;

/**
 * The bounce of a like button: a like pops the icon up and back, an unlike shrinks it briefly.
 * One animator serves the screen; bindView chooses the view and the kind before start.
 */
public class LikeAnimator {

    public static final int TYPE_LIKE = 1;
    public static final int TYPE_UNLIKE = 2;

    private static LikeAnimator instance;

    private WeakReference<View> viewRef;
    private int type = TYPE_LIKE;
    private AnimatorSet running;

    private LikeAnimator() {
    }

    public static synchronized LikeAnimator getInstance(Context context) {
        if (instance == null) {
            instance = new LikeAnimator();
        }
        return instance;
    }

    public void bindView(View view, int type) {
        this.viewRef = new WeakReference<>(view);
        this.type = type;
    }

    /** Plays the bounce on the bound view; with repeat it plays twice. */
    public void start(boolean repeat) {
        View view = viewRef == null ? null : viewRef.get();
        if (view == null) {
            return;
        }
        if (running != null) {
            running.cancel();
        }
        float peak = type == TYPE_LIKE ? 1.4f : 0.7f;
        ObjectAnimator x = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, peak, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, peak, 1f);
        if (repeat) {
            x.setRepeatCount(1);
            y.setRepeatCount(1);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(x, y);
        set.setDuration(300);
        set.setInterpolator(new OvershootInterpolator());
        set.start();
        running = set;
    }
}

/*
 * Adds its frame to the parent on show, keeps it there for the chosen duration and removes it
 * after the out animation. All bars share one main-thread Handler, but each bar posts and removes
 * only its own hideRunnable, so the timers of different bars do not cancel each other. A bar shown
 * again before its timer fires restarts the timer.
 */
package com.sylato.support.easysnackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A bar shown at the bottom of a parent view for a while, then removed. The content view shows
 * its own text; the ContentViewCallback animates it in and out.
 */
public abstract class BaseSnackBar<B extends BaseSnackBar<B>> {
    /**
     * These values are codes: -2 never hides, -1 hides after 1500 ms and 0 after 2750 ms; any
     * other value is taken as milliseconds, e.g. 4000 hides after 4 s.
     */
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final int ANIMATION_DURATION = 250;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface ContentViewCallback {
        void animateContentIn(int delay, int duration);

        void animateContentOut(int delay, int duration);
    }

    private final ViewGroup targetParent;
    private final ContentViewCallback contentViewCallback;
    private final SnackBarBaseLayout view;
    private int duration = LENGTH_LONG;
    private final Runnable hideRunnable = this::dismiss;

    protected BaseSnackBar(@NonNull ViewGroup parent, @NonNull View content,
                           @NonNull ContentViewCallback contentViewCallback, boolean withShadow) {
        this.targetParent = parent;
        this.contentViewCallback = contentViewCallback;
        Context context = parent.getContext();
        this.view = new SnackBarBaseLayout(context, null);
        if (withShadow) {
            // 6 dp in pixels; at density 2.0 this is 12 px.
            view.setElevation(6 * context.getResources().getDisplayMetrics().density);
        }
        view.addView(content);
    }

    /**
     * B is the subclass, so the chain keeps its type.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public B setDuration(int duration) {
        this.duration = duration;
        return (B) this;
    }

    public int getDuration() {
        return duration;
    }

    @NonNull
    public View getView() {
        return view;
    }

    /**
     * Stays true during the 250 ms out animation, until the frame is removed.
     */
    public boolean isShown() {
        return view.getParent() != null;
    }

    public void show() {
        // The frame is added only once; showing a bar that is already shown only replays the in
        // animation and restarts the timer.
        if (view.getParent() == null) {
            ViewGroup.LayoutParams lp;
            if (targetParent instanceof CoordinatorLayout) {
                CoordinatorLayout.LayoutParams clp = new CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                clp.gravity = Gravity.BOTTOM;
                lp = clp;
            } else {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }
            targetParent.addView(view, lp);
        }
        contentViewCallback.animateContentIn(0, ANIMATION_DURATION);
        handler.removeCallbacks(hideRunnable);
        if (duration != LENGTH_INDEFINITE) {
            long shownFor = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
            handler.postDelayed(hideRunnable, shownFor);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(hideRunnable);
        if (view.getParent() == null) {
            return;
        }
        contentViewCallback.animateContentOut(0, ANIMATION_DURATION);
        // Removal waits for the out animation; the parent check covers a frame that was already
        // removed in the meantime.
        handler.postDelayed(() -> {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }, ANIMATION_DURATION);
    }

    /**
     * The frame the content view is shown in.
     */
    public static class SnackBarBaseLayout extends FrameLayout {
        public SnackBarBaseLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Clickable, so taps on the bar are consumed and do not reach the views under it.
            setClickable(true);
        }
    }
}

package com.zalrito.SYLATO_Phone.view;

/**
 * Hears a BaseActivity's lifecycle (addOnBaseCallbackListener); override the steps of interest.
 */
public abstract class ActivityAnimator {
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}

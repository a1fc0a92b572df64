/*
 * Holds the attached activity and one insets listener. setStatusBarColor routes the colour through
 * ImmersiveBarUtils to the activity's window, which also picks dark or light icons for it, and
 * dispatchInsets forwards each insets dispatch to the listener. Both do nothing until attach and
 * setInsetsListener have been called, and again after release clears the two references.
 * isImmersive is a separate static test built from window flags, the decor's system UI bits and
 * the window record that ImmersiveBarUtils keeps.
 */
package com.sylato.support.imerssive;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsCompat;

/**
 * The default ImmersivePresent: colours the attached activity's status bar and forwards insets.
 */
public class ImmersiveChecker implements ImmersivePresent {
    private Activity activity;
    private InsetsListener insetsListener;

    /**
     * True when the activity's content is laid out under the status bar.
     */
    @SuppressWarnings("deprecation")
    public static boolean isImmersive(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        Window window = activity.getWindow();
        int flags = window.getAttributes().flags;
        // Any one of the three flags counts. For example, FLAG_TRANSLUCENT_STATUS alone returns
        // true before the decor view is read.
        if ((flags & (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN)) != 0) {
            return true;
        }
        // The second test covers windows set up by ImmersiveBarUtils.applyImmersive, which turns
        // off decor fitting instead of setting one of the flags above.
        return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0
                || ImmersiveBarUtils.isDrawnUnderStatusBar(window);
    }

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setInsetsListener(InsetsListener listener) {
        this.insetsListener = listener;
    }

    @Override
    public void setStatusBarColor(int color) {
        // Before attach, or after release, this is a no-op rather than a null dereference.
        if (activity != null) {
            ImmersiveBarUtils.setStatusBarColor(activity.getWindow(), color, activity);
        }
    }

    @Override
    public void dispatchInsets(View view, WindowInsetsCompat insets) {
        if (insetsListener != null) {
            insetsListener.onApplyInsets(view, insets);
        }
    }

    @Override
    public void release() {
        insetsListener = null;
        activity = null;
    }

    protected Activity getActivity() {
        return activity;
    }
}

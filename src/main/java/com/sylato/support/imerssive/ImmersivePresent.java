package com.sylato.support.imerssive;

import android.app.Activity;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;

/**
 * Draws an activity's status bar colour and hands the window insets that an
 * ImmersiveConstraintLayout receives to a listener.
 */
public interface ImmersivePresent {

    interface InsetsListener {
        void onApplyInsets(View view, WindowInsetsCompat insets);
    }

    void attach(Activity activity);

    void setInsetsListener(InsetsListener listener);

    void setStatusBarColor(int color);

    /**
     * Called by the layout with each insets dispatch.
     */
    void dispatchInsets(View view, WindowInsetsCompat insets);

    /**
     * Drops the listener and the activity.
     */
    void release();
}

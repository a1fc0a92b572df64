package com.sylato.support.imerssive;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen and status bar sizes in pixels, read from the system resources.
 */
public class StatusBarUtil {

    /**
     * The framework's status_bar_height dimension; 24dp when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}

package com.sylato.support.imerssive;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Display cutout (notch) sizes from the window insets of the context's activity.
 */
public class CutoutUtils {

    private static DisplayCutout getCutout(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean isDisplayCutoutScreen(Context context) {
        return getCutout(context) != null;
    }

    /**
     * Height of the cutout at the top of the screen, 0 without one.
     */
    public static int getCutoutHeight(Context context) {
        DisplayCutout cutout = getCutout(context);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /**
     * The top cutout height, or the status bar height on a screen without a cutout.
     */
    public static int getTopCutoutHeight(Context context) {
        int cutout = getCutoutHeight(context);
        return cutout > 0 ? cutout : StatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * Space content keeps free at the top: the larger of the status bar and the cutout.
     */
    public static int getTopInset(Context context) {
        return Math.max(StatusBarUtil.getStatusBarHeight(context), getCutoutHeight(context));
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * True when the window may lay content out into the cutout area.
     */
    public static boolean isCutoutCompatEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int mode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
        return mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
    }

    @SuppressWarnings("deprecation")
    public static boolean isFullScreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return true;
        }
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

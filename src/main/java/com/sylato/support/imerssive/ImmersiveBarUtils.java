package com.sylato.support.imerssive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Status bar colour and icon mode through the framework window and androidx.core.
 */
public class ImmersiveBarUtils {
    private static final Map<Window, Boolean> underStatusBar = Collections.synchronizedMap(new WeakHashMap<>());

    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Lets the window draw under a transparent status bar; the content receives the bar's height
     * as a top window inset.
     */
    public static void applyImmersive(Window window) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        underStatusBar.put(window, Boolean.TRUE);
    }

    static boolean isDrawnUnderStatusBar(Window window) {
        return underStatusBar.containsKey(window);
    }

    /**
     * Dark status bar icons when light is true, light icons otherwise.
     */
    public static void setStatusBarMode(Window window, boolean light) {
        if (window == null || !isImmersiveSupported()) {
            return;
        }
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }

    static boolean isLightColor(int color) {
        return Color.alpha(color) < 128 || ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * Colours the system status bar, with icons that stay readable on that colour.
     */
    public static void setStatusBarColor(Window window, int color, Activity activity) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setStatusBarMode(window, isLightColor(color));
    }

    public static void setImmersive(Window window, int color, Activity activity) {
        setStatusBarColor(window, color, activity);
    }

    public static void applyStatusBar(Window window, int color, Activity activity) {
        setStatusBarColor(window, color, activity);
    }

    public static void applyImmersiveBar(Window window, int color, Activity activity) {
        setStatusBarColor(window, color, activity);
    }

    /**
     * Colours the view that stands in the status bar area of an immersive layout, and sets the
     * bar's icon mode for that colour.
     */
    public static void setBarColor(Context context, View insetsView, int color) {
        if (insetsView != null) {
            insetsView.setBackgroundColor(color);
        }
        if (context instanceof Activity) {
            setStatusBarMode(((Activity) context).getWindow(), isLightColor(color));
        }
    }

    public static void tintStatusBar(Activity activity, View insetsView, int color) {
        setBarColor(activity, insetsView, color);
    }

    public static void setInsetsColor(Context context, View insetsView, int color) {
        setBarColor(context, insetsView, color);
    }
}

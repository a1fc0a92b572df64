package com.sylato.support.imerssive;

import android.os.Build;

/**
 * Whether the app draws its own status bar area: only where the window can be laid out behind a
 * transparent status bar (API 23 and up, where the bar icons can also be made dark).
 */
public class ImmersiveConfig {
    public static boolean immersiveEnabled = false;

    public static void init() {
        immersiveEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}

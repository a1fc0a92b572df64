/*
 * Static shortcuts: isSupported returns the API-level check from ImmersiveBarUtils, and
 * getStatusBarHeight returns StatusBarUtil's pixel height.
 */
package com.sylato.support.imerssive;

import android.content.Context;

public class ImmersiveUtils {

    public static boolean isSupported(Context context) {
        return ImmersiveBarUtils.isImmersiveSupported();
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}

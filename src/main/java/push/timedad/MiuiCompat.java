/*
 * Answers whether the device ROM passes the RomUtils check, caching the answer in a small
 * preferences file so the detection runs only when the stored marker does not match.
 */
package push.timedad;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.PrefsCache;
import app.rom.RomUtils;

public class MiuiCompat {
    private static final String XIAOMI = "Xiaomi".toLowerCase();

    private static boolean isMiuiCached(Context context) {
        SharedPreferences prefs = PrefsCache.getPreferences(context, "key_miui_check");
        // The cached result is reused only when the stored marker string equals the one in code. A
        // missing or different marker reruns the ROM check and rewrites both marker and result, so
        // changing the marker forces a fresh check.
        if (!prefs.getString("key_miui_cache_check_version", "").equals("8.91")) {
            boolean miui = RomUtils.isMiui();
            // apply writes asynchronously, so the value is returned directly instead of being read
            // back.
            prefs.edit().putString("key_miui_cache_check_version", "8.91").putBoolean("key_miui_cache_check_result", miui).apply();
            return miui;
        } else {
            return prefs.getBoolean("key_miui_cache_check_result", false);
        }
    }

    public static boolean isMiui(Context context) {
        return isMiuiCached(context);
    }

    public static void applyAlias(Context context, String pushToken) {

    }

    public static void applyTag(Context context, String str) {

    }

    public static boolean isNotifyEnabled(Context context) {
        return false;
    }

    public static void applyBadge(Context context, int notificationNum) {

    }

    public static void applyDefaults(Context context) {

    }
}

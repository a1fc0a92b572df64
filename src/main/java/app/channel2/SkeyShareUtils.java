package app.channel2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

import app.device.PrefsCache;

/**
 * The skey sharer: keeps the skey that a channel's first page returned, under a per-channel key,
 * so the next first-page request can send it back.
 */
final class SkeyShareUtils {
    private static final String PREFS_NAME = "skey_share";

    private SkeyShareUtils() {
    }

    private static SharedPreferences prefs() {
        return PrefsCache.getPreferences(SYLATOApplication.getInstance(), PREFS_NAME);
    }

    /**
     * True when skey equals the stored one. Otherwise skey replaces it and false is returned.
     */
    static boolean isSkeyMatch(String key, String skey) {
        if (TextUtils.equals(prefs().getString(key, null), skey)) {
            return true;
        }
        prefs().edit().putString(key, skey).apply();
        return false;
    }

    static String getSkeyShare(String key) {
        return prefs().getString(key, null);
    }

    static boolean removeSkeyShareValue(String key) {
        return prefs().edit().remove(key).commit();
    }
}

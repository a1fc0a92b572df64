/*
 * Stores string values under string keys in the preferences file "ad_info_sp_name_pro", obtained
 * through PrefsCache. Instances come only from create, because the constructor is private.
 */
package app.ad.cache;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.device.PrefsCache;

public class AdInfoPreferences {
    @NonNull
    private final SharedPreferences prefs;

    private AdInfoPreferences(@NonNull Context context) {
        prefs = PrefsCache.getPreferences(context, "ad_info_sp_name_pro");
    }

    public static AdInfoPreferences create(@NonNull Context context) {
        return new AdInfoPreferences(context);
    }

    @Nullable
    public String get(@NonNull String key) {
        // Returns null when the key has never been stored.
        return prefs.getString(key, null);
    }

    public void put(@NonNull String key, @Nullable String value) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value in memory.
        prefs.edit().putString(key, value).apply();
    }
}

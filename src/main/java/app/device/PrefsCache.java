/*
 * Hands out one SharedPreferences object per file name from the application context, and caches it
 * in a concurrent map so later calls skip the lookup.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrefsCache {

    private static final Map<String,SharedPreferences> cache = new ConcurrentHashMap<>();

    public static SharedPreferences openPreferences(@NonNull Context context, @NonNull String name, int modeInt) {
        Context appContext = context.getApplicationContext();
        Map<String, SharedPreferences> cache = PrefsCache.cache;
        SharedPreferences preferences = cache.get(name);
        // The cache is keyed by name only, so the mode of the first call for a name is the one
        // used.
        if (preferences == null) {
            preferences = appContext.getSharedPreferences(name, modeInt);
            cache.put(name, preferences);
        }
        return preferences;
    }

    public static SharedPreferences getPreferences(@NonNull Context context, @NonNull String name) {
        return openPreferences(context, name, Context.MODE_PRIVATE);
    }
}

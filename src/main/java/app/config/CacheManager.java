package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.PrefsCache;

/**
 * State of the "cache is large, clear it?" prompt: whether the user cleared after it, how often
 * it came, and the cache size when it last came. Kept in the "cache_clear_prompt" preferences.
 */
public class CacheManager {

    private static volatile CacheManager instance;

    private final SharedPreferences prefs;

    private CacheManager(Context context) {
        prefs = PrefsCache.getPreferences(context, "cache_clear_prompt");
    }

    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isCleared() {
        return prefs.getBoolean("cleared", false);
    }

    public void setCleared(boolean cleared) {
        prefs.edit().putBoolean("cleared", cleared).apply();
    }

    public int getClearCount() {
        return prefs.getInt("clear_count", 0);
    }

    public void setClearCount(int count) {
        prefs.edit().putInt("clear_count", count).apply();
    }

    /** Bytes; 0 before the first prompt. */
    public long getLastClearSize() {
        return prefs.getLong("last_clear_size", 0L);
    }

    public void setLastClearSize(long size) {
        prefs.edit().putLong("last_clear_size", size).apply();
    }
}

/*
 * Stores per-flock and per-post award flags in one preference file, each under a prefix plus the
 * id.
 */
package app.flock;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.device.PrefsCache;

public class FlockAwardPrefs {

    @NonNull
    private final SharedPreferences prefs;

    private FlockAwardPrefs(Context context) {
        prefs = PrefsCache.getPreferences(context, "flock_award_sp_name");
    }

    /**
     * Returns true for any id never marked; once markAwarded has stored false, it returns false.
     */
    public boolean isAwarded(@NonNull String flockID) {
        String key = "flock_award_" + flockID;
        return prefs.getBoolean(key, true);
    }

    /**
     * Post keys use a prefix of their own, so a flock id and a post pk with the same text don't
     * collide.
     */
    public boolean isPostAwarded(@NonNull String postPk) {
        String key = "flock_award_post_" + postPk;
        return prefs.getBoolean(key, true);
    }

    public void markAwarded(@NonNull String flockID) {
        String key = "flock_award_" + flockID;
        prefs.edit().putBoolean(key, false).apply();
    }

    public void markPostAwarded(@NonNull String postPk) {
        String key = "flock_award_post_" + postPk;
        prefs.edit().putBoolean(key, false).apply();
    }

    @NonNull
    public static FlockAwardPrefs create(Context context) {
        return new FlockAwardPrefs(context);
    }
}

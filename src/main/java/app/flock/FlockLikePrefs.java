package app.flock;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.device.PrefsCache;

/**
 * The like state (1 liked, 0 not) of group posts, by post pk, in the flock preferences.
 */
public class FlockLikePrefs {
    @NonNull
    private final SharedPreferences prefs;

    private FlockLikePrefs(Context context) {
        prefs = PrefsCache.getPreferences(context, "flock_sp_name");
    }

    @NonNull
    public static FlockLikePrefs getInstance(Context context) {
        return new FlockLikePrefs(context);
    }

    public void putLikeState(@NonNull String pk, int likeState) {
        prefs.edit().putInt("like_" + pk, likeState).apply();
    }
}

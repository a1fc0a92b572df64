/*
 * Keeps per-post read flags, a post link and arbitrary int values in one preference file; create
 * builds a new wrapper on each call.
 */
package app.flock;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.device.PrefsCache;

public class FlockReadPrefs {
    @NonNull
    private final SharedPreferences prefs;

    private FlockReadPrefs(Context context) {
        prefs = PrefsCache.getPreferences(context, "flock_sp_name");
    }

    /**
     * A post never marked as read counts as unread.
     */
    public boolean isRead(@NonNull String postID) {
        String key = "read_" + postID;
        return prefs.getBoolean(key, false);
    }

    public void markRead(@NonNull String postID) {
        String key = "read_" + postID;
        prefs.edit().putBoolean(key, true).apply();
    }

    @NonNull
    public static FlockReadPrefs create(Context context) {
        return new FlockReadPrefs(context);
    }


    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as 0.
     */
    public int getIntByKey(String key){
        return prefs.getInt(key, 0);
    }

    public void setPostLink(String link) {
        prefs.edit().putString("post_link_key", link).apply();
    }

    public String getPostLink() {
        return prefs.getString("post_link_key", "");
    }

    /**
     * Removes every entry in the file, including the read flags and the post link.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }
}

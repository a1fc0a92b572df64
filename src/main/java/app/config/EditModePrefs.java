/*
 * Stores one flag, "edit_mode_used", in the "edit_mode_prefs" preferences; every getInstance call
 * builds a new wrapper over that same file.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.PrefsCache;

/**
 * Whether the user has used the subscription grid's edit (drag) mode.
 */
public class EditModePrefs {

    private final SharedPreferences prefs;

    private EditModePrefs(Context context) {
        prefs = PrefsCache.getPreferences(context, "edit_mode_prefs");
    }

    public static EditModePrefs getInstance(Context context) {
        return new EditModePrefs(context.getApplicationContext());
    }

    public void setEditModeUsed(boolean used) {
        // apply() returns at once and writes to disk later, but the new value is visible in memory
        // to any reader of this file straight away.
        prefs.edit().putBoolean("edit_mode_used", used).apply();
    }
}

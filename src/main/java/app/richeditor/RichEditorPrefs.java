/*
 * Thin string key-value store over the rich editor's own SharedPreferences file from PrefsCache;
 * each getInstance call builds a new wrapper over that file.
 */
package app.richeditor;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.device.PrefsCache;

public class RichEditorPrefs {

	private static final String SP_NAME = "rich_editor_sp_name";
	@NonNull
	private final SharedPreferences preferences;

	private RichEditorPrefs(@NonNull Context context) {
		preferences = PrefsCache.getPreferences(context, SP_NAME);
	}

	public static RichEditorPrefs getInstance(@NonNull Context context) {
		return new RichEditorPrefs(context);
	}

	@Nullable
	public String getString(@NonNull String key) {
		// Null when the key was never stored.
		return preferences.getString(key, null);
	}

	public void putString(@NonNull String key, @Nullable String value) {
		// A null value removes the key.
		preferences.edit().putString(key, value).apply();
	}
}

package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.PrefsCache;

/**
 * The day on which a once-a-day thing last happened, as the caller's date text.
 */
public class DailyPrefs {

    private final SharedPreferences prefs;

    private DailyPrefs(Context context) {
        prefs = PrefsCache.getPreferences(context, "daily_prefs");
    }

    public static DailyPrefs getInstance(Context context) {
        return new DailyPrefs(context.getApplicationContext());
    }

    /** Empty before the first save. */
    public String getSavedDate() {
        return prefs.getString("saved_date", "");
    }

    public void saveDate(String date) {
        prefs.edit().putString("saved_date", date).apply();
    }
}

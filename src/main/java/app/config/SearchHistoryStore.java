package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.PrefsCache;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel search history, newest first, as a JSON array in the "search_history" preferences.
 */
public class SearchHistoryStore {

    private static final String KEY_WORDS = "words";

    private final SharedPreferences prefs;

    private SearchHistoryStore(Context context) {
        prefs = PrefsCache.getPreferences(context, "search_history");
    }

    public static SearchHistoryStore getInstance(Context context) {
        return new SearchHistoryStore(context.getApplicationContext());
    }

    /** Never null; empty when nothing was saved. */
    public List<String> getHistory() {
        List<String> words = new ArrayList<>();
        String json = prefs.getString(KEY_WORDS, null);
        if (json == null) {
            return words;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }
        } catch (JSONException e) {
            // An unreadable entry counts as no history.
        }
        return words;
    }

    public void saveHistory(List<String> words) {
        prefs.edit().putString(KEY_WORDS, new JSONArray(words).toString()).apply();
    }

    public void clear() {
        prefs.edit().remove(KEY_WORDS).apply();
    }
}
